/*
 * A permission callback that forwards grant results, meaning the granted list and whether all were
 * granted, to the host fragment's onPermissionChanged. Denials go to the interface's default
 * onDenied.
 */
package net.belmelor.kfwknight.ui.rushorder;

import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class RushOrderCallback implements OnPermissionCallback {
    public final RushOrderFragment host;

    public RushOrderCallback(RushOrderFragment host) {
        this.host = host;
    }

    @Override
    public void onDenied(@NonNull List deniedPermissions, boolean never) {
        OnPermissionCallback.super.onDenied(deniedPermissions, never);
    }

    @Override
    public final void onGranted(@NonNull List grantedPermissions, boolean all) {
        host.onPermissionChanged(grantedPermissions, all);
    }
}
