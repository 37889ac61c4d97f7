// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.DrivingRouteLine: one computed route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
}
