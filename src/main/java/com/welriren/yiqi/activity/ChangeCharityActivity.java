package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.BaseRecyclerAdapter;
import com.welriren.yiqi.adapter.TeamCharityAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.TeamCharityResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * 更换公益项目
 */
public class ChangeCharityActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        BaseRecyclerAdapter.OnItemClickListener {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private TeamCharityAdapter adapter;
    /**
     * mPage starts at 1. Page 1 replaces the list and later pages append to it. mLimit is the page
     * size sent with every request.
     */
    private int mPage = 1, mLimit = 20;
    private String mToken, mTeamId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.change_charity);
        setContentView(R.layout.activity_change_charity);
        mToken = ((BaseApplication)getApplication()).getToken();
        mTeamId = getIntent().getStringExtra("team_id");
        initView();
        initListener();
        initData(mToken, mTeamId, String.valueOf(mPage), String.valueOf(mLimit));
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TeamCharityAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initListener(){
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(this);
    }

    private void initData(String token, String teamId, final String page, String limit){
        // The page argument is a string. It is parsed back to an int to choose between replacing
        // and appending.
        PublicApi.requestTeamCharity(token, teamId, page, limit).execute(new TeamCharityResult() {
            @Override
            public void onResponse(TeamCharityResult response, int id) {
                if (response.getCode() == 200){
                    // A page of 1 or less comes from create or refresh and replaces the list.
                    // Higher pages come from load-more and append.
                    if (Integer.parseInt(page) <= 1){
                        adapter.setDatas(response.getData().getCharityLists());
                    } else {
                        adapter.addDatas(response.getData().getCharityLists());
                    }
                }
                // The indicator stops for every code, and onError stops it for failed requests.
                stopRefreshLoad(Integer.parseInt(page));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (Integer.parseInt(page) > 1) mPage--;
                stopRefreshLoad(Integer.parseInt(page));
            }
        });
    }

    /**
     * A page above 1 means load-more started the request, so that indicator is cleared. Otherwise
     * the pull-to-refresh indicator is cleared.
     */
    private void stopRefreshLoad(int p){
        if (p > 1) {
            swipeToLoadLayout.setLoadingMore(false);
        } else {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        initData(mToken, mTeamId, String.valueOf(mPage), String.valueOf(mLimit));
    }

    @Override
    public void onLoadMore() {
        // mPage is advanced before the request; onError rolls it back if it fails. A refresh
        // resets it to 1.
        mPage++;
        initData(mToken, mTeamId, String.valueOf(mPage), String.valueOf(mLimit));
    }

    @Override
    public void onItemClick(int position, Object data) {
        // Casting null is legal, so the null check after the cast still guards the use.
        TeamCharityResult.Data.CharityList charityList = (TeamCharityResult.Data.CharityList) data;
        if (data != null){
            // getIsCur() == 1 marks the team's current project. Picking it again only shows a
            // toast.
            if (charityList.getIsCur() == 1){
                PromptUtils.showToast("已经是该项目", Toast.LENGTH_LONG);
            } else {
                MobclickAgent.onEvent(this, "changeProjectClick");
                requestChangeCharity(mToken, mTeamId, charityList.getCid());
            }
        }
    }

    private void requestChangeCharity(String token, String teamId, String cid){
        PublicApi.requestChangeCharity(token, teamId, cid).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                // On 200, TEAM_CHANGE observers are told to reload before this screen closes.
                // Any other code shows the server's message and keeps the screen open.
                if (response.getCode() == 200){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.TEAM_CHANGE);
                    finish();
                } else {
                    PromptUtils.showToast(response.getMsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }
}
