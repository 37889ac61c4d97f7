/*
 * Draws a walking route styled from its RoutePlanConfig. A non-zero config colour replaces the
 * default line colour, and the config's start and end points supply the marker icons. Unlike the
 * riding and driving routers, the config's type is not passed with the line.
 */
package com.selveno.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.selveno.map.RoutePlanConfig;

/**
 * @title: 按路线配置（线色、起终点图标）绘制的步行路线
 */
public class SimpleWalkingMapRouter extends WalkingRouteOverlay {
    private final RoutePlanConfig config;

    public SimpleWalkingMapRouter(BaiduMap baiduMap, RoutePlanConfig config) {
        super(baiduMap);
        this.config = config;
    }

    public void setData(WalkingRouteLine line) {
        super.setData(line);
    }

    @Override
    protected int getLineColor() {
        return config.getLineColor() == 0 ? super.getLineColor() : config.getLineColor();
    }

    @Override
    protected BitmapDescriptor getStartMarker() {
        return config.getStartPoint().getPoiIcon();
    }

    @Override
    protected BitmapDescriptor getTerminalMarker() {
        return config.getEndPoint().getPoiIcon();
    }
}
