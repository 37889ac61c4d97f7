/*
 * Wraps one map view and plans and draws routes for a list of route configs within one activity.
 * showPoints starts one route search per config and waits for all of them with Single.zip. It then
 * draws each route found, fits the camera to every start and end point, shows info windows for
 * points that have popup text and reports formatted totals to the plan listener. Application
 * lifecycle callbacks forward pause and resume to the map view and tear it down on destroy.
 * hideOverlays starts device location on first use, and the location listener caches the last fix
 * so later calls only move the camera.
 */
package com.selveno.map;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.selveno.map.listener.RoutePlanResultAdapter;
import com.selveno.map.listener.RouteSearchListener;
import com.selveno.map.model.RouteSearchResult;
import com.selveno.map.overlay.SimpleBikingMapRouter;
import com.selveno.map.overlay.SimpleDrivingMapRouter;
import com.selveno.map.overlay.SimpleWalkingMapRouter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * @title: 路线规划
 */

public class RouteMapController implements NavigationModeListener, MapEventListener {

    /**
     * Route searches to destroy when the activity is destroyed. The destroy handler empties the
     * list afterwards.
     */
    private final List<RoutePlanSearch> searches = new ArrayList<>();
    /**
     * Built in the constructor and set to null once the tracked activity is destroyed.
     */
    private MapView mapView;
    private BaiduMap baiduMap;
    //路线范围
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * The last container passed to setContainer. Its children are replaced by the map view.
     */
    private ViewGroup container;
    //路线中的点
    private List<RoutePlanConfig> routeConfigs;

    RoutePlanSearch routePlanSearch;

    /**
     * The tracked activity. Lifecycle events from other activities are ignored by identity.
     * release sets this to null, after which the methods that check the activity return early.
     */
    private Activity activity;
    /**
     * Optional. When set, it gets onStart before the searches run, then onPlanSuccess or
     * onPlanFailed once the zipped searches finish.
     */
    RouteSearchListener planListener;

