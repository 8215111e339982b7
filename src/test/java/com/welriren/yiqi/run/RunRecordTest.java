/*
 * Robolectric tests of the run history list and of one run's record screen, run against the stub
 * server's Store. Each test seeds runs for the runner that setUp signs in, launches the screen and
 * waits for the asynchronous load to reach the views. It then checks the shown totals and paging
 * state, the intent that opens a record, and the share dialog. Paging is driven by calling
 * setLoadingMore(true) on the swipe layout through reflection, as a pull-up gesture would, and the
 * layout's private loadingMore and loadMoreEnabled fields are read back the same way.
 */
package com.welriren.yiqi.run;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.run.RunSteps.idle;
import static com.welriren.yiqi.run.RunSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.RunHistoryActivity;
import com.welriren.yiqi.activity.RunInfoActivity;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.widget.dialog.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** G1-G4: the run history and the record of one run. */
@RunWith(RobolectricTestRunner.class)
public class RunRecordTest {

    /**
     * Fresh per test from TestSupport.server(); tests seed runs and edit its token map to make
     * requests fail or succeed.
     */
    private Store store;
    private Store.User user;

    @Before
    public void setUp() {
        // freshRunner clears the run singletons and open screens, then signs in and grants
        // location, so every test starts from the same user and state.
        store = TestSupport.server();
        user = RunSteps.freshRunner();
    }

    /**
     * Passes cid and uid as strings but rid as an int extra. Returns only after the distance view
     * is non-empty, which marks the server's answer as shown, so callers can read every field at
     * once.
     */
    private RunInfoActivity record(Store.Run run) {
        RunInfoActivity info = launch(RunInfoActivity.class, new Intent().putExtra("cid", String.valueOf(run.cid))
                .putExtra("uid", String.valueOf(user.uid)).putExtra("rid", run.rid));
        waitUntil(() -> !text(info, R.id.run_info_km).isEmpty());
        return info;
    }

