/*
 * Exercises the activities tab and an activity's web page against the stub store. It covers the
 * paging counts after extra activities are added, the intent a row sends and the page HTML fetched
 * from the server. It also covers the page's ticket link and its share report. Added rows are
 * removed in a finally block so later tests see only the seeded activities.
 */
package com.welriren.yiqi.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.PayActActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.fragment.ActivityedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.Store;

/** E1-E4: the activities tab, an activity's page, its ticket link and its share. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    /** E1: activities five a page; load more appends the next page, refresh starts again. */
    @Test
    public void activitiesPageByPage() {
        MainActivity main = Steps.main("13900040301", "330100");
        ActivityedFragment acts = Steps.fragment(main, ActivityedFragment.class);
        Steps.shows(acts, R.id.act_title, "城市公益夜跑", "亲子公益跑", "益起马拉松接力");
        assertEquals("2030-05-20 19:30", Steps.texts(Steps.list(acts), R.id.act_time).get(0));
        Store store = TestSupport.server();
        // The store is changed under its own monitor, as is the cleanup below.
        synchronized (store) {
            // Three seeded activities plus ids 101 to 103 make six. At five a page, a refresh
            // shows 5 rows and one load more adds the sixth, so the waits expect 5 and then 6.
            for (int id = 101; id <= 103; id++) {
                Store.Activity a = new Store.Activity();
                a.id = id;
                a.title = "活动" + id;
                store.activities.put(id, a);
            }
        }
        try {
            SwipeToLoadLayout swipe = acts.getView().findViewById(R.id.swipeToLoadLayout);
            swipe.setRefreshing(true);
            TestSupport.waitUntil(() -> Steps.list(acts).getAdapter().getItemCount() == 5);
            swipe.setLoadingMore(true);
            TestSupport.waitUntil(() -> Steps.list(acts).getAdapter().getItemCount() == 6);
        } finally {
            synchronized (store) {
                // Only ids above 100 are removed, which leaves the seeded activities intact.
                store.activities.keySet().removeIf(id -> id > 100);
            }
        }
    }

    /** E2, E3, E4: a row opens the activity's page; its ticket link opens the ticket; its share is reported. */
    @Test
    public void activityPageTicketAndShare() throws Exception {
        MainActivity main = Steps.main("13900040302", "330100");
        ActivityedFragment acts = Steps.fragment(main, ActivityedFragment.class);
        Steps.shows(acts, R.id.act_title, "城市公益夜跑", "亲子公益跑", "益起马拉松接力")
                .getChildAt(1).performClick();
        Intent open = TestSupport.next(main);
        assertEquals(Arrays.asList("/activity/detail?id=2", 2, main.getUid(), "亲子公益跑"),
                Arrays.asList(open.getStringExtra("web_url"), open.getIntExtra("cid", 0), open.getIntExtra("uid", 0),
                        open.getStringExtra("content")));
        WebActivity web = TestSupport.launch(WebActivity.class, open);
        // The page the web screen loaded is fetched again so its HTML can be checked and its links
        // found.
        String html = Steps.fetch(Steps.loaded(web));
        assertTrue(html.contains("<title>亲子公益跑</title>") && html.contains("报名费：50.00元"));

        assertTrue(Steps.tapLink(web, Steps.link(html, "yiplayapp://pay")));
        Intent ticket = TestSupport.next(web);
        assertEquals(PayActActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals(2, ticket.getIntExtra("cid", 0));

        // The share count taken before the tap lets the check pick out the one share this tap
        // adds.
        int before = TestSupport.server().shares.size();
        View share = web.findViewById(R.id.action_save);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Steps.share(R.id.dialog_share_qq);
        assertEquals("charity/2", Steps.lastShare(before + 1));
        // The public share page for id 2 must also name the activity.
        assertTrue(Steps.fetch(Steps.h5("/share/activity_detail?id=2")).contains("亲子公益跑"));
    }
}
