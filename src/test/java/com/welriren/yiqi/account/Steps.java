package com.welriren.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import com.welriren.yiqi.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import me.iwf.photopicker.PhotoPickerActivity;

/** Steps shared by the account tests: device state, waiting with the clock running, the photo chain. */
final class Steps {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Steps() {
    }

    /** Starts an activity and brings it to resumed; closeAll() ends it. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Destroys the screens a test opened, so none of them hears the next test's notices. */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
    }

    /** What a device has at the login screen: an ANDROID_ID (the login's meid) and the splash's grants. */
    static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Waits for the condition, letting the app's delayed steps (1 s hand-overs) run. */
    static void await(BooleanSupplier condition) {
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The next screen of the app the activity started (system intents skipped), waiting for it. */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> {
            while ((next[0] = TestSupport.next(activity)) != null && next[0].getComponent() == null) {
                // permission dialogs, crop
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Answers the photo picker (an image from the system picker) and the system crop (request 3). */
    static Bitmap pickAndCrop(Activity activity) throws Exception {
        Intent pick = TestSupport.next(activity);
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = launch(PhotoPickerActivity.class, pick);
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(TestSupport.next(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = TestSupport.next(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        return cropped;
    }
}
