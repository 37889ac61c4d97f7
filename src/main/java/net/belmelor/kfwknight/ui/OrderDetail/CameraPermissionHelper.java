/*
 * Runs the camera permission flow for the order detail activity. When the permission is already
 * held, the camera picker starts at once. Otherwise a pending request is stored, and either a
 * rationale is shown or the system prompt is raised. The activity later routes its permission
 * result back through handlePermissionResult. The pending request is static state shared by the
 * request and result paths: it carries the photo listener from one to the other and is cleared
 * once a result arrives.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {

    private static final int REQUEST_CAMERA_CODE = 9;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Holds the request from the latest requestCameraPermission call until a result comes back. A
     * newer call replaces it, so only the most recent listener can be reached.
     */
    private static GrantableRequest pendingCallback;

    private CameraPermissionHelper() {
    }

    /**
     * Meant to be called from the activity's permission-result callback. Request codes other than
     * REQUEST_CAMERA_CODE fall through untouched, and so does the pending request. An empty
     * grantResults array counts as not verified and takes the denial branch.
     */
    static void handlePermissionResult(NewOrderDetatlActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingCallback != null) {
                        pendingCallback.grant();
                    }
                } else {
                    // A denial where a rationale can still be shown is reported as a denial;
                    // otherwise the permission can no longer be asked for.
                    if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                        activity.onCameraPermissionDenied();
                    } else {
                        activity.onCameraNeverAskAgain();
                    }
                }
                // Cleared after a grant and after a denial alike, so a later result cannot reuse a
                // stale listener.
                pendingCallback = null;
                break;
            default:
                break;
        }
    }

    static void requestCameraPermission(NewOrderDetatlActivity activity, PhotoChooserListener l) {
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            activity.startCameraPicker(l);
        } else {
            // Stored before either branch, so both the rationale's proceed and the later
            // permission result can reach this listener.
            pendingCallback = new CameraPermissionCallback(activity, l);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, CAMERA_PERMISSIONS)) {
                activity.showCameraRationale(pendingCallback);
            } else {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_CODE);
            }
        }
    }

    /**
     * Holds the activity only weakly, so a pending request does not keep a destroyed activity
     * alive. Each method does nothing once the activity has been collected.
     */
    private static final class CameraPermissionCallback implements GrantableRequest {

        private final WeakReference<NewOrderDetatlActivity> activityRef;
        private final PhotoChooserListener listener;

        private CameraPermissionCallback(NewOrderDetatlActivity activity, PhotoChooserListener l) {
            activityRef = new WeakReference<>(activity);
            listener = l;
        }

        @Override
        public void grant() {
            NewOrderDetatlActivity activity = activityRef.get();
            if (activity == null) return;
            activity.startCameraPicker(listener);
        }

        @Override
        public void cancel() {
            NewOrderDetatlActivity activity = activityRef.get();
            if (activity == null) return;
            activity.onCameraPermissionDenied();
        }

        @Override
        public void proceed() {
            NewOrderDetatlActivity activity = activityRef.get();
            if (activity == null) return;
            // Uses the same request code as the direct request, so the result returns through
            // handlePermissionResult.
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_CODE);
        }
    }
}
