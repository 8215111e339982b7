/*
 * Keeps a ViewPager's drags from being taken by a scrolling parent. During each gesture it asks
 * its direct parent not to intercept, and it lifts that request when the finger goes up or the
 * gesture is cancelled.
 */
package com.welriren.yiqi.widget.zoomview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * ViewPager for use inside another scrolling parent: while touched, the parent may not take the drag.
 */
public class InsideViewPager extends ViewPager {

    public InsideViewPager(Context context) {
        super(context);
    }

    public InsideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = ev.getActionMasked();
            // Repeating the call on every event, not only DOWN, re-asserts it for each event of
            // the gesture. The flag is cleared on UP or CANCEL so the parent can scroll again for
            // later gestures.
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                    && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
