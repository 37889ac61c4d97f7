// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.core.RouteLine: base of the route
// lines the route-planning stand-in computes (points, length in metres, duration in seconds).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    protected List<LatLng> points;
    protected int distance;
    protected int duration;

    public int getDistance() { return distance; }
    public int getDuration() { return duration; }
    public List<LatLng> getPoints() { return points; }

    public void setPoints(List<LatLng> points) { this.points = points; }
    public void setDistance(int distance) { this.distance = distance; }
    public void setDuration(int duration) { this.duration = duration; }
}
