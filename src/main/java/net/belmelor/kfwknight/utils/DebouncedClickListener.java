/*
 * Forwards a click to onSafeClick only when at least 1000 ms have passed since the last accepted
 * click.
 */
package net.belmelor.kfwknight.utils;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener
{
    private static final int CLICK_INTERVAL_MS = 1000;
    /**
     * Static, so one accepted click blocks every listener instance for that interval.
     */
    private static long lastClickTime = 0;

    public abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();

        if (currentClickTime - lastClickTime >= CLICK_INTERVAL_MS) {
            lastClickTime = currentClickTime;
            onSafeClick(v);
        }
    }
}
