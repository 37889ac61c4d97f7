// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions; served only by JitPack):
// the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some or all of the requested permissions are granted; allGranted tells which. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Some permissions were refused; doNotAskAgain when the system won't ask for them again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
