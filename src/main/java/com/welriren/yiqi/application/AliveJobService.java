package com.welriren.yiqi.application;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.welriren.yiqi.config.Config;
import com.welriren.yiqi.servrce.DaemonService;
import com.welriren.yiqi.servrce.PlayerMusicService;

/**
 * 保活任务：跑步进行中时重新启动 DaemonService 和 PlayerMusicService（已在运行则无影响）
 */
public class AliveJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (Config.isServiceIsRun()) {
            // DaemonService goes to the foreground in onCreate, which Android 8.0+ requires of a
            // service started from the background.
            ContextCompat.startForegroundService(this, new Intent(this, DaemonService.class));
            try {
                startService(new Intent(this, PlayerMusicService.class));
            } catch (IllegalStateException e) {
                // Android 8.0+ refuses a background start while the app is idle; the next run of
                // the job tries again.
            }
        }
        // The work is done here; nothing keeps running.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
