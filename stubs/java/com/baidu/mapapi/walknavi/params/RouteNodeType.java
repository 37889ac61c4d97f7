// Stand-in for the Baidu walk-navigation SDK's com.baidu.mapapi.walknavi.params.RouteNodeType.
package com.baidu.mapapi.walknavi.params;

public enum RouteNodeType {
    LOCATION, KEYWORD
}
