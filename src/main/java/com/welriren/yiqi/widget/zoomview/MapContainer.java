/*
 * Keeps a given ScrollView from stealing touches from the map this layout holds. A touch starting
 * anywhere in the layout locks the ScrollView until the gesture ends. Nothing happens until
 * setScrollView is called.
 */
package com.welriren.yiqi.widget.zoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * FrameLayout holding a map inside a ScrollView: while the map is touched the ScrollView does not scroll.
 */
public class MapContainer extends FrameLayout {

    /**
     * Null until setScrollView is called; while null the container behaves as a plain FrameLayout.
     */
    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            int action = ev.getActionMasked();
            // DOWN is the start of every gesture, so locking here covers the whole drag before the
            // ScrollView can claim it.
            if (action == MotionEvent.ACTION_DOWN) {
                scrollView.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Released on UP and CANCEL; without this the ScrollView would stay locked after
                // the map is let go.
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        // The container never intercepts for itself, so the map child still receives every event.
        return super.onInterceptTouchEvent(ev);
    }
}
