/*
 * Receives item moves as from and to positions, and dismissals by position.
 */
package com.welriren.yiqi.widget.interfaces;

/*
 *
 * recycleview 滑动 以及条目拖动监听
 *
 *
 */
public interface OnMoveAndSwipedListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
