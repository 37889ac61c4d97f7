// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.IBNCruiserManager (cruise mode; never started here).
package com.baidu.navisdk.adapter;

public class IBNCruiserManager {
    private boolean started;

    public boolean isCruiserStarted() {
        return started;
    }

    public void stopCruise() {
        started = false;
    }
}
