package com.welriren.yiqi.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.sun.net.httpserver.HttpServer;
import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.Login1Activity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.fragment.CharityFinishFragment;
import com.welriren.yiqi.fragment.CharityFragment;
import com.welriren.yiqi.fragment.ChrityingFragment;
import com.welriren.yiqi.fragment.HomeFragment;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.StorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** C1-C5: the home tab's featured, ongoing and finished project lists. */
@RunWith(RobolectricTestRunner.class)
public class CharityListTest {

    private static void assertOpens(MainActivity main, int cid, String name, String business) {
        Intent web = TestSupport.next(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Arrays.asList(cid, name, business, "/charity/detail?id=" + cid),
                Arrays.asList(web.getIntExtra("cid", 0), web.getStringExtra("content"),
                        web.getStringExtra("business_name"), web.getStringExtra("web_url")));
    }

    /** C1, C2: featured projects of the fix's city (project 1 is Beijing/Shenzhen only); a row opens its page. */
    @Test
    public void featuredNearTheFixOpenTheirPage() {
        MainActivity main = Steps.main("13900040001", "330100");
        CharityFragment featured = Steps.fragment(main, CharityFragment.class);
        RecyclerView list = Steps.shows(featured, R.id.home_item_name, "春蕾助学跑", "守护母亲河");
        assertEquals("330100", main.getCity());
        assertEquals(Arrays.asList("8000km", "3000km"), Steps.texts(list, R.id.home_item_distance));
        list.getChildAt(1).performClick();
        assertOpens(main, 3, "守护母亲河", "绿水行动");
    }

    /** C1: refresh reloads page 1, load more appends page 2, and a later start refreshes. */
    @Test
    public void refreshLoadMoreAndRestart() {
        MainActivity main = Steps.main("13900040002", "330100");
        CharityFragment featured = Steps.fragment(main, CharityFragment.class);
        Steps.shows(featured, R.id.home_item_name, "春蕾助学跑", "守护母亲河");
        Store store = TestSupport.server();
        synchronized (store) {
            for (int id = 101; id <= 119; id++) {
                Steps.project(store, id).featured = true;
            }
        }
        try {
            SwipeToLoadLayout swipe = featured.getView().findViewById(R.id.swipeToLoadLayout);
            swipe.setRefreshing(true);
            TestSupport.waitUntil(() -> Steps.list(featured).getAdapter().getItemCount() == 20);
            swipe.setLoadingMore(true);
            TestSupport.waitUntil(() -> Steps.list(featured).getAdapter().getItemCount() == 21);
        } finally {
            synchronized (store) {
                store.projects.keySet().removeIf(id -> id > 100);
            }
        }
        Steps.controller.pause().stop().restart();
        Steps.shows(featured, R.id.home_item_name, "春蕾助学跑", "守护母亲河");
    }

    /** C1, C3: when the server can't be reached the lists last loaded are shown again. */
    @Test
    public void unreachableServerShowsTheCachedLists() {
        Steps.shows(Steps.fragment(Steps.main("13900040003", "330100"), CharityFragment.class),
                R.id.home_item_name, "春蕾助学跑", "守护母亲河");
        System.setProperty("yiqi.api.host", "http://localhost:1");
        try {
            MainActivity offline = Steps.open("110105");
            Steps.shows(Steps.fragment(offline, CharityFragment.class), R.id.home_item_name,
                    "春蕾助学跑", "守护母亲河");
            Steps.shows(Steps.fragment(offline, ChrityingFragment.class), R.id.underway_name,
                    "图书角计划", "春蕾助学跑");
        } finally {
            TestSupport.server();
        }
    }

