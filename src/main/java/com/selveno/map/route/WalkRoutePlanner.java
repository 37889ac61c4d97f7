/*
 * Plans a walking route with Baidu's walk navigation helper. plan initialises the walk engine, and
 * on success planRoute sends the start and end as location-type nodes. Success gives the listener
 * a copy of params with navigation_type 2. A failure at either stage uses code -1, and an engine
 * failure also uninitialises the engine first.
 */
package com.selveno.map.route;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.RouteNodeType;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;

public class WalkRoutePlanner extends AbstractRoutePlanner {
    private void planRoute(final RoutePlanListener listener) {
        // Each node is typed LOCATION and given a LatLng built from the point's coordinates. start
        // and end are read only now, after engine init, so they must be set before plan.
        WalkRouteNodeInfo nodeInfoStart = new WalkRouteNodeInfo();
        nodeInfoStart.setType(RouteNodeType.LOCATION);
        nodeInfoStart.setLocation(new LatLng(start.getLatitude(), start.getLongitude()));

        WalkRouteNodeInfo nodeInfoEnd = new WalkRouteNodeInfo();
        nodeInfoEnd.setType(RouteNodeType.LOCATION);
        nodeInfoEnd.setLocation(new LatLng(end.getLatitude(), end.getLongitude()));

        // The same LatLng values are passed twice, once inside the node infos and once as stPt and
        // endPt, so both forms of the endpoints agree.
        WalkNaviLaunchParam param = new WalkNaviLaunchParam().extraNaviMode(0).startNodeInfo(nodeInfoStart).endNodeInfo(nodeInfoEnd).stPt(nodeInfoStart.getLocation()).endPt(nodeInfoEnd.getLocation());

        WalkNavigateHelper.getInstance().routePlanWithParams(param, new IWRoutePlanListener() {
            @Override
            public void onRoutePlanStart() {

            }

            @Override
            public void onRoutePlanSuccess() {
                // A fresh bundle keeps the caller's params unchanged. navigation_type 2 marks
                // walking, alongside 0 for car and 1 for bike in the other planners.
                Bundle bundle = new Bundle();
                if (params != null) {
                    bundle.putAll(params);
                }
                bundle.putInt("navigation_type", 2);
                listener.onSuccess(bundle);
            }

            @Override
            public void onRoutePlanFail(WalkRoutePlanError error) {
                // As in the bike planner, the message is the error enum's constant name.
                listener.onFail(-1, error.name());
            }
        });
    }

    @Override
    public void plan(final RoutePlanListener listener) {
        // Planning runs only after the walk engine initialises. On failure the engine is
        // uninitialised, and the listener is called with a failure.
        WalkNavigateHelper.getInstance().initNaviEngine(activity, new IWEngineInitListener() {
            @Override
            public void engineInitSuccess() {
                planRoute(listener);
            }

            @Override
            public void engineInitFail() {
                WalkNavigateHelper.getInstance().unInitNaviEngine();
                listener.onFail(-1, "engineInitFail");
            }
        });
    }
}
