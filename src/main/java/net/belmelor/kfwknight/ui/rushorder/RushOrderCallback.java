package net.belmelor.kfwknight.ui.rushorder;

import androidx.annotation.NonNull;

import b.b.a.j_2;
import b.b.a.k_2;

import java.util.List;

/**
 * Permission result callback that reports granted permissions back to the hosting fragment.
 */
public final class RushOrderCallback implements k_2 {
    public final RushOrderFragment host;

    public RushOrderCallback(RushOrderFragment host) {
        this.host = host;
    }

    @Override
    public void a(@NonNull List deniedPermissions, boolean never) {
        j_2.a(this, deniedPermissions, never);
    }

    @Override
    public final void b(@NonNull List grantedPermissions, boolean all) {
        // Both full and partial grants are forwarded; the host gets the "all" flag to tell them
        // apart.
        host.onPermissionChanged(grantedPermissions, all);
    }
}
