// Stand-in for the Baidu Search SDK's com.baidu.mapapi.search.route.WalkingRouteLine: one computed route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class WalkingRouteLine extends RouteLine {
}
