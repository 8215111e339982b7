package com.welriren.yiqi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.utils.StorageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** Shared test steps: the in-process stub server, a signed-in user, waiting for replies. */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** Starts the stub server once per class loader and points Config at it. */
    public static Store server() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("yiqi.api.host", "http://localhost:" + server.port());
        return server.store();
    }

    /** Creates a user on the server and stores its session as Login2Activity does. */
    public static Store.User signIn(String mobile, String name) {
        Store store = server();
        Store.User user = store.addUser(mobile, name);
        String token = store.issueToken(user.uid);
        StorageUtils.getSharedPreferences().edit().putString("token", token).putInt("uid", user.uid)
                .putString("mobile", mobile).putString("user_name", name).commit();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setToken(token);
        app.setUid(user.uid);
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity and brings it to resumed. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Answers each permission dialog the activity shows, one after another, as the user would. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest asked, answered = null;
        while ((asked = shadowOf(activity).getLastRequestedPermission()) != answered) {
            answered = asked;
            int[] results = new int[asked.requestedPermissions.length];
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                    asked.requestCode, Activity.RESULT_OK, answer);
        }
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
