/*
 * Runs one delayed search: it reaches through its watcher to the MyTasksAdapter and searches that
 * watcher's page with a fixed keyword.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

class SearchRunnable implements Runnable {
    final SearchTextWatcher outer;
    final String searchText;

    SearchRunnable(final SearchTextWatcher outer, final String searchText) {
        this.outer = outer;
        this.searchText = searchText;
    }

    @Override
    public void run() {
        outer.outer.searchOrders(searchText, outer.adapter);
    }
}
