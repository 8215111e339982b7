/*
 * Asks the server for the current user's team id and shows one of two child pages in the
 * R.id.fragment container: the team list when the id is empty, or the info page for that team. The
 * request runs once from onActivityCreated and again on every TEAM_PAGE_CHANGE notification; the
 * fragment is an observer from onActivityCreated until onDestroy. Both request paths share
 * initView, which adds, hides and shows the children in one transaction so only one of them is
 * visible.
 */
package com.welriren.yiqi.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.TeamIdResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class RunTeamFragment extends Fragment implements OnDataChangeObserver{

	private View runTeamView;
	/**
	 * Both children are created lazily and kept, so switching pages hides and shows them instead
	 * of rebuilding.
	 */
	private RunTeamListFragment runTeamListFragment;
	private RunTeamInfoFragment runTeamInfoFragment;
	/**
	 * Read once from MainActivity.instance and reused for each change notification.
	 */
	private String mToken;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		runTeamView = inflater.inflate(R.layout.fragment_runteam,null);
		return runTeamView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mToken = MainActivity.instance.getToken();
		// Registered before the first request, so a change sent while that request is running
		// still triggers a reload.
		DataChangeNotification.getInstance().addObserver(IssueKey.TEAM_PAGE_CHANGE,this);

		initData(mToken);
	}

	// Shows the team list when the user has no team, otherwise the team info page
	private void initView(String teamId) {

		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if(StringUtils.isEmpty(teamId)){
			if(runTeamListFragment == null){
				runTeamListFragment = new RunTeamListFragment();
			}
			// A kept child that is already in the container is only shown again; adding it a
			// second time would put two copies in.
			if(!runTeamListFragment.isAdded()){
				ft.add(R.id.fragment,runTeamListFragment);
			}
			if(runTeamInfoFragment != null){
				ft.hide(runTeamInfoFragment);
			}
			ft.show(runTeamListFragment);
		}else {
			// The current instance's "team_id" argument is compared with the new id; the arguments
			// are always set where the instance is created just below.
			if(runTeamInfoFragment == null || !teamId.equals(runTeamInfoFragment.getArguments().getString("team_id"))){
				// The old info page is removed so the container never holds two of them.
				if(runTeamInfoFragment != null) ft.remove(runTeamInfoFragment);
				runTeamInfoFragment = new RunTeamInfoFragment();
				// A new info fragment is made for each team id; the same team reuses the instance.
				Bundle bundle = new Bundle();
				bundle.putString("team_id",teamId);
				runTeamInfoFragment.setArguments(bundle);
			}
			if(!runTeamInfoFragment.isAdded()){
				ft.add(R.id.fragment,runTeamInfoFragment);
			}
			if(runTeamListFragment != null){
				ft.hide(runTeamListFragment);
			}
			ft.show(runTeamInfoFragment);
		}
		// A reply can arrive after the activity saved its state, e.g. while another screen covers it.
		ft.commitAllowingStateLoss();
	}

	private void initData(String token) {

		PublicApi.requestRunTeamId(token)
				.execute(new TeamIdResult() {
					@Override
					public void onResponse(TeamIdResult response, int id) {
						// Only code 200 switches the page; any other code leaves what is shown
						// unchanged.
						if(response.getCode() == 200){
							initView(response.getData().getTeamId());
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end use the same page name, so the analytics call pair stays matched.
		MobclickAgent.onPageStart("跑团");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("跑团");
	}

	@Override
	public void onDestroy() {
		// The observer is removed before super.onDestroy, so a notification can no longer reach a
		// destroyed fragment.
		DataChangeNotification.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onDataChanged(IssueKey issue, Object data) {
		// Uses the same request and the same initView as the first load, with the token saved in
		// onActivityCreated.
		if(IssueKey.TEAM_PAGE_CHANGE.equals(issue)){
			initChangeData(mToken);
		}
	}

	private void initChangeData(String token) {
		PublicApi.requestRunTeamId(token)
				.execute(new TeamIdResult() {
					@Override
					public void onResponse(TeamIdResult response, int id) {
						if(response.getCode() == 200){
							initView(response.getData().getTeamId());
						}

					}
				});

	}
}
