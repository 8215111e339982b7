/*
 * Tests of RunOverActivity, the result screen after a run, and of MainActivity sending a result
 * the server has not received. setUp makes a new runner and an open run in project 1 with a
 * three-point track. finished() puts the preferences and extras in place as a finished run would,
 * and result() launches the screen and waits until the distance is shown. cleared() is how the
 * tests check that the saved run state has been removed from shared preferences once it is
 * handled.
 */
package com.welriren.yiqi.run;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.run.RunSteps.idle;
import static com.welriren.yiqi.run.RunSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.amap.api.maps.TextureMapView;
import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunInfoActivity;
import com.welriren.yiqi.activity.RunOverActivity;
import com.welriren.yiqi.application.ActivityCollector;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.widget.dialog.RunDialog;
import com.welriren.yiqi.widget.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.Store;

/** F14-F17 and B5: the result of a finished run, and its re-sending from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RunOverTest {

    /**
     * cleared() checks only these five keys; all_time, which finished() also writes, is not
     * checked.
     */
    private static final String[] KEPT = {"rid", "cid", "distance", "first_time", "upload_ok"};

    private Store store;
    private Store.User user;
    private Store.Run run;

    @Before
    public void setUp() {
        store = TestSupport.server();
        user = RunSteps.freshRunner();
        // Opens a server run in project 1, matching the cid "1" that finished() passes.
        run = store.newRun(user.uid, 1);
        for (int i = 0; i < 3; i++) {
            Store.Point p = new Store.Point();
            // Three points 0.001° of latitude apart, so the route has a start and an end.
            p.latitude = RunSteps.LAT + i * 0.001;
            p.longitude = RunSteps.LNG;
            run.track.add(p);
        }
    }

    /** Prefs and extras as RunningActivity leaves them when the run ends. */
    private Intent finished(float metres, int rid) {
        // The start is 600 s before Store.now(), matching all_time and the "time" extra of 600.
        String start = String.valueOf(Store.now() - 600);
        StorageUtils.getSharedPreferences().edit().putInt("rid", rid).putString("cid", "1").putFloat("distance", metres)
                .putString("first_time", start).putInt("all_time", 600).commit();
        return new Intent().putExtra("cid", "1").putExtra("uid", user.uid).putExtra("rid", rid).putExtra("distance", metres)
                .putExtra("time", "600").putExtra("kcal", 80).putExtra("first_time", start);
    }

    private RunOverActivity result(float metres, int rid) {
        RunOverActivity over = launch(RunOverActivity.class, finished(metres, rid));
        // The distance text is filled in only after the server answers, so it marks when the
        // screen is ready.
        waitUntil(() -> !text(over, R.id.runover_km).isEmpty());
        return over;
    }

    private static boolean cleared() {
        return Arrays.stream(KEPT).noneMatch(StorageUtils.getSharedPreferences()::contains);
    }

    @Test
    public void resultShowsTotalsAchievementsAndRoute() {
        RunOverActivity over = result(5000f, run.rid);
        // Showing the result also closes the run on the server with its metres and seconds.
        assertEquals(Arrays.asList(true, 5000.0, 600), Arrays.asList(run.closed, run.meters, run.seconds));
        // 5000 m shows as 5.00 km and a score of 50; the expected scores here and below fit metres
        // / 100 rounded down, so 1250 m gives 12. The title starts with today's date as MM月dd日.
        assertEquals(Arrays.asList("5.00", "50", "5.00", "首次公益跑，成绩已计入",
                new SimpleDateFormat("MM月dd日").format(new Date()) + "参加了「图书角计划」公益跑"),
                Arrays.asList(text(over, R.id.runover_km), text(over, R.id.runover_sorce), text(over, R.id.runover_donate_size),
                        text(over, R.id.run_flag), text(over, R.id.runover_title)));
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Two dialogs are shown, and the second is a RunDialog.
        assertEquals(2, dialogs.size());
        assertTrue(dialogs.get(1) instanceof RunDialog);
        TextureMapView map = (TextureMapView) ((ViewGroup) over.findViewById(R.id.map_view_parent)).getChildAt(0);
        // The route is drawn as one polyline with two markers; the markers are read from the map's
        // markers field by reflection.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(RunSteps.lines(map).size(),
                ((List<?>) ReflectionHelpers.getField(map.getMap(), "markers")).size()));
        assertTrue(cleared());
    }

    @Test
    public void aResultTheServerAlreadyKeptIsShownAgain() {
        result(1250f, run.rid);
        // Showing the same rid a second time, after the server already holds it, still gives the
        // same numbers and clears the state.
        RunOverActivity again = result(1250f, run.rid);
        assertEquals(Arrays.asList("1.25", "12"), Arrays.asList(text(again, R.id.runover_km), text(again, R.id.runover_sorce)));
        assertTrue(cleared());
    }

    @Test
    public void shortRunIsNotCountedAndHasNoDetail() {
        RunOverActivity over = result(20f, run.rid);
        // At 20 m the run is not counted: a toast, a score of 0, and a next button that starts
        // nothing.
        assertEquals("跑步距离过短， 不计入成绩", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("0.02", "0", "跑步距离过短，不计入成绩"), Arrays.asList(text(over, R.id.runover_km),
                text(over, R.id.runover_sorce), text(over, R.id.run_flag)));
        over.findViewById(R.id.runover_next).performClick();
        assertNull(next(over));
    }

    @Test
    public void nextOpensTheRunRecord() {
        RunOverActivity over = result(1250f, run.rid);
        over.findViewById(R.id.runover_next).performClick();
        Intent info = next(over);
        assertEquals(RunInfoActivity.class.getName(), info.getComponent().getClassName());
        // The run record is opened with cid and uid as Strings and rid as an int.
        assertEquals(Arrays.asList("1", String.valueOf(user.uid), run.rid), Arrays.asList(info.getStringExtra("cid"),
                info.getStringExtra("uid"), info.getIntExtra("rid", 0)));
    }

    @Test
    public void aRunThatWentWithoutItsIdStillGetsResultAndRecord() {
        // With rid 0 the user's open run is still closed on the server, and the record it leads to
        // loads 1.25 km and 12.
        RunOverActivity over = result(1250f, 0);
        assertTrue(run.closed);
        over.findViewById(R.id.runover_next).performClick();
        RunInfoActivity info = launch(RunInfoActivity.class, next(over));
        waitUntil(() -> !text(info, R.id.run_info_km).isEmpty());
        assertEquals(Arrays.asList("1.25", "12"), Arrays.asList(text(info, R.id.run_info_km), text(info, R.id.run_info_sorce)));
    }

    @Test
    public void shareMakesAnImageOfTheResult() {
        RunOverActivity over = result(1250f, run.rid);
        over.findViewById(R.id.runover_share).performClick();
        // RunSteps.idle(3) gives the image step time to finish before the dialog is read.
        idle(3);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // The ShareDialog links to rundetail/ plus the rid and holds a bitmap, and a non-empty
        // map_screen.png is written to external storage.
        assertEquals("rundetail/" + run.rid, ReflectionHelpers.getField(share, "link"));
        assertTrue(ReflectionHelpers.getField(share, "bitmap") != null);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "map_screen.png").length() > 0);
    }

    @Test
    public void backGoesToTheMainScreenUnlessItIsOpen() {
        RunOverActivity over = result(1250f, run.rid);
        over.findViewById(R.id.runover_back).performClick();
        // With no MainActivity in ActivityCollector, back starts MainActivity and finishes the
        // screen.
        assertEquals(MainActivity.class.getName(), next(over).getComponent().getClassName());
        assertTrue(over.isFinishing());
        // Once a MainActivity is in ActivityCollector, back only finishes.
        ActivityCollector.addActivity(Robolectric.buildActivity(MainActivity.class).get());
        RunOverActivity second = result(1250f, run.rid);
        second.findViewById(R.id.runover_back).performClick();
        assertNull(next(second));
        assertTrue(second.isFinishing());
    }

    @Test
    public void mainScreenResendsAResultThatDidNotReachTheServer() {
        // The prefs of a finished run are written with upload_ok as well, and then MainActivity is
        // launched without any result screen.
        finished(1250f, run.rid);
        StorageUtils.getSharedPreferences().edit().putString("upload_ok", "").commit();
        launch(MainActivity.class, new Intent());
        waitUntil(RunOverTest::cleared);
        // The resend closes the run on the server with its metres, seconds and 1.25 km, then
        // clears the saved state.
        assertEquals(Arrays.asList(true, 1250.0, 600, "1.25"), Arrays.asList(run.closed, run.meters, run.seconds, run.closingKm));
        // The same state is written again for a run already closed; the resend must still end with
        // the prefs cleared.
        finished(1250f, run.rid);
        StorageUtils.getSharedPreferences().edit().putString("upload_ok", "").commit();
        launch(MainActivity.class, new Intent());
        waitUntil(RunOverTest::cleared);
    }
}
