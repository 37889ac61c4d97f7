/*
 * Boolean outcome callback; ConfirmArriveTask sends true only for a successful response.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

public interface ResultListener {

    void onResult(boolean success);
}
