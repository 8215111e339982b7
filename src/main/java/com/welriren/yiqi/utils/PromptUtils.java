/*
 * Shows toasts through the application context and keeps one static loading dialog. The dialog is
 * tied to the context it was built with. showProgressDialog reuses it for the same context and
 * rebuilds it for another. dismissProgressDialog hides it and forgets both fields, so the next
 * show starts fresh.
 */
package com.welriren.yiqi.utils;

import android.content.Context;
import android.widget.Toast;

import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.widget.dialog.LoadingDialog;

/**
 * App-wide toasts and one shared loading dialog.
 */
public class PromptUtils {

    /**
     * Only one loading dialog exists app-wide; it is null whenever none has been shown since the
     * last dismiss.
     */
    private static LoadingDialog loadingDialog;

    /** The context the shared dialog was made with; a different one gets a new dialog. */
    private static Context dialogContext;

    public static void showToast(String msg, int duration) {
        // The application context lets a toast be shown from code that holds no activity.
        Toast.makeText(BaseApplication.getInstance(), msg, duration).show();
    }

    public static void showToast(int resId, int duration) {
        Toast.makeText(BaseApplication.getInstance(), resId, duration).show();
    }

    /** 显示加载框，text 为空时保留布局里的文字 */
    public static void showProgressDialog(Context context, String text) {
        // Contexts are compared by identity, so a call from a second activity builds a new dialog
        // on that activity's window.
        if (loadingDialog == null || dialogContext != context) {
            // The old dialog is closed first so it is not left showing on the previous window.
            dismissProgressDialog();
            loadingDialog = new LoadingDialog(context);
            dialogContext = context;
        }
        // Applied on every call, including reuse, so a second show with new text updates the open
        // dialog.
        loadingDialog.setLoadingText(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public static void showProgressDialog(Context context, int resId) {
        showProgressDialog(context, context.getString(resId));
    }

    /** 关闭加载框 */
    public static void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when nothing was showing, so a stale dialog is never reused.
        loadingDialog = null;
        dialogContext = null;
    }
}
