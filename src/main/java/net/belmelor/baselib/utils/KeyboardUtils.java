/*
 * Shows and hides the soft keyboard through the InputMethodManager taken from the view's own
 * context.
 */
package net.belmelor.baselib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard show/hide.
 */
public final class KeyboardUtils {

    /**
     * The 200 ms wait used by hideKeyboardDelayed and by the "open" path of showOrHideKeyboard.
     */
    private static final long DELAY_MS = 200L;

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first, because the input method only shows for the view that holds focus.
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboardForView(View view) {
        if (view == null) {
            return;
        }
        // Hiding goes through the window token, so a view that isn't attached has none and nothing
        // is hidden.
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardDelayed(final View view) {
        if (view == null) {
            return;
        }
        view.postDelayed(() -> hideKeyboardForView(view), DELAY_MS);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window's token.
        hideKeyboardForView(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * "open" shows the keyboard for the view (after layout), anything else hides it.
     */
    public static void showOrHideKeyboard(final View view, String action) {
        if ("open".equals(action)) {
            view.postDelayed(() -> showKeyboard(view), DELAY_MS);
        } else {
            hideKeyboardForView(view);
        }
    }
}
