package com.welriren.yiqi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import java.text.DecimalFormat;

/**
 * Small helpers shared by the screens: status bar colour, distance and number text, bitmap bytes.
 */
public class Utils {

    /** 设置状态栏颜色 */
    public static void initSystemBar(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * 米转公里。Always a plain number in km (e.g. "1.23"), because RunInfoActivity parses it back
     * with Float.parseFloat. Above 10 m this is RunUtils.m2Km; at 10 m or less RunUtils gives
     * "5.0m", so the km text is built here instead ("0.01").
     */
    public static String m2Km(float distance) {
        if (distance > 10) {
            return RunUtils.m2Km(distance);
        }
        return new DecimalFormat("0.00").format(distance / 1000.0f);
    }

    /** Bitmap 转 PNG 字节，不回收 bitmap */
    public static byte[] bitmap2byt(Bitmap bitmap) {
        return BitmapUtils.bitmapToByte(bitmap, false);
    }

    /** 保留两位小数，例如 2 -> "2.00" */
    public static String omit2Float(float value) {
        return new DecimalFormat("0.00").format(value);
    }
}
