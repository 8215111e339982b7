/*
 * Shows the entries of a HomeResult as RecyclerView rows inflated from recycler_home. setData
 * swaps the whole result and asks for a full rebind, and getItemCount reads the entry count from
 * that same result, so both always see the same object. Each bind loads two images with Glide,
 * fills the texts, turns the finish and target numbers into a progress percent, and builds three
 * styled count lines. The row click listener is passed on only if it was registered before the row
 * was bound.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welriren.yiqi.R;
import com.welriren.yiqi.model.HomeResult;

/**
 * 首页Adapter
 */

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called; while it is null the adapter reports zero rows.
     */
    private HomeResult result;
    /**
     * Used for inflating rows, for Glide requests and for resolving the format strings and text
     * styles.
     */
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;

    public HomeAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the data in one step and redraws every row; there is no per-item change
     * notification.
     */
    public void setData(HomeResult result) {
        this.result = result;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout parameters fit the
        // parent and RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_home, parent, false);
        return new ViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder hd = (ViewHolder) holder;
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time; the
                    // parent argument is always null.
                    onItemClickListener.onItemClick(null, v, hd.getLayoutPosition(), hd.getItemId());
                }
            });
        }
        // Rows are only filled when the list has entries; getItemCount returns that list's size,
        // so position stays within it.
        if (result != null && !result.getData().getListDatas().isEmpty()) {
            final HomeResult.Data.ListData data = result.getData().getListDatas().get(position);
            Glide.with(context)
                    .load(data.getImg())
                    .into(hd.homeItemImg);
            Glide.with(context)
                    .load(data.getLogo())
                    .into(hd.homeItemLog);
            hd.homeItemTitle.setText(data.getName());
            hd.homeItemName.setText(data.getTitle());
            float finishTarget = data.getFinishTarget();
            // A finish value of 0 is replaced by 0.01 before dividing; with a target of 100 that
            // gives 0.0001 × 100 = 0.01, which the int cast turns into 0.
            if (finishTarget == 0) {
                finishTarget = 0.01f;
            }
            // The fraction is scaled to a percent and cut toward zero by the cast: finish 30 of
            // target 120 gives 0.25, then 25.
            float pro = finishTarget / (float) data.getTarget();
            pro *= 100;
            hd.progressBar.setProgress((int) pro);

            SpannableString userNumText = new SpannableString(String.format(context.getString(R.string.people_num), data.getUserNum()));
            // The first four characters of the formatted text get HomeTextStyle1 and the rest
            // HomeTextStyle2, so the formatted string must be at least four characters long or
            // setSpan throws.
            userNumText.setSpan(new TextAppearanceSpan(context, R.style.HomeTextStyle1), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userNumText.setSpan(new TextAppearanceSpan(context, R.style.HomeTextStyle2), 4, userNumText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hd.homeItemPeopleNum.setText(userNumText, TextView.BufferType.SPANNABLE);

            SpannableString targetKmText = new SpannableString(String.format(context.getString(R.string.target_km), data.getTarget()));
            targetKmText.setSpan(new TextAppearanceSpan(context, R.style.HomeTextStyle1), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            targetKmText.setSpan(new TextAppearanceSpan(context, R.style.HomeTextStyle2), 4, targetKmText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hd.homeItemTargetKm.setText(targetKmText, TextView.BufferType.SPANNABLE);

            SpannableString surplusDayText = new SpannableString(String.format(context.getString(R.string.end_day), data.getDay()));
            // Same four-character split as the two lines above, but the remaining-days part uses
            // HomeTextStyle3.
            surplusDayText.setSpan(new TextAppearanceSpan(context, R.style.HomeTextStyle1), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            surplusDayText.setSpan(new TextAppearanceSpan(context, R.style.HomeTextStyle3), 4, surplusDayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hd.homeItemSurplusDay.setText(surplusDayText, TextView.BufferType.SPANNABLE);
        }
    }

    @Override
    public int getItemCount() {
        return result == null ? 0 : result.getData().getListDatas().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView homeItemImg;
        public ImageView homeItemLog;
        public TextView homeItemTitle;
        public TextView homeItemName;
        public TextView homeItemPeopleNum;
        public TextView homeItemTargetKm;
        public TextView homeItemSurplusDay;
        public ProgressBar progressBar;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            homeItemImg = (ImageView) itemView.findViewById(R.id.home_item_image);
            homeItemLog = (ImageView) itemView.findViewById(R.id.home_item_logo);
            homeItemTitle = (TextView) itemView.findViewById(R.id.home_item_title);
            homeItemName = (TextView) itemView.findViewById(R.id.home_item_name);
            homeItemPeopleNum = (TextView) itemView.findViewById(R.id.home_item_people_num);
            homeItemTargetKm = (TextView) itemView.findViewById(R.id.home_item_target_km);
            homeItemSurplusDay = (TextView) itemView.findViewById(R.id.home_item_surplus_day);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
        }
    }
}
