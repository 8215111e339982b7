/*
 * Update prompt that reuses StandardDialog's text and button ids and adds a progress bar, all from
 * its own layout. Cancel runs its listener and dismisses when autoDismiss is true. Confirm only
 * runs its listener and leaves the dialog open, so the progress bar can be shown and advanced
 * through setProgressBarVisibe and setProgress while the dialog stays up.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welriren.yiqi.R;

public class UpDataDialog extends BaseDialog implements View.OnClickListener {

    private TextView mainText;

    private TextView viceText;

    private TextView cancelText;

    private TextView confirmText;

    private boolean autoDismiss = true;

    private View.OnClickListener cancelListener;

    private View.OnClickListener confirmlListener;

    private ProgressBar progressBar;

    public UpDataDialog(Context context) {
        super(context, R.layout.dialog_updata);
        mainText = (TextView)findViewById(R.id.dialog_standard_main_text);
        viceText = (TextView)findViewById(R.id.dialog_standard_vice_text);
        cancelText = (TextView)findViewById(R.id.dialog_standard_cancel);
        confirmText = (TextView)findViewById(R.id.dialog_standard_confirm);
        // The text and button lookups reuse the dialog_standard ids, so dialog_updata must declare
        // those ids.
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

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

    /**
     * The value goes straight to ProgressBar.setProgress, which clamps it to the bar's range; with
     * the default max of 100, a value of 40 fills 40 percent.
     */
    public void setProgress(int pros){
        progressBar.setProgress(pros);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE.
     */
    public void setProgressBarVisibe(int visibe){
        progressBar.setVisibility(visibe);
    }

    public void setMainText(String mainText) {
        this.mainText.setText(mainText);
    }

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
     * Affects only the cancel button, because confirm never dismisses.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_standard_cancel:
                if (cancelListener != null)
                    cancelListener.onClick(view);
                if (autoDismiss)
                    dismiss();
                break;
            case R.id.dialog_standard_confirm:
                // There is no dismiss here, whatever autoDismiss holds, so the caller must close
                // the dialog after confirm.
                if (confirmlListener != null)
                    confirmlListener.onClick(view);
                break;
            default:
                break;
        }
    }
}
