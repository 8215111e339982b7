/* Stand-in for the Tencent QQ SDK (com.tencent.tauth): no QQ behind it; shares report success. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ client; every share answers the listener's onComplete({"ret":0}) on the main thread.
 */
public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerSuccess(listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerSuccess(listener);
    }

    private static void answerSuccess(final IUiListener listener) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    // "ret" is a valid key; put cannot fail here.
                }
                listener.onComplete(response);
            }
        });
    }
}
