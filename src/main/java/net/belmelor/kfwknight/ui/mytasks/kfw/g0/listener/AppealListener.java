/*
 * Callback that takes over the appeal step for AppealTask, receiving no arguments.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

public interface AppealListener {

    void onAppeal();
}
