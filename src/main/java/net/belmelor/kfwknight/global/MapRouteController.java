/*
 * Draws one order's delivery route on a Baidu map for a courier: pickup and drop-off markers, an
 * animated rider marker, a distance bubble, planned biking or driving legs and, while the delivery
 * status is 1, coloured arcs for the rider's other task orders. The constructor fixes the route
 * stage from the order's delivery status and strips zero coordinates from the plan points. After
 * that, initMap or one of the redraw methods rebuilds the working point list, reads the rider
 * position, places markers, requests routes and frames the camera. Route requests go through two
 * lazily created RoutePlanSearch objects, one for legs that start at the rider and one for legs
 * between plan points, and their listeners add the returned route overlays asynchronously. The
 * working list points is shared by every drawing step, so it must be refilled before anything
 * indexes into it and before the camera step appends the rider.
 */
package net.belmelor.kfwknight.global;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.ArcOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selveno.map.overlay.BikeRouteOverlay;
import com.hjq.shape.view.ShapeTextView;
import com.zalsara.lbase.orm.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.OrderListBeanV2;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.impl.listener.BikeRouteResultListener;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * Owns one order's map drawing; the marker icons, route searches and map view it holds are
 * released by destroy.
 */
public class MapRouteController {
    // 常量定义
    public static final String STATE_ONE = "one";
    /**
     * Together with STATE_ONE these name the route stage set by updateRouteState: STATE_ONE for
     * status 2 and any unlisted status, STATE_TWO for 3, and STATE_THREE for 4 or 6.
     */
    public static final String STATE_TWO = "two";
    public static final String STATE_THREE = "three";

    /**
     * Order type that selects the stronger zoom-out of -1.5 levels in the constructor; every other
     * type gets -0.8.
     */
    private static String ORDER_DETAIL_TYPE = "order_detail";

    private BaiduMap baiduMap;
    private Context context;
    /**
     * The constructor keeps only one of these two views; hideZoomControls and destroy act on
     * whichever is non-null.
     */
    private TextureMapView textureMapView;
    private MapView mapView;

    // 骑手位置相关
    private LatLng myLocation;
    private LocationManager2 locationService;

    // 路线相关
    private String routeState;
    /**
     * Holds the caller's own list, not a copy, so the zero-coordinate removal in the constructor
     * also changes the caller's list; index 0 gets the start marker in STATE_ONE.
     */
    private List<LatLng> planPoints;
    /**
     * Working copy that resetPoints refills from planPoints and fitRouteToView may extend with the
     * rider position at the end, so its size equals the plan point count only between those two
     * calls.
     */
    List<LatLng> points = new ArrayList<>();

