package com.welriren.yiqi.application;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

/**
 * 保活任务管理：跑步期间用 JobScheduler 周期性运行 AliveJobService
 */
public class JobSchedulerManager {

    private static final int JOB_ID = 1;
    /**
     * Asked-for period; Android 7.0+ raises anything below 15 minutes to 15 minutes.
     */
    private static final long PERIOD_MILLIS = 60 * 1000;

    private static JobSchedulerManager instance;
    private final Context context;

    private JobSchedulerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
        if (instance == null) {
            instance = new JobSchedulerManager(context);
        }
        return instance;
    }

    /**
     * Schedules the periodic job, replacing one already scheduled. JobScheduler exists from
     * Android 5.0; below that this does nothing.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startJobScheduler() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
                .setPeriodic(PERIOD_MILLIS)
                .build();
        scheduler.schedule(jobInfo);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stopJobScheduler() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
    }
}
