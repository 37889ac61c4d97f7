// Stand-in for com.baidu.mapapi.overlayutil.OverlayManager (the Baidu map demo's overlay
// helper base): adds a group of overlays to the map stand-in, removes them, fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    protected BaiduMap mBaiduMap;
    private final List<Overlay> added = new ArrayList<>();
    private final List<LatLng> points = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.mBaiduMap = baiduMap;
    }

    public abstract List<OverlayOptions> getOverlayOptions();

    public final void addToMap() {
        if (mBaiduMap == null) return;
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options == null) return;
        for (OverlayOptions o : options) {
            if (o instanceof MarkerOptions) points.add(((MarkerOptions) o).getPosition());
            if (o instanceof PolylineOptions) points.addAll(((PolylineOptions) o).getPoints());
            added.add(mBaiduMap.addOverlay(o));
        }
    }

    public final void removeFromMap() {
        for (Overlay o : added) o.remove();
        added.clear();
        points.clear();
    }

    public void zoomToSpan(int[] padding) {
        if (mBaiduMap == null || points.isEmpty()) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) builder.include(p);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
