// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (renderer stand-in): something added to a
// BaiduMap, kept by the map until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    BaiduMap map;
    Bundle extraInfo;
    int zIndex;

    public void remove() {
        if (map != null) map.removeOverlay(this);
        map = null;
    }

    public Bundle getExtraInfo() { return extraInfo; }
}
