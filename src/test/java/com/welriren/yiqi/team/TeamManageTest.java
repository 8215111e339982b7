/*
 * Drives the leader's management screens for one team through the UI and the stub server. Each
 * test gets a new two-person team from the field initializers, and setUp shows the leader's tab
 * with that team's page loaded. Tests open the settings, project, member-picker and invite screens
 * from that page, act, and then check two things. The first is the server's Store objects, which
 * the tests also change directly to force refusals. The second is that the page, still on screen
 * in the main activity, catches up.
 */
package com.welriren.yiqi.team;

import static com.welriren.yiqi.TestSupport.server;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.team.Teams.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.ChangeCharityActivity;
import com.welriren.yiqi.activity.DeleteMemberActivity;
import com.welriren.yiqi.activity.GiveTeamLeaderActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.PleaseJoinTeamActivity;
import com.welriren.yiqi.activity.RunTeamSettingActivity;
import com.welriren.yiqi.fragment.RunTeamListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** What the leader does from the team page: project (H18), settings (H19-H22), invitations (H23). */
@RunWith(RobolectricTestRunner.class)
public class TeamManageTest {

    /**
     * JUnit builds a new instance for each test, so these initializers give every test a fresh
     * leader, member and team, before setUp runs.
     */
    private final Store.User leader = user("甲"), member = user("乙");
    private final Store.Team team = team(leader, member);
    private MainActivity main;
    /**
     * The tab's team page is kept so that tests can check it updating after a child screen closes.
     */
    private View page;

    @Before
    public void setUp() throws Exception {
        freshNotifications();
        main = tab(leader);
        page = shown(main).getView();
        // The page is loaded before any test uses its menu or buttons.
        loaded(page);
    }

    /**
     * Opens the settings through the page's menu entry, found by its label, and returns the
     * activity that was started.
     */
    private RunTeamSettingActivity settings() {
        menu(page, main.getString(R.string.run_team_setting));
        return open(main, RunTeamSettingActivity.class);
    }

    /**
     * The same save action id is used by the settings, give-leader, delete-member and invite
     * screens.
     */
    private static void save(Activity a) {
        a.findViewById(R.id.action_save).performClick();
    }

