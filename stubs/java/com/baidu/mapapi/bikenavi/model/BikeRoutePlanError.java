// Stand-in for the Baidu bike-navigation SDK's com.baidu.mapapi.bikenavi.model.BikeRoutePlanError.
package com.baidu.mapapi.bikenavi.model;

public enum BikeRoutePlanError {
    SERVER_UNUSUAL, NET_ERR, PARSE_FAIL, DISTANCE_LESS_THAN_30M, DISTANCE_MORE_THAN_50KM, FORWARD_AK_ERROR, IS_PLANING
}
