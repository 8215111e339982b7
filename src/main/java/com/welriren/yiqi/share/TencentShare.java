/*
 * Wraps the QQ SDK to share local images or web links to QQ chat or QZone. The constructor stores
 * the context and a Tencent instance in static fields and reads the session token from the
 * application, so the context must be an Activity whose application is BaseApplication. Each
 * public share method records the link, builds a Bundle of SDK parameters and posts the SDK call
 * to the main thread. BaseIUiListener reports the outcome through RequestUtils using the saved
 * token and link. Because mContext and tencent are static, constructing another instance replaces
 * them for every existing instance.
 */
package com.welriren.yiqi.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class TencentShare {
    /**
     * Public and non-final, and read by createInstance at construction time, so any change must
     * happen before the constructor runs.
     */
    public static String APP_ID = "YOUR_QQ_APP_ID";

    private static Context mContext;
    private static Tencent tencent;
    /**
     * Captured once in the constructor; a token the application gets later is not seen by this
     * instance.
     */
    private String token;
    /**
     * Overwritten by every share call and read later by the listener, so if shares overlap, the
     * last call's link is the one reported.
     */
    private String link;

    public TencentShare(Context context) {
        mContext = context;
        tencent = Tencent.createInstance(APP_ID, context);
        // Both casts throw ClassCastException unless the context is an Activity whose application
        // is a BaseApplication.
        BaseApplication application = (BaseApplication) ((Activity) context).getApplication();
        token = application.getToken();
    }

    public void shareImage(String imgPath, String link) {
        this.link = link;
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imgPath);
        params.putString("appName", mContext.getString(R.string.app_name));
        params.putInt("cflag", 0);
        doShareToQQ(params);
    }

    public void shareImageQZone(String imgPath, String link) {
        this.link = link;
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", imgPath);
        params.putString("appName", mContext.getString(R.string.app_name));
        // Same bundle as shareImage except for the cflag value, and still sent through
        // doShareToQQ.
        params.putInt("cflag", 1);
        doShareToQQ(params);
    }

    public void shareWeb(String title, String content, String url, String imgUrl, String link) {
        this.link = link;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//必填
        params.putString("targetUrl", url);//必填
        params.putString("summary", content);//选填
        // Any imgUrl without an http or https prefix is replaced: the launcher icon is decoded and
        // handed to saveImageReturnPath with the original value, and the returned path is used. A
        // null imgUrl throws NullPointerException here.
        if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            imgUrl = BitmapUtils.saveImageReturnPath(mContext, bitmap, imgUrl);
        }
        params.putString("imageUrl", imgUrl);//选填
        params.putString("appName", mContext.getString(R.string.app_name));//选填
        doShareToQQ(params);
    }

    public void shareQZone(String title, String content, String url, String imgUrl, String link) {
        this.link = link;
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);//必填
        params.putString("targetUrl", url);//必填
        params.putString("summary", content);//选填
        if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            imgUrl = BitmapUtils.saveImageReturnPath(mContext, bitmap, imgUrl);
        }
        params.putString("imageUrl", imgUrl);//选填
        params.putString("appName", mContext.getString(R.string.app_name));//选填
        // Adds cflag and sends through doShareToQZone, which calls shareToQQ in the same way
        // doShareToQQ does.
        params.putInt("cflag", 1);
        doShareToQZone(params);
    }

    private void doShareToQQ(final Bundle params) {
        // The SDK call runs later on the main looper, after this method has returned, whichever
        // thread called it.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != tencent) {
                    tencent.shareToQQ((Activity) mContext, params, new BaseIUiListener());
                }
            }
        });
    }

    private void doShareToQZone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != tencent) {
                    tencent.shareToQQ((Activity) mContext, params, new BaseIUiListener());
                }
            }
        });
    }

    private void doPublishToQzone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != tencent) {
                    // Same main-thread posting as the other helpers, but this one calls
                    // publishToQzone.
                    tencent.publishToQzone((Activity) mContext, params, new BaseIUiListener());
                }
            }
        });
    }

    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * onComplete完成 onError错误 onCancel取消
     */
    public class BaseIUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null response returns early, so neither the share-result request nor the toast
            // happens.
            if (null == response) {
                return;
            }
            // Completion reports status 0 and onError reports 1; onCancel reports nothing and only
            // shows a toast.
            RequestUtils.requestShareResult(token, link, 0);
            PromptUtils.showToast(response.toString(), Toast.LENGTH_LONG);
        }

        @Override
        public void onError(UiError e) {
            RequestUtils.requestShareResult(token, link, 1);
            PromptUtils.showToast(e.errorMessage, Toast.LENGTH_LONG);
        }

        @Override
        public void onCancel() {
            PromptUtils.showToast("取消分享", Toast.LENGTH_LONG);
        }
    }

}
