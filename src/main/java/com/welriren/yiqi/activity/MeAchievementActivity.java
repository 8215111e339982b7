/*
 * Empty screen that takes all its behaviour from BaseActivity.
 */
package com.welriren.yiqi.activity;

import com.welriren.yiqi.ui.BaseActivity;

public class MeAchievementActivity extends BaseActivity {
}
