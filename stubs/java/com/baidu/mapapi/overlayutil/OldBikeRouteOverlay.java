// Stand-in for com.baidu.mapapi.overlayutil.OldBikeRouteOverlay (Baidu map demo helper):
// draws a riding route with overridable line colour, width and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

public class OldBikeRouteOverlay extends RouteLineOverlay {
    int routeType;

    public OldBikeRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    protected boolean isShowCornerMarker() {
        return true;
    }

    public void setData(BikingRouteLine line, int routeType) {
        this.routeLine = line;
        this.routeType = routeType;
    }
}
