/*
 * Routes camera-permission requests for the certificate step-one fragment. requestCamera opens the
 * camera at once when the permission is already held. Otherwise it parks a CameraPermissionRequest
 * and either shows the fragment's rationale or asks the system. The fragment forwards permission
 * results to onRequestPermissionsResult, which replays the parked request, reports never-ask-again
 * or reports denial. The parked request sits in one static slot shared by every caller.
 */
package net.belmelor.kfwknight.ui.profile.certificate.step1;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

final class CertificatePermissions {

  private static final int REQUEST_CODE_CAMERA = 5;
  private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

  /**
   * Holds only the latest unanswered request; a new requestCamera call replaces it, and every
   * result for code 5 clears it.
   */
  private static permissions.dispatcher.GrantableRequest pendingRequest;

  private CertificatePermissions() {
  }

  static void requestCamera(CertificateStep1Fragment target, int requestCode, int cameraOverly) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
      target.openCamera(requestCode, cameraOverly);
    } else {
      // Stored before either branch so the rationale dialog and the later permission result both
      // act on the same requestCode and overlay values.
      pendingRequest = new CameraPermissionRequest(target, requestCode, cameraOverly);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
        target.onCameraRationale(pendingRequest);
      } else {
        target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CODE_CAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(CertificateStep1Fragment target,
      int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CODE_CAMERA:
        // grant() reopens the camera with the stored arguments; when the slot is already null the
        // grant is simply skipped.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (pendingRequest != null) {
            pendingRequest.grant();
          }
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
          target.onCameraNeverAskAgain();
        } else {
          target.onCameraDenied();
        }
        pendingRequest = null;
        break;
    }
  }

  private static final class CameraPermissionRequest implements permissions.dispatcher.GrantableRequest {

    /**
     * Weak so a parked request does not keep a destroyed fragment alive; each callback returns
     * quietly once the fragment has been collected.
     */
    private final WeakReference<CertificateStep1Fragment> targetRef;
    private final int requestCode;
    private final int cameraOverlyType;

    private CameraPermissionRequest(CertificateStep1Fragment target, int requestCode,
        int cameraOverly) {
      this.targetRef = new WeakReference<>(target);
      this.requestCode = requestCode;
      this.cameraOverlyType = cameraOverly;
    }

    @Override
    public void proceed() {
      CertificateStep1Fragment target = targetRef.get();
      if (target == null) {
        return;
      }
      // Asks the system again with the same code, so the answer comes back through
      // onRequestPermissionsResult and is handled like a first request.
      target.requestPermissions(CAMERA_PERMISSIONS, CertificatePermissions.REQUEST_CODE_CAMERA);
    }

    @Override
    public void grant() {
      CertificateStep1Fragment target = targetRef.get();
      if (target == null) {
        return;
      }
      target.openCamera(requestCode, cameraOverlyType);
    }

    @Override
    public void cancel() {
      CertificateStep1Fragment target = targetRef.get();
      if (target == null) {
        return;
      }
      target.onCameraDenied();
    }
  }
}
