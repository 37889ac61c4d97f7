// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener: receives fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
