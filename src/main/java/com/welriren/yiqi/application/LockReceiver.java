/*
 * Brings up LockRunActivity when the screen turns off while a run is going; other broadcasts, and
 * screen-off outside a run, do nothing.
 */
package com.welriren.yiqi.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriren.yiqi.activity.LockRunActivity;
import com.welriren.yiqi.config.Config;

/**
 * 锁屏广播：跑步进行中屏幕熄灭时，打开锁屏跑步界面 LockRunActivity
 */
public class LockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // SCREEN_ON and USER_PRESENT are registered too but need nothing here.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && Config.isServiceIsRun()) {
            Intent lockIntent = new Intent(context, LockRunActivity.class);
            // A receiver's context is not an activity, so the new activity needs its own task.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    }
}
