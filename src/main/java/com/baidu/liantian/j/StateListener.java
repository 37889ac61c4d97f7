/*
 * Callback for ready-state changes and for a stop event.
 */
package com.baidu.liantian.j;

public interface StateListener {

    void onStateChanged(boolean isReady);

    void onStop();
}
