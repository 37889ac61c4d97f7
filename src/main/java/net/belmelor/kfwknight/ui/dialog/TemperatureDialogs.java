/*
 * Static factory that reaches the package-private TemperatureDialog constructor, using the given
 * Activity as its Context.
 */
package net.belmelor.kfwknight.ui.dialog;

import android.app.Activity;

/**
 * Creates the temperature reminder dialog.
 */
public final class TemperatureDialogs {

    private TemperatureDialogs() {
    }

    public static TemperatureDialog create(Activity activity) {
        return new TemperatureDialog(activity);
    }
}
