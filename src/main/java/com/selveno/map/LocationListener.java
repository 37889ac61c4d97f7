/*
 * Receives a located position as a Baidu LatLng.
 */
package com.selveno.map;

import com.baidu.mapapi.model.LatLng;

/**
 * @title: 地图定位回调
 */
public interface LocationListener {
    void onLocation(LatLng latLng);
}
