/*
 * Tests of NewFriendsActivity, which lists incoming requests and registered users found in the
 * phone's contacts, and of the two sides of a request sent from VerifyFriendsActivity. AddressBook
 * is registered under ContactsContract.AUTHORITY and answers every query with the numbers in
 * NUMBERS. Each test seeds requests in the store and contacts in NUMBERS and launches the screen.
 * It then waits for the adapter to reach the row count the test expects.
 * acceptedRequestMakesBothFriends changes the signed-in user with FriendSteps.as to act as each
 * side in turn.
 */
package com.welriren.yiqi.friends;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.friends.FriendSteps.row;
import static com.welriren.yiqi.friends.FriendSteps.text;
import static com.welriren.yiqi.friends.FriendSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.FriendsActivity;
import com.welriren.yiqi.activity.NewFriendsActivity;
import com.welriren.yiqi.activity.UserInfoActivity;
import com.welriren.yiqi.activity.VerifyFriendsActivity;
import com.welriren.yiqi.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** I7–I11: requests and contact matches (好友 → 新的好友), and the two sides of a request. */
@RunWith(RobolectricTestRunner.class)
public class NewFriendsTest {

    /** The phone's address book, as ContactsContract serves its numbers. */
    public static class AddressBook extends ContentProvider {
        /**
         * Static, so it outlives each test; signIn() empties it before the provider is registered
         * again.
         */
        static final List<String> NUMBERS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection but each row holds only one value, the
            // number. MatrixCursor.addRow throws if the projection does not have exactly one
            // column.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String number : NUMBERS) {
                cursor.addRow(new Object[]{number});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query returns data; the type lookup and the write methods do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Store store;
    private Store.User me;

    @Before
    public void signIn() {
        store = TestSupport.server();
        me = TestSupport.signIn(FriendSteps.mobile(), "我");
        AddressBook.NUMBERS.clear();
        // Registering under ContactsContract.AUTHORITY makes the app's contact queries reach
        // AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
    }

    /** A registered user in the address book, written as people write numbers. */
    private Store.User contact(String name) {
        Store.User u = user(name);
        // Writes the user's mobile as 3 digits, a space, 4 digits, a dash and the rest, for
        // example 13900001234 as "139 0000-1234". The tests still expect the row to match the
        // registered user.
        AddressBook.NUMBERS.add(u.mobile.substring(0, 3) + " " + u.mobile.substring(3, 7) + "-" + u.mobile.substring(7));
        return u;
    }

    private RecyclerView open(int rows) {
        // READ_CONTACTS is granted before the launch, so contacts load without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        NewFriendsActivity a = launch(NewFriendsActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static List<String> shown(View row) {
        return Arrays.asList(text(row, R.id.new_friend_name), text(row, R.id.new_friend_introduce),
                text(row, R.id.new_friend_button));
    }

    @Test
    public void asksForContactsThenListsRequestsAndContactsByPage() {
        // One request and 20 registered contacts are seeded; 10086 is added to the address book
        // but matches no user in the store.
        store.addFriendRequest(user("请求者").uid, me.uid, "一起跑吧");
        Store.User c0 = contact("联系人0");
        for (int i = 1; i < 20; i++) {
            contact("联系人" + i);
        }
        AddressBook.NUMBERS.add("10086");
        NewFriendsActivity first = launch(NewFriendsActivity.class, new Intent());
        RecyclerView list = first.findViewById(R.id.swipe_target);
        // Before the permission is answered only the request row is listed.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // The first permission the activity asks for must be READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        TestSupport.answerPermissions(first, true);
        // Page one holds 20 rows: the request and 19 contacts.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(Arrays.asList("请求者", "一起跑吧", "同意"), shown(row(list, 0)));
        // The contact row shows the stored mobile, not the spaced form written in the address
        // book.
        assertEquals(Arrays.asList("联系人0", "手机联系人：" + c0.mobile, "加为好友"), shown(row(list, 1)));
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) list.getParent();
        swipe.setLoadingMore(true);
        // Loading more adds the 20th contact, giving 21 rows; 10086 never appears.
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
        swipe.setRefreshing(true);
        // A refresh drops back to page one alone.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // An empty permission result is delivered with request code 1; nothing is asserted, so it
        // must return without throwing.
        first.onRequestPermissionsResult(1, new String[0], new int[0]);
        // With store.tokens emptied, the next refresh is expected to end its spinner.
        store.tokens.clear();
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
    }

