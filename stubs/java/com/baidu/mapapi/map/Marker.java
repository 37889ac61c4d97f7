// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker (renderer stand-in): a point marker kept by the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    List<BitmapDescriptor> icons;

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public void setToTop() {
        if (map != null) map.bringToTop(this);
    }
}
