/*
 * Robolectric tests of the run flow: the countdown screen, the running screen fed with simulated
 * GPS fixes and main-looper time, and the lock screen shown when the screen goes off. setUp signs
 * in a fresh runner and opens a run on the stub server, and start() launches the running screen
 * with windows marked visible so its chronometer ticks. Tests then call fix to move the runner
 * north, and check the views, the preferences kept for crash recovery, the track, splits and
 * closing data the server received, and the phrases passed to speech. tearDown destroys every
 * screen opened through shown and joins recorder threads, so no timer or thread carries over into
 * the next test.
 */
package com.welriren.yiqi.run;

import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static com.welriren.yiqi.run.RunSteps.fix;
import static com.welriren.yiqi.run.RunSteps.idle;
import static com.welriren.yiqi.run.RunSteps.pref;
import static com.welriren.yiqi.run.RunSteps.said;
import static com.welriren.yiqi.run.RunSteps.shown;
import static com.welriren.yiqi.run.RunSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.LockRunActivity;
import com.welriren.yiqi.activity.RunOverActivity;
import com.welriren.yiqi.activity.RunningActivity;
import com.welriren.yiqi.activity.RunningPrepareActivity;
import com.welriren.yiqi.fragment.RunMapFragment;
import com.welriren.yiqi.servrce.DaemonService;
import com.welriren.yiqi.servrce.PlayerMusicService;
import com.welriren.yiqi.utils.StorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** F1-F13: the countdown, the run screen fed by GPS fixes, the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class RunningTest {

    /**
     * Stub server state; the server-side run record holds the uploaded track, the splits and the
     * closing distance and time.
     */
    private Store store;
    private Store.User user;
    /**
     * Opened with cid 1 before each test; aSecondRunInTheSameProcessStartsAfresh replaces it with
     * a second run.
     */
    private Store.Run run;

    @Before
    public void setUp() {
        store = TestSupport.server();
        user = RunSteps.freshRunner();
        run = store.newRun(user.uid, 1);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Without this, a screen left alive keeps its handlers and recorder thread running into
        // the next test.
        RunSteps.closeAll();
    }

    private RunningActivity start() {
        return shown(RunningActivity.class, RunSteps.runIntent(run)).get();
    }

    /**
     * One second of looper time after the click lets handlers and speech triggered by it run
     * before the test asserts.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1);
    }

    @Test
    public void prepareCountsDownAndHandsOnTheServersRunId() {
        Activity prep;
        // While the test holds the store's lock the server cannot answer, so the countdown can be
        // checked before any run id exists.
        synchronized (store) {
            // The server answers only after the countdown.
            prep = TestSupport.launch(RunningPrepareActivity.class, new Intent().putExtra("cid", "2").putExtra("content", "c"));
            assertEquals("3", text(prep, R.id.time_text));
            // Back during the countdown returns true, so the key is consumed.
            assertTrue(prep.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            idle(4);
            // Four seconds cover the whole countdown, yet nothing opens while the server's answer
            // is held back.
            assertEquals(null, next(prep));
        }
        waitUntil(prep::isFinishing);
        // The screen keeps the run id from the server in its Rid field; the run stored under that
        // id must carry the requested cid 2 and this user.
        Store.Run opened = store.runs.get((int) ReflectionHelpers.getField(prep, "Rid"));
        Intent next = next(prep);
        assertEquals(RunningActivity.class.getName(), next.getComponent().getClassName());
        // uid and rid are handed on as ints, while cid and content stay strings.
        assertEquals(Arrays.asList("2", user.uid, opened.rid, "c", 2, user.uid), Arrays.asList(next.getStringExtra("cid"),
                next.getIntExtra("uid", 0), next.getIntExtra("rid", 0), next.getStringExtra("content"), opened.cid, opened.uid));
        // With no valid token the open request fails, so the screen finishes without opening the
        // run screen and shows a failure toast.
        store.tokens.clear();
        Activity failed = TestSupport.launch(RunningPrepareActivity.class, new Intent().putExtra("cid", "2"));
        waitUntil(failed::isFinishing);
        idle(4);
        assertEquals(Arrays.asList(null, "数据请求失败"), Arrays.asList(next(failed), ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startingKeepsTheRunStartsTheKeepAlivePartsAndSpeaks() throws InterruptedException {
        start();
        // rid, cid and an empty normal_out are kept in preferences; an empty normal_out marks a
        // run still in progress, which resumingACrashedRunRestoresTimeAndDistance relies on.
        assertEquals(Arrays.asList(run.rid, "1", ""), Arrays.asList(pref("rid", 0), pref("cid", ""), pref("normal_out", null)));
        assertFalse(pref("first_time", "").isEmpty());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The keep-alive services start in this order, daemon first, then music.
        assertEquals(DaemonService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(PlayerMusicService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Arrays.asList("开始跑步"), said());
        // Destroying the screen must release the wake lock taken at the start.
        RunSteps.closeAll();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void withoutLocationPermissionTheRunDoesNotStartAndSaysWhy() throws InterruptedException {
        RunSteps.locate(false);
        RunningActivity r = start();
        idle(5);
        assertEquals("请打开定位权限后再跑步", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("没有定位权限"), said());
        // The run never starts: isRun is false and no seconds are counted.
        assertEquals(Arrays.asList(false, 0), Arrays.asList(r.isRun(), r.getRunTimeSeconde()));
        List<Fragment> pages = r.getSupportFragmentManager().getFragments();
        RunSteps.closeAll();
        idle(2);
        for (Fragment page : pages) {
            // Message 1 must not remain queued on any page's handler after destroy, so no periodic
            // work outlives the screen.
            assertFalse(((Handler) ReflectionHelpers.getField(page, "mHandler")).hasMessages(1));
        }
    }

    @Test
    public void resumingACrashedRunRestoresTimeAndDistance() {
        // Preferences as a run left them when the process died: normal_out still present, 125 s
        // and 1500 m recorded, first start time 100.
        StorageUtils.getSharedPreferences().edit().putString("normal_out", "").putInt("all_time", 125)
                .putFloat("distance", 1500f).putString("first_time", "100").commit();
        RunningActivity r = start();
        // 125 restored seconds plus the one second shown lets pass give 126 s = 02:06, and the
        // first start time is kept, not reset.
        assertEquals(Arrays.asList("1.50km", "02:06", "100"), Arrays.asList(text(r, R.id.run_distance),
                text(r, R.id.run_time), pref("first_time", "")));
        fix(0, 0, 10);
        fix(100, 3, 10);
        // New movement is added to the restored distance: 1500 + 100 m = 1.60km.
        assertEquals("1.60km", text(r, R.id.run_distance));
        // A resumed run does not announce a start.
        assertEquals(Arrays.asList(), said());
    }

    @Test
    public void dataPageShowsTimeDistanceAndPace() {
        RunningActivity r = start();
        fix(0, 0, 30);
        fix(250, 3, 30);
        fix(500, 3, 0);
        int time = r.getRunTimeSeconde();
        // A one-second range allows for when the chronometer began ticking against the fixes.
        assertTrue(time >= 59 && time <= 60);
        // Pace is seconds per km: time for 0.5 km doubled, e.g. 60 s gives 120 s = 2'00''.
        assertEquals(Arrays.asList("0.50km", String.format("%d'%02d''", time * 2 / 60, time * 2 % 60)),
                Arrays.asList(text(r, R.id.run_distance), text(r, R.id.run_speed)));
        // The recorder stores the elapsed seconds in all_time, the value a crash resume reads
        // back.
        waitUntil(() -> pref("all_time", 0) == time);
    }

    @Test
    public void mapPageShowsTheRecordedTrack() {
        RunningActivity r = start();
        fix(0, 0, 10);
        fix(200, 3, 10);
        // The zero-speed fix at 300 m is what this case adds; the track is drawn as two lines, yet
        // all 450 m still count toward the stored distance.
        fix(300, 0, 10);
        fix(450, 3, 10);
        tap(r, R.id.run_map);
        assertEquals(1, ((ViewPager) r.findViewById(R.id.run_page)).getCurrentItem());
        RunMapFragment map = (RunMapFragment) r.getSupportFragmentManager().getFragments().get(1);
        assertEquals(2, RunSteps.lines(map.getMapView()).size());
        assertEquals(450f, pref("distance", 0f), 1f);
    }

    @Test
    public void trackIsUploadedEveryMinute() {
        start();
        fix(0, 0, 30);
        fix(250, 3, 30);
        // After a minute two points reach the server; the second carries 250 m of distance and the
        // latitude fix() set for 250 m.
        waitUntil(() -> run.track.size() == 2);
        assertEquals(250f, run.track.get(1).distance, 1f);
        assertEquals(RunSteps.LAT + 250 / RunSteps.METRES_PER_DEGREE, run.track.get(1).latitude, 1e-6);
        // A further minute brings a third upload.
        fix(500, 3, 60);
        waitUntil(() -> run.track.size() == 3);
    }

    @Test
    public void eachKilometreIsLoggedAndSpokenTooFastOnesMarked() {
        RunningActivity r = start();
        for (int m = 0; m <= 1000; m += 250) {
            // Five fixes 250 m apart, 61 s each, make the first km take 4 × 61 = 244 s.
            fix(m, m == 0 ? 0 : 3, 61);
        }
        // 61 s after the 1000 m fix plus 121 s here gives the second km 182 s; that split is
        // stored with status -1 and an invalid-km phrase, while the 244 s km has status 1.
        fix(1500, 4, 121);
        fix(2000, 4, 0);
        waitUntil(() -> run.splits.size() == 2);
        assertEquals(Arrays.asList(1, 244, 1, 2, 182, -1), Arrays.asList(run.splits.get(0).km, run.splits.get(0).useTime,
                run.splits.get(0).status, run.splits.get(1).km, run.splits.get(1).useTime, run.splits.get(1).status));
        // Entry 0 is the start phrase. 1 km in 244 s is 3600 / 244 ≈ 14.75 km/h, spoken as 14.8,
        // with 75 kcal for the km.
        assertEquals("您已跑步1公里，消耗75千卡，时速14.8公里", said().get(1));
        assertEquals("您的速度过快，本公里成绩无效", said().get(2));
    }

    @Test
    public void pauseStopsTimeAndTrackContinueGoesOn() {
        RunningActivity r = start();
        fix(0, 0, 10);
        fix(100, 3, 10);
        tap(r, R.id.run_pause);
        int time = r.getRunTimeSeconde();
        // While paused, the 300 m move and the 60 s change neither distance nor time.
        fix(400, 3, 60);
        assertEquals(Arrays.asList("0.10km", time), Arrays.asList(text(r, R.id.run_distance), r.getRunTimeSeconde()));
        tap(r, R.id.run_continue);
        fix(500, 3, 10);
        // Only the 100 m from the last paused fix (400 m) to 500 m is added: 0.10 + 0.10 = 0.20km.
        assertEquals("0.20km", text(r, R.id.run_distance));
        assertTrue(r.getRunTimeSeconde() > time);
        assertEquals(Arrays.asList("开始跑步", "跑步已暂停", "继续跑步"), said());
    }

    @Test
    public void muteFollowsTheStoredChoiceAndTheVolumeButton() {
        // With the stored choice false the start is not spoken; the first volume tap turns speech
        // on so the pause is heard, and the second turns it off so continue is silent.
        StorageUtils.getSharedPreferences().edit().putBoolean("is_mude", false).commit();
        RunningActivity r = start();
        tap(r, R.id.running_vol);
        tap(r, R.id.run_pause);
        tap(r, R.id.running_vol);
        tap(r, R.id.run_continue);
        assertEquals(Arrays.asList("跑步已暂停"), said());
    }

    @Test
    public void volumeKeysSetTheVoiceToSixTimesTheMusicVolume() {
        RunningActivity r = start();
        ((AudioManager) r.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        r.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        List<ShadowLog.LogItem> params = ShadowLog.getLogsForTag("SpeechParameter");
        // The last volume parameter passed to speech is music volume 5 × 6 = 30.
        assertEquals("volume=30", params.get(params.size() - 1).msg);
    }

    @Test
    public void finishingLogsTheDistanceStopsEverythingAndOpensTheResult() {
        RunningActivity r = start();
        fix(0, 0, 60);
        fix(500, 3, 60);
        String firstTime = pref("first_time", "");
        int time = r.getRunTimeSeconde();
        tap(r, R.id.run_finish);
        waitUntil(() -> !run.closingKm.isEmpty());
        // The server gets the distance as a two-decimal string and the same seconds the screen
        // counted.
        assertEquals(Arrays.asList("0.50", time), Arrays.asList(run.closingKm, run.closingTime));
        assertEquals("跑步结束", said().get(said().size() - 1));
        Intent next = next(r);
        assertEquals(RunOverActivity.class.getName(), next.getComponent().getClassName());
        // kcal is 37 for 0.5 km, against 75 for a whole km in
        // eachKilometreIsLoggedAndSpokenTooFastOnesMarked.
        assertEquals(Arrays.asList("1", user.uid, run.rid, 500f, String.valueOf(time), 37, firstTime),
                Arrays.asList(next.getStringExtra("cid"), next.getIntExtra("uid", 0), next.getIntExtra("rid", 0),
                        (float) Math.round(next.getFloatExtra("distance", 0)), next.getStringExtra("time"),
                        next.getIntExtra("kcal", 0), next.getStringExtra("first_time")));
        // normal_out is removed, so the next launch does not resume this run.
        assertFalse(StorageUtils.getSharedPreferences().contains("normal_out"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(DaemonService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(PlayerMusicService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location updates, the wake lock, the job and both services are all released when a run
        // finishes.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertTrue(r.isFinishing());
        // Once finished, screen off must no longer open the lock screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        assertEquals(null, app.getNextStartedActivity());
    }

    @Test
    public void screenOffOpensTheLockScreenWhichMirrorsTheRunAndSlidesBack() throws Exception {
        RunningActivity r = start();
        fix(0, 0, 10);
        fix(250, 3, 10);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(1);
        Intent lockIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockRunActivity.class.getName(), lockIntent.getComponent().getClassName());
        ActivityController<LockRunActivity> lockScreen = shown(LockRunActivity.class, lockIntent);
        LockRunActivity lock = lockScreen.get();
        // The lock screen shows the running screen's distance and time, and it keeps following new
        // fixes.
        assertEquals(Arrays.asList("0.25km", text(r, R.id.run_time)), Arrays.asList(text(lock, R.id.run_distance), text(lock, R.id.run_time)));
        fix(500, 3, 10);
        assertEquals("0.50km", text(lock, R.id.run_distance));
        lock.onBackPressed();
        // Back does not close the lock screen; only the slide does.
        assertFalse(lock.isFinishing());
        View slide = ReflectionHelpers.getField(lock, "mSlideLayout");
        long t = SystemClock.uptimeMillis();
        // A swipe on the slide layout from x 10 to x 300 at y 100, with one event each for down,
        // move and up.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 300}}) {
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 100, 0));
        }
        idle(1);
        assertEquals(RunningActivity.class.getName(), next(lock).getComponent().getClassName());
        assertTrue(lock.isFinishing());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new android.content.ComponentName(lock, RunningActivity.class), 0);
        // singleTask makes the slide reopen the existing run screen instead of a second instance.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        Thread poll = ReflectionHelpers.getField(lock, "mThread");
        lockScreen.destroy();
        // The lock screen's poll thread must end once the screen is destroyed.
        poll.join(3000);
        assertFalse(poll.isAlive());
    }

    @Test
    public void aSecondRunInTheSameProcessStartsAfresh() {
        ActivityController<RunningActivity> first = shown(RunningActivity.class, RunSteps.runIntent(run));
        fix(0, 0, 10);
        fix(300, 3, 10);
        // Finish is tapped twice, and the first screen is then destroyed fully before the second
        // run begins.
        tap(first.get(), R.id.run_finish);
        tap(first.get(), R.id.run_finish);
        first.pause().stop().destroy();
        run = store.newRun(user.uid, 2);
        RunningActivity r = start();
        // Had the last position of the first run been kept, the 1000 m fix would add 700 m; only
        // 1000 to 1200 m counts, giving 0.20km.
        fix(1000, 0, 10);
        fix(1200, 3, 50);
        assertEquals("0.20km", text(r, R.id.run_distance));
        // Track uploads go to the new run's server record.
        waitUntil(() -> run.track.size() == 2);
    }
}
