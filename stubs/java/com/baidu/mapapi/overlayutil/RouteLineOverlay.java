// Stand-in for com.baidu.mapapi.overlayutil route overlays (the Baidu map demo's helpers): the
// shared part of the driving, riding, walking and transit overlays, a line along the route with
// start and end markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteLineOverlay extends OverlayManager {
    RouteLine routeLine;

    protected RouteLineOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    protected int getLineColor() {
        return 0xff3c8cff;
    }

    protected int getLineWidth() {
        return 10;
    }

    protected BitmapDescriptor getStartMarker() {
        return null;
    }

    protected BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (routeLine == null || routeLine.getPoints() == null || routeLine.getPoints().size() < 2) return options;
        List<com.baidu.mapapi.model.LatLng> pts = routeLine.getPoints();
        options.add(new PolylineOptions().points(pts).color(getLineColor()).width(getLineWidth()));
        options.add(new MarkerOptions().position(pts.get(0)).icon(getStartMarker()));
        options.add(new MarkerOptions().position(pts.get(pts.size() - 1)).icon(getTerminalMarker()));
        return options;
    }
}
