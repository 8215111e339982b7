/*
 * Declares one no-argument callback that signals a refresh request.
 */
package com.welriren.yiqi.widget.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
