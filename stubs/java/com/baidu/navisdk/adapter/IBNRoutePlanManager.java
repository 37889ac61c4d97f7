// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.IBNRoutePlanManager (route planning engine):
// records the plan and answers on the caller's handler with message 1000 (started) then 1002
// (planned, when there are two nodes with valid, distinct coordinates) or 1003 (failed).
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class IBNRoutePlanManager {
    private List<BNRoutePlanNode> nodes;
    private Bundle params;

    /**
     * The preference is ignored in this stub, so every plan is judged by its nodes alone, whatever
     * route preference is asked for.
     */
    public boolean routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle params, Handler handler) {
        this.nodes = nodes;
        this.params = params;
        boolean ok = nodes != null && nodes.size() >= 2;
        if (ok) {
            for (BNRoutePlanNode n : nodes) {
                ok &= n.getLatitude() != 0 && n.getLongitude() != 0;
            }
            BNRoutePlanNode a = nodes.get(0), b = nodes.get(nodes.size() - 1);
            ok &= a.getLatitude() != b.getLatitude() || a.getLongitude() != b.getLongitude();
        }
        if (handler != null) {
            handler.sendEmptyMessage(1000);
            handler.sendEmptyMessage(ok ? 1002 : 1003);
        }
        return ok;
    }
}
