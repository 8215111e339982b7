package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.utils.VersionUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView appVersion, nowVersion, userQQGroup, checkUpdate;
    public VersionUtils versionUtils;
    private String version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.about);
        setContentView(R.layout.activity_about);
        // Created before the listeners are attached, because the check-update click calls it.
        versionUtils = new VersionUtils(this);
        initView();
        initListener();
        initData();
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        appVersion = (TextView) findViewById(R.id.about_app_version);
        userQQGroup = (TextView) findViewById(R.id.about_user_qq_group);
        nowVersion = (TextView) findViewById(R.id.about_now_version);
        checkUpdate = (TextView) findViewById(R.id.about_check_update);
    }

    private void initListener() {
        userQQGroup.setOnClickListener(this);
        checkUpdate.setOnClickListener(this);
    }

    private void initData() {
        // The same version string fills both the app-version and the current-version format
        // strings.
        version = VersionUtils.getVersion(this);
        appVersion.setText(String.format(getString(R.string.app_version), version));
        nowVersion.setText(String.format(getString(R.string.now_version), version));
        // The QQ group number is put into the user_qq_group format string.
        userQQGroup.setText(String.format(getString(R.string.user_qq_group), "123456789"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //检测版本更新
            case R.id.about_check_update:
                versionUtils.requestCheckVersion();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng pairs onPageStart with onPageEnd by name, so "关于" must match in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("关于");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("关于");
    }
}
