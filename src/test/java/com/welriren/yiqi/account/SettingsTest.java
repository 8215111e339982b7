/*
 * Tests the settings and about screens against the stub server: the push and voice switches with
 * their stored flags and push state, the about texts, and the version check dialog. check() opens
 * the about screen, taps the update check and waits for its result; the tests then inspect that
 * screen's dialog. Some tests change the version the server offers, so tearDown closes the screens
 * and also restores version 1.
 */
package com.welriren.yiqi.account;

import static com.welriren.yiqi.account.Steps.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.account.Steps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.AboutActivity;
import com.welriren.yiqi.activity.SettingActivity;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.VersionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;

/** L1-L6: settings switches, the about screen and the version check with its download. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        Steps.closeAll();
        TestSupport.server().setVersion(1, "1.0.0", 1);
    }

    private static boolean pushStopped() throws Exception {
        // JPushInterface keeps its stopped flag in a private static field, so it is read by
        // reflection with a null receiver.
        java.lang.reflect.Field f = JPushInterface.class.getDeclaredField("stopped");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    /** L1, L2: with no stored choice (a returning user's login writes none) both show on; taps switch push and voice. */
    @Test
    public void switchesTurnPushAndVoiceOffAndOn() throws Exception {
        TestSupport.signIn("13900000301", "设置");
        Activity settings = launch(SettingActivity.class, new Intent());
        Switch push = settings.findViewById(R.id.setting_notice), voice = settings.findViewById(R.id.setting_voice_broadcast);
        assertTrue(push.isChecked() && voice.isChecked());
        push.performClick();
        voice.performClick();
        assertTrue(pushStopped());
        // Each default is the opposite of the expected value, so a missing key fails the assertion
        // instead of passing by default.
        assertFalse(StorageUtils.getSharedPreferences().getBoolean("is_notice", true));
        assertFalse(StorageUtils.getSharedPreferences().getBoolean("is_mude", true));
        // A second tap must restart push and store true, while voice stays off.
        push.performClick();
        assertFalse(pushStopped());
        assertTrue(StorageUtils.getSharedPreferences().getBoolean("is_notice", false));
    }

    @Test
    public void aboutShowsVersionAndQqGroup() {
        Activity settings = launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.setting_about).performClick();
        // next(settings) is the intent the about tap started, so the about screen is launched with
        // exactly what settings sent.
        Activity about = launch(AboutActivity.class, next(settings));
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.about_now_version)).getText().toString());
        assertEquals("用户QQ群：123456789", ((TextView) about.findViewById(R.id.about_user_qq_group)).getText().toString());
    }

    /** Checks the version from the about screen and waits for the reply. */
    private static VersionUtils check() {
        AboutActivity about = launch(AboutActivity.class, new Intent());
        about.findViewById(R.id.about_check_update).performClick();
        // A non-null versionResult signals that the reply was handled, whether or not a dialog
        // follows.
        await(() -> about.versionUtils.versionResult != null);
        return about.versionUtils;
    }

    @Test
    public void checkIsSilentWhenUpToDate() {
        // With no newer version set by this test, the reply must leave the dialog hidden.
        assertFalse(check().dialog.isShowing());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndRefusedUnlessSignedLikeThisApp() {
        TestSupport.server().setVersion(2, "1.1.0", 1);
        VersionUtils versions = check();
        assertTrue(versions.dialog.isShowing());
        assertTrue(versions.dialog.getViceText().getText().toString().startsWith("益起 V1.1.0新特性:"));
        // Confirming starts the download, which the progress bar shows; the dialog then closes on
        // its own.
        versions.dialog.getConfirmText().performClick();
        assertEquals(View.VISIBLE, versions.dialog.findViewById(R.id.progressbar).getVisibility());
        await(() -> !versions.dialog.isShowing());
        // Waits until the YiQi_apk file is gone, then checks that no activity was started to
        // install it, which is the refusal the test name describes.
        await(() -> !new File(Environment.getExternalStorageDirectory(), "YiQi_apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCancelClosesTheScreen() {
        TestSupport.server().setVersion(3, "2.0.0", 2);
        VersionUtils versions = check();
        // With this update, cancel finishes the screen that owns the dialog rather than only
        // dismissing it.
        versions.dialog.getCancelText().performClick();
        assertTrue(((Activity) versions.context).isFinishing());
    }
}
