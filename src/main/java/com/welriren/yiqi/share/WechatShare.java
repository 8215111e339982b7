/*
 * Sends images or web pages to WeChat through the OpenSDK using static state. init must run first
 * to store the context and to create and register the IWXAPI, because both share methods use those
 * fields. Each share builds a WXMediaMessage with thumbnail bytes and wraps it in a
 * SendMessageToWX.Req with a timestamped transaction id. isShareFriends picks the timeline scene
 * and otherwise the single-chat scene.
 */
package com.welriren.yiqi.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welriren.yiqi.R;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShare {

    public static final String APP_SHARE_ID = "YOUR_WECHAT_SHARE_APP_ID";
    public static final String APP_PAY_ID = "YOUR_WECHAT_PAY_APP_ID";
    private static IWXAPI iwxapi;
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        // Created and registered under the share app id; a repeated init replaces the previous api
        // and context.
        iwxapi = WXAPIFactory.createWXAPI(context, APP_SHARE_ID, true);
        iwxapi.registerApp(APP_SHARE_ID);
    }

    public static void shareImage(Bitmap bitmap, boolean isShareFriends) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        //设置缩略图
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
        mediaMessage.thumbData = BitmapUtils.bitmap2Bytes(bmp, 32);
        // Only the scaled copy is recycled, after its bytes are taken; the original is still
        // referenced by imageObject.
        bmp.recycle();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用api接口发送数据到微信
        iwxapi.sendReq(req);
    }

    public static void shareWebPage(String webpageUrl, String title, String content, Bitmap thumb, boolean isShareFriends) {
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webObj);
        // A null or empty title falls back to a fixed default title.
        msg.title = StringUtils.isEmpty(title) ? "益起马拉松" : title;
        msg.description = content;
        // With no thumb, the launcher icon is decoded from mContext, so init must already have
        // run.
        Bitmap bitmap = thumb != null ? thumb : BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        msg.thumbData = BitmapUtils.bitmapToByte(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isShareFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        iwxapi.sendReq(req);
    }

    public static String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, so "img" at millis 1000 gives "img1000".
        // An empty or null type yields only the millis, and calls in the same millisecond give
        // equal ids.
        return StringUtils.isEmpty(type) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
