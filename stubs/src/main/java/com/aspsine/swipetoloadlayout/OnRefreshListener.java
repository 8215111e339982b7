/* Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout): a small pull-to-refresh / pull-to-load-more container. */
package com.aspsine.swipetoloadlayout;

/**
 * Told when a refresh starts.
 */
public interface OnRefreshListener {
    void onRefresh();
}
