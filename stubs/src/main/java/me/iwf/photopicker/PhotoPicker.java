/* Stand-in for PhotoPicker (me.iwf.photopicker): picks one image with the system picker. */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Entry point of the picker; the result comes back to the starting activity's onActivityResult.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 233;

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    /**
     * Picker options; the stand-in always picks one image, so the options have no effect.
     */
    public static class PhotoPickerBuilder {

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), requestCode);
        }
    }
}
