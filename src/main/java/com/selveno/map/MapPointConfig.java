/*
 * Holds the settings for one map point: its position, marker icon, popup text and colors, a
 * description, a draw flag and a marker animation type. Every setter returns the same instance so
 * settings can be chained, and each getter returns the stored value. RouteMapController reads the
 * position, popup text and popup text color to build a point's info window, and it skips points
 * whose popup text is empty.
 */
package com.selveno.map;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * @title: 地图点配置
 */

public class MapPointConfig {
    /**
     * The controller reads this as a route's start or end when it plans routes, fits the camera
     * bounds and places info windows.
     */
    private LatLng position;

    private BitmapDescriptor poiIcon;

    /**
     * Defaults to black. The controller applies this color to the popup's text view.
     */
    @ColorInt
    private int popTextColor = Color.BLACK;

    @ColorInt
    private int popBackgroundColor = Color.WHITE;

    /**
     * When this is empty or null, the controller draws no info window for the point.
     */
    private String popText;

    private String description;

    private boolean drawCurPoint = true;

    private MarkerOptions.MarkerAnimateType animateType = MarkerOptions.MarkerAnimateType.grow;

    /**
     * Loads a marker icon from a drawable resource through the map library's factory, for use with
     * setPoiIcon.
     */
    public static BitmapDescriptor getBitmapDescriptor(@DrawableRes int resId) {
        return BitmapDescriptorFactory.fromResource(resId);
    }

    public MarkerOptions.MarkerAnimateType getAnimateType() {
        return animateType;
    }

    public String getDescription() {
        return description;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getPoiIcon() {
        return poiIcon;
    }

    public int getPopBackgroundColor() {
        return popBackgroundColor;
    }

    public String getPopText() {
        return popText;
    }

    public int getPopTextColor() {
        return popTextColor;
    }

    public boolean isDrawCurPoint() {
        return drawCurPoint;
    }

    public MapPointConfig setAnimateType(MarkerOptions.MarkerAnimateType animateType) {
        this.animateType = animateType;
        return this;
    }

    public MapPointConfig setDescription(String description) {
        this.description = description;
        return this;
    }

    public MapPointConfig setDrawCurPoint(boolean drawCurPoint) {
        this.drawCurPoint = drawCurPoint;
        return this;
    }

    public MapPointConfig setPosition(LatLng position) {
        this.position = position;
        return this;
    }

    public MapPointConfig setPoiIcon(BitmapDescriptor poiIcon) {
        this.poiIcon = poiIcon;
        return this;
    }

    public MapPointConfig setPopBackgroundColor(int popBackgroundColor) {
        this.popBackgroundColor = popBackgroundColor;
        return this;
    }

    public MapPointConfig setPopText(String popText) {
        this.popText = popText;
        return this;
    }

    public MapPointConfig setPopTextColor(@ColorInt int popTextColor) {
        this.popTextColor = popTextColor;
        return this;
    }
}
