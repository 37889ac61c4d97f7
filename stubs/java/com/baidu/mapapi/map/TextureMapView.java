// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.TextureMapView (a renderer): the same
// stand-in view as MapView (a FrameLayout holding its BaiduMap and the SDK's four children).
// Draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context, options);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
