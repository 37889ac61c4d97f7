/*
 * Plans and draws a route between a fixed start and end point on a map view, tracks the device
 * location, and can hand off to turn-by-turn navigation. start() sets up the map, optionally
 * fetches the courier's position, and fires an initial route search. Each search runs
 * asynchronously through one lazily created RoutePlanSearch whose listener clears the map, records
 * the travel mode and draws the first returned route. That recorded mode later decides which
 * navigation call the view receives. destroy() must be called to release the search, end any
 * navigation and detach the shared location listener.
 */
package net.belmelor.kfwknight.ui.rushorder.map;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.GetUserLocationBean;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.impl.listener.BikeRouteResultListener;
import net.belmelor.kfwknight.ui.interf.PickerListener;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class RushOrderRoutePresenter implements RouteMapContract.Presenter {
    private static final int MODE_DRIVING = 0;
    private static final int MODE_BIKING = 1;
    private static final int MODE_WALKING = 2;
    private static final int MODE_TRANSIT = 3;

    private final int routeType;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final RouteMapContract.View2 view;
    /**
     * A value above zero makes start() fetch the courier's location from the server; zero or below
     * skips the lookup.
     */
    private final int courierId;
    /**
     * 骑士的地址坐标
     */
    private LatLng courierLocation;
    private RoutePlanSearch routeSearch;
    private boolean naviStarted;
    /**
     * Set only when a route search succeeds, and read by startAppNavigation(). Until a result
     * arrives, navigation uses driving.
     */
    private int routeMode = MODE_DRIVING;
    /**
     * Kept as a field so that destroy() can unregister the same instance from the shared
     * LocationManager2.
     */
    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            onLocationReceived(bdLocation);
        }
    };
    /**
     * Makes only the first location fix recentre the map, so later fixes move the location dot
     * without pulling the camera back.
     */
    private boolean locationCentered;

    public RushOrderRoutePresenter(Context context, int route_type, LatLng start,
                                   LatLng end, int courier_id, CharSequence courierAddr,
                                   RouteMapContract.View2 view) {
        // The product is zero whenever either coordinate is zero; for example (0, 116.4) also
        // falls back to the coordinates saved in preferences.
        if (start == null || (start.longitude * start.latitude) == 0) {
            start = new LatLng(PrefsHelper.getFloat("lat"), PrefsHelper.getFloat("lng"));
        }
        this.context = context;
        this.routeType = route_type;
        this.startPoint = start;
        this.endPoint = end;
        this.courierId = courier_id;
        this.courierAddress = courierAddr;
        this.view = view;
        // Registers this presenter with the view before start() is called, so the view can call
        // back into it.
        view.setPresenter(this);
    }

    /**
     * Adds a labelled pin overlay and pans the map to it. It does not clear earlier overlays.
     */
    private void showMarker(LatLng point, CharSequence addr) {
        if (TextUtils.isEmpty(addr)) {
            // With no label, the coordinates are shown instead; %f gives six decimals, so (39.9,
            // 116.4) becomes "(39.900000，116.400000)".
            addr = String.format("(%f，%f)", point.latitude, point.longitude);
        }

        MarkerOptions option = new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromView(createMarkerView(addr, false)));
        view.addOverlay(option);
        view.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
    }

    private double convertLatitude(double latitude) {
        double lat = ThreadUtils.convertLatitude(latitude);
        return lat;
    }

    private double convertLongitude(double longitude) {
        return ThreadUtils.convertLongitude(longitude);
    }

    /**
     * Called before each successful route is drawn. It wipes the previous route, then redraws the
     * courier pin if its location is known, so switching modes keeps the courier marker.
     */
    private void resetRouteOverlay() {
        view.clearMap();

        LatLng point = courierLocation;
        if (point != null) {
            showMarker(point, courierAddress);
        }
    }

    /**
     * Inflates a pin-plus-text view that is turned into the marker bitmap; the selected flag
     * switches the box background and text colour.
     */
    @NonNull
    private View createMarkerView(CharSequence info, boolean selected) {
        View view = View.inflate(context, R.layout.marker_info, null);
        ImageView pin = view.findViewById(R.id.iv_pin);
        TextView infoView = view.findViewById(R.id.tv_marker_info);

        pin.setImageResource(R.drawable.men);

        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        infoView.setBackgroundResource(selected ? R.drawable.bg_box_green : R.drawable.bg_box_white);
        infoView.setTextColor(ResourceUtils.getColor(selected ? R.color.qf_white : R.color.qf_8a));

        infoView.setText(selected ? "" + info : info);

        return view;
    }

    /**
     * Runs asynchronously, so the courier pin may appear before or after the initial route is
     * drawn. A response whose data entity is null leaves the state unchanged.
     */
    private void loadCourierLocation(Context context) {
        CourierApi.getCourierLocation(courierId, new BaseResponseCallback<GetUserLocationBean>(context) {

            @Override
            protected String getHttpTaskName() {
                return "获取骑士位置";
            }

            @Override
            protected void onSuccess(GetUserLocationBean data, String rawJsonString) {
                GetUserLocationBean.DataEntity location = data.getData();
                if (location == null) {
                    return;
                }
                courierLocation = new LatLng(location.getLatitude(), location.getLongitude());
                // Clearing the address means this marker, and any redraw from resetRouteOverlay(),
                // is labelled with coordinates rather than the constructor's address.
                courierAddress = null;
                showMarker(courierLocation, null);
            }
        });
    }

    private CharSequence courierAddress;
    private Context context;

    /**
     * Creates the search object and attaches its result listener only once. All four search types
     * share it, and destroy() releases it only if it was created.
     */
    private void ensureRouteSearch() {
        if (routeSearch == null) {
            routeSearch = RoutePlanSearch.newInstance();
            RouteResultListener routeResultListener = new RouteResultListener();
            routeSearch.setOnGetRoutePlanResultListener(routeResultListener);
            LogUtils.log("执行了初始化");
        }
    }

    private void searchBikingRoute() {
        ensureRouteSearch();

        PlanNode start = PlanNode.withLocation(startPoint);
        PlanNode end = PlanNode.withLocation(endPoint);

        LogUtils.log("经纬是" + startPoint + ",纬度是" + endPoint);
        // Returns at once; the outcome arrives later in
        // RouteResultListener.onGetBikingRouteResult.
        routeSearch.bikingSearch(
                new BikingRoutePlanOption().from(start).to(end));
    }

    private void searchDrivingRoute() {
        ensureRouteSearch();

        PlanNode start = PlanNode.withLocation(startPoint);
        PlanNode end = PlanNode.withLocation(endPoint);

        LogUtils.log("经纬是" + startPoint + ",纬度是" + endPoint);
        routeSearch.drivingSearch(
                new DrivingRoutePlanOption().from(start).to(end));
    }

    private void searchTransitRoute() {
        ensureRouteSearch();

        PlanNode start = PlanNode.withLocation(startPoint);
        PlanNode end = PlanNode.withLocation(endPoint);

        LogUtils.log("经纬是" + startPoint + ",纬度是" + endPoint);
        // Transit planning always uses the fixed city name given here and the time-first policy,
        // whatever the start and end points are.
        routeSearch.transitSearch(
                new TransitRoutePlanOption().city("北京").policy(TransitRoutePlanOption.TransitPolicy.EBUS_TIME_FIRST)
                        .from(start).to(end));
    }

    private void searchWalkingRoute() {
        ensureRouteSearch();

        PlanNode start = PlanNode.withLocation(startPoint);
        PlanNode end = PlanNode.withLocation(endPoint);

        LogUtils.log("经纬是" + startPoint + ",纬度是" + endPoint);
        routeSearch.walkingSearch(
                new WalkingRoutePlanOption().from(start).to(end));
    }

    /**
     * Uses the cached last fix right away if there is one; otherwise it asks for a new fix, which
     * arrives through locationListener.
     */
    private void startLocating() {
        LocationManager2 locationManager = LocationManager2.getInstance();
        locationManager.addListener(locationListener);

        BDLocation location = locationManager.getLastLocation();
        if (location != null) {
            updateLocation(location);
        } else {
            locationManager.requestLocationNow();
        }
    }

    private void updateLocation(BDLocation bdLocation) {
        view.showMyLocation(bdLocation);
        if (!locationCentered) {
            locationCentered = true;
            view.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                    new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude())));
        }
    }

    /**
     * Position 0 of the picked item launches in-app navigation and position 1 launches web
     * navigation; any other position does nothing.
     */
    private void showNaviChooser() {
        view.showNavigationDialog(new PickerListener() {
            @Override
            public void onItemPicked(int position, String value) {
                if (position == 0) {
                    startAppNavigation();
                } else if (position == 1) {
                    startWebNavigation();
                }
            }
        });
    }

    /**
     * The view call is chosen from the most recent successful route mode. naviStarted is set only
     * if that call returns normally, so destroy() ends navigation only when it was actually
     * started.
     */
    private void startAppNavigation() {
        NaviParaOption option = new NaviParaOption()
                .startPoint(startPoint).startName("起点")
                .endPoint(endPoint).endName("终点");

        try {
            switch (routeMode) {
                case MODE_WALKING:
                    view.startWalkNavi(option);
                    naviStarted = true;
                    break;
                case MODE_DRIVING:
                    view.startNavi(option);
                    naviStarted = true;
                    break;
                case MODE_BIKING:
                    view.startBikeNavi(option);
                    naviStarted = true;
                    break;
                case MODE_TRANSIT:
                    // Transit has no dedicated navigation call here, so it uses the view's default
                    // navigation.
                    view.startDefaultNavi(option);
                    naviStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            view.showToast("开启导航失败，请尝试安装对应的地图App并升级至最新版");
        }
    }

    /**
     * Each coordinate goes through the ThreadUtils conversion before it is passed to the view.
     */
    private void startWebNavigation() {
        view.openGaodeNavi(convertLatitude(startPoint.latitude), convertLongitude(startPoint.longitude),
                convertLatitude(endPoint.latitude), convertLongitude(endPoint.longitude));
    }

    @Override
    public void destroy() {
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (naviStarted) {
            view.finishNavigation();
        }
        LocationManager2.getInstance().removeListener(locationListener);
    }

    @Override
    public void selectMode(TravelMode button) {
        switch (button) {
            case BIKING:
                searchBikingRoute();
                break;
            case DRIVING:
                searchDrivingRoute();
                break;
            case TRANSPORT:
                searchTransitRoute();
                break;
            case WAKING:
                searchWalkingRoute();
                break;
            case NAVIGATION:
                showNaviChooser();
                break;
        }
    }

    @Override
    public void start() {
        view.animateMapStatus(MapStatusUpdateFactory.zoomTo(18));
        view.setZoomControlsVisible(false);

        boolean withEnd = (endPoint != null);
        // The route container is shown only when there is an end point to route to.
        view.setContainerVisible(withEnd);

        if (withEnd) {
            if (courierId > 0) {
                loadCourierLocation(context);
            }

            // 1: driving, 2: walking, anything else: biking
            switch (routeType) {
                case 1:
                    searchDrivingRoute();
                    break;
                case 2:
                    searchWalkingRoute();
                    break;
                default:
                    searchBikingRoute();
                    break;
            }
        } else {
            // With no end point, only the start point is marked, labelled with the constructor's
            // address or its coordinates.
            showMarker(startPoint, courierAddress);
        }
        // Location tracking starts in both branches, so the user's position is shown even when no
        // route is planned.
        startLocating();
    }

    /**
     * Also used as the callback target of locationListener. Null fixes are ignored.
     */
    public void onLocationReceived(BDLocation location) {
        if (location != null) {
            updateLocation(location);
        }
    }

    /**
     * Handles results from all search types. On success it clears overlays first, so the new route
     * is not wiped, then records the mode and draws the first route line. On failure it only shows
     * a toast, so the previously recorded mode and drawing stay in place.
     */
    private class RouteResultListener extends BikeRouteResultListener {

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            LogUtils.log("错误类型是" + bikingRouteResult.error);
            if (bikingRouteResult.error
                    == SearchResult.ERRORNO.NO_ERROR) {
                resetRouteOverlay();
                routeMode = MODE_BIKING;
                List<BikingRouteLine> routeLines = bikingRouteResult.getRouteLines();
                // Only the first route line returned by the search is shown.
                view.showBikingRoute(routeLines.get(0));
            } else {
                Logger.error("route plan result.error = " + bikingRouteResult.error);
                view.showToast("抱歉，未找到骑行路线");
            }
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            if (drivingRouteResult.error
                    == SearchResult.ERRORNO.NO_ERROR) {
                resetRouteOverlay();
                routeMode = MODE_DRIVING;
                List<DrivingRouteLine> routeLines = drivingRouteResult.getRouteLines();
                view.showDrivingRoute(routeLines.get(0));
            } else {
                Logger.error("route plan result.error = " + drivingRouteResult.error);
                view.showToast("抱歉，未找到驾车路线");
            }
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            LogUtils.log("错误类型是" + transitRouteResult.error);
            if (transitRouteResult.error
                    == SearchResult.ERRORNO.NO_ERROR) {
                resetRouteOverlay();
                routeMode = MODE_TRANSIT;
                List<TransitRouteLine> routeLines = transitRouteResult.getRouteLines();
                view.showTransitRoute(routeLines.get(0));
            } else if (transitRouteResult.error ==
                    SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
                Logger.error("route plan result.error = " + transitRouteResult.error);
                view.showToast("抱歉，距离太近了");
            } else {
                view.showToast("抱歉，未找到公交路线");
            }
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            if (walkingRouteResult.error
                    == SearchResult.ERRORNO.NO_ERROR) {
                resetRouteOverlay();
                routeMode = MODE_WALKING;
                List<WalkingRouteLine> routeLines = walkingRouteResult.getRouteLines();
                view.showWalkingRoute(routeLines.get(0));
            } else {
                Logger.error("route plan result.error = " + walkingRouteResult.error);
                view.showToast("抱歉，未找到步行路线");
            }
        }
    }
}
