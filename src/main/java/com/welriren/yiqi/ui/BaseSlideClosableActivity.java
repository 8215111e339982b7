package com.welriren.yiqi.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可滑动关闭的 Activity 基类：内容放在 SlideCloseLayout 中，滑走（或 close()）后调用 onFinish()
 */
public class BaseSlideClosableActivity extends FragmentActivity {

    /**
     * Wraps whatever the subclass passes to setContentView. Exists from onCreate on.
     */
    protected SlideCloseLayout mSlideLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlideLayout = new SlideCloseLayout(this);
        mSlideLayout.setOnCloseListener(new SlideCloseLayout.OnCloseListener() {
            @Override
            public void onClosed() {
                onFinish();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        mSlideLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mSlideLayout, true);
        super.setContentView(mSlideLayout);
    }

    @Override
    public void setContentView(View view) {
        mSlideLayout.removeAllViews();
        mSlideLayout.addView(view);
        super.setContentView(mSlideLayout);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mSlideLayout.removeAllViews();
        mSlideLayout.addView(view, params);
        super.setContentView(mSlideLayout);
    }

    /**
     * Called when the slide (or close()) has finished. Subclasses override it; by default the
     * activity just finishes.
     */
    protected void onFinish() {
        finish();
    }
}
