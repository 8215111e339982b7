/*
 * Declares an empty activity that adds nothing to BaseActivity.
 */
package com.welriren.yiqi.activity;

import com.welriren.yiqi.ui.BaseActivity;

public class WelcomeActivity extends BaseActivity {

}
