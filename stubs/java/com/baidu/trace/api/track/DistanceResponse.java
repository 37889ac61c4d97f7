// Stand-in for the Baidu Trace SDK's com.baidu.trace.api.track.DistanceResponse: travelled distance (m).
package com.baidu.trace.api.track;

public class DistanceResponse {
    private final int tag;
    private final double distance;

    /**
     * The SDK's response exposes its tag; this stub stores it but gives no getter.
     */
    public DistanceResponse(int tag, double distance) {
        this.tag = tag;
        this.distance = distance;
    }

    public double getDistance() { return distance; }
}
