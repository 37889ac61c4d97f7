/*
 * Reports a click on a list item as the clicked view plus its position.
 */
package net.belmelor.kfwknight.global;

import android.view.View;

public interface ItemClickCallback{
    void onItemClick(View v, int position);
}
