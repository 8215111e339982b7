/*
 * Declares one no-argument callback that requests loading more items.
 */
package com.welriren.yiqi.widget.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
