/*
 * Drives the team-creation screen through its UI against the stub server. Each setUp makes a fresh
 * user, shows that user's tab in the main activity, clicks the create button on the shown fragment
 * and keeps the started CreationTeamActivity, so every test begins on that screen. One test
 * creates a team and follows it to the stored record, the success toast and the tab's team page.
 * The other checks that the refusals come in a fixed order, name before city, and that the server
 * stores no team.
 */
package com.welriren.yiqi.team;

import static com.welriren.yiqi.TestSupport.server;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.team.Teams.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.CreationTeamActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.fragment.RunTeamInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Creating a team from the list's create button: city pickers (H7), creation (H8) and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class CreationTeamTest {

    private Store.User user;
    private MainActivity main;
    private CreationTeamActivity creation;

    @Before
    public void setUp() throws Exception {
        freshNotifications();
        user = user("甲");
        main = tab(user);
        shown(main).getView().findViewById(R.id.creation_team).performClick();
        creation = open(main, CreationTeamActivity.class);
    }

    /** H7, H8 (and H1): the team is made in the chosen city, led by the user, whose tab then shows it. */
    @Test
    public void createsTeamInChosenCity() {
        pickCity(creation, "广东省", "深圳市");
        assertEquals("深圳市", text(creation, R.id.address));
        // Appending the uid gives each user its own team name.
        String name = "深圳夜跑" + user.uid;
        ((EditText) creation.findViewById(R.id.team_name_edit)).setText(name);
        creation.findViewById(R.id.creation).performClick();
        // Creation finishes asynchronously, so the server is read only after the screen is
        // finishing.
        waitUntil(creation::isFinishing);
        Store.Team t = server().teamOf(user.uid);
        // A single joined string compares name, city id and leader at once; 440300 is the id
        // expected for the 深圳市 pick.
        assertEquals(name + " 440300 " + user.uid, t.name + " " + t.cityId + " " + t.leader);
        assertEquals(creation.getString(R.string.creation_scucess), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> shown(main) instanceof RunTeamInfoFragment);
        assertEquals(name + "(1人)", loaded(shown(main).getView()));
    }

    /** An empty name or no city is refused before anything is sent. */
    @Test
    public void emptyNameOrNoCityIsRefused() {
        // With neither field filled, the name check answers first; the second click has a name, so
        // only the city check is left.
        creation.findViewById(R.id.creation).performClick();
        assertEquals(creation.getString(R.string.please_put_team_name), ShadowToast.getTextOfLatestToast());
        ((EditText) creation.findViewById(R.id.team_name_edit)).setText("无城市" + user.uid);
        creation.findViewById(R.id.creation).performClick();
        assertEquals(creation.getString(R.string.please_select_city), ShadowToast.getTextOfLatestToast());
        // No team may exist for the user after either refusal.
        assertNull(server().teamOf(user.uid));
    }
}
