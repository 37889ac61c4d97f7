// Stand-in for the Baidu Trace SDK's com.baidu.trace.api.track.OnTrackListener: track query answers.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {
    public void onDistanceCallback(DistanceResponse response) {
    }
}
