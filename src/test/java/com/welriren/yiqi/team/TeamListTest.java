package com.welriren.yiqi.team;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.server;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.team.Teams.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.CreationTeamActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.activity.SearchTeamActivity;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.fragment.RunTeamInfoFragment;
import com.welriren.yiqi.fragment.RunTeamListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

import stubserver.Store;

/** The 跑团 tab (H1), the team list (H2-H5) and the team search (H6). */
@RunWith(RobolectricTestRunner.class)
public class TeamListTest {

    @Before
    public void setUp() throws Exception {
        freshNotifications();
    }

    /** H1: a user in a team sees the team page, loaded; a user without one sees the list. */
    @Test
    public void tabShowsMyTeamOrTheList() {
        Store.User leader = user("甲");
        Store.Team t = team(leader, user("乙"));
        MainActivity main = tab(leader);
        assertTrue(shown(main) instanceof RunTeamInfoFragment);
        assertEquals(t.name + "(2人)", loaded(shown(main).getView()));

        assertTrue(shown(tab(user("丙"))) instanceof RunTeamListFragment);
    }

    /** H1: after leaving one team and joining another, the tab shows the new team. */
    @Test
    public void tabFollowsTheNextTeam() {
        Store.User runner = user("乙");
        team(user("甲"), runner);
        Store.Team next = team(user("丙"));
        MainActivity main = tab(runner);
        menu(shown(main).getView(), main.getString(R.string.out_run_team));
        confirm();
        waitUntil(() -> shown(main) instanceof RunTeamListFragment);
        fromList(main, next).findViewById(R.id.add_run_team).performClick();
        waitUntil(() -> shown(main) instanceof RunTeamInfoFragment);
        assertEquals(next.name + "(2人)", loaded(shown(main).getView()));
    }

    /** H1, H12: a team joined while the main screen is covered shows on its tab; after that screen is destroyed, a new one's tab works. */
    @Test
    public void tabOutlivesItsScreen() {
        Store.User runner = user("乙");
        Store.Team t = team(user("甲"));
        use(runner);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = c.get();
        main.findViewById(R.id.home_run_team).performClick();
        waitUntil(() -> shown(main) instanceof RunTeamListFragment);
        c.pause().stop().saveInstanceState(new Bundle());
        RunTeamInfoActivity page = launch(RunTeamInfoActivity.class, new Intent().putExtra("team_id", String.valueOf(t.id)));
        loaded(page.getWindow().getDecorView());
        page.findViewById(R.id.add_run_team).performClick();
        waitUntil(() -> shown(main) instanceof RunTeamInfoFragment);
        assertEquals(t.name + "(2人)", loaded(shown(main).getView()));
        RecyclerView rv = shown(main).getView().findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        c.destroy();
        assertTrue(shown(tab(user("丙"))) instanceof RunTeamListFragment);
    }

