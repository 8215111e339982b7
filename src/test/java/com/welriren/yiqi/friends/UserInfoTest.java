/*
 * Tests of UserInfoActivity, a user's profile with totals, achievement icons and a paged run
 * history. Before each test a friend is made with 25 runs of one project, one a day from 25 days
 * ago to yesterday. open() launches the profile for a uid and waits until the history ListView
 * holds the expected number of runs. The tests cover paging, taps that open other screens, what a
 * stranger's profile hides, and deleting the friend while a FriendsActivity is still open.
 */
package com.welriren.yiqi.friends;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.friends.FriendSteps.text;
import static com.welriren.yiqi.friends.FriendSteps.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.FriendsActivity;
import com.welriren.yiqi.activity.RunInfoActivity;
import com.welriren.yiqi.activity.UserInfoActivity;
import com.welriren.yiqi.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Store;

/** I12–I15: someone's profile (from a friend, a search or a request row). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    private Store store;
    private Store.User me, friend;
    /**
     * The run added last, yesterday, which the history lists first.
     */
    private Store.Run newest;

    @Before
    public void signIn() {
        store = TestSupport.server();
        me = TestSupport.signIn(FriendSteps.mobile(), "我");
        friend = user("跑友");
        store.makeFriends(me.uid, friend.uid);
        // Any project serves; the first key of store.projects is used.
        int cid = store.projects.keySet().iterator().next();
        for (int day = 25; day > 0; day--) {
            // Each run is 5000 m in 1800 s, so totals and pace are easy to check.
            newest = store.addRun(friend.uid, cid, 5000, 1800, Store.now() - day * 86400L);
        }
    }

    private UserInfoActivity open(Store.User u, int runs) {
        UserInfoActivity a = launch(UserInfoActivity.class, new Intent().putExtra("uid", String.valueOf(u.uid)));
        waitUntil(() -> history(a).getAdapter().getCount() == runs);
        return a;
    }

    private static ListView history(UserInfoActivity a) {
        return a.findViewById(R.id.list_view);
    }

    @Test
    public void friendsProfileShowsTotalsAchievementsAndPagesRuns() {
        // Only 24 of the 25 runs come with the first page.
        UserInfoActivity a = open(friend, 24);
        View screen = a.getWindow().getDecorView();
        // The totals cover all 25 runs: 25 × 5000 m = 125.00 km, 25 × 1800 s = 45000 s = 12:30:00,
        // and 1800 s over 5 km gives 360 s per km, 6'00''.
        assertEquals(Arrays.asList("跑友", "捐赠里程125.00km", "累计时间12:30:00", "平均配速6'00''"), Arrays.asList(
                text(screen, R.id.userinfo_nick_name), text(screen, R.id.userinfo_donation_km),
                text(screen, R.id.userinfo_cumulative_time), text(screen, R.id.userinfo_average_speed)));
        assertTrue(friend.achievements.size() > 0);
        assertEquals(friend.achievements.size(), ((ViewGroup) a.findViewById(R.id.achievement_parent)).getChildCount());
        // Row 0 is built straight from the adapter and is the newest run: its project's name and
        // 5.00 km.
        View run = history(a).getAdapter().getView(0, null, history(a));
        assertEquals(Arrays.asList(store.projects.get(newest.cid).name, "5.00km >"), Arrays.asList(
                text(run, R.id.runhistory_conten), text(run, R.id.runhistory_length)));

        SwipeToLoadLayout swipe = a.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        // Loading more brings in the 25th run.
        waitUntil(() -> history(a).getAdapter().getCount() == 25);
        swipe.setRefreshing(true);
        waitUntil(() -> history(a).getAdapter().getCount() == 24);
        // A refresh goes back to 24 runs, and the achievement icons are not added a second time.
        assertEquals(friend.achievements.size(), ((ViewGroup) a.findViewById(R.id.achievement_parent)).getChildCount());
        // With store.tokens emptied, the load-more spinner must still stop and the 24 runs must
        // stay.
        store.tokens.clear();
        swipe.setLoadingMore(true);
        waitUntil(() -> !swipe.isLoadingMore());
        assertEquals(24, history(a).getAdapter().getCount());
    }

    @Test
    public void strangersProfileHasNoDeleteAndNoMoreRuns() {
        Store.User stranger = user("路人");
        for (int day = 6; day > 0; day--) {
            // The stranger's runs are shorter and point to the same project as the friend's.
            store.addRun(stranger.uid, newest.cid, 3000, 1200, Store.now() - day * 86400L);
        }
        UserInfoActivity a = open(stranger, 4);
        // Someone who is not a friend gets no delete button.
        assertEquals(View.GONE, a.findViewById(R.id.userinfo_delete).getVisibility());
    }

    @Test
    public void achievementIconOpensTheAchievementsPage() {
        UserInfoActivity a = open(friend, 24);
        ((ViewGroup) a.findViewById(R.id.achievement_parent)).getChildAt(0).performClick();
        Intent web = next(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Arrays.asList("/achievement", friend.uid), Arrays.asList(web.getStringExtra("web_url"),
                web.getIntExtra("uid", 0)));
    }

    @Test
    public void runRowOpensTheRun() {
        UserInfoActivity a = open(friend, 24);
        // Tapping row 0 opens RunInfoActivity for the newest run: cid and uid as Strings, rid as
        // an int.
        history(a).performItemClick(null, 0, 0);
        Intent run = next(a);
        assertEquals(RunInfoActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(Arrays.asList(String.valueOf(newest.cid), newest.rid, String.valueOf(friend.uid)), Arrays.asList(
                run.getStringExtra("cid"), run.getIntExtra("rid", 0), run.getStringExtra("uid")));
    }

    @Test
    public void deletingTheFriendUpdatesTheListBehind() {
        // The friend list is opened first and left running behind the profile.
        FriendsActivity friends = launch(FriendsActivity.class, new Intent());
        RecyclerView list = friends.findViewById(R.id.swipe_target);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        UserInfoActivity a = open(friend, 24);
        a.findViewById(R.id.userinfo_delete).performClick();
        // The delete button opens a popup menu; its first item leads to a confirmation dialog.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_confirm).performClick();
        waitUntil(a::isFinishing);
        // Both users lose each other from their friend sets.
        assertFalse(me.friends.contains(friend.uid) || friend.friends.contains(me.uid));
        // The FriendsActivity opened earlier drops the deleted friend without being launched
        // again.
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }
}
