/*
 * Lets the user search for people by name and open the profile of a result. A tap on the search
 * icon sends the typed text, if not empty, to PublicApi.requestSearchFriends, and a code 200
 * response is both stored in result and handed to the AddFriendsAdapter, whose row taps come back
 * to onItemClick. Row positions index into result, so result and the adapter must hold the same
 * response. The activity also listens for IssueKey.ADD_OK and reruns the current query when it
 * fires, until onDestroy unregisters it.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.AddFriendsAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.SearchFriendsResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description: 搜索添加好友
 */
public class SearchFriendsActivity extends BaseNotitleActivity implements View.OnClickListener,AdapterView.OnItemClickListener, OnDataChangeObserver {

    private ImageButton searchBack;
    private ImageView search;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private AddFriendsAdapter addFriendsRecycler;
    /**
     * Last code 200 search response. onItemClick reads user ids from it, and it stays null until a
     * search succeeds.
     */
    private SearchFriendsResult result;
    /**
     * Read once in onCreate and shared by the adapter and every search request.
     */
    private String mToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friends);
        // Must be read before initView, because the adapter constructor receives the token.
        mToken = ((BaseApplication) getApplication()).getToken();
        // Paired with removeObserver in onDestroy. While registered, an ADD_OK issue reruns the
        // search through onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_OK,this);
        initView();
        Utils.initSystemBar(this, R.color.system_title);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        searchBack = (ImageButton) findViewById(R.id.search_back);
        search = (ImageView) findViewById(R.id.search);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        //设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加分隔线
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat.getColor(this, R.color.me_line)));
        addFriendsRecycler = new AddFriendsAdapter(this, mToken);
        addFriendsRecycler.setOnItemClickListener(this);
        recyclerView.setAdapter(addFriendsRecycler);
        searchBack.setOnClickListener(this);
        search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.search_back:
                finish();
                break;
            case R.id.search:
                if (!StringUtils.isEmpty(searchEdit.getText().toString()))
                    requestSearchFriend(searchEdit.getText().toString());
                break;
        }
    }

    /**
     * @Description: 搜索好友
     */
    private void requestSearchFriend(String name){
        PublicApi.requestSearchFriends(mToken, name)
                .execute(new SearchFriendsResult() {
                    @Override
                    public void onResponse(SearchFriendsResult response, int id) {
                        // The parent callback runs first. Only a code 200 reply touches result or
                        // the list, so any other code leaves the previous rows on screen.
                        super.onResponse(response, id);
                        if (response.getCode() == 200){
                            // An empty list still falls through to the assignments below. result
                            // and the adapter take the empty response while the toast says no user
                            // was found.
                            if (response.getData().isEmpty()){
                                PromptUtils.showToast(R.string.no_find_user, Toast.LENGTH_LONG);
                            }
                            result = response;
                            if (addFriendsRecycler != null)
                                addFriendsRecycler.setData(response);
                        }
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(this, UserInfoActivity.class);
        it.putExtra("uid", result.getData().get(position).getuId());
        startActivity(it);
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        if (IssueKey.ADD_OK.equals(issue)){
            // Uses the field's text as it is now, not the text of the earlier search. Unlike
            // onClick, there is no emptiness check before the request.
            requestSearchFriend(searchEdit.getText().toString());
        }
    }

    /**
     * @Description: 友盟应用时长统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Page name for analytics timing. onPageEnd in onPause passes the same string, so the
        // start and end match.
        MobclickAgent.onPageStart("搜索添加好友");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("搜索添加好友");
    }
    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, ending the ADD_OK subscription made in
        // onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
