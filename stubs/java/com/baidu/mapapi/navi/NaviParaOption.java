// Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.NaviParaOption: start and end of a
// navigation handed to the Baidu Map app.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
    LatLng startPoint;
    LatLng endPoint;
    String startName;
    String endName;

    public NaviParaOption startPoint(LatLng p) { this.startPoint = p; return this; }
    public NaviParaOption endPoint(LatLng p) { this.endPoint = p; return this; }
    public NaviParaOption startName(String name) { this.startName = name; return this; }
    public NaviParaOption endName(String name) { this.endName = name; return this; }
    public LatLng getStartPoint() { return startPoint; }
    public LatLng getEndPoint() { return endPoint; }
    public String getStartName() { return startName; }
    public String getEndName() { return endName; }
}