    /**
     * Depth-first walk that appends the text of each TextView under view to into; other non-group
     * views add nothing. Returns the same list it was given, so a row's texts can be matched
     * without knowing its layout.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void historyListsMyRunsWithTotalsAndLoadsMore() {
        // 22 runs of 1000 m in 300 s each, alternating cid 1 and 2 and spaced a minute apart, so i
        // = 0 is the newest.
        for (int i = 0; i < 22; i++) {
            store.addRun(user.uid, 1 + i % 2, 1000, 300, Store.now() - 3600 - i * 60);
        }
        RunHistoryActivity history = launch(RunHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.list_view);
        // The first page holds 20 of the 22 runs.
        waitUntil(() -> list.getAdapter().getCount() == 20);
        // Totals cover all 22 runs, not just the loaded page: 22 × 300 s = 6600 s = 01:50:00, and
        // 300 s per km gives a 5'00'' pace.
        assertEquals(Arrays.asList("累计时间01:50:00", "平均配速5'00''", "跑步次数22"), Arrays.asList(
                text(history, R.id.runhistory_cumulative_time), text(history, R.id.runhistory_average_speed),
                text(history, R.id.runhistory_run_count)));
        // Row 0 is the newest run (i = 0, cid 1, 1000 m), shown as 1.00km.
        assertTrue(texts(list.getAdapter().getView(0, null, list), new ArrayList<>()).containsAll(Arrays.asList("图书角计划", "1.00km >")));
        Object swipe = history.findViewById(R.id.swipeToLoadLayout);
        ReflectionHelpers.callInstanceMethod(swipe, "setLoadingMore", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        waitUntil(() -> list.getAdapter().getCount() == 22);
        // Once the last 2 runs have arrived, load-more is switched off.
        assertEquals(false, ReflectionHelpers.getField(swipe, "loadMoreEnabled"));
    }

    @Test
    public void failedPagesStopTheirSpinnerAndAreAskedForAgain() {
        for (int i = 0; i < 45; i++) {
            store.addRun(user.uid, 1, 1000, 300, Store.now() - 3600 - i * 60);
        }
        String token = ((BaseApplication) RuntimeEnvironment.getApplication()).getToken();
        // Dropping the token makes the server refuse the first page; the screen logs code 4003
        // under the RunHistoryResult tag, and that log is what the next wait watches for.
        store.tokens.remove(token);
        RunHistoryActivity history = launch(RunHistoryActivity.class, new Intent());
        waitUntil(() -> ShadowLog.getLogsForTag("RunHistoryResult").stream().anyMatch(l -> l.msg.startsWith("code: 4003")));
        store.tokens.put(token, user.uid);
        ListView list = history.findViewById(R.id.list_view);
        Object swipe = history.findViewById(R.id.swipeToLoadLayout);
        // With the token restored, a load-more must ask again for the page that failed, and its
        // spinner must stop when the page arrives.
        ReflectionHelpers.callInstanceMethod(swipe, "setLoadingMore", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        waitUntil(() -> list.getAdapter().getCount() == 20 && !(boolean) ReflectionHelpers.getField(swipe, "loadingMore"));
        store.tokens.remove(token);
        // A second failure, now on a later page: only the spinner stopping is awaited, since the
        // list keeps its 20 rows.
        ReflectionHelpers.callInstanceMethod(swipe, "setLoadingMore", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        waitUntil(() -> !(boolean) ReflectionHelpers.getField(swipe, "loadingMore"));
        store.tokens.put(token, user.uid);
        ReflectionHelpers.callInstanceMethod(swipe, "setLoadingMore", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The page that just failed is requested again, not skipped.
        waitUntil(() -> list.getAdapter().getCount() == 25);
    }

    @Test
    public void tappingARunOpensItsRecord() {
        store.addRun(user.uid, 2, 1000, 300, Store.now() - 7200);
        Store.Run newest = store.addRun(user.uid, 3, 1000, 300, Store.now() - 3600);
        RunHistoryActivity history = launch(RunHistoryActivity.class, new Intent());
        ListView list = history.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Position 0 is the newer run, with cid 3.
        list.performItemClick(null, 0, 0);
        Intent info = next(history);
        assertEquals(RunInfoActivity.class.getName(), info.getComponent().getClassName());
        // cid and uid travel as strings and rid as an int, the same form the record helper sends.
        assertEquals(Arrays.asList("3", newest.rid, String.valueOf(user.uid)), Arrays.asList(info.getStringExtra("cid"),
                info.getIntExtra("rid", 0), info.getStringExtra("uid")));
    }

    @Test
    public void recordShowsTotalsSplitsSpeedChartAndRoute() {
        // 2500 m in 900 s: 900 / 2.5 = 360 s per km, shown as 6'00''; the time reads 00:15:00.
        Store.Run run = store.addRun(user.uid, 1, 2500, 900, Store.now());
        for (int i = 0; i < 3; i++) {
            Store.Point p = new Store.Point();
            p.latitude = RunSteps.LAT + i * 0.001;
            p.longitude = RunSteps.LNG;
            run.track.add(p);
        }
        RunInfoActivity info = record(run);
        assertEquals(Arrays.asList("2.50", "25", "2.50", "运动时间00:15:00", "消耗热量150Kcal", "平均配速6'00''"), Arrays.asList(
                text(info, R.id.run_info_km), text(info, R.id.run_info_sorce), text(info, R.id.run_info_donate_size),
                text(info, R.id.runinfo_time), text(info, R.id.runinfo_kcal), text(info, R.id.runinfo_speed)));
        assertEquals(3, ((ListView) info.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(info.findViewById(R.id.line_chart), "speeds")).size());
        TextureMapView map = (TextureMapView) ((ViewGroup) info.findViewById(R.id.map_view_parent)).getChildAt(0);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(RunSteps.lines(map).size(),
                ((List<?>) ReflectionHelpers.getField(map.getMap(), "markers")).size()));
        // 5 m in 60 s covers the edge where the distance shows as 0.00 and the pace as 0'00''.
        Store.Run tiny = store.addRun(user.uid, 1, 5, 60, Store.now());
        RunInfoActivity short_ = record(tiny);
        assertEquals(Arrays.asList("0.00", "平均配速0'00''"), Arrays.asList(text(short_, R.id.run_info_km), text(short_, R.id.runinfo_speed)));
    }

    @Test
    public void shareMakesAnImageOfTheRecord() {
        Store.Run run = store.addRun(user.uid, 1, 2500, 900, Store.now());
        RunInfoActivity info = record(run);
        info.findViewById(R.id.runinfo_share).performClick();
        // Three seconds of main-looper time let the screenshot and the dialog finish before the
        // checks.
        idle(3);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        assertEquals("rundetail/" + run.rid, ReflectionHelpers.getField(share, "link"));
        assertTrue(ReflectionHelpers.getField(share, "bitmap") != null);
        // The map screenshot is also written to map_screen.png in external storage, and the file
        // must not be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "map_screen.png").length() > 0);
    }
}
