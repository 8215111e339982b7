/*
 * Binds each String to a row's text. When the string equals one of four string resources, it puts
 * the matching icon to the left of the text. BaseRecyclerAdapter calls onCreate to make rows and
 * onBind to fill them, and the holder keeps the text view lookup. A string that matches none of
 * the four gets no icon set here.
 */
package com.welriren.yiqi.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;

/*
 *下拉菜单 条目
 *
 *
 *
 */
public class SpinerPopAdapter extends BaseRecyclerAdapter<String> {

    /**
     * Used for inflation and for looking up strings and drawables.
     */
    private Context context;

    public SpinerPopAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_spiner_pop, null);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewholder, int RealPosition, String data) {
        // data must not be null, because equals is called on it.
        ViewHolder hd = (ViewHolder) viewholder;
        hd.textView.setText(data);
        // The comparison uses the resolved text of each resource, so it follows the strings of the
        // current locale.
        if (data.equals(context.getString(R.string.run_team_setting))){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.team_setting);
            // setCompoundDrawables only draws a drawable that has bounds, so the bounds are set to
            // its minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hd.textView.setCompoundDrawables(drawable,null,null,null);
        }else if (data.equals(context.getString(R.string.please_comein))){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.please_friend);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hd.textView.setCompoundDrawables(drawable,null,null,null);
        }else if (data.equals(context.getString(R.string.run_team_foot))){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.charity_foot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hd.textView.setCompoundDrawables(drawable,null,null,null);
        }else if (data.equals(context.getString(R.string.out_run_team))){
            Drawable drawable = context.getResources().getDrawable(R.mipmap.out_team);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hd.textView.setCompoundDrawables(drawable,null,null,null);
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter<String>.Holder {

        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // adapter_spiner_pop must contain a TextView with the id id_text.
            textView = (TextView) itemView.findViewById(R.id.id_text);
        }
    }
}
