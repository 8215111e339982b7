/*
 * Draws a diagonal line with a large one-based position number at its upper left and a smaller
 * total count at its lower right, in one color resource and at fixed pixel coordinates. setData
 * stores the count and the zero-based position and triggers a redraw; before the first call both
 * are zero, so the view shows 1 and 0.
 */
package com.welriren.yiqi.widget.lineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.welriren.yiqi.R;

/*
 *带文字的线条View
 *
 *
 */
public class ScoreTextView extends View {

    /**
     * Kept so that each draw can resolve the color resource.
     */
    private Context context;
    /**
     * Zero-based index, drawn plus one.
     */
    private int posstion;
    private int size;

    public ScoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScoreTextView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // A new Paint is built on every draw, and each helper below builds its own.
        Paint paint=new Paint();
        paint.setColor(ContextCompat.getColor(context,R.color.new_home_text_color));
        paint.setStrokeWidth(3);
        // Runs from (25,75) at the lower left to (75,25) at the upper right, in raw pixels that do
        // not scale with density. It separates the position text from the count text.
        canvas.drawLine(25,75,75,25,paint);

        drawPos(canvas);
        drawSize(canvas);
    }

    //画位置
    private void drawPos(Canvas canvas) {
        Paint paint=new Paint();
        paint.setColor(ContextCompat.getColor(context,R.color.new_home_text_color));
        paint.setTextSize(50);
        // A posstion of 2 is drawn as 3, with its baseline at y 45 in the upper-left half.
        canvas.drawText(String.valueOf(posstion+1),20,45,paint);
    }

    //画总数
    private void drawSize(Canvas canvas) {
        Paint paint=new Paint();
        paint.setColor(ContextCompat.getColor(context,R.color.new_home_text_color));
        paint.setTextSize(30);
        canvas.drawText(String.valueOf(size),55,75,paint);
    }

    //设置数据并重绘
    public void setData(int size,int posstion){
        this.size=size;
        this.posstion=posstion;
        invalidate();
    }
}
