// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MarkerOptions: the settings of a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType { none, drop, grow, jump }

    LatLng position;
    BitmapDescriptor icon;
    List<BitmapDescriptor> icons;
    int period = 20;
    int zIndex;
    Bundle extraInfo;
    boolean joinCollision;
    boolean forceDisplay;
    int priority;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
    public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) { this.icons = icons; return this; }
    public MarkerOptions period(int period) { this.period = period; return this; }
    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions extraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; return this; }
    public MarkerOptions isJoinCollision(boolean join) { this.joinCollision = join; return this; }
    public MarkerOptions isForceDisPlay(boolean force) { this.forceDisplay = force; return this; }
    public MarkerOptions priority(int priority) { this.priority = priority; return this; }
    public LatLng getPosition() { return position; }

    @Override
    Overlay newOverlay() {
        if (position == null) throw new IllegalArgumentException("marker's position can not be null");
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.icons = icons;
        m.extraInfo = extraInfo;
        m.zIndex = zIndex;
        return m;
    }
}
