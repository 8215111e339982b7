/*
 * Callback that receives the changed data's key and its value, which the listener casts itself.
 */
package com.welriren.yiqi.control;

/**
 * Function: 某个数据改变， 通知观察者接口
 */

public interface OnDataChangeObserver {

    void onDataChanged(IssueKey issue, Object value);
}
