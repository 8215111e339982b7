/* Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): a small pull-to-refresh / pull-to-load-more container. */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Container around one scrolling child (the target). Pulling down while the target is at its top
 * starts a refresh; pulling up while it is at its bottom starts a load-more. Draws no indicator.
 */
public class SwipeToLoadLayout extends FrameLayout {

    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final int touchSlop;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;

    private float downY;
    private int drag = NONE;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * true starts a refresh (the listener is called once); false ends it.
     */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * true starts a load-more (the listener is called once); false ends it.
     */
    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        if (start && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                drag = dragOf(ev.getY() - downY);
                return drag != NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                drag = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                drag = dragOf(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                if (drag == PULL_DOWN) {
                    setRefreshing(true);
                } else if (drag == PULL_UP) {
                    setLoadingMore(true);
                }
                drag = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                drag = NONE;
                break;
        }
        return true;
    }

    /**
     * Which pull a vertical move of dy pixels is, given the target's scroll position and the state.
     */
    private int dragOf(float dy) {
        View target = getChildAt(0);
        if (target == null || refreshing || loadingMore) {
            return NONE;
        }
        if (dy > touchSlop && refreshEnabled && !target.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1)) {
            return PULL_UP;
        }
        return NONE;
    }
}
