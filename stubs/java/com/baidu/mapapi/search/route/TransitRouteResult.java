// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.TransitRouteResult: the routes
// found (one, computed by the RoutePlanSearch stand-in) or the error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class TransitRouteResult extends SearchResult {
    List<TransitRouteLine> routeLines;

    public List<TransitRouteLine> getRouteLines() {
        return routeLines;
    }
}
