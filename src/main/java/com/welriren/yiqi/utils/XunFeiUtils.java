/*
 * Wraps an iFlytek SpeechSynthesizer to read text aloud, shared through one lazily created static
 * instance. Construction creates the synthesizer and reads the current music-stream volume. It
 * then pushes the cloud engine, voice, speed, volume and stream settings into the synthesizer.
 * playText hands text to the synthesizer only while the isMude flag is true, and onKeyDown
 * re-reads the music volume so the speech volume follows it. The two listeners only log init
 * results and playback events.
 */
package com.welriren.yiqi.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * description 讯飞语音播报
 */

public class XunFeiUtils {
    private static XunFeiUtils mXunFeiUtils;
    //语音对象
    private SpeechSynthesizer TTS;
    //语速
    private int PLAY_SPEED = 50;
    //上下文
    private Context mContext;
    private AudioManager audioManager;//音量管理器
    /**
     * Last music-stream volume read from AudioManager; the speech volume is derived from it as six
     * times this value.
     */
    private int mMusicVolume;
    //音量
    private int VOL = 50;
    //是否静音
    private boolean isMude = true;

    /**
     * Creates the instance on the first call only, keeping that call's context; the context passed
     * on any later call is not used.
     */
    public static XunFeiUtils getXunFeiUtils(Context context) {
        if (mXunFeiUtils == null) {
            mXunFeiUtils = new XunFeiUtils(context);
        }
        return mXunFeiUtils;
    }

    public XunFeiUtils(Context context) {
        mContext = context;
        init(context);
    }

    //初始化
    private void init(Context context) {
        // The synthesizer reports readiness later through initListener, while setTTS runs right
        // after this line without waiting for that callback.
        TTS = SpeechSynthesizer.createSynthesizer(context, initListener);
        audioManager = (AudioManager) context.getSystemService(Context
                .AUDIO_SERVICE);
        mMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: a music volume of 8 gives VOL 48, which setTTS passes on as the string "48";
        // the field's default of 50 is always overwritten here.
        VOL = mMusicVolume * 6;
        setTTS();
    }


    /**
     * 设置TTS
     */
    private void setTTS() {
        // Resets the synthesizer's parameter set before the individual values below are applied.
        TTS.setParameter(SpeechConstant.PARAMS, null);
        // 设置使用云端引擎
        TTS.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置发音人
        TTS.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
        //设置语速
        TTS.setParameter(SpeechConstant.SPEED, String.valueOf(PLAY_SPEED));
        //设置音量
        TTS.setParameter(SpeechConstant.VOLUME, String.valueOf(VOL));
        // 设置播放器音频流类型
        TTS.setParameter(SpeechConstant.STREAM_TYPE, AudioManager.STREAM_MUSIC +
                "");
        // 设置播放合成音频打断音乐播放
        TTS.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
    }


    //朗读
    public void playText(String text) {
        DebugUtils.logtest("----------FFFFMMM", text + isMude);
        // Speech starts only while isMude is true, which is its initial value; after
        // setIsMude(false), playText only logs.
        if (isMude) {
            TTS.startSpeaking(text, mSynListener);
        }
    }

    /**
     * 设置是否静音
     */
    public void setIsMude(boolean isMude) {
        this.isMude = isMude;
    }

    /**
     * 获取静音状态
     */
    public boolean getIsMude() {
        return isMude;
    }


    //播放初始化监听
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                DebugUtils.logtest("----------FFFF", "初始化失败,错误码：" + code);
            } else {
                // 初始化成功，之后可以调用startSpeaking方法
                DebugUtils.logtest("----------FFFF", "初始化成功，之后可以调用startSpeaking方法");
            }
        }
    };
    //朗读监听
    private SynthesizerListener mSynListener = new SynthesizerListener() {

        @Override
        public void onCompleted(SpeechError error) {
            DebugUtils.logtest("------FFF-", "会话结束回调接口" + error);
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            DebugUtils.logtest("------FFF-", "缓冲进度回调" + percent);
        }

        @Override
        public void onSpeakBegin() {
            DebugUtils.logtest("------FFF-", "开始播放");

        }

        @Override
        public void onSpeakPaused() {
            DebugUtils.logtest("------FFF-", "暂停播放");
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            DebugUtils.logtest("------FFF-", "播放进度回调" + percent);

        }

        @Override
        public void onSpeakResumed() {
            DebugUtils.logtest("------FFF-", "恢复播放回调接口");

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            DebugUtils.logtest("------FFF-", "会话事件回调接口");

        }

    };

    //音量键
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Reads the music volume fresh on each call, and the switch has only a default branch, so
        // every key code takes the same path. A volume of 5 sets the speech volume to 30. VOL
        // itself is not updated.
        mMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            default:
                TTS.setParameter(SpeechConstant.VOLUME, String.valueOf(6 * mMusicVolume));
                break;
        }

    }


}
