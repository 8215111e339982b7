/*
 * Tests for MainActivity's start-up alerts and its two-press back exit. alertsShown collects the
 * message text of every RunDialog that Robolectric has recorded as shown. The alert test stores a
 * login reply in preferences and expects one dialog per alert_list entry. The stored reply must be
 * removed, so a second launch adds no dialogs. The exit test installs a SecurityManager whose
 * checkExit throws, turning System.exit into an exception the test can catch.
 */
package com.welriren.yiqi.account;

import static com.welriren.yiqi.account.Steps.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.widget.dialog.RunDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** B3, B6: the main screen's login alerts and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    private static List<String> alertsShown() {
        List<String> texts = new ArrayList<>();
        // Shown dialogs from earlier launches in the same test are kept, so the count is
        // cumulative.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RunDialog) {
                texts.add(((TextView) d.findViewById(R.id.dialog_run_message)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loginAlertsAreShownOnce() {
        TestSupport.signIn("13900000101", "提醒");
        StorageUtils.getSharedPreferences().edit()
                .putString("user_result", "{\"code\":200,\"data\":{\"alert_list\":[\"欢迎\",\"首跑有礼\"]}}").commit();
        launch(MainActivity.class, new Intent());
        assertEquals(List.of("欢迎", "首跑有礼"), alertsShown());
        // The reply is consumed on display, so the alerts appear once.
        assertFalse(StorageUtils.getSharedPreferences().contains("user_result"));
        launch(MainActivity.class, new Intent());
        // Still two after the second launch, because no stored reply remains.
        assertEquals(2, alertsShown().size());
    }

    @Test
    public void backTwiceExits() {
        TestSupport.signIn("13900000102", "退出");
        Activity main = launch(MainActivity.class, new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns with a toast and leaves the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.agin_up_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Kept so the finally block can put it back for later tests.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every permission check is allowed, including restoring the old manager, so only exit
            // is intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the exit and carries its status into the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only when the second press did not call System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // The activity must be finishing before the process exit is requested.
        assertTrue(main.isFinishing());
    }
}
