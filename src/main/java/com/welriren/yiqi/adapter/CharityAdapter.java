/*
 * Binds charity projects to cards showing an image, participant count, distance target, remaining
 * time, title, name and a SinkingView progress ring. Progress is the finished amount divided by
 * the target, capped at 1. The isRun flag is shared by every row: setIsRun stores it and rebinds
 * all rows, and each bind passes it to that row's ring.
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
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.widget.zoomview.CenterImage;
import com.welriren.yiqi.widget.zoomview.SinkingView;

/**
 * 功能：公益项目
 */
public class CharityAdapter extends BaseRecyclerAdapter<HomeResult.Data.ListData> {


    private Context context;
    /**
     * Animation flag shared by every row's SinkingView. It stays false until setIsRun is called.
     */
    private boolean isRun = false;

    public CharityAdapter(Context context) {
        this.context = context;
    }

    public void setIsRun(boolean isRun){
        this.isRun = isRun;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_charity,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, HomeResult.Data.ListData data) {
        ViewHolder hd = (ViewHolder) viewHolder;
        if(data!=null){
            GlideUtils.loadImage(hd.projectImage,data.getImg());
            // The participant count gets 人 appended and the target gets km appended.
            hd.peopleNum.setText(data.getUserNum()+"人");
            hd.allDistance.setText(data.getTarget()+"km");
            hd.remainTime.setText(data.getDay());
            hd.projectInfo.setText(data.getTitle());
            hd.projectName.setText(data.getName());
            // A finished amount of zero or less is replaced by 0.01, so the ring always gets a
            // small positive fraction instead of zero or a negative value.
            float finishTarget = data.getFinishTarget()<=0?0.01f:data.getFinishTarget();
            // For example, 30 out of a target of 100 gives 0.3, and 150 out of 100 gives 1.5,
            // which the next line caps at 1. If the target is 0, the division gives Infinity,
            // which the cap also turns into 1.
            float pro = finishTarget/data.getTarget();
            float percentage  = (pro>=1)?1:pro;
            // These cards use text size 36, while the ongoing and finished project lists use 28.
            hd.progressCircleView.setTextSize(36);
            hd.progressCircleView.setPercent(percentage);
            hd.progressCircleView.setIsRun(isRun);
        }
    }

    public class ViewHolder extends BaseRecyclerAdapter.Holder {

        public CenterImage projectImage;
        public TextView peopleNum;
        public TextView allDistance;
        public TextView remainTime;
        public TextView projectInfo;
        public TextView projectName;
        public SinkingView progressCircleView;

        public ViewHolder(View itemView) {
            super(itemView);
            projectImage = (CenterImage) itemView.findViewById(R.id.home_item_image);
            peopleNum = (TextView) itemView.findViewById(R.id.home_item_people_num);
            allDistance = (TextView) itemView.findViewById(R.id.home_item_distance);
            remainTime = (TextView) itemView.findViewById(R.id.home_item_time);
            projectInfo = (TextView) itemView.findViewById(R.id.home_item_info);
            projectName = (TextView) itemView.findViewById(R.id.home_item_name);
            progressCircleView = (SinkingView) itemView.findViewById(R.id.home_item_percentage);
        }
    }

}
