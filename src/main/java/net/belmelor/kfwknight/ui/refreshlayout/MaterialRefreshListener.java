/*
 * Subclasses must implement onRefresh; onRefreshLoadMore is optional and does nothing by default.
 */
package net.belmelor.kfwknight.ui.refreshlayout;

/**
 * Told when a MaterialRefreshLayout is pulled down (refresh) or pulled up at the end (load more).
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
