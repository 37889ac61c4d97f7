/*
 * Shows a delivery order's route on a map and hands the rider off to turn-by-turn navigation.
 * onCreate reads the order's points, step, distance and popup text from the launching intent. It
 * then binds the views and plans a route from the rider's last known location to the pickup or
 * delivery point. Tapping a travel mode replans with that mode and stores it in travelMode. The
 * start-navigation button and the navigation dialog's Baidu and Amap entries then read that stored
 * mode. Every route and navigation path needs currentPoi and at least one of startPoi or endPoi.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.selveno.map.RouteMapController;
import com.selveno.map.MapPointConfig;
import com.selveno.map.RoutePlanConfig;
import com.selveno.map.model.PoiInfo2;
import com.selveno.map.listener.RouteSearchListener;
import com.selveno.map.navigation.NavigationBuilder;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.SpanUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.tts.AndroidTts;

public class NewMapActivity extends AppCompatActivity {

    TextView tvAddressStart;
    TextView tvAddressEnd;
    TextView tvCar;
    TextView tvBike;
    TextView tvWalk;
    TextView tvAllDistance;
    TextView tvDuration;

    FrameLayout mapContainer;

    /**
     * Created in initMap and released in onDestroy. The listeners below look up route id 100 on it
     * to attach the popup text after each successful plan.
     */
    RouteMapController mapController;

    PoiInfo2 startPoi;//起点
    PoiInfo2 endPoi;//终点
    PoiInfo2 currentPoi;//司机位置

    /**
     * Shown unchanged in the total-distance line after every successful plan, instead of the
     * totalDisDesc the planner reports.
     */
    String distance;
    /**
     * Matched by containment of a single character: it picks the arrive label in getArriveText and
     * the end icon in getEndPointIcon. It is also used as the popup text on the rider's start
     * point.
     */
    String popDesc;
    /**
     * Stays -1 when the launcher omitted the extra. Steps 1 and 2 aim routes and navigation at
     * startPoi; any other value aims them at endPoi.
     */
    int orderStep;
    // 出行方式：0 驾车，1 骑行，2 步行
    int travelMode = 1;
    /**
     * Holds the travel-mode view last highlighted. It starts null, so the first tap on any mode
     * always restyles the views and replans.
     */
    View checkedView = null;


    /**
     * popDesc overrides the step. For example, orderStep 3 with popDesc containing 取 gives 到达取货地,
     * while orderStep 1 with a null popDesc also gives 到达取货地.
     */
    private String getArriveText() {
        String text = "收货地";
        if (orderStep == 1
                || orderStep == 2) {
            text = "取货地";
        }
        if (popDesc != null) {
            if (popDesc.contains("取")) {
                text = "取货地";
            } else if (popDesc.contains("收")) {
                text = "收货地";
            }
        }
        return String.format("到达%s", text);
    }

    /**
     * With a null intent every field keeps its Java default, so orderStep is 0 rather than -1 and
     * showAddress goes on to its POI checks.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        startPoi = (PoiInfo2) intent.getSerializableExtra("poi_start");
        endPoi = (PoiInfo2) intent.getSerializableExtra("poi_end");
        orderStep = intent.getIntExtra("order_step", -1);
        distance = intent.getStringExtra("distance");
        popDesc = intent.getStringExtra("popDesc");
    }

    private void initMap() {
        // mapContainer must already be bound, which is why onCreate calls initView before this
        // method.
        mapController = RouteMapController.create(this)
                .setPadding(
                        DensityUtils.dp2px(30),
                        DensityUtils.dp2px(210),
                        DensityUtils.dp2px(30),
                        DensityUtils.dp2px(150))
                .setContainer(mapContainer);

        // Without a last location currentPoi stays null, so no route or navigation starts from a
        // position that was never set.
        BDLocation lastLongLocation = LocationManager2.getInstance().getLastLocation();
        if (lastLongLocation != null) {
            currentPoi = new PoiInfo2();
            currentPoi.setLatitude(lastLongLocation.getLatitude());
            currentPoi.setLongitude(lastLongLocation.getLongitude());
            // A route is planned only if a last known location exists. Without one the map opens
            // with no route, and a travel mode or navigation tap plans none either.
            planRoute(1);
        }
    }

    private void initView() {

        mapContainer = findViewById(R.id.map_container);
        tvAddressStart = findViewById(R.id.tv_address_start);
        tvAddressEnd = findViewById(R.id.tv_address_end);
        tvCar = findViewById(R.id.tv_car);
        tvBike = findViewById(R.id.tv_bike);
        tvWalk = findViewById(R.id.tv_walk);
        tvAllDistance = findViewById(R.id.tv_all_distance);
        tvDuration = findViewById(R.id.tv_duration);

        // The three mode views all funnel into selectTravelMode, which both restyles them and
        // replans.
        tvCar.setOnClickListener(this::onCarClick);
        tvBike.setOnClickListener(this::onBikeClick);
        tvWalk.setOnClickListener(this::onWalkClick);
        findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_start_navigation).setOnClickListener(this::onStartNavigationClick);
        findViewById(R.id.btn_other_navigation).setOnClickListener(this::onOtherNavigationClick);
    }

    /**
     * Only tvAddressEnd is written here. Nothing is shown when orderStep is -1 or both POIs are
     * absent.
     */
    private void showAddress() {
        if (orderStep == -1) {
            return;
        }
        if (startPoi == null || endPoi == null) {
            if (startPoi == null && endPoi == null) {
                return;
            }
            // With a single POI its address is shown whatever the step.
            String text = startPoi == null ? endPoi.getAddress() : startPoi.getAddress();
            tvAddressEnd.setText(text);
            return;
        }
        // Steps 1 and 2 show the start address. Step 3 shows the end address, and any other step
        // leaves the view untouched.
        if (orderStep == 1 || orderStep == 2) {
            String text = startPoi.getAddress();
            tvAddressEnd.setText(text);
            return;
        }
        if (orderStep == 3) {
            String text = endPoi.getAddress();
            tvAddressEnd.setText(text);
        }
    }

    private void onCarClick(View view) {
        selectTravelMode(tvCar);
    }

    private void onBikeClick(View view) {
        selectTravelMode(tvBike);
    }

    private void onWalkClick(View view) {
        selectTravelMode(tvWalk);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Collects every installed package name and checks for an exact match. A null package list
     * gives false.
     */
    public static boolean isAppInstalled(Context context, String str) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String name = packageInfos.get(i).packageName;
                pName.add(name);
            }
        }
        return pName.contains(str);
    }

    private void onStartNavigationClick(View view) {
        startNavigation();
    }

    private void onOtherNavigationClick(View view) {
        showNavigationDialog();
    }

    /**
     * Both POIs draw the whole order route plus the rider's leg. A single POI draws only the
     * rider's leg to it. Without currentPoi nothing is planned.
     */
    private void planRoute(final int planType) {
        if (startPoi != null && endPoi != null && currentPoi != null) {
            planFullRoute(startPoi, endPoi, planType);
        } else if ((startPoi != null || endPoi != null) && currentPoi != null) {
            planSingleRoute(startPoi != null ? startPoi : endPoi, planType);
        }
    }

    private void planFullRoute(PoiInfo2 start, PoiInfo2 end, int type) {
        if (start == null || end == null || currentPoi == null) {
            return;
        }
        // Each replan, including a travel-mode switch, begins with resetView on the controller.
        mapController.resetView();
        //订单起点到终点的路线
        List<RoutePlanConfig> allRouteConfig = new ArrayList<>();
        // The order's own start-to-end route carries no route id, so the listener's lookup of id
        // 100 never reaches it.
        RoutePlanConfig memoryConfig = new RoutePlanConfig();
        memoryConfig.setPlanType(type)
                .setStartPoint(new MapPointConfig().setPosition(new LatLng(start.getLatitude(), start.getLongitude())))
                .setEndPoint(new MapPointConfig().setPosition(new LatLng(end.getLatitude(), end.getLongitude())));

        //司机当前位置到取货地或收货地的路线
        RoutePlanConfig currentConfig = new RoutePlanConfig();
        // Id 100 is the key the success callback uses to find this config again. Time and distance
        // calculation are switched on so the callback receives durationDesc and partDisDesc.
        currentConfig.setRouteId(100)
                .setType(1)
                .setPlanType(type)
                .setCalculateTime(true)
                .setCalculateDistance(true)
                .setStartPoint(new MapPointConfig().setPosition(new LatLng(currentPoi.getLatitude(), currentPoi.getLongitude()))
                        .setPoiIcon(BitmapDescriptorFactory.fromResource(R.drawable.loading01))
                        .setPopTextColor(ResourceUtils.getColor(R.color.qf_orange)).setDrawCurPoint(true));

        // Steps 1 and 2 send the rider's leg to the start POI; every other step sends it to the
        // end POI, matching showAddress and openBaiduNavigation.
        if (orderStep == 1 || orderStep == 2) {
            currentConfig.setEndPoint(new MapPointConfig().setPosition(new LatLng(start.getLatitude(), start.getLongitude()))
                    .setPopTextColor(ResourceUtils.getColor(R.color.qf_orange)).setDrawCurPoint(false));
        } else {
            currentConfig.setEndPoint(new MapPointConfig().setPosition(new LatLng(end.getLatitude(), end.getLongitude()))
                    .setPopTextColor(ResourceUtils.getColor(R.color.qf_orange)).setDrawCurPoint(false));
        }


        allRouteConfig.add(memoryConfig);
        allRouteConfig.add(currentConfig);
        // The listener is set before showPoints is called, and it replaces any listener left from
        // an earlier plan.
        mapController.setPlanListener(new RouteSearchListener() {
            @Override
            public void onPlanSuccess(String totalDisDesc, String partDisDesc, String durationDesc) {
                // The colour and bold settings follow the appended value, so only the distance, or
                // below only the duration, is highlighted.
                if (tvAllDistance != null) {
                    SpanUtils.with(NewMapActivity.this.tvAllDistance)
                            .append("订单全程")
                            .append(distance)
                            .setForegroundColor(getResources().getColor(R.color.qf_orange))
                            .setBold()
                            .create();
                }
                if (tvDuration != null) {
                    SpanUtils.with(NewMapActivity.this.tvDuration)
                            .append("预计")
                            .append(durationDesc)
                            .setForegroundColor(getResources().getColor(R.color.qf_orange))
                            .setBold()
                            .append(getArriveText())
                            .create();
                }
                // The popup text is attached to the stored route-100 config after planning.
                // refreshInfoWindows is then needed to redraw it.
                mapController.getRouteConfig(100).getStartPoint().setPopText(getPopText(partDisDesc));
                mapController.refreshInfoWindows();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPlanFailed() {
                // A failure only shows a toast. Tapping a travel mode again tries once more.
                ToastUtils2.showMessage("路线规划失败，多次尝试失败请使用其他方式");
            }

        });
        mapController.showPoints(allRouteConfig);
    }

    /**
     * Returns popDesc, or an empty string when it is null or empty.
     */
    private String getPopText(String partDisDesc) {
        return TextUtils.isEmpty(popDesc) ? "" : popDesc;
    }

    /**
     * Unlike planFullRoute, no setType or setDrawCurPoint is applied. The end marker comes from
     * getEndPointIcon, and the single config goes to showSelected instead of showPoints.
     */
    private void planSingleRoute(PoiInfo2 pointInfo, int type) {
        if (pointInfo == null || currentPoi == null) {
            return;
        }
        mapController.resetView();

        //司机当前位置到收/取点的路线
        RoutePlanConfig currentConfig = new RoutePlanConfig();
        currentConfig.setRouteId(100)
                .setPlanType(type)
                .setCalculateTime(true)
                .setCalculateDistance(true)
                .setStartPoint(new MapPointConfig().setPosition(new LatLng(currentPoi.getLatitude(), currentPoi.getLongitude()))
                        .setPopTextColor(ResourceUtils.getColor(R.color.qf_orange))
                        .setPoiIcon(BitmapDescriptorFactory.fromResource(R.drawable.loading01)))
                .setEndPoint(new MapPointConfig().setPosition(new LatLng(pointInfo.getLatitude(), pointInfo.getLongitude()))
                        .setPoiIcon(getEndPointIcon()));

        mapController.setPlanListener(new RouteSearchListener() {
            @Override
            public void onPlanSuccess(String totalDisDesc, String partDisDesc, String durationDesc) {

                if (tvAllDistance != null) {
                    SpanUtils.with(NewMapActivity.this.tvAllDistance)
                            .append("订单全程")
                            .append(distance)
                            .setForegroundColor(getResources().getColor(R.color.qf_orange))
                            .setBold()
                            .create();
                }
                if (tvDuration != null) {
                    SpanUtils.with(NewMapActivity.this.tvDuration)
                            .append("预计")
                            .append(durationDesc)
                            .setForegroundColor(getResources().getColor(R.color.qf_orange))
                            .setBold()
                            .append(getArriveText())
                            .create();
                }
                mapController.getRouteConfig(100).getStartPoint().setPopText(getPopText(partDisDesc));
                mapController.refreshInfoWindows();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPlanFailed() {
                ToastUtils2.showMessage("路线规划失败，多次尝试失败请使用其他方式");
            }

        });
        mapController.showSelected(currentConfig);
    }

    /**
     * A popDesc containing 取 marks the target with the start icon. Anything else, null included,
     * uses the end icon.
     */
    private BitmapDescriptor getEndPointIcon() {
        if (popDesc != null && popDesc.contains("取")) {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_map_start);
        } else {
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_map_end);
        }
    }

    /**
     * Views map to modes as car 0, walk 2, and bike or any other view 1. This matches the
     * travelMode field comment and the mode checks in the navigation launchers.
     */
    private void selectTravelMode(TextView tv) {
        // Re-tapping the highlighted mode returns early, so it neither restyles nor replans.
        if (tv == checkedView) {
            return;
        } else {
            checkedView = tv;
        }
        // All three views are reset to the plain 14sp style first, so only the tapped one ends up
        // green, bold and 16sp.
        tvCar.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qf_49, null));
        tvCar.setTypeface(Typeface.DEFAULT);
        tvCar.setTextSize(14);
        tvWalk.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qf_49, null));
        tvWalk.setTypeface(Typeface.DEFAULT);
        tvWalk.setTextSize(14);
        tvBike.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qf_49, null));
        tvBike.setTypeface(Typeface.DEFAULT);
        tvBike.setTextSize(14);

        tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.qf_green, null));
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextSize(16);

        if (tv == tvCar) { //小车
            travelMode = 0;
            planRoute(0);
        } else if (tv == tvWalk) {//步行
            travelMode = 2;
            planRoute(2);
        } else {
            travelMode = 1;
            planRoute(1);
        }
    }

    /**
     * Each button dismisses the bottom sheet before its action, so the sheet is closed when the
     * navigation app or web page opens.
     */
    private void showNavigationDialog() {
        View root = View.inflate(this, R.layout.dialog_map_navigation, null);
        TextView baidu = root.findViewById(R.id.tv_navigation_baidu);
        TextView gaoDe = root.findViewById(R.id.tv_navigation_gao_de);
        Dialog dialog = DialogUtils.createBottomSheet(this, root);
        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
                openBaiduNavigation();
            }
        });
        gaoDe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
                openAmapNavigation();
            }
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
            }
        });
    }

    /**
     * The extra keys here must match the ones parseIntent reads. A missing step arrives as -1.
     */
    public static void start(Activity activity, PoiInfo2 start, PoiInfo2 end,
                             int step, String distance, String popDesc) {
        Intent intent = new Intent(activity, NewMapActivity.class);
        intent.putExtra("poi_start", start);
        intent.putExtra("poi_end", end);
        intent.putExtra("order_step", step);
        intent.putExtra("distance", distance);
        intent.putExtra("popDesc", popDesc);
        activity.startActivity(intent);
    }

    /**
     * The install check comes first, so a missing Baidu Map shows its toast even when the POIs are
     * incomplete.
     */
    private void openBaiduNavigation() {
        if (!isAppInstalled(NewMapActivity.this, "com.baidu.BaiduMap")) {
            ToastUtils2.showMessage("检测到您的手机中未安装百度地图，请安装百度地图后再次尝试！");
            return;
        }
        // Both POIs are required here, even though route planning and startNavigation also work
        // with only one.
        if (startPoi == null || endPoi == null || currentPoi == null) {
            return;
        }
        //传入起终点经纬度
        NaviParaOption para = new NaviParaOption().startPoint(new LatLng(currentPoi.getLatitude(), currentPoi.getLongitude())).startName("起点");
        if (orderStep == 1
                || orderStep == 2) {
            para.endPoint(new LatLng(startPoi.getLatitude(), startPoi.getLongitude())).endName("终点");
        } else {
            para.endPoint(new LatLng(endPoi.getLatitude(), endPoi.getLongitude())).endName("终点");
        }

        // travelMode 0 opens driving, 2 opens walking, and anything else opens cycling navigation.
        // Any exception from the SDK call becomes a toast instead of a crash.
        try {
            if (travelMode == 0) {
                BaiduMapNavigation.openBaiduMapNavi(para, this);
            } else if (travelMode == 2) {
                BaiduMapNavigation.openBaiduMapWalkNavi(para, this);
            } else {
                BaiduMapNavigation.openBaiduMapBikeNavi(para, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showMessage("开启导航失败，请尝试安装对应的地图App并升级至最新版");
        }
    }

    /**
     * NaviParaOption only carries the two points here. No install check is made because openAmap
     * falls back to the web page.
     */
    private void openAmapNavigation() {
        if (startPoi == null || endPoi == null || currentPoi == null) {
            return;
        }
        NaviParaOption para = new NaviParaOption().startPoint(new LatLng(currentPoi.getLatitude(), currentPoi.getLongitude())).startName("起点");
        if (orderStep == 1
                || orderStep == 2) {
            para.endPoint(new LatLng(startPoi.getLatitude(), startPoi.getLongitude())).endName("终点");
        } else {
            para.endPoint(new LatLng(endPoi.getLatitude(), endPoi.getLongitude())).endName("终点");
        }
        openAmap(para.getStartPoint(), para.getEndPoint());
    }


    /**
     * 使用高德地图导航，未安装时打开高德网页版
     *
     * @param start 起始位置
     * @param end   终点位置
     */
    private void openAmap(LatLng start, LatLng end) {
        // The same start and end coordinates feed both the app URI and the web fallback.
        try {
            String uri = buildAmapUri(start, end);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setData(Uri.parse(uri));
            // Pinning the package makes startActivity throw ActivityNotFoundException when no
            // activity in that package handles the URI. The general catch below then turns that
            // into the browser fallback.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);

        } catch (NumberFormatException e) {
            ToastUtils2.showMessage("位置坐标无效");
            e.printStackTrace();
        } catch (Exception e) {
            // The web fallback applies the same coordinate offsets as buildAmapUri.
            String sLat = toAmapLat(start.latitude) + "";
            String sLng = toAmapLng(start.longitude) + "";
            String dLat = toAmapLat(end.latitude) + "";
            String dLng = toAmapLng(end.longitude) + "";

            String uri = "" +
                    "http://m.amap.com/?from=" +
                    sLat + "," + sLng +
                    "&" +
                    "to=" +
                    dLat + "," + dLng;
            startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)));
        }
    }

    // 百度坐标纬度按固定偏移近似换算为高德坐标
    private double toAmapLat(double lat) {
        // Example: a latitude of 39.915 becomes 39.909.
        double bd_lat = lat - 0.006;
        return bd_lat;
    }

    // 百度坐标经度按固定偏移近似换算为高德坐标
    private double toAmapLng(double lng) {
        // Example: a longitude of 116.404 becomes 116.3975.
        double bd_lng = lng - 0.0065;
        return bd_lng;
    }

    @NonNull
    private String buildAmapUri(LatLng start, LatLng end) {

        // Car 0 and walk 2 pass through unchanged. Every other travelMode, including the default
        // bike value 1, becomes 3.
        int amapTravelMode;
        if (travelMode == 0) {
            //当值为0时为汽车导航
            amapTravelMode = 0;

        } else if (travelMode == 2) {
            //当值为2时为步行导航
            amapTravelMode = 2;
        } else {
            amapTravelMode = 3;
        }

        // For example, travelMode 1 ends the URI with t=3. The coordinates are offset here, so
        // callers pass raw map coordinates.
        return "amapuri://route/plan/?sourceApplication=kfw"
                + "&slat=" + toAmapLat(start.latitude) //起点纬度
                + "&slon=" + toAmapLng(start.longitude) //起点经度
                + "&sname=起点"
                + "&dlat=" + toAmapLat(end.latitude) //终点纬度
                + "&dlon=" + toAmapLng(end.longitude) //终点经度
                + "&dname=目的地"
                + "&dev=0"
                + "&t=" + amapTravelMode;
    }

    /**
     * Nothing happens without a last known location.
     */
    private void startNavigation() {
        if (currentPoi == null) {
            return;
        }
        NavigationBuilder navigation = NavigationBuilder.create(this);
        // With a single POI, it becomes the destination whatever the step.
        if (startPoi == null || endPoi == null) {
            if (startPoi != null || endPoi != null) {
                PoiInfo2 end = startPoi == null ? endPoi : startPoi;
                navigation.setNavType(travelMode)
                        .setStart(new PoiInfo2().setName("当前位置").setLatitude(currentPoi.getLatitude()).setLongitude(currentPoi.getLongitude()))
                        .setEnd(new PoiInfo2().setName("取货地").setLatitude(end.getLatitude()).setLongitude(end.getLongitude()));
            }
        } else {
            navigation.setNavType(travelMode)
                    .setStart(new PoiInfo2().setName("当前位置").setLatitude(currentPoi.getLatitude()).setLongitude(currentPoi.getLongitude()));
            // With both POIs, steps 1 and 2 navigate to the start POI and other steps to the end
            // POI, matching planFullRoute.
            if (orderStep == 1
                    || orderStep == 2) {
                navigation.setEnd(new PoiInfo2().setName("取货地").setLatitude(startPoi.getLatitude()).setLongitude(startPoi.getLongitude()));
            } else {
                navigation.setEnd(new PoiInfo2().setName("收货地").setLatitude(endPoi.getLatitude()).setLongitude(endPoi.getLongitude()));
            }
        }
        navigation.plan();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent must run before initMap, because planning reads the POIs. initView must run
        // before both initMap and showAddress, because they use the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_new);
        parseIntent();
        initView();
        initMap();
        showAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also shuts down the shared AndroidTts instance.
        mapController.release();
        AndroidTts.getInstance().shutdown();
    }
}
