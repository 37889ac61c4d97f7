// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.RoutePlanSearch (Baidu's
// servers): computes one route from the plan nodes, straight from start to end, its length the
// great-circle distance in metres and its duration that length at an average speed for the mode
// (walking 4.5 km/h, riding 15 km/h, driving 30 km/h, transit 20 km/h), in seconds. A missing
// node gives SEARCH_OPTION_ERROR. The answer reaches the listener on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteResult r = new WalkingRouteResult();
        r.routeLines = plan(r, option.from, option.to, 4.5, new WalkingRouteLine());
        return post(() -> listener.onGetWalkingRouteResult(r));
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        BikingRouteResult r = new BikingRouteResult();
        r.routeLines = plan(r, option.from, option.to, 15, new BikingRouteLine());
        return post(() -> listener.onGetBikingRouteResult(r));
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        DrivingRouteResult r = new DrivingRouteResult();
        r.routeLines = plan(r, option.from, option.to, 30, new DrivingRouteLine());
        return post(() -> listener.onGetDrivingRouteResult(r));
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        TransitRouteResult r = new TransitRouteResult();
        r.routeLines = plan(r, option.from, option.to, 20, new TransitRouteLine());
        return post(() -> listener.onGetTransitRouteResult(r));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static <T extends RouteLine> List<T> plan(SearchResult result, PlanNode from, PlanNode to, double kmh, T line) {
        if (from == null || to == null || from.getLocation() == null || to.getLocation() == null) {
            result.error = SearchResult.ERRORNO.SEARCH_OPTION_ERROR;
            return null;
        }
        LatLng a = from.getLocation(), b = to.getLocation();
        double metres = DistanceUtil.getDistance(a, b);
        line.setPoints(Arrays.asList(a, b));
        line.setDistance((int) Math.round(metres));
        line.setDuration((int) Math.round(metres / (kmh / 3.6)));
        List<T> lines = new ArrayList<>();
        lines.add(line);
        return lines;
    }

    private boolean post(Runnable deliver) {
        if (destroyed) return false;
        handler.post(() -> {
            if (!destroyed && listener != null) deliver.run();
        });
        return true;
    }
}