    /** C1, C3: an unknown token (4003) logs out and closes the main screen. */
    @Test
    public void expiredLoginLogsOut() {
        MainActivity main = Steps.main("13900040005", "330100");
        Store store = TestSupport.server();
        synchronized (store) {
            store.tokens.remove(StorageUtils.getSharedPreferences().getString("token", ""));
        }
        Steps.controller.pause().stop().restart();
        TestSupport.waitUntil(main::isFinishing);
        assertEquals("登陆失效， 请重新登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(Login1Activity.class.getName(), TestSupport.next(main).getComponent().getClassName());
        assertTrue(!StorageUtils.getSharedPreferences().contains("token"));
        // its lists would log out the users of later tests on each category post
        Steps.controller.destroy();
    }

    /** C3, C5: ongoing projects of the first category, then of the tapped one; a row opens its page. */
    @Test
    public void ongoingByCategory() {
        MainActivity main = Steps.main("13900040006", "330100");
        ChrityingFragment ongoing = Steps.fragment(main, ChrityingFragment.class);
        Steps.shows(ongoing, R.id.underway_name, "图书角计划", "春蕾助学跑");
        RecyclerView chips = ongoing.getView().findViewById(R.id.horizontal_recycler);
        assertEquals(Arrays.asList("助学", "环保", "助老"), Steps.texts(chips, R.id.title));
        chips.getChildAt(1).performClick();
        Steps.shows(ongoing, R.id.underway_name, "守护母亲河", "城市植树").getChildAt(1).performClick();
        assertOpens(main, 4, "城市植树", "绿水行动");
    }

    /** C4, C5: finished projects by category. */
    @Test
    public void finishedByCategory() {
        MainActivity main = Steps.main("13900040007", "330100");
        Steps.fragment(main, HomeFragment.class).getView().findViewById(R.id.home_completed).performClick();
        TestSupport.waitUntil(() -> Steps.fragment(main, CharityFinishFragment.class) != null);
        CharityFinishFragment finished = Steps.fragment(main, CharityFinishFragment.class);
        Steps.shows(finished, R.id.complete_name, "营养午餐");
        RecyclerView chips = finished.getView().findViewById(R.id.horizontal_recycler);
        Steps.texts(chips, R.id.title);
        chips.getChildAt(2).performClick();
        Steps.shows(finished, R.id.complete_name, "冬日暖阳").getChildAt(0).performClick();
        assertOpens(main, 6, "冬日暖阳", "夕阳红志愿者协会");
    }

    @After
    public void dropAddedProjects() {
        Store store = TestSupport.server();
        synchronized (store) {
            store.projects.keySet().removeIf(id -> id > 100);
        }
    }

    /** n more projects in category 环保, ongoing and featured, or ended. */
    private static void addProjects(int n, boolean ended) {
        Store store = TestSupport.server();
        synchronized (store) {
            for (int i = 0; i < n; i++) {
                Store.Project p = Steps.project(store, (ended ? 300 : 200) + i);
                p.classify = "2";
                p.endDate = ended ? "2020-01-01" : null;
                p.featured = !ended;
            }
        }
    }

    /** The ongoing and finished lists, each with its first load shown (the finished tab is opened once). */
    private static List<Fragment> bothLists(MainActivity main) {
        Steps.fragment(main, HomeFragment.class).getView().findViewById(R.id.home_completed).performClick();
        TestSupport.waitUntil(() -> Steps.fragment(main, CharityFinishFragment.class) != null);
        List<Fragment> lists = Arrays.asList(Steps.fragment(main, ChrityingFragment.class),
                Steps.fragment(main, CharityFinishFragment.class));
        for (Fragment f : lists) {
            TestSupport.waitUntil(() -> Steps.list(f).getAdapter().getItemCount() > 0);
        }
        return lists;
    }

    private static RecyclerView chips(Fragment f) {
        RecyclerView chips = f.getView().findViewById(R.id.horizontal_recycler);
        Steps.texts(chips, R.id.title);
        return chips;
    }

    /** Which chips are highlighted. */
    private static List<Boolean> highlighted(Fragment f) {
        RecyclerView chips = chips(f);
        List<Boolean> on = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            on.add(chips.getChildAt(i).findViewById(R.id.title).isSelected());
        }
        return on;
    }

    /** Taps 环保 and waits for its first page of 20. */
    private static void tapSecondChip(Fragment f) {
        chips(f).getChildAt(1).performClick();
        TestSupport.waitUntil(() -> Steps.list(f).getAdapter().getItemCount() == 20);
    }

