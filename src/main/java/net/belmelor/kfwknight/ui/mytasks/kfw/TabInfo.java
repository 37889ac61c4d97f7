/*
 * Pairs a tab's title with the Fragment shown for it; both fields are public and mutable.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import androidx.fragment.app.Fragment;

/**
 * Simple holder describing a fragment tab.
 */
public class TabInfo {
    public String title;
    public Fragment fragment;

    public TabInfo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
