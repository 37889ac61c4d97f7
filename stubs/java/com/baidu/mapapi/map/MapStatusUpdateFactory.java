// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory. Fitting bounds picks
// the largest zoom level whose span still covers the bounds (one level of margin).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(s -> status);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(s -> new MapStatus.Builder(s).target(target).build());
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(s -> new MapStatus.Builder(s).target(target).zoom(zoom).build());
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(s -> {
            if (bounds == null) return s;
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            float zoom = (float) Math.floor(Math.log(360 / Math.max(span, 1e-6)) / Math.log(2)) - 1;
            return new MapStatus.Builder(s).target(bounds.getCenter()).zoom(zoom).build();
        });
    }

    /** Fits the bounds; the stand-in takes its zoom from the span alone, so the padding is not applied. */
    public static MapStatusUpdate newLatLngZoom(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return newLatLngBounds(bounds);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(s -> new MapStatus.Builder(s).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate(s -> new MapStatus.Builder(s).zoom(s.zoom + amount).build());
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1);
    }
}
