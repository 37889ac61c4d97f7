// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.OnGetRoutePlanResultListener.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    default void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    default void onGetTransitRouteResult(TransitRouteResult result) {
    }

    default void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    default void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
