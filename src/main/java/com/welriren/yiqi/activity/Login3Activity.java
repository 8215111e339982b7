/*
 * Profile-completion step shown after a first-time login. The serialized login response arrives in
 * the "content" extra and supplies the token and the prefilled nickname, avatar and sex. Tapping
 * the avatar checks camera and storage permissions, opens a single-photo picker, sends the file to
 * the system crop action at 150x150, and uploads the returned bitmap. Tapping complete sends the
 * nickname and sex. Results come back as UPLOAD, NET_ERROR and MD_USER_INFO events handled in
 * onDataChanged, and a successful profile update stores the nickname and opens MainActivity after
 * one second.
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
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welriren.yiqi.R;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.UserResult;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.EditUtils;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.dialog.LoadingDialog;
import com.welriren.yiqi.widget.dialog.StandardDialog;
import com.welriren.yiqi.widget.zoomview.GlideCircleTransform;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

/**
 * 登陆设置用户信息界面
 */
public class Login3Activity extends BaseNotitleActivity implements View.OnClickListener, OnDataChangeObserver {
    //完成
    private TextView complete;
    //昵称
    private EditText nickName;
    //头像
    private ImageView headImg;
    //性别 女
    private RadioButton loginSexWoman;
    //性别 男
    private RadioButton loginSexMan;
    //网络请求返回数据
    private UserResult userResult;
    /**
     * Token from the login response, used for both the avatar upload and the profile update.
     */
    private String mToken;
    //加载Dialog
    private LoadingDialog loadingDialog;
    //权限请求次数
    private int firstRequestPermissions = 0;
    /**
     * Cropped avatar returned by the crop activity, kept so the UPLOAD event can display it after
     * the upload.
     */
    private Bitmap bitmap;
    /**
     * File Uri of the picked photo, the input to the crop intent.
     */
    private Uri uri;
    private String receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_c);
        receiver = getIntent().getStringExtra("receiver");
        String content = getIntent().getStringExtra("content");
        // Gson rebuilds the full UserResult that Login2Activity serialized; the token and profile
        // fields are read from it.
        userResult = new Gson().fromJson(content, UserResult.class);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPLOAD, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.NET_ERROR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MD_USER_INFO, this);
        mToken = userResult.getData().getToken();
        loadingDialog = new LoadingDialog(this);
        initView();
        initData();
    }

    private void initView() {
        loginSexWoman = (RadioButton) findViewById(R.id.login_sex_woman);
        loginSexMan = (RadioButton) findViewById(R.id.login_sex_man);
        headImg = (ImageView) findViewById(R.id.head_img);
        nickName = (EditText) findViewById(R.id.nick_name);
        complete = (TextView) findViewById(R.id.complete);
        headImg.setOnClickListener(this);
        complete.setOnClickListener(this);
        //设置名字禁止输入空格和特殊字符
        EditUtils.setEditTextInhibitInputSpace(nickName);
        EditUtils.setEditTextInhibitInputSpeChat(nickName);
    }

    private void initData() {
        if (userResult != null) {
            // The server's current name becomes the editable default, so the user can finish
            // without typing.
            nickName.setText(userResult.getData().getInfo().getName());
            //性别 1男 2女
            GlideUtils.loadCircleImg(headImg, userResult.getData().getInfo().getAvatar());
            // Sex 1 checks the male button and any other value checks female, so one of the two is
            // always selected after this.
            if (userResult.getData().getInfo().getSex() == 1) {
                loginSexMan.setChecked(true);
            } else {
                loginSexWoman.setChecked(true);
            }
        }
    }

    /**
     * Marks the requestPermissions call below, which exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img:
                // Counted before the check, so a tap that opens the picker directly also raises
                // the count.
                firstRequestPermissions++;
                // The picker opens only when both permissions are already granted; if either is
                // missing, both go into the request.
                if (PermissionsManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionsManager.checkPermission(this, Manifest.permission.CAMERA)) {
                    // One photo at a time, with a camera entry and GIFs shown and preview off; the
                    // selection returns to onActivityResult under PhotoPicker.REQUEST_CODE.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setShowGif(true)
                            .setPreviewEnabled(false)
                            .start(this, PhotoPicker.REQUEST_CODE);
                } else {
                    // Both are asked in one request, as a second request would cancel the first.
                    // Code 1 is handled by onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
                break;
            case R.id.complete:
                // With an empty nickname the tap does nothing and shows no message.
                if (!StringUtils.isEmpty(nickName.getText().toString())) {
                    loadingDialog.setLoadingText("登录中···");
                    loadingDialog.show();
                    String sex;
                    // Sex is sent as a string: "2" when the female button is checked, otherwise
                    // "1".
                    if (loginSexWoman.isChecked()) {
                        sex = "2";
                    } else {
                        sex = "1";
                    }
                    // The loading dialog opened above stays up until onDataChanged receives
                    // MD_USER_INFO or NET_ERROR.
                    RequestUtils.requestMDUserInfo(mToken, nickName.getText().toString(), sex);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array skips all handling, including the call to super.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 1:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    }
                    // Only the first entry of each array is read; with firstRequestPermissions at
                    // 2 after a second avatar tap, a denied first permission shows the explaining
                    // dialog.
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED && firstRequestPermissions > 1) {
                        // The name in permissions[0] decides which dialog appears, so at most one
                        // dialog shows per result.
                        if (permissions[0].equals(Manifest.permission.CAMERA)) {
                            StandardDialog dialog = new StandardDialog(this);
                            dialog.setMainText(R.string.camera_server_colse);
                            dialog.setViceText(R.string.please_user_open_camera_server);
                            dialog.setConfirmText(R.string.go_setting);
                            dialog.setCancelText(R.string.refuse);
                            dialog.setConfirmlListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirm opens this app's system settings page so the
                                    // permission can be enabled by hand.
                                    PermissionsManager.getAppDetailSettingIntent(Login3Activity.this);
                                }
                            });
                            dialog.show();
                        }
                        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            StandardDialog dialog = new StandardDialog(this);
                            dialog.setMainText(R.string.storage_server_colse);
                            dialog.setViceText(R.string.please_user_open_storage_server);
                            dialog.setConfirmText(R.string.go_setting);
                            dialog.setCancelText(R.string.refuse);
                            dialog.setConfirmlListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionsManager.getAppDetailSettingIntent(Login3Activity.this);
                                }
                            });
                            dialog.show();
                        }
                    }
                    break;
                default:
                    // Request codes other than 1 go to the base class.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: a successful result, the picker's request code and a non-null
        // intent.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // With one allowed photo, the first path is the chosen image, wrapped as a file Uri
            // for the crop action.
            uri = Uri.fromFile(new File(photos.get(0)));
            startPhotoCUT(uri, 150, 150);
        }
        // Request code 3 is the one startPhotoCUT uses for the crop activity.
        if (requestCode == 3 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Because the crop intent sets return-data, the cropped image comes back as a
                // Bitmap in the "data" extra; it is kept in the field so the UPLOAD handler can
                // show it.
                bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    RequestUtils.requestUpLoadImg(mToken, bitmap);
                }
            }
        }
    }

    /**
     * Builds the crop intent: aspectX/Y set the ratio and outputX/Y the pixel size, both from
     * width and height, so startPhotoCUT(uri, 150, 150) asks for a square 150x150 image; scale and
     * scaleUpIfNeeded allow smaller images to be enlarged. The result returns to onActivityResult
     * with request code 3.
     */
    public void startPhotoCUT(Uri uri, int width, int height) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        // A network error closes the loading dialog whichever request was pending, then shows the
        // generic message.
        if (IssueKey.NET_ERROR.equals(issue)) {
            loadingDialog.dismiss();
            PromptUtils.showToast(R.string.net_error, Toast.LENGTH_LONG);
            return;
        }
        if (IssueKey.UPLOAD.equals(issue)) {
            // The avatar shown is the local cropped bitmap, converted to bytes for Glide and drawn
            // as a circle; the payload o is not used.
            Glide.with(this).load(Utils.bitmap2byt(bitmap))
                    .transform(new GlideCircleTransform(Login3Activity.this))
                    .into(headImg);
            return;
        }
        if (IssueKey.MD_USER_INFO.equals(issue)) {
            loadingDialog.dismiss();
            // The MD_USER_INFO payload is cast to BaseResult; when it is null only the dialog
            // dismissal above takes effect.
            BaseResult result = (BaseResult) o;
            if (result != null) {
                if (result.getCode() == BaseResult.OK) {
                    // Only the nickname is written locally; sex is kept only through the server
                    // request.
                    StorageUtils.getSharedPreferences().edit().putString("user_name", nickName.getText().toString()).commit();
                    gotoHome();
                } else {
                    PromptUtils.showToast(result.getMsg(), Toast.LENGTH_LONG);
                }
            }
            return;
        }

    }

    private void gotoHome() {
        //延时一秒执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Login3Activity.this, MainActivity.class);
                intent.putExtra("receiver",receiver);
                startActivity(intent);
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("登陆3");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("登陆3");
    }

    @Override
    protected void onDestroy() {
        // Unregisters this observer, pairing with the three addObserver calls in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }

}
