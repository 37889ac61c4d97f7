/*
 * Shows a short toast from any thread, moving to the main looper when needed. The last toast is
 * kept in a static field so the next call cancels it first. The three public methods are identical
 * entry points.
 */
package net.belmelor.baselib.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import net.belmelor.baselib.AppContext;

/**
 * Short toasts from any thread; each new one replaces the one still showing.
 */
public final class ToastUtils2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Only read and written inside the runnable, which always runs on the main thread, so no
     * locking is needed.
     */
    private static Toast current;

    private ToastUtils2() {
    }

    public static void showMessage(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(final CharSequence message, final int duration) {
        // Null or empty text and a missing context are dropped here, on the caller's thread,
        // before anything is posted.
        if (TextUtils.isEmpty(message) || AppContext.getContext() == null) {
            return;
        }
        Runnable r = () -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(AppContext.getContext(), message, duration);
            current.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
