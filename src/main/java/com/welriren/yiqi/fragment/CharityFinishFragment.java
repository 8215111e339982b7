/*
 * Shows the finished projects list, filtered by a row of category titles. On creation it reads the
 * token and city, subscribes to UNDERWAY_TITLE, builds both lists and loads the titles. The titles
 * come from the cached "home_data" result when storage may be written, otherwise from
 * MainActivity. It then requests page 1 for the first category. Title taps, UNDERWAY_TITLE
 * notifications and refresh all go back to page 1, while load-more moves forward a page.
 * Successful results are cached under "home_completed", and failures fall back to that cache
 * through getResultSetData.
 */
package com.welriren.yiqi.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.CharityFinishAdapter;
import com.welriren.yiqi.adapter.CharityTitleAdapter;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.CacheUtils;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.Call;

/**
 * Function: 已完成的Fragment
 */

public class CharityFinishFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener, OnRefreshListener, OnLoadMoreListener,
        OnDataChangeObserver {


    private View completedView;
    private RecyclerView recyclerView;
    private CharityFinishAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private String mToken;
    private String mCity;
    private RecyclerView horizontalRecycler;
    private CharityTitleAdapter titleAdapter;
    private List<HomeResult.Data.Classify> classifyList;
    /**
     * Id of the selected category, sent as the filter. It stays null while no titles are known and
     * is then sent as "".
     */
    private String classify;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        completedView = inflater.inflate(R.layout.fragment_charity_finish, null);
        return completedView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mToken = MainActivity.instance.getToken();
        // mCity is captured once and used by refresh and load-more. The first load and title
        // changes read MainActivity's city afresh instead.
        mCity = MainActivity.instance.getCity();

        // Subscribing here lets the featured tab's title list replace these categories and reload
        // page 1.
        DataChangeNotification.getInstance().addObserver(IssueKey.UNDERWAY_TITLE, this);

        initView();

        initTitleData();
    }

    private void initView() {

        swipeToLoadLayout = (SwipeToLoadLayout) completedView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        horizontalRecycler = (RecyclerView) completedView.findViewById(R.id.horizontal_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(linearLayoutManager);
        // The title row gets a size-1 divider in the home_divider colour, and the project list
        // below gets a size-15 white one.
        horizontalRecycler.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1,
                ContextCompat.getColor(getActivity(), R.color.home_divider)));
        titleAdapter = new CharityTitleAdapter(getActivity());
        titleAdapter.setOnItemClickListener(this);
        horizontalRecycler.setAdapter(titleAdapter);


        recyclerView = (RecyclerView) completedView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15,
                ContextCompat.getColor(getActivity(), R.color.white)));
        adapter = new CharityFinishAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void initTitleData() {
        // With storage permission but no "home_data" entry, classifyList stays null here. The
        // titles are then filled from the first response.
        if (PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (CacheUtils.getObjectCache().contain("home_data")) {
                HomeResult result = CacheUtils.getObjectCache().get("home_data", null);
                if (result != null) {
                    classifyList = result.getData().getClassifies();
                } else {
                    classifyList = MainActivity.instance.getClassifyList();
                }
            }
        } else {
            classifyList = MainActivity.instance.getClassifyList();
        }

        // Only a non-empty list selects its first title and uses that id. Otherwise classify keeps
        // its previous value.
        if (classifyList != null && !classifyList.isEmpty()) {
            titleAdapter.setDatas(classifyList);
            titleAdapter.setSelect(0);
            classify = classifyList.get(0).getId();
        }

        // The first request is always page 1, whatever mPage holds.
        initData(mToken, String.valueOf(1), String.valueOf(mLimit), MainActivity.instance.getCity(), classify);
    }

    private void initData(String token, final String page, final String size, String city, String classify) {
        // The fixed type argument "3" differs from the featured tab's "1". Null or empty city and
        // classify are sent as empty strings.
        PublicApi.requestHomePage(token, page, size, "3", StringUtils.isEmpty(city) ? "" : city, StringUtils.isEmpty(classify) ? "" : classify).execute(new HomeResult() {
            @Override
            public void onResponse(HomeResult response, int id) {
                // A reply after the main screen has closed has nothing left to show.
                if (getActivity() == null) return;
                // The spinner is stopped before the code is checked, so every reply ends it.
                stopRefreshLoad(Integer.valueOf(page));
                if (response.getCode() == 200) {
                    if (Integer.valueOf(page) > 1) {
                        adapter.addDatas(response.getData().getListDatas());
                    } else {
                        adapter.setDatas(response.getData().getListDatas());
                    }
                    // Titles are taken from the response only when none were found in the cache or
                    // MainActivity.
                    if (classifyList == null) {
                        titleAdapter.setDatas(response.getData().getClassifies());
                    }

                    if (PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Cached under its own key, separate from the featured tab's "home_data".
                        CacheUtils.getObjectCache().add("home_completed", response);
                    }

                } else if (response.getCode() == 4003) {
                    // Code 4003 shows a re-login toast, logs out and closes the main screen.
                    PromptUtils.showToast("登陆失效， 请重新登陆", Toast.LENGTH_LONG);
                    LoginUtils.logout(getActivity());
                    MainActivity.instance.finish();
                } else if (response.getCode() == 4004) {
                    // For this code on page 1, the last cached finished list is shown instead.
                    getResultSetData(Integer.valueOf(page));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) return;
                stopRefreshLoad(Integer.valueOf(page));

                // A network error takes the same fallback as code 4004.
                getResultSetData(Integer.valueOf(page));
            }
        });
    }

    private void stopRefreshLoad(int page) {
        if (page > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * A failed load-more keeps the rows shown and steps mPage back, so the next load-more asks for
     * the same page. Otherwise this does nothing without storage permission or when no
     * "home_completed" entry exists. When it does run, it replaces the whole list.
     */
    private void getResultSetData(int page) {
        // Example: load-more moved mPage from 1 to 2 and the request failed, so mPage returns to
        // 1.
        if (page > 1) {
            mPage--;
        } else if (PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            if (CacheUtils.getObjectCache().contain("home_completed")) {
                HomeResult homeResult = CacheUtils.getObjectCache().get("home_completed", null);
                adapter.setDatas(homeResult.getData().getListDatas());
            }
        }
    }

    /**
     * mPage holds the last page requested, and 20 rows are asked for per request.
     */
    private int mPage = 1;
    private int mLimit = 20;

    @Override
    public void onLoadMore() {
        // Pre-increment: from page 1 this sends "2".
        initData(mToken, String.valueOf(++mPage), String.valueOf(mLimit), mCity, classify);
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        initData(mToken, String.valueOf(mPage), String.valueOf(mLimit), mCity, classify);
    }

    @Override
    public void onDataChanged(IssueKey issue, Object value) {

        // Only UNDERWAY_TITLE is handled, and its value is taken as the new category list.
        if (IssueKey.UNDERWAY_TITLE.equals(issue)) {

            classifyList = (List<HomeResult.Data.Classify>) value;
            // A null or empty list keeps the previous filter, but page 1 is still reloaded below.
            if (classifyList != null && !classifyList.isEmpty()) {
                titleAdapter.setDatas(classifyList);
                titleAdapter.setSelect(0);
                classify = classifyList.get(0).getId();
            }
            // Reset so the next load-more asks for page 2.
            mPage = 1;
            initData(mToken, String.valueOf(1), String.valueOf(mLimit), MainActivity.instance.getCity(), classify);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is flagged as running while the page is visible, and the flag is cleared in
        // onPause.
        adapter.setIsRun(true);
        MobclickAgent.onPageStart("已完成");
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setIsRun(false);
        MobclickAgent.onPageEnd("已完成");
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops later title notifications from reaching this destroyed fragment.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /**
     * Moves the highlight back to the first title without reloading. Before initView has run this
     * does nothing.
     */
    public void setTitleAdapterNotify() {
        if (titleAdapter != null) {
            titleAdapter.setSelect(0);
        }
    }

    /**
     * 标题栏选中项改变
     */
    @Override
    public void onItemClick(int position, Object data) {
        // A null item keeps the previous filter but still reloads page 1.
        HomeResult.Data.Classify classify = (HomeResult.Data.Classify) data;

        if (classify != null) {
            this.classify = classify.getId();
        }
        mPage = 1;
        initData(mToken, String.valueOf(1), String.valueOf(mLimit), MainActivity.instance.getCity(), this.classify);

        // The highlight moves after the request has started, and the result arrives
        // asynchronously.
        titleAdapter.setSelect(position);
    }
}
