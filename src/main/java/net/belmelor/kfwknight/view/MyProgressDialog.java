/*
 * Static factory for the app's wait dialog; the private constructor stops instances.
 */
package net.belmelor.kfwknight.view;

import android.app.ProgressDialog;
import android.content.Context;

import net.belmelor.kfwknight.R;

/**
 * The app's wait dialog, in its progress_dialog style.
 */
public class MyProgressDialog {
    private MyProgressDialog() {
    }

    /**
     * Returns a new dialog that is not yet shown; the caller shows and dismisses it.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        return new ProgressDialog(context, R.style.progress_dialog);
    }
}