    // 图标资源
    BitmapDescriptor startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
    /**
     * startIcon and endIcon are shared by every marker placed by drawMarkers and are recycled in
     * destroy.
     */
    BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);

    // 路线规划
    private RoutePlanSearch searchPrimary;
    /**
     * searchPrimary serves legs that start at the rider (type 0) and searchSecondary serves legs
     * between plan points (type 1); initSearch creates them on first use and destroy nulls them.
     */
    private RoutePlanSearch searchSecondary;

    /**
     * Negative zoom delta applied after fitting the bounds, so the camera ends 1.5 or 0.8 levels
     * further out than the fitted level.
     */
    private float zoomOffset;
    /**
     * Records the arc and badge overlays from drawOrderArcs; baiduMap.clear does not empty this
     * list, only drawOrderArcs does.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    private String orderType;
    private OrderDetailBean.DataBean orderDetail;
    /**
     * Eight arc colours chosen in drawOrderArcs by order position modulo eight.
     */
    int[] routeColors = new int[]{
            Color.parseColor("#121b74"),
            Color.parseColor("#a64942"),
            Color.parseColor("#004d61"),
            Color.parseColor("#bc8420"),
            Color.parseColor("#f67504"),
            Color.parseColor("#588133"),
            Color.parseColor("#1B6AA5"),
            Color.parseColor("#F2C545")
    };

    /**
     * points and type must be non-null, because the list is iterated and equals is called on type.
     */
    public MapRouteController(Context context, BaiduMap baiduMap, List<LatLng> points, boolean isOrderDetail, MapView mapView, TextureMapView textureMapView, OrderDetailBean.DataBean orderData, String type) {
        this.points.clear();
        this.baiduMap = baiduMap;
        this.context = context;
        this.planPoints = points;
        // Deleting through the iterator allows removal during the loop, where a for-each with
        // List.remove would throw ConcurrentModificationException; a point at exactly (0, 0)
        // counts as missing.
        Iterator<LatLng> iterator = this.planPoints.iterator();
        while (iterator.hasNext()) {
            LatLng latLng = iterator.next();
            if (latLng.latitude == 0 && latLng.longitude == 0) {
                iterator.remove();
            }
        }
        this.orderType = type;
        this.orderDetail = orderData;
        if (type.equals(ORDER_DETAIL_TYPE)) {
            zoomOffset = -1.5f;
        } else {
            zoomOffset = -0.8f;
        }
        // Runs after orderDetail is assigned because it reads the delivery status, and routeState
        // is set only when orderData is non-null.
        updateRouteState();
        // The texture view is kept when mapView is null; mapView is kept only when textureMapView
        // is null.
        if (mapView == null) {
            this.textureMapView = textureMapView;
        } else {
            if (textureMapView == null) {
                this.mapView = mapView;
            }
        }
    }

    /**
     * Adds the rider position, when known, to points unless in state three, so callers must call resetPoints
     * first or the rider is added again each time.
     */
    private void fitRouteToView() {
        if (!routeState.equals(STATE_THREE) && myLocation != null) {
            points.add(myLocation);
        }
        // The callback repeats the framing once the map has loaded and reads points at that
        // moment, so it includes the rider position added just above.
        baiduMap.setOnMapLoadedCallback(() -> {
            fitMapBounds();
        });
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds latLngBounds = builder.build();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(latLngBounds);
        baiduMap.setMapStatus(update);
        // Sent as a second status update so the zoom is relative to the level the bounds produced;
        // bounds that give level 15 end at 13.5 for an order detail view.
        MapStatusUpdate update1 = MapStatusUpdateFactory.zoomBy(zoomOffset);
        baiduMap.setMapStatus(update1);
    }

    /**
     * Builds the drop-off badge for one arc by tinting the shared point layout with the arc
     * colour, labelling it 收 and anchoring it at the arc's end.
     */
    private OverlayOptions createDropMarker(ArcOverlay overlay) {
        View dropView = LayoutInflater.from(context).inflate(R.layout.layout_map_point, null);
        ShapeTextView txtShape = dropView.findViewById(R.id.shape_text);
        txtShape.setText("收");
        dropView.findViewById(R.id.view_line).setBackgroundColor(overlay.getColor());
        txtShape.getShapeDrawableBuilder().setSolidColor(overlay.getColor()).setRadius(DensityUtils.dp2px(30)).intoBackground();
        // The badge becomes a bitmap snapshot of the inflated view, so later changes to that view
        // would not reach the marker.
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(net.belmelor.kfwknight.utils.ImageUtil.convertViewToBitmap(dropView));
        MarkerOptions markerOptions = new MarkerOptions().position(overlay.getEnd())
                .icon(descriptor).isJoinCollision(true).isForceDisPlay(true).priority(9);
        return markerOptions;
    }

    /**
     * Same badge as createDropMarker but labelled 取 and anchored at the arc's start, so each arc
     * shows a matching pickup and drop-off pair.
     */
    private OverlayOptions createPickMarker(ArcOverlay overlay) {
        View dropView = LayoutInflater.from(context).inflate(R.layout.layout_map_point, null);
        ShapeTextView txtShape = dropView.findViewById(R.id.shape_text);
        txtShape.setText("取");
        dropView.findViewById(R.id.view_line).setBackgroundColor(overlay.getColor());
        txtShape.getShapeDrawableBuilder().setSolidColor(overlay.getColor()).setRadius(DensityUtils.dp2px(30)).intoBackground();
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(net.belmelor.kfwknight.utils.ImageUtil.convertViewToBitmap(dropView));
        MarkerOptions markerOptions = new MarkerOptions().position(overlay.getStart())
                .icon(descriptor).isJoinCollision(true).isForceDisPlay(true).priority(9);
        return markerOptions;
    }

    /**
     * 绘制从当前位置经过配送点的指示线
     * 使用虚线样式和渐变色彩效果
     */
    private void drawPolyline() {
        // 数据验证：如果配送点列表为空或当前位置未知，直接返回
        if (planPoints.isEmpty() || myLocation == null) {
            return;
        }

        // 创建路线点列表：当前位置 -> 配送点1 -> 配送点2
        List<LatLng> points = new ArrayList<LatLng>();

        // 起点：骑手当前位置
        LatLng currentLocation = new LatLng(myLocation.latitude, myLocation.longitude);
        // The rider's position is always the first vertex, so the line starts at the courier.
        points.add(currentLocation);

        // 第一个配送点
        LatLng deliveryPoint1 = new LatLng(planPoints.get(0).latitude, planPoints.get(0).longitude);
        points.add(deliveryPoint1);

        // 第二个配送点：如果只有一个配送点，则再取该点；否则取第二个点
        LatLng deliveryPoint2;
        // With one plan point, the third vertex repeats the first stop, which gives the line three
        // vertices either way.
        if (planPoints.size() == 1) {
            deliveryPoint2 = new LatLng(planPoints.get(0).latitude, planPoints.get(0).longitude);
        } else {
            deliveryPoint2 = new LatLng(planPoints.get(1).latitude, planPoints.get(1).longitude);
        }
        points.add(deliveryPoint2);

        // 创建渐变色彩列表
        List<Integer> colors = new ArrayList<>();
        // The two gradient values feed colorsValues below; the polyline is added without being
        // stored in overlays, so only baiduMap.clear removes it.
        colors.add(Integer.valueOf(-1426823664));
        colors.add(Integer.valueOf(-1437681285));

        // 配置虚线样式：半透明红色、10像素宽、启用渐变
        PolylineOptions options = new PolylineOptions()
                .isGeodesic(true)           // 测地线
                .width(10)                  // 线宽10像素
                .color(-1426128896)
                .points(points)
                .colorsValues(colors)       // 渐变色彩
                .dottedLine(true);          // 虚线样式

        // 将虚线添加到地图
        baiduMap.addOverlay(options);
    }

    /**
     * Requests the rider's task orders only when the order exists and its delivery status is 1,
     * and draws them as arcs once the request succeeds; the numeric arguments go to CourierApi as
     * given.
     */
    private void fetchDriverTasks() {
        if (orderDetail == null) return;
        if (orderDetail.getDelivery_status() != 1) return;
        CourierApi.getTaskOrders(1, 1, 4, new BaseResponseCallback<DataResponse<OrderListBeanV2>>(context) {
            @Override
            protected String getHttpTaskName() {
                return "获取骑士任务订单";
            }

            @Override
            protected void onHttpStart() {

            }

            @Override
            protected void onBeforeHandleResult() {

            }

            @Override
            protected void onSuccess(DataResponse<OrderListBeanV2> response, String responseJson) {
                // Reads the order list from the response's nested data, which this code expects to
                // be present.
                List<Order> orders = response.getData().getData();

                // A null or empty list leaves the map untouched, so arcs from an earlier call stay
                // visible.
                if (orders == null) return;
                if (orders.isEmpty()) return;


                drawOrderArcs(orders);
            }
        });
    }


    /**
     * Drops any rider position appended earlier and restores the plan points in their original
     * order; drawRoutes, drawMarkers and getRouteMode index into points, so this must run before
     * them.
     */
    private void resetPoints() {
        points.clear();
        points.addAll(planPoints);
    }

    private void updateRouteState() {
        if (orderDetail == null) return;
        // Status values 4 and 6 share STATE_THREE, and 2 falls through to the default, so any
        // other value, 1 included, also gives STATE_ONE.
        switch (orderDetail.getDelivery_status()) {
            case 4:
            case 6:
                routeState = STATE_THREE;
                break;
            case 3:
                routeState = STATE_TWO;
                break;
            case 2:
            default:
                routeState = STATE_ONE;
                break;

        }
    }


    /**
     * Runs on an RxJava io thread, called from drawOrderArcs. For each ArcOverlay in the raw list
     * it emits, in this order, the arc itself when toBmapOverlayOptions returns non-null, then the
     * pickup badge, then the drop badge. An exception thrown here ends the stream through onError.
     */
    private void buildOverlays(List orders, ObservableEmitter<OverlayOptions> emitter) throws Exception {
        for (Object object : orders) {
            ArcOverlay overlay = (ArcOverlay) object;
            if (overlay.toBmapOverlayOptions() != null) {
                emitter.onNext(overlay.toBmapOverlayOptions());
            }

            emitter.onNext(createPickMarker(overlay));

            emitter.onNext(createDropMarker(overlay));
        }
        emitter.onComplete();
    }

    /**
     * Repeats the framing part of fitRouteToView without appending the rider, which lets the
     * map-loaded callback reuse it.
     */
    private void fitMapBounds() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds latLngBounds = builder.build();
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(latLngBounds);
        baiduMap.setMapStatus(update);
        MapStatusUpdate update1 = MapStatusUpdateFactory.zoomBy(zoomOffset);
        baiduMap.setMapStatus(update1);
    }

    /**
     * Turns task orders into coloured arcs and adds them with their badges to the map; overlays is
     * cleared first so it records only this batch.
     */
    private void drawOrderArcs(List<Order> allOrders) {
        if (baiduMap == null) return;

        overlays.clear();
        /**
         * 从业务数据组建ArcOverlay数据
         */
        List<ArcOverlay> arcOverlays = new ArrayList<>();
        // index advances for every order, including orders skipped for lacking two l_dist entries,
        // so colour follows position: the tenth order (index 9) always gets routeColors[1].
        int index = 0;
        for (Order order : allOrders) {
            // l_dist entries 0 and 1 become the arc's start and end; an order with a null list or
            // fewer than two entries gets no arc.
            if (order.getL_dist() != null && order.getL_dist().size() > 1) {
                ArrayList<Order.LDistBean> lDist = order.getL_dist();
                LatLng start = new LatLng(lDist.get(0).getLat(), lDist.get(0).getLng());
                LatLng end = new LatLng(lDist.get(1).getLat(), lDist.get(1).getLng());

                ArcOverlay arcOverlay = new ArcOverlay(start, end, routeColors[index % (routeColors.length)]);
                arcOverlays.add(arcOverlay);
            }
            index++;
        }

        // Options are built on the io scheduler and delivered on the main thread, where addOverlay
        // is called and overlays is changed.
        Observable
                .<OverlayOptions>create(emitter -> {
                    buildOverlays(arcOverlays, emitter);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OverlayOptions>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                        // Cleared again at subscription, so only overlays from this stream end up
                        // in the list.
                        overlays.clear();
                    }

                    @Override
                    public void onNext(@NonNull OverlayOptions overlayOptions) {
                        // Each added overlay is kept so the arcs and badges of this batch stay
                        // reachable after drawing.
                        Overlay overlay = baiduMap.addOverlay(overlayOptions);
                        overlays.add(overlay);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param way 0为骑行 1为驾车
     */
    private void drawRoutes(final int way) {
        // Picks legs by the number of plan points, so it must run after resetPoints and before
        // fitRouteToView appends the rider. Type 1 legs go through searchSecondary and rider legs
        // (type 0) through searchPrimary; sizes 0 and above 4 draw nothing.
        switch (points.size()) {
            case 1:
                // In STATE_THREE there is no rider leg, so a single point gets no route.
                if (!routeState.equals(STATE_THREE)) {
                    planRoute(myLocation, points.get(0), 1, way);
                }
                break;
            case 2:
                // STATE_THREE routes only between the two points, and only if the first is
                // non-zero and differs from the second in both coordinates: (30.1, 120.2) to
                // (30.1, 120.5) shares a latitude and is skipped.
                if (routeState.equals(STATE_THREE)) {
                    if (points.get(0).latitude != 0 && points.get(0).longitude != 0) {
                        if (points.get(0).latitude != points.get(1).latitude && points.get(0).longitude != points.get(1).longitude) {
                            planRoute(points.get(0), points.get(1), 1, way);
                        }
                    }
                } else if (routeState.equals(STATE_TWO)) {
                    // STATE_TWO routes the rider straight to the second point and leaves out the
                    // first.
                    planRoute(myLocation, points.get(1), 1, way);
                } else {
                    // STATE_ONE draws two legs when the first point is non-zero and differs from
                    // the second in at least one coordinate; otherwise it draws one rider leg to
                    // the second point.
                    if (points.get(0).latitude != 0 && points.get(0).longitude != 0 && (points.get(0).latitude != points.get(1).latitude || points.get(0).longitude != points.get(1).longitude)) {
                        planRoute(points.get(0), points.get(1), 1, way);
                        planRoute(myLocation, points.get(0), 0, way);
                    } else {
                        planRoute(myLocation, points.get(1), 1, way);
                    }
                }
                break;
            case 3:
                // The between-point legs start after 1 s and 2 s while the rider leg goes at once.
                // Handler() binds to the calling thread's Looper, so this needs a Looper thread
                // such as the main thread. The runnables read points when they run, and the rider
                // is appended at the end, so indexes 0–2 still name plan points.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        planRoute(points.get(0), points.get(1), 1, way);
                    }
                }, 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        planRoute(points.get(1), points.get(2), 1, way);
                    }
                }, 2000);
                planRoute(myLocation, points.get(0), 0, way);
                break;
            case 4:
                // With four points the first between-point leg starts at once together with the
                // rider leg, and the other two follow at 1 s and 2 s.
                planRoute(points.get(0), points.get(1), 1, way);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        planRoute(points.get(1), points.get(2), 1, way);
                    }
                }, 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        planRoute(points.get(2), points.get(3), 1, way);
                    }
                }, 2000);
                planRoute(myLocation, points.get(0), 0, way);
                break;
            default:
                break;
        }
    }

    /**
     * type is the route mode from getRouteMode. Mode 0 needs points to be non-empty, and every
     * call needs orderDetail; outside STATE_THREE myLocation must be non-null for the rider
     * marker.
     */
    public void drawMarkers(int type) {
        Log.d("type", "type = " + type);
        if (type == 0) {
            // Mode 0 places one marker at points[0]: the start icon when the order is both a
            // complete order and needs completion, otherwise the end icon.
            if (orderDetail.isCompleteOrder() && orderDetail.isOrderNeedCompletion()) {
                MarkerOptions option = new MarkerOptions().position(points.get(0)).icon(startIcon).zIndex(10);
                baiduMap.addOverlay(option);
            } else {
                MarkerOptions option = new MarkerOptions().position(points.get(0)).icon(endIcon).zIndex(10);
                baiduMap.addOverlay(option);
            }
        } else {
            for (int i = 0; i < points.size(); i++) {
                // In STATE_ONE the first point gets the start icon and every later point gets the
                // end icon.
                if (routeState.equals(STATE_ONE)) {
                    if (i == 0) {
                        MarkerOptions option = new MarkerOptions().position(points.get(i)).icon(startIcon).zIndex(10);
                        baiduMap.addOverlay(option);
                    } else {
                        MarkerOptions option = new MarkerOptions().position(points.get(i)).icon(endIcon).zIndex(10);
                        baiduMap.addOverlay(option);

                    }
                } else if (routeState.equals(STATE_TWO)) {
                    // The STATE_TWO and STATE_THREE branches use fixed indexes 1, or 0 and 1,
                    // rather than i, so each requires at least two points.
                    MarkerOptions option = new MarkerOptions().position(points.get(1)).icon(endIcon).zIndex(10);
                    baiduMap.addOverlay(option);
                } else if (routeState.equals(STATE_THREE)) {
                    MarkerOptions startOption = new MarkerOptions().position(points.get(0)).icon(startIcon).zIndex(10);
                    baiduMap.addOverlay(startOption);
                    MarkerOptions endOption = new MarkerOptions().position(points.get(1)).icon(endIcon).zIndex(10);
                    baiduMap.addOverlay(endOption);

                }
            }
        }
        // STATE_THREE gets no rider marker, which matches drawRoutes planning no rider legs in
        // that state.
        if (routeState.equals(STATE_THREE)) {
            return;
        }
        ArrayList<BitmapDescriptor> iconList = createLoadingIcons();
        // The rider marker cycles through the 13 loading frames, and period(30) sets the pause
        // between them.
        MarkerOptions myLocationOption = new MarkerOptions().position(myLocation).icons(iconList).zIndex(10).period(30);
        baiduMap.addOverlay(myLocationOption);
    }

    /**
     * 地图缩放
     */
    public void zoomIn() {
        // Each call moves the camera by one zoom level; zoomOut does the same in the other
        // direction.
        MapStatusUpdate update = MapStatusUpdateFactory.zoomIn();
        baiduMap.setMapStatus(update);
    }

    public void zoomOut() {
        MapStatusUpdate update = MapStatusUpdateFactory.zoomOut();
        baiduMap.setMapStatus(update);
    }

    /**
     * Shows a bubble above the rider with the distance to the next stop, except in STATE_THREE.
     */
    public void showDistanceInfoWindow() {
        if (routeState.equals(STATE_THREE)) return;
        int routeMode = getRouteMode();
        double showDistance;
        String text;
        // The distance to the second point, or the order's first l_dist distance, is used in mode
        // 0 or STATE_TWO; the label depends on whether the order needs completion.
        if (routeMode == 0 || routeState.equals(STATE_TWO)) {
            //单行中，并且只有送货路线时
            if (points.size() < 2) {
                // With fewer than two points the first l_dist distance is used, and the formatting
                // below treats it as kilometres.
                showDistance = orderDetail.getL_dist().get(0).getDist();
            } else {
                // DistanceUtil returns metres, which are divided into kilometres: 2350 m becomes
                // 2.35.
                showDistance = DistanceUtil.getDistance(myLocation, points.get(1)) / 1000d;
            }
            if (orderDetail.isCompleteOrder() && orderDetail.isOrderNeedCompletion()) {
                text = "距取货";
            } else {
                text = "距收货";
            }
        } else {
            // Mode 1 in STATE_ONE always shows the pickup distance from the first l_dist entry.
            showDistance = orderDetail.getL_dist().get(0).getDist();
            text = "距取货";
        }

        String format;
        // Under 1 km the value is shown as truncated metres, so 0.4567 becomes 456米; otherwise
        // ThreadUtils.formatDouble formats the kilometres.
        if (showDistance < 1) {
            format = (int) (showDistance * 1000) + "米";
        } else {
            format = ThreadUtils.formatDouble(showDistance) + "km";
        }
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundResource(R.drawable.distance_frame_patch);
        layoutParams.gravity = Gravity.CENTER;
        TextView tv1 = new TextView(KfwApplication.getContext());
        // Both text views share this params object, so each gets the same 7 px bottom margin.
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.setMargins(0, 0, 0, 7);
        tv1.setText(text);
        tv1.setTextColor(Color.parseColor("#494949"));
        tv1.setLayoutParams(valueParams);

        TextView tv2 = new TextView(KfwApplication.getContext());
        tv2.setText(format);
        tv2.setTextColor(Color.parseColor("#FF7C37"));
        tv2.setLayoutParams(valueParams);

        layout.addView(tv1);
        layout.addView(tv2);
        // The bubble is anchored at CourierApi's coordinates, the same source updateLocation uses
        // for myLocation.
        LatLng latLng = new LatLng(CourierApi.getLatitude(), CourierApi.getLongitude());
        InfoWindow infoWindow = new InfoWindow(layout, latLng, -77);//y坐标传负数向上移动
        baiduMap.showInfoWindow(infoWindow);

    }

    /**
     * Biking redraw. The map is cleared first, points is restored before markers read it, routes
     * are chosen on the plan points alone, and fitRouteToView runs last because it appends the
     * rider.
     */
    public void redrawRoute() {
        baiduMap.clear();
        resetPoints();
        updateLocation();
        drawRoutes(0);
        fitRouteToView();
    }

    /**
     * Same sequence as redrawRoute but plans driving legs.
     */
    public void redrawRouteAlternate() {
        baiduMap.clear();
        resetPoints();
        updateLocation();
        drawRoutes(1);
        fitRouteToView();
    }

    /**
     * Builds a new list of the 13 animation frames on every call.
     */
    public ArrayList<BitmapDescriptor> createLoadingIcons() {
        ArrayList<BitmapDescriptor> list = new ArrayList<BitmapDescriptor>();
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading01));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading02));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading03));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading04));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading05));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading06));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading07));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading08));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading09));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading10));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading11));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading12));
        list.add(BitmapDescriptorFactory.fromResource(R.drawable.loading13));
        return list;
    }

    public void hideZoomControls() {
        if (mapView == null) {
            // Removes the logo (the image at index 1, once per map view) and then hides the zoom
            // controls. Exactly one of the two views must be set.
            if (textureMapView.getChildAt(1) instanceof ImageView) textureMapView.removeViewAt(1);
            textureMapView.showZoomControls(false);
        } else if (textureMapView == null) {
            if (mapView.getChildAt(1) instanceof ImageView) mapView.removeViewAt(1);
            mapView.showZoomControls(false);
        }
    }

    /**
     * The first draw: it frames the camera and adds markers, the bubble, the dotted guide line and
     * the task arcs, but plans no routes; those come only from the redraw methods.
     */
    public void initMap() {
        resetPoints();
        hideZoomControls();
        updateLocation();
        fitRouteToView();
        drawPolyline();
        fetchDriverTasks();
    }

    /**
     * 初始化路线规划方案
     *
     * @param type 类型
     */
    public void initSearch(int type) {
        // A type other than 0 or 1 creates neither search.
        if (searchPrimary == null && type == 0) {
            searchPrimary = RoutePlanSearch.newInstance();
            searchPrimary.setOnGetRoutePlanResultListener(new MyRouteResultListener());
        }
        if (searchSecondary == null && type == 1) {
            searchSecondary = RoutePlanSearch.newInstance();
            searchSecondary.setOnGetRoutePlanResultListener(new MySecondaryRouteResultListener());
        }

    }


    /**
     * Returns 1 only when there are two or more points, the first is non-zero and it differs from
     * the second in both coordinates: (30.1, 120.2) and (30.3, 120.4) give 1, while (30.1, 120.2)
     * and (30.1, 120.5) give 0.
     */
    public int getRouteMode() {
        if (points.size() < 2) return 0;
        if (points.get(0).latitude != 0 && points.get(0).longitude != 0) {
            if (points.get(0).latitude != points.get(1).latitude && points.get(0).longitude != points.get(1).longitude) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Recycles the shared icons, clears the map and destroys whichever view was kept; nulling the
     * searches lets initSearch create new ones.
     */
    public void destroy() {
        startIcon.recycle();
        endIcon.recycle();
        baiduMap.clear();
        if (mapView != null) mapView.onDestroy();
        if (textureMapView != null) textureMapView.onDestroy();
        if (searchPrimary != null) {
            searchPrimary.destroy();
            searchPrimary = null;
        }
        if (searchSecondary != null) {
            searchSecondary.destroy();
            searchSecondary = null;
        }

    }

    /**
     * 路线规划
     *
     * @param type 路线规划类型 1 为配送点，0为当前位置
     * @param mode 0为骑行1为驾车
     */
    public void planRoute(LatLng start, LatLng end, int type, int mode) {
        // Requests run asynchronously and their results arrive in the listeners. Any exception
        // here, including a search that initSearch did not create for this type, shows a toast
        // instead of propagating.
        try {
            initSearch(type);
            PlanNode stNode = PlanNode.withLocation(start);
            PlanNode enNode = PlanNode.withLocation(end);
            if (mode == 0) {
                if (type == 0) {
                    searchPrimary.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode));
                } else {
                    searchSecondary.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode));
                }
            } else {
                if (type == 0) {
                    searchPrimary.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                } else {
                    searchSecondary.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
                }
            }
        } catch (Exception e) {
            ToastUtils2.showMessage("地图加载错误，请重新尝试");
            e.printStackTrace();
        }
    }

    /**
     * 更新位置信息
     */
    public void updateLocation() {
        // Enables the map's location layer and, when LocationManager2 has a last fix, sets the
        // rider position and draws the markers and the distance bubble.
        locationService = LocationManager2.getInstance();
        baiduMap.setMyLocationEnabled(true);
        BDLocation location = locationService.getLastLocation();
        // The route mode is read before the rider is appended, so it reflects the plan points
        // only.
        int routeMode = getRouteMode();
        if (location != null) {
            // The last fix only decides whether to continue; the coordinates themselves come from
            // CourierApi.
            myLocation = new LatLng(CourierApi.getLatitude(), CourierApi.getLongitude());
            drawMarkers(routeMode);
            showDistanceInfoWindow();
        } else {
            // Without a fix myLocation keeps its previous value, which is null on the first call,
            // and no markers or bubble are drawn.
            ToastUtils2.showMessage("定位数据异常，无法为您规划路线");
        }
    }

    public void moveToCurrentLocation() {
        // Centres the camera on the rider with an animation at zoom level 18.
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(CourierApi.getLatitude(), CourierApi.getLongitude())).zoom((float) 18).build());
        baiduMap.animateMapStatus(u);
    }

    /**
     * 从当前位置出发的路线规划结果监听器
     */
    private class MyRouteResultListener extends BikeRouteResultListener {
        /**
         * Handles results for searchPrimary, that is legs that start at the rider.
         */
        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            LogUtils.print("错误类型是" + bikingRouteResult.error);
            // Only the first returned route line is drawn, and a failed search draws nothing.
            if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                BikeRouteOverlay overlay = new BikeRouteOverlay(
                        baiduMap);
                // Each successful result replaces the map's marker click listener, so the newest
                // route overlay receives marker clicks.
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(bikingRouteResult.getRouteLines().get(0));
                // Route type 1 is set only on rider-leg bike overlays; between-point bike overlays
                // leave it unset.
                overlay.setRouteType(1);
                overlay.addToMap();
            }
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                // Rider-leg driving overlays pass 0 as the second argument, while between-point
                // ones pass 1.
                overlay.setData(drivingRouteResult.getRouteLines().get(0), 0);
                overlay.addToMap();
            }

        }
    }

    /**
     * 配送点之间的路线规划结果监听器
     */
    private class MySecondaryRouteResultListener extends BikeRouteResultListener {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            LogUtils.print("错误类型是" + transitRouteResult.error);

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Handles results for searchSecondary, that is legs between plan points; the error
            // code is logged before the check.
            LogUtils.print("错误类型是" + drivingRouteResult.error);

            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(drivingRouteResult.getRouteLines().get(0), 1);
                overlay.addToMap();
            }

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            LogUtils.print("错误类型是" + bikingRouteResult.error);

            // As with rider legs, only the first route line is drawn, and a failed search draws
            // nothing.
            if (bikingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                BikeRouteOverlay overlay = new BikeRouteOverlay(baiduMap);
                baiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(bikingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
            }
        }
    }
}
