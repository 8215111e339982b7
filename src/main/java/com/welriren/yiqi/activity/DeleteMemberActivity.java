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
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 删除成员
 */
public class DeleteMemberActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        BaseRecyclerAdapter.OnItemClickListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private TeamUserSelectAdapter adapter;
    private int mPage = 1, mLimit = 20;
    private String mToken, mTeamId;
    /**
     * Uids of the checked members, kept in step with the adapter's checked flags. They are joined
     * with commas when the user confirms.
     */
    private List<String> mUserIdStr = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.delete_member);
        setActionSave(R.string.confirm);
        setContentView(R.layout.view_recycler_refresh);
        mToken = ((BaseApplication)getApplication()).getToken();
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
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 10, ContextCompat.getColor(this, R.color.me_line)));
        adapter = new TeamUserSelectAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The confirm action needs at least one selected member, then asks for confirmation in a
        // dialog before deleting.
        actionSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserIdStr.size() <= 0){
                    PromptUtils.showToast(R.string.please_select_member, Toast.LENGTH_LONG);
                } else {
                    StandardDialog outDialog = new StandardDialog(DeleteMemberActivity.this);
                    outDialog.setMainText("确认删除成员?");
                    outDialog.setConfirmText(R.string.confirm);
                    outDialog.setCancelText(R.string.cancel);
                    outDialog.setConfirmlListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Joins the uids with no leading or trailing comma. For example,
                            // ["12", "34"] becomes "12,34" and ["12"] stays "12".
                            StringBuffer userStr = new StringBuffer();
                            for (int i = 0; i < mUserIdStr.size(); i++) {
                                if (i == 0) {
                                    userStr.append(mUserIdStr.get(i));
                                } else {
                                    userStr.append(",").append(mUserIdStr.get(i));
                                }
                            }
                            requestDeleteMember(mToken, mTeamId, userStr.toString());
                        }
                    });
                    outDialog.show();
                }
            }
        });
    }

    private void initData(String token, String teamId, final String page, String limit){
        // Each page holds mLimit members. The page is passed as a string and parsed back to choose
        // between replacing and appending.
        PublicApi.requestTeamMember(token, teamId, "", page, limit).execute(new TeamUserResult() {
            @Override
            public void onResponse(TeamUserResult response, int id) {
                if (response.getCode() == 200){
                    // An empty page shows the no-member toast, including a load-more past the last
                    // page.
                    if (response.getData().getLists().isEmpty()){
                        PromptUtils.showToast(R.string.no_member, Toast.LENGTH_LONG);
                    }
                    // Pages above 1 append to the list, while page 1 replaces it and clears its
                    // checked rows (setItemSignleChecked clears them all) and their uids.
                    if (Integer.parseInt(page) > 1){
                        adapter.addDatas(response.getData().getLists());
                    } else {
                        mUserIdStr.clear();
                        adapter.setItemSignleChecked(0, false);
                        adapter.setDatas(response.getData().getLists());
                    }
                }
                // The indicator stops for every code, and onError stops it for failed requests.
                stopRefreshLoad(Integer.valueOf(page));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (Integer.parseInt(page) > 1) mPage--;
                stopRefreshLoad(Integer.valueOf(page));
            }
        });
    }

    private void stopRefreshLoad(int p){
        if (p > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // mPage advances before the request and onError rolls it back on failure. onRefresh resets
        // it to 1.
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
        // Casting null is legal, so the null check after the cast still works.
        TeamUserResult.Data.UserList data = (TeamUserResult.Data.UserList) obj;
        if (data != null){
            // The adapter's checked flag decides between adding and removing, so tapping the same
            // row twice does not add its uid twice.
            if (adapter.isItemChecked(position)){
                // getUid() yields a String here, so this is remove(Object). It drops the first
                // equal uid, not an element at an index.
                mUserIdStr.remove(data.getUid());
                adapter.setItemMultiChecked(position, false);
            } else {
                mUserIdStr.add(data.getUid());
                adapter.setItemMultiChecked(position, true);
            }
        }
    }

    private void requestDeleteMember(String token, String teamId, String uidStr){
        PublicApi.requestDeleteMember(token, teamId, uidStr).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                if (response.getCode() == 200){
                    PromptUtils.showToast(R.string.delete_member_scucess, Toast.LENGTH_LONG);
                    // TEAM_CHANGE observers reload team data, because membership has changed.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_CHANGE);
                    // The team settings screen is closed as well after a deletion.
                    // RunTeamSettingActivity.instance must be set at this point.
                    RunTeamSettingActivity.instance.finish();
                    finish();
                }
            }
        });
    }
}
