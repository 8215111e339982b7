/*
 * A friends list screen that loads the user's friends with the stored token. It shows a red badge
 * when the server flags a message, and uses a letter side bar to jump within the list. It
 * registers for DELETE_FRIEND and AGREE_ADD notifications, and each of them reloads the whole list
 * through initData. It unregisters in onDestroy. A 4003 response logs the user out and closes both
 * this screen and the main screen. Tapping a row opens that friend's profile, and the header
 * buttons open friend search or the new-friend requests.
 */
package com.welriren.yiqi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.welriren.yiqi.R;
import com.welriren.yiqi.adapter.FriendsAdapter;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.FriendsResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.widget.zoomview.SideBar;
import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;

/******
 * Describe: 好友
 *****/

public class FriendsActivity extends BaseActivity implements SideBar.ISideBarSelectCallBack, AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemLongClickListener, OnDataChangeObserver {

    private SideBar sideBar;
    private RecyclerView recyclerView;
    private TextView addFriends;
    private LinearLayout newFriends;
    private BadgeView badgeView;
    private FriendsAdapter friendsAdapter;
    private String mToken;
    /**
     * Holds the last response with code 200 and stays null until one arrives. onSelectStr and
     * onItemClick index into its friend list.
     */
    private FriendsResult friendsResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.my_friend);
        setContentView(R.layout.activity_friends);
        mToken = ((BaseApplication) getApplication()).getToken();
        // Registered here and removed in onDestroy, so reloads stop once the screen is gone.
        DataChangeNotification.getInstance().addObserver(IssueKey.DELETE_FRIEND, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.AGREE_ADD, this);
        initView();
        initListener();
        initData();
        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        RecyclerViewHeader header = (RecyclerViewHeader) findViewById(R.id.header);
        addFriends = (TextView) findViewById(R.id.friends_add_friends);
        newFriends = (LinearLayout) findViewById(R.id.friends_new_friends);
        badgeView = (BadgeView) findViewById(R.id.badger_view);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        friendsAdapter = new FriendsAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1,
                ContextCompat.getColor(this, R.color.me_line)));
        header.attachTo(recyclerView);
        recyclerView.setAdapter(friendsAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        addFriends.setOnClickListener(this);
        newFriends.setOnClickListener(this);
        sideBar.setOnStrSelectCallBack(this);
        friendsAdapter.setOnItemClick(this);
        friendsAdapter.setOnItemLongClick(this);
    }

    private void initData() {
        // Only codes 200 and 4003 are handled. Any other code leaves the list and badge as they
        // were.
        PublicApi.requestFriends(mToken).execute(new FriendsResult() {
            @Override
            public void onResponse(FriendsResult response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == 200) {
                    friendsResult = response;
                    initBadger(response);
                    initUser(response);
                } else if (response.getCode() == 4003) {
                    // On an expired login, the user is logged out and this screen and
                    // MainActivity.instance both close.
                    PromptUtils.showToast("登陆失效， 请重新登陆", Toast.LENGTH_LONG);
                    LoginUtils.logout(FriendsActivity.this);
                    FriendsActivity.this.finish();
                    MainActivity.instance.finish();
                }
            }
        });
    }

    private void initBadger(FriendsResult result) {
        if (result != null && badgeView != null) {
            // Only the value 1 shows the red badge. Any other value hides it.
            if (result.getData().getIsMessage() == 1) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBackground(10, Color.RED);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called only from the 200 branch of initData, with the response just received.
     */
    private void initUser(FriendsResult result) {
        if (sideBar != null && friendsAdapter != null) {
            // An empty list hides the side bar and a later list with friends shows it again. The
            // adapter still receives the empty list, so old rows are cleared.
            if (result == null || result.getData().getMyFriends().isEmpty()) {
                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setVisibility(View.VISIBLE);
            }
            friendsAdapter.setData(result.getData().getMyFriends());
        }
    }

    @Override
    public void onSelectStr(int index, String selectStr) {
        // Scrolls to the first friend whose first letter matches, ignoring case. If
        // nothing matches, or the list has not loaded, the list does not move.
        for (int i = 0; friendsResult != null && i < friendsResult.getData().getMyFriends().size(); i++) {
            if (selectStr.equalsIgnoreCase(friendsResult.getData().getMyFriends().get(i).getFirstLetter())) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_add_friends:
                // Logs the "search_friend" analytics event before opening friend search.
                MobclickAgent.onEvent(this, "search_friend");
                startActivity(new Intent(this, SearchFriendsActivity.class));
                break;
            case R.id.friends_new_friends:
                // The badge is hidden locally as soon as new friends is opened, without waiting
                // for a reload.
                if (badgeView != null) {
                    badgeView.setVisibility(View.GONE);
                }
                startActivity(new Intent(this, NewFriendsActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of the loaded friend list open nothing.
        if (position < friendsResult.getData().getMyFriends().size()) {
            Intent intent = new Intent(this, UserInfoActivity.class);
            // The friend's uid is the only extra UserInfoActivity receives.
            intent.putExtra("uid", friendsResult.getData().getMyFriends().get(position).getuId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returns true without acting on the long press.
        return true;
    }

    /**
     * Sends the uid as a string. Only a 200 response removes the row, at the position given by the
     * caller.
     */
    private void deleteFriend(int uid, final int position) {
        PublicApi.requestDeleteFriend(mToken, String.valueOf(uid)).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                super.onResponse(response, id);
                if (response.getCode() == 200) {
                    // Only the adapter row is removed. friendsResult keeps its list until the next
                    // initData.
                    friendsAdapter.remove(position);
                }
            }
        });
    }

    @Override
    public void onDataChanged(IssueKey issue, Object o) {
        // Both notifications lead to the same full reload from the server.
        if (IssueKey.DELETE_FRIEND.equals(issue)) {
            initData();
        } else if (IssueKey.AGREE_ADD.equals(issue)) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("好友");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("好友");
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the two addObserver calls in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
