/*
 * Shows the user's friend list with an alphabet sidebar, a new-friends entry with a badge, and an
 * add-friends button. On activity creation it reads the token, subscribes to DELETE_FRIEND and
 * AGREE_ADD, builds the list and requests the friends; either notification reloads the whole list.
 * A 200 reply is kept in friendsResult, which sidebar jumps and item taps index by position. The
 * same reply sets the badge and the sidebar visibility, while 4003 logs out and closes
 * MainActivity.
 */
package com.welriren.yiqi.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.NewFriendsActivity;
import com.welriren.yiqi.activity.SearchFriendsActivity;
import com.welriren.yiqi.activity.UserInfoActivity;
import com.welriren.yiqi.adapter.FriendsAdapter;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.model.FriendsResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.RecycleViewDivider;
import com.welriren.yiqi.utils.LoginUtils;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.widget.zoomview.SideBar;
import com.jauker.widget.BadgeView;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述：列表形式展示
 */
public class FriendsFragment extends Fragment implements SideBar.ISideBarSelectCallBack,
        AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener, OnDataChangeObserver {

    private View friendsView;

    private TextView addFriends;
    private LinearLayout newFriends;
    private SideBar sideBar;

    private BadgeView badgeView;
    /**
     * Last 200 reply, null until one arrives. Sidebar jumps and taps index its friend list, which
     * is the list handed to the adapter.
     */
    private FriendsResult friendsResult;
    private RecyclerView recyclerView;
    private FriendsAdapter friendsAdapter;
    /**
     * Read once from MainActivity in onActivityCreated and used for every request.
     */
    private String mToken;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept so initView can look up its children.
        friendsView = inflater.inflate(R.layout.fragment_friends, null);
        return friendsView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mToken = MainActivity.instance.getToken();
        // Both keys are removed together by removeObserver(this) in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.DELETE_FRIEND, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.AGREE_ADD, this);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        RecyclerViewHeader header = (RecyclerViewHeader) friendsView.findViewById(R.id.header);
        addFriends = (TextView) friendsView.findViewById(R.id.friends_add_friends);
        newFriends = (LinearLayout) friendsView.findViewById(R.id.friends_new_friends);
        badgeView = (BadgeView) friendsView.findViewById(R.id.badger_view);

        recyclerView = (RecyclerView) friendsView.findViewById(R.id.swipe_target);
        sideBar = (SideBar) friendsView.findViewById(R.id.side_bar);

        friendsAdapter = new FriendsAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1,
                ContextCompat.getColor(getActivity(), R.color.me_line)));
        // Attaches the header to the list so it scrolls with the rows.
        header.attachTo(recyclerView);
        recyclerView.setAdapter(friendsAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListener() {
        addFriends.setOnClickListener(this);
        newFriends.setOnClickListener(this);
        sideBar.setOnStrSelectCallBack(this);
        // The adapter reports taps and long presses through the AdapterView listener interfaces.
        friendsAdapter.setOnItemClick(this);
        friendsAdapter.setOnItemLongClick(this);
    }

    private void initData() {
        // Unpaged: each call fetches and replaces the whole list. Codes other than 200 and 4003
        // leave the screen as it was.
        PublicApi.requestFriends(mToken).execute(new FriendsResult() {
            @Override
            public void onResponse(FriendsResult response, int id) {
                super.onResponse(response, id);
                if(response.getCode() == 200) {
                    // Stored before the adapter gets its rows, so any row a user can tap has a
                    // matching entry here.
                    friendsResult = response;
                    initBadger(response);
                    initUser(response);
                } else if(response.getCode() == 4003){
                    PromptUtils.showToast("登陆失效， 请重新登陆", Toast.LENGTH_LONG);
                    /** 退出登陆 */
                    LoginUtils.logout(getActivity());
                    MainActivity.instance.finish();

                }
            }
        });
    }

    private void initBadger(FriendsResult response) {

        if(response != null) {
            if(badgeView != null) {
                // An isMessage of 1 shows the badge in red; any other value hides it.
                if(response.getData().getIsMessage() == 1) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setBackground(10, Color.RED);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initUser(FriendsResult response) {
        if(sideBar != null && friendsAdapter != null) {
            // Hides the sidebar for an empty list and shows it again for a list with friends.
            if(response == null || response.getData().getMyFriends().isEmpty()) {
                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setVisibility(View.VISIBLE);
            }
            // The adapter gets the list even when it is empty, so stale rows are cleared.
            friendsAdapter.setData(response.getData().getMyFriends());
        }
    }

    @Override
    public void onSelectStr(int index, String selectStr) {

        // Scrolls to the first friend whose first letter matches, ignoring case. If none match, or
        // the list has not loaded, the list does not move.
        for (int i=0; friendsResult != null && i<friendsResult.getData().getMyFriends().size(); i++) {
            if(selectStr.equalsIgnoreCase(friendsResult.getData().getMyFriends().get(i).getFirstLetter())) {
                recyclerView.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.friends_add_friends:
                MobclickAgent.onEvent(getActivity(), "search_friend");
                startActivity(new Intent(getActivity(), SearchFriendsActivity.class));
                break;
            case R.id.friends_new_friends:
                // The badge is hidden locally at once. It returns only if a later reload reports
                // isMessage 1.
                if(badgeView != null) {
                    badgeView.setVisibility(View.GONE);
                }
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against positions past the list, for example position 5 in a list of 5 friends.
        if(position < friendsResult.getData().getMyFriends().size()) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            // The uid extra tells UserInfoActivity which friend to show.
            intent.putExtra("uid", friendsResult.getData().getMyFriends().get(position).getuId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning true consumes the long press, so nothing else handles it.
        return true;
    }

    /**
     * The row at position is removed only after a 200 reply; any other code leaves the list
     * unchanged.
     */
    private void deleteFriend(int uid, final int position) {
        PublicApi.requestDeleteFriend(mToken, String.valueOf(uid)).execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                super.onResponse(response, id);

                if(response.getCode() == 200) {
                    friendsAdapter.remove(position);
                }

            }
        });
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Both keys lead to the same full reload of the list.
        if(IssueKey.DELETE_FRIEND.equals(key)) {
            initData();
        } else if(IssueKey.AGREE_ADD.equals(key)) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts both the session timing and the page timing; onPause ends both.
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("好友");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("好友");
    }

    @Override
    public void onDestroy() {
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }
}
