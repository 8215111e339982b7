/*
 * Tests of SearchFriendsActivity, which finds users by name and shows an add button whose state
 * depends on the relation. Before each test three users are created whose names share a tag, and
 * they are made a friend, a user already asked and a stranger. The tag is searched and the test
 * waits for all three rows. The tests then check the button each row shows, the handling of an
 * empty or unmatched search, and the request sent from VerifyFriendsActivity.
 */
package com.welriren.yiqi.friends;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.friends.FriendSteps.row;
import static com.welriren.yiqi.friends.FriendSteps.text;
import static com.welriren.yiqi.friends.FriendSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.SearchFriendsActivity;
import com.welriren.yiqi.activity.UserInfoActivity;
import com.welriren.yiqi.activity.VerifyFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** I5, I6: finding users by name and sending a friend request (好友 → 添加好友). */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendsTest {

    private Store store;
    private Store.User me, friend, asked, stranger;
    private SearchFriendsActivity search;
    private RecyclerView list;

    @Before
    public void openSearch() {
        store = TestSupport.server();
        me = TestSupport.signIn(FriendSteps.mobile(), "搜索者");
        // The tag contains me.uid, so users created by other tests never match the search.
        String tag = "跑" + me.uid;
        friend = user(tag + "甲");
        asked = user(tag + "乙");
        stranger = user(tag + "丙");
        store.makeFriends(me.uid, friend.uid);
        store.addFriendRequest(me.uid, asked.uid, "");
        search = launch(SearchFriendsActivity.class, new Intent());
        list = search.findViewById(R.id.swipe_target);
        find(tag);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    /**
     * Types into the search field and presses search; the result arrives later, so callers wait on
     * the adapter.
     */
    private void find(String name) {
        ((EditText) search.findViewById(R.id.search_edit)).setText(name);
        search.findViewById(R.id.search).performClick();
    }

    /**
     * The add button of the row at position, read after the row is laid out.
     */
    private View button(int position) {
        return row(list, position).findViewById(R.id.add_friends_add);
    }

    @Test
    public void rowsShowTheButtonForEachRelationAndOpenTheProfile() {
        // Rows come back in the order the users were made: friend, asked, stranger.
        assertEquals(Arrays.asList(friend.name, asked.name, stranger.name), Arrays.asList(
                text(row(list, 0), R.id.add_friends_name), text(row(list, 1), R.id.add_friends_name),
                text(row(list, 2), R.id.add_friends_name)));
        // A friend gets no button, a user already asked shows 正在验证, and a stranger shows 添加好友.
        assertEquals(View.GONE, button(0).getVisibility());
        assertEquals(Arrays.asList("正在验证", "添加好友"), Arrays.asList(text(row(list, 1), R.id.add_friends_add),
                text(row(list, 2), R.id.add_friends_add)));
        row(list, 2).performClick();
        Intent profile = next(search);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(stranger.uid), profile.getStringExtra("uid"));
    }

    @Test
    public void emptyFieldIsRefusedAndNoMatchSaysSo() {
        // Clears earlier toasts so that assertNull sees only what the empty search produces.
        ShadowToast.reset();
        find("");
        // After a second of idle time, the empty search has shown no toast and has not touched the
        // three rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
        // Contains me.uid, so no user created by any test matches it.
        find("无此人" + me.uid);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_find_user),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestWithTheVerifyMessageIsSentAndTheRowWaits() {
        button(2).performClick();
        Intent verify = next(search);
        assertEquals(VerifyFriendsActivity.class.getName(), verify.getComponent().getClassName());
        VerifyFriendsActivity a = launch(VerifyFriendsActivity.class, verify);
        // The verify message is filled in with "我是" plus the signed-in user's name.
        assertEquals("我是搜索者", text(a.getWindow().getDecorView(), R.id.verify_friends_edit));
        a.findViewById(R.id.action_save).performClick();
        waitUntil(a::isFinishing);
        assertEquals("添加成功， 等待对方同意", ShadowToast.getTextOfLatestToast());
        // The request just sent is the last entry in store.friendRequests; it must carry both
        // uids, the message and status 0.
        Store.FriendReq sent = store.friendRequests.get(store.friendRequests.size() - 1);
        assertEquals(Arrays.asList(me.uid, stranger.uid, "我是搜索者", 0),
                Arrays.asList(sent.from, sent.to, sent.content, sent.status));
        // Once the request is sent, the stranger's row shows 正在验证.
        waitUntil(() -> "正在验证".equals(text(row(list, 2), R.id.add_friends_add)));
        button(2).performClick();
        // A second tap on a row waiting for an answer starts no activity.
        assertNull(next(search));
    }
}
