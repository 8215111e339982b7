/*
 * Shows the featured projects list for the user's area. On creation it shows a progress dialog and
 * starts a one-shot location fix. The location callback, on success or failure, stores the area
 * code as the city, loads page 1 and shares the city with MainActivity. Each successful load
 * caches the result or hands its categories to MainActivity, then posts those categories under
 * UNDERWAY_TITLE for the finished tab. Errors and code 4004 on page 1 fall back to the cached
 * "home_data". After the first stop, every restart refreshes the list.
 */
package com.welriren.yiqi.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.CharityAdapter;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.CacheUtils;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * Function: 公益精选Fragment
 */

public class CharityFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener,
        BaseRecyclerAdapter.OnItemClickListener, AMapLocationListener {

    private View choicenessView;
    private RecyclerView recyclerView;
    private CharityAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;

    private String mToken;
    /**
     * Starts as "", so a failed location fix sends an empty city.
     */
    private String mCity = "";
    private int mPage = 1;
    private int mLimit = 20;
    /**
     * Stays true until the first onStop, so the first onStart doesn't load; the location callback
     * does that.
     */
    private boolean first = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        choicenessView = inflater.inflate(R.layout.list_recycler, null);

        return choicenessView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mToken = MainActivity.instance.getToken();

        initView();

        initLocation();
    }

    /**
     * Created in initLocation and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;

    private void initLocation() {
        PromptUtils.showProgressDialog(getActivity(), getString(R.string.loading));

        // 初始化定位
        mLocationClient = new AMapLocationClient(getActivity());
        // 设置定位回调监听
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix with a 20000 ms (20 s) network timeout; the result arrives in
        // onLocationChanged.
        mLocationOption.setOnceLocation(true);// 一次性定位
        mLocationOption.setHttpTimeOut(20000);
        mLocationClient.setLocationOption(mLocationOption);// 设置定位参数
        mLocationClient.startLocation();// 启动定位
    }

    private void initView() {
        recyclerView = (RecyclerView) choicenessView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        adapter = new CharityAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        swipeToLoadLayout = (SwipeToLoadLayout) choicenessView.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    private void initData(String token, final String page, final String size, final String city) {
        // The dialog is dismissed at the start of every request. The first request comes from the
        // location callback and closes the dialog opened in initLocation.
        PromptUtils.dismissProgressDialog();

        // Type "1" with no category filter, unlike the finished tab's "3".
        PublicApi.requestHomePage(token, page, size, "1", city, "").execute(new HomeResult() {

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

                    // With permission, the result is cached as "home_data", which
                    // CharityFinishFragment reads for its titles.
                    if (PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        CacheUtils.getObjectCache().add("home_data", response);
                    } else {
                        // Without permission, the categories are kept on MainActivity, the
                        // finished tab's other source.
                        MainActivity.instance.setHomeDataClassify(response.getData().getClassifies());
                    }

                    //通知观察者更改Title
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.UNDERWAY_TITLE,
                            response.getData().getClassifies());

                } else if (response.getCode() == 4003) {
                    // Code 4003 shows a re-login toast, logs out and closes the main screen.
                    PromptUtils.showToast("登陆失效， 请重新登陆", Toast.LENGTH_LONG);
                    LoginUtils.logout(getActivity());
                    MainActivity.instance.finish();
                } else if (response.getCode() == 4004) {
                    // For this code on page 1, the cached "home_data" list and its titles are shown
                    // instead.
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
     * The cached titles are re-posted as well, so the finished tab updates even when offline. A
     * failed load-more keeps the rows shown and steps mPage back, so the next one asks again.
     */
    private void getResultSetData(int page) {
        if (page > 1) {
            // Example: load-more raised mPage from 2 to 3 and failed, so mPage goes back to 2.
            mPage--;
        } else if (PermissionsManager.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (CacheUtils.getObjectCache().contain("home_data")) {
                HomeResult
                        result = CacheUtils.getObjectCache().get("home_data", null);
                adapter.setDatas(result.getData().getListDatas());
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.UNDERWAY_TITLE,
                        result.getData().getClassifies());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 1:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    }
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    }
                    break;
                default:
                    // Request codes other than 1 go to the default fragment handling.
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Example: the user leaves the screen (onStop sets first to false) and returns, so page 1
        // reloads with the stored city.
        if (!first) {
            onRefresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is flagged as running while the page is visible, and the flag is cleared in
        // onPause.
        adapter.setIsRun(true);
        MobclickAgent.onPageStart("精选");
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setIsRun(false);
        MobclickAgent.onPageEnd("精选");
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, each onStart reloads the list.
        first = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Releases the location client started in initLocation.
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onLoadMore() {
        // Pre-increment: from page 1 this sends "2".
        initData(mToken, String.valueOf(++mPage), String.valueOf(mLimit), mCity);
    }

    @Override
    public void onRefresh() {
        // Reset so the next load-more asks for page 2.
        mPage = 1;
        initData(mToken, String.valueOf(mPage), String.valueOf(mLimit), mCity);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null location or a non-zero error code keeps the previous city ("" at first), and the
        // list still loads.
        if (aMapLocation != null) {

            if (aMapLocation.getErrorCode() == 0) {
                // The area code, not a city name, is sent as the city parameter.
                mCity = aMapLocation.getAdCode();
            }

        }
        // mPage is still 1 at startup, so the first load replaces the empty list.
        initData(mToken, String.valueOf(mPage), String.valueOf(mLimit), mCity);

        // Shares the city with MainActivity, where CharityFinishFragment reads it for its loads.
        MainActivity.instance.setCity(mCity);
    }

    @Override
    public void onItemClick(int position, Object data) {
        HomeResult.Data.ListData listData = (HomeResult.Data.ListData) data;

        if (listData != null) {
            // The analytics event is logged before the detail page opens.
            MobclickAgent.onEvent(getActivity(), "goProjectDetailVC");

            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("cid", listData.getId());
            intent.putExtra("title", "项目详情");
            intent.putExtra("content", listData.getName());
            intent.putExtra("business_name", listData.getBusinessName());
            intent.putExtra("web_url", listData.getUrl());
            // WebActivity gets the project id, a fixed title, the name, the business name and the
            // URL.
            getActivity().startActivity(intent);
        }
    }
}
