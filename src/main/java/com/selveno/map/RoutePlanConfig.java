/*
 * Describes one route leg between a start point and an end point, with its travel mode, flags for
 * which totals to count, an id and line styling. planType picks the mode: 0 is driving, 2 is
 * walking and 1, the default, is biking, and the controller treats any other value as biking too.
 * Most setters return this for chaining, but setEndPoint and setLineColor return nothing, so a
 * chain must end before them.
 */
package com.selveno.map;

import androidx.annotation.ColorInt;

import com.baidu.mapapi.map.BitmapDescriptor;

/**
 * @title: 路线规划配置
 */

public class RoutePlanConfig {

    private MapPointConfig startPoint;

    private MapPointConfig endPoint;

    /**
     * When true, the controller adds this leg's distance to the counted distance total. The
     * all-legs total includes it either way.
     */
    private boolean calculateDistance;

    /**
     * When true, this leg's duration counts toward the time total reported after planning.
     */
    private boolean calculateTime;

    private int planType = 1;

    private int type;

    /**
     * getRouteConfig in the controller matches this id to find a config among the last ones shown.
     */
    private int routeId;

    private BitmapDescriptor icon;

    @ColorInt
    private int lineColor;

    public MapPointConfig getEndPoint() {
        return endPoint;
    }

    public int getRouteId() {
        return routeId;
    }

    public int getLineColor() {
        return lineColor;
    }

    public MapPointConfig getStartPoint() {
        return startPoint;
    }

    public boolean isBiking() {
        return planType == 1;
    }

    public boolean isCalculateDistance() {
        return calculateDistance;
    }

    public boolean isCalculateTime() {
        return calculateTime;
    }

    public boolean isDriving() {
        return planType == 0;
    }

    public int getType() {
        return type;
    }

    public boolean isWalking() {
        return planType == 2;
    }

    public RoutePlanConfig setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public RoutePlanConfig setPlanType(int planType) {
        this.planType = planType;
        return this;
    }

    public RoutePlanConfig setCalculateDistance(boolean calculateDistance) {
        this.calculateDistance = calculateDistance;
        return this;
    }

    public RoutePlanConfig setCalculateTime(boolean calculateTime) {
        this.calculateTime = calculateTime;
        return this;
    }

    public void setEndPoint(MapPointConfig endPoint) {
        this.endPoint = endPoint;
    }

    public RoutePlanConfig setRouteId(int routeId) {
        this.routeId = routeId;
        return this;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public RoutePlanConfig setStartPoint(MapPointConfig startPoint) {
        this.startPoint = startPoint;
        return this;
    }

    public RoutePlanConfig setType(int type) {
        this.type = type;
        return this;
    }
}
