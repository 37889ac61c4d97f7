/*
 * Contract for a host that reports laziness and supplies its FragmentActivity.
 */
package net.belmelor.kfwknight.ui;

import androidx.fragment.app.FragmentActivity;

public interface FragmentHost {
    boolean isHostLazy();
    FragmentActivity getFragmentManager();
}
