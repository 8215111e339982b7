package com.welriren.yiqi.team;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.server;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.team.Teams.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.ChangeCharityActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.activity.RunTeamSettingActivity;
import com.welriren.yiqi.activity.RunningPrepareActivity;
import com.welriren.yiqi.activity.UserInfoActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.fragment.RunTeamInfoFragment;
import com.welriren.yiqi.fragment.RunTeamListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import stubserver.Store;

/** The team page (RunTeamInfoFragment in the tab or in RunTeamInfoActivity): H9-H17 and B7. */
@RunWith(RobolectricTestRunner.class)
public class TeamPageTest {

    private final Store.User leader = user("甲"), member = user("乙");
    private final Store.Team team = team(leader, member);

    @Before
    public void setUp() throws Exception {
        freshNotifications();
    }

    /** The team page of the tab, loaded. */
    private static View myPage(MainActivity main) {
        View page = shown(main).getView();
        loaded(page);
        return page;
    }

    /** H10, H11: the project ranking counts every run for the team's project; 月/日 count only runs in that period. */
    @Test
    public void rankingsFollowTheServersRuns() {
        server().addRun(member.uid, team.charityId, 7000, 2400, Store.now() - 40 * 86400);
        server().addRun(leader.uid, team.charityId, 2000, 700, Store.now());
        View page = myPage(tab(leader));
        RecyclerView rv = page.findViewById(R.id.swipe_target);
        waitUntil(() -> texts(rv, R.id.team_user_name).size() == 2);
        assertEquals(Arrays.asList("1  " + member.name, "2  " + leader.name), texts(rv, R.id.team_user_name));
        assertEquals(Arrays.asList("7.0km", "2.0km"), texts(rv, R.id.team_user_speek));

        page.findViewById(R.id.run_team_radio_member).performClick();
        waitUntil(() -> texts(rv, R.id.team_user_speek).equals(Arrays.asList("2.0km", "0.0km")));
        assertEquals("1  " + leader.name, texts(rv, R.id.team_user_name).get(0));
        server().addRun(member.uid, team.charityId, 5000, 1800, Store.now());
        page.findViewById(R.id.ranking).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_c).performClick();
        assertEquals(page.getContext().getString(R.string.ranking_day), text(page, R.id.ranking));
        waitUntil(() -> texts(rv, R.id.team_user_speek).equals(Arrays.asList("5.0km", "2.0km")));
    }

    /** H11: after a load more, a newly chosen period lists its own page 1. */
    @Test
    public void newPeriodStartsAtPageOne() {
        server().addRun(member.uid, team.charityId, 5000, 1800, Store.now() - 3 * 86400);
        View page = myPage(tab(leader));
        RecyclerView rv = page.findViewById(R.id.swipe_target);
        page.findViewById(R.id.run_team_radio_member).performClick();
        waitUntil(() -> texts(rv, R.id.team_user_speek).equals(Arrays.asList("5.0km", "0.0km")));
        ((SwipeToLoadLayout) page.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        page.findViewById(R.id.ranking).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_c).performClick();
        waitUntil(() -> texts(rv, R.id.team_user_speek).equals(Arrays.asList("0.0km", "0.0km")));
    }

    /** H10, H11: a failed load more keeps the rows on either tab, and the next one loads the page it missed. */
    @Test
    public void failedLoadMoreAsksAgain() {
        for (int i = 0; i < 20; i++) {
            team.members.add(user("丙").uid);
        }
        View page = myPage(tab(leader));
        RecyclerView rv = page.findViewById(R.id.swipe_target);
        waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        failThenLoadMore(page, 21);
        page.findViewById(R.id.run_team_radio_member).performClick();
        waitUntil(() -> rv.getAdapter().getItemCount() == 21);
        failThenLoadMore(page, 21);
    }

    /** H12: a user without a team joins from the team page; the page and the tab then show the team. */
    @Test
    public void joinFromTheTeamPage() {
        Store.User newcomer = user("丙");
        MainActivity main = tab(newcomer);
        RunTeamInfoActivity page = fromList(main, team);
        View join = page.findViewById(R.id.add_run_team);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        waitUntil(() -> join.getVisibility() == View.GONE);
        assertTrue(team.members.contains(newcomer.uid));
        assertEquals(page.getString(R.string.please_scucess), ShadowToast.getTextOfLatestToast());
        assertEquals("3  " + newcomer.name, text(page, R.id.user_name));
        waitUntil(() -> shown(main) instanceof RunTeamInfoFragment);
        assertEquals(team.name + "(3人)", loaded(shown(main).getView()));
    }

    /** One team per user: a join after joining elsewhere shows the server's refusal; the page then says so. */
    @Test
    public void secondTeamIsRefused() {
        Store.User runner = user("丙");
        MainActivity main = tab(runner);
        RunTeamInfoActivity page = fromList(main, team);
        team(user("丁"), runner);
        page.findViewById(R.id.add_run_team).performClick();
        waitUntil(() -> "每人只能加入一个跑团".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(team.members.contains(runner.uid));
        RunTeamInfoActivity again = fromList(main, team);
        assertEquals(again.getString(R.string.only_join_one_team), text(again, R.id.add_run_team));
    }

    /** H13: 开始跑步 prepares a run for the team's project. */
    @Test
    public void runForTheTeamsProject() {
        MainActivity main = tab(member);
        myPage(main).findViewById(R.id.run_team_start_running).performClick();
        assertEquals(String.valueOf(team.charityId), started(main, RunningPrepareActivity.class).getStringExtra("cid"));
    }

    /** H14: only the leader has the project switch; it opens the project list of the team. */
    @Test
    public void leaderSwitchesProject() {
        assertEquals(View.GONE, myPage(tab(member)).findViewById(R.id.run_team_select_project).getVisibility());
        MainActivity main = tab(leader);
        View select = myPage(main).findViewById(R.id.run_team_select_project);
        assertEquals(View.VISIBLE, select.getVisibility());
        select.performClick();
        assertEquals(String.valueOf(team.id), started(main, ChangeCharityActivity.class).getStringExtra("team_id"));
    }

    /** H15, B7: the leader taps the logo, picks a photo, the main screen crops it, the logo is uploaded and shown. */
    @Test
    public void leaderChangesTheLogo() {
        MainActivity main = tab(leader);
        changeLogo(main, myPage(main));
    }

    /** H15 on a team page opened from a link on the home tab: RunTeamInfoActivity crops the photo and the logo is uploaded. */
    @Test
    public void leaderChangesTheLogoOnTheTeamScreen() {
        use(leader);
        launch(MainActivity.class, new Intent());
        RunTeamInfoActivity host = launch(RunTeamInfoActivity.class, new Intent().putExtra("team_id", String.valueOf(team.id)));
        View page = host.getWindow().getDecorView();
        loaded(page);
        changeLogo(host, page);
    }

    /** H15: a storage request that is interrupted (empty answer) is a cancel; the next tap asks again. */
    @Test
    public void interruptedPermissionRequestIsACancel() {
        MainActivity main = tab(leader);
        View logo = myPage(main).findViewById(R.id.run_team_img);
        logo.performClick();
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_CANCELED, null);
        logo.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    private void changeLogo(Activity host, View page) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        page.findViewById(R.id.run_team_img).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>(List.of("/sdcard/DCIM/logo.jpg"));
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        Intent crop = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP file:///sdcard/DCIM/logo.jpg", crop.getAction() + " " + crop.getData());
        assertNull("the crop is not written over the photo", crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Bitmap logo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        shadowOf(host).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", logo));
        waitUntil(() -> !team.logo.isEmpty() && server().files.containsKey(team.logo));
        assertEquals("image/jpeg", server().files.get(team.logo).type());
    }

    /** H9: the page of a team that is gone stops loading; a recreated screen holds one page. */
    @Test
    public void goneTeamStopsLoadingAndRecreationKeepsOnePage() {
        use(leader);
        launch(MainActivity.class, new Intent());
        server().teams.remove(team.id);
        ActivityController<RunTeamInfoActivity> c = Robolectric.buildActivity(RunTeamInfoActivity.class,
                new Intent().putExtra("team_id", String.valueOf(team.id))).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        c.recreate();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().size());
    }

    /** H16: the leader's menu opens the settings with the team's name and city, and the footprint page. */
    @Test
    public void leaderMenuOpensSettingsAndFootprint() {
        MainActivity main = tab(leader);
        View page = myPage(main);
        menu(page, main.getString(R.string.run_team_setting));
        Intent settings = started(main, RunTeamSettingActivity.class);
        assertEquals(Arrays.asList(String.valueOf(team.id), team.name, "朝阳区"), Arrays.asList(settings.getStringExtra("team_id"),
                settings.getStringExtra("team_name"), settings.getStringExtra("city_name")));
        menu(page, main.getString(R.string.run_team_foot));
        assertEquals("/team/team_footprint?team_id=" + team.id, started(main, WebActivity.class).getStringExtra("web_url"));
    }

    /** H16: a member leaves through the menu after confirming; the tab then shows the list. */
    @Test
    public void memberLeavesTheTeam() {
        MainActivity main = tab(member);
        menu(myPage(main), main.getString(R.string.out_run_team));
        confirm();
        waitUntil(() -> shown(main) instanceof RunTeamListFragment);
        assertEquals(List.of(leader.uid), team.members);
    }

    /** H17: a ranking row opens that member's profile. */
    @Test
    public void rowOpensProfile() {
        MainActivity main = tab(leader);
        RecyclerView rv = myPage(main).findViewById(R.id.swipe_target);
        waitUntil(() -> texts(rv, R.id.team_user_name).size() == 2);
        row(rv, 2).performClick();
        Intent profile = started(main, UserInfoActivity.class);
        assertTrue(Arrays.asList(String.valueOf(leader.uid), String.valueOf(member.uid)).contains(profile.getStringExtra("uid")));
    }
}