    /**
     * Registered on the Application, so it sees every activity's events. Each callback acts only
     * when its argument is the tracked activity.
     */
    SimpleActivityLifecycleCallbacks lifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity act) {
            super.onActivityDestroyed(act);
            if (activity == act) {
                // The location client exists only after hideOverlays has started location, so
                // stopping it and turning the location layer off is needed only in that case.
                if (null != locationClient) {
                    locationClient.stop();
                    baiduMap.setMyLocationEnabled(false);
                }
                if (!searches.isEmpty()) {
                    for (RoutePlanSearch routePlanSearch : searches) {
                        if (routePlanSearch != null) {
                            routePlanSearch.destroy();
                        }
                    }
                }
                searches.clear();
                // Clearing the field after destroying the view also makes RouteLocationListener
                // ignore fixes that arrive late.
                mapView.onDestroy();
                mapView = null;
            }
        }

        @Override
        public void onActivityPaused(Activity act) {
            super.onActivityPaused(act);
            if (activity == act) {
                mapView.onPause();
            }
        }

        @Override
        public void onActivityResumed(Activity act) {
            super.onActivityResumed(act);
            if (activity == act) {
                mapView.onResume();
            }
        }
    };
    /**
     * Created lazily by hideOverlays. It stays null if location was never started.
     */
    private LocationClient locationClient;
    private LocationClientOption locationOption;
    /**
     * The last fix from RouteLocationListener. Once it is set, hideOverlays recenters on it
     * instead of starting location again.
     */
    private LatLng myLocation;

    /**
     * Returns a lazy Single. On subscription it creates a fresh RoutePlanSearch and starts a
     * search in the config's mode between its start and end positions. Every result callback emits
     * success, with a null search result when no route lines came back, so a leg without a route
     * does not fail the zip in showPoints. An exception thrown while starting the search reaches
     * the subscriber as an error, because Single.create routes it to onError.
     */
    private Single<RouteSearchResult> planRoute(final RoutePlanConfig routeConfig) {
        return Single.create(new SingleOnSubscribe<RouteSearchResult>() {
            @Override
            public void subscribe(@NonNull final SingleEmitter<RouteSearchResult> emitter) throws Exception {
                RoutePlanSearch search = RoutePlanSearch.newInstance();
                OnGetRoutePlanResultListener listener = new RoutePlanResultAdapter() {
                    @Override
                    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                        super.onGetBikingRouteResult(bikingRouteResult);
                        // A null result, null lines and empty lines all count as no route. The
                        // error is logged and a result holding only the config is emitted.
                        if (bikingRouteResult == null || bikingRouteResult.getRouteLines() == null || bikingRouteResult.getRouteLines().isEmpty()) {
                            Logger.log("未返回结果：error : " + (bikingRouteResult == null ? "result is null" : bikingRouteResult.error));
                            //骑行没有规划到路径
                            emitter.onSuccess(new RouteSearchResult(null, routeConfig));
                            return;
                        }
                        emitter.onSuccess(new RouteSearchResult(bikingRouteResult, routeConfig));
                    }

                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                        super.onGetDrivingRouteResult(drivingRouteResult);
                        if (drivingRouteResult == null || drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().isEmpty()) {
                            Logger.log("未返回结果：error : " + (drivingRouteResult == null ? "result is null" : drivingRouteResult.error));
                            emitter.onSuccess(new RouteSearchResult(null, routeConfig));
                            return;
                        }
                        emitter.onSuccess(new RouteSearchResult(drivingRouteResult, routeConfig));
                    }

                    @Override
                    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                        super.onGetWalkingRouteResult(walkingRouteResult);
                        if (walkingRouteResult == null || walkingRouteResult.getRouteLines() == null || walkingRouteResult.getRouteLines().isEmpty()) {
                            Logger.log("未返回结果：error : " + (walkingRouteResult == null ? "result is null" : walkingRouteResult.error));
                            emitter.onSuccess(new RouteSearchResult(null, routeConfig));
                            return;
                        }
                        emitter.onSuccess(new RouteSearchResult(walkingRouteResult, routeConfig));
                    }
                };
                search.setOnGetRoutePlanResultListener(listener);
                // Checks driving (planType 0) first, then walking (2). Any other value, including
                // the default 1, falls through to biking.
                if (routeConfig.isDriving()) {
                    search.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(routeConfig.getStartPoint().getPosition())).to(PlanNode.withLocation(routeConfig.getEndPoint().getPosition())));
                } else if (routeConfig.isWalking()) {
                    search.walkingSearch(new WalkingRoutePlanOption().from(PlanNode.withLocation(routeConfig.getStartPoint().getPosition())).to(PlanNode.withLocation(routeConfig.getEndPoint().getPosition())));
                } else {
                    //默认骑行
                    search.bikingSearch(new BikingRoutePlanOption().from(PlanNode.withLocation(routeConfig.getStartPoint().getPosition())).to(PlanNode.withLocation(routeConfig.getEndPoint().getPosition())).ridingType(1));
                }
            }
        });
    }

    /**
     * Registration needs the activity to reach its Application. With a null activity, no lifecycle
     * events are followed.
     */
    private void registerLifecycle() {
        if (null != activity) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static RouteMapController create(Activity activity) {
        return new RouteMapController(activity);
    }

    /**
     * Registers the lifecycle callbacks and builds the map view right away, so the map exists
     * before setContainer attaches it.
     */
    public RouteMapController(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Inflates a detached popup view that shows the point's text in its text color. Tapping the
     * popup shows the same text as a toast.
     */
    private View createInfoWindowView(final MapPointConfig pointConfig) {
        View infoWindowView = LayoutInflater.from(activity).inflate(R.layout.layout_info_window, null);
        TextView infoView = infoWindowView.findViewById(R.id.tv_info);
        infoView.setText(pointConfig.getPopText());
        infoView.setTextColor(pointConfig.getPopTextColor());
        infoWindowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils2.showMessage(pointConfig.getPopText());
            }
        });
        return infoWindowView;
    }

    /**
     * Under 1000 meters the integer is shown in meters, so 850 gives 850米. Otherwise it is shown
     * in kilometers with one decimal: 1234 / 1000 is 1, not 0, so 1.234 is formatted as 1.2公里.
     */
    private String formatDistance(int distance) {
        return distance / 1000 == 0 ? distance + "米" : String.format("%.1f", distance / 1000f) + "公里";
    }

    /**
     * Converts seconds to text. Under 60 seconds gives 小于1分钟, and under an hour gives whole
     * minutes, so 600 gives 10分钟. Otherwise it gives hours plus leftover minutes: 3725 gives
     * 1小时2分钟, because 3725 % 3600 is 125 and 125 / 60 is 2.
     */
    private String formatDuration(int duration) {
        String timeText;
        int durationHours = duration / 3600;
        if (durationHours == 0) {
            int durationMins = duration / 60;
            timeText = (durationMins == 0 ? "小于1分钟" : durationMins + "分钟");
        } else {
            timeText = durationHours + "小时" + (duration % 3600 / 60) + "分钟";
        }
        return timeText;
    }

    private void init() {
        registerLifecycle();
        initMap();
    }

    /**
     * Turns off the zoom buttons and the rotate and overlook gestures. It also turns the
     * my-location layer on, which moveTo requires before it will move the camera.
     */
    private void initMap() {
        BaiduMapOptions options = new BaiduMapOptions();
        options.zoomControlsEnabled(false);
        mapView = new MapView(activity, options);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);  //开启图层定位
        // Once the map has loaded, the camera animates to zoom level 18.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //刷新地图
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
            }
        });
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
    }

    @Override
    public void showRoutes(List<RoutePlanConfig> lines) {
        // Collects the start and end point of every line, in order, and hands them to showSteps
        // for info windows. It draws no route lines itself.
        if (baiduMap == null || lines == null || activity == null || activity.isDestroyed()) return;
        List<MapPointConfig> pointConfigs = new ArrayList<>();
        for (RoutePlanConfig line : lines) {
            pointConfigs.add(line.getStartPoint());
            pointConfigs.add(line.getEndPoint());
        }
        showSteps(pointConfigs);
    }

    @Override
    public void showSegments(List<RoutePlanConfig> lines) {
        //显示线段显示地图范围
        showBounds(lines, 0, 0, 0, 0);
    }

    @Override
    public void showSteps(List<MapPointConfig> pointConfigs) {
        // Builds one info window per point that has popup text, anchored at the point's position
        // with a fixed vertical offset, and shows them all in one call. Points without text are
        // skipped, and nothing is shown when none remain.
        if (baiduMap == null || pointConfigs == null || activity == null || activity.isDestroyed())
            return;
        List<InfoWindow> infoWindows = new ArrayList<>();
        for (final MapPointConfig pointConfig : pointConfigs) {
            if (TextUtils.isEmpty(pointConfig.getPopText())) {
                continue;
            }
            final InfoWindow mInfoWindow = new InfoWindow(createInfoWindowView(pointConfig), pointConfig.getPosition(), -150);
            infoWindows.add(mInfoWindow);
        }
        if (!infoWindows.isEmpty()) {
            baiduMap.showInfoWindows(infoWindows);
        }
    }

    /**
     * @param pointList 绘制路径
     * @params paddingLeft// 指定左边距
     * @params paddingTop// 指定上边距
     * @params paddingRight// 指定右边距
     * @params paddingBottom// 指定下边距
     */
    @Override
    public void drawPath(List<LatLng> pointList, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Builds the smallest bounds that hold every point and animates the camera to fit them
        // inside the given pixel paddings. showBounds only calls this with a non-empty list.
        if (baiduMap == null) return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(pointList);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(builder.build(), paddingLeft, paddingTop, paddingRight, paddingBottom));
    }

    @Override
    public void showPoints(final List<RoutePlanConfig> configs) {
        // Replaces routeConfigs, so getRouteConfig and refreshInfoWindows later see only these
        // configs. A null or empty list does nothing and keeps the previous configs.
        if (configs == null || configs.isEmpty()) return;
        this.routeConfigs = configs;
        List<Single<RouteSearchResult>> planResults = new ArrayList<>();
        for (RoutePlanConfig routeConfig : configs) {
            planResults.add(planRoute(routeConfig));
        }
        // onStart fires before any search runs, because the Singles only start searching when the
        // zip below is subscribed.
        if (null != planListener) {
            planListener.onStart();
        }
        // Zip subscribes to every search and waits until all of them have emitted. It then passes
        // the results on in the same order as configs, and each Single is typed to emit a
        // RouteSearchResult.
        Single.zip(planResults, new Function<Object[], List<RouteSearchResult>>() {
            @Override
            public List<RouteSearchResult> apply(@NonNull Object[] objects) throws Exception {
                List<RouteSearchResult> resultList = new ArrayList<>();
                for (Object obj : objects) {
                    resultList.add((RouteSearchResult) obj);
                }
                return resultList;
            }
        }).subscribe(new SingleObserver<List<RouteSearchResult>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onSuccess(@NonNull List<RouteSearchResult> value) {
                // totalTime and totalDistance add only the legs whose config asks for them, while
                // totalDistanceWithoutCharter adds every drawn leg. For example, with a 1500 m leg
                // marked for distance and an 800 m leg not marked, the listener gets 2.3公里 and
                // 1.5公里.
                int totalTime = 0;
                int totalDistance = 0;
                int totalDistanceWithoutCharter = 0;
                for (RouteSearchResult object : value) {
                    // Legs with no route are skipped: nothing is drawn for them and they add
                    // nothing to any total.
                    if (object.searchResult == null) continue;
                    if (object.searchResult instanceof DrivingRouteResult) {
                        final DrivingRouteResult result = (DrivingRouteResult) object.searchResult;
                        // Only the first route line is drawn and counted. The empty-list check in
                        // planRoute means at least one line exists here.
                        DrivingRouteLine route = result.getRouteLines().get(0);
                        SimpleDrivingMapRouter drivingMapRouter = new SimpleDrivingMapRouter(baiduMap, object.routeConfig);
                        drivingMapRouter.setData(route);
                        drivingMapRouter.addToMap();
                        if (object.routeConfig.isCalculateTime()) {
                            totalTime += route.getDuration();
                        }
                        if (object.routeConfig.isCalculateDistance()) {
                            totalDistance += route.getDistance();
                        }
                        totalDistanceWithoutCharter += route.getDistance();
                    } else if (object.searchResult instanceof WalkingRouteResult) {
                        //获取步行线路规划结果
                        final WalkingRouteResult result = (WalkingRouteResult) object.searchResult;
                        WalkingRouteLine route = result.getRouteLines().get(0);
                        SimpleWalkingMapRouter walkingMapRouter = new SimpleWalkingMapRouter(baiduMap, object.routeConfig);
                        walkingMapRouter.setData(route);
                        walkingMapRouter.addToMap();
                        if (object.routeConfig.isCalculateTime()) {
                            totalTime += route.getDuration();
                        }
                        if (object.routeConfig.isCalculateDistance()) {
                            totalDistance += route.getDistance();
                        }
                        totalDistanceWithoutCharter += route.getDistance();
                    } else if (object.searchResult instanceof BikingRouteResult) {
                        //获取骑行线路规划结果
                        final BikingRouteResult result = (BikingRouteResult) object.searchResult;
                        //骑行只取第一条线路
                        BikingRouteLine route = result.getRouteLines().get(0);
                        SimpleBikingMapRouter bikingMapRouter = new SimpleBikingMapRouter(activity, baiduMap, object.routeConfig);
                        bikingMapRouter.setData(route);
                        bikingMapRouter.addToMap();
                        if (object.routeConfig.isCalculateTime()) {
                            totalTime += route.getDuration();
                        }
                        if (object.routeConfig.isCalculateDistance()) {
                            totalDistance += route.getDistance();
                        }
                        totalDistanceWithoutCharter += route.getDistance();
                    }
                }
                // Uses the paddings from setPadding, which default to 0. The bounds cover every
                // config's start and end point, even for a leg that had no route.
                showBounds(configs, paddingLeft, paddingTop, paddingRight, paddingBottom);
                showRoutes(configs);
                if (planListener != null) {
                    // The arguments go in this order: all-legs distance, counted distance, counted
                    // time.
                    planListener.onPlanSuccess(formatDistance(totalDistanceWithoutCharter), formatDistance(totalDistance), formatDuration(totalTime));
                }
            }

            // Reached when starting any search threw, since the no-route cases emit success.
            // Nothing is drawn, and the listener is told the plan failed.
            @Override
            public void onError(@NonNull Throwable e) {
                Logger.logError(e);
                if (planListener != null) {
                    planListener.onPlanFailed();
                }
            }
        });
    }

    /**
     * Plans and draws only this one line, which also narrows routeConfigs to it.
     */
    @Override
    public void showSelected(RoutePlanConfig line) {
        List<RoutePlanConfig> selectedList = new ArrayList<>();
        selectedList.add(line);
        showPoints(selectedList);
    }

    /**
     * Refits the camera to the last configs passed to showPoints, with zero padding. Overlays
     * already drawn stay on the map, and nothing happens if no configs were ever shown.
     */
    @Override
    public void clearOverlays() {
        if (baiduMap == null) return;
        showSegments(routeConfigs);
    }

    public RouteMapController setPlanListener(RouteSearchListener planListener) {
        this.planListener = planListener;
        return this;
    }

    /**
     * When the map has no info windows yet, every point is added through showSteps. Otherwise each
     * point with popup text is checked against the existing windows. A match has its text view's
     * text and color updated in place, and a point with no match gets a new window.
     */
    public void updateInfoWindows(List<MapPointConfig> pointConfigs) {
        if (baiduMap == null || pointConfigs == null || activity == null || activity.isDestroyed())
            return;
        List<InfoWindow> allInfoWindows = baiduMap.getAllInfoWindows();
        if (allInfoWindows == null || allInfoWindows.isEmpty()) {
            //全部要新增
            showSteps(pointConfigs);
        } else {
            List<InfoWindow> infoWindows = new ArrayList<>();
            for (MapPointConfig config : pointConfigs) {
                if (TextUtils.isEmpty(config.getPopText())) {
                    continue;
                }
                boolean newOne = false;
                for (InfoWindow infoWindow : allInfoWindows) {
                    if (infoWindow.getPosition() == config.getPosition()) {
                        newOne = true;
                        TextView infoView = infoWindow.getView().findViewById(R.id.tv_info);
                        infoView.setText(config.getPopText());
                        infoView.setTextColor(config.getPopTextColor());
                    }
                }
                if (!newOne) {
                    //新增
                    infoWindows.add(new InfoWindow(createInfoWindowView(config), config.getPosition(), -150));
                }
                if (!infoWindows.isEmpty()) {
                    baiduMap.showInfoWindows(infoWindows);
                }
            }
        }
    }

    /**
     * Rebuilds the point list from the last configs given to showPoints, taking the start then the
     * end of each, and updates the info windows for those points.
     */
    public void refreshInfoWindows() {
        if (baiduMap == null || routeConfigs == null || activity == null || activity.isDestroyed())
            return;
        List<MapPointConfig> pointConfigs = new ArrayList<>();
        for (RoutePlanConfig line : routeConfigs) {
            pointConfigs.add(line.getStartPoint());
            pointConfigs.add(line.getEndPoint());
        }
        updateInfoWindows(pointConfigs);
    }

    /**
     * Passes the mode value straight to the map type setter, so callers must pass a map type value
     * the map library accepts.
     */
    @Override
    public void setMode(int mode) {
        if (null != baiduMap) {
            baiduMap.setMapType(mode);
        }
    }

    /**
     * The flag switches the map's traffic layer on or off.
     */
    @Override
    public void setFullScreen(boolean isFullScreen) {
        if (null != baiduMap) {
            baiduMap.setTrafficEnabled(isFullScreen);
        }
    }

    /**
     * Afterwards, the map view built in the constructor is the container's only child. Passing
     * null only clears the stored container.
     */
    public RouteMapController setContainer(ViewGroup container) {
        this.container = container;
        if (container == null) return this;
        container.removeAllViews();
        container.addView(mapView);
        return this;
    }

    /**
     * Searches the last configs passed to showPoints in order. Returns the first config with a
     * matching id, or null when none matches or nothing was shown.
     */
    public RoutePlanConfig getRouteConfig(int routeId) {
        if (routeConfigs == null || routeConfigs.isEmpty()) {
            return null;
        }
        for (RoutePlanConfig config : routeConfigs) {
            if (config.getRouteId() == routeId) {
                return config;
            }
        }
        return null;
    }

    /**
     * The stored paddings are used only by showPoints when it fits the camera after planning, so
     * call this before showPoints for them to apply.
     */
    public RouteMapController setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        return this;
    }

    /**
     * Stops following lifecycle events and drops the activity. After this, the map view is no
     * longer paused, resumed or destroyed by this class, and methods that check the activity
     * return early.
     */
    public void release() {
        if (null != activity) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            activity = null;
        }
    }

    @Override
    public void resetView() {
        // Removes what is drawn on the map through the map's clear call.
        if (null != baiduMap) {
            baiduMap.clear();
        }
    }

    @Override
    public void moveTo(LatLng latLng) {
        // Does nothing while the my-location layer is off. The destroy handler turns it off once
        // location has been started.
        if (baiduMap != null && baiduMap.isMyLocationEnabled()) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    @Override
    public void showBounds(List<RoutePlanConfig> lines, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Gathers the start and end positions of every line into one list and fits the camera to
        // all of them.
        if (lines == null || lines.isEmpty()) return;
        List<LatLng> pointList = new ArrayList<>();
        for (RoutePlanConfig line : lines) {
            pointList.add(line.getStartPoint().getPosition());
            pointList.add(line.getEndPoint().getPosition());
        }
        drawPath(pointList, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void hideOverlays() {
        if (null == activity) return;

        // A cached fix means location has already reported, so the camera just moves there.
        if (null != myLocation) {
            moveTo(myLocation);
        } else {
            //定位当前位置
            if (null == locationClient) {
                // If construction throws, locationClient stays null and location is not started.
                try {
                    //声明LocationClient类
                    locationClient = new LocationClient(activity);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (null == locationClient) return;
            // Built once and reused on every later start.
            if (null == locationOption) {
                //声明LocationClientOption对象
                locationOption = new LocationClientOption();
                //打开GPS
                locationOption.setOpenGps(true);
                //包含地址
                locationOption.setIsNeedAddress(true);
                //设置坐标系
                locationOption.setCoorType("bd09ll");
                //设置模式
                locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            }
            //设置locationClientOption
            locationClient.setLocOption(locationOption);
            //注册LocationListener监听器
            RouteLocationListener locationListener = new RouteLocationListener();
            locationClient.registerLocationListener(locationListener);
            //开始定位
            locationClient.start();
        }
    }

    @Override
    public void setLocationListener(LocationListener locationListener) {

    }

    /**
     * Handles each location fix. It caches the fix, feeds it to the my-location layer with a
     * custom icon in normal mode, then moves the camera there and zooms to level 18.
     */
    class RouteLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null mapView means the activity was destroyed, so late fixes are dropped.
            if (location == null || mapView == null) return;
            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);
            //自定义定位图标
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.kfw_icon_location);
            // The icon and the layer configuration are rebuilt on every fix.
            MyLocationConfiguration configu = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, descriptor);
            baiduMap.setMyLocationConfiguration(configu);
            //移动到自己所在位置
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
            baiduMap.animateMapStatus(msu);
            //刷新地图
            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(18));
        }
    }
}
