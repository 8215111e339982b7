/*
 * Shows and edits the signed-in user's avatar, nickname, sex and mobile number, and logs out. Data
 * arrives asynchronously: initData asks RequestUtils for the profile, and results come back as
 * DataChangeNotification issues that onDataChanged routes to the views. That is why all five
 * issues are registered in onCreate before the request and removed in onDestroy. The avatar flow
 * chains permission checks, PhotoPicker, a system crop activity under request code 3, and an
 * upload whose UPLOAD issue then shows the cropped bitmap. The sex dialog's two buttons are
 * handled by this same onClick.
 */
package com.welriren.yiqi.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.UserinfoResult;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.dialog.SelectDialog;
import com.welriren.yiqi.widget.dialog.StandardDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/**
 * @description: 个人中心页面
 */
public class UserCentActivity extends BaseActivity implements View.OnClickListener, OnDataChangeObserver {

    private RelativeLayout userCentHeadImg;
    private RelativeLayout userCentHNickName;
    private RelativeLayout userCentSexS;
    private RelativeLayout userCentMobileNum;
    private ImageView userCentHead;
    private TextView userCentNick;
    private TextView userCentSex;
    private TextView userCentMobile;
    private TextView userCentLogout;
    /**
     * Cropped avatar, kept from onActivityResult until the UPLOAD issue displays it.
     */
    private Bitmap bitmap;
    private Uri uri;
    private String mToken;
    /**
     * Starts from the "mobile" preference, is replaced on MD_MOBILE, and is passed to
     * VerifyMobileActivity.
     */
    private String mobile;
    /**
     * 1 means man and 2 means woman, as set by setData and the dialog handlers. It is sent to the
     * server as a string and passed to the nickname screen.
     */
    private int sex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.user_cent);
        setContentView(R.layout.activity_usercent);
        // Registered before initData issues the profile request, so the reply routed through these
        // issues has a listener.
        DataChangeNotification.getInstance().addObserver(IssueKey.NET_ERROR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPLOAD, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MD_NICK_NAME, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.USER_INFO, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MD_MOBILE, this);
        initView();
        initData();
        Utils.initSystemBar(this, R.color.system_title);
    }

    /**
     * @description: 初始化界面控件
     */
    private void initView() {
        userCentHeadImg = (RelativeLayout) findViewById(R.id.usercent_headimg);
        userCentHNickName = (RelativeLayout) findViewById(R.id.usercent_nickname);
        userCentSexS = (RelativeLayout) findViewById(R.id.usercent_sexs);
        userCentMobileNum = (RelativeLayout) findViewById(R.id.usercent_mobile_num);

        userCentHead = (ImageView) findViewById(R.id.usercent_head);
        userCentNick = (TextView) findViewById(R.id.usercent_nick);
        userCentSex = (TextView) findViewById(R.id.usercent_sex);
        userCentMobile = (TextView) findViewById(R.id.usercent_mobile);
        userCentLogout = (TextView) findViewById(R.id.usercent_logout);

        userCentHeadImg.setOnClickListener(this);
        userCentHNickName.setOnClickListener(this);
        userCentSexS.setOnClickListener(this);
        userCentMobileNum.setOnClickListener(this);
        userCentLogout.setOnClickListener(this);
    }

    /**
     * @description: 初始化界面的数据 , 请求界面的数据
     */
    private void initData() {
        mToken = ((BaseApplication) getApplication()).getToken();
        // Falls back to an empty string when no mobile is stored. The profile request is still
        // sent with it.
        mobile = StorageUtils.getSharedPreferences().getString("mobile", "");
        RequestUtils.requestUserInfo(mobile, mToken);
    }

    private void setData(UserinfoResult result) {
        String imgUrl = result.getData().getAvatar();
        GlideUtils.loadCircleImg(userCentHead, imgUrl);
        userCentNick.setText(result.getData().getName());
        sex = result.getData().getSex();
        // Any other value, for example 0, is shown as man and kept as 1, so later updates send
        // "1".
        if (sex != 1 && sex != 2)
            sex = 1;
        String sexS = sex == 1 ? "男" : "女";
        userCentSex.setText(sexS);
        userCentMobile.setText(result.getData().getMobile());
    }

    /**
     * @description: 选择性别
     */
    private void selectSex() {
        // The dialog's A and B buttons use this activity as their listener, so their ids
        // dialog_select_a and dialog_select_b are handled in onClick.
        SelectDialog selectDialog = new SelectDialog(this, R.layout.dialog_select, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        selectDialog.setSelectAText(R.string.man);
        selectDialog.setSelectBText(R.string.woman);
        selectDialog.setSelectAOnClickListener(this);
        selectDialog.setSelectBOnClicListener(this);
        selectDialog.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.usercent_headimg:
                 /*申请读写SD卡权限*/
                if (PermissionsManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    /*申请相机权限*/
                    if (PermissionsManager.checkPermission(this, Manifest.permission.CAMERA)) {
                        // One photo, with a camera tile and no preview. The chosen path returns in
                        // onActivityResult under PhotoPicker.REQUEST_CODE.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setPreviewEnabled(false)
                                .start(this, PhotoPicker.REQUEST_CODE);
                    } else
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                } else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case R.id.usercent_nickname:
                Intent nickNameIntent = new Intent(this, MDNickNameActivity.class);
                nickNameIntent.putExtra("token", mToken);
                nickNameIntent.putExtra("sex", sex);
                // Passes the name as currently displayed. A changed nickname comes back through
                // the MD_NICK_NAME issue.
                nickNameIntent.putExtra("name", userCentNick.getText().toString());
                startActivity(nickNameIntent);
                break;
            case R.id.usercent_sexs:
                selectSex();
                break;
            case R.id.usercent_mobile_num:
                Intent it = new Intent(this, VerifyMobileActivity.class);
                it.putExtra("token", mToken);
                it.putExtra("mobile", mobile);
                startActivity(it);
                break;
            case R.id.usercent_logout:
                MobclickAgent.onEvent(this, "logout");
                // Order: analytics event, LoginUtils.logout, then MainActivity is finished through
                // its static instance before this page closes.
                LoginUtils.logout(this);
                MainActivity.instance.finish();
                finish();
                break;
            case R.id.dialog_select_a:
                // The label updates at once, and the request sends the nickname read from the view
                // together with the new sex.
                sex = 1;
                userCentSex.setText(R.string.man);
                RequestUtils.requestMDUserInfo(mToken, userCentNick.getText().toString(), String.valueOf(sex));
                break;
            case R.id.dialog_select_b:
                sex = 2;
                userCentSex.setText(R.string.woman);
                RequestUtils.requestMDUserInfo(mToken, userCentNick.getText().toString(), String.valueOf(sex));
                break;
        }
    }

    /*以下为选取相册的一部分*/
    /**
     * @param requestCode  自定义标识
     * @param permissions  权限
     * @param grantResults 授权结果
     * @description: 授予权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                /*
                * grantResults[0]有两种取值 :
                * 0表示允许权限
                * -1表示拒绝授权
                * 请求被打断时数组为空，同样不做处理
                * */
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // Only a camera denial shows the dialog that leads to app settings. A storage
                    // denial is silent.
                    if (permissions[0].equals(Manifest.permission.CAMERA)) {
                        StandardDialog standardDialog = new StandardDialog(this);
                        standardDialog.setMainText(R.string.camera_server_colse);
                        standardDialog.setViceText(R.string.please_user_open_camera_server);
                        standardDialog.setConfirmText(R.string.go_setting);
                        standardDialog.setCancelText(R.string.refuse);
                        standardDialog.setConfirmlListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //打开系统设置页面
                                PermissionsManager.getAppDetailSettingIntent(UserCentActivity.this);
                            }
                        });
                        standardDialog.show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * @param requestCode 请求标识码
     * @param resultCode  结果标识码(OK / Cancle)
     * @param data        返回数据
     * @description: 获取回传信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择相册相关
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            // The picker was limited to one photo, so only index 0 is read.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            uri = Uri.fromFile(new File(photos.get(0)));
            // 150 by 150 gives a 1:1 crop frame and a 150x150 output bitmap.
            startPhotoCUT(uri, 150, 150);
        }
        //裁剪图片并转化为bitmap
        if (requestCode == 3 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    // The bitmap stays in the field so UPLOAD can show it locally rather than
                    // reloading it from the server.
                    RequestUtils.requestUpLoadImg(mToken, bitmap);
                }
            }
        }
    }

    /**
     * @param uri     图片地址
     * @param outputX 输出宽度
     * @param outputY 输出高度
     * @description: 裁剪图片
     */
    public void startPhotoCUT(Uri uri, int outputX, int outputY) {
        //裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //裁剪框的比例
        intent.putExtra("aspectX", outputX);
        intent.putExtra("aspectY", outputY);
        intent.putExtra("outputX", outputX);  //裁剪后输出图片
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        // Code 3 matches the check in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        if (IssueKey.NET_ERROR.equals(issue)) {
            PromptUtils.showToast(R.string.net_error, Toast.LENGTH_LONG);
        } else if (IssueKey.UPLOAD.equals(issue)) {
            // Converts the field bitmap set before the upload to bytes for Glide's circular
            // loader.
            byte[] bytes = Utils.bitmap2byt(bitmap);
            GlideUtils.loadCircleImg(userCentHead, bytes);
        } else if (IssueKey.MD_NICK_NAME.equals(issue)) {
            // o carries the new nickname.
            userCentNick.setText(String.valueOf(o));
        } else if (IssueKey.USER_INFO.equals(issue)) {
            UserinfoResult result = (UserinfoResult) o;
            setData(result);
        } else if (IssueKey.MD_MOBILE.equals(issue)) {
            // Keeping mobile in step means the next VerifyMobileActivity launch gets the new
            // number.
            mobile = String.valueOf(o);
            userCentMobile.setText(String.valueOf(o));
        }
    }

    /**
     * @Description: 友盟应用时长统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("个人中心");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("个人中心");
    }

    @Override
    protected void onDestroy() {
        // Removes this observer, ending all five subscriptions made in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
