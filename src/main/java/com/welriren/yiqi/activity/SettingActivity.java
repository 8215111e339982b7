/*
 * Shows switches for push notifications and voice broadcast, plus an About entry. initData sets
 * both switches from shared preferences, and each tap writes the new checked state back under the
 * same key, so the stored flag and the switch stay in step. The push switch also resumes or stops
 * JPush, and the voice switch only records an analytics event. initView must run before initData,
 * since initData uses the switch fields it assigns.
 */
package com.welriren.yiqi.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.welriren.yiqi.R;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * @description: 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView settingAbout;
    private Switch settingNotice;         //开启消息通知开关
    private Switch settingVoiceBroadcast; //开启语音提醒选择开关

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.setting);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
        Utils.initSystemBar(this, R.color.system_title);
    }

    /**
     * @description: 初始化控件
     */
    private void initView() {
        settingAbout = (TextView) findViewById(R.id.setting_about);
        settingNotice = (Switch) findViewById(R.id.setting_notice);
        settingVoiceBroadcast = (Switch) findViewById(R.id.setting_voice_broadcast);

        // Click listeners fire only on user taps. setChecked in initData does not reach onClick,
        // so loading the stored values neither rewrites them nor touches push.
        settingNotice.setOnClickListener(this);
        settingVoiceBroadcast.setOnClickListener(this);
        settingAbout.setOnClickListener(this);
    }

    /**
     * @description: 初始化设置文件中收否包含消息通知等属性
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void initData() {
        // A missing key shows the switch on, as push and the run voice are on until switched off.
        boolean isNotice = StorageUtils.getSharedPreferences().getBoolean("is_notice", true);
        settingNotice.setChecked(isNotice);
        boolean isMude = StorageUtils.getSharedPreferences().getBoolean("is_mude", true);
        settingVoiceBroadcast.setChecked(isMude);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.setting_notice:
                // A Switch toggles before its click listener runs, so isChecked() is already the
                // new state. commit() writes synchronously before push is resumed or stopped.
                StorageUtils.getSharedPreferences().edit().putBoolean("is_notice", settingNotice.isChecked()).commit();
                if (settingNotice.isChecked()){
                    JPushInterface.resumePush(getApplicationContext());
                }else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                break;
            case R.id.setting_voice_broadcast:
                // Stores the voice flag under the key initData reads, where true means voice on,
                // matching its default.
                StorageUtils.getSharedPreferences().edit().putBoolean("is_mude", settingVoiceBroadcast.isChecked()).commit();
                if (settingVoiceBroadcast.isChecked()){
                    // Only logs an event. This activity changes no audio itself.
                    MobclickAgent.onEvent(this, "avplay_button");
                }else {
                    MobclickAgent.onEvent(this, "avpause_button");
                }
                break;
            case R.id.setting_about:
                // Opens the About page. No result is expected back.
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * @Description: 友盟应用时长统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Page name for analytics timing, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("设置");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("设置");
    }
}
