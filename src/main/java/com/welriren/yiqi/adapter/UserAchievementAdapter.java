/*
 * Shows a friend's achievements as a row of small round icons: setData hands in the list,
 * onCreateViewHolder builds each fixed-size ImageView in code, and onBindViewHolder loads the
 * item's image into it as a circle through GlideUtils.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welriren.yiqi.model.FriendsResult;
import com.welriren.yiqi.utils.GlideUtils;

import java.util.List;

/**
 * 好友成就图标列表：每项一个小圆形图标
 */
public class UserAchievementAdapter extends RecyclerView.Adapter<UserAchievementAdapter.ViewHolder> {

    /**
     * Sizes in dp, turned into pixels with the screen density each time a holder is made.
     */
    private static final int ICON_SIZE_DP = 20;
    private static final int ICON_MARGIN_DP = 4;

    private Context context;
    private List<FriendsResult.Data.MyFriends.AchievementList> list;

    public UserAchievementAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list itself, not a copy, and redraws every row.
     */
    public void setData(List<FriendsResult.Data.MyFriends.AchievementList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The icon view is built in code; there is no item layout for it.
        float density = context.getResources().getDisplayMetrics().density;
        // At a density of 3, 20 dp gives a 60 px square and the 4 dp right margin gives 12 px.
        int size = Math.round(ICON_SIZE_DP * density);
        ImageView imageView = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.rightMargin = Math.round(ICON_MARGIN_DP * density);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GlideUtils.loadCircleImg(holder.imageView, list.get(position).getImg());
    }

    @Override
    public int getItemCount() {
        // Zero until setData is first called, so the list starts empty rather than reading a null
        // list.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
        }
    }
}
