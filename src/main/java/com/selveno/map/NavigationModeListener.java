/*
 * Switches how planned routes appear: whole routes, segments, step points, one selected route, a
 * mode, and full screen.
 */
package com.selveno.map;

import java.util.List;

/**
 * @title: 地图显示方式（路线、路段、站点、地图类型）
 */
public interface NavigationModeListener {
    void showRoutes(List<RoutePlanConfig> lines);

    void showSegments(List<RoutePlanConfig> lines);

    void showSteps(List<MapPointConfig> pointConfigs);

    void showSelected(RoutePlanConfig line);

    void setMode(int mode);

    void setFullScreen(boolean isFullScreen);
}
