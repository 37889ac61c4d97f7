/*
 * Single-method callback that hands back one string result to the caller.
 */
package net.belmelor.kfwknight.ui.interf;

public interface StringCallback {

    void onString(String content);
}
