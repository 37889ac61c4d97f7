// Stand-in for the Baidu Trace SDK's com.baidu.trace.LBSTraceClient (a device plus Baidu's track
// server): records the courier's track in memory while gathering, one point per gather interval
// (and at start and stop) from the same position setting as the LocationClient stand-in (JVM
// system property "baidu.location" = "latitude,longitude"). queryDistance sums the great-circle
// lengths between the entity's points recorded inside the request's time window. Results and
// service events reach the listeners on the main thread, status 0 = success.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.trace.api.track.DistanceRequest;
import com.baidu.trace.api.track.DistanceResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnTraceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
    private static final Map<String, List<double[]>> tracks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTraceListener listener;
    private Trace trace;
    private int gatherInterval = 5;
    private boolean gathering;

    private final Runnable gatherTick = new Runnable() {
        @Override
        public void run() {
            if (!gathering) return;
            record();
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
    }

    /**
     * The SDK packs the gathered points and uploads them at packInterval; this stub ignores that
     * argument and keeps every point in memory.
     */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = Math.max(2, gatherInterval);
    }

    public void setOnTraceListener(OnTraceListener listener) {
        this.listener = listener;
    }

    public void startTrace(Trace trace, OnTraceListener listener) {
        this.trace = trace;
        if (listener != null) this.listener = listener;
        notify(l -> l.onStartTraceCallback(0, "success"));
    }

    public void startGather(OnTraceListener listener) {
        if (listener != null) this.listener = listener;
        if (trace == null) {
            notify(l -> l.onStartGatherCallback(1, "trace not started"));
            return;
        }
        if (!gathering) {
            gathering = true;
            record();
            handler.postDelayed(gatherTick, gatherInterval * 1000L);
        }
        notify(l -> l.onStartGatherCallback(0, "success"));
    }

    public void stopGather(OnTraceListener listener) {
        if (listener != null) this.listener = listener;
        if (gathering) record();
        gathering = false;
        handler.removeCallbacks(gatherTick);
        notify(l -> l.onStopGatherCallback(0, "success"));
    }

    /**
     * The request's processed flag, process option and supplement mode are ignored in this stub:
     * the sum runs over the raw recorded points, with no denoising, map matching or filling of
     * gaps as the trace service can apply.
     */
    public void queryDistance(DistanceRequest request, OnTrackListener trackListener) {
        double metres = 0;
        double[] last = null;
        List<double[]> points = tracks.get(request.getServiceId() + "/" + request.getEntityName());
        if (points != null) {
            synchronized (tracks) {
                for (double[] p : points) {
                    if (p[0] < request.getStartTime() || p[0] > request.getEndTime()) continue;
                    if (last != null) metres += DistanceUtil.getDistance(new LatLng(last[1], last[2]), new LatLng(p[1], p[2]));
                    last = p;
                }
            }
        }
        DistanceResponse response = new DistanceResponse(request.getTag(), metres);
        if (trackListener != null) handler.post(() -> trackListener.onDistanceCallback(response));
    }

    private void record() {
        String setting = System.getProperty("baidu.location");
        String[] parts = setting == null ? new String[0] : setting.split(",");
        if (trace == null || parts.length != 2) return;
        double[] point = {System.currentTimeMillis() / 1000.0, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        synchronized (tracks) {
            tracks.computeIfAbsent(trace.getServiceId() + "/" + trace.getEntityName(), k -> new ArrayList<>()).add(point);
        }
    }

    private void notify(java.util.function.Consumer<OnTraceListener> event) {
        final OnTraceListener l = listener;
        if (l != null) handler.post(() -> event.accept(l));
    }
}
