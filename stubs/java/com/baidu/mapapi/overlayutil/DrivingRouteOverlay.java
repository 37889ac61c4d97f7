// Stand-in for com.baidu.mapapi.overlayutil.DrivingRouteOverlay (Baidu map demo helper):
// draws a driving route on the map stand-in.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

public class DrivingRouteOverlay extends RouteLineOverlay {
    int routeType;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line, int routeType) {
        this.routeLine = line;
        this.routeType = routeType;
    }
}
