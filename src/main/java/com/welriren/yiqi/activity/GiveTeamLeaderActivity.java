/*
 * A screen for handing team leadership to another member. It lists the team's members in pages of
 * 20, with pull-to-refresh reloading page 1 and load-more fetching the next page. Tapping a member
 * checks that row alone and records its uid. The save button then sends the transfer request, or
 * shows a toast if no one is selected. On success, a TEAM_CHANGE notification goes out, and both
 * RunTeamSettingActivity.instance and this screen close.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.TeamUserSelectAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.TeamUserResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;

/******
 * Describe: 移交队长
 *****/

public class GiveTeamLeaderActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, BaseRecyclerAdapter.OnItemClickListener {

    private TeamUserSelectAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private String mTeamId, mToken;
    /**
     * mPage is the last page requested: refresh resets it to 1 and load-more increments it before
     * requesting. mLimit stays at 20.
     */
    private int mPage = 1, mLimit = 20;

    /**
     * Null until a member is tapped. The save handler checks it before sending anything.
     */
    private String mUserId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionTitle(R.string.give_team);
        // actionSave comes from the base class, and its click handler is set in initView.
        setActionSave(R.string.confirm);

        setContentView(R.layout.view_recycler_refresh);

        mToken = ((BaseApplication) getApplication()).getToken();
        mTeamId = getIntent().getStringExtra("team_id");

        initView();
        initData(mToken, mTeamId, String.valueOf(mPage), String.valueOf(mLimit));
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 10,
                ContextCompat.getColor(this, R.color.me_line)));
        adapter = new TeamUserSelectAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        actionSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(mUserId)) {
                    PromptUtils.showToast(R.string.please_select_member, Toast.LENGTH_LONG);
                } else {
                    requestGiveTeamLeader(mToken, mTeamId, mUserId);
                }
            }
        });
    }

    /**
     * The page travels as a string so the callback can tell a first load from a later page.
     */
    private void initData(String token, String teamId, final String page, String limit) {
        PublicApi.requestTeamMember(token, teamId, "", page, limit).execute(new TeamUserResult() {
            @Override
            public void onResponse(TeamUserResult response, int id) {
                if (response.getCode() == 200) {
                    // The toast shows for any empty page, including an empty load-more page, for
                    // example page 3 with no members.
                    if(response.getData().getLists().isEmpty()){
                        PromptUtils.showToast(R.string.no_member, Toast.LENGTH_LONG);
                    }
                    // Page 1 replaces the adapter's rows and later pages append. For example, page
                    // 2 adds members 21 to 40 after the first 20.
                    if (Integer.parseInt(page) > 1) {
                        adapter.addDatas(response.getData().getLists());
                    } else {
                        adapter.setDatas(response.getData().getLists());
                    }

                    // Reached only with code 200. It stops whichever indicator matches the
                    // request's page.
                    stopRefreshLoad(Integer.valueOf(page));
                }
            }
        });
    }

    private void stopRefreshLoad(int p) {
        // Pages above 1 came from load-more, and page 1 came from onCreate or a refresh.
        if (p > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        mPage++;
        initData(mToken, mTeamId, String.valueOf(mPage), String.valueOf(mLimit));
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        initData(mToken, mTeamId, String.valueOf(mPage), String.valueOf(mLimit));
    }

    @Override
    public void onItemClick(int position, Object obj) {
        // The adapter passes the row's object. A null object leaves the selection as it was.
        TeamUserResult.Data.UserList data = (TeamUserResult.Data.UserList) obj;
        if (data != null) {
            mUserId = data.getUid();
            // Marks only this position as checked, so the shown selection matches mUserId.
            adapter.setItemSignleChecked(position, true);
        }
    }

    private void requestGiveTeamLeader(String token, String teamId, String uid) {
        PublicApi.requestGiveTeamLeader(token, teamId, uid).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCode() == 200) {
                    PromptUtils.showToast(R.string.give_team_scucess, Toast.LENGTH_LONG);
                    // Other screens registered for TEAM_CHANGE are notified before this screen and
                    // the settings screen close.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_CHANGE);
                    RunTeamSettingActivity.instance.finish();
                    GiveTeamLeaderActivity.this.finish();
                }
            }
        });
    }
}
