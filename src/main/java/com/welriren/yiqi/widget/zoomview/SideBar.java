/*
 * Draws a vertical strip of 27 index entries, A to Z and "#", each in an equal share of the
 * height. While the strip is touched, the entry under the finger is drawn darker and bold. It is
 * reported to the callback only when it changes. Lifting or cancelling the touch clears the
 * highlight without a callback.
 */
package com.welriren.yiqi.widget.zoomview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z,# index strip; touching or dragging over a letter reports it.
 */
public class SideBar extends View {

    public interface ISideBarSelectCallBack {
        void onSelectStr(int index, String selectStr);
    }

    /**
     * Order matters: the index sent to the callback is the position in this array.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = Color.parseColor("#666666");

    private static final int SELECT_COLOR = Color.parseColor("#333333");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ISideBarSelectCallBack callBack;

    /** Letter under the finger, -1 when not touched. */
    private int selectIndex = -1;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal share of the height, e.g. 540 px gives 20 px per entry.
        float itemHeight = (float) getHeight() / LETTERS.length;
        // At most 12sp, smaller when the strip is short.
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        // With 20 px slots the text is at most 16 px, or 12sp if that is smaller.
        paint.setTextSize(Math.min(maxSize, itemHeight * 0.8f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selectIndex ? SELECT_COLOR : TEXT_COLOR);
            paint.setFakeBoldText(i == selectIndex);
            // Vertically centred in its slot.
            float y = itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            // Text is centred horizontally because the paint's alignment is CENTER and x is the
            // middle of the view.
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The finger's y maps to a slot: with a 540 px strip, y = 105 gives 105/540*27 =
                // 5.25, so index 5, "F".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // A drag above or below the strip gives a negative or too-large index; clamping
                // keeps it on "A" or "#".
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Moving within one slot reports nothing, so the callback fires once per entry
                // crossed.
                if (index != selectIndex) {
                    selectIndex = index;
                    if (callBack != null) {
                        callBack.onSelectStr(index, LETTERS[index]);
                    }
                    invalidate();
                }
                // Consuming DOWN is what makes the view receive the following MOVE events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The highlight is cleared without a callback, so listeners keep the last entry
                // reported.
                selectIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
