/*
 * Shows a single line of text that, when tapped, passes the tap to an optional listener set
 * through setOnClickListener and then closes the dialog.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welriren.yiqi.R;

public class LineDialog extends BaseDialog {

    private TextView lineText;

    private View.OnClickListener listener;

    public LineDialog(Context context) {
        super(context , R.layout.dialog_line);
        lineText = findViewById(R.id.line_text);
        lineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, and the dialog closes even when no listener is
                // set.
                if (listener != null)
                    listener.onClick(view);
                dismiss();
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.listener = onClickListener;
    }

    public void setLineText(String text){
        lineText.setText(text);
    }

    public void setLineText(int resTextId){
        lineText.setText(resTextId);
    }

}
