/*
 * Contract for a load-more footer: four state callbacks, plus access to its view.
 */
package com.welriren.yiqi.widget.interfaces;

import android.view.View;

/*
 *
 * 上拉加载更多 interface
 */
public interface ILoadMoreFooter {

    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();
}
