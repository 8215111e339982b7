/*
 * Dialog showing a circular image, a message and one confirm button. The button runs an optional
 * listener and then closes the dialog. The image comes from a URL or from raw bytes and is loaded
 * through GlideUtils.loadCircleImg.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.utils.GlideUtils;

public class RunDialog extends BaseDialog {

    private View.OnClickListener onClickListener;

    private ImageView imageView;

    private TextView message;

    private TextView confirm;

    private Context context;

    public RunDialog(Context context) {
        super(context, R.layout.dialog_run);
        this.context = context;
        imageView = (ImageView)findViewById(R.id.dialog_run_image);
        message = (TextView)findViewById(R.id.dialog_run_message);
        confirm = (TextView)findViewById(R.id.dialog_run_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, and the dialog is dismissed even when no
                // listener is set.
                if (onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
            }
        });
    }

    /**
     * Both overloads load into the same ImageView.
     */
    public void setImageView(String imgUrl){
        GlideUtils.loadCircleImg(imageView , imgUrl);
    }

    public void setImageView(byte[] bytes){
        GlideUtils.loadCircleImg(imageView , bytes);
    }


    public void setMessage(String msg){
        message.setText(msg);
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }


}
