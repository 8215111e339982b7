/* Stand-in for the JPush SDK (cn.jpush.android.api): no push service; only remembers on/off. */
package cn.jpush.android.api;

import android.content.Context;

/**
 * Push on/off switch; the state is kept in a static field.
 */
public class JPushInterface {

    private static boolean stopped;

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
