/*
 * Holds a single shared instance. onHostResumed does nothing for a missing or finishing activity,
 * or for a host that isn't lazy; otherwise it calls onGlobalLayout on each added
 * VisibilityFragment.
 */
package net.belmelor.kfwknight.ui.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.belmelor.kfwknight.ui.FragmentHost;
import net.belmelor.kfwknight.ui.base.VisibilityFragment;

/**
 * Receives fragment hosts shortly after they resume. A lazy host loads its pages only once shown,
 * so its pages re-check whether they are visible now.
 */
public class ActivityResumeHandler {
    private static final ActivityResumeHandler instance = new ActivityResumeHandler();

    private ActivityResumeHandler() {
    }

    public static ActivityResumeHandler getInstance() {
        return instance;
    }

    public void onHostResumed(FragmentHost host) {
        FragmentActivity activity = host.getFragmentManager();
        if (activity == null || activity.isFinishing() || !host.isHostLazy()) {
            return;
        }
        // Only fragments attached directly to the activity are visited; fragments nested in child
        // managers are not.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isAdded skips fragments that are still listed but no longer added.
            if (fragment instanceof VisibilityFragment && fragment.isAdded()) {
                ((VisibilityFragment) fragment).onGlobalLayout();
            }
        }
    }
}
