/*
 * Shows a horizontally paged banner with a row of dot indicators, one dot per list entry. refresh
 * rebuilds the dots and installs a new ImagePagerAdapter wrapped in InfinitePagerAdapter. The list
 * sets the page count and whether each image gets a click handler. A page-change listener
 * highlights the dot for the current page. A Handler on the constructing thread's looper advances
 * the pager every 5 seconds after onResume, until onStop cancels the pending tick. Syncing the
 * dots and advancing the pages only act with two or more entries.
 */
package com.welriren.yiqi.widget.mainview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.InfinitePagerAdapter;
import com.welriren.yiqi.utils.DisplayUtils;
import com.welriren.yiqi.widget.zoomview.InsideViewPager;

import java.util.List;

/*
 *banner栏
 *
 *
 *
 */
public class BannerView extends LinearLayout {

    private Context mContext;
    private View view;
    private InsideViewPager mBannerViewPager;
    /**
     * Computed once when the class loads: the screen height goes through px2dp and is then divided
     * by 5 with integer division. For example, 640 becomes 128. The result goes back through dp2px
     * when the pager and each image are sized.
     */
    private static final int BANNER_HEIGHT = DisplayUtils.px2dp(DisplayUtils.getHeightPixels()) / 5;
    private LinearLayout indicotorLayout;
    /**
     * One ImageView per entry, rebuilt on each refresh; the page-change listener indexes into it.
     */
    private ImageView[] indicotorsView = null;
    /**
     * The length of indicotorsView; it gates both auto-advance and dot syncing.
     */
    private int indicotors = 0;
    /**
     * Null until refresh runs.
     */
    private List<String> mList;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_banner, this, true);
        mBannerViewPager = (InsideViewPager) view.findViewById(R.id.inside_viewpager);
    }

    /**
     * bannerses must not be null, since indicotor reads its size. The dots are built before the
     * adapter is set because the listener added in inflaterAdapter indexes the new array.
     */
    public void refresh(List<String> bannerses) {
        this.mList = bannerses;
        indicotor();
        inflaterAdapter();
    }

    //  标注栏
    private static  final int INDICOTOR_DIATANCE = DisplayUtils.px2dp(15);
    private static  final int INDICOTOR_SIZE = DisplayUtils.px2dp(15);

    private void indicotor() {
        // The layout lookup is cached after the first refresh; later refreshes only clear its
        // children.
        if (indicotorLayout == null) {
            indicotorLayout = (LinearLayout) view.findViewById(R.id.indicator);
        }
        if (indicotorLayout != null) {
            indicotorLayout.removeAllViews();
        }
        // An empty list gives zero dots, and inflaterAdapter then adds no listener.
        indicotors = mList.size();
        indicotorsView = new ImageView[indicotors];
        for (int i = 0; i < indicotors; i++) {
            indicotorsView[i] = new ImageView(mContext);
            indicotorsView[i].setBackgroundResource(R.mipmap.indicator);
            // The first dot starts selected, matching oldPosition 0 in a new listener.
            if (i == 0) {
                indicotorsView[i].setBackgroundResource(R.mipmap.indicator_select);
            }
            // The dot is added before its params are read. addView gives it the LinearLayout's
            // default params, so the cast and the null check pass.
            indicotorLayout.addView(indicotorsView[i]);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicotorsView[i].getLayoutParams();
            params.setMargins(DisplayUtils.dp2px(INDICOTOR_DIATANCE), 0, 0, 0);
            params.height = DisplayUtils.dp2px(INDICOTOR_SIZE);
            params.width = DisplayUtils.dp2px(INDICOTOR_SIZE);
            indicotorsView[i].setLayoutParams(params);
        }
    }

    //  定义一个适配器加载pager
    private void inflaterAdapter() {

        // The pager's parent must accept RelativeLayout params, since these replace its existing
        // ones.
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(BANNER_HEIGHT));
        mBannerViewPager.setLayoutParams(linearParams);
        // Indicator syncing is only needed with two or more banners. The listener of an earlier
        // refresh goes first, as it indexes the old indicators.
        mBannerViewPager.clearOnPageChangeListeners();
        if (indicotors > 1) {
            mBannerViewPager.addOnPageChangeListener(new MyPageChangeListener());
        }
        // A new adapter pair on each refresh drops the pages that were built for the previous
        // list.
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(mContext);
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(imagePagerAdapter);
        mBannerViewPager.setAdapter(infinitePagerAdapter);

    }

    //  自定义的adapter
    private class ImagePagerAdapter extends PagerAdapter {
        private Context mContext;

        ImagePagerAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // There is always at least one page: a null or empty list gives 1, and 3 entries give
            // 3.
            return mList == null || mList.isEmpty() ? 1 : mList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = LayoutInflater.from(mContext).inflate(R.layout.view_banner_item, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);
            // The image's parent inside view_banner_item must accept LinearLayout params.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(BANNER_HEIGHT));
            imageView.setLayoutParams(linearParams);
            // With no list at all, the pager itself is hidden. An empty list keeps it visible but
            // adds no click listener. Here view is the container parameter, not the outer field.
            if (mList != null) {
                if (!mList.isEmpty()) {
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            } else {
                view.setVisibility(View.GONE);
            }
            // Index 0 puts the new page first among the container's children.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as its key.
            return view == object;
        }

        /**
         * No pager state is restored, and saveState below saves none.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * The dot currently highlighted; it starts at 0 to match the first dot selected in
         * indicotor.
         */
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int position) {
            // Folds pager positions onto dot indices. With 3 dots, position 7 becomes 1, and
            // positions below the dot count are used as they are.
            if (position >= indicotors) {
                position = position % indicotors;
            }
            // The old dot is cleared before the new one is set, so when both are the same dot it
            // ends up selected.
            indicotorsView[oldPosition].setBackgroundResource(R.mipmap.indicator);
            indicotorsView[position].setBackgroundResource(R.mipmap.indicator_select);
            oldPosition = position;
        }

    }

    /**
     * 定时轮播
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // With fewer than two entries, the tick only schedules the next one.
            if (indicotors > 1) {
                mBannerViewPager.setCurrentItem(mBannerViewPager.getCurrentItem() + 1);
            }
            // Removing pending ticks first merges the extra ticks that repeated onResume calls
            // queue into one.
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    };

    public void onResume() {
        // This does not clear earlier ticks; the first tick that runs merges them.
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    public void onStop() {
        // Each tick schedules the next, so removing the pending one stops the loop until onResume
        // runs again.
        mHandler.removeMessages(1);
    }
}
