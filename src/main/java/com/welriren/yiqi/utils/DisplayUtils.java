package com.welriren.yiqi.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp/px conversion from the system display metrics (needs no Context, so it also
 * works in static initialisers).
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(int dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / metrics().density + 0.5f);
    }

    /** 屏幕宽度（px） */
    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    /** 屏幕高度（px） */
    public static int getHeightPixels() {
        return metrics().heightPixels;
    }
}
