/* Stand-in for the Umeng analytics SDK (com.umeng.analytics): records nothing, sends nothing. */
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics calls of the app; all no-ops.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onProfileSignIn(String userId) {
    }
}
