/*
 * Shows the home list of projects in a pull-to-refresh RecyclerView, fetches it page by page
 * through PublicApi, and opens a WebActivity for a tapped row. The page field is shared by the
 * swipe callbacks and the request callback. Refresh resets it to 1, load-more increments it, and a
 * failed later page rolls it back. Page 1 replaces homeResult and later pages are merged into it.
 * When storage permission is held, the result is also cached under "home_data", and failures and
 * code 4004 fall back to that cache.
 */
package com.welriren.yiqi.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.adapter.HomeAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.CacheUtils;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.ResultUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public class MainFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    private View           homeView;
    private RecyclerView   recyclerView;
    private HomeAdapter    homeRecycler;
    /**
     * Rows of every page loaded so far, or the cached copy. onItemClick indexes into it by adapter
     * position, so it must hold what the adapter was last given.
     */
    private HomeResult     homeResult;
    private String         mToken;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Last page requested, counted from 1. size is the number of rows per page and is also used to
     * decide whether more rows remain.
     */
    private int            page = 1;
    private int            size = 20;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        homeView = inflater.inflate(R.layout.fragment_main, null);
        return homeView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The token is read once per activity creation, and every later request reuses mToken.
        mToken = ((BaseApplication) getActivity().getApplication()).getToken();
        initView();
        initData();
    }

    private void initView() {
        // SwipeToLoadLayout drives its pull gestures through the child with id swipe_target, so
        // the list must carry that id.
        recyclerView = (RecyclerView) homeView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        homeRecycler = new HomeAdapter(getActivity());
        homeRecycler.setOnItemClickListener(this);
        recyclerView.setAdapter(homeRecycler);
        swipeToLoadLayout = (SwipeToLoadLayout) homeView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void initData() {
        // The first request asks for page 1 with 20 rows, taken from the field defaults.
        requestHomePage(mToken, String.valueOf(page), String.valueOf(size));
    }

    /**
     * page is a final String because the anonymous callback reads it later. It names the page of
     * this request, while MainFragment.this.page may already have moved on.
     */
    private void requestHomePage(String token, final String page, String count) {
        PublicApi.requestHomePage(token, page, count, "", "", "")
                 .execute(new HomeResult() {
                     @Override
                     public void onError(Call call, Exception e, int id) {
                         // The spinner matching the request is stopped first, and a failed later
                         // page is asked for again by the next load-more. Cached data is shown
                         // only if permission is held and the key exists; otherwise the list keeps
                         // its current contents.
                         stopRefreshLoad(Integer.valueOf(page));
                         if (Integer.valueOf(page) > 1) {
                             MainFragment.this.page = Integer.valueOf(page) - 1;
                         }
                         // 如果访问失败
                         if (PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                         CacheUtils.getObjectCache().contain("home_data")) {
                             homeResult = CacheUtils.getObjectCache().get("home_data", null);
                             homeRecycler.setData(homeResult);
                         }
                     }

                     @Override
                     public void onResponse(HomeResult response, int id) {
                         // Only code 200 updates the list and the load-more state. 4003 ends the
                         // session, 4004 falls back to the cache, and any other code changes
                         // nothing here.
                         if (response.getCode() == 200) {
                             if (Integer.valueOf(page) > 1) {
                                 // A later page is merged into the rows already held, so the
                                 // adapter gets the whole accumulated list each time.
                                 homeResult = ResultUtils.combineResult(homeResult, response);
                             } else {
                                 // Page 1 replaces everything, which is how a pull-to-refresh
                                 // drops rows loaded earlier.
                                 homeResult = response;
                             }
                             //缓存数据
                             if (PermissionsManager.checkPermission(getActivity(),
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                 CacheUtils.getObjectCache().add("home_data", homeResult);

                             homeRecycler.setData(homeResult);
                             stopRefreshLoad(Integer.valueOf(page));
                             // Load-more stops once loaded rows reach the server total, and a
                             // refresh below it turns it on again. For example, page 3 with size
                             // 20 gives 60, which is at least a cnt of 55, so it is disabled.
                             swipeToLoadLayout.setLoadMoreEnabled(Integer.valueOf(page) * size < homeResult.getData().getCnt());

                         } else if (response.getCode() == 4003) {
                            // Code 4003 is handled as an expired login: the user is told, logged
                            // out, and the hosting activity is finished.
                            PromptUtils.showToast("登陆失效， 请重新登陆", Toast.LENGTH_LONG);
                            LoginUtils.logout(getActivity());
                            getActivity().finish();
                         } else if (response.getCode() == 4004) {
                             // 使用缓存数据
                             if (PermissionsManager.checkPermission(getActivity(),
                                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                 if (CacheUtils.getObjectCache().contain("home_data")) {
                                     homeResult = CacheUtils.getObjectCache().get("home_data", null);
                                     homeRecycler.setData(homeResult);
                                 }
                             }
                         }

                     }
                 });
    }

    /**
     * A page above 1 came from load-more, so the footer spinner is stopped. Page 1 came from
     * start-up or refresh, so the header spinner is stopped.
     */
    private void stopRefreshLoad(int page) {
        if (page > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }

    }


    @Override
    public void onLoadMore() {
        // The counter is incremented before the request so the callback sees a page above 1.
        // onError sets it back if that page fails.
        page++;
        requestHomePage(mToken, String.valueOf(page), String.valueOf(size));
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The literal "1" matches the field reset just above, so the callback treats this request
        // as a full replacement.
        requestHomePage(mToken, "1", String.valueOf(size));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent webIntent = new Intent(getActivity(), WebActivity.class);
        // position indexes homeResult's list directly, which relies on the adapter showing rows in
        // the same order.
        webIntent.putExtra("cid", homeResult.getData().getListDatas().get(position).getId());
        webIntent.putExtra("title", "项目详情");
        webIntent.putExtra("content", homeResult.getData()
                                                .getListDatas()
                                                .get(position)
                                                .getName());
        webIntent.putExtra("web_url", homeResult.getData()
                                                .getListDatas()
                                                .get(position)
                                                .getUrl());
        startActivity(webIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so Umeng analytics records this
        // page's visible time.
        MobclickAgent.onPageStart("Home主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Home主页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
