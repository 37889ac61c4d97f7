/*
 * Single-method callback that passes the clicked View for a plan action.
 */
package net.belmelor.kfwknight.view.sortview;

import android.view.View;

public interface OnSortPlanListener {
    void onClickPlan(View view);
}
