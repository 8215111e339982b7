/*
 * Draws the project category tabs as a strip of titles with one tab marked selected. The selected
 * index is kept in select. setSelect replaces it and rebinds every tab, and each bind marks the
 * tab whose RealPosition equals that index. Tab width depends on how many categories there are.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.utils.DisplayUtils;

/**
 * 功能：项目菜单
 */
public class CharityTitleAdapter extends BaseRecyclerAdapter<HomeResult.Data.Classify> {

    private Context context;
    /**
     * Index of the selected tab, compared against RealPosition. It is 0, selecting the first tab,
     * until setSelect is called.
     */
    private int select = 0;
    public CharityTitleAdapter(Context context) {
        this.context = context;
    }

    public void setSelect(int select){
        this.select = select;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_charity_title,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, HomeResult.Data.Classify data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if(data!=null){
            ViewGroup.LayoutParams params = hd.title.getLayoutParams();
            // With four or more tabs, each tab takes a quarter of the screen width; with fewer,
            // each takes a third. On a 1080 px screen that is 270 px or 360 px per tab.
            if(getItemCount()>=4){
                params.width = DisplayUtils.getWidthPixels()/4;
            }else{
                params.width = DisplayUtils.getWidthPixels()/3;
            }
            hd.title.setLayoutParams(params);
            hd.title.setText(data.getName());
            // Both branches are needed because a reused tab may still carry the selected state
            // from an earlier bind.
            if(select==RealPosition){
                hd.title.setSelected(true);
            }else{
                hd.title.setSelected(false);
            }
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter.Holder {
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);


        }
    }

}
