/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): no synthesis; spoken text goes to the log. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Text-to-speech engine: "speaking" writes the text to the log (tag "SpeechSynthesizer") and
 * reports the session as begun and completed.
 */
public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        listener.onInit(ErrorCode.SUCCESS);
        return synthesizer;
    }

    /**
     * Parameters have no effect here; each is written to the log (tag "SpeechParameter").
     */
    public void setParameter(String key, String value) {
        Log.i("SpeechParameter", key + "=" + value);
    }

    /**
     * Logs the text, then calls onSpeakBegin and onCompleted(null) on the main thread.
     */
    public void startSpeaking(String text, final SynthesizerListener listener) {
        Log.i(TAG, text);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onCompleted(null);
            }
        });
    }
}
