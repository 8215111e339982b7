/* Stand-in for the Tencent QQ SDK (com.tencent.open.utils): main-thread handler. */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives a Handler on the main thread.
 */
public class ThreadManager {

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
