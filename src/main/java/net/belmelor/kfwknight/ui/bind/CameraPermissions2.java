/*
 * Runs the runtime-permission flow for camera capture and gallery picking on behalf of a
 * CustomerProfileFragment, using PermissionsDispatcher helpers. requestCamera and requestGallery
 * call the action at once when permission is already held, pass a PermissionRequest to
 * onCameraRationale when a rationale should be shown, and otherwise call requestPermissions with
 * code 7 or 8. The fragment must forward its permission result to onRequestPermissionsResult,
 * which maps the grant result to the action, onCameraNeverAskAgain or onCameraDenied.
 */
package net.belmelor.kfwknight.ui.bind;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CameraPermissions2 {
    /**
     * onRequestPermissionsResult picks the flow by these codes, so they must differ from each
     * other and from other codes the fragment uses.
     */
    private static final int REQUEST_CODE_CAMERA = 7;
    private static final int REQUEST_CODE_GALLERY = 8;

    private static final String[] CAMERA_PERMISSIONS = {"android.permission.CAMERA"};
    private static final String[] GALLERY_PERMISSIONS = {"android.permission.CAMERA"};

    private CameraPermissions2() {
    }

    static void onRequestPermissionsResult(CustomerProfileFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // verifyPermissions checks that every entry of grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.captureFromCamera();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraDenied();
                }
                break;
            case REQUEST_CODE_GALLERY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickFromGallery();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, GALLERY_PERMISSIONS)) {
                    target.onCameraNeverAskAgain();
                } else {
                    target.onCameraDenied();
                }
                break;
            // Other request codes are ignored, so the fragment can forward every result here.
            default:
                break;
        }
    }

    static void requestGallery(CustomerProfileFragment target) {
        // The check uses the host activity, so the fragment must be attached when this is called.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), GALLERY_PERMISSIONS)) {
            target.pickFromGallery();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, GALLERY_PERMISSIONS)) {
            // The fragment decides how to show the rationale; proceed on the request asks again
            // with code 8, cancel reports a denial.
            target.onCameraRationale(new GalleryRequest(target));
        } else {
            target.requestPermissions(GALLERY_PERMISSIONS, REQUEST_CODE_GALLERY);
        }
    }

    /**
     * Same flow as requestGallery, but ends in captureFromCamera and uses code 7.
     */
    static void requestCamera(CustomerProfileFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.captureFromCamera();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
            target.onCameraRationale(new CameraRequest(target));
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }
    }

    private static final class GalleryRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep a destroyed fragment alive; proceed and
         * cancel do nothing once it is gone.
         */
        private final WeakReference<CustomerProfileFragment> targetRef;

        private GalleryRequest(CustomerProfileFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CustomerProfileFragment target = targetRef.get();
            if (null == target) return;
            target.requestPermissions(GALLERY_PERMISSIONS, REQUEST_CODE_GALLERY);
        }

        @Override
        public void cancel() {
            CustomerProfileFragment target = targetRef.get();
            if (null == target) return;
            target.onCameraDenied();
        }
    }

    /**
     * Camera-capture counterpart of GalleryRequest; proceed() asks again with code 7.
     */
    private static final class CameraRequest implements PermissionRequest {
        /**
         * Same weak holding as GalleryRequest, for the same reason.
         */
        private final WeakReference<CustomerProfileFragment> targetRef;

        private CameraRequest(CustomerProfileFragment target) {
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CustomerProfileFragment target = targetRef.get();
            if (null == target) return;
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
        }

        @Override
        public void cancel() {
            CustomerProfileFragment target = targetRef.get();
            if (null == target) return;
            target.onCameraDenied();
        }
    }
}
