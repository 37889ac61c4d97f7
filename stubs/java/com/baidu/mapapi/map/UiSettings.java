// Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings: which gestures the map takes.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean rotateGestures = true;
    boolean overlookingGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlookingGestures = enabled; }
}
