/*
 * Empty bodies for the walking, transit, driving and biking results of a Baidu route plan search.
 * A result type that a subclass doesn't override is simply dropped, and because the class is
 * abstract it must be subclassed before use.
 */
package net.belmelor.kfwknight.ui.impl.listener;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * A route-plan listener that ignores every result; subclasses override the ones they draw.
 */
public abstract class BikeRouteResultListener implements OnGetRoutePlanResultListener {
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }
}