    /** H2: a failed load more keeps the rows and the next one asks again; failed reloads stop and list each team once. */
    @Test
    public void failedLoadsKeepTheList() {
        int leader = user("甲").uid;
        for (int i = 0; i < 45; i++) {
            server().addTeam("南京跑团" + i, "320100", leader);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = tab(user("乙"));
        main.setCity("320100");
        main.findViewById(R.id.home_act).performClick();
        main.findViewById(R.id.home_run_team).performClick();
        View list = shown(main).getView();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = list.findViewById(R.id.swipeToLoadLayout);
        waitUntil(() -> texts(rv, R.id.run_team_name).stream().filter(n -> n.startsWith("南京跑团")).count() == 20);
        swipe.setLoadingMore(true);
        waitUntil(() -> rv.getAdapter().getItemCount() == 41);
        System.setProperty("yiqi.api.host", "http://localhost:1");
        swipe.setLoadingMore(true);
        waitUntil(() -> !swipe.isLoadingMore());
        assertEquals(41, rv.getAdapter().getItemCount());
        server();
        swipe.setLoadingMore(true);
        waitUntil(() -> rv.getAdapter().getItemCount() == 46);
        assertEquals(45, new HashSet<>(texts(rv, R.id.run_team_name)).size());

        String token = ((BaseApplication) RuntimeEnvironment.getApplication()).getToken();
        Integer uid = server().tokens.remove(token);
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        server().tokens.put(token, uid);
        System.setProperty("yiqi.api.host", "http://localhost:1");
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        List<String> names = texts(rv, R.id.run_team_name);
        assertEquals(names.size(), new HashSet<>(names).size());
    }

    /** H2: the first visit to the tab lists the teams of the city the location fix found, with no pull. */
    @Test
    public void listShowsTeamsOfMyCity() {
        Store.Team here = server().addTeam("绵阳" + System.nanoTime(), "510700", user("甲").uid);
        here.members.add(user("乙").uid);
        Store.Team there = server().addTeam("深圳" + System.nanoTime(), "440300", user("丙").uid);
        use(user("丁"));
        MainActivity main = launch(MainActivity.class, new Intent());
        main.setCity("510700");
        main.findViewById(R.id.home_run_team).performClick();
        waitUntil(() -> shown(main) != null);
        RecyclerView rv = shown(main).getView().findViewById(R.id.swipe_target);
        waitUntil(() -> texts(rv, R.id.run_team_name).contains(here.name));
        assertFalse(texts(rv, R.id.run_team_name).contains(there.name));
        assertEquals("2", texts(rv, R.id.run_team_people_num).get(texts(rv, R.id.run_team_name).indexOf(here.name)));
    }

    /** H2: back to the tab after a load more, the list is page 1 again, each team once. */
    @Test
    public void returnToTheTabReloadsPageOne() {
        Store.Team last = null;
        for (int i = 0; i < 22; i++) {
            last = server().addTeam("杭州跑团" + i, "330100", user("甲").uid);
        }
        MainActivity main = tab(user("乙"));
        main.setCity("330100");
        main.findViewById(R.id.home_act).performClick();
        main.findViewById(R.id.home_run_team).performClick();
        RecyclerView rv = pull(main, last);
        main.findViewById(R.id.home_act).performClick();
        main.findViewById(R.id.home_run_team).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        assertEquals(20, new HashSet<>(texts(rv, R.id.run_team_name)).size());
    }

    /** H3 (with H9): a row opens the team page, which loads that team. */
    @Test
    public void rowOpensTheTeamPage() {
        Store.Team t = team(user("甲"));
        assertEquals(t.name + "(1人)", text(fromList(tab(user("乙")), t), R.id.run_team_name));
    }

    /** H4, H5: the list header opens the search, the create button the creation screen. */
    @Test
    public void headerSearchesAndButtonCreates() {
        MainActivity main = tab(user("甲"));
        RecyclerView rv = shown(main).getView().findViewById(R.id.swipe_target);
        row(rv, 0).performClick();
        started(main, SearchTeamActivity.class);
        shown(main).getView().findViewById(R.id.creation_team).performClick();
        started(main, CreationTeamActivity.class);
    }

    /** H6 (with H9): a search lists the teams whose name holds the text; a row opens and loads the team page; no match → toast. */
    @Test
    public void searchFindsTeamsByName() {
        Store.Team t = team(user("甲"));
        MainActivity main = tab(user("乙"));
        row(shown(main).getView().findViewById(R.id.swipe_target), 0).performClick();
        SearchTeamActivity search = open(main, SearchTeamActivity.class);
        ((EditText) search.findViewById(R.id.search_edit)).setText(t.name.substring(1));
        search.findViewById(R.id.search).performClick();
        assertEquals(List.of(t.name), rows(search, R.id.run_team_name));
        tap(search.findViewById(R.id.swipe_target), R.id.run_team_name, t.name);
        assertEquals(t.name + "(1人)", loaded(open(search, RunTeamInfoActivity.class).getWindow().getDecorView()));

        ((EditText) search.findViewById(R.id.search_edit)).setText("没有这个跑团");
        search.findViewById(R.id.search).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(search.getString(R.string.not_find_team), ShadowToast.getTextOfLatestToast());
        assertFalse(texts(search.findViewById(R.id.swipe_target), R.id.run_team_name).contains(t.name));
    }
}