    /** I6/I9 from 新的好友: after a load more, a sent request reloads page 1 alone. */
    @Test
    public void sentRequestReloadsPageOne() {
        // 22 contacts fill page one with 20 rows and page two with 2.
        for (int i = 0; i < 22; i++) {
            contact("联系人" + i);
        }
        RecyclerView list = open(20);
        ((SwipeToLoadLayout) list.getParent()).setLoadingMore(true);
        waitUntil(() -> list.getAdapter().getItemCount() == 22);
        row(list, 0).findViewById(R.id.new_friend_button).performClick();
        // The list's context is the NewFriendsActivity. The Intent it started is launched as
        // VerifyFriendsActivity and saved, which sends the request.
        launch(VerifyFriendsActivity.class, next((Activity) list.getContext())).findViewById(R.id.action_save).performClick();
        // After a request is sent, only page one is reloaded, so the list falls from 22 rows back
        // to 20.
        waitUntil(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void acceptedRequestMakesBothFriends() {
        Store.User other = user("新朋友");
        // me sends a request to other through VerifyFriendsActivity, given the uid and the current
        // token as extras.
        VerifyFriendsActivity verify = launch(VerifyFriendsActivity.class, new Intent()
                .putExtra("uid", String.valueOf(other.uid)).putExtra("token", BaseApplication.getInstance().getToken()));
        verify.findViewById(R.id.action_save).performClick();
        waitUntil(verify::isFinishing);

        // From here other is signed in; with no friends yet its side bar is GONE, and the badge
        // shows the pending request.
        FriendSteps.as(other);
        FriendsActivity friends = launch(FriendsActivity.class, new Intent());
        waitUntil(() -> friends.findViewById(R.id.badger_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, friends.findViewById(R.id.side_bar).getVisibility());
        RecyclerView list = open(1);
        // The request row shows the sender's name, the message "我是" plus the sender's name, and
        // the accept button.
        assertEquals(Arrays.asList("我", "我是我", "同意"), shown(row(list, 0)));
        row(list, 0).findViewById(R.id.new_friend_button).performClick();
        waitUntil(() -> "已接受".equals(text(row(list, 0), R.id.new_friend_button)));
        RecyclerView theirs = friends.findViewById(R.id.swipe_target);
        // The FriendsActivity launched earlier updates to the new friend without being launched
        // again, and its side bar becomes visible.
        waitUntil(() -> theirs.getAdapter().getItemCount() == 1);
        assertEquals("我", text(row(theirs, 0), R.id.friends_nick_name));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.side_bar).getVisibility());

        // Back as me, a fresh launch shows the friendship from the other side.
        FriendSteps.as(me);
        RecyclerView mine = launch(FriendsActivity.class, new Intent()).findViewById(R.id.swipe_target);
        waitUntil(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals("新朋友", text(row(mine, 0), R.id.friends_nick_name));
    }

    @Test
    public void contactRowOpensTheVerifyScreen() {
        Store.User c = contact("通讯录好友");
        RecyclerView list = open(1);
        row(list, 0).findViewById(R.id.new_friend_button).performClick();
        Intent verify = next((Activity) list.getContext());
        assertEquals(VerifyFriendsActivity.class.getName(), verify.getComponent().getClassName());
        // The verify screen gets the contact's uid as a String together with the current token.
        assertEquals(Arrays.asList(String.valueOf(c.uid), BaseApplication.getInstance().getToken()),
                Arrays.asList(verify.getStringExtra("uid"), verify.getStringExtra("token")));
    }

    @Test
    public void longPressRefusesARequestOrDropsAContact() {
        // The request is kept so its status and hidden flag can be read after the refusal.
        Store.FriendReq request = store.addFriendRequest(user("请求者").uid, me.uid, "");
        Store.User c = contact("联系人");
        // Request rows come first, so row 0 is the request and row 1 the contact.
        RecyclerView list = open(2);
        row(list, 0).performLongClick();
        View line = ShadowDialog.getLatestDialog().findViewById(R.id.line_text);
        assertEquals("删除并拒绝好友申请", text(line, R.id.line_text));
        line.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Refusing sets the request's status to 3 and marks it hidden.
        assertEquals(Arrays.asList(3, true), Arrays.asList(request.status, request.hidden));

        row(list, 0).performLongClick();
        line = ShadowDialog.getLatestDialog().findViewById(R.id.line_text);
        assertEquals("删除该消息", text(line, R.id.line_text));
        line.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // Dropping a contact row adds its uid to me.hiddenSuggestions.
        assertTrue(me.hiddenSuggestions.contains(c.uid));
    }

    @Test
    public void rowOpensTheProfile() {
        Store.User from = user("请求者");
        store.addFriendRequest(from.uid, me.uid, "");
        RecyclerView list = open(1);
        row(list, 0).performClick();
        Intent profile = next((Activity) list.getContext());
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // A request row opens the profile of the user who sent it.
        assertEquals(String.valueOf(from.uid), profile.getStringExtra("uid"));
    }
}
