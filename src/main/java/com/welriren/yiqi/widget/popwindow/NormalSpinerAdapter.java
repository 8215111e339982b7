/*
 * Makes AbstractSpinerAdapter hold String items, passing only the context through.
 */
package com.welriren.yiqi.widget.popwindow;

import android.content.Context;

/**
 * 普通的Adapter
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
