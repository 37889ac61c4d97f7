/*
 * Abstract though it declares no abstract method, so it can't be created directly; an anonymous
 * subclass overrides any subset of the three callbacks.
 */
package net.belmelor.kfwknight.ui.impl;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that ignores every event, so listeners override only the ones they need.
 */
public abstract class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
