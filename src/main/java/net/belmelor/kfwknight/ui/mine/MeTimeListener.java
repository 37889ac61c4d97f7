/*
 * Callback that receives a changed time value in milliseconds.
 */
package net.belmelor.kfwknight.ui.mine;

public interface MeTimeListener {
    void onTimeChanged(long milliseconds);
}
