/*
 * Bottom sheet that shares either an image or a web page through two WeChat buttons, which differ
 * only in the boolean they pass, or through QQ or QZone. setWebpage or setImage picks the mode
 * through shareType and stores the payload, and onClick then routes the chosen target to
 * WechatShare or TencentShare. The WeChat paths take the Bitmap directly. QQ image sharing needs a
 * file path, which comes from setImagePath or from saving the bitmap on first use.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.share.TencentShare;
import com.welriren.yiqi.share.WechatShare;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.StringUtils;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    private TextView shareWechat;

    private TextView shareWechatGroup;

    private TextView shareQQ;

    private TextView shareQQZone;

    private TextView shareCancel;

    private TextView shareFirst;

    private boolean autoDismiss = true;

    private Context context;

    private String shareUrl;

    private String title;

    private String content;

    private Bitmap bitmap;

    private String link;

    /**
     * Starts at 0, so without a call to setWebpage the dialog shares an image; setImage and
     * setWebpage each overwrite it.
     */
    private int shareType = 0;//0 为分享图片，1为分享网页

    /**
     * Empty means no file exists yet; the QQ and QZone image branches fill it from the bitmap and
     * reuse it afterwards.
     */
    private String imagePath = "";

    public ShareDialog(Context context) {
        // The sheet spans the full width, is as tall as its content and is anchored to the bottom
        // of the screen.
        super(context, R.layout.dialog_share, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        this.context = context;
        shareWechat = this.findViewById(R.id.dialog_share_wechat);
        shareWechatGroup = this.findViewById(R.id.dialog_share_wechatgroup);
        shareQQ = this.findViewById(R.id.dialog_share_qq);
        shareQQZone = this.findViewById(R.id.dialog_share_qq_zone);
        shareCancel = this.findViewById(R.id.dialog_share_cancel);
        // shareFirst gets no click listener; only its visibility is controlled, through
        // setShareFirst.
        shareFirst = this.findViewById(R.id.share_first);

        shareWechat.setOnClickListener(this);
        shareWechatGroup.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareQQZone.setOnClickListener(this);
        shareCancel.setOnClickListener(this);

    }


    /**
     * 分享网页
     */
    public void setWebpage(String shareUrl, String title, String content, Bitmap bitmap, String link) {
        // bitmap and link are shared with image mode, so a later setImage replaces them.
        shareType = 1;
        this.link = link;
        this.shareUrl = shareUrl;
        this.title = title;
        this.content = content;
        this.bitmap = bitmap;

    }

    /**
     * 分享图片
     */
    public void setImage(Bitmap bitmap, String link) {
        shareType = 0;
        this.bitmap = bitmap;
        this.link = link;
    }

    /**
     * 设置图片路径
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setShareFirst(int Visible) {
        shareFirst.setVisibility(Visible);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_share_wechat:
                // Image mode passes bitmap as it is, which stays null if neither setImage nor
                // setWebpage supplied one.
                if (shareType == 0) {
                    WechatShare.shareImage(bitmap, false);
                } else {
                    WechatShare.shareWebPage(shareUrl, title, content, bitmap, false);
                }
                if (autoDismiss) {
                    dismiss();
                }
                break;
            case R.id.dialog_share_wechatgroup:
                if (shareType == 0) {
                    WechatShare.shareImage(bitmap, true);
                } else {
                    WechatShare.shareWebPage(shareUrl, title, content, bitmap, true);
                }
                if (autoDismiss) {
                    dismiss();
                }
                break;
            case R.id.dialog_share_qq:
                if (shareType == 0) {
                    TencentShare share = new TencentShare(context);
                    // Saves the bitmap as shareImg.png only when no path is known yet. The result
                    // is stored, so a later QQ or QZone tap reuses the same file.
                    imagePath = StringUtils.isEmpty(imagePath) ?
                            BitmapUtils.saveImageReturnPath(context, bitmap, "shareImg.png")
                            : imagePath;

                    share.shareImage(imagePath, link);
                } else {
                    TencentShare share = new TencentShare(context);
                    // Web mode passes the fixed name yiqi.png as the image argument instead of the
                    // stored bitmap.
                    share.shareWeb(title, content, shareUrl, "yiqi.png", link);
                }
                if (autoDismiss) {
                    dismiss();
                }
                break;
            case R.id.dialog_share_qq_zone:
                if (shareType == 0) {
                    TencentShare tencentShare = new TencentShare(context);
                    imagePath = StringUtils.isEmpty(imagePath) ?
                            BitmapUtils.saveImageReturnPath(context, bitmap, "shareImg.png")
                            : imagePath;
                    tencentShare.shareImageQZone(imagePath, link);
                } else {
                    TencentShare share = new TencentShare(context);
                    share.shareQZone(title, content, shareUrl, "yiqi.png", link);
                }
                if (autoDismiss) {
                    dismiss();
                }
                break;
            // Cancel also honors autoDismiss, which has no setter in this class and so stays true.
            case R.id.dialog_share_cancel:

                if (autoDismiss) {
                    dismiss();
                }
                break;
            default:
                break;
        }

    }
}
