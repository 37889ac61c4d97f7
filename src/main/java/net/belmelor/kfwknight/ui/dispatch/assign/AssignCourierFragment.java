/*
 * Lets a dispatcher pick a nearby courier on a Baidu map and assign the current order to them.
 * onCreate reads the order id, ship id and pickup and drop-off coordinates from the hosting
 * activity's intent, and initViews wires the map listeners and the bottom buttons. After a short
 * delay, onActivityCreated draws the order's own route and loads nearby couriers, each becoming a
 * marker whose extra-info bundle carries the courier and its label. Tapping a marker selects it,
 * shows the bottom bar and draws that courier's open orders as clearable routes; tapping empty map
 * undoes this. Assigning goes through a confirm dialog and a request that finishes the activity
 * with RESULT_OK, and onDestroy releases the map view and every route search.
 */
package net.belmelor.kfwknight.ui.dispatch.assign;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.OldBikeRouteOverlay;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AssignCourierData;
import net.belmelor.kfwknight.bean.AssignCourierData.AssignableCourier;
import net.belmelor.kfwknight.bean.CourierOrderRoute;
import net.belmelor.kfwknight.bean.CourierOrderRoute.OrderRoute;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.impl.listener.BikeRouteResultListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * 改派骑士
 */
public class AssignCourierFragment extends BaseFragment {

    public static final String ASSIGN_TITLE = "派单";

    /**
     * Intent extra keys read in onCreate; the ship id and coordinates fall back to 0 when an extra
     * is absent.
     */
    public static final String EXTRA_ORDER_ID = "order_id";

    public static final String EXTRA_SHIP_ID = "ship_id";
    /**
     * Keys inside each courier marker's extra-info bundle: the parcelable courier and the styled
     * label text, which is reused whenever the icon is redrawn.
     */
    private static final String BUNDLE_COURIER = "courier";
    private static final String BUNDLE_INFO = "info";
    public static final String EXTRA_SUPPLIER_LAT = "supplier_lat";
    public static final String EXTRA_SUPPLIER_LNG = "supplier_lng";
    public static final String EXTRA_RECEIVER_LAT = "receiver_lat";
    public static final String EXTRA_RECEIVER_LNG = "receiver_lng";

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Drops repeat assignment requests: set in assignCourier and reset only when the response is
     * handled.
     */
    private boolean assigning;
    /**
     * 当前选择的标注
     */
    private Marker selectedMarker;
    /**
     * Holds the assign and call buttons; it is visible only while a marker is selected.
     */
    private LinearLayout bottomBarContainer;
    /**
     * Every route search started by drawRoute, kept so onDestroy can destroy them.
     */
    private List<RoutePlanSearch> routeSearches;
    /**
     * Only clearable overlays, which are a selected courier's order routes; the order's own route
     * is never added, so clearRouteOverlays leaves it on the map.
     */
    private List<RouteOverlay> routeOverlays;
    private String orderId;
    private int shipId;

    /**
     * Pickup and drop-off points of the order being assigned; the pickup point also centres the
     * nearby-courier query and both points bound the map view.
     */
    private double supplierLat;
    private double supplierLng;
    private double receiverLat;
    private double receiverLng;
    /**
     * Courier markers currently on the map, removed from the map before a new set is drawn.
     */
    private List<Overlay> courierMarkers;


    /**
     * Removes any earlier courier markers and adds one marker per courier that has a usable
     * position, then fits the camera.
     */
    private void showCouriers(List<AssignableCourier> couriers) {
        if (courierMarkers == null) {
            courierMarkers = new ArrayList<>();
        } else {
            for (Overlay overlay : courierMarkers) {
                overlay.remove();
            }
        }
        // 添加新标注
        List<LatLng> points = new ArrayList<>();
        for (AssignableCourier courier : couriers) {

            double latitude = courier.getLatitude();
            double longitude = courier.getLongitude();
            points.add(new LatLng(latitude, longitude));

            // A zero product means at least one coordinate is exactly 0, which is treated as no
            // location; a courier at (31.2, 0) gets no marker.
            if (latitude * longitude == 0) {
                continue;
            }
            String name = "";
            Logger.d("" + courier);
            if (courier.getName() != null) {
                name = courier.getName();
            }
            // Label is the name, a space, then the order count followed by 单; an empty name with 2
            // orders gives " 2单".
            String text = String.format("%s %d单", name, courier.getOrder_num());
            SpannableString info = SpannableString.valueOf(text);
            // Colours everything after the name and its space, i.e. the count; for a two-character
            // name the span starts at index 3.
            info.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange)),
                    name.length() + 1, info.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // New markers always start in the unselected white style.
            View markerView = createMarkerView(info, false);

