package com.welriren.yiqi.widget.waveview;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Drives a HeaderWaveView: sets its colours and keeps its waves moving between start() and cancel().
 */
public class HeaderWaveHelper {

    /** Time for the waves to move one wave length, ms. */
    private static final long DURATION = 2000;

    private final HeaderWaveView waveView;

    private ValueAnimator animator;

    /**
     * @param view not used
     */
    public HeaderWaveHelper(HeaderWaveView waveView, int behindColor, int frontColor, View view) {
        this.waveView = waveView;
        waveView.setWaveColor(behindColor, frontColor);
        waveView.setAmplitudeRatio(0.05f);
    }

    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    waveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
                }
            });
        }
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
