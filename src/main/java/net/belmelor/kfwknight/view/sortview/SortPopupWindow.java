/*
 * Fixes the size for the parent popup: MATCH_PARENT width and WRAP_CONTENT height, so the list of
 * choices sets the height and everything else is inherited.
 */
package net.belmelor.kfwknight.view.sortview;

import android.view.View;
import android.view.ViewGroup;

import net.belmelor.kfwknight.view.BackgroundDarkPopupWindow;

/**
 * The drop-down list of sort choices under a sort bar, full width, with the screen below shaded.
 */
public class SortPopupWindow extends BackgroundDarkPopupWindow {

    public SortPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
