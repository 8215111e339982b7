/*
 * Shows a paged, pull-to-refresh list of running teams for one city, with a header row that opens
 * team search and a button that opens team creation. onRefresh and onLoadMore set mPage and call
 * initData, which requests one page of mLimit rows. Page 1 replaces the adapter rows and result,
 * while later pages are appended and merged into result. Every successful page is cached under
 * "run_team_list", and page 1 falls back to that cache on error or on code 4004. A RUN_TEAM_BTN
 * notification carries a new city id and causes a refresh, and tapping a row opens that team's
 * info screen.
 */
package com.welriren.yiqi.fragment;

import android.Manifest;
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
import android.widget.ImageButton;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.CreationTeamActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.activity.SearchTeamActivity;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.RunTeamAdapter;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.RunTeamListResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.CacheUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.ResultUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public class RunTeamListFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener,
		BaseRecyclerAdapter.OnItemClickListener, View.OnClickListener, OnDataChangeObserver {

	private View runTeamListView;
	private ImageButton creationTeam;
	/**
	 * Set as the adapter's header, above the team rows; clicking it opens team search.
	 */
	private View headView;
	private RecyclerView recyclerView;
	private SwipeToLoadLayout swipeToLoadLayout;
	private RunTeamAdapter adapter;
	/**
	 * Starts at 1. onLoadMore increments it before requesting, a failed load-more takes it back,
	 * and onRefresh resets it to 1.
	 */
	private int mPage = 1;
	/**
	 * Page size, sent as a string with every request.
	 */
	private int mLimit = 20;
	private String mToken;
	/**
	 * The list across every loaded page: replaced on page 1, merged with each later page, or
	 * loaded from the cache.
	 */
	private RunTeamListResult result;
	/**
	 * City id sent with each request; it starts from MainActivity and is replaced by each
	 * RUN_TEAM_BTN notification.
	 */
	private String mAddressId;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		runTeamListView = inflater.inflate(R.layout.fragment_runteam_list, null);
		return runTeamListView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load is page 1 for the city; a later RUN_TEAM_BTN reloads it.
		mToken = MainActivity.instance.getToken();
		mAddressId = MainActivity.instance.getCity();
		initView();
		initListener();
		onRefresh();

		// Registered after the first refresh has been sent and removed in onDestroy.
		DataChangeNotification.getInstance().addObserver(IssueKey.RUN_TEAM_BTN,this);
	}

	private void initView() {
		swipeToLoadLayout = (SwipeToLoadLayout) runTeamListView.findViewById(R.id.swipeToLoadLayout);
		creationTeam = (ImageButton) runTeamListView.findViewById(R.id.creation_team);
		recyclerView = (RecyclerView) runTeamListView.findViewById(R.id.swipe_target);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(
				new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL,
						10, ContextCompat.getColor(getActivity(), R.color.me_blank)));
		adapter = new RunTeamAdapter(getActivity());
		recyclerView.setAdapter(adapter);

		headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_run_team, recyclerView, false);
		// The header is attached after the adapter is set on the RecyclerView.
		adapter.setHeaderView(headView);
	}

	private void initListener() {
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		creationTeam.setOnClickListener(this);
		adapter.setOnItemClickListener(this);

		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(),"searchRunTeam");
				startActivity(new Intent(getActivity(), SearchTeamActivity.class));
			}
		});

	}

	private void initData(String token, String add_id, final String page, String limit) {

		// One progress dialog per request; both the response and the error path dismiss it.
		PromptUtils.showProgressDialog(getActivity(), R.string.loading);
		// An empty city id is sent as an empty string; the third argument is always empty here.
		PublicApi.requestRunTeamList(token, StringUtils.isEmpty(add_id) ? "" : add_id, "", page, limit)
				.execute(new RunTeamListResult() {
					@Override
					public void onResponse(RunTeamListResult response, int id) {
						super.onResponse(response, id);
						PromptUtils.dismissProgressDialog();
						if(response.getCode() == 200){
							// The page travels as text and is parsed back. For example, onLoadMore
							// from mPage 1 sends "2", so this branch appends the rows and merges
							// them into result.
							if(Integer.valueOf(page) > 1){
								result = ResultUtils.combineResult(result,response);
								adapter.addDatas(response.getData().getLists());
							}else {
								result = response;
								adapter.setDatas(response.getData().getLists());
							}
							// The cache holds only the latest page's response, not the merged
							// list; after page 2 loads, the entry is page 2.
							CacheUtils.getObjectCache().add("run_team_list",response);
						}else if(response.getCode() == 4004 && Integer.valueOf(page) <= 1){
							getResultSetData();
						}
						// Stops the load-more indicator for page 2 and up, and the refresh
						// indicator for page 1, whatever the code.
						stopRefreshLoad(Integer.valueOf(page));
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						stopRefreshLoad(Integer.valueOf(page));
						PromptUtils.dismissProgressDialog();
						// A failed load-more gives its page back and keeps the rows shown; a
						// failed page 1 falls back to the cache.
						if(Integer.valueOf(page) > 1){
							mPage--;
						}else {
							getResultSetData();
						}
					}
				});
	}

	/**
	 * Page 1 always comes from onRefresh and later pages from onLoadMore, so the page number tells
	 * which indicator to stop.
	 */
	private void stopRefreshLoad(int page) {
		if(page > 1){
			swipeToLoadLayout.setLoadingMore(false);
		}else {
			swipeToLoadLayout.setRefreshing(false);
		}
	}

	// Falls back to the cached list when the request fails
	private void getResultSetData() {
		// The cache is read only with write-external-storage permission and an existing
		// "run_team_list" entry. Cached items replace the list.
		if(PermissionsManager.checkPermission(getActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
				CacheUtils.getObjectCache().contain("run_team_list")){
			 // The generic get returns null when the entry cannot be read, and the check below
			 // handles that case.
			 result = CacheUtils.getObjectCache().get("run_team_list",null);
			if(result != null){
				adapter.setDatas(result.getData().getLists());
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Example: from mPage 3 this requests "4"; if the request fails, onError sets mPage back
		// to 3.
		mPage = mPage + 1;
		initData(mToken, mAddressId, String.valueOf(mPage), String.valueOf(mLimit));
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response replace the rows instead of appending to them.
		mPage = 1;
		initData(mToken, mAddressId, String.valueOf(mPage), String.valueOf(mLimit));
	}

	@Override
	public void onItemClick(int position, Object data) {
		// The adapter passes the row's data object, which is checked for null before its id is
		// used.
		RunTeamListResult.Data.DataList dataList = (RunTeamListResult.Data.DataList) data;
		if(dataList != null){
			Intent intent = new Intent(getActivity(),RunTeamInfoActivity.class);
			// The team id is passed under "team_id" to the info screen.
			intent.putExtra("team_id",dataList.getId());
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("跑团");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跑团");
	}

	@Override
	public void onDestroy() {
		DataChangeNotification.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the create button is handled; other views with this listener do nothing.
		switch (v.getId()){
			case R.id.creation_team:
				MobclickAgent.onEvent(getActivity(),"createRunTeam");
				startActivity(new Intent(getActivity(), CreationTeamActivity.class));
				break;
		}
	}

	@Override
	public void onDataChanged(IssueKey issue, Object data) {
		if(IssueKey.RUN_TEAM_BTN.equals(issue)){
			// String.valueOf turns a null payload into the text "null", which is then sent as the
			// city id.
			mAddressId = String.valueOf(data);
			// A new city always reloads from page 1, which replaces the rows from the previous
			// city.
			onRefresh();
		}
	}
}
