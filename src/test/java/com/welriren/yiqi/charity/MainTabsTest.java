/*
 * Robolectric tests of the main screen, each driving real activities against the in-process stub
 * server that TestSupport.server() returns. They cover tab clicks and the pager, push extras
 * routed from the splash through Main to the run, team or web screens, the home pagers and list
 * paging, and the forced update dialog. Tests that change the shared store (projects, version)
 * undo the change in a finally block, so later tests see it as before.
 */
package com.welriren.yiqi.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.EntryAcctivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.activity.RunningPrepareActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.adapter.HomePageAdapter;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.fragment.MainFragment;
import com.welriren.yiqi.model.HomeResult;
import com.welriren.yiqi.widget.dialog.UpDataDialog;
import com.welriren.yiqi.widget.mainview.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** B1, B2, B4: the main screen's tabs, push targets and update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /** B1: each tab button shows its page; a swipe checks the tab; the team tab is told the city. */
    @Test
    public void tabs() {
        MainActivity main = Steps.main("13900040401", "330100");
        ViewPager pager = main.findViewById(R.id.home_page);
        int[] tabs = {R.id.home_main, R.id.home_act, R.id.home_run_team, R.id.home_me};
        // Indexes 1, 3, 0 make every click move the pager to a page other than the current one, so
        // each assert proves the click acted.
        for (int i : new int[] {1, 3, 0}) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // A one-slot array lets the lambda store the notified value, since a captured local must
        // be effectively final.
        Object[] city = new Object[1];
        OnDataChangeObserver team = (key, value) -> city[0] = value;
        // The notification centre is a singleton, so the observer is added only around the page
        // change and removed before the asserts; otherwise it would outlive this test.
        DataChangeNotification.getInstance().addObserver(IssueKey.RUN_TEAM_BTN, team);
        // A direct pager change stands in for a swipe: the radio button must follow the pager, not
        // only the other way round.
        pager.setCurrentItem(2);
        DataChangeNotification.getInstance().removeObserver(team);
        assertTrue(((RadioButton) main.findViewById(R.id.home_run_team)).isChecked());
        // 330100 is the adcode given to Steps.main, which is the one the location fix carried.
        assertEquals("330100", city[0]);
    }

    /** Main opened with a push's receiver extra, and the screen it then opens. */
    private static Intent push(String receiver) {
        // Skips the splash and gives Main the push extra directly, returning the screen Main
        // starts from it.
        MainActivity main = TestSupport.launch(MainActivity.class, new Intent().putExtra("receiver", receiver));
        return TestSupport.next(main);
    }

    /** B2: the splash hands the push on to Main, which opens its run, team or web target. */
    @Test
    public void pushTargets() {
        TestSupport.signIn("13900040402", "跑者402");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        String run = "{\"code\":0,\"data\":\"yiplayapp://run/2\",\"content\":\"春蕾助学跑\"}";
        Activity splash = TestSupport.launch(EntryAcctivity.class, new Intent().putExtra("receiver", run));
        // Advances the main looper by three seconds so the splash's delayed hand-off to Main runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toMain = TestSupport.next(splash);
        assertEquals(run, toMain.getStringExtra("receiver"));
        // Main gets the splash's own intent, so this checks the push extra survives both hops.
        Intent prepare = TestSupport.next(TestSupport.launch(MainActivity.class, toMain));
        assertEquals(RunningPrepareActivity.class.getName(), prepare.getComponent().getClassName());
        assertEquals(Arrays.asList("2", "春蕾助学跑"),
                Arrays.asList(prepare.getStringExtra("cid"), prepare.getStringExtra("content")));

        Intent team = push("{\"code\":0,\"data\":\"yiplayapp://team/1\"}");
        assertEquals(RunTeamInfoActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("1", team.getStringExtra("team_id"));

        // With code 1 the data is passed on as a web path together with the title.
        Intent web = push("{\"code\":1,\"data\":\"/charity/detail?id=2\",\"title\":\"新项目\"}");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Arrays.asList("/charity/detail?id=2", "新项目"),
                Arrays.asList(web.getStringExtra("web_url"), web.getStringExtra("title")));
    }

    /** The home pagers: refreshed entries replace the pages shown; a shorter banner list keeps paging. */
    @Test
    public void homePagersFollowNewData() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        host.setContentView(pager);
        HomePageAdapter adapter = new HomePageAdapter(host);
        pager.setAdapter(adapter);
        // Two rounds: the second setData must replace the first page's text, not append; idling
        // the looper lets the pager lay out the new page.
        for (String name : new String[] {"春蕾助学跑", "守护母亲河"}) {
            adapter.setData(Arrays.asList(new Gson().fromJson("[{\"name\":\"" + name + "\",\"day\":\"\",\"donate_km\":1}]",
                    HomeResult.Data.ListData[].class)));
            ShadowLooper.idleMainLooper();
            assertEquals(name, ((TextView) pager.getChildAt(0).findViewById(R.id.home_item_name)).getText().toString());
        }
        BannerView banner = new BannerView(host);
        ViewPager banners = banner.findViewById(R.id.inside_viewpager);
        // No assert follows; the test fails only if paging to item 1 throws after the list shrinks
        // from three banners to two while item 2 was current.
        banner.refresh(Arrays.asList("a", "b", "c"));
        banners.setCurrentItem(2);
        banner.refresh(Arrays.asList("a", "b"));
        banners.setCurrentItem(1);
    }

    /** The home list asks a page that failed again, and a refresh after the last page lets it load more. */
    @Test
    public void homeListPagesOn() {
        TestSupport.signIn("13900040404", "跑者404");
        Store store = TestSupport.server();
        int all;
        // Steps.project expects the caller to hold the store's lock.
        synchronized (store) {
            // Adds 21 projects, ids 301 to 321, so the list needs more than one page of 20.
            for (int id = 301; id <= 321; id++) {
                Steps.project(store, id);
            }
            all = store.projects.size();
        }
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            MainFragment home = new MainFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            RecyclerView list = home.getView().findViewById(R.id.swipe_target);
            SwipeToLoadLayout swipe = home.getView().findViewById(R.id.swipeToLoadLayout);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
            // Port 1 on localhost makes the next load-more request fail; the wait below ends when
            // the layout drops its loadingMore flag after that failure.
            System.setProperty("yiqi.api.host", "http://localhost:1");
            swipe.setLoadingMore(true);
            TestSupport.waitUntil(() -> !(Boolean) ReflectionHelpers.getField(swipe, "loadingMore"));
            // After server() is called again, the retry must end with every project shown, so the
            // failed page is requested again rather than skipped.
            TestSupport.server();
            swipe.setLoadingMore(true);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == all);
            // Once the last page has arrived, load-more is turned off.
            assertEquals(false, ReflectionHelpers.getField(swipe, "loadMoreEnabled"));
            // A refresh goes back to the first 20 rows and turns load-more on again.
            swipe.setRefreshing(true);
            TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
            assertEquals(true, ReflectionHelpers.getField(swipe, "loadMoreEnabled"));
        } finally {
            synchronized (store) {
                // Drops ids above 300 so later tests do not see this test's projects.
                store.projects.keySet().removeIf(id -> id > 300);
            }
        }
    }

    /** B4: a newer forced version is offered on the main screen; 退出 closes it. */
    @Test
    public void forcedUpdatePrompt() {
        Store store = TestSupport.server();
        TestSupport.signIn("13900040403", "跑者403");
        // Publishes a newer version on the store; the finally block restores the old one so other
        // tests get no dialog.
        store.setVersion(2, "1.1.0", 2);
        try {
            MainActivity main = TestSupport.launch(MainActivity.class, new Intent());
            // The dialog appears only after the version request answers, so the test waits for it
            // among the shown dialogs.
            TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> d instanceof UpDataDialog));
            UpDataDialog dialog = (UpDataDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof UpDataDialog).findFirst().get();
            assertTrue(dialog.isShowing());
            assertTrue(dialog.getViceText().getText().toString().startsWith("益起 V1.1.0新特性:\n"));
            assertEquals("退出", dialog.getCancelText().getText().toString());
            // For a forced update the cancel button reads 退出 and closes the main screen itself.
            dialog.getCancelText().performClick();
            assertTrue(main.isFinishing());
        } finally {
            store.setVersion(1, "1.0.0", 1);
        }
    }
}