    /** H18: the current project only gets a toast; another one becomes the team's project and the page shows it. */
    @Test
    public void leaderChangesTheProject() {
        page.findViewById(R.id.run_team_select_project).performClick();
        ChangeCharityActivity change = open(main, ChangeCharityActivity.class);
        // The rows are read before any tap, so later checks use the list as it was first loaded.
        List<String> names = rows(change, R.id.id_text);
        tap(change.findViewById(R.id.swipe_target), R.id.id_text, server().projects.get(team.charityId).name);
        // Tapping the team's current project gives only this toast and leaves the screen open.
        assertEquals("已经是该项目", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
        // Project key 2 must differ from team.charityId, because the tap on the current project
        // above only gave a toast.
        Store.Project other = server().projects.get(2);
        assertTrue(names.contains(other.name));
        tap(change.findViewById(R.id.swipe_target), R.id.id_text, other.name);
        waitUntil(change::isFinishing);
        // The team object is read straight from the server once the screen has closed.
        assertEquals(2, team.charityId);
        waitUntil(() -> text(page, R.id.run_team_activity_info).equals(other.title));
    }

    /** H18: a refused change keeps the screen and shows why; a refused reload stops its indicator. */
    @Test
    public void refusedProjectChangeKeepsTheScreen() {
        page.findViewById(R.id.run_team_select_project).performClick();
        ChangeCharityActivity change = open(main, ChangeCharityActivity.class);
        rows(change, R.id.id_text);
        SwipeToLoadLayout swipe = change.findViewById(R.id.swipeToLoadLayout);
        // With the team removed, the reload is refused, and the test checks that its indicator
        // still stops.
        server().teams.remove(team.id);
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        // The same object is put back, then leadership moves to the member, so the leader's next
        // change is refused.
        server().teams.put(team.id, team);
        team.leader = member.uid;
        tap(change.findViewById(R.id.swipe_target), R.id.id_text, server().projects.get(2).name);
        waitUntil(() -> "只有队长可以进行此操作".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
    }

    /** H19 (with H7): a new name and city are saved and shown; an empty name is refused. */
    @Test
    public void leaderRenamesAndMovesTheTeam() {
        RunTeamSettingActivity settings = settings();
        EditText name = settings.findViewById(R.id.team_name_edit);
        // The settings screen starts filled with the team's name and the 朝阳区 city label.
        assertEquals(team.name + " 朝阳区", name.getText() + " " + text(settings, R.id.address));
        name.setText("");
        save(settings);
        assertEquals(settings.getString(R.string.team_name_no_empty), ShadowToast.getTextOfLatestToast());

        pickCity(settings, "浙江省", "杭州市");
        // Another team's name is entered and submitted with the keyboard's Done action; the field
        // must stay focusable in touch mode afterwards.
        name.setText(team(user("丙")).name);
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(name.isFocusableInTouchMode());
        name.setText("西湖跑团" + leader.uid);
        save(settings);
        waitUntil(settings::isFinishing);
        // The 杭州市 pick must be stored as city id 330100, together with the new name.
        assertEquals("西湖跑团" + leader.uid + " 330100", team.name + " " + team.cityId);
        waitUntil(() -> text(page, R.id.run_team_name).equals("西湖跑团" + leader.uid + "(2人)"));
    }

    /** H20: leadership goes to the picked member; settings and picker close. */
    @Test
    public void leaderHandsOverLeadership() {
        RunTeamSettingActivity settings = settings();
        settings.findViewById(R.id.give_team).performClick();
        GiveTeamLeaderActivity give = open(settings, GiveTeamLeaderActivity.class);
        // The picker lists only the member, not the leader.
        assertEquals(List.of(member.name), rows(give, R.id.team_user_name));
        tap(give.findViewById(R.id.swipe_target), R.id.team_user_name, member.name);
        save(give);
        waitUntil(give::isFinishing);
        assertEquals(member.uid, team.leader);
        // A handover closes the settings screen as well as the picker.
        assertTrue(settings.isFinishing());
        assertEquals(give.getString(R.string.give_team_scucess), ShadowToast.getTextOfLatestToast());
        // The project switch disappears because the page's user is no longer the leader.
        waitUntil(() -> page.findViewById(R.id.run_team_select_project).getVisibility() == View.GONE);
    }

    /** H21: the picked member is removed after confirming; settings and picker close. */
    @Test
    public void leaderRemovesAMember() {
        RunTeamSettingActivity settings = settings();
        settings.findViewById(R.id.delete_member).performClick();
        DeleteMemberActivity delete = open(settings, DeleteMemberActivity.class);
        tap(delete.findViewById(R.id.swipe_target), R.id.team_user_name, rows(delete, R.id.team_user_name).get(0));
        save(delete);
        // Removal waits for the confirm dialog.
        confirm();
        waitUntil(delete::isFinishing);
        // Only the leader remains in the members list.
        assertEquals(List.of(leader.uid), team.members);
        assertTrue(settings.isFinishing());
        waitUntil(() -> text(page, R.id.run_team_name).equals(team.name + "(1人)"));
    }

    /** H21: a reload drops the checks; a refused reload stops its indicator; a failed load more asks again. */
    @Test
    public void deleteScreenChecksFollowTheRows() {
        RunTeamSettingActivity settings = settings();
        settings.findViewById(R.id.delete_member).performClick();
        DeleteMemberActivity delete = open(settings, DeleteMemberActivity.class);
        RecyclerView rv = delete.findViewById(R.id.swipe_target);
        rows(delete, R.id.team_user_name);
        // A member is checked first, so that the reload below has a check to drop.
        tap(rv, R.id.team_user_name, member.name);
        SwipeToLoadLayout swipe = delete.findViewById(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        // After the reload, the first row shows no check icon, so a save right after is refused
        // with the please-select toast.
        assertNull(icon(rv, 0));
        save(delete);
        assertEquals(delete.getString(R.string.please_select_member), ShadowToast.getTextOfLatestToast());
        server().teams.remove(team.id);
        // A reload on a team missing from the server is refused; the indicator must still stop.
        swipe.setRefreshing(true);
        waitUntil(() -> !swipe.isRefreshing());
        server().teams.put(team.id, team);
        // Each pass adds a member from a new user("丙") call; with these additions a reload fills a
        // first page of 20 rows.
        for (int i = 0; i < 21; i++) {
            team.members.add(user("丙").uid);
        }
        swipe.setRefreshing(true);
        waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        // The helper gets the 20-row count of the full first page.
        failThenLoadMore(delete.getWindow().getDecorView(), 20);
    }

    /** H23: friends checked and then unchecked, one after another, show no check. */
    @Test
    public void uncheckedFriendsShowNoCheck() {
        for (int i = 0; i < 2; i++) {
            // Each pass befriends the leader with a separate new user, giving two friend rows.
            server().makeFriends(leader.uid, user("丙").uid);
        }
        menu(page, main.getString(R.string.please_comein));
        PleaseJoinTeamActivity invite = open(main, PleaseJoinTeamActivity.class);
        RecyclerView rv = invite.findViewById(R.id.swipe_target);
        rows(invite, R.id.team_user_name);
        // Taps go 0, 1, 0, 1, so each row is checked and then unchecked, with the rows
        // interleaved.
        for (int i : new int[]{0, 1, 0, 1}) {
            row(rv, i).performClick();
            // The main looper runs for one second of time between taps, so the work each click
            // posts runs before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(Arrays.asList(null, null), Arrays.asList(icon(rv, 0), icon(rv, 1)));
    }

    /** H22: the team is dissolved after confirming; the tab then shows the list. */
    @Test
    public void leaderDissolvesTheTeam() {
        RunTeamSettingActivity settings = settings();
        settings.findViewById(R.id.dissolve_team).performClick();
        // The dissolve only happens after the dialog is confirmed.
        confirm();
        waitUntil(settings::isFinishing);
        assertFalse(server().teams.containsKey(team.id));
        assertEquals(settings.getString(R.string.dissolve_scucess), ShadowToast.getTextOfLatestToast());
        // Once the team is gone, the tab switches back to the team list.
        waitUntil(() -> shown(main) instanceof RunTeamListFragment);
    }

    /** H23: no friends → toast; a picked friend is invited and then shown as already invited. */
    @Test
    public void leaderInvitesAFriend() {
        menu(page, main.getString(R.string.please_comein));
        PleaseJoinTeamActivity invite = open(main, PleaseJoinTeamActivity.class);
        // The friend list loads asynchronously, so the test waits for the no-friends toast.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(invite.getString(R.string.no_friends_please), ShadowToast.getTextOfLatestToast());

        Store.User friend = user("丙");
        server().makeFriends(leader.uid, friend.uid);
        // The screen is opened again after the friendship exists, so the list loads the new
        // friend.
        menu(page, main.getString(R.string.please_comein));
        invite = open(main, PleaseJoinTeamActivity.class);
        assertEquals(List.of(friend.name), rows(invite, R.id.team_user_name));
        tap(invite.findViewById(R.id.swipe_target), R.id.team_user_name, friend.name);
        save(invite);
        waitUntil(invite::isFinishing);
        // The invite is checked in the server's invites, by team id and recipient.
        assertTrue(server().invites.stream().anyMatch(i -> i.teamId == team.id && i.to == friend.uid));

        menu(page, main.getString(R.string.please_comein));
        invite = open(main, PleaseJoinTeamActivity.class);
        // On a later opening, the invited friend's row shows the already-invited label in its
        // checked column.
        assertEquals(List.of(invite.getString(R.string.already_invite)), rows(invite, R.id.team_user_checked));
    }
}
