/*
 * Forwards a camera permission grant from XXPermissions to FaceDetectStartActivity, which starts
 * verification only when every requested permission was granted.
 */
package net.belmelor.kfwknight.ui.home.face;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class CameraPermissionListener implements OnPermissionCallback {

    public final FaceDetectStartActivity activity;

    public CameraPermissionListener(FaceDetectStartActivity activity) {this.activity = activity;}

    @Override public final void onGranted(List permissions, boolean allGranted) {
        activity.onPermissionsResult(permissions, allGranted);
    }
}