            // The bundle carries both the courier, used for selection and assignment, and the
            // styled label, so updateMarkerIcon can rebuild the icon from the bundle alone.
            Bundle extraInfo = new Bundle();
            extraInfo.putParcelable(BUNDLE_COURIER, courier);
            extraInfo.putCharSequence(BUNDLE_INFO, info);

            LatLng position = new LatLng(latitude, longitude);
            Overlay marker = baiduMap.addOverlay(new MarkerOptions()
                    .position(position)
                    .extraInfo(extraInfo)
                    .icon(BitmapDescriptorFactory.fromView(markerView)));
            courierMarkers.add(marker);
        }
        zoomToFit(points);
    }


    /**
     * Starts an asynchronous biking route search; its listener later draws the first route line in
     * lineColor, and clearable decides the line style and whether the overlay is tracked for
     * removal.
     */
    private void drawRoute(LatLng start, LatLng end, int lineColor, boolean clearable) {
        RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new RouteSearchListener(lineColor, clearable));

        routePlanSearch.bikingSearch(new BikingRoutePlanOption()
                .from(PlanNode.withLocation(start))
                .to(PlanNode.withLocation(end)));
        // Created lazily on the first route search.
        if (routeSearches == null) {
            routeSearches = new ArrayList<>();
        }
        routeSearches.add(routePlanSearch);
    }


    /**
     * Sends this order and ship id with the courier's user id; while a request is in flight,
     * further calls return at once.
     */
    private void assignCourier(AssignableCourier courier) {
        if (assigning) {
            return;
        }
        assigning = true;

        CourierApi.assignOrder(orderId, shipId, courier.getUser_id(), new BaseResponseCallback<SimpleResultBean>(getActivity()) {

            private ProgressDialog progressDialog;

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                // The success toast appears only when the response message is empty; either way
                // the activity returns RESULT_OK and closes.
                if (TextUtils.isEmpty(model.getRespmsg())) {
                    ToastUtils2.showMessage("派单成功");
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            protected void onBeforeHandleResult() {
                // Runs before the result is handled, so the wait dialog closes and the guard is
                // cleared on both success and failure, allowing another attempt.
                DialogUtils.dismissSafely(progressDialog);
                assigning = false;
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showWaitDialog(getActivity());
            }

            @Override
            protected String getHttpTaskName() {
                return "派单订单";
            }
        });
    }

    /**
     * Dials the selected courier's mobile number; with no usable selection it returns after
     * showing a toast.
     */
    private void callCourier() {
        AssignableCourier courier = getSelectedCourier();
        if (courier == null) {
            // 提示选择其他骑士
            ToastUtils2.showMessage("派单失败，请选择其他骑士");
            return;
        }

        // 拨打电话
        ThreadUtils.call(getActivity(), courier.getMobile());
    }

    @Nullable
    private AssignableCourier getSelectedCourier() {
        if (selectedMarker == null) {
            // 提示选择指派骑士
            ToastUtils2.showMessage("请选择要派单的骑士");
            return null;
        }
        Bundle extraInfo = selectedMarker.getExtraInfo();
        if (extraInfo == null) {
            // 提示选择其他骑士
            ToastUtils2.showMessage("不能派单给该骑士，请选择其他骑士");
            return null;
        }
        return extraInfo.getParcelable(BUNDLE_COURIER);
    }

    /**
     * 清理已绘制的路线
     */
    private void clearRouteOverlays() {
        // Nothing has been drawn yet.
        if (routeOverlays == null) {
            return;
        }
        for (RouteOverlay overlay : routeOverlays) {
            overlay.removeFromMap();
        }
        // Emptied so the removed overlays are not removed again on the next call.
        routeOverlays.clear();
    }

    /**
     * Biking route overlay with a given colour whose look depends on clearable: courier order
     * routes use width 14 with the start and end icons, while the order's own route keeps the
     * superclass width and the location icons.
     */
    private static class RouteOverlay extends OldBikeRouteOverlay {

        private int lineColor;
        private boolean clearable;

        public RouteOverlay(BaiduMap baiduMap, int lineColor, boolean clearable) {
            super(baiduMap);
            this.lineColor = lineColor;
            this.clearable = clearable;
        }

        @Override
        protected int getLineColor() {
            return lineColor;
        }

        @Override
        protected int getLineWidth() {
            if (clearable) {
                return 14;
            }
            return super.getLineWidth();
        }

        @Override
        protected boolean isShowCornerMarker() {
            // Hides the turn markers, so only the line and its two end icons are drawn.
            return false;
        }


        @Override
        protected BitmapDescriptor getStartMarker() {
            if (clearable) {
                return BitmapDescriptorFactory.fromResource(R.drawable.start);
            } else {
                return BitmapDescriptorFactory.fromResource(R.drawable.location_start);
            }
        }

        @Override
        protected BitmapDescriptor getTerminalMarker() {
            if (clearable) {
                return BitmapDescriptorFactory.fromResource(R.drawable.end);
            } else {
                return BitmapDescriptorFactory.fromResource(R.drawable.location_end);
            }
        }
    }

    /**
     * Only markers whose bundle holds a courier are selectable; for any other marker the listener
     * returns false and changes nothing.
     */
    private class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker == null) {
                return false;
            }
            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo == null) {
                return false;
            }
            AssignableCourier courier = extraInfo.getParcelable(BUNDLE_COURIER);
            if (courier == null) {
                return false;
            }
            // Selection happens first, so the bottom bar and highlight appear before the routes
            // arrive.
            selectMarker(marker);

            // 异步加载该骑士的配送单，包括配送单状态和地点
            loadCourierRoutes(courier);
            return true;
        }
    }


    /**
     * 加载骑士名下的配送单
     */
    private void loadCourierRoutes(AssignableCourier courier) {
        // Old routes are cleared when the request starts, so a courier with no orders, or an empty
        // response, ends up with no routes drawn.
        CourierApi.getProcessOrders(courier.getUser_id(), new BaseResponseCallback<DataResponse<CourierOrderRoute>>(getActivity()) {
            @Override
            protected void onHttpStart() {
                // 清理掉之前的路线
                clearRouteOverlays();
            }

            @Override
            protected void onSuccess(DataResponse<CourierOrderRoute> model, String responseJson) {
                CourierOrderRoute data = model.getData();
                if (data == null) {
                    return;
                }

                List<OrderRoute> orderRoutes = data.getData();
                if(orderRoutes == null || orderRoutes.isEmpty()){
                    // 骑士名下没有配送单，只清理路线
                    return;
                }
                // 绘制途经的配送单路线
                for (OrderRoute orderRoute : orderRoutes) {
                    // Each order is drawn from its supplier to its receiver as a clearable route;
                    // delivery status 3 is drawn green and every other status grey.
                    drawRoute(new LatLng(orderRoute.getSupplier_lat(), orderRoute.getSupplier_lng()),
                            new LatLng(orderRoute.getReceiver_lat(), orderRoute.getReceiver_lng()),
                            ResourceUtils.getColor(orderRoute.getDelivery_status() == 3 ? R.color.qf_green : R.color.qf_grey_797895), true);
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "订单经纬度";
            }
        });

    }


    /**
     * Queries couriers near the pickup point with a wait dialog shown meanwhile; a failure or an
     * empty list leads to the dialog that closes the activity.
     */
    private void loadAssignableCouriers() {

        CourierApi.getNearbyCouriers(supplierLat, supplierLng, new BaseResponseCallback<DataResponse<AssignCourierData>>(getActivity()) {

            private ProgressDialog progressDialog;

            @Override
            protected void onBeforeHandleResult() {
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showWaitDialog(getActivity());
            }

            @Override
            protected void onFailure() {
                showNoCourierDialog();
            }

            @Override
            protected void onSuccess(DataResponse<AssignCourierData> model, String responseJson) {
                AssignCourierData data = model.getData();

                // A null payload, a null list and an empty list are all treated as no couriers.
                if (data == null || data.getCouriers() == null || data.getCouriers().isEmpty()) {
                    showNoCourierDialog();
                    return;
                }

                List<AssignableCourier> couriers = data.getCouriers();
                showCouriers(couriers);
            }

            @Override
            protected String getHttpTaskName() {
                return "获取可派单骑士列表 - getSiteCourierList";
            }
        });
    }

    /**
     * Asks for confirmation before assigning; a missing courier ends with a toast instead.
     */
    private void onAssignClick() {
        AssignableCourier courier = getSelectedCourier();
        if (courier == null) {
            // 提示选择其他骑士
            ToastUtils2.showMessage("派单失败，请选择其他骑士");
            return;
        }
        showAssignConfirm(courier);
    }

    /**
     * Switching selection restores the old marker's white icon and gives the new one the green
     * icon; the same marker is ignored, and null deselects and hides the bar.
     */
    private void selectMarker(Marker marker) {
        if (selectedMarker == marker) {
            return;
        }
        updateMarkerIcon(selectedMarker, false);
        selectedMarker = marker;
        updateMarkerIcon(selectedMarker, true);
        setBottomBarVisible(marker != null);
        if (marker != null) {
            // 置顶当前Marker，避免被其他Marker遮挡
            marker.setToTop();
        }
    }


    private void setBottomBarVisible(boolean visible) {
        bottomBarContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新标注图标，标注选中和不选中时有不同的显示样式
     */
    private void updateMarkerIcon(Marker marker, boolean selecting) {
        // Null is allowed, so selectMarker can call this for the very first selection when there
        // is no previous marker.
        if (marker == null) {
            return;
        }
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            return;
        }
        CharSequence info = extraInfo.getCharSequence(BUNDLE_INFO);

        // 选中时使用绿色背景，否则使用白色背景
        View markerView = createMarkerView(info, selecting);
        marker.setIcon(BitmapDescriptorFactory.fromView(markerView));
    }

    /**
     * 创建标注的View
     */
    @NonNull
    private View createMarkerView(CharSequence info, boolean selecting) {
        // A new view is inflated on every call, so each icon is built from a fresh layout.
        View view = View.inflate(getActivity(), R.layout.marker_info, null);

        ImageView pinImageView = (ImageView) view.findViewById(R.id.iv_pin);
        TextView tv_marker_info = (TextView) view.findViewById(R.id.tv_marker_info);
        pinImageView.setImageResource(R.drawable.marker_red_point);
        tv_marker_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_marker_info.setBackgroundResource(selecting ? R.drawable.bg_box_green : R.drawable.bg_box_white);
        tv_marker_info.setTextColor(ResourceUtils.getColor(selecting ? R.color.qf_white : R.color.qf_8a));
        // When selected, concatenation turns the label into a plain String and drops the orange
        // span so the whole text shows in white; unselected labels keep the span.
        tv_marker_info.setText(selecting ? (info + "") : info);
        return view;
    }

    /**
     * 按取货点和收货点自适应缩放地图显示
     */
    private void zoomToFit(List<LatLng> points) {

        // Bounds come only from the pickup and drop-off points, and zoomBy(-1.4f) then zooms out
        // by 1.4 levels so markers near the edges stay visible.
        List<LatLng> routeLatLngs = new ArrayList<>();
        LatLng waybillLatLng = new LatLng(supplierLat, supplierLng);
        LatLng receiverLatLng = new LatLng(receiverLat, receiverLng);
        routeLatLngs.add(waybillLatLng);
        routeLatLngs.add(receiverLatLng);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : routeLatLngs) {
            builder.include(latLng);
        }

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
        baiduMap.setMapStatus(update);
        // 缩小地图显示范围，使标注能够完全显示
        MapStatusUpdate zoomBy = MapStatusUpdateFactory.zoomBy(-1.4f);
        baiduMap.setMapStatus(zoomBy);
    }


    /**
     * Formats the order id and courier name into the prompt; confirming calls assignCourier, which
     * has its own repeat guard.
     */
    private void showAssignConfirm(final AssignableCourier courier) {
        // 确认是否指派给该骑士
        String msg = "确认将订单[%s]指派给%s吗？";
        msg = String.format(msg, orderId, courier.getName());


        DialogUtils.showMessageDialog(getActivity(),
                msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        assignCourier(courier);
                    }
                });
    }

    /**
     * The warning dialog cannot be cancelled in the usual way, and dismissing it closes the
     * activity, because nothing can be assigned without couriers.
     */
    private void showNoCourierDialog() {
        Dialog dialog = DialogUtils.showWarningDialog(getActivity(), "提示",
                "当前没有可派单的骑士！", "好的", false);

        DialogUtils.setDismissListener(dialog, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reassign_order;
    }

    /**
     * Both buttons report to this fragment's onClick; the bar starts hidden until a marker is
     * selected.
     */
    @Override
    protected void initViews(View rootView) {


        mapView = (MapView) rootView.findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(new MarkerClickListener());
        bottomBarContainer = (LinearLayout) rootView.findViewById(R.id.ll_bottom_btn_container);

        rootView.findViewById(R.id.rl_assign).setOnClickListener(this);
        rootView.findViewById(R.id.rl_call).setOnClickListener(this);

        setBottomBarVisible(false);

        baiduMap.setOnMapClickListener(new MapClickListener());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a 300 ms delay, draws the order's own non-clearable route, which stays through
        // every later selection, then loads the couriers.
        ThreadUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                drawRoute(new LatLng(supplierLat, supplierLng), new LatLng(receiverLat, receiverLng),
                        ResourceUtils.getColor(R.color.qf_ff581e), false);
                loadAssignableCouriers();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_assign) {
            onAssignClick();
        } else if (id == R.id.rl_call) {
            callCourier();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Depends on the hosting activity having been started with these extras; a missing order
        // id leaves orderId null.
        Intent intent = getActivity().getIntent();
        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        shipId = intent.getIntExtra(EXTRA_SHIP_ID, 0);

        supplierLat = intent.getDoubleExtra(EXTRA_SUPPLIER_LAT,0);
        supplierLng = intent.getDoubleExtra(EXTRA_SUPPLIER_LNG,0);
        receiverLat = intent.getDoubleExtra(EXTRA_RECEIVER_LAT,0);
        receiverLng = intent.getDoubleExtra(EXTRA_RECEIVER_LNG,0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The map view is destroyed only if initViews created it, and each stored route search is
        // destroyed.
        if (mapView != null) {
            mapView.onDestroy();
        }

        if (routeSearches != null) {
            for (RoutePlanSearch search : routeSearches) {
                if (search != null) {
                    search.destroy();
                }
            }
        }
    }

    /**
     * Tapping the map away from markers deselects the courier and clears its order routes; with
     * nothing selected the tap does nothing.
     */
    private class MapClickListener implements BaiduMap.OnMapClickListener {
        @Override
        public void onMapClick(LatLng latLng) {
            Logger.d("click map latLng : ", latLng);
            if (selectedMarker != null) {
                selectMarker(null);
                clearRouteOverlays();
            }
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    }

    /**
     * Draws only the first route line of a biking result with this listener's colour and style;
     * null results and empty line lists draw nothing.
     */
    private class RouteSearchListener extends BikeRouteResultListener {
        private int lineColor;
        private boolean clearable;

        private RouteSearchListener(int lineColor, boolean clearable) {
            this.lineColor = lineColor;
            this.clearable = clearable;
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {
            if (result == null) {
                return;
            }

            List<BikingRouteLine> routeLines = result.getRouteLines();
            Logger.d("routeLines : " + routeLines);
            if (routeLines != null && !routeLines.isEmpty()) {
                BikingRouteLine line = routeLines.get(0);
                RouteOverlay routeOverlay = new RouteOverlay(baiduMap, lineColor, clearable);
                routeOverlay.setData(line, 1);
                routeOverlay.addToMap();
                // Only clearable overlays are kept, so the order's own route can never be cleared.
                if (clearable) {

                    if (routeOverlays == null) {
                        routeOverlays = new ArrayList<>();
                    }
                    routeOverlays.add(routeOverlay);
                }
            }
        }
    }
}
