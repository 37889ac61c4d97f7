/*
 * Asks for the camera runtime permission on behalf of HealthAndDriveAtteActivity and routes the
 * outcome back to that activity's callbacks. requestCamera either calls straight into the activity
 * when the permission is already held, or stores a pending request and then shows a rationale or
 * asks the system directly. The activity must forward its permission result to
 * onRequestPermissionsResult, which acts on the stored request and then clears it.
 */
package net.belmelor.kfwknight.ui.profile.certificate.step1;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runtime camera permission handling for HealthAndDriveAtteActivity.
 */
final class CameraPermissionHelper {
    /**
     * Used both when asking the system and when matching the result; results carrying any other
     * code are ignored.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 4;

    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    /**
     * Static, so only one request is tracked at a time; a second requestCamera call before a
     * result arrives replaces the first.
     */
    private static GrantableRequest pendingRequest;

    private CameraPermissionHelper() {
    }

    static void onRequestPermissionsResult(HealthAndDriveAtteActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (pendingRequest != null) {
                    pendingRequest.grant();
                }
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.takePhotoWithPermission();
            } else {
                target.onCameraNeverAskAgain();
            }
            // Cleared after every result with this code, so a later result cannot grant a stale
            // request.
            pendingRequest = null;
        }
    }

    static void requestCamera(HealthAndDriveAtteActivity target, int titleRes, int type) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.onCameraPermissionDenied(titleRes, type);
        } else {
            // Stored before the rationale is shown so the dialog can later call proceed or cancel
            // on it.
            pendingRequest = new CameraPermissionRequest(target, titleRes, type);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(pendingRequest);
            } else {
                ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);
            }
        }
    }

    private static final class CameraPermissionRequest implements GrantableRequest {
        /**
         * Held weakly because the request sits in a static field; each callback returns silently
         * once the activity is gone.
         */
        private final WeakReference<HealthAndDriveAtteActivity> activityRef;
        private final int cameraOverlay;
        private final int requestCode;

        /**
         * titleRes and type are kept only to be passed back to the activity in grant.
         */
        private CameraPermissionRequest(HealthAndDriveAtteActivity target, int titleRes, int type) {
            this.activityRef = new WeakReference<>(target);
            this.requestCode = titleRes;
            this.cameraOverlay = type;
        }

        /**
         * Called from the rationale dialog to continue on to the system permission prompt.
         */
        @Override
        public void proceed() {
            HealthAndDriveAtteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA_PERMISSION);

        }

        @Override
        public void grant() {
            HealthAndDriveAtteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onCameraPermissionDenied(requestCode, cameraOverlay);
        }

        @Override
        public void cancel() {
            HealthAndDriveAtteActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onCameraNeverAskAgain();
        }
    }
}
