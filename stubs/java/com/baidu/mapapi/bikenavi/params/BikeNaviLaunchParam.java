// Stand-in for the Baidu bike-navigation SDK's com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam.
package com.baidu.mapapi.bikenavi.params;

import com.baidu.mapapi.model.LatLng;

public class BikeNaviLaunchParam {
    LatLng start;
    LatLng end;
    int vehicle;

    public BikeNaviLaunchParam stPt(LatLng p) { this.start = p; return this; }
    public BikeNaviLaunchParam endPt(LatLng p) { this.end = p; return this; }
    public BikeNaviLaunchParam vehicle(int vehicle) { this.vehicle = vehicle; return this; }
    public LatLng getStartPt() { return start; }
    public LatLng getEndPt() { return end; }
}
