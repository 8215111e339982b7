package com.welriren.yiqi.utils;

import android.util.Log;

/**
 * android.util.Log wrappers used for network bodies, errors, response codes and debug output.
 */
public class DebugUtils {

    /** logcat cuts one entry at about 4 KB; 1000 chars stay below that even for Chinese text. */
    private static final int CHUNK = 1000;

    /** 打印长文本（如接口返回的 JSON），分段输出 */
    public static void LogShitou(String tag, String msg) {
        String text = String.valueOf(msg);
        int start = 0;
        do {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + CHUNK)));
            start += CHUNK;
        } while (start < text.length());
    }

    /** 网络请求失败 */
    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** 接口返回的状态码和信息 */
    public static void logStatus(String tag, int code, String msg) {
        Log.i(tag, "code: " + code + ", msg: " + msg);
    }

    /** 调试输出 */
    public static void logtest(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
