// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMapOptions: settings for a map view made in code.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) { this.zoomControlsEnabled = enabled; return this; }
}
