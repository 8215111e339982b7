/* Stand-in for RecyclerViewHeader (com.bartoszlipinski.recyclerviewheader2): a header laid over a RecyclerView that scrolls with it. */
package com.bartoszlipinski.recyclerviewheader2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Header placed over a RecyclerView in the same parent: once attached, the list reserves the
 * header's height above its first row and the header follows that row as the list scrolls.
 */
public class RecyclerViewHeader extends RelativeLayout {

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(final RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, parent.getChildLayoutPosition(view) == 0 ? getHeight() : 0, 0, 0);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                follow(parent);
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
    }

    /**
     * Moves the header to the space above row 0 (the list's top when it is empty), clipped to the
     * list; hides it while row 0 is scrolled out.
     */
    private void follow(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View first = layoutManager.findViewByPosition(0);
        if (first == null && layoutManager.getItemCount() > 0) {
            setVisibility(INVISIBLE);
            return;
        }
        int offset = first == null ? 0 : layoutManager.getDecoratedTop(first);
        setVisibility(VISIBLE);
        setTranslationY(recyclerView.getTop() + offset - getTop());
        setClipBounds(offset < 0 ? new Rect(0, -offset, getWidth(), getHeight()) : null);
    }
}
