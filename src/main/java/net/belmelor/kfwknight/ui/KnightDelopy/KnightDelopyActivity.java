/*
 * Shows a dispatch map of couriers and same-city merchants and lets the user inspect and phone a
 * courier. onCreate binds the views, takes the BaiduMap and requests the site data. On success it
 * draws courier markers, then merchant markers, and zooms the map to fit them. Clicking a courier
 * marker restyles it as selected, shows the phone bar and requests that courier's orders, starting
 * one biking route search per order from supplier to receiver. Search results arrive later, are
 * drawn as overlays kept in routeOverlays, and are removed when the next courier's routes are
 * requested.
 */
package net.belmelor.kfwknight.ui.KnightDelopy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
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
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.CourierOrderRoute;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.KngihtAndMerBean;
import net.belmelor.kfwknight.ui.impl.listener.BikeRouteResultListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class KnightDelopyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are Bundle keys in a courier marker's extraInfo. KEY_COURIER holds the parcelable
     * courier, used to tell courier clicks apart and to read the phone number. KEY_INFO holds the
     * colored label, used to rebuild the icon when the selection changes.
     */
    private static final String KEY_COURIER = "courier";
    private static final String KEY_INFO = "info";
    private ImageView backButton;
    private TextView titleView;
    private TextView inviteRecordView;
    private MapView mapView;
    private ImageView locationButton;
    private RelativeLayout phoneLayout;
    private BaiduMap baiduMap;
    /**
     * This is the courier marker shown as selected, or null. selectMarker shows the phone bar
     * whenever it sets this to a non-null marker and hides it otherwise.
     */
    private Marker selectedMarker;
    private List<KngihtAndMerBean.DataBean.CouriersBean> couriers;
    private List<KngihtAndMerBean.DataBean.MerchantBean> merchants;
    /**
     * These are the marker overlays used for zooming: the courier markers, with the merchant
     * markers appended after them.
     */
    private List<Overlay> courierOverlays;
    /**
     * These are the route overlays drawn for the selected courier; they are removed before each
     * new route request.
     */
    private List<RouteOverlay> routeOverlays;
    /**
     * Every route search started is kept here so onDestroy can destroy it.
     */
    private List<RoutePlanSearch> routeSearches;
    private List<Overlay> merchantOverlays;


    /**
     * A biking route overlay whose line color is set per route. Clearable routes get a 14-wide
     * line and the start_yellow/stop_green icons; the others get the default width and the
     * location_start/location_end icons. Corner markers are never drawn.
     */
    private static class RouteOverlay extends OldBikeRouteOverlay {

        private int lineColor;
        private boolean clearable;

        public RouteOverlay(BaiduMap baiduMap, int lineColor, boolean isClearable) {
            super(baiduMap);
            this.lineColor = lineColor;
            this.clearable = isClearable;
        }

        @Override
        protected int getLineColor() {
            return lineColor;
        }

        @Override
        protected int getLineWidth() {
            return clearable ? 14 : super.getLineWidth();
        }

        @Override
        protected BitmapDescriptor getStartMarker() {
            return clearable ? BitmapDescriptorFactory.fromResource(R.drawable.start_yellow) :
                    BitmapDescriptorFactory.fromResource(R.drawable.location_start);
        }

        @Override
        protected BitmapDescriptor getTerminalMarker() {
            return clearable ? BitmapDescriptorFactory.fromResource(R.drawable.stop_green) :
                    BitmapDescriptorFactory.fromResource(R.drawable.location_end);
        }

        @Override
        protected boolean isShowCornerMarker() {
            return false;
        }
    }

    /**
     * Removes the existing courier overlays, or creates the list on first use. It then adds one
     * marker per courier with usable coordinates and zooms the map to fit.
     */
    private void addCourierMarkers() {
        if (courierOverlays != null) {
            for (Overlay marker : courierOverlays) {
                marker.remove();
            }
        } else {
            courierOverlays = new ArrayList<>();
        }
        for (KngihtAndMerBean.DataBean.CouriersBean CourierInfo : couriers) {
            double latitude = CourierInfo.getLat(), longtitude = CourierInfo.getLng();
            // A zero latitude or longitude makes the product zero, so that courier is skipped; for
            // example lat 30.5 with lng 0 gives 0 and no marker.
            if (latitude * longtitude == 0) {
                continue;
            }
            String name = "";
            Logger.log("" + CourierInfo);
            if (CourierInfo.getName() != null) {
                name = CourierInfo.getName();
            }
            // 标记点
            CharSequence info = SpannableString.valueOf(String.format("%s %d单", name, CourierInfo.getOrder_num()));
            // info and string are the same SpannableString, so the span set next is also saved in
            // the bundle under KEY_INFO. The span starts after the name and its space. For the
            // name "abc" with 5 orders the text is "abc 5单", and only "5单" (from index 4) is
            // colored orange.
            SpannableString string = (SpannableString) info;
            // 调整字体颜色
            string.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange)), name.length() + 1, string.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            View view = createCourierMarkerView(string, false);
            Bundle merchantInfo = new Bundle();
            // The courier and its label ride on the marker, so clicks and selection changes can
            // recover them without a lookup.
            merchantInfo.putParcelable(KEY_COURIER, CourierInfo);
            merchantInfo.putCharSequence(KEY_INFO, info);
            LatLng point = new LatLng(latitude, longtitude);
            Overlay overlay = baiduMap.addOverlay(new MarkerOptions().position(point)
                    .extraInfo(merchantInfo).icon(BitmapDescriptorFactory.fromView(view)));
            courierOverlays.add(overlay);
        }
        // marker缩放
        zoomToFitMarkers();
    }

    /**
     * Merchant version of addCourierMarkers. It applies the same zero-coordinate skip and label
     * span, but with white text and the yellow merchant marker view.
     */
    private void addMerchantMarkers() {
        if (merchantOverlays != null) {
            for (Overlay marker : merchantOverlays) {
                marker.remove();
            }
        } else {
            merchantOverlays = new ArrayList<>();
        }
        for (KngihtAndMerBean.DataBean.MerchantBean merchantBean : merchants) {
            double latitude = merchantBean.getLat(), longtitude = merchantBean.getLng();
            if (latitude * longtitude != 0) {
                String name = "";
                Logger.log("" + merchantBean);
                if (merchantBean.getName() != null) {
                    name = merchantBean.getName();
                }
                // 标记点
                CharSequence info = SpannableString.valueOf(String.format("%s %d单", name, merchantBean.getOrder_num()));
                SpannableString string = (SpannableString) info;
                // 调整字体颜色
                string.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_white)), name.length() + 1,
                        string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                View view = createMerchantMarkerView(string, false);
                LatLng point = new LatLng(latitude, longtitude);
                // Merchant markers get no extraInfo, so MarkerClickListener returns false for them
                // and updateMarkerIcon leaves them unchanged.
                Overlay overlay = baiduMap.addOverlay(new MarkerOptions().position(point)
                        .icon(BitmapDescriptorFactory.fromView(view)));
                // 商户标记也计入缩放范围
                courierOverlays.add(overlay);
            }
        }
        // marker缩放
        zoomToFitMarkers();
    }

    /**
     * Starts an asynchronous biking search from start to end. RoutePlanResultListener later draws
     * the result in lineColor, and isImportant becomes the overlay's clearable flag.
     */
    private void planRoute(LatLng startPoint, LatLng endPoint, int lineColor,
                           boolean isImportant) {
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new RoutePlanResultListener(lineColor, isImportant));
        /**
         *  发起骑行路线检索
         */
        search.bikingSearch(new BikingRoutePlanOption()
                .from(PlanNode.withLocation(startPoint)).to(PlanNode.withLocation(endPoint)));
        if (routeSearches == null) {
            routeSearches = new ArrayList<>();
        }
        routeSearches.add(search);

    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        // Uses baiduMap, so it must run after initMap in onCreate.
        baiduMap.setOnMarkerClickListener(new MarkerClickListener());
    }

    /**
     * Only looks up views; it must run before initMap, which uses mapView, titleView,
     * inviteRecordView and locationButton.
     */
    private void bindViews() {
        phoneLayout = findViewById(R.id.rl_phone);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        inviteRecordView = findViewById(R.id.tv_invite_record);
        mapView = findViewById(R.id.map_view);
        locationButton = findViewById(R.id.iv_location);

        mapView.removeViewAt(1);
        mapView.showZoomControls(false);
    }

    /**
     * Dials the mobile of the courier stored in the selected marker's bundle. It is reached from
     * the phone bar, which selectMarker shows once a courier marker is selected.
     */
    private void callSelectedCourier() {
        ThreadUtils.call(this, getSelectedCourier().getMobile());
    }

    /**
     * 获取当前选中的骑士
     */
    @Nullable
    private KngihtAndMerBean.DataBean.CouriersBean getSelectedCourier() {
        if (selectedMarker == null) {
            return null;
        }
        Bundle extraInfo = selectedMarker.getExtraInfo();
        if (extraInfo == null) {
            return null;
        }
        return extraInfo.getParcelable(KEY_COURIER);
    }

    /**
     * Removes every drawn route overlay and empties the list, so the previous courier's routes
     * vanish; it does nothing before any route has been drawn.
     */
    private void clearRouteOverlays() {
        if (routeOverlays == null) {
            return;
        }
        for (RouteOverlay overlay : routeOverlays) {
            overlay.removeFromMap();
        }
        routeOverlays.clear();
    }

    /**
     * Builds the merchant marker view: a yellow pin and box with white 14sp text.
     * addMerchantMarkers passes selected as false, so the spanned label is kept.
     */
    private View createMerchantMarkerView(CharSequence info, boolean selected) {
        View view = View.inflate(this, R.layout.marker_info, null);
        ImageView pin = view.findViewById(R.id.iv_pin);
        TextView infoTextView = view.findViewById(R.id.tv_marker_info);

        pin.setImageResource(R.drawable.marker_yellow_point);

        int textSize = 14;
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        infoTextView.setBackgroundResource(R.drawable.bg_box_yellow);
        infoTextView.setTextColor(ResourceUtils.getColor(R.color.qf_white));

        // 重新配置信息
        infoTextView.setText(selected ? "" + info : info);

        return view;
    }

    //快递员 标记物
    private View createCourierMarkerView(CharSequence info, boolean selected) {
        View view = View.inflate(this, R.layout.marker_info, null);
        ImageView pin = view.findViewById(R.id.iv_pin);
        TextView infoTextView = view.findViewById(R.id.tv_marker_info);

        pin.setImageResource(R.drawable.marker_green_point);

        // 选中与未选中
        int textSize = 14;
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // A selected marker gets the green box with white text, an unselected one the white box
        // with qf_8a text. Only the unselected label keeps the orange count span, because of the
        // setText below.
        infoTextView.setBackgroundResource(selected ? R.drawable.bg_box_green : R.drawable.bg_box_white);
        infoTextView.setTextColor(ResourceUtils.getColor(selected ? R.color.qf_white : R.color.qf_8a));

        // 重新配置信息
        infoTextView.setText(selected ? "" + info : info);

        return view;
    }

    /**
     * The map is taken before loadCouriers, since the response callback draws onto baiduMap.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        titleView.setText("骑士调配");
        inviteRecordView.setVisibility(View.GONE);
        locationButton.setOnClickListener(this);

        loadCouriers();
    }


    /**
     * 加载快递员列表及同城商铺
     */
    private void loadCouriers() {
        CourierApi.getSiteAssignInfo(new BaseResponseCallback<DataResponse<KngihtAndMerBean>>(this) {

            private ProgressDialog progressDialog;

            @Override
            protected void onShowRespErrorDialog(DataResponse<KngihtAndMerBean> model, Context mContext) {
                super.onShowRespErrorDialog(model, mContext);
            }

            @Override
            protected String getHttpTaskName() {
                return "获取可派单骑士列表 - getSiteCourierList";
            }

            @Override
            protected void onBeforeHandleResult() {
                // Closes the wait dialog opened in onHttpStart.
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onFailure() {
                // On failure the user sees the no-courier warning, and dismissing it ends the
                // activity.
                showNoCourierDialog();
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showWaitDialog(KnightDelopyActivity.this);
            }

            @Override
            protected void onSuccess(DataResponse<KngihtAndMerBean> model, String res) {
                if (model.getData() == null) {
                    return;
                }
                KngihtAndMerBean.DataBean dataBean = model.getData().getData();
                // If the courier list is empty, nothing is drawn and no dialog is shown; the "no
                // courier" dialog appears only on failure.
                if (dataBean.getCouriers().size() == 0) {
                    return;
                }
                couriers = dataBean.getCouriers();
                merchants = dataBean.getMerchants();
                // Couriers are drawn before merchants because addMerchantMarkers appends to
                // courierOverlays, which addCourierMarkers creates.
                addCourierMarkers();
                addMerchantMarkers();
            }
        });
    }

    /**
     * 选中快递员
     */
    private void selectMarker(Marker marker) {
        // Clicking the marker that is already selected changes nothing, so its icon is not
        // rebuilt.
        if (selectedMarker == marker) {
            return;
        }

        // 之前的去除选中状态
        updateMarkerIcon(selectedMarker, false);

        // 选中当前的标记
        selectedMarker = marker;
        // updateMarkerIcon skips a null marker, so selectMarker(null) only deselects the previous
        // marker and hides the phone bar.
        updateMarkerIcon(selectedMarker, true);

        // 根据是否选中，显示底部布局
        setPhoneLayoutVisible(marker != null);

        if (marker != null) {
            // Raises the selected marker above any markers that overlap it.
            marker.setToTop();
        }
    }

    /**
     * Rebuilds the courier icon from the label saved under KEY_INFO; a marker without a bundle is
     * left as it is.
     */
    private void updateMarkerIcon(Marker marker, boolean selected) {
        if (marker == null) {
            return;
        }
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo == null) {
            return;
        }
        marker.setIcon(BitmapDescriptorFactory.fromView(createCourierMarkerView(extraInfo.getCharSequence(KEY_INFO), selected)));
    }

    /**
     * Warns that no courier is available; dismissing the dialog finishes the activity.
     */
    private void showNoCourierDialog() {
        DialogUtils.setDismissListener(DialogUtils.showWarningDialog(this, "提示", "当前没有可调配的骑士！",
                "好的", false), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Fits the camera to the positions of all Marker overlays in courierOverlays, that is couriers
     * and merchants. It runs after each marker pass, so the call after the merchants sets the
     * final view.
     */
    private void zoomToFitMarkers() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if (courierOverlays != null && !courierOverlays.isEmpty()) {
            for (Overlay overlay : courierOverlays) {
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
        }

        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }


    public void setPhoneLayoutVisible(boolean visible) {
        phoneLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 移动到当前位置
     */
    public void moveToLocation() {
        // Animates to the position reported by CourierApi at zoom level 18.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(CourierApi.getLatitude(), CourierApi.getLongitude())).zoom(18).build());
        baiduMap.animateMapStatus(update);
    }

    private class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {
            // Returns false for a null, bundle-less or non-courier marker, leaving the click
            // unhandled. A courier click is selected, its routes are requested, and true marks it
            // as consumed.
            if (marker == null) {
                return false;
            }
            Bundle extraInfo = marker.getExtraInfo();
            if (extraInfo == null) {
                return false;
            }
            KngihtAndMerBean.DataBean.CouriersBean CourierInfo = extraInfo.getParcelable(KEY_COURIER);
            if (CourierInfo == null) {
                return false;
            }
            selectMarker(marker);
            loadCourierRoutes(CourierInfo);
            return true;
        }
    }

    /**
     * Fetches the courier's orders by uid and plans one route per order.
     */
    private void loadCourierRoutes(KngihtAndMerBean.DataBean.CouriersBean courierInfo) {
        CourierApi.getProcessOrders(courierInfo.getUid(),
                new BaseResponseCallback<DataResponse<CourierOrderRoute>>(this) {

                    @Override
                    protected String getHttpTaskName() {
                        return "订单经纬度";
                    }

                    @Override
                    protected void onHttpStart() {
                        // Old routes are removed as the request starts, so only the newly selected
                        // courier's routes remain once results arrive.
                        clearRouteOverlays();
                    }

                    @Override
                    protected void onSuccess(DataResponse<CourierOrderRoute> model, String res) {
                        CourierOrderRoute data = model.getData();
                        if (data == null) {
                            return;
                        }
                        List<CourierOrderRoute.OrderRoute> routes = data.getData();
                        if (routes == null || routes.isEmpty()) {
                            return;
                        }
                        // Each order gives a route from supplier to receiver, green when
                        // delivery_status is 3 and grey otherwise. All are passed as important, so
                        // they are tracked and cleared on the next selection.
                        for (CourierOrderRoute.OrderRoute route : routes) {
                            // 规划行驶轨迹
                            planRoute(new LatLng(route.getSupplier_lat(), route.getSupplier_lng()),
                                    new LatLng(route.getReceiver_lat(),
                                            route.getReceiver_lng()), ResourceUtils.getColor(route.getDelivery_status() == 3 ?
                                            R.color.qf_green : R.color.qf_grey_797895),
                                    true);
                        }
                    }
                });
    }

    /**
     * Draws the result of one planRoute search using the color and clearable flag given to
     * planRoute.
     */
    private class RoutePlanResultListener extends BikeRouteResultListener {

        private int lineColor;
        private boolean clearable;

        private RoutePlanResultListener(int lineColor, boolean clearable) {
            this.lineColor = lineColor;
            this.clearable = clearable;
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            if (bikingRouteResult == null) {
                return;
            }
            List<BikingRouteLine> routeLines = bikingRouteResult.getRouteLines();
            Logger.log("routeLines : " + routeLines);
            if (routeLines == null || routeLines.isEmpty()) {
                return;
            }

            // Only the first route line of the result is drawn.
            BikingRouteLine routeLine = routeLines.get(0);
            RouteOverlay overlay = new RouteOverlay(baiduMap, lineColor, clearable);
            overlay.setData(routeLine, 1);
            overlay.addToMap();
            // Only clearable overlays are tracked for removal; any others stay until
            // baiduMap.clear in onDestroy.
            if (clearable) {
                if (routeOverlays == null) {
                    routeOverlays = new ArrayList<>();
                }
                routeOverlays.add(overlay);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_location:
                moveToLocation();
                break;
            case R.id.rl_phone:
                callSelectedCourier();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews finds the views, initMap needs them and starts loading, and
        // bindListeners needs the baiduMap that initMap sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knight_delopy);
        bindViews();
        initMap();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the map view, clears the map's overlays and destroys every route search that
        // was started.
        if (mapView != null) {
            mapView.onDestroy();
        }
        baiduMap.clear();
        if (routeSearches != null) {
            for (RoutePlanSearch search : routeSearches) {
                if (search != null) {
                    search.destroy();
                }
            }
        }
    }
}
