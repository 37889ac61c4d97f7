/*
 * Debounces typing in one page's search box on the shared handler: a non-empty trimmed keyword
 * schedules a SearchRunnable, and an empty one reloads the page at once.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import net.belmelor.kfwknight.ui.impl.TextWatcherAdapter;

class SearchTextWatcher extends TextWatcherAdapter {
    final EditText editText;
    final OrderListAdapter adapter;
    final MyTasksAdapter outer;
    private SearchRunnable pending;

    SearchTextWatcher(final MyTasksAdapter outer, final EditText editText, final OrderListAdapter adapter) {
        this.outer = outer;
        this.editText = editText;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cancels this page's pending search (and nothing else queued on the shared handler)
        // before scheduling the next one.
        outer.handler.removeCallbacks(pending);
        String keyword = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            pending = new SearchRunnable(this, keyword);
            // Each keystroke replaces the pending search, so a search runs only once the keyword
            // has stayed unchanged for 600 ms; typing three characters 200 ms apart gives one
            // search.
            outer.handler.postDelayed(pending, 600);
        } else {
            outer.refreshAdapter(adapter);
        }
    }
}
