// Stand-in for com.baidu.mapapi.overlayutil.ArcOverlay (map helper): an order's pickup-to-drop
// arc in one colour, drawn on the map stand-in as a line bent through a point beside the chord.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;

public class ArcOverlay {
    private final LatLng start;
    private final LatLng end;
    private final int color;

    public ArcOverlay(LatLng start, LatLng end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    public LatLng getStart() { return start; }
    public LatLng getEnd() { return end; }
    public int getColor() { return color; }

    public OverlayOptions toBmapOverlayOptions() {
        if (start == null || end == null || start.equals(end)) return null;
        double midLat = (start.latitude + end.latitude) / 2, midLng = (start.longitude + end.longitude) / 2;
        LatLng bend = new LatLng(midLat + (end.longitude - start.longitude) / 4, midLng - (end.latitude - start.latitude) / 4);
        return new PolylineOptions().points(Arrays.asList(start, bend, end)).color(color).width(6);
    }
}
