/*
 * Robolectric tests that take the splash screen through its permission requests and countdown,
 * then check which screen it starts. The expected targets are login with no stored session, main
 * with a token, and the run screen when stored values mark a run in progress. A last test covers
 * the number check on the first login screen. Activities are started through TestSupport.launch
 * and started intents are read through TestSupport.next. afterSplash is the shared path for the
 * three routing tests.
 */
package com.welriren.yiqi;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welriren.yiqi.activity.EntryAcctivity;
import com.welriren.yiqi.activity.Login1Activity;
import com.welriren.yiqi.activity.Login2Activity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunningActivity;
import com.welriren.yiqi.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** A1, A2 and the phone-number step: the app from its launcher to the first login screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the splash, answers its permission dialogs, waits out the countdown. */
    private Intent afterSplash(boolean grant) {
        Activity splash = launch(EntryAcctivity.class, new Intent());
        TestSupport.answerPermissions(splash, grant);
        // Advances the main looper clock by three seconds, so delayed posts from the splash run
        // before the started intents are read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next;
        // Started intents with no component are permission requests; the loop drops them and
        // returns the first one that names an activity, or null when none is left.
        while ((next = next(splash)) != null && next.getComponent() == null) {
            // the permission dialogs
        }
        return next;
    }

    @Test
    public void splashAsksThreePermissionsInTurnEvenWhenDenied() {
        Activity splash = launch(EntryAcctivity.class, new Intent());
        // Captured before any answer, so it is the very first request.
        String first = shadowOf(splash).getLastRequestedPermission().requestedPermissions[0];
        // Calls the activity's callback directly with empty arrays, then denies the remaining
        // dialogs one by one. The last request is still expected to be fine location, so a denial
        // must not stop the sequence.
        splash.onRequestPermissionsResult(1, new String[0], new int[0]);
        TestSupport.answerPermissions(splash, false);
        assertEquals(Manifest.permission.READ_PHONE_STATE, first);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void noTokenEndsOnLogin1() {
        assertEquals(Login1Activity.class.getName(), afterSplash(true).getComponent().getClassName());
    }

    @Test
    public void storedTokenEndsOnMain() {
        // A stored token and uid count as a session; commit writes synchronously, so the values
        // are in place when the splash reads them.
        StorageUtils.getSharedPreferences().edit().putString("token", "t1").putInt("uid", 7).commit();
        assertEquals(MainActivity.class.getName(), afterSplash(true).getComponent().getClassName());
    }

    @Test
    public void unfinishedRunResumesTheRun() {
        // Besides the session, normal_out (present even though empty) with cid and rid marks the
        // stored run; the splash must hand cid, uid and rid on to RunningActivity.
        StorageUtils.getSharedPreferences().edit().putString("token", "t1").putInt("uid", 7)
                .putString("normal_out", "").putString("cid", "3").putInt("rid", 9).commit();
        Intent next = afterSplash(true);
        assertEquals(RunningActivity.class.getName(), next.getComponent().getClassName());
        // The three extras are compared as one list so a mismatch shows all of them; uid must be
        // the stored 7, not the default 0.
        assertEquals(Arrays.asList("3", 7, 9), Arrays.asList(next.getStringExtra("cid"),
                next.getIntExtra("uid", 0), next.getIntExtra("rid", 0)));
    }

    @Test
    public void login1ChecksTheNumber() {
        Activity login = launch(Login1Activity.class, new Intent().putExtra("receiver", "r"));
        ((EditText) login.findViewById(R.id.login_mobile)).setText("12345");
        login.findViewById(R.id.login_next).performClick();
        // A five-digit number starts no activity.
        assertNull(next(login));
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800138000");
        login.findViewById(R.id.login_next).performClick();
        Intent next = next(login);
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        // The receiver extra must reach Login2 unchanged, next to the typed number.
        assertEquals(Arrays.asList("13800138000", "r"), Arrays.asList(next.getStringExtra("mobile"), next.getStringExtra("receiver")));
    }
}
