package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import net.belmelor.kfwknight.ui.impl.TextWatcherAdapter;

/**
 * Debounces typing: a search runs 600 ms after the last change; an empty keyword restores the full
 * list at once.
 */
class SearchTextWatcher extends TextWatcherAdapter {
    final EditText editText;
    final OrderListAdapter adapter;
    final MyTasksAdapter outer;

    SearchTextWatcher(final MyTasksAdapter outer, final EditText editText, final OrderListAdapter adapter) {
        this.outer = outer;
        this.editText = editText;
        this.adapter = adapter;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Cancels any pending search before scheduling the next one.
        outer.handler.removeCallbacksAndMessages(null);
        String keyword = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            outer.handler.postDelayed(new SearchRunnable(this, keyword), 600);
        } else {
            outer.refreshAdapter(adapter);
        }
    }
}
