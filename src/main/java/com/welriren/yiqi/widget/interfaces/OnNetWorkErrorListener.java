/*
 * Declares one no-argument reload callback for retrying after an error.
 */
package com.welriren.yiqi.widget.interfaces;

public interface OnNetWorkErrorListener {
    void reload();
}
