package com.welriren.yiqi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.RunHistoryAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.model.RunHistoryResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.zoomview.ListViewForScrollView;
import com.welriren.yiqi.widget.zoomview.NotifyingScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;

/**
 *  跑步历史
 */
public class RunHistoryActivity extends FragmentActivity implements View.OnClickListener,
        NotifyingScrollView.OnScrollChangedListener, OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    private RelativeLayout runHistorebar;// 真正的bar
    private ImageButton runHistoreBack;  // 真正的返回箭头

    private RelativeLayout runHistorebarA;// 替身的bar
    private ImageButton runHistoreBackA;  // 替身的返回箭头

    private TextView runHistoryTitle;
    private ImageView runHistoryImage;

    private NotifyingScrollView runHistoryScroll;

    private TextView runhistoryCumTime;    //累积时间
    private TextView runhistoryAveSpeed;   //平均速度
    private TextView runhistoryRunCount; //跑步次数

    private SwipeToLoadLayout swipeToLoadLayout;

    private ListViewForScrollView listView;
    private RunHistoryAdapter adapter;
    private String mToken;
    /**
     * The user id from the application, sent as a string both to the history request and to the
     * detail screen.
     */
    private int Uid;
    /**
     * The last page requested. onLoadMore raises it before requesting, a failed later page lowers
     * it again, and refresh resets it to 1.
     */
    private int Page = 1;
    /**
     * Rows per page, also used to detect the end of the list.
     */
    private int Limit = 20;
    /**
     * Holds every loaded page in order. It stays null until a first page arrives, and item clicks
     * are ignored until then.
     */
    private List<RunHistoryResult.Data.Run> run;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_runhistory);
        mToken = ((BaseApplication) getApplication()).getToken();
        Uid = ((BaseApplication) getApplication()).getUid();

        initView();
        initListener();

        // Page 1 fills both the header totals and the list.
        initData(String.valueOf(Page));

        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);

        runHistorebar = (RelativeLayout) findViewById(R.id.runhistory_bar);
        runHistoreBack = (ImageButton) findViewById(R.id.runhistory_back);

        runHistorebarA = (RelativeLayout) findViewById(R.id.runhistory_bar_a);
        runHistoreBackA = (ImageButton) findViewById(R.id.runhistory_back_a);

        runHistoryTitle = (TextView) findViewById(R.id.runhistory_title);
        runHistoryImage = (ImageView) findViewById(R.id.runhistory_image);

        runHistoryScroll = (NotifyingScrollView) findViewById(R.id.swipe_target);

        runhistoryCumTime = (TextView) findViewById(R.id.runhistory_cumulative_time);
        runhistoryAveSpeed = (TextView) findViewById(R.id.runhistory_average_speed);
        runhistoryRunCount = (TextView) findViewById(R.id.runhistory_run_count);

        listView = (ListViewForScrollView) findViewById(R.id.list_view);
        adapter = new RunHistoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setFocusable(false);

    }

    private void initListener() {
        runHistoreBack.setOnClickListener(this);
        runHistoreBackA.setOnClickListener(this);
        runHistoryScroll.addOnScrollChangedListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initData(final String page) {
        PublicApi.requestRunHistory(mToken, String.valueOf(Uid), page, String.valueOf(Limit)).execute(new RunHistoryResult() {
            @Override
            public void onResponse(RunHistoryResult response, int id) {
                super.onResponse(response, id);
                // Any other code is sent through onError, so spinner handling and page rollback
                // live in one place.
                if (response.getCode() == 200) {
                    // Later pages are appended. Page 1, or a later page while no list has
                    // arrived yet, replaces the list and refills the header statistics.
                    if (Integer.valueOf(page) > 1 && run != null) {
                        run.addAll(response.getData().getRun());
                    } else {
                            setData(response);
                            run = response.getData().getRun();
                    }
                    adapter.setData(run);

                    // The page number decides which spinner is stopped.
                    stopRefreshLoad(Integer.valueOf(page));

                    // When every row has been fetched, load-more is turned off; for example, page
                    // 3 with 20 rows per page covers 60, which is at least a count of 55.
                    if (Integer.valueOf(page) * Limit >= response.getData().getCount()) {
                        swipeToLoadLayout.setLoadMoreEnabled(false);
                    }
                    adapter.setData(run);
                } else {
                    onError(null, null, id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // The spinner stops, and a failed later page is asked for again on the next
                // load-more.
                stopRefreshLoad(Integer.valueOf(page));
                if (Integer.valueOf(page) > 1) {
                    Page--;
                }
            }

        });
    }

    /**
     * Each formatted line gets the small style on its first four characters and the big style from
     * index 4 to the end, so each formatted string must be at least four characters long. A null
     * result leaves the header unchanged.
     */
    private void setData(RunHistoryResult result) {
        if (result != null) {
            RunHistoryResult.Data data = result.getData();

            SpannableString spanStr = new SpannableString(String.format(getString(R.string.cumulative_time), data.getUserTime()));
            spanStr.setSpan(new TextAppearanceSpan(this, R.style.RunHistoryTextSmall), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new TextAppearanceSpan(this, R.style.RunHistoryTextBig), 4, spanStr.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            runhistoryCumTime.setText(spanStr, TextView.BufferType.SPANNABLE);

            SpannableString spanStrSpeed = new SpannableString(String.format(getString(R.string.average_speed), data.getSpeed()));
            spanStrSpeed.setSpan(new TextAppearanceSpan(this, R.style.RunHistoryTextSmall), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStrSpeed.setSpan(new TextAppearanceSpan(this, R.style.RunHistoryTextBig), 4, spanStrSpeed.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            runhistoryAveSpeed.setText(spanStrSpeed, TextView.BufferType.SPANNABLE);

            SpannableString spanStrCount = new SpannableString(String.format(getString(R.string.run_count), data.getCount()));
            spanStrCount.setSpan(new TextAppearanceSpan(this, R.style.RunHistoryTextSmall), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStrCount.setSpan(new TextAppearanceSpan(this, R.style.RunHistoryTextBig), 4, spanStrCount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            runhistoryRunCount.setText(spanStrCount, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * 停止下拉刷新加载
     * @param page
     */
    private void stopRefreshLoad(int page) {
        // Pages after the first came from load-more, so that spinner is stopped; page 1 came from
        // a refresh or the first load.
        if(page > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.runhistory_back_a:
                finish();
                break;
            case R.id.runhistory_back:
                finish();
                break;
        }
    }

    @Override
    public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        if (t <= 0) {
            runHistorebar.setVisibility(View.GONE);
            runHistorebarA.setVisibility(View.VISIBLE);
            runHistorebar.setBackgroundColor(Color.argb(0, 0, 0, 0));
            runHistoryTitle.setTextColor(Color.WHITE);
        } else if (t > 0 && t <= 250) {

            runHistorebar.setVisibility(View.VISIBLE);
            runHistorebarA.setVisibility(View.GONE);
            // Opacity grows linearly with the offset; for example, t = 125 gives scale 0.5 and
            // alpha 127, applied to both the white bar and the white title.
            float scale = (float) t / 250;// 算出滑动距离比例
            float alpha = (255 * scale);
            runHistorebar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));//慢慢加深颜色是由alpha值决定的
            runHistoryTitle.setTextColor(Color.argb((int) alpha, 255, 255, 255));
        } else {
            // Past 250 pixels, the bar is opaque white, so the title switches to the regular text
            // color to stay readable.
            runHistorebar.setVisibility(View.VISIBLE);
            runHistorebarA.setVisibility(View.GONE);
            runHistorebar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            runHistoryTitle.setTextColor(ContextCompat.getColor(this, R.color.home_common_text));
        }
    }



    @Override
    public void onLoadMore() {
        // The page is raised before the request, so the request asks for the next page; onError
        // lowers it again if that page fails.
        Page++;
        initData(String.valueOf(Page));
    }

    @Override
    public void onRefresh() {
        // Page 1 replaces the list and the header rather than appending.
        Page = 1;
        initData(String.valueOf(1));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes `run`, the same list the adapter displays, so rows and entries line
        // up.
        if(run != null) {
            Intent intent = new Intent(this, RunInfoActivity.class);
            intent.putExtra("cid", run.get(position).getCid());
            intent.putExtra("rid", run.get(position).getRid());
            intent.putExtra("uid", String.valueOf(Uid));
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("跑步历史");

    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("跑步历史");

    }
}
