/*
 * Screen for changing the account's phone number. The user types the new number and asks for a
 * code, which starts a 60-second countdown on the code button, then confirms with the title-bar
 * save action labelled "完成". Saving checks the number with LoginUtils and that a code was typed,
 * then sends number, code and the "token" intent extra. On success the new number replaces
 * "mobile" in shared preferences, is broadcast as an MD_MOBILE event, and the screen closes.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改手机
 */
public class MDMobileActivity extends BaseActivity implements View.OnClickListener {
    //新手机号
    private EditText mdMobile;
    //新手机验证码
    private EditText mdMobileCode;
    //获取验证码
    private TextView mdMobileSMSCode;
    //身份验证
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The save action is configured before setContentView; actionSave and actionTitle come
        // from BaseActivity.
        setActionSave("完成");
        actionSave.setOnClickListener(this);
        actionTitle.setText("验证新手机");
        setContentView(R.layout.activity_md_mobile);
        // Token passed by the caller, needed by both the code request and the change request.
        token = getIntent().getStringExtra("token");
        initView();
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        mdMobile = (EditText) findViewById(R.id.md_mobile);
        mdMobileCode = (EditText) findViewById(R.id.md_mobile_code);
        mdMobileSMSCode = (TextView) findViewById(R.id.md_mobile_sms_code);
        mdMobileSMSCode.setOnClickListener(this);
    }

    /**
     * 修改手机请求
     */
    private void requestMDMobile() {
        // The number is trimmed here and in every other use, while the code is sent as typed.
        PublicApi.requestMDMobile(mdMobile.getText().toString().trim(),
                token,
                mdMobileCode.getText().toString())
                .execute(new BaseResult() {
                    @Override
                    public void onResponse(BaseResult response, int id) {
                        if (response.getCode() == BaseResult.OK) {
                            //修改成功改手机号本地存储
                            StorageUtils.getSharedPreferences().edit().putString("mobile", mdMobile.getText().toString().trim()).commit();
                            //通知界面更新手机号
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MD_MOBILE, mdMobile.getText().toString().trim());
                            //关闭此界面
                            finish();
                        } else {
                            PromptUtils.showToast(response.getMsg(), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    private void requestSendCode() {
        // The code goes to the new number; the response is passed to a plain BaseResult with no
        // handling added here, so this screen shows nothing about the outcome.
        PublicApi.requestOldMobileCode(mdMobile.getText().toString().trim(), token, true).execute(new BaseResult());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_save:
                // The number is validated only on save; requesting a code does no check.
                if (!LoginUtils.checkPhoneNum(mdMobile.getText().toString().trim())) {
                    PromptUtils.showToast("请输入正确的电话号码", Toast.LENGTH_LONG);
                    return;
                }
                if (StringUtils.isEmpty(mdMobileCode.getText().toString())) {
                    PromptUtils.showToast("请输入验证码", Toast.LENGTH_LONG);
                    return;
                }
                requestMDMobile();
                break;
            case R.id.md_mobile_sms_code:
                // The countdown starts whatever the outcome of the request, and the button stays
                // unclickable until onFinish.
                requestSendCode();
                TimeCount time = new TimeCount(60000, 1000);
                time.start();
                mdMobileSMSCode.setClickable(false);
                break;
        }
    }

    /**
     * Countdown for the code button; for example, 30200 ms left reads "倒计时30s" by integer division
     * by 1000.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mdMobileSMSCode.setText(getString(R.string.again_get));
            mdMobileSMSCode.setClickable(true);
        }

        @Override
        public void onTick(long times) {
            mdMobileSMSCode.setClickable(false);
            mdMobileSMSCode.setText("倒计时" + times / 1000 + "s");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("修改手机");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("修改手机");
    }

}
