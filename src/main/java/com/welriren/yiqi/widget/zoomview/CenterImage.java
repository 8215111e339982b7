package com.welriren.yiqi.widget.zoomview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw a round stamp in its centre over the image (project in progress/expired).
 */
public class CenterImage extends ImageView {

    private boolean centerImgShow;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CenterImage(Context context) {
        super(context);
        init();
    }

    public CenterImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillPaint.setColor(Color.argb(0x66, 0, 0, 0));
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    /** true 时在图片中央画圆形印章 */
    public void setCenterImgShow(boolean show) {
        centerImgShow = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerImgShow) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The stamp is a quarter of the shorter side in radius, with a white ring inside its edge.
            float radius = Math.min(getWidth(), getHeight()) / 4f;
            float ring = radius / 12f;
            ringPaint.setStrokeWidth(ring);
            canvas.drawCircle(cx, cy, radius, fillPaint);
            canvas.drawCircle(cx, cy, radius - ring * 1.5f, ringPaint);
        }
    }
}
