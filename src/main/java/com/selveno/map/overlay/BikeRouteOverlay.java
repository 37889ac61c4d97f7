/*
 * Keeps the last line and the route type so either can be set first. setData draws with the
 * current type (0 until set), and a later setRouteType re-applies the stored line with the new
 * type.
 */
package com.selveno.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.OldBikeRouteOverlay;
import com.baidu.mapapi.search.route.BikingRouteLine;

/**
 * The riding route overlay, with its route type (which step of the order the line shows) set
 * apart from its data.
 */
public class BikeRouteOverlay extends OldBikeRouteOverlay {
    private BikingRouteLine line;
    private int routeType;

    public BikeRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(BikingRouteLine line) {
        this.line = line;
        super.setData(line, routeType);
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
        if (line != null) {
            super.setData(line, routeType);
        }
    }
}
