package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登陆手机号输入界面
 */
public class Login1Activity extends BaseNotitleActivity implements View.OnClickListener {
    //手机号输入框
    private EditText mobile;
    //下一步
    private TextView next;
    // Push payload from EntryAcctivity; passed on unchanged to Login2Activity.
    private String receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_a);
        receiver = getIntent().getStringExtra("receiver");
        initView();
        Utils.initSystemBar(this, R.color.transparent);
    }

    private void initView() {
        mobile = (EditText) findViewById(R.id.login_mobile);
        next = (TextView) findViewById(R.id.login_next);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_next:
                // The number is checked trimmed, as on the change-mobile screen.
                String phoneNum = mobile.getText().toString().trim();
                if (!LoginUtils.checkPhoneNum(phoneNum)) {
                    PromptUtils.showToast(R.string.phone_error, Toast.LENGTH_LONG);
                    return;
                }
                // Login2Activity requests the SMS code for this number as soon as it opens.
                Intent intent = new Intent(Login1Activity.this, Login2Activity.class);
                intent.putExtra("mobile", phoneNum);
                intent.putExtra("receiver", receiver);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart(getString(R.string.login) + "1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.login) + "1");
    }
}
