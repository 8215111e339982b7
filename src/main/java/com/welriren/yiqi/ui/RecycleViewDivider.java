package com.welriren.yiqi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：在相邻条目之间画一条给定粗细和颜色的线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerHeight;
    private final Paint mPaint;

    /**
     * Callers pass LinearLayoutManager.HORIZONTAL and VERTICAL for the same kind of list, so the
     * divider follows the list's own LinearLayoutManager orientation; orientation is used only when
     * the layout manager is not a LinearLayoutManager.
     *
     * @param dividerHeight thickness in pixels
     * @param dividerColor  color value (not a resource id)
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // No divider after the last item.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (isVertical(parent)) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int offsetX = Math.round(child.getTranslationX());
            int offsetY = Math.round(child.getTranslationY());
            if (vertical) {
                // Spans the list's padded width, just below the child.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                int top = child.getBottom() + params.bottomMargin + offsetY;
                c.drawRect(left, top, right, top + mDividerHeight, mPaint);
            } else {
                // Spans the list's padded height, just right of the child.
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getRight() + params.rightMargin + offsetX;
                c.drawRect(left, top, left + mDividerHeight, bottom, mPaint);
            }
        }
    }

    /**
     * True when items are stacked top to bottom, so the divider is a horizontal line.
     */
    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL;
        }
        // Without a LinearLayoutManager, HORIZONTAL means a horizontal line, i.e. a vertical list.
        return mOrientation != LinearLayoutManager.VERTICAL;
    }
}
