package com.welriren.yiqi.utils;

/**
 * String checks.
 */
public class StringUtils {

    /** null 或长度为 0 时为空；只有空格的字符串不算空 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
