/*
 * Draws a driving route styled from its RoutePlanConfig. The line goes to the overlay with the
 * config's type, a non-zero config colour replaces the default line colour, and the config's start
 * and end points supply the marker icons.
 */
package com.selveno.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.selveno.map.RoutePlanConfig;

/**
 * @title: 按路线配置（线色、起终点图标）绘制的驾车路线
 */
public class SimpleDrivingMapRouter extends DrivingRouteOverlay {
    private final RoutePlanConfig config;

    public SimpleDrivingMapRouter(BaiduMap baiduMap, RoutePlanConfig config) {
        super(baiduMap);
        this.config = config;
    }

    public void setData(DrivingRouteLine line) {
        super.setData(line, config.getType());
    }

    @Override
    protected int getLineColor() {
        return config.getLineColor() == 0 ? super.getLineColor() : config.getLineColor();
    }

    @Override
    protected BitmapDescriptor getStartMarker() {
        // The config must have a start point; a null one throws here.
        return config.getStartPoint().getPoiIcon();
    }

    @Override
    protected BitmapDescriptor getTerminalMarker() {
        return config.getEndPoint().getPoiIcon();
    }
}
