package com.welriren.yiqi.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.welriren.yiqi.application.ActivityCollector;

/**
 * 无标题栏的 Activity 基类（布局自己画返回键），在 ActivityCollector 中登记
 */
public class BaseNotitleActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
