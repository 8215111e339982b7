package com.welriren.yiqi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welriren.yiqi.activity.EntryAcctivity;
import com.welriren.yiqi.activity.Login1Activity;
import com.welriren.yiqi.activity.Login2Activity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Intent launchSplash() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity splash = Robolectric.buildActivity(EntryAcctivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void noTokenEndsOnLogin1() {
        Intent next = launchSplash();
        assertEquals(Login1Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedTokenEndsOnMain() {
        StorageUtils.getSharedPreferences().edit().putString("token", "t1").putInt("uid", 7).commit();
        Intent next = launchSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void login1ChecksTheNumber() {
        Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("12345");
        login.findViewById(R.id.login_next).performClick();
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800138000");
        login.findViewById(R.id.login_next).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Login2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("mobile"));
    }
}
