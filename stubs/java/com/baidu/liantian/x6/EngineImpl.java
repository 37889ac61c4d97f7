// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.x6.EngineImpl): feeds a collected report to the native engine, which can't
// run here.
package com.baidu.liantian.x6;

import android.content.Context;

import org.json.JSONObject;

public class EngineImpl {
    private static final EngineImpl instance = new EngineImpl();

    public static EngineImpl getInstance(Context context) {
        return instance;
    }

    public void fdcw(JSONObject report) {
    }
}
