/*
 * Commands a map view: draw a path or points, fit bounds with padding, move, clear or hide
 * overlays, and report locations to a listener.
 */
package com.selveno.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * @title: 地图操作（规划、范围、移动、定位）
 */
public interface MapEventListener {
    void drawPath(List<LatLng> pointList, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    void showPoints(List<RoutePlanConfig> configs);

    void clearOverlays();

    void resetView();

    void moveTo(LatLng latLng);

    void showBounds(List<RoutePlanConfig> lines, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    void hideOverlays();

    void setLocationListener(LocationListener locationListener);
}
