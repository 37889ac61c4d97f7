/*
 * Receives the picked item's position together with its display name.
 */
package net.belmelor.kfwknight.ui.interf;

public interface PickerListener {

    void onItemPicked(int index, String name);
}
