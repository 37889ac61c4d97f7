/*
 * Callback that receives the list after a strategy has sorted it in place.
 */
package net.belmelor.kfwknight.view.sortview;

import java.util.List;

public interface OnSortListener {
    void onSortResult(List<? extends ISortData> data);
}
