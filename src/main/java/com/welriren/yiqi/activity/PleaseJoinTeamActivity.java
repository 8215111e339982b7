/*
 * Lets the user pick friends to invite into a team and sends the invitation. `initData` loads the
 * friend list into the adapter. Each row tap flips that row's check in the adapter and adds or
 * removes the friend's fuid in `mUserIdStr`, keeping both in step. The confirm action joins the
 * collected ids with commas and posts them. On success it broadcasts TEAM_CHANGE and closes the
 * screen.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.PleaseJoinTeamAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.PleaseJoinTeamResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc  : 邀请入队
 */
public class PleaseJoinTeamActivity  extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener{

    private String mToken;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private PleaseJoinTeamAdapter adapter;

    private String mTeamId;

    /**
     * Fuids of the checked rows, in the order they were tapped; onItemClick is the only place that
     * changes it.
     */
    private List<String> mUserIdStr = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionTitle(R.string.please_comein);
        // The confirm action's click handler is attached in initView.
        setActionSave(R.string.confirm);

        setContentView(R.layout.view_recycler_refresh);

        mToken = ((BaseApplication) getApplication()).getToken();

        mTeamId = getIntent().getStringExtra("team_id");

        initView();
        initData(mToken);

        Utils.initSystemBar(this, R.color.system_title);
    }


    private void initView() {

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        // Both gestures are off, so the list is loaded once, in onCreate.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(this, R.color.me_line)));

        adapter = new PleaseJoinTeamAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        actionSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast is shown and no request is made.
                if(mUserIdStr.size() <= 0) {
                    PromptUtils.showToast(R.string.please_select_member, Toast.LENGTH_LONG);
                } else {
                    // Joins ids with commas and no trailing separator; for example, ids "12", "7",
                    // "30" become "12,7,30".
                    StringBuffer userStr = new StringBuffer();
                    for (int i=0; i< mUserIdStr.size(); i++) {
                        if(i == 0) {
                            userStr.append(mUserIdStr.get(i));
                        } else {
                            userStr.append(",").append(mUserIdStr.get(i));
                        }
                    }
                    requestPleaseJoinTeam(mToken, userStr.toString());
                }
            }
        });
    }

    private void initData(String token) {
        PublicApi.requestPleaseFriends(token).execute(new PleaseJoinTeamResult() {
            @Override
            public void onResponse(PleaseJoinTeamResult response, int id) {
                if (response.getCode() == 200) {
                    // An empty list still reaches setDatas after the toast, so the adapter ends up
                    // with no rows.
                    if(response.getData().isEmpty()) {
                        PromptUtils.showToast(R.string.no_friends_please, Toast.LENGTH_LONG);
                    }
                    adapter.setDatas(response.getData());
                }
            }
        });
    }


    @Override
    public void onItemClick(int position, Object data) {
        PleaseJoinTeamResult.Data item = (PleaseJoinTeamResult.Data) data;
        if(item != null) {
            // The adapter's check state decides the direction: a checked row loses its fuid from
            // the list and is unchecked, and an unchecked row is added and checked.
            if (adapter.isItemChecked(position)) {
                mUserIdStr.remove(item.getFuid());
                adapter.setItemMultiChecked(position, false);
            } else {
                mUserIdStr.add(item.getFuid());
                adapter.setItemMultiChecked(position, true);
            }

        }
    }

    private void requestPleaseJoinTeam(String token, String uids) {
        PublicApi.requestPleaseJoinTeam(token, uids).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // Any code other than 200 leaves the screen open with the selection intact and
                // shows nothing.
                if (response.getCode() == 200) {
                    PromptUtils.showToast(R.string.please_join_team_scucess, Toast.LENGTH_LONG);
                    //刷新主页 团队信息
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_CHANGE);
                    finish();
                }
            }
        });
    }

}
