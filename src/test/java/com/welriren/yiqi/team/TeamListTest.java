package com.welriren.yiqi.team;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.server;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.team.Teams.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.CreationTeamActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.activity.SearchTeamActivity;
import com.welriren.yiqi.fragment.RunTeamInfoFragment;
import com.welriren.yiqi.fragment.RunTeamListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
