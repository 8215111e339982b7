/*
 * Connects an OnMoveAndSwipedListener to ItemTouchHelper. It allows dragging in all four
 * directions and swiping toward either horizontal edge. Each accepted drag step and each finished
 * swipe is passed to the listener as adapter positions.
 */
package com.welriren.yiqi.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.welriren.yiqi.widget.interfaces.OnMoveAndSwipedListener;

/*
 *处理RecycleView 拖动和滑动
 *
 *
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnMoveAndSwipedListener onMoveAndSwipedListener;

    public SimpleItemTouchHelperCallback(OnMoveAndSwipedListener mAdapter) {
        onMoveAndSwipedListener = mAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 拖曳处理
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // 滑动处理
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // A drag onto an item of another view type is refused, so the rows stay in place and the
        // listener is not called.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener's own boolean result is ignored, and every same-type move reports true to
        // the helper.
        onMoveAndSwipedListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {

        // The swipe direction is not passed on, so a swipe toward start or toward end both dismiss
        // the item at its current adapter position.
        onMoveAndSwipedListener.onItemDismiss(source.getAdapterPosition());
    }
}
