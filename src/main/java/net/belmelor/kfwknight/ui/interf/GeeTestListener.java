/*
 * Delivers a GeeTest result: auth flags, operation code and result bean, annotated for the UI
 * thread.
 */
package net.belmelor.kfwknight.ui.interf;

import androidx.annotation.UiThread;

import net.belmelor.kfwknight.bean.GeeTestBean;

public interface GeeTestListener {
    @UiThread
    void onGeeTestResult(boolean auth, boolean showAuth, int operation, GeeTestBean.GeeTestResultBean geeTestResultBean);
}
