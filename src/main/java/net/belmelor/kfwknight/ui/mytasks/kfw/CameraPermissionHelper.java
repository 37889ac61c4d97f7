/*
 * Runs the camera runtime-permission flow for MyTasksFragment. requestCamera either opens the
 * camera at once or asks for the permission, sometimes after a rationale dialog. The fragment must
 * route its permission result to onRequestPermissionsResult here to finish the flow. The request
 * waiting in between lives in one static field, so only one camera request is outstanding at a
 * time and a newer one replaces an older one.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissionHelper {
    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * Set by requestCamera when the permission is missing and cleared after every result for
     * CAMERA_REQUEST_CODE, so that a grant can open the camera with the listener captured at
     * request time.
     */
    private static GrantableRequest pendingRequest;

    private CameraPermissionHelper() {
    }

    /**
     * Other request codes are ignored. On denial with no rationale to show,
     * onCameraPermissionDenied runs, which shows the never-ask-again dialog. When a rationale
     * would still be shown, onCameraPermissionNeverAskAgain runs, which shows the denied message.
     */
    static void onRequestPermissionsResult(MyTasksFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (pendingRequest != null) {
                        pendingRequest.grant();
                    }
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        target.onCameraPermissionDenied();
                    } else {
                        target.onCameraPermissionNeverAskAgain();
                    }
                }
                pendingRequest = null;
                break;
        }
    }

    static void requestCamera(MyTasksFragment target, PhotoChooserListener mAppLaunchChecker) {
        FragmentActivity activity = target.getActivity();
        if (PermissionUtils.hasSelfPermissions(activity, CAMERA_PERMISSIONS)) {
            target.openCamera(mAppLaunchChecker);
        } else {
            // Stored before either branch, so the rationale's proceed and the later grant both
            // reach the same request and listener.
            pendingRequest = new CameraPermissionRequest(target, mAppLaunchChecker);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                target.showCameraRationale(pendingRequest);
            } else {
                target.requestPermissions(CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
            }
        }
    }

    private static final class CameraPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so a waiting request does not keep the fragment alive; each callback below
         * does nothing once the fragment has been collected.
         */
        private final WeakReference<MyTasksFragment> targetRef;
        private final PhotoChooserListener listener;

        private CameraPermissionRequest(MyTasksFragment target, PhotoChooserListener mAppLaunchChecker) {
            this.targetRef = new WeakReference<>(target);
            this.listener = mAppLaunchChecker;
        }

        @Override
        public void proceed() {
            MyTasksFragment target = targetRef.get();
            if (target == null) return;
            target.requestPermissions(CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
        }

        @Override
        public void grant() {
            MyTasksFragment target = targetRef.get();
            if (target == null) return;
            target.openCamera(listener);
        }

        @Override
        public void cancel() {
            MyTasksFragment target = targetRef.get();
            if (target == null) return;
            target.onCameraPermissionNeverAskAgain();
        }
    }
}
