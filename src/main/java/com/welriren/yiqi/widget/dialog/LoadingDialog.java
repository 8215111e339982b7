/*
 * Loading dialog built from a fixed layout with a progress bar and an optional message. A rotation
 * animation is loaded up front and cancelled when the dialog closes.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.utils.StringUtils;

public class LoadingDialog extends BaseDialog {

    private ProgressBar progressBar;

    private Animation animation;

    public LoadingDialog(Context context) {
        super(context , R.layout.dialog_loading);
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        animation = AnimationUtils.loadAnimation(context , R.anim.rotate_up);

    }

    public void setLoadingText(String content){
        // Null or empty text leaves the layout's existing message unchanged.
        if (!StringUtils.isEmpty(content)){
            TextView contentText = (TextView)findViewById(R.id.content_text);
            contentText.setText(content);
        }
    }

    @Override
    public void dismiss() {
        // The animation is cancelled before the base dismiss runs.
        animation.cancel();
        super.dismiss();
    }


}
