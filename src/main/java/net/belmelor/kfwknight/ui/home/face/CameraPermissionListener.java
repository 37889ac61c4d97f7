package net.belmelor.kfwknight.ui.home.face;

import b.b.a.k_2;

import java.util.List;

/**
 * Forwards the permission result to the activity; it holds a strong reference to it.
 */
public final class CameraPermissionListener implements k_2 {

    public final FaceDetectStartActivity activity;

    public CameraPermissionListener(FaceDetectStartActivity activity) {this.activity = activity;}

    @Override public final void b(List permissions, boolean allGranted) {
        activity.onPermissionsResult(permissions, allGranted);
    }
}
