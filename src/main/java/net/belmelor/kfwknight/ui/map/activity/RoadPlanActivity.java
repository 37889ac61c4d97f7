/*
 * Shows a map with one route per order, drawn from the order's first location to its second, with
 * timing labels on the route ends. start passes the orders in as JSON. onCreate sets up the title
 * bar and colour palette, parses the orders with Gson, creates a RouteMapController inside the map
 * container and hands it the route configs. The labels are computed once, when the routes are
 * built, from the current clock and each order's status and times. The controller is released in
 * onDestroy.
 */
package net.belmelor.kfwknight.ui.map.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.model.LatLng;
import com.selveno.map.MapPointConfig;
import com.selveno.map.RouteMapController;
import com.selveno.map.RoutePlanConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class RoadPlanActivity extends AppCompatActivity {

    RouteMapController mapController;
    List<Order> orders;
    /**
     * Palette filled in initViews and read by buildRouteOverlays, so initViews must run before the
     * routes are built.
     */
    int[] routeColors;

    /**
     * Orders with fewer than two points in getL_dist are skipped and do not advance routeIndex, so
     * colours follow the routes actually drawn, not the order positions. Only points 0 and 1 are
     * used, and any further points are ignored. Returns null when there are no orders.
     */
    private List<RoutePlanConfig> buildRouteOverlays() {

        if (orders == null || orders.isEmpty()) return null;
        List<RoutePlanConfig> results = new ArrayList<>();
        int routeIndex = 0;
        for (Order order : orders) {
            if (order.getL_dist() == null || order.getL_dist().size() <= 1) {
                continue;
            }
            RoutePlanConfig config = new RoutePlanConfig();
            MapPointConfig startPoint = new MapPointConfig()
                    .setPosition(new LatLng(order.getL_dist().get(0).getLat(),
                            order.getL_dist().get(0).getLng()));
            startPoint.setPopText(buildStatusText(order, startPoint, true));
            config.setStartPoint(startPoint);

            MapPointConfig endPoint = new MapPointConfig()
                    .setPosition(new LatLng(order.getL_dist().get(1).getLat(),
                            order.getL_dist().get(1).getLng()));
            endPoint.setPopText(buildStatusText(order, endPoint, false));
            config.setEndPoint(endPoint);

            // The index is taken modulo length - 1, which needs at least two colours. With the six
            // colours from initViews, routes 0 to 4 get colours 0 to 4 and the sixth route wraps
            // back to colour 0.
            config.setLineColor(routeColors[routeIndex % (routeColors.length - 1)]);
            routeIndex++;
            results.add(config);
        }
        return results;
    }

    /**
     * Gives the label for one end of a route. Status 2 labels the start with the time left before
     * d_time or overdue past it. Status 15 labels the start with the time since fetch_time and
     * sets no colour. Status 3 labels the end against d_time in the same way as status 2. Any
     * other combination, or a time that parses to 0 or less, gives an empty string.
     */
    private String buildStatusText(Order order, MapPointConfig config, boolean isStartPoint) {
        long now = System.currentTimeMillis();
        String rs = "";
        if (order.getDelivery_status() == 2 && isStartPoint) {
            long targetTime = ThreadUtils.parseTimeMillis(order.getD_time());
            if (targetTime > 0) {
                // The difference is absolute, so one formatted value serves both wordings. With
                // d_time 20 minutes ahead or 20 minutes behind, the interval is 20 minutes either
                // way, and only the text and colour differ.
                long interval = Math.abs(now - targetTime);
                String timeText = ThreadUtils.formatElapsed(interval);
                boolean isResidue = targetTime >= now;
                // qf_49 is used while time remains and qf_red once the target time has passed.
                config.setPopTextColor(isResidue?
                        ResourceUtils.getColor(R.color.qf_49) :
                        ResourceUtils.getColor(R.color.qf_red));
                if (targetTime > now) {
                    rs = String.format("上门剩余%s", timeText);
                } else {
                    rs = String.format("上门超时%s", timeText);
                }
            }
        } else if (order.getDelivery_status() == 15 &&
                isStartPoint) {
            long fetchedTime = ThreadUtils.parseTimeMillis(order.getFetch_time());
            if (fetchedTime > 0) {
                long interval = Math.abs(now - fetchedTime);
                String timeText = ThreadUtils.formatElapsed(interval);
                rs = String.format("取货等待%s", timeText);
            }
        } else if (order.getDelivery_status() == 3 && !isStartPoint) {
            long deadline = ThreadUtils.parseTimeMillis(order.getD_time());
            if (deadline > 0) {
                // A time exactly equal to the deadline still counts as remaining.
                boolean isResidue = now <= deadline;
                long interval = Math.abs(now - deadline);
                String timeText = ThreadUtils.formatElapsed(interval);
                config.setPopTextColor(isResidue ?
                        ResourceUtils.getColor(R.color.qf_49) :
                        ResourceUtils.getColor(R.color.qf_red));
                if (isResidue) {
                    rs = String.format("剩余%s", timeText);
                } else {
                    rs = String.format("超时%s", timeText);
                }
            }
        }
        return rs;
    }

    private List<RoutePlanConfig> buildDemoRoutes() {

        List<RoutePlanConfig> results = new ArrayList<>();
        RoutePlanConfig config1 = new RoutePlanConfig();
        config1.setStartPoint(new MapPointConfig().setPosition(new LatLng(39.906246, 116.515440)).setPopText("百子湾家园A区"));
        config1.setEndPoint(new MapPointConfig().setPosition(new LatLng(39.910135, 116.515548)).setPopText("麦家小馆"));
        config1.setLineColor(Color.parseColor("#bc263859"));
        results.add(config1);

        RoutePlanConfig config2 = new RoutePlanConfig();
        config2.setStartPoint(new MapPointConfig().setPosition(new LatLng(39.906163, 116.519321)).setPopText("百子湾家园B区"));
        config2.setEndPoint(new MapPointConfig().setPosition(new LatLng(39.909941, 116.521369)).setPopText("通惠大厦"));
        config2.setLineColor(Color.parseColor("#bc1f640a"));
        results.add(config2);

        RoutePlanConfig config3 = new RoutePlanConfig();
        config3.setStartPoint(new MapPointConfig().setPosition(new LatLng(39.907602, 116.498552)).setPopText("百子湾路小区"));
        config3.setEndPoint(new MapPointConfig().setPosition(new LatLng(39.902898, 116.511559)).setPopText("沿海赛洛城"));
        config3.setLineColor(Color.parseColor("#bcff585d"));

        results.add(config3);
        return results;
    }

    private static final String KEY_ORDERS = "order_json";

    /**
     * Missing or unparsable JSON leaves orders null and closes the screen. finish does not stop
     * onCreate, which carries on and relies on the null check in buildRouteOverlays.
     */
    private void readOrderJson(Intent intent) {
        if (intent == null) return;
        String json = intent.getStringExtra(KEY_ORDERS);
        Gson gson = new Gson();
        try {
            orders = gson.fromJson(json, new TypeToken<List<Order>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orders == null) {
            finish();
        }
    }

    private void initViews() {
        routeColors = new int[]{
                getResources().getColor(R.color.route_plan_clolor1),
                getResources().getColor(R.color.route_plan_clolor2),
                getResources().getColor(R.color.route_plan_clolor3),
                getResources().getColor(R.color.route_plan_clolor4),
                getResources().getColor(R.color.route_plan_clolor5),
                getResources().getColor(R.color.route_plan_clolor6),
        };

        ((TextView) findViewById(R.id.tv_title)).setText("路径总览");
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackClick(v));
        findViewById(R.id.tv_invite_record).setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The location button hides the overlays.
     */
    private void onLocationClick(View v) {
        mapController.hideOverlays();
    }

    /**
     * The reset button removes the overlays from the controller.
     */
    private void onResetClick(View v) {
        mapController.clearOverlays();
    }

    private void refreshRoute() {
        if (mapController != null) mapController.clearOverlays();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_plan);

        initViews();
        readOrderJson(getIntent());

        // The map is placed in the map_layout container of the inflated layout, so setContentView
        // must come first.
        mapController = RouteMapController.create(this)
                .setContainer((ViewGroup) findViewById(R.id.map_layout));

        // Built after initViews so routeColors exists. The list is null when there are no orders.
        List<RoutePlanConfig> configs = buildRouteOverlays();
        mapController.showPoints(configs);

        findViewById(R.id.iv_location).setOnClickListener(v -> onLocationClick(v));
        findViewById(R.id.iv_reset).setOnClickListener(v -> onResetClick(v));

        findViewById(R.id.iv_back).postDelayed(() -> refreshRoute(), 600);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mapController != null) mapController.release();
    }

    /**
     * Launches the screen with the orders JSON under KEY_ORDERS. The JSON must describe a list of
     * Order objects.
     */
    public static void start(Context context, String json) {
        Intent intent = new Intent(context, RoadPlanActivity.class);
        intent.putExtra(KEY_ORDERS, json);
        context.startActivity(intent);
    }
}
