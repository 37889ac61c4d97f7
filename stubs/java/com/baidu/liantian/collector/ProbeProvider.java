// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.collector.ProbeProvider): the engine's device id probe. The engine can't
// run here, so no id is obtained.
package com.baidu.liantian.collector;

import android.content.Context;
import android.util.Pair;

public class ProbeProvider {
    private static final ProbeProvider instance = new ProbeProvider();

    public static ProbeProvider getInstance() {
        return instance;
    }

    public String obtainId(Context context) {
        return null;
    }

    /** Splits "kind:value" into its two parts. */
    public Pair<String, String> toIdPair(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Pair<>(id, "") : new Pair<>(id.substring(0, colon), id.substring(colon + 1));
    }
}
