package com.welriren.yiqi.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理器：记录当前存活的 Activity，供判断某个界面是否还在
 */

public class ActivityCollector {

    /**
     * Filled by the base activities in onCreate and emptied in onDestroy. LockRunActivity polls
     * it from a background thread, so every access is synchronized.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * True when an activity of exactly this class is created and not yet destroyed.
     */
    public static synchronized boolean isActivityExist(Class<?> clz) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(clz)) {
                return true;
            }
        }
        return false;
    }
}
