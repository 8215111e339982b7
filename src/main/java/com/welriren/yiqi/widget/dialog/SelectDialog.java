/*
 * Two-choice dialog with a cancel button, built from a layout, width, height and location supplied
 * by the caller. onClick routes each button: a choice runs its listener if one is set and then
 * dismisses, while cancel only dismisses. Texts and listeners are set after construction.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welriren.yiqi.R;

public class SelectDialog extends BaseDialog implements View.OnClickListener {

    private TextView selectA;

    private TextView selectB;

    private TextView cancel;

    /**
     * There is no setter, so a click on a choice always dismisses the dialog.
     */
    private boolean autoDismiss = true;

    private View.OnClickListener selectAOnClicListener;

    private View.OnClickListener selectBOnClicListener;

    private Context context;

    /**
     * The layout must include dialog_select_a, dialog_select_b and dialog_select_cancel, since
     * each view is dereferenced right away.
     */
    public SelectDialog(Context context ,int resId ,int width ,int height ,int location) {
        super(context, resId ,width ,height ,location);
        selectA    = (TextView)this.findViewById(R.id.dialog_select_a);
        selectB = (TextView)this.findViewById(R.id.dialog_select_b);
        cancel = (TextView)this.findViewById(R.id.dialog_select_cancel);
        selectA.setOnClickListener(this);
        selectB.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Any other view id falls to default and does nothing.
        switch (view.getId()){
            case R.id.dialog_select_a:
                if (selectAOnClicListener != null)
                    selectAOnClicListener.onClick(view);
                if (autoDismiss)
                    dismiss();
                break;
            case R.id.dialog_select_b:
                if (selectBOnClicListener != null)
                    selectBOnClicListener.onClick(view);
                if (autoDismiss)
                    dismiss();
                break;
            case R.id.dialog_select_cancel:
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * The text setters write straight to the views, and the int overloads take a string resource
     * id.
     */
    public void setSelectAText(String text){
        if (selectA!=null){
            selectA.setText(text);
        }
    }

    public void setSelectAText(int resId){
        if (selectA!=null){
            selectA.setText(resId);
        }
    }

    public void setSelectBText(String text){
        if (selectB!=null){
            selectB.setText(text);
        }
    }

    public void setSelectBText(int resId){
        if (selectB!=null){
            selectB.setText(resId);
        }
    }

    public void setSelectAOnClickListener(View.OnClickListener listener){
        this.selectAOnClicListener = listener;
    }

    public void setSelectBOnClicListener(View.OnClickListener listener){
        this.selectBOnClicListener = listener;
    }



}
