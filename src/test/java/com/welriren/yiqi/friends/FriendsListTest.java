/*
 * Robolectric tests of FriendsActivity, the signed-in user's friend list, run against the stub
 * server's Store. Before each test a new user is signed in. Each test seeds friends and requests
 * in the store, then launches the activity through TestSupport.launch. It waits with waitUntil
 * until the adapter count matches the store before reading rows through FriendSteps.row and text.
 * TestSupport.next returns the Intent the activity started, and tests read it to check navigation.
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
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.FriendsActivity;
import com.welriren.yiqi.activity.Login1Activity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.NewFriendsActivity;
import com.welriren.yiqi.activity.SearchFriendsActivity;
import com.welriren.yiqi.activity.UserInfoActivity;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** I1, I2, I4: the friend list (我的 → 好友). */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {

    /**
     * The same Store that TestSupport.server() returns, so changes made here are what the activity
     * loads; me is the user signed in for the test.
     */
    private Store store;
    private Store.User me;

    @Before
    public void signIn() {
        store = TestSupport.server();
        // FriendSteps.mobile() hands out a fresh 1390-prefixed number on each call, so each test
        // signs in as a user of its own.
        me = TestSupport.signIn(FriendSteps.mobile(), "我");
    }

    /**
     * Makes every named user a friend before the launch, so the first load already contains them.
     */
    private FriendsActivity open(String... friends) {
        for (String name : friends) {
            store.makeFriends(me.uid, user(name).uid);
        }
        FriendsActivity a = launch(FriendsActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.swipe_target);
        // Waits on me.friends.size() rather than on the number of names, so friends made before
        // open() are counted too: in the first test that is 12 names plus runner, 13 rows.
        waitUntil(() -> list.getAdapter().getItemCount() == me.friends.size());
        return a;
    }

    /**
     * One tap: a DOWN and then an UP with the same timestamp, at the view's horizontal centre and
     * at height y.
     */
    private static void touch(View v, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, y, 0));
        }
    }

    @Test
    public void listsFriendsAToZWithAchievementsAndBadge() {
        // runner gets two achievements and becomes a friend before open(); the request from 陌生人 is
        // still pending when the list loads.
        Store.User runner = user("李明");
        runner.achievements.put(1, Store.now());
        runner.achievements.put(2, Store.now());
        store.makeFriends(me.uid, runner.uid);
        store.addFriendRequest(user("陌生人").uid, me.uid, "我是陌生人");
        FriendsActivity a = open("Zoe", "安娜", "Bob", "Cat", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jon", "Kim");
        RecyclerView list = a.findViewById(R.id.swipe_target);
        List<String> names = new ArrayList<>();
        // Each position is scrolled to first because row() reads findViewHolderForAdapterPosition,
        // which finds only rows that are laid out.
        for (int i = 0; i < 13; i++) {
            list.scrollToPosition(i);
            names.add(text(row(list, i), R.id.friends_nick_name));
        }
        // Chinese and Latin names share one A-to-Z order: 安娜 leads under A, and 李明 falls between
        // Kim and Zoe.
        assertEquals(Arrays.asList("安娜", "Bob", "Cat", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jon", "Kim", "李明",
                "Zoe"), names);
        list.scrollToPosition(11);
        // runner's row, position 11, contains its own RecyclerView with id swipe_target that holds
        // one icon per achievement, so two achievements give a count of 2.
        RecyclerView icons = row(list, 11).findViewById(R.id.swipe_target);
        assertEquals(2, icons.getAdapter().getItemCount());
        // The badge is visible because the request from 陌生人 is still pending.
        assertEquals(View.VISIBLE, a.findViewById(R.id.badger_view).getVisibility());
    }

    /** I1: the first tap on a letter of the side index scrolls to the first friend of that letter. */
    @Test
    public void firstLetterTapScrollsToThatLetter() {
        // The first launch runs with the yiqi.api.host property set to port 1 on localhost, and
        // the side bar gets a tap at y = 1 before any friend is loaded; TestSupport.server() is
        // then called again before the measured launch.
        System.setProperty("yiqi.api.host", "http://localhost:1");
        touch(launch(FriendsActivity.class, new Intent()).findViewById(R.id.side_bar), 1);
        TestSupport.server();
        FriendsActivity a = open("Zoe", "安娜", "Bob", "Cat", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy", "Jon", "Kim", "李明");
        LinearLayoutManager layout = (LinearLayoutManager) ((RecyclerView) a.findViewById(R.id.swipe_target)).getLayoutManager();
        ShadowLooper.idleMainLooper();
        // Before the tap, not all 13 rows fit on screen, so the last row, position 12, is not yet
        // visible.
        assertTrue(layout.findLastVisibleItemPosition() < 12);
        View side = a.findViewById(R.id.side_bar);
        // The height is split into 27 equal bands, and 25.5/27 hits the middle of band 25 counting
        // from 0. The tap is expected to scroll so that Zoe, position 12, becomes the last visible
        // row.
        touch(side, side.getHeight() * 25.5f / 27);
        ShadowLooper.idleMainLooper();
        assertEquals(12, layout.findLastVisibleItemPosition());
    }

    /** I1: the first friend of each letter shows the letter above it; the others show none. */
    @Test
    public void firstFriendOfEachLetterShowsTheLetter() {
        // Amy and Ann share A and Bob starts B, so the headers expected are A, none, B.
        RecyclerView list = open("Amy", "Ann", "Bob").findViewById(R.id.swipe_target);
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View catalog = row(list, i).findViewById(R.id.friends_catalog);
            // A hidden catalog view is recorded as "", so the list shows the position of each
            // header.
            letters.add(catalog.getVisibility() == View.VISIBLE ? text(row(list, i), R.id.friends_catalog) : "");
        }
        assertEquals(Arrays.asList("A", "", "B"), letters);
    }

    @Test
    public void rowOpensTheFriendsProfile() {
        FriendsActivity a = open("Amy");
        // Amy is the only friend, so the uid in the extra must be hers, passed as a String.
        row(a.findViewById(R.id.swipe_target), 0).performClick();
        Intent profile = next(a);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(me.friends.iterator().next()), profile.getStringExtra("uid"));
    }

    @Test
    public void headerRowsOpenSearchAndRequestsAndClearTheBadge() {
        // Only a request is seeded, no friends, so open() waits for an empty list.
        store.addFriendRequest(user("请求者").uid, me.uid, "");
        FriendsActivity a = open();
        View badge = a.findViewById(R.id.badger_view);
        // The badge shows up only after the request count has loaded, so it is waited for rather
        // than checked at once.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        a.findViewById(R.id.friends_add_friends).performClick();
        assertEquals(SearchFriendsActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.friends_new_friends).performClick();
        // The badge is hidden by the click on friends_new_friends itself, checked before the
        // started Intent is read.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(NewFriendsActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void expiredLoginLogsOut() {
        // The app's token is replaced with one the server never issued, while the stored session
        // stays in place.
        BaseApplication.getInstance().setToken("expired");
        // MainActivity.instance is set to an activity Robolectric built but never created, so the
        // logout path has an instance to use.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        FriendsActivity a = launch(FriendsActivity.class, new Intent());
        waitUntil(a::isFinishing);
        // The logout shows this toast, opens Login1Activity and removes the token from shared
        // preferences.
        assertEquals("登陆失效， 请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(Login1Activity.class.getName(), next(a).getComponent().getClassName());
        assertNull(StorageUtils.getSharedPreferences().getString("token", null));
    }
}
