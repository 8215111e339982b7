package com.welriren.yiqi.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.welriren.yiqi.application.BaseApplication;

/**
 * Information about the device the app runs on.
 */
public class EnvironmentUtils {

    /** 设备信息 */
    public static class Equipment {

        /** 设备名，例如 "Xiaomi MI 6" */
        public static String getDevName() {
            return Build.MANUFACTURER + " " + Build.MODEL;
        }

        /**
         * IMEI when READ_PHONE_STATE is granted and the system still gives it, otherwise
         * ANDROID_ID; may be null when neither is available.
         */
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public static String getIMEI() {
            Context context = BaseApplication.getInstance();
            String id = null;
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    id = tm.getDeviceId();
                }
            } catch (Exception e) {
                // Android 10+ refuses the device id to normal apps.
                id = null;
            }
            if (id == null || id.length() == 0) {
                try {
                    id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    id = null;
                }
            }
            return id;
        }
    }
}
