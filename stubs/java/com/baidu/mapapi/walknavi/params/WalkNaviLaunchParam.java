// Stand-in for the Baidu walk-navigation SDK's com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam.
package com.baidu.mapapi.walknavi.params;

import com.baidu.mapapi.model.LatLng;

public class WalkNaviLaunchParam {
    int extraNaviMode;
    WalkRouteNodeInfo startNode;
    WalkRouteNodeInfo endNode;
    LatLng start;
    LatLng end;

    public WalkNaviLaunchParam extraNaviMode(int mode) { this.extraNaviMode = mode; return this; }
    public WalkNaviLaunchParam startNodeInfo(WalkRouteNodeInfo node) { this.startNode = node; return this; }
    public WalkNaviLaunchParam endNodeInfo(WalkRouteNodeInfo node) { this.endNode = node; return this; }
    public WalkNaviLaunchParam stPt(LatLng p) { this.start = p; return this; }
    public WalkNaviLaunchParam endPt(LatLng p) { this.end = p; return this; }
    public LatLng getStartPt() { return start != null ? start : startNode == null ? null : startNode.getLocation(); }
    public LatLng getEndPt() { return end != null ? end : endNode == null ? null : endNode.getLocation(); }
}
