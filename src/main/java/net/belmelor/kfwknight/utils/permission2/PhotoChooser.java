/*
 * Starts one camera capture or one gallery pick through the multipicker library, then routes the
 * later activity result back to whichever picker was started. A builder fixes the host (activity
 * or fragment), the listener and the take type. Each takePhoto or takePhotoOfType call creates a
 * fresh picker whose callback carries the listener and an integer type tag. The host must forward
 * its onActivityResult here, because the picker receives the result only through submit.
 */
package net.belmelor.kfwknight.utils.permission2;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.core.PickerManager;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.global.AppConfig;
import net.belmelor.kfwknight.utils.imagechooser.PendingActivityResult;

public class PhotoChooser {

    private final Activity activity;
    private final Fragment fragment;
    private PhotoChooserListener listener;
    private String folderName;
    private TakeType takeType;
    private CameraImagePicker cameraPicker;
    private ImagePicker galleryPicker;

    private PendingActivityResult pendingResultHandler;

    /**
     * Builds a camera picker on the activity when one was given, otherwise on the fragment, and
     * launches it. The gallery picker and the pending handler are then nulled, so onActivityResult
     * submits the result to this camera picker alone.
     */
    private void startCamera(int type) {
        if (activity != null) {
            cameraPicker = new CameraImagePicker(activity);
        } else {
            cameraPicker = new CameraImagePicker(fragment);
        }
        PickerManager.debugglable = AppConfig.isDebug();
        cameraPicker.setCacheLocation(300);
        cameraPicker.shouldGenerateThumbnails(true);
        cameraPicker.shouldGenerateMetadata(true);
        cameraPicker.setImagePickerCallback(new PhotoChooserCallback(listener,type));
        cameraPicker.pickImage();

        galleryPicker = null;
        pendingResultHandler = null;
    }

    /**
     * Mirrors startCamera for the gallery, leaving galleryPicker as the only live target.
     */
    private void startGallery(int type) {
        if (activity != null) {
            galleryPicker = new ImagePicker(activity);
        } else {
            galleryPicker = new ImagePicker(fragment);
        }
        PickerManager.debugglable = AppConfig.isDebug();
        galleryPicker.setCacheLocation(300);
        galleryPicker.shouldGenerateMetadata(true);
        galleryPicker.shouldGenerateThumbnails(true);
        galleryPicker.setImagePickerCallback(new PhotoChooserCallback(listener,type));
        galleryPicker.pickImage();

        cameraPicker = null;
        pendingResultHandler = null;
    }

    /**
     * Dispatches on the builder's take type and returns this for chaining, or logs and returns
     * null when the switch falls to its default.
     */
    private PhotoChooser startPicker(int type) {
        switch (takeType) {
            case CAMERA:
                startCamera(type);
                break;
            case GALLERY:
                startGallery(type);
                break;
            default:
                Logger.error("UNKNOWN TAKE TYPE.");
                return null;
        }
        return this;
    }

    /**
     * Resolves a result in a fixed order. An OK result (-1, Activity.RESULT_OK) with either listed
     * request code goes to the pending handler. Any other OK result goes to the gallery picker if
     * one is live, else to the camera picker. A non-OK result drops all three targets. Each target
     * is nulled after use, so a repeated result is logged as an error instead of being submitted
     * twice.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 294 || requestCode == 291) && resultCode == -1) {

            Logger.debug("PhotoChooser submit requestCode = %d , resultCode = %d , data = " + data, requestCode, resultCode);

            if (pendingResultHandler != null) {
                pendingResultHandler.onActivityResult(requestCode, data);
                pendingResultHandler = null;
            }
            return;
        }
        if (resultCode == -1) {
            Logger.debug("PhotoChooser submit requestCode = %d , resultCode = %d , data = " + data, requestCode, resultCode);
            if (galleryPicker != null) {
                galleryPicker.submit(data);
                galleryPicker = null;
            } else if (cameraPicker != null) {
                cameraPicker.submit(data);
                cameraPicker = null;
            } else {
                Logger.error("PhotoChooser submit requestCode = %d , resultCode = %d , data = " + data, requestCode, resultCode);
            }
        } else {
            Logger.error("PhotoChooser submit requestCode = %d , resultCode = %d , data = " + data, requestCode, resultCode);
            cameraPicker = null;
            galleryPicker = null;
            pendingResultHandler = null;
        }
    }

    /**
     * Starts picking with the fixed type tag 3, which reaches the listener unchanged.
     */
    public PhotoChooser takePhoto() {
        return startPicker(3);
    }

    public PhotoChooser takePhotoOfType(int type){
        return startPicker(type);
    }

    /**
     * Collects the host, listener, folder name and take type. Only one of activity or fragment is
     * set, depending on the constructor used, and the take type defaults to GALLERY.
     */
    public static final class PhotoChooserBuilder {

        private Activity activity;
        private Fragment fragment;
        private PhotoChooserListener listener;
        private String folderName = "kfwknight";
        private TakeType takeType = TakeType.GALLERY;

        public PhotoChooserBuilder(Activity activity) {
            this.activity = activity;
        }

        public PhotoChooserBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces any listener given to setListener and returns an idle chooser. Picking starts
         * only on a later takePhoto or takePhotoOfType call.
         */
        public PhotoChooser build(PhotoChooserListener listener) {
            this.listener = listener;
            return new PhotoChooser(this);
        }


        public PhotoChooserBuilder setListener(PhotoChooserListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with the listener given to setListener and starts picking at once (callers of
         * this form keep the chooser only to pass it the activity result); null for an unknown
         * take type.
         */
        public PhotoChooser build() {
            return new PhotoChooser(this).takePhoto();
        }

        public PhotoChooserBuilder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public PhotoChooserBuilder setTakeType(TakeType takeType) {
            this.takeType = takeType;
            return this;
        }

    }

    private PhotoChooser(PhotoChooserBuilder builder) {
        this.fragment = builder.fragment;
        this.activity = builder.activity;
        this.takeType = builder.takeType;
        this.listener = builder.listener;
        this.folderName = builder.folderName;
    }
}
