// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.WalkingRouteResult: the routes
// found (one, computed by the RoutePlanSearch stand-in) or the error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    List<WalkingRouteLine> routeLines;

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
