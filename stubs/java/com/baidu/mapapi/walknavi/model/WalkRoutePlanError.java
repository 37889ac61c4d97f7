// Stand-in for the Baidu walk-navigation SDK's com.baidu.mapapi.walknavi.model.WalkRoutePlanError.
package com.baidu.mapapi.walknavi.model;

public enum WalkRoutePlanError {
    SERVER_UNUSUAL, NET_ERR, PARSE_FAIL, DISTANCE_LESS_THAN_30M, DISTANCE_MORE_THAN_50KM, FORWARD_AK_ERROR, IS_PLANING
}
