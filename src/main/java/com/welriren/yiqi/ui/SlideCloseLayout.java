package com.welriren.yiqi.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 滑动关闭容器：内容可向右拖走，拖过三分之一宽度松手（或 close()）即关闭并回调
 */
public class SlideCloseLayout extends FrameLayout {

    private static final int ANIM_DURATION = 250;

    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;
    private boolean closing;
    private boolean closed;
    private OnCloseListener onCloseListener;

    public SlideCloseLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.onCloseListener = listener;
    }

    /**
     * True while the closing animation runs.
     */
    public boolean isClosing() {
        return closing;
    }

    /**
     * True once the content has left the screen; the listener has then been called.
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Moves the content off to the right, animated or at once, then calls the listener. Does
     * nothing when already closing or closed.
     */
    public void close(boolean animate) {
        if (closing || closed) {
            return;
        }
        closing = true;
        if (animate) {
            animateTo(-getWidth());
        } else {
            scrollTo(-getWidth(), 0);
            onClosed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (closing || closed) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Taken over only for a rightward, mostly horizontal move.
                if (isSlideStart(ev)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closing || closed) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch; keep the gesture so a drag can follow.
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isSlideStart(ev)) {
                    dragging = true;
                }
                if (dragging) {
                    // A negative scroll moves the content right; it never goes left of its place.
                    scrollTo(-(int) Math.max(0, ev.getX() - downX), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (-getScrollX() > getWidth() / 3) {
                        close(true);
                    } else {
                        animateTo(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isSlideStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return dx > touchSlop && dx > Math.abs(dy);
    }

    private void animateTo(int scrollX) {
        ValueAnimator animator = ValueAnimator.ofInt(getScrollX(), scrollX);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (closing) {
                    onClosed();
                }
            }
        });
        animator.start();
    }

    private void onClosed() {
        closing = false;
        closed = true;
        if (onCloseListener != null) {
            onCloseListener.onClosed();
        }
    }

    public interface OnCloseListener {
        void onClosed();
    }
}
