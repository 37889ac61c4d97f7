/*
 * Draws a riding route styled from its RoutePlanConfig. The config's type goes to the overlay
 * together with the line, a non-zero config colour replaces the default line colour, and the
 * config's start and end points supply the marker icons.
 */
package com.selveno.map.overlay;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.selveno.map.RoutePlanConfig;

/**
 * @title: 按路线配置（线色、起终点图标）绘制的骑行路线
 */
public class SimpleBikingMapRouter extends BikingRouteOverlay {
    private final RoutePlanConfig config;

    public SimpleBikingMapRouter(Activity activity, BaiduMap baiduMap, RoutePlanConfig config) {
        super(baiduMap);
        this.config = config;
    }

    public void setData(BikingRouteLine line) {
        super.setData(line, config.getType(), null);
    }

    @Override
    protected int getLineColor() {
        // A colour of 0 means none was set, so the overlay's default colour is used; e.g. a config
        // colour 0xFF00AA00 replaces it.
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
