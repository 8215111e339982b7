/*
 * Schedules and cancels one periodic JobScheduler job that runs AliveJobService; callers get the
 * shared instance from getJobSchedulerInstance, then call startJobScheduler to begin and
 * stopJobScheduler to cancel.
 */
package com.welriren.yiqi.application;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * 保活任务管理：跑步期间用 JobScheduler 周期性运行 AliveJobService
 */
public class JobSchedulerManager {

    /**
     * The same id is used to schedule and to cancel, which is how stopJobScheduler finds the job.
     */
    private static final int JOB_ID = 1;
    /**
     * Asked-for period; Android 7.0+ raises anything below 15 minutes to 15 minutes.
     */
    private static final long PERIOD_MILLIS = 60 * 1000;

    private static JobSchedulerManager instance;
    private final Context context;

    private JobSchedulerManager(Context context) {
        // Keeps the application context, so the singleton does not keep the caller's activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
        // Only the first call's context is used; the argument of later calls is ignored.
        if (instance == null) {
            instance = new JobSchedulerManager(context);
        }
        return instance;
    }

    /**
     * Schedules the periodic job; one already scheduled under the same id is replaced.
     */
    public void startJobScheduler() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
                .setPeriodic(PERIOD_MILLIS)
                .build();
        scheduler.schedule(jobInfo);
    }

    public void stopJobScheduler() {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.cancel(JOB_ID);
    }
}
