/*
 * Binds each activity entry to a row showing its image, title and display time. Rows are inflated
 * from adapter_act, and each ViewHolder looks up its views once. The base adapter passes each bind
 * the data item for that row. A null item leaves the row as it was inflated or last bound.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.model.ActivityedResult;
import com.welriren.yiqi.utils.DisplayUtils;
import com.welriren.yiqi.utils.GlideUtils;

/**
 * 功能：活动展示
 */
public class ActAdapter extends BaseRecyclerAdapter<ActivityedResult.Data.ActList> {

    /**
     * Used only to get the layout inflater for new rows.
     */
    private Context context;
    public ActAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_act,null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ActivityedResult.Data.ActList data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if(data!=null){
            // On each bind the image width is set to the screen width less 20 dp. For example, a
            // 1080 px screen with dp2px(20) returning 60 gives a width of 1020 px.
            ViewGroup.LayoutParams params = hd.actImage.getLayoutParams();
            params.width = DisplayUtils.getWidthPixels()-DisplayUtils.dp2px(20);
            hd.actImage.setLayoutParams(params);
            GlideUtils.loadImage(hd.actImage,data.getImage());
            hd.actTitle.setText(data.getTitle());
            hd.actTime.setText(data.getDisplayTime());
        }
    }

    /**
     * Holds the row's image, title and time views so each bind can reach them without looking them
     * up again.
     */
    public class ViewHolder extends BaseRecyclerAdapter.Holder {

        public ImageView actImage;
        public TextView actTitle;
        public TextView actTime;


        public ViewHolder(View itemView) {
            super(itemView);
            actImage = (ImageView) itemView.findViewById(R.id.act_image);
            actTitle = (TextView) itemView.findViewById(R.id.act_title);
            actTime = (TextView) itemView.findViewById(R.id.act_time);
        }
    }

}