    /** Loads more and waits until the next page is added. */
    private static void loadMore(Fragment f) {
        ((SwipeToLoadLayout) f.getView().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        TestSupport.waitUntil(() -> Steps.list(f).getAdapter().getItemCount() > 20);
    }

    /** C3, C4: after a load more, a tapped chip starts at page 1, so the next load more adds page 2. */
    @Test
    public void tappedChipPagesFromOne() {
        addProjects(25, false);
        addProjects(25, true);
        for (Fragment f : bothLists(Steps.main("13900040008", "330100"))) {
            tapSecondChip(f);
            loadMore(f);
            tapSecondChip(f);
            loadMore(f);
        }
    }

    /** C3: back on the tab after a load more, the ongoing list is page 1 again. */
    @Test
    public void returnReloadsPageOne() {
        addProjects(25, false);
        MainActivity main = Steps.main("13900040009", "330100");
        Fragment ongoing = bothLists(main).get(0);
        tapSecondChip(ongoing);
        loadMore(ongoing);
        Steps.controller.pause().resume();
        TestSupport.waitUntil(() -> Steps.list(ongoing).getAdapter().getItemCount() == 20);
    }

    /** C3, C4: a featured refresh puts both lists back on the first category, and the highlight with them. */
    @Test
    public void featuredRefreshHighlightsTheFirstCategory() {
        MainActivity main = Steps.main("13900040010", "330100");
        List<Fragment> lists = bothLists(main);
        for (Fragment f : lists) {
            chips(f).getChildAt(1).performClick();
            assertEquals(Arrays.asList(false, true, false), highlighted(f));
        }
        Fragment featured = Steps.fragment(main, CharityFragment.class);
        ((SwipeToLoadLayout) featured.getView().findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        for (Fragment f : lists) {
            TestSupport.waitUntil(() -> highlighted(f).equals(Arrays.asList(true, false, false)));
        }
    }

    /** Whether the list's refresh or load more indicator still runs. */
    private static boolean spinning(SwipeToLoadLayout swipe) {
        return swipe.isRefreshing() || swipe.isLoadingMore();
    }

    /** C1, C3, C4: a 4004 reply ends the refresh and the load more; a refused load more keeps the rows and is asked again. */
    @Test
    public void refusedPullsEndAndLoadMoreAsksThePageAgain() throws Exception {
        addProjects(25, false);
        addProjects(25, true);
        MainActivity main = Steps.main("13900040011", "330100");
        List<Fragment> lists = new ArrayList<>(bothLists(main));
        lists.add(Steps.fragment(main, CharityFragment.class));
        HttpServer refusing = HttpServer.create(new InetSocketAddress(0), 0);
        refusing.createContext("/", ex -> {
            byte[] body = "{\"code\":4004,\"msg\":\"not found\"}".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        try {
            for (Fragment f : lists) {
                if (!(f instanceof CharityFragment)) {
                    tapSecondChip(f);
                }
                SwipeToLoadLayout swipe = f.getView().findViewById(R.id.swipeToLoadLayout);
                System.setProperty("yiqi.api.host", "http://localhost:" + refusing.getAddress().getPort());
                swipe.setRefreshing(true);
                TestSupport.waitUntil(() -> !spinning(swipe));
                swipe.setLoadingMore(true);
                TestSupport.waitUntil(() -> !spinning(swipe));
                assertEquals(20, Steps.list(f).getAdapter().getItemCount());
                TestSupport.server();
                loadMore(f);
            }
        } finally {
            refusing.stop(0);
            TestSupport.server();
        }
    }

    /** The donation records request is signed as the server checks it. */
    @Test
    public void donationRecordsAreAnswered() {
        Store.User me = TestSupport.signIn("13900040012", "跑者0012");
        int[] code = new int[1];
        PublicApi.requestUserCharity(null, String.valueOf(me.uid), "1", "20").execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                code[0] = response.getCode();
            }
        });
        TestSupport.waitUntil(() -> code[0] != 0);
        assertEquals(200, code[0]);
    }

    /** C1, C3, C4: list replies that land after the main screen has closed are dropped. */
    @Test
    public void repliesAfterTheMainScreenClosedAreDropped() throws Exception {
        List<Fragment> lists = bothLists(Steps.main("13900040013", "330100"));
        ((SwipeToLoadLayout) lists.get(1).getView().findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        Steps.controller.pause().resume().pause().stop().destroy();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
