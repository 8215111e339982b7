/*
 * Forwards each scroll position change of the ScrollView to every registered listener in the order
 * they were added. The ScrollView passes itself along as the source.
 */
package com.welriren.yiqi.widget.zoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that tells its listeners about every scroll change.
 */
public class NotifyingScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
    }

    /**
     * No remove method exists, and the same listener added twice is called twice per change.
     */
    private final List<OnScrollChangedListener> listeners = new ArrayList<>();

    public NotifyingScrollView(Context context) {
        super(context);
    }

    public NotifyingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so listeners see the view already at its new offset.
        super.onScrollChanged(l, t, oldl, oldt);
        // Listeners run on the UI thread inside the scroll, so slow work here delays scrolling.
        for (OnScrollChangedListener listener : listeners) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
