/*
 * Draws a round progress gauge: a light disc, a darker region filled from the bottom up to a
 * height set by percent, and the rounded percentage as centred text. All drawing happens in
 * onDraw. It rebuilds the water outline as a sine curve sampled every 2 px across the diameter and
 * clips it to the circle. While isRun is set, it advances the phase and schedules the next redraw,
 * so the animation lasts only as long as frames keep being drawn. The setters store their value
 * and call invalidate; percent is drawn as given, without clamping.
 */
package com.welriren.yiqi.widget.zoomview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress: a circle filled with "water" up to the percent level, the percentage in its
 * centre; the water surface waves while running.
 */
public class SinkingView extends View {

    private static final int WATER_COLOR = Color.parseColor("#4FC3A1");

    private static final int BACKGROUND_COLOR = Color.parseColor("#E8F6F1");

    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /** Redraw interval of the wave animation, ms. */
    private static final long FRAME_DELAY = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path circlePath = new Path();

    private final Path wavePath = new Path();

    private float percent;

    private boolean isRun;

    /** Wave phase in radians, advanced each frame while running. */
    private float phase;

    public SinkingView(Context context) {
        super(context);
        init();
    }

    public SinkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Centre alignment makes drawText's x the horizontal middle of the text, which onDraw relies
     * on when it passes cx.
     */
    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(28);
    }

    /** 进度，0..1 */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    /** 百分比文字大小（px） */
    public void setTextSize(int size) {
        paint.setTextSize(size);
        invalidate();
    }

    /** true 时水面波动 */
    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side; e.g. a 200x120 view gives radius 60 centred at (100,
        // 60). The size is 0 before layout, hence the early return.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BACKGROUND_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);

        // Water: below a sine surface at the percent level, clipped to the circle.
        float level = cy + radius - 2 * radius * percent;
        // The surface is flat at 0 or 1, so an empty or full gauge shows no wave; otherwise the
        // wave height is 6% of the radius. Level example: radius 100 and cy 100 with percent 0.25
        // gives 100 + 100 - 50 = y 150.
        float amplitude = (percent > 0 && percent < 1) ? radius * 0.06f : 0;
        float left = cx - radius;
        float width = 2 * radius;
        wavePath.reset();
        // The outline starts at the bottom-left of the circle's bounding square, follows the wave,
        // drops to the bottom-right and closes; the clip then trims it to the disc.
        wavePath.moveTo(left, cy + radius);
        for (float x = 0; x <= width; x += 2) {
            double angle = 2 * Math.PI * x / width + phase;
            wavePath.lineTo(left + x, level + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(left + width, cy + radius);
        wavePath.close();

        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save/restore limit the clip to the water, so the text drawn afterwards is not clipped.
        canvas.save();
        canvas.clipPath(circlePath);
        paint.setColor(WATER_COLOR);
        canvas.drawPath(wavePath, paint);
        canvas.restore();

        paint.setColor(TEXT_COLOR);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifting the baseline by half of ascent + descent centres the glyphs vertically on cy;
        // percent 0.456 shows 46%.
        canvas.drawText(Math.round(percent * 100) + "%", cx, cy - (fm.ascent + fm.descent) / 2f, paint);

        if (isRun) {
            phase += 0.15f;
            // Wrapping keeps phase within one period so the float does not keep growing.
            if (phase > 2 * Math.PI) {
                phase -= 2 * Math.PI;
            }
            // Each drawn frame asks for the next one about 40 ms later; clearing isRun ends the
            // chain after the current frame.
            postInvalidateDelayed(FRAME_DELAY);
        }
    }
}
