// Stand-in for XXPermissions' IPermissionInterceptor (com.hjq.permissions; served only by JitPack):
// the steps of a request, each overridable; by default it asks the system for the permissions not
// yet granted and reports granted / denied to the request's callback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public interface IPermissionInterceptor {

    /** Asks for the permissions not granted yet; with all of them granted it reports at once. */
    default void launchPermissionRequest(Activity activity, List<String> allPermissions,
                                         OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : allPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            reportResult(activity, allPermissions, callback);
            return;
        }
        PermissionFragment.launch(activity, missing, allPermissions, this, callback);
    }

    /** Splits the permissions by their current state and hands them to the steps below. */
    default void reportResult(Activity activity, List<String> allPermissions, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : allPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                doNotAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            grantedPermissionRequest(activity, allPermissions, granted, true, callback);
            return;
        }
        deniedPermissionRequest(activity, allPermissions, denied, doNotAskAgain, callback);
        if (!granted.isEmpty()) {
            grantedPermissionRequest(activity, allPermissions, granted, false, callback);
        }
    }

    default void grantedPermissionRequest(Activity activity, List<String> allPermissions,
                                          List<String> grantedPermissions, boolean allGranted,
                                          OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, allGranted);
        }
    }

    default void deniedPermissionRequest(Activity activity, List<String> allPermissions,
                                         List<String> deniedPermissions, boolean doNotAskAgain,
                                         OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
    }
}
