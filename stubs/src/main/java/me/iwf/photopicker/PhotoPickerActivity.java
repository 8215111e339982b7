/* Stand-in for PhotoPicker (me.iwf.photopicker): picks one image with the system picker. */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Asks the system picker for one image, copies it into the cache dir and returns its path in the
 * "SELECTED_PHOTOS" extra (RESULT_CANCELED when nothing was picked).
 */
public class PhotoPickerActivity extends Activity {

    private static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path != null) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Returns the copy's path, or null when the image could not be read.
     */
    private String copyToCache(Uri uri) {
        File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
