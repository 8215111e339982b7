package com.welriren.yiqi.run;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.maps.TextureMapView;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.RunningActivity;
import com.welriren.yiqi.application.ActivityCollector;
import com.welriren.yiqi.application.JobSchedulerManager;
import com.welriren.yiqi.gdmap.LocationModelA;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.XunFeiUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** Steps of the run tests: a fresh process with a signed-in runner, GPS fixes, what was spoken. */
final class RunSteps {

    static final double LAT = 30.0, LNG = 120.0, METRES_PER_DEGREE = 111195.08;

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private RunSteps() {
    }

    /** What a new process has: no run singletons, no live screens; a signed-in user allowed to locate. */
    static Store.User freshRunner() {
        LocationModelA.mLocationModelA = null;
        ReflectionHelpers.setStaticField(JobSchedulerManager.class, "instance", null);
        ReflectionHelpers.setStaticField(XunFeiUtils.class, "mXunFeiUtils", null);
        ((List<?>) ReflectionHelpers.getStaticField(ActivityCollector.class, "activities")).clear();
        Store.User user = TestSupport.signIn("13900000005", "跑者");
        locate(true);
        return user;
    }

    /** Destroys the screens shown, as the system would, and waits for their recorder threads to end. */
    static void closeAll() throws InterruptedException {
        for (ActivityController<?> c : OPEN) {
            if (c.get().isDestroyed()) {
                continue;
            }
            Thread recorder = c.get() instanceof RunningActivity ? ReflectionHelpers.getField(
                    ((RunningActivity) c.get()).getSupportFragmentManager().getFragments().get(0), "mThread") : null;
            c.destroy();
            if (recorder != null) {
                recorder.join(3000);
            }
        }
        OPEN.clear();
    }

    static void locate(boolean allowed) {
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /** The extras RunningPrepareActivity hands on, for a run the server has opened. */
    static Intent runIntent(Store.Run run) {
        return new Intent(RuntimeEnvironment.getApplication(), RunningActivity.class)
                .putExtra("cid", String.valueOf(run.cid)).putExtra("uid", run.uid).putExtra("rid", run.rid);
    }

    /** Starts a screen whose window counts as shown (so its chronometer ticks). */
    static <T extends Activity> ActivityController<T> shown(Class<T> type, Intent intent) {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        try {
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            OPEN.add(controller);
            idle(1);
            return controller;
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
    }

    /** A GPS fix `metres` north of the start, moving at `speed` m/s; then `seconds` pass. */
    static void fix(double metres, float speed, int seconds) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT + metres / METRES_PER_DEGREE);
        l.setLongitude(LNG);
        l.setSpeed(speed);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        idle(seconds);
    }

    static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Texts the speech stand-in was asked to speak, in order. */
    static List<String> said() {
        List<String> texts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            texts.add(item.msg);
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lines drawn on the map stand-in of a map view. */
    static List<?> lines(TextureMapView view) {
        return ReflectionHelpers.getField(view.getMap(), "polylines");
    }

    static <T> T pref(String key, T absent) {
        Object v = StorageUtils.getSharedPreferences().getAll().get(key);
        @SuppressWarnings("unchecked") T t = v == null ? absent : (T) v;
        return t;
    }
}
