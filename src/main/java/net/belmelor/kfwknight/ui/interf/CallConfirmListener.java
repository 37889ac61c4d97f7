/*
 * Reports, as one boolean, whether the user chose a real call.
 */
package net.belmelor.kfwknight.ui.interf;

public interface CallConfirmListener {

    void onResult(boolean realCall);
}
