/*
 * Contract for a pull-to-refresh header that reacts to drag deltas, release and completion,
 * reports its visible height and names four state codes.
 */
package com.welriren.yiqi.widget.interfaces;

import android.view.View;

public interface IRefreshHeader {
    void onMove(float delta, float sum);
    boolean onRelease();
    void refreshComplete();
    void onReset();
    void onPrepare();

    void onRefreshing();

    int getVisibleHeight();

    View getHeaderView();

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

}
