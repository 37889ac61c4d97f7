/*
 * Single-method callback that passes one int position when a sort item is selected.
 */
package net.belmelor.kfwknight.view.sortview;

public interface OnSortListener2 {
    void onSortItemSelect(int postion);
}
