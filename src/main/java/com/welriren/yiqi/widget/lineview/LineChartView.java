package com.welriren.yiqi.widget.lineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.welriren.yiqi.model.RunRecordResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed chart of one run: the RunGraph speeds as a line across the view over a base axis line.
 */
public class LineChartView extends View {

    private static final int LINE_COLOR = Color.parseColor("#4FC3A1");

    private static final int AXIS_COLOR = Color.parseColor("#CCCCCC");

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    private final List<Float> speeds = new ArrayList<>();

    public LineChartView(Context context) {
        super(context);
        init();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(LINE_COLOR);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setColor(AXIS_COLOR);
        axisPaint.setStrokeWidth(density);
    }

    /**
     * 设置速度数据并重绘。Only the speeds are drawn; the run summary (data) is not.
     */
    public void setValue(List<RunRecordResult.Data.RunGraph> graph, RunRecordResult.Data.RunData data) {
        speeds.clear();
        if (graph != null) {
            for (RunRecordResult.Data.RunGraph point : graph) {
                speeds.add(point.getSpeed());
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A small inset keeps the stroke inside the view.
        float inset = linePaint.getStrokeWidth();
        float left = getPaddingLeft() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float top = getPaddingTop() + inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        if (right <= left || bottom <= top) {
            return;
        }

        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        if (speeds.isEmpty()) {
            return;
        }

        // The y scale runs from 0 at the axis to the highest speed at the top.
        float max = 0;
        for (float speed : speeds) {
            max = Math.max(max, speed);
        }
        float yScale = max > 0 ? (bottom - top) / max : 0;
        float step = speeds.size() > 1 ? (right - left) / (speeds.size() - 1) : 0;

        path.reset();
        for (int i = 0; i < speeds.size(); i++) {
            float x = left + step * i;
            float y = bottom - Math.max(0, speeds.get(i)) * yScale;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (speeds.size() == 1) {
            // A single point is drawn as a flat line across the chart.
            path.lineTo(right, bottom - Math.max(0, speeds.get(0)) * yScale);
        }
        canvas.drawPath(path, linePaint);
    }
}
