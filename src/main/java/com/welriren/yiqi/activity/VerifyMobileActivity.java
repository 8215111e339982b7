/*
 * Verifies the user's current phone number with an SMS code before moving on to MDMobileActivity.
 * The number and token come from the intent, and the number is shown read-only. Tapping the code
 * button sends a code and starts a 60-second countdown that keeps the button unclickable until it
 * ends. The next button checks that a code was typed, verifies it with the server and, on
 * BaseResult.OK, passes the token on and closes this screen.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

public class VerifyMobileActivity extends BaseActivity implements View.OnClickListener {
    private TextView verifyMobile;
    private EditText verifyMobileSMSCode;
    private TextView verifySMSCode;
    private String mobile;
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionSave("下一步");
        actionTitle.setText("验证旧手机");
        actionSave.setOnClickListener(this);
        setContentView(R.layout.activity_verify_mobile);
        token = getIntent().getStringExtra("token");
        mobile = getIntent().getStringExtra("mobile");
        initView();
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView(){
        verifyMobile = (TextView) findViewById(R.id.verify_mobile);
        verifyMobileSMSCode = (EditText) findViewById(R.id.verify_mobile_sms_code);
        verifySMSCode = (TextView) findViewById(R.id.verify_sms_code);

        verifyMobile.setText(mobile);
        verifySMSCode.setOnClickListener(this);
    }

    /**
     * Runs on each tap of the code button. It sends a new code, starts a 60 s countdown that ticks
     * every second, and blocks repeat taps until onFinish.
     */
    private void initData(){
        requestOldMobileCode();
        TimeCount time = new TimeCount(60000, 1000);
        time.start();
        verifySMSCode.setClickable(false);
    }

    private void requestOldMobileCode(){
        // The reply gets a plain BaseResult callback, so nothing on this screen reacts to success
        // or failure of the send.
        PublicApi.requestOldMobileCode(mobile, token, false).execute(new BaseResult());
    }

    private void requestVerifyMobile(){
        // Sends the trimmed code. Only BaseResult.OK moves on; any other reply leaves the screen
        // as it is.
        PublicApi.requestVerifyMobile(mobile, token, verifyMobileSMSCode.getText().toString().trim()).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if(response.getCode() == BaseResult.OK){
                    Intent intent = new Intent(VerifyMobileActivity.this, MDMobileActivity.class);
                    intent.putExtra("token", token);
                    startActivity(intent);
                    // Finishing means that going back from the next step does not return to this
                    // screen.
                    finish();
                }
            }
        });
    }

    /**
     * Counts down on the code button and makes it clickable again once the time is up.
     */
    class TimeCount extends CountDownTimer{
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            verifySMSCode.setText(getString(R.string.again_get));
            verifySMSCode.setClickable(true);
        }
        @Override
        public void onTick(long times) {
            verifySMSCode.setClickable(false);
            // Shows whole seconds left using integer division; for example 59990 ms left shows 59.
            verifySMSCode.setText("倒计时"+times / 1000 + "s");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_save:
                // Empty input shows a long toast and sends no request.
                if(StringUtils.isEmpty(verifyMobileSMSCode.getText().toString())){
                    PromptUtils.showToast("请填写短信验证码", Toast.LENGTH_LONG);
                }else {
                    requestVerifyMobile();
                }
                break;
            case R.id.verify_sms_code:
                initData();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Page tracking is paired with onPageEnd under the same name in onPause.
        MobclickAgent.onPageStart("验证老手机");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("验证老手机");
    }
}
