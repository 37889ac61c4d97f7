// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.TextureMapView (a renderer): a real FrameLayout holding
// its BaiduMap and, like the SDK's view, a map surface, a logo and zoom and scale controls as
// children 0 to 3 (the code removes the logo by index). Draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TextureMapView extends FrameLayout {
    private static boolean customEnable;
    private static String customStylePath;

    private final BaiduMap map = new BaiduMap(this);
    private final View zoomControls;
    private final View scaleControl;

    public TextureMapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        this(context, (AttributeSet) null);
        if (options != null) {
            showZoomControls(options.zoomControlsEnabled);
        }
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(new View(context));
        addView(new ImageView(context));
        zoomControls = new View(context);
        addView(zoomControls);
        scaleControl = new View(context);
        addView(scaleControl);
    }

    public static void setMapCustomEnable(boolean enable) {
        customEnable = enable;
    }

    public static void setCustomMapStylePath(String path) {
        customStylePath = path;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean show) {
        scaleControl.setVisibility(show ? VISIBLE : GONE);
    }

    public void setScaleControlPosition(Point point) {
        if (point != null) {
            scaleControl.setX(point.x);
            scaleControl.setY(point.y);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }
}
