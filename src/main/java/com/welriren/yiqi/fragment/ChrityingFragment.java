/*
 * Shows a paged list of ongoing items, filtered by a category picked in a horizontal title strip,
 * with pull-to-refresh and load-more. On activity creation it reads the token from MainActivity,
 * subscribes to UNDERWAY_TITLE notifications, builds both lists, loads the categories and fetches
 * page 1 for the first category. Every load goes through initData. A reply either replaces the
 * rows (page 1) or appends them, and it may be cached under "home_underway". mPage and classify
 * are shared state: onRefresh resets mPage to 1, onLoadMore increments it before requesting, a
 * failed later page decrements it, and a category change updates classify and then refreshes.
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
import com.welriren.yiqi.adapter.CharityTitleAdapter;
import com.welriren.yiqi.adapter.CharityingAdapter;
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
 * 类描述：进行中界面
 */
public class ChrityingFragment extends Fragment implements OnRefreshListener,
        OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener, OnDataChangeObserver {

    /**
     * Session token read once in onActivityCreated and sent with every request; it is not re-read
     * after that.
     */
    private String mToken;
    private View underwayView;

    private CharityingAdapter adapter;
    private CharityTitleAdapter titleAdapter;
    /**
     * Categories from the cached "home_data" entry or from MainActivity. onDataChanged declares a
     * local of the same name, so it does not change this field.
     */
    private List<HomeResult.Data.Classify> classifyList;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private RecyclerView horizontalRecycler;
    /**
     * Page number of the most recent request, starting at 1.
     */
    private int mPage = 1;
    private int mLimit = 20;
    /**
     * Id of the selected category; initData sends an empty string when it is null or empty.
     */
    private String classify;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept so initView can look up its children later.
        underwayView = inflater.inflate(R.layout.fragment_charitying, null);
        return underwayView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the static MainActivity.instance, so that must be set before this fragment's
        // activity is created.
        mToken = MainActivity.instance.getToken();
        // Registered here and removed in onDestroy; onDataChanged handles this key.
        DataChangeNotification.getInstance().addObserver(IssueKey.UNDERWAY_TITLE, this);

        // Order matters: initView creates titleAdapter and adapter, which initListener and
        // initTitleData then use.
        initView();
        initListener();
        initTitleData();
    }

    /**
     * 初始化布局文件
     */
    private void initView() {

        swipeToLoadLayout = (SwipeToLoadLayout) underwayView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        horizontalRecycler = (RecyclerView) underwayView.findViewById(R.id.horizontal_recycler);
        // Horizontal layout so the category titles scroll sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(linearLayoutManager);
        horizontalRecycler.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 1,
                ContextCompat.getColor(getActivity(), R.color.home_divider)));
        titleAdapter = new CharityTitleAdapter(getActivity());
        horizontalRecycler.setAdapter(titleAdapter);

        // SwipeToLoadLayout finds its scrolling content by the swipe_target id.
        recyclerView = (RecyclerView) underwayView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 15,
                ContextCompat.getColor(getActivity(), R.color.white)));
        adapter = new CharityingAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void initListener() {
        titleAdapter.setOnItemClickListener(this);
    }

    private void initTitleData() {

        // The cache is read only with storage permission. "home_data" is preferred, and
        // MainActivity's list is the fallback.
        if(PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            HomeResult homeResult = CacheUtils.getObjectCache().get("home_data", null);
            if (homeResult != null) {
                classifyList = homeResult.getData().getClassifies();
            } else {
                classifyList = MainActivity.instance.getClassifyList();
            }
        } else {
            classifyList = MainActivity.instance.getClassifyList();
        }

        // With no categories, classify stays null and the request sends an empty category.
        if(classifyList != null && !classifyList.isEmpty()){
            titleAdapter.setDatas(classifyList);
            classify = classifyList.get(0).getId();
        }
        // Page 1 is requested even when no categories were found; mPage is already 1 at this
        // point.
        initData(mToken, String.valueOf(1), String.valueOf(mLimit), MainActivity.instance.getCity(), classify);
    }

    private void initData(String token, final String page, String limit, String city, String classify) {
        // Page and limit travel as strings with a fixed "2" argument; an empty city or category is
        // sent as "".
        PublicApi.requestHomePage(token, page , limit, "2", StringUtils.isEmpty(city) ? "" : city,
                StringUtils.isEmpty(classify) ? "" : classify).execute(new HomeResult() {
            @Override
            public void onResponse(HomeResult response, int id) {
                // A reply after the main screen has closed has nothing left to show.
                if(getActivity() == null) return;
                // The spinner is stopped before the code is checked, so it ends on any reply. For
                // example, page "3" gives p = 3, and only the load-more footer stops.
                stopRefreshLoad(Integer.valueOf(page));
                // Codes other than 200, 4003 and 4004 only stop the spinner.
                if(response.getCode() == 200) {
                    // Page "1" replaces the rows; page "2" and later append to them.
                    if(Integer.valueOf(page) > 1) {
                        adapter.addDatas(response.getData().getListDatas());
                    } else {
                        adapter.setDatas(response.getData().getListDatas());
                    }

                    // The title strip is filled from the reply only when no category list was
                    // found at startup.
                    if(classifyList == null) {
                        titleAdapter.setDatas(response.getData().getClassifies());
                    }
                    if(PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Written only with storage permission. getResultSetData reads this entry
                        // back when a page-1 request fails or returns 4004.
                        CacheUtils.getObjectCache().add("home_underway", response);
                    }
                } else if(response.getCode() == 4003){

                    // 4003 is treated as an expired login: a toast, a logout, then MainActivity is
                    // closed.
                    PromptUtils.showToast("登陆失效， 请重新登陆", Toast.LENGTH_LONG);

                    /** 退出登陆 */
                    LoginUtils.logout(getActivity());
                    MainActivity.instance.finish();

                } else if(response.getCode() == 4004) {
                    // For page 1 this shows the cached list; for a later page it steps mPage back.
                    getResultSetData(Integer.valueOf(page));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if(getActivity() == null) return;
                // On failure the spinner is stopped and, for page 1, any cached list is shown.
                stopRefreshLoad(Integer.valueOf(page));
                getResultSetData(Integer.valueOf(page));
            }
        });
    }

    /**
     * A page above 1 came from the load-more footer; page 1 came from the refresh header.
     */
    private void stopRefreshLoad(int p) {
        if(p > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    private void getResultSetData(int p) {
        // A failed load-more keeps the rows shown and steps mPage back, so the next one asks again.
        if(p > 1) {
            mPage--;
        } else if(PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if(CacheUtils.getObjectCache().contain("home_underway")) {
                HomeResult homeResult = CacheUtils.getObjectCache().get("home_underway", null);
                adapter.setDatas(homeResult.getData().getListDatas());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with setIsRun(false) in onPause, so the adapter's flag follows whether this page
        // is in the foreground.
        adapter.setIsRun(true);
        // Every resume reloads page 1 of the current category.
        onRefresh();
        MobclickAgent.onPageStart("进行中");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume started.
        adapter.setIsRun(false);
        MobclickAgent.onPageEnd("进行中");
    }

    @Override
    public void onDestroy() {
        // Unregisters so notifications no longer reach a destroyed fragment.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: with mPage at 1, it becomes 2 before the call, so "2" is requested.
        initData(mToken, String.valueOf(++ mPage), String.valueOf(mLimit), MainActivity.instance.getCity(), classify);
    }

    @Override
    public void onRefresh() {
        // Resetting here lets the next load-more ask for page 2.
        mPage = 1;
        initData(mToken, String.valueOf(mPage), String.valueOf(mLimit), MainActivity.instance.getCity(), classify);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if(IssueKey.UNDERWAY_TITLE.equals(key)) {
            // Unchecked cast; the sender must pass a list of Classify. An empty or null list keeps
            // the old category, but the list is still refreshed.
            List<HomeResult.Data.Classify> classifyList = (List<HomeResult.Data.Classify>) value;
            if(classifyList != null && !classifyList.isEmpty()){
                titleAdapter.setDatas(classifyList);
                titleAdapter.setSelect(0);
                classify = classifyList.get(0).getId();
            }
            onRefresh();
        }
    }

    /**
     * Called by HomeFragment when this tab is shown. It only moves the highlight to the first
     * title; classify and the loaded rows stay as they are.
     */
    public void setTitleAdapterNotify() {
        if(titleAdapter != null) {
            titleAdapter.setSelect(0);
        }
    }

    @Override
    public void onItemClick(int position, Object object) {
        // A null item leaves the category unchanged but still refreshes. The highlight moves after
        // the request has started.
        HomeResult.Data.Classify classify = (HomeResult.Data.Classify) object;
        if(classify != null) {
            this.classify = classify.getId();
        }
        onRefresh();
        titleAdapter.setSelect(position);

    }
}
