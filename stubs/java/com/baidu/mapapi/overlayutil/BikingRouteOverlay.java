// Stand-in for com.baidu.mapapi.overlayutil.BikingRouteOverlay (Baidu map demo helper):
// draws a riding route on the map stand-in.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteLine;

import java.util.List;

public class BikingRouteOverlay extends RouteLineOverlay {
    int routeType;

    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line, int routeType, List<LatLng> viaPoints) {
        this.routeLine = line;
        this.routeType = routeType;
    }
}
