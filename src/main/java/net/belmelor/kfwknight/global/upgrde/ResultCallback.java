/*
 * Single-method callback for a result that may be null; CallbackRegistry stores these by key.
 */
package net.belmelor.kfwknight.global.upgrde;

import androidx.annotation.Nullable;

public interface ResultCallback {

    void onResult(@Nullable Object result);
}
