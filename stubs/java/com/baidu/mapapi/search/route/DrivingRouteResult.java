// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.DrivingRouteResult: the routes
// found (one, computed by the RoutePlanSearch stand-in) or the error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DrivingRouteResult extends SearchResult {
    List<DrivingRouteLine> routeLines;

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
