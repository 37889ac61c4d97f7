/*
 * Single-method listener that passes back the tapped view and its position.
 */
package net.belmelor.kfwknight.global;

import android.view.View;

/** A tap on a list row: the view and its position. */
public interface OnViewPositionListener {
    void onItemPosition(View v, int position);
}
