// Stand-in for the Baidu Trace SDK's com.baidu.trace.model.ProcessOption: how a track is cleaned up.
package com.baidu.trace.model;

public class ProcessOption {
    boolean needDenoise;
    boolean needMapMatch;
    TransportMode transportMode = TransportMode.driving;

    public void setNeedDenoise(boolean needDenoise) { this.needDenoise = needDenoise; }
    public void setNeedMapMatch(boolean needMapMatch) { this.needMapMatch = needMapMatch; }
    public void setTransportMode(TransportMode transportMode) { this.transportMode = transportMode; }
}
