/*
 * Second login step: checks a phone number with an SMS code and signs the user in. The phone
 * number and a "receiver" value arrive as intent extras. On creation a code is requested at once
 * and a 60-second countdown locks the resend button. Submitting the code calls the login API. On
 * success the user data goes to shared preferences and the application object, and after one
 * second the user moves on: to the main screen if returning, or to the profile step if new. The
 * screen observes SMS_CODE notifications between onCreate and onDestroy.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.UserResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.EnvironmentUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.RequestUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆验证码界面
 */
public class Login2Activity extends BaseNotitleActivity implements View.OnClickListener, OnDataChangeObserver {
    //登陆
    private TextView login;
    //验证码
    private TextView getSMSCode;
    //手机
    private TextView mobile;
    //验证码
    private EditText smsCode;
    //手机号
    private String phoneNum;
    /**
     * Value passed through unchanged to whichever screen follows, MainActivity or Login3Activity.
     */
    private String receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_b);
        receiver = getIntent().getStringExtra("receiver");
        phoneNum = getIntent().getStringExtra("mobile");
        // Registered before initData sends the first code request, so an SMS_CODE notification
        // posted after it reaches onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.SMS_CODE, this);
        initView();
        initData();
        Utils.initSystemBar(this, R.color.transparent);
    }

    private void initView() {
        mobile = (TextView) findViewById(R.id.phone_num);
        login = (TextView) findViewById(R.id.login);
        getSMSCode = (TextView) findViewById(R.id.get_sms_code);
        smsCode = (EditText) findViewById(R.id.sms_code);
        login.setOnClickListener(this);
        getSMSCode.setOnClickListener(this);
    }

    private void initData() {
        // The code is requested on entry without a tap; phoneNum is the "mobile" extra as
        // received, with no format check here.
        RequestUtils.requestSMSCode(phoneNum);
        startTimeKeeping();
    }

    private void startTimeKeeping() {
        // 60000 ms in total with a tick every 1000 ms gives about one label update per second for
        // a minute.
        TimeCount time = new TimeCount(60000, 1000);
        time.start();
        // Disabling at once blocks a second tap before the first tick; the button stays
        // unclickable until TimeCount.onFinish re-enables it, so taps cannot start overlapping
        // countdowns.
        getSMSCode.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_sms_code:
                RequestUtils.requestSMSCode(phoneNum);
                startTimeKeeping();
                break;
            case R.id.login:
                // Only emptiness is checked here; the length and format of the code are left to
                // the server.
                if (StringUtils.isEmpty(smsCode.getText().toString())) {
                    PromptUtils.showToast("请输入验证码", Toast.LENGTH_LONG);
                    return;
                }
                requestLogin(phoneNum, smsCode.getText().toString());
                break;
        }
    }

    /**
     * 请求登陆
     *
     * @param mobile  手机号
     * @param smsCode 验证码
     */
    private void requestLogin(String mobile, String smsCode) {
        //调用等待弹窗
        PromptUtils.showProgressDialog(Login2Activity.this, getString(R.string.logining));
        // Device identifier sent with the login: the stored "jpush_id" preference when that key
        // exists, otherwise the IMEI; contains() means a key stored with an empty value still wins
        // over the IMEI.
        String emdi;
        //判断有无jpushid，没有的话使用emdi号
        if (StorageUtils.getSharedPreferences().contains("jpush_id")) {
            emdi = StorageUtils.getSharedPreferences().getString("jpush_id", "");
        } else {
            emdi = EnvironmentUtils.Equipment.getIMEI();
        }
        PublicApi.requestLogin(mobile, smsCode, emdi).execute(new UserResult() {
            @Override
            public void onResponse(UserResult response, int id) {
                // Only code 200 counts as success; any other code dismisses the progress dialog
                // and shows the server's message.
                if (response.getCode() == 200) {
                    String mobile = response.getData().getInfo().getMobile();
                    String userName = response.getData().getInfo().getName();
                    String token = response.getData().getToken();
                    int uid = response.getData().getInfo().getUid();
                    //存储数据
                    StorageUtils.getSharedPreferences().edit().putString("mobile", mobile).commit();
                    StorageUtils.getSharedPreferences().edit().putString("user_name", userName).commit();
                    StorageUtils.getSharedPreferences().edit().putString("token", token).commit();
                    StorageUtils.getSharedPreferences().edit().putInt("uid", uid).commit();
                    ((BaseApplication) getApplication()).setToken(token);
                    ((BaseApplication) getApplication()).setUid(uid);
                    // The whole response is also kept as JSON under "user_result", the same Gson
                    // serialization that gotoHome hands to Login3Activity.
                    String userResult = new Gson().toJson(response);
                    StorageUtils.getSharedPreferences().edit().putString("user_result", userResult).commit();
                    //收集友盟统计
                    MobclickAgent.onProfileSignIn(mobile);
                    // The progress dialog stays up during this one-second delay; gotoHome
                    // dismisses it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoHome(response);
                        }
                    }, 1000);
                } else {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(response.getMsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        if (IssueKey.SMS_CODE.equals(issue)) {
            // SMS_CODE is the only key registered, so this label change is the only reaction; the
            // payload o is ignored.
            mobile.setText("短信验证码已发送至 " + phoneNum);
        }
    }

    /**
     * 判断是否第一次登陆跳转到相应界面
     *
     * @param response
     */
    private void gotoHome(UserResult response) {
        PromptUtils.dismissProgressDialog();
        // isFirst 0 sends a returning user straight to MainActivity; any other value is treated as
        // a new registration that must complete its profile in Login3Activity.
        if (response.getData().getIsFirst() == 0) {
            MobclickAgent.onEvent(Login2Activity.this,"login");
            Intent intent = new Intent(Login2Activity.this, MainActivity.class);
            intent.putExtra("receiver", receiver);
            startActivity(intent);
        } else {
            MobclickAgent.onEvent(Login2Activity.this,"register");
            // New users start with both the "is_notice" and "is_mude" flags set to true.
            StorageUtils.getSharedPreferences().edit().putBoolean("is_notice", true).commit();
            StorageUtils.getSharedPreferences().edit().putBoolean("is_mude", true).commit();
            Intent intent = new Intent(Login2Activity.this, Login3Activity.class);
            intent.putExtra("receiver", receiver);
            // The full login response travels as JSON in the "content" extra; Login3Activity
            // parses it back to get the token and prefilled profile.
            String content = new Gson().toJson(response);
            intent.putExtra("content", content);
            startActivity(intent);
        }
        // Finishing in both branches removes this screen from the back stack, so Back from the
        // next screen does not return to code entry.
        finish();
    }

    /**
     * Countdown that drives the resend button label; for example, a tick with 45500 ms left shows
     * "倒计时45s" because of integer division by 1000.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getSMSCode.setText(getString(R.string.again_get));
            getSMSCode.setClickable(true);
        }

        @Override
        public void onTick(long times) {
            // Reasserted on every tick so the button stays disabled for the whole countdown.
            getSMSCode.setClickable(false);
            getSMSCode.setText("倒计时" + times / 1000 + "s");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.login) + "2");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.login) + "2");
    }

}
