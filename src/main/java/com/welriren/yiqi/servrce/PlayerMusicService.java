/*
 * Plays looping silence while a run is going: each start command checks the run flag, the first
 * one builds and starts a single AudioTrack, and onDestroy stops and releases it.
 */
package com.welriren.yiqi.servrce;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.IBinder;

import com.welriren.yiqi.config.Config;

/**
 * 无声音乐服务：跑步期间循环播放一段静音，使系统不回收进程；停止时释放播放器
 */
public class PlayerMusicService extends Service {

    /**
     * Samples per second, which is also the buffer length in samples.
     */
    private static final int SAMPLE_RATE = 8000;

    private AudioTrack audioTrack;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Like DaemonService, a restart outside a run stops at once.
        if (!Config.isServiceIsRun()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Later start commands keep the track already playing instead of making a second one.
        if (audioTrack == null) {
            startSilence();
        }
        return START_STICKY;
    }

    /**
     * One second of zero samples, written once and looped forever.
     */
    private void startSilence() {
        short[] silence = new short[SAMPLE_RATE];
        // The buffer size is in bytes: 8000 16-bit samples take 16000, and static mode plays the
        // whole buffer after the single write.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                silence.length * 2, AudioTrack.MODE_STATIC);
        audioTrack.write(silence, 0, silence.length);
        audioTrack.setLoopPoints(0, silence.length, -1);
        audioTrack.play();
    }

    @Override
    public void onDestroy() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
