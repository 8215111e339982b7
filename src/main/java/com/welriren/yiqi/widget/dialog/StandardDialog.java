/*
 * Confirm dialog with a main text, a secondary text, and cancel and confirm buttons, all taken
 * from a fixed layout. Getters expose the TextViews for styling that the setters don't cover. Each
 * button click runs its optional listener and then dismisses, unless setAutoDismiss(false) was
 * called, in which case closing is left to the listener.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welriren.yiqi.R;

public class StandardDialog extends BaseDialog implements View.OnClickListener {

    private TextView mainText;

    private TextView viceText;

    private TextView cancelText;

    private TextView confirmText;

    private boolean autoDismiss = true;

    private View.OnClickListener cancelListener;

    private View.OnClickListener confirmlListener;

    public StandardDialog(Context context) {
        super(context, R.layout.dialog_standard);
        mainText = (TextView)findViewById(R.id.dialog_standard_main_text);
        viceText = (TextView)findViewById(R.id.dialog_standard_vice_text);
        cancelText = (TextView)findViewById(R.id.dialog_standard_cancel);
        confirmText = (TextView)findViewById(R.id.dialog_standard_confirm);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    /**
     * Returning the views lets callers change color, visibility or other properties that the
     * setters do not cover.
     */
    public TextView getMainText() {
        return mainText;
    }

    public TextView getViceText() {
        return viceText;
    }

    public TextView getCancelText() {
        return cancelText;
    }

    public TextView getConfirmText() {
        return confirmText;
    }

    public void setMainText(String mainText) {
        this.mainText.setText(mainText);
    }

    /**
     * The int overloads take a string resource id, which TextView.setText resolves.
     */
    public void setMainText(int mainText) {
        this.mainText.setText(mainText);
    }

    public void setViceText(String viceText) {
        this.viceText.setText(viceText);
    }

    public void setViceText(int viceText) {
        this.viceText.setText(viceText);
    }

    public void setCancelText(String cancelText) {
        this.cancelText.setText(cancelText);
    }

    public void setCancelText(int cancelText) {
        this.cancelText.setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        this.confirmText.setText(confirmText);
    }

    public void setConfirmText(int confirmText) {
        this.confirmText.setText(confirmText);
    }

    public void setCancelListener(View.OnClickListener listener){
        this.cancelListener = listener;
    }

    public void setConfirmlListener(View.OnClickListener listener){
        this.confirmlListener = listener;
    }

    /**
     * With false, both buttons only run their listeners and the dialog stays open.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onClick(View view) {
        // The listener runs first and dismiss follows; with autoDismiss true, a confirm tap calls
        // confirmlListener and then closes the dialog.
        switch (view.getId()){
            case R.id.dialog_standard_cancel:
                if (cancelListener != null)
                    cancelListener.onClick(view);
                if (autoDismiss)
                    dismiss();
                break;
            case R.id.dialog_standard_confirm:
                if (confirmlListener != null)
                    confirmlListener.onClick(view);
                if (autoDismiss)
                    dismiss();
                break;
                default:
                    break;
        }
    }
}
