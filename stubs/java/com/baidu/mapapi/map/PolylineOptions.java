// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions: the settings of a line overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {
    List<LatLng> points;
    int color = 0xff000000;
    int width = 5;
    boolean geodesic;
    boolean dotted;
    List<Integer> colors;

    public PolylineOptions points(List<LatLng> points) { this.points = points; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions width(int width) { this.width = width; return this; }
    public PolylineOptions isGeodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public PolylineOptions dottedLine(boolean dotted) { this.dotted = dotted; return this; }
    public PolylineOptions colorsValues(List<Integer> colors) { this.colors = colors; return this; }
    public List<LatLng> getPoints() { return points; }

    @Override
    Overlay newOverlay() {
        if (points == null || points.size() < 2) throw new IllegalArgumentException("when you add polyline, you must at least supply 2 points");
        Overlay o = new Overlay();
        return o;
    }
}
