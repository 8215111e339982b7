/*
 * Offers three choices, A, B and C, plus cancel, in a layout, size and position that the caller
 * passes through to BaseDialog. Every click goes to onClick, which runs the matching optional
 * listener and then dismisses; cancel dismisses without calling any listener. setItemTextColor
 * highlights the option that matches a given ranking label.
 */
package com.welriren.yiqi.widget.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.welriren.yiqi.R;

public class MonthDialog extends BaseDialog implements View.OnClickListener {

    private TextView selectA;

    private TextView selectB;

    private TextView selectC;

    private TextView cancel;

    /**
     * There is no setter, so a click on a choice always dismisses the dialog.
     */
    private boolean autoDismiss = true;

    private View.OnClickListener selectAOnClicListener;

    private View.OnClickListener selectBOnClicListener;

    private View.OnClickListener selectCOnClicListener;

    private Context context;

    /**
     * The layout given by resId must contain all four option ids, because each view is
     * dereferenced right away by setOnClickListener.
     */
    public MonthDialog(Context context, int resId, int width, int height, int location) {
        super(context, resId, width, height, location);
        this.context = context;
        selectA    = (TextView)this.findViewById(R.id.dialog_select_a);
        selectB = (TextView)this.findViewById(R.id.dialog_select_b);
        cancel = (TextView)this.findViewById(R.id.dialog_select_cancel);
        selectC = (TextView)this.findViewById(R.id.dialog_select_c);
        selectA.setOnClickListener(this);
        selectB.setOnClickListener(this);
        selectC.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // The listener runs first and the dialog closes after it; for example, a tap on option B
        // calls selectBOnClicListener and then dismiss. Ids not listed fall to default and do
        // nothing.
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
            case R.id.dialog_select_c:
                if (selectCOnClicListener != null)
                    selectCOnClicListener.onClick(view);
                if (autoDismiss)
                    dismiss();
                break;
            default:
                break;
        }

    }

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
    public void setSelectCText(String text){
        if (selectC!=null){
            selectC.setText(text);
        }
    }

    public void setSelectCText(int resId){
        if (selectC!=null){
            selectC.setText(resId);
        }
    }

    /**
     * Compares text against the month, week and day ranking strings in that order and colors A, B
     * or C to match; any other text changes nothing. Colors are only ever set, never reset, so two
     * calls with different labels leave both options colored. text must not be null.
     */
    public void setItemTextColor(String text){
        if (text.equals(context.getString(R.string.ranking_month))){
            selectA.setTextColor(ContextCompat.getColor(context,R.color.main_round));
        }else if (text.equals(context.getString(R.string.ranking_week))){
            selectB.setTextColor(ContextCompat.getColor(context,R.color.main_round));
        }else if (text.equals(context.getString(R.string.ranking_day))){
            selectC.setTextColor(ContextCompat.getColor(context,R.color.main_round));
        }
    }

    /**
     * The setters only store listeners and onClick reads them at click time, so a listener can be
     * swapped while the dialog is showing.
     */
    public void setSelectAOnClickListener(View.OnClickListener listener){
        this.selectAOnClicListener = listener;
    }

    public void setSelectBOnClicListener(View.OnClickListener listener){
        this.selectBOnClicListener = listener;
    }

    public void setSelectCOnClicListener(View.OnClickListener listener){
        this.selectCOnClicListener = listener;
    }

}
