/*
 * Plans a driving route with the Baidu navigation SDK, which reports results through Android
 * messages rather than a callback interface. plan keeps the listener, builds a two-node list from
 * start and end, stops any running cruise, and submits the request with the main-thread handler.
 * The handler turns message codes into listener calls and adds navigation_type 0 on success.
 * Unlike the bike and walk planners, this planner initialises no engine itself.
 */
package com.selveno.map.route;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class CarRoutePlanner extends AbstractRoutePlanner {
    /**
     * Created on the main looper, so listener calls run on the UI thread. Messages with any other
     * what are dropped, and a null listener suppresses both outcomes.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1002 and 8000 report a planned route, 1003 a failed one
            switch (msg.what) {
                case 1002:
                case 8000:
                    if (listener != null) {
                        Bundle bundle = new Bundle();
                        if (params != null) {
                            bundle.putAll(params);
                        }
                        bundle.putInt("navigation_type", 0);
                        listener.onSuccess(bundle);
                    }
                    break;
                case 1003:
                    if (listener != null) {
                        listener.onFail(-1, "car route plan error");
                    }
                    break;
            }

        }
    };
    RoutePlanListener listener;

    @Override
    public void plan(RoutePlanListener listener) {
        // The listener is stored before the request is sent, because results arrive later through
        // the handler. A second plan call replaces it, so results from the earlier request go to
        // the newer listener.
        this.listener = listener;
        List<BNRoutePlanNode> list = new ArrayList<>();
        list.add(new BNRoutePlanNode.Builder()
                .name(start.getName())
                .description(start.getDescription())
                .latitude(start.getLatitude())
                .longitude(start.getLongitude())
                .build());
        list.add(new BNRoutePlanNode.Builder()
                .name(end.getName())
                .description(end.getDescription())
                .latitude(end.getLatitude())
                .longitude(end.getLongitude())
                .build());

        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
        // The same params bundle goes to the SDK here and is copied into the listener's bundle on
        // success.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, params, handler);
    }
}
