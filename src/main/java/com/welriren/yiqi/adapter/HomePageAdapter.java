/*
 * Supplies ViewPager pages built from a list of home entries, each inflated from adapter_home.
 * instantiateItem fills a fresh page from the entry at its position, adds it to the container and
 * returns the view itself as the page key, which isViewFromObject matches by identity and
 * destroyItem removes. setData together with getItemPosition returning POSITION_NONE makes the
 * pager drop and rebuild its pages on a data change. Tapping a page logs an analytics event and
 * opens WebActivity with that entry's id, name and URL; no pager state is saved or restored.
 */
package com.welriren.yiqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.utils.DebugUtils;
import com.welriren.yiqi.utils.GlideUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.lineview.ScoreTextView;
import com.welriren.yiqi.widget.zoomview.CenterImage;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页pageAdapter
 *
 */

public class HomePageAdapter extends PagerAdapter {
    private Context context;
    /**
     * Null until setData; getCount treats null as zero pages.
     */
    private List<HomeResult.Data.ListData> list;

    public HomePageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HomeResult.Data.ListData> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is made again after setData, so pages already made show the new entries.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        DebugUtils.logtest("test page adapter", "run size" + position);
        // A new view is inflated for every page and none is reused, so flags set on it, such as
        // the center image, never carry over to another page.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_home, container, false);
        ViewHolder holder = new ViewHolder(itemView);
        // With no data a blank page is still added and returned, so the pager gets a key it can
        // later pass to destroyItem.
        if (list == null || list.isEmpty()) {
            container.addView(itemView, 0);
            return itemView;
        }
        GlideUtils.loadImage(holder.homeItemImg, list.get(position).getImg());
        // The score text is given the page count and this page's index.
        holder.homeItemScoreText.setData(getCount(), position);
        holder.homeItemName.setText(list.get(position).getName());
        holder.homeItemInfo.setText(list.get(position).getTitle());
        holder.homeItemDonateA.setText(list.get(position).getDonateWordsA());
        holder.homeItemDonateB.setText(list.get(position).getDonateWordsB());
        // When getIsRun is 0 the page shows a fixed 1 km with the per-km donation, donateNum
        // divided by donateKm; otherwise it shows the entry's own run distance and the total
        // donation.
        if (list.get(position).getIsRun() == 0) {
            holder.homeItemRunName.setText(R.string.each_run_km);
            holder.homeItemRunKm.setText("1");
            float donation = list.get(position).getDonateNum() / list.get(position).getDonateKm();
            holder.homeItemDonation.setText(Utils.omit2Float(donation));
        } else {
            holder.homeItemRunKm.setText(list.get(position).getRunKm());
            holder.homeItemDonation.setText(String.valueOf(list.get(position).getDonateNum()));
        }

        // Only these two day-status strings turn on the CenterImage center overlay; any other
        // value leaves the freshly inflated default.
        if (list.get(position).getDay().equals("正在执行") || list.get(position).getDay().equals("已过期")) {
            holder.homeItemImg.setCenterImgShow(true);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "goProjectDetailVC");
                Intent it = new Intent(context, WebActivity.class);
                // The entry is read from the list at click time, using the position captured when
                // the page was made.
                it.putExtra("cid", list.get(position).getId());
                it.putExtra("title", "项目详情");
                it.putExtra("content", list.get(position).getName());
                it.putExtra("web_url", list.get(position).getUrl());
                context.startActivity(it);
            }
        });
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation; restoreState
        // likewise ignores what it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public class ViewHolder {
        private CenterImage homeItemImg;
        private ScoreTextView homeItemScoreText;
        private TextView homeItemName;
        private TextView homeItemInfo;
        private TextView homeItemRunName;
        private TextView homeItemRunKm;
        private TextView homeItemDonation;
        private TextView homeItemDonateA;
        private TextView homeItemDonateB;

        public ViewHolder(View itemView) {
            homeItemImg = (CenterImage) itemView.findViewById(R.id.home_item_image);
            homeItemScoreText = (ScoreTextView) itemView.findViewById(R.id.home_item_score_text);
            homeItemName = (TextView) itemView.findViewById(R.id.home_item_name);
            homeItemInfo = (TextView) itemView.findViewById(R.id.home_item_info);
            homeItemRunName = (TextView) itemView.findViewById(R.id.home_item_run_name);
            homeItemRunKm = (TextView) itemView.findViewById(R.id.home_item_run_km);
            homeItemDonation = (TextView) itemView.findViewById(R.id.home_item_equeal_donation);
            homeItemDonateA = (TextView) itemView.findViewById(R.id.home_item_donate_a);
            homeItemDonateB = (TextView) itemView.findViewById(R.id.home_item_donate_b);
        }
    }
}
