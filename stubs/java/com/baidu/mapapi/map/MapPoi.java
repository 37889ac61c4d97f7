// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapPoi: a place label tapped on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    String name;
    LatLng position;

    public String getName() { return name; }
    public LatLng getPosition() { return position; }
}
