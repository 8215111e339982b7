/*
 * Callback for a click on a list item, given its view and position.
 */
package com.welriren.yiqi.widget.interfaces;

import android.view.View;

/*
 *RecycleAdapter item点击事件
 *
 *
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
