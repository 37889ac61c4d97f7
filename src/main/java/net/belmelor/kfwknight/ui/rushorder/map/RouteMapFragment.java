/*
 * Hosts the Baidu map that shows a rush-order route and acts as the view half of RouteMapContract.
 * onCreate reads the start and end points, courier id, courier address and route type from the
 * hosting activity's intent. It hands them, with itself, to a new RushOrderRoutePresenter. The
 * presenter must be set through setPresenter before onActivityCreated, because that method calls
 * start on it. Mode labels highlight themselves and forward a TravelMode to the presenter, which
 * calls back into the drawing, location and navigation methods here. The MapView's pause, resume
 * and destroy follow the fragment's own lifecycle.
 */
package net.belmelor.kfwknight.ui.rushorder.map;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.DensityUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.interf.PickerListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class RouteMapFragment extends BaseFragment implements RouteMapContract.View2 {
    /**
     * These intent extra keys are read in onCreate from the hosting activity's intent, so the code
     * that launches the screen must put its values under the same names.
     */
    public static final String START_KEY = "key_lat_lng_start";
    public static final String END_KEY = "key_lat_lng_end";
    public static final String COURIER_ID_KEY = "key_courier_id";
    public static final String COURIER_ADDR_KEY = "key_courier_addr";
    public static final String ROUTE_TYPE_KEY = "key_route_type";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    /**
     * The views are found in initViews and stay null until it runs, so the highlight, visibility
     * and map methods must not be called earlier.
     */
    private MapView mapView;
    private TextView driveText;
    private TextView bikingText;
    private TextView walkText;
    private TextView transportText;
    private LinearLayout buttonContainer;
    /**
     * Assigned only in setPresenter, and used on clicks, in onActivityCreated and in onDestroy
     * without a null check.
     */
    private RouteMapContract.Presenter presenter;

    /**
     * 控制选中 高亮显示
     */
    private void setModeHighlight(int type) {
        // The indexes match onClick: 0 drive, 1 biking, 2 walk, 3 transit. The chosen label turns
        // green (#4EB97B) and the other three turn black, for example type 2 greens only walkText.
        // Any other value leaves every color unchanged.
        switch (type) {
            case 0:// 驾车
                driveText.setTextColor(Color.parseColor("#4EB97B"));
                bikingText.setTextColor(Color.parseColor("#000000"));
                walkText.setTextColor(Color.parseColor("#000000"));
                transportText.setTextColor(Color.parseColor("#000000"));
                break;
            case 1:// 骑行
                driveText.setTextColor(Color.parseColor("#000000"));
                bikingText.setTextColor(Color.parseColor("#4EB97B"));
                walkText.setTextColor(Color.parseColor("#000000"));
                transportText.setTextColor(Color.parseColor("#000000"));
                break;
            case 2:// 步行
                driveText.setTextColor(Color.parseColor("#000000"));
                bikingText.setTextColor(Color.parseColor("#000000"));
                walkText.setTextColor(Color.parseColor("#4EB97B"));
                transportText.setTextColor(Color.parseColor("#000000"));
                break;
            case 3:// 公交
                driveText.setTextColor(Color.parseColor("#000000"));
                bikingText.setTextColor(Color.parseColor("#000000"));
                walkText.setTextColor(Color.parseColor("#000000"));
                transportText.setTextColor(Color.parseColor("#4EB97B"));
                break;
            default:
                break;
        }
    }


    /**
     * Copies the custom_config.json asset into map_style.txt in the app's files directory, then
     * registers that file path as the MapView custom style.
     */
    private void copyCustomMapStyle() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = getActivity().getAssets().open("custom_config.json");
            // The buffer is sized from available() and filled by one read, and those bytes become
            // the file's contents.
            int length = inputStream.available();
            byte[] b = new byte[length];
            inputStream.read(b);
            String filePath = getActivity().getFilesDir().getAbsolutePath();
            File file = new File(filePath + "/map_style.txt");
            // Any earlier copy is deleted before a new empty file is created, so the file holds
            // only this asset's bytes.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
            // The style path is registered only after the bytes have been written, so an earlier
            // IOException leaves it unset.
            MapView.setCustomMapStylePath(filePath + "/map_style.txt");

        } catch (IOException ex) {
            // A failure is only printed and not rethrown, so the fragment carries on without the
            // custom style.
            ex.printStackTrace();
        } finally {
            // Both streams are closed whether the copy succeeded or not, and each is skipped if it
            // was never opened.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setContainerVisible(boolean visibility) {
        buttonContainer.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initViews(View view) {
        mapView = view.findViewById(R.id.map);

        buttonContainer = view.findViewById(R.id.ll_btn_container);
        transportText = view.findViewById(R.id.transport);
        // Each mode label and the navigation button use this fragment as their click listener, so
        // every tap arrives in onClick.
        transportText.setOnClickListener(this);

        // The transit label is made visible only when the Transport preference key exists.
        // Otherwise it keeps the visibility the layout gives it.
        if (PrefsHelper.containsKey("Transport")) {
            transportText.setVisibility(View.VISIBLE);
        }

        driveText = view.findViewById(R.id.drive);
        driveText.setOnClickListener(this);
        bikingText = view.findViewById(R.id.biking);
        bikingText.setOnClickListener(this);
        walkText = view.findViewById(R.id.walk);
        walkText.setOnClickListener(this);

        view.findViewById(R.id.tv_navigation).setOnClickListener(this);

        // Custom map styling is switched on only after the map reports that it has finished
        // loading.
        mapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MapView.setMapCustomEnable(true);
            }
        });

        // The scale control is placed on the first global layout pass, when the map's size is
        // known. The listener removes itself first, so this runs once.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 布局完成后设置比例尺位置
                RouteMapFragment.this.mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The same pixel value is used for x and y, so the scale control sits 5 dp in on
                // both axes.
                float offsetInDpi = 5.0F;
                int offsetInPixels = DensityUtils.dp2px(getActivity(), offsetInDpi);
                Point offset = new Point(offsetInPixels, offsetInPixels);
                RouteMapFragment.this.mapView.setScaleControlPosition(offset);
            }
        });
    }

    @Override
    public void addOverlay(OverlayOptions extraInfo) {
        // 方法执行后地图上会添加对应的图层
        mapView.getMap().addOverlay(extraInfo);
    }

    @Override
    public void animateMapStatus(MapStatusUpdate update) {
        mapView.getMap().animateMapStatus(update);
    }

    @Override
    public void showDrivingRoute(DrivingRouteLine routeLine) {
        // Each route display builds a new overlay for the line, makes it the marker click
        // listener, adds it and zooms to fit it. Earlier overlays are not removed here, so
        // clearMap must be called to remove them.
        BaiduMap baiduMap = mapView.getMap();
        DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);
        // This replaces any marker click listener that an earlier route display set.
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(routeLine, 0);
        overlay.addToMap();
        // Zooming after addToMap fits the camera to the overlay that was just drawn.
        overlay.zoomToSpan(null);
    }

    @Override
    public void showBikingRoute(BikingRouteLine routeLine) {
        // Biking follows the same steps as driving, with the biking overlay type.
        BaiduMap baiduMap = mapView.getMap();
        BikingRouteOverlay overlay = new BikingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(routeLine, 1, null);
        overlay.addToMap();
        overlay.zoomToSpan(null);
    }

    @Override
    public void showWalkingRoute(WalkingRouteLine routeLine) {
        BaiduMap baiduMap = mapView.getMap();
        WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(routeLine);
        overlay.addToMap();
        overlay.zoomToSpan(null);
    }

    @Override
    public void showTransitRoute(TransitRouteLine routeLine) {
        // Transit follows the same sequence, with its own overlay type.
        BaiduMap baiduMap = mapView.getMap();
        TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(routeLine);
        overlay.addToMap();
        overlay.zoomToSpan(null);
    }

    @Override
    public void startNavi(NaviParaOption option) throws Exception {
        // Any exception from opening Baidu navigation reaches the caller, as the signature
        // declares.
        BaiduMapNavigation.openBaiduMapNavi(option, getActivity());
    }

    @Override
    public void showMyLocation(BDLocation location) {
        BaiduMap baiduMap = mapView.getMap();
        // The location layer must be on before the data set below is drawn.
        baiduMap.setMyLocationEnabled(true);
        // NORMAL mode with direction on and a null marker, so the default location icon is used
        // and the camera is not moved to follow the fix.
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);

        MyLocationData data = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .latitude(location.getLatitude())// 维度位置，中心点时定位的维度
                .longitude(location.getLongitude())// 经度位置，同上
                .build();
        // The configuration is applied before the location data.
        baiduMap.setMyLocationConfiguration(configuration);
        baiduMap.setMyLocationData(data);
    }

    @Override
    public void startBikeNavi(NaviParaOption option) throws Exception {
        // Bike and walk navigation use their own Baidu entry points, and both let exceptions reach
        // the caller.
        BaiduMapNavigation.openBaiduMapBikeNavi(option, getActivity());
    }

    @Override
    public void startWalkNavi(NaviParaOption option) throws Exception {
        BaiduMapNavigation.openBaiduMapWalkNavi(option, getActivity());
    }

    @Override
    public void showToast(CharSequence msg) {
        ToastUtils2.showMessage(msg);
    }

    @Override
    public void openGaodeNavi(double gaoDeLatStart,
                              double gaoDeLngStart,
                              double gaoDeLatEnd,
                              double gaoDeLngEnd) {
        // Tries the Gaode app's route scheme first. If starting it throws, for example with
        // ActivityNotFoundException when the app is absent, the catch opens the web page instead.
        try {
            Intent intent = new Intent();
            // 将功能Scheme以URI的方式传入data ，路线规划
            Uri uri = Uri.parse("androidamap://route?sourceApplication=demoapp" +
                    "&slat=" + gaoDeLatStart +
                    "&slon=" + gaoDeLngStart +
                    "&sname=起点" +
                    "&dname=终点" +
                    "&dlat=" + gaoDeLatEnd +
                    "&dlon=" + gaoDeLngEnd +
                    "&dev=0&m=2&t=2");
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(uri);
            // Restricting the intent to the Gaode package makes the launch fail rather than offer
            // another app when Gaode is missing.
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (Exception e) {
            // The fallback writes both points as lat,lng pairs, for example
            // from=30.5,114.3&to=30.6,114.4. No package is set, so any handler of the URL may open
            // it, and a failure here is not caught.
            String webUrl = "http://m.amap.com/?from=" + gaoDeLatStart + "," + gaoDeLngStart +
                    "&to=" + gaoDeLatEnd + "," + gaoDeLngEnd;

            Uri uri = Uri.parse(webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void startDefaultNavi(NaviParaOption option) throws Exception {
        // Makes the same Baidu navigation call as startNavi.
        BaiduMapNavigation.openBaiduMapNavi(option, getActivity());
    }

    @Override
    public void setPresenter(RouteMapContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setZoomControlsVisible(boolean visible) {
        // 是否在界面上显示放大至和缩小按钮
        mapView.showZoomControls(visible);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start runs only after the views exist, and presenter must be set by this point because
        // nothing guards against null.
        presenter.start();
    }

    @Override
    public void onClick(View view) {
        // Each mode label first highlights itself with the index setModeHighlight expects, then
        // informs the presenter. The navigation button only forwards NAVIGATION and leaves the
        // highlight unchanged.
        switch (view.getId()) {
            case R.id.drive:
                setModeHighlight(0);
                presenter.selectMode(TravelMode.DRIVING);
                break;
            case R.id.walk:
                setModeHighlight(2);
                presenter.selectMode(TravelMode.WAKING);
                break;
            case R.id.biking:
                setModeHighlight(1);
                presenter.selectMode(TravelMode.BIKING);
                break;
            case R.id.transport:
                setModeHighlight(3);
                presenter.selectMode(TravelMode.TRANSPORT);
                break;
            case R.id.tv_navigation:
                presenter.selectMode(TravelMode.NAVIGATION);
                break;
            default:
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values come from the hosting activity's intent rather than fragment arguments, so the
        // activity must be started with these extras.
        Intent intent = getActivity().getIntent();
        LatLng start = intent.getParcelableExtra(START_KEY);
        LatLng end = intent.getParcelableExtra(END_KEY);
        // A missing courier id reads as -1 and a missing route type as 0. Missing start or end
        // points come back null and are passed on unchanged.
        int courierId = intent.getIntExtra(COURIER_ID_KEY, -1);
        int routeType = intent.getIntExtra(ROUTE_TYPE_KEY, 0);
        CharSequence courierAddr = intent.getCharSequenceExtra(COURIER_ADDR_KEY);
        Logger.log("try start map : start = " + start + " end = " + end + " courier_id = " + courierId);
        // The presenter is created but not stored here. This fragment only holds it once
        // setPresenter is called.
        new RushOrderRoutePresenter(getActivity(),
                routeType, start, end, courierId, courierAddr, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 地图管理
        mapView.onDestroy();
        // The map view is torn down before the presenter's own destroy runs.
        presenter.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView is paused and resumed together with the fragment, so map rendering stops and
        // restarts along with the screen.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void finishNavigation() {
        // Ends the Baidu navigation session tied to the hosting activity.
        BaiduMapNavigation.finish(getActivity());
    }

    @Override
    public void showNavigationDialog(final PickerListener listener) {
        // Builds a bottom sheet from dialog_map_navigation. Each option closes the sheet before
        // calling the listener with index 0 for Baidu or 1 for Gaode, plus the option's label
        // text. Cancel only closes it.
        View view = View.inflate(getActivity(), R.layout.dialog_map_navigation, null);
        final TextView baiduText = view.findViewById(R.id.tv_navigation_baidu);
        final TextView gaodeText = view.findViewById(R.id.tv_navigation_gao_de);
        final Dialog dialog = DialogUtils.createBottomSheet(getActivity(), view);
        baiduText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
                // A null listener is allowed, and then a choice only closes the sheet.
                if (listener != null) {
                    listener.onItemPicked(0, baiduText.getText().toString());
                }
            }
        });
        gaodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
                if (listener != null) {
                    listener.onItemPicked(1, gaodeText.getText().toString());
                }
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
            }
        });
    }

    @Override
    public void clearMap() {
        mapView.getMap().clear();
    }
}
