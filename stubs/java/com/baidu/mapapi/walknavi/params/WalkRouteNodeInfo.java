// Stand-in for the Baidu walk-navigation SDK's com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo.
package com.baidu.mapapi.walknavi.params;

import com.baidu.mapapi.model.LatLng;

public class WalkRouteNodeInfo {
    private RouteNodeType type = RouteNodeType.LOCATION;
    private LatLng location;

    public void setType(RouteNodeType type) { this.type = type; }
    public void setLocation(LatLng location) { this.location = location; }
    public LatLng getLocation() { return location; }
}
