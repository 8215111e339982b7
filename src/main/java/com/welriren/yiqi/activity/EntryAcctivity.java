/*
 * An entry screen that asks for three runtime permissions one at a time and then waits through a
 * two-second countdown before choosing the next screen. onCreate requests the first missing
 * permission, and onRequestPermissionsResult continues the chain until the countdown starts. When
 * the countdown ends, TimeCount.onFinish reads the stored token. It copies the token and uid into
 * the application and opens the running screen if a "normal_out" key exists, or the main screen if
 * not. A missing or empty token sends the user to login instead. The "receiver" extra from the
 * launching intent is passed on to the main and login screens, and the screen then closes itself.
 */
package com.welriren.yiqi.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class EntryAcctivity extends BaseNotitleActivity {

    private TextView tv;
    private ImageView iv;
    private String receiver;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so gotoHome and gotoLogin can forward it. It is null when the launching
        // intent carries no such extra.
        receiver = getIntent().getStringExtra("receiver");
        setContentView(R.layout.activity_entry);
        tv = (TextView) findViewById(R.id.tv);
        iv = (ImageView) findViewById(R.id.iv);
        Utils.initSystemBar(this, R.color.transparent);
        // Only the first missing permission is requested here, and later ones are asked for from
        // onRequestPermissionsResult. The countdown starts directly only when all three are
        // already held.
        if (!PermissionsManager.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else if (!PermissionsManager.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else if (!PermissionsManager.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            countdown();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The chain is keyed on the single permission just asked for and advances whether or not
        // it was granted. The countdown starts after the location step. An empty answer, from a
        // request cut short, leaves the chain to the answer of the request still pending.
        if (permissions.length == 0) {
            return;
        }
        if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            countdown();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void countdown() {
        // The total is 2000 ms with a tick every 1000 ms. onFinish, not onTick, moves the user on.
        TimeCount time = new TimeCount(2000, 1000);
        time.start();
    }

    /**
     * Both fields are written only in TimeCount.onFinish, from shared preferences.
     */
    private String token;
    private int Uid;

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 结束回调
            // A stored token that is present but empty also goes to login, through the isEmpty
            // check below.
            if (StorageUtils.getSharedPreferences().contains("token")) {
                token = StorageUtils.getSharedPreferences().getString("token", "");
                Uid = StorageUtils.getSharedPreferences().getInt("uid", 0);
                if (StringUtils.isEmpty(token)) {
                    gotoLogin();
                } else {
                    ((BaseApplication) getApplication()).setToken(token);
                    ((BaseApplication) getApplication()).setUid(Uid);
                    if (StorageUtils.getSharedPreferences().contains("normal_out")) {
                        gotoRun();
                    } else {
                        gotoHome();
                    }
                }
            } else {
                gotoLogin();
            }

            // Runs on every path, so the entry screen leaves the back stack once the next screen
            // has started.
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 每个计时间隔触发
            tv.setClickable(false);
            // Integer division truncates, so a tick with 1999 ms left shows "倒计时1s".
            tv.setText("倒计时" + millisUntilFinished / 1000 + "s");
        }

    }

    private void gotoRun() {
        // Missing keys fall back to "" and 0. The uid comes from the application, which onFinish
        // set just before calling this.
        String mCid = StorageUtils.getSharedPreferences().getString("cid", "");
        int mRid = StorageUtils.getSharedPreferences().getInt("rid", 0);
        int mUid = ((BaseApplication) getApplication()).getUid();
        Intent intent = new Intent(EntryAcctivity.this, RunningActivity.class);
        intent.putExtra("cid", mCid);
        intent.putExtra("uid", mUid);
        intent.putExtra("rid", mRid);
        startActivity(intent);
    }

    private void gotoHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("receiver", receiver);
        startActivity(intent);
    }

    private void gotoLogin() {
        Intent intent = new Intent(EntryAcctivity.this, Login1Activity.class);
        intent.putExtra("receiver", receiver);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which ends the same "开始" page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("开始");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("开始");
    }
}
