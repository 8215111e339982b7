/*
 * Validates phone numbers and logs the user out by wiping stored and in-memory login state, then
 * restarting at the login screen in a fresh task.
 */
package com.welriren.yiqi.utils;

import android.content.Context;
import android.content.Intent;

import com.welriren.yiqi.activity.Login1Activity;
import com.welriren.yiqi.application.BaseApplication;

/**
 * Login helpers: phone number check and logout.
 */
public class LoginUtils {

    /** 11 位大陆手机号，以 1 开头 */
    public static boolean checkPhoneNum(String phone) {
        // matches needs the whole string to fit, so only a 1 followed by exactly ten digits
        // passes; a "+86" prefix, spaces or 12 digits fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 退出登录：清除本地登录信息和内存中的 token/uid，打开登录页（清空任务栈）。
     */
    public static void logout(Context context) {
        // commit writes synchronously, so the keys are gone before the login screen starts and
        // reads them.
        StorageUtils.getSharedPreferences().edit()
                .remove("token")
                .remove("uid")
                .remove("user_result")
                .remove("mobile")
                .remove("user_name")
                .commit();
        BaseApplication.getInstance().setToken(null);
        BaseApplication.getInstance().setUid(0);
        Intent intent = new Intent(context, Login1Activity.class);
        // CLEAR_TASK with NEW_TASK drops every existing activity, so Back cannot return to a
        // logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
