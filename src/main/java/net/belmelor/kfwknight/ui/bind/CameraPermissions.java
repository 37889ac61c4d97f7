/*
 * Handles the camera permission request for CourierEntryFragment before it starts the photo
 * picker. requestCamera starts the picker at once when the permission is already held. Otherwise
 * it stores a pending request in a static field and either has the fragment show a rationale or
 * asks the system directly. The fragment must pass its permission result to
 * onRequestPermissionsResult, which grants the pending request or handles the denial, and then
 * clears it.
 */
package net.belmelor.kfwknight.ui.bind;

import android.Manifest;

import java.lang.ref.WeakReference;

import net.belmelor.kfwknight.utils.permission2.PhotoChooserListener;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissions {
    private static final String[] CAMERA_PERMISSIONS = new String[] {Manifest.permission.CAMERA};

    /**
     * Must match the code checked in onRequestPermissionsResult; results with other codes are
     * ignored.
     */
    private static final int REQUEST_CODE_CAMERA = 6;
    /**
     * Shared by all calls: a newer requestCamera replaces an older pending request, and any result
     * for this code clears it.
     */
    private static GrantableRequest pendingRequest;

    private CameraPermissions() {
    }

    static void onRequestPermissionsResult(CourierEntryFragment target,
            int requestCode, int[] grantResults) {
        switch (requestCode) {
           case REQUEST_CODE_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (null != pendingRequest) {
                        pendingRequest.grant();
                    }
                } else {
                    // After a denial, a false answer here usually means the user chose not to be
                    // asked again, so the fragment reports the denial; otherwise it falls back to
                    // openCamera.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                        target.onCameraDenied();
                    } else {
                        target.openCamera();
                    }
                }
                pendingRequest = null;
                break;
            default:
                break;
        }
    }

    static void requestCamera(CourierEntryFragment target, PhotoChooserListener listener) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.startPhotoPicker(listener);
            return;
        }

        pendingRequest = new CameraPermissionRequest(target, listener);

        if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.showCameraRationale(pendingRequest);
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }
    }

    private static final class CameraPermissionRequest implements GrantableRequest {
        /**
         * Held weakly so that a pending request does not keep the fragment alive; each callback
         * does nothing once the fragment is gone.
         */
        private final WeakReference<CourierEntryFragment> targetRef;
        private final PhotoChooserListener listener;

        private CameraPermissionRequest(CourierEntryFragment target,
                PhotoChooserListener listener) {
            targetRef = new WeakReference<>(target);
            this.listener = listener;
        }

        /**
         * Called from the rationale when the user agrees; it asks the system, whose answer comes
         * back through onRequestPermissionsResult.
         */
        @Override public void proceed() {
            CourierEntryFragment target = targetRef.get();
            if (null == target) {
                return;
            }
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }

        @Override public void grant() {
            CourierEntryFragment target = targetRef.get();
            if (null == target) {
                return;
            }
            target.startPhotoPicker(listener);
        }

        @Override public void cancel() {
            CourierEntryFragment target = targetRef.get();
            if (null == target) {
                return;
            }
            target.openCamera();
        }
    }
}
