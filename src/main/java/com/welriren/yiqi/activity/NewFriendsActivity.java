/*
 * Lists friend-related messages for the user, fetched page by page with the device contacts
 * attached, and lets the user open a profile or delete an entry. onCreate asks for READ_CONTACTS,
 * reads the contacts, sets up the RecyclerView and loads page 1. Pull-to-refresh resets mPage to 1
 * and load-more increments it, and both call initData. Its callback merges later pages into the
 * cached result with ResultUtils.combineResult, gives the list to the adapter and stops whichever
 * spinner the page number points to. A long press offers refuse-and-delete or delete based on the
 * entry's type and status, and an ADD_OK notification reloads from page 1.
 */
package com.welriren.yiqi.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.NewFriendsAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.manager.PermissionsManager;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.NewFriendsResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.ContactsUtils;
import com.welriren.yiqi.utils.ResultUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.dialog.LineDialog;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

public class NewFriendsActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OnDataChangeObserver {

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private NewFriendsAdapter newFriendsAdapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Reply holding every loaded page; item clicks and long clicks index into its list, which is
     * also the list last given to the adapter.
     */
    private NewFriendsResult result;
    private String mToken;
    /**
     * Contacts string from ContactsUtils, sent with every page request and read again once the
     * permission is granted.
     */
    private String contacts;
    /**
     * 1-based number of the last page requested; mSize is the page size of 20 sent with each
     * request.
     */
    private int mPage = 1;
    private int mSize = 20;

    @Override
    @TargetApi(23)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle("新的好友");
        setContentView(R.layout.activity_new_friends);

        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_OK, this);

        mToken = ((BaseApplication) getApplication()).getToken();

        // 运行时权限检测
        if(!PermissionsManager.checkPermission(this, Manifest.permission.READ_CONTACTS)){
            // Request code 1 must match the case handled in onRequestPermissionsResult. The
            // request does not block, so the read below runs before the user answers; on a first
            // launch it runs without the permission and is repeated after a grant.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
        // 获取通讯录
        contacts = ContactsUtils.getContacts(this);

        initView();
        initListener();
        initData(mToken, contacts, String.valueOf(mPage), String.valueOf(mSize));
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        // SwipeToLoadLayout finds its scrolling content by the id swipe_target.
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, ContextCompat
                .getColor(this, R.color.me_line)));
        // 设置adapter
        newFriendsAdapter = new NewFriendsAdapter(this, mToken);
        recyclerView.setAdapter(newFriendsAdapter);
        // 设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        newFriendsAdapter.setOnItemClickListener(this);
        newFriendsAdapter.setOnItemLongClickListener(this);
    }


    /**
     * page is final so both callbacks can parse it to tell a refresh (page 1) from a load-more
     * (any higher page); token, contacts and size go straight into the request.
     */
    private void initData(String token, String contacts, final String page, String size) {
        PublicApi.requestNewContacts(token, contacts, page, size)
                .execute(new NewFriendsResult() {
                    @Override
                    public void onResponse(NewFriendsResult response, int id) {
                        super.onResponse(response, id);
                        // The spinner is stopped whatever the code, so the layout does not stay in
                        // its loading state.
                        stopRefreshLoad(Integer.valueOf(page));
                        if (response.getCode() == 200) {
                            // Page 1 replaces the cached reply; any higher page is merged with the
                            // entries already held through combineResult.
                            if (Integer.valueOf(page) > 1) {
                                result = ResultUtils.combineResult(result, response);
                            } else {
                                result = response;
                            }
                            newFriendsAdapter.setData(result.getData().getList());
                            // count is compared with the page number, so load-more is switched off
                            // once the page just received reaches it; with a count of 3, receiving
                            // page 3 disables it.
                            if(Integer.valueOf(page) >= result.getData().getCount()){
                                swipeToLoadLayout.setLoadMoreEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // On failure the spinner is still stopped, and the cached result and
                        // adapter data stay as they were.
                        stopRefreshLoad(Integer.valueOf(page));
                    }
                });
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        switch (requestCode) {
            case 1:
                // An interrupted request gives empty results.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant the contacts are read again and the list reloads from page 1, so
                    // the server receives contact data read with the permission.
                    contacts = ContactsUtils.getContacts(this);
                    onRefresh();
                }

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLoadMore() {
        // mPage is advanced before the request, so the number sent is one past the last page
        // requested.
        mPage++;
        initData(mToken, contacts, String.valueOf(mPage), String.valueOf(mSize));
    }

    @Override
    public void onRefresh() {
        // Resetting the counter makes the next load-more ask for page 2.
        mPage = 1;
        initData(mToken, contacts, String.valueOf(1), String.valueOf(mSize));
    }

    private void stopRefreshLoad(int page){
        // The page number picks the indicator: page 1 stops the refresh header, any higher page
        // the load-more footer.
        if(page > 1){
            swipeToLoadLayout.setLoadingMore(false);
        }else{
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        // The uid is read from the cached list at the clicked position and passed as a String
        // extra.
        String uid = result.getData().getList().get(position).getuId();
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final NewFriendsResult.Data.ListData data = result.getData().getList().get(position);

        LineDialog lineDialog = new LineDialog(this);
        // 如果是未同意的
        if (data.getType() == 5 && data.getStatus() == 0) {
            lineDialog.setLineText("删除并拒绝好友申请");
            lineDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(NewFriendsActivity.this, "friend_delete_firend");
                    requestRefusedDelete(data.getMsgId(), position);
                }
            });
        } else { // 已经同意的
            lineDialog.setLineText("删除该消息");
            lineDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(NewFriendsActivity.this, "friend_delete_message");
                    requestDeleteFriendsMsg(data.getMsgId(), position);
                }
            });
        }

        lineDialog.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * 拒绝并删除好友请求
     */
    private void requestRefusedDelete(int msgId, final int position) {
        // The row is removed from the adapter only on a 200 reply, at the position captured when
        // the long press happened.
        PublicApi.requestRefusedDelete(mToken, String.valueOf(msgId)).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == 200) {
                    newFriendsAdapter.removeItem(position);
                }
            }
        });
    }

    /**
     * 删除好友消息
     */
    private void requestDeleteFriendsMsg(int msgId, final int position) {
        // Same flow as requestRefusedDelete, but through the message-delete request.
        PublicApi.requestDeleteFriendsMsg(mToken, String.valueOf(msgId)).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == 200) {
                    newFriendsAdapter.removeItem(position);
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        if(IssueKey.ADD_OK.equals(issue)){
            // Any ADD_OK notification reloads the list from page 1.
            onRefresh();

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name matches the onPageEnd call in onPause so the analytics can pair them.
        MobclickAgent.onPageStart("新的朋友");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("新的朋友");
    }

    @Override
    protected void onDestroy() {
        // Removes the ADD_OK observer registered in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();

    }
}
