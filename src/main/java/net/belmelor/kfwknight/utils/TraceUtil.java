/*
 * Keeps one static trace client and trace for the app. createTraceClient builds both and sets the
 * collection intervals, and startTracing and stopTracing then use them, so createTraceClient must
 * be called first.
 */
package net.belmelor.kfwknight.utils;

import com.baidu.trace.LBSTraceClient;

import net.belmelor.kfwknight.global.KfwApplication;

public class TraceUtil {

    private static LBSTraceClient traceClient;
    private static com.baidu.trace.Trace trace;

    public static LBSTraceClient createTraceClient(long serviceId, String entityName) {

        trace = new com.baidu.trace.Trace(serviceId, entityName, false);

         traceClient = new LBSTraceClient(KfwApplication.getContext());

        traceClient.setInterval(5, 10);

        return traceClient;
    }

    public static void startTracing() {
        traceClient.startTrace(trace, null);
    }

    public static void stopTracing() {
        traceClient.stopGather(null);
    }


}
