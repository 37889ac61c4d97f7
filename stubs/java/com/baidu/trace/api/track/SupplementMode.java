// Stand-in for the Baidu Trace SDK's com.baidu.trace.api.track.SupplementMode.
package com.baidu.trace.api.track;

public enum SupplementMode {
    no_supplement, straight, driving, riding, walking
}
