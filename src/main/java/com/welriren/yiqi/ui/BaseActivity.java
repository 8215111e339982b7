package com.welriren.yiqi.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.ActivityCollector;

/**
 * 带标题栏的 Activity 基类：系统 ActionBar 上放返回键、标题和右侧按钮
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The platform action bar; its custom view is view_action_bar. Subclasses hide and show it.
     */
    protected ActionBar actionBar;
    protected TextView actionTitle;
    /**
     * Right-hand button, GONE until setActionSave. Subclasses attach their own click listener.
     */
    protected TextView actionSave;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // Set up here, before the subclass's setContentView, because subclasses set the title and
        // the button right after super.onCreate. setContentView only replaces the content area,
        // so the bar survives it.
        initActionBar();
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setActionTitle(title);
        }
    }

    private void initActionBar() {
        actionBar = getActionBar();
        View barView = getLayoutInflater().inflate(R.layout.view_action_bar, null);
        // Only the custom view is shown: no app icon, no platform title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(barView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        actionTitle = (TextView) barView.findViewById(R.id.action_title);
        actionSave = (TextView) barView.findViewById(R.id.action_save);
        actionSave.setVisibility(View.GONE);
        barView.findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
    }

    public void setActionTitle(int resId) {
        actionTitle.setText(resId);
    }

    public void setActionTitle(String title) {
        actionTitle.setText(title);
    }

    /**
     * Sets the right-hand button's text and shows it.
     */
    public void setActionSave(int resId) {
        actionSave.setText(resId);
        actionSave.setVisibility(View.VISIBLE);
    }

    public void setActionSave(String text) {
        actionSave.setText(text);
        actionSave.setVisibility(View.VISIBLE);
    }

    /**
     * The title as shown now; subclasses use it as the Umeng page name.
     */
    public String getActionTitle() {
        return actionTitle.getText().toString();
    }

    /**
     * Called by the back arrow and the hardware back key. Subclasses override it (WebActivity
     * steps back through its page history first).
     */
    protected void onFinish() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onFinish();
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
