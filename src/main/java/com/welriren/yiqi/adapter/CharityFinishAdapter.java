/*
 * Binds finished projects to cards with a rounded image, participant count, remaining time, name
 * and a SinkingView progress ring. Tapping a card opens WebActivity for that project. Progress is
 * the finished amount divided by the target, capped at 1. setIsRun stores one flag for all rows
 * and rebinds them so each ring receives it.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.widget.zoomview.SinkingView;

/**
 * 功能：已结束项目
 */
public class CharityFinishAdapter extends BaseRecyclerAdapter<HomeResult.Data.ListData> {

    private Context context;
    /**
     * Animation flag passed to every ring on bind. It starts as false.
     */
    private boolean isRun = false;
    public CharityFinishAdapter(Context context) {
        this.context = context;
    }

    public void setIsRun(boolean isRun){
        this.isRun = isRun;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.adapter_charity_finish,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final HomeResult.Data.ListData data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if(data!=null){
            // Loads the image with a corner radius of 8.
            GlideUtils.loadRoundImg(hd.projectImage,data.getImg(),8);
            hd.peopleNum.setText(data.getUserNum()+"人");
            hd.remainTime.setText(data.getDay());
            hd.projectName.setText(data.getName());
            // Only an exact 0 is replaced by 0.01. A negative finished amount passes through and
            // gives a negative fraction, which the cap below leaves unchanged.
            float finishTarget = data.getFinishTarget()==0?0.01f:data.getFinishTarget();
            float pro = finishTarget/data.getTarget();
            // Caps the fraction at 1. For example, 80 out of 40 gives 2, which becomes 1.
            float percentage  = (pro>=1)?1:pro;
            hd.progressCircleView.setTextSize(28);
            hd.progressCircleView.setPercent(percentage);
            hd.progressCircleView.setIsRun(isRun);
            // Each bind replaces the listener with a new one that captures this row's data item,
            // so a reused card opens the project it currently shows.
            hd.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WebActivity receives the project id, the fixed title 项目详情, the project name
                    // as content, the business name and the page URL as extras.
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("cid",data.getId());
                    intent.putExtra("title","项目详情");
                    intent.putExtra("content",data.getName());
                    intent.putExtra("business_name",data.getBusinessName());
                    intent.putExtra("web_url",data.getUrl());
                    context.startActivity(intent);
                }
            });
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter.Holder {

        public ImageView projectImage;
        public TextView peopleNum;
        public TextView remainTime;
        public TextView projectName;
        public TextView projectPercentage;
        public SinkingView progressCircleView;

        public ViewHolder(View itemView) {
            super(itemView);

            projectImage = (ImageView) itemView.findViewById(R.id.complete_image);
            peopleNum = (TextView) itemView.findViewById(R.id.complete_people_num);
            remainTime = (TextView) itemView.findViewById(R.id.complete_time);
            projectName = (TextView) itemView.findViewById(R.id.complete_name);
            progressCircleView = (SinkingView) itemView.findViewById(R.id.complete_percentage);
        }
    }

}
