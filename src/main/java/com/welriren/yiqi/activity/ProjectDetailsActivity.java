/*
 * An activity that only calls the base onCreate and sets no layout or title.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welriren.yiqi.ui.BaseActivity;

/**
 * 项目详情
 */
public class ProjectDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
