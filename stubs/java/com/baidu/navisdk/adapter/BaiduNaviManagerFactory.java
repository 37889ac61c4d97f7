// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.BaiduNaviManagerFactory: hands out the single
// route-plan, cruiser and route-guide manager stand-ins.
package com.baidu.navisdk.adapter;

public class BaiduNaviManagerFactory {
    private static final IBNRoutePlanManager routePlanManager = new IBNRoutePlanManager();
    private static final IBNCruiserManager cruiserManager = new IBNCruiserManager();
    private static final IBNRouteGuideManager routeGuideManager = new IBNRouteGuideManager();

    public static IBNRoutePlanManager getRoutePlanManager() {
        return routePlanManager;
    }

    public static IBNCruiserManager getCruiserManager() {
        return cruiserManager;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return routeGuideManager;
    }
}
