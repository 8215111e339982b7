package com.welriren.yiqi.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.welriren.yiqi.R;

/**
 * 对话框基类：用 DialogStyle 主题显示给定布局，并按参数设置窗口大小和位置
 */
public class BaseDialog extends Dialog {

    /**
     * Content sized to wrap, in the middle of the screen.
     */
    public BaseDialog(Context context, int layoutResId) {
        this(context, layoutResId, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /**
     * @param width   window width in pixels, or MATCH_PARENT / WRAP_CONTENT
     * @param height  window height in pixels, or MATCH_PARENT / WRAP_CONTENT
     * @param gravity where the window sits, e.g. Gravity.BOTTOM
     */
    public BaseDialog(Context context, int layoutResId, int width, int height, int gravity) {
        super(context, R.style.DialogStyle);
        // Set here so subclasses can find their views right after super().
        setContentView(layoutResId);
        Window window = getWindow();
        window.setLayout(width, height);
        window.setGravity(gravity);
    }
}
