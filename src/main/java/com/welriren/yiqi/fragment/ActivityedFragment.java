/*
 * Shows a paged list of activities fetched with the session token read from MainActivity.
 * Pull-to-refresh resets to page 1 and replaces the rows. Load-more raises the page and appends
 * rows. initData picks replace or append from the page number and always ends the matching spinner
 * through stopRefreshLoad. Tapping a row opens WebActivity with that row's URL, id and title and
 * the application's uid. Resume and pause mark the page's start and end for analytics.
 */
package com.welriren.yiqi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.adapter.ActAdapter;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.model.ActivityedResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * Function: 活动列表Fragment
 */

public class ActivityedFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener,
        BaseRecyclerAdapter.OnItemClickListener {

    private View actView;
    private RecyclerView recyclerView;
    private ActAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private String mToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        actView = inflater.inflate(R.layout.fragment_act, null);

        return actView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The token is read once here, and every later refresh and load-more reuses this copy.
        mToken = MainActivity.instance.getToken();

        // initView must run before initListener, because the adapter that initListener wires up is
        // created in initView.
        initView();

        initListener();

        // The first load asks for page "1" with 5 rows, so the response replaces the empty list.
        initData(mToken, String.valueOf(mPage), String.valueOf(mLimit));
    }

    /**
     * mPage holds the last page requested, and mLimit is the number of rows asked for per request.
     */
    private int mPage = 1;
    private int mLimit = 5;

    private void initView() {
        recyclerView = (RecyclerView) actView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // A transparent divider of size 12 leaves only a gap between cards.
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 12,
                ContextCompat.getColor(getActivity(), R.color.transparent)));
        adapter = new ActAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout = (SwipeToLoadLayout) actView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void initListener() {

        adapter.setOnItemClickListener(this);
    }

    private void initData(String token, final String page, final String size) {
        PublicApi.requestActivity(token, page, size).execute(new ActivityedResult() {
            @Override
            public void onResponse(ActivityedResult response, int id) {

                if (response.getCode() == 200) {
                    // The page string is parsed back here. After the first load, a load-more sends
                    // "2", which appends rows; page "1" replaces the whole list.
                    if (Integer.valueOf(page) > 1) {
                        adapter.addDatas(response.getData().getList());
                    } else {
                        adapter.setDatas(response.getData().getList());
                    }
                }

                // Runs for any response code, so a non-200 reply leaves the rows unchanged but
                // still ends the spinner.
                stopRefreshLoad(Integer.valueOf(page));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                stopRefreshLoad(Integer.valueOf(page));
            }
        });
    }

    private void stopRefreshLoad(int page) {
        // A page above 1 can only come from load-more, so that indicator is the one cleared; page
        // 1 clears pull-to-refresh.
        if (page > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so after the first load this asks for page 2.
        mPage++;
        initData(mToken, String.valueOf(mPage), String.valueOf(mLimit));
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next load-more ask for page 2 again.
        mPage = 1;
        initData(mToken, String.valueOf(mPage), String.valueOf(mLimit));
    }

    @Override
    public void onItemClick(int position, Object data) {

        // Rows of this adapter carry ActList items. A null row does nothing.
        ActivityedResult.Data.ActList list = (ActivityedResult.Data.ActList) data;
        if (list != null) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("web_url", list.getDetailUrl());
            intent.putExtra("cid", list.getId());
            // The uid comes from the application object, not from the row.
            intent.putExtra("uid", ((BaseApplication)getActivity().getApplication()).getUid());
            intent.putExtra("content", list.getTitle());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause.
        MobclickAgent.onPageStart("活动");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
