/*
 * Lets the user pick an address on a Baidu map, either from places near the map centre or from
 * saved history, and returns the choice as a PoiInfo result. Reverse geocodes feed the nearby list
 * and are started by four things: the caller's starting place, a location fix, the locate button
 * and a finished pan. Each set of places the geocoder returns is written into the list shared with
 * the nearby adapter. Picking an item in either list, or getting a place back from the search
 * screen, ends the activity through finishWithResult.
 */
package net.belmelor.kfwknight.ui.map.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.androidkun.xtablayout.XTabLayout;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.database.AddressHistoryDao;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.adapter.AddressAdapter;
import net.belmelor.kfwknight.ui.adapter.NearbyPoiAdapter;
import net.belmelor.kfwknight.ui.address.AddressHistory;

public class SelectAddressV20Activity extends BaseActivity {

    /**
     * Extra that carries the caller's starting place. start puts it in and readIntent reads it
     * once.
     */
    public static final String KEY_ADDRINFO_FROM = "key_addrinfo_from";
    /**
     * This one key is read from the search screen's result and also written into this activity's
     * own result.
     */
    public static final String KEY_ADDRINFO_RESULT = "key_addrinfo_result";

    /**
     * onActivityResult acts only on this code, and only when it comes with RESULT_OK.
     */
    private static final int REQUEST_CODE_SEARCH = 16;

    private XTabLayout tabLayout;

    private RelativeLayout backLayout;
    private RelativeLayout searchLayout;
    private MapView mapView;
    private BaiduMap baiduMap;

    private LinearLayout nearbyLayout;
    private ListView nearbyListView;
    NearbyPoiAdapter nearbyAdapter;
    /**
     * The nearby adapter shares this list by reference. It is changed in place and the adapter is
     * then notified, so it must not be swapped for a new list.
     */
    List<PoiInfo> nearbyList;

    private LinearLayout historyLayout;
    private ListView historyListView;
    AddressAdapter historyAdapter;
    /**
     * Filled from the database on the first visit to the history tab and kept afterwards.
     */
    List<AddressHistory> historyList;

    private ImageView requestLocationView;
    /**
     * Read once in initMap. Its only use is as a non-null check before a finished pan starts a
     * geocode.
     */
    private Point screenCenter;
    /**
     * Latest map centre, handed to the nearby adapter as the point its distances are measured
     * from.
     */
    private LatLng centerLatLng;
    /**
     * The user's position, seeded from the cached fix and replaced by each new fix.
     * requestLocation recentres the map on it.
     */
    private LatLng myLatLng;
    private GeoCoder geoCoder;
    LocationClient locationClient;
    private Overlay locationMarker;

    /**
     * 首次收到附近结果且fromPoi有效时，跳过与fromPoi重复的结果，其余追加到列表中。
     */
    private boolean firstNearbyPending = true;

    /**
     * Starting place from the caller, or null. It is used only when hasLocation accepts it.
     */
    PoiInfo fromPoi;
    PoiInfo resultPoi;


    /**
     * The activity itself is passed as the click listener, so taps on these three views reach
     * onClick.
     */
    protected void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_search);

        nearbyLayout = (LinearLayout) findViewById(R.id.ll_nearby);
        nearbyListView = (ListView) findViewById(R.id.lv_nearby);

        historyLayout = (LinearLayout) findViewById(R.id.ll_history);
        historyListView = (ListView) findViewById(R.id.lv_history);

        requestLocationView = (ImageView) findViewById(R.id.img_request_location);

        backLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        requestLocationView.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
            if (data != null) {
                PoiInfo resultPoi = data.getParcelableExtra(KEY_ADDRINFO_RESULT);
                if (resultPoi != null) {
                    this.finishWithResult(resultPoi);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        } else if (v.getId() == R.id.img_request_location) {
            requestLocation();
        } else if (v.getId() == R.id.rl_search) {
            Intent i = new Intent();
            // 设置目标组件
            i.setClass(this, AddressSearchActivity.class);
            // 从A界面跳转到B界面
            startActivityForResult(i, REQUEST_CODE_SEARCH);
        }
    }

    /**
     * The setup steps must run in this order. readIntent sets fromPoi before initLocation and
     * initNearbyList read it, initViews finds the list views used later, and initMap creates
     * baiduMap and geoCoder before initLocation uses them.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_v20);

        readIntent();
        initViews();
        initMap();
        initTabs();
        initLocation();
        initNearbyList();
        setupItemClicks();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromPoi = intent.getParcelableExtra(KEY_ADDRINFO_FROM);
        }

    }

    private void initMap() {
        mapView = (MapView) this.findViewById(R.id.map_view);
        mapView.showZoomControls(false);

        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
        baiduMap.setMapStatus(u);
        screenCenter = baiduMap.getMapStatus().targetScreen;
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
    }

    /**
     * The tab titles double as keys, because onTabSelected compares these exact strings to pick a
     * panel. A title changed here must be changed there too. The nearby tab starts out selected.
     */
    private void initTabs() {
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setxTabDisplayNum(2);
        tabLayout.addTab(createTab(tabLayout, "附近地址"), true);
        tabLayout.addTab(createTab(tabLayout, "历史地址"), false);

        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                SelectAddressV20Activity.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    private void initLocation() {
        // Seeds myLatLng from the last fix held by LocationManager2, so requestLocation can
        // recentre the map at once.
        BDLocation lastLocation = LocationManager2.getInstance().getLastLocation();
        double lat = lastLocation.getLatitude();
        double lng = lastLocation.getLongitude();
        myLatLng = new LatLng(lat, lng);

        baiduMap.setMyLocationEnabled(true);
        try {
            locationClient = new LocationClient(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //注册监听函数
        locationClient.registerLocationListener(locationListener);
        // This guard keeps the position marker from being added a second time.
        if (locationMarker == null) {
            MarkerOptions options = new MarkerOptions().position(myLatLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.kfw_icon_location));
            locationMarker = baiduMap.addOverlay(options);
        }

        // If the starting place is usable, the map moves there and its surroundings are geocoded.
        // Otherwise the map is centred on the user's own position.
        if (hasLocation(fromPoi)) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                    .newLatLng((fromPoi).location);
            baiduMap.animateMapStatus(mapStatusUpdate);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location((fromPoi).location));
        } else {
            requestLocation();
        }
    }

    /**
     * A usable starting place goes first in the list. applyPoiResults then appends the first
     * geocode results after it.
     */
    private void initNearbyList() {
        if (nearbyList == null) {
            nearbyList = new ArrayList<>();
        }
        if (hasLocation(fromPoi)) {
            nearbyList.add(fromPoi);
        }

        nearbyAdapter = new NearbyPoiAdapter(SelectAddressV20Activity.this, nearbyList);
        nearbyListView.setAdapter(nearbyAdapter);
    }

    private XTabLayout.Tab createTab(XTabLayout tabLayout, String title) {
        XTabLayout.Tab customTab = tabLayout.newTab();
        customTab.setText(title);
        return customTab;
    }

    private void onTabSelected(XTabLayout.Tab tab) {
        // Matches the titles set in initTabs. A tab with any other text changes nothing.
        if (TextUtils.equals("附近地址", tab.getText())) {
            showNearbyPanel();
        } else if (TextUtils.equals("历史地址", tab.getText())) {
            showHistoryPanel();
        }
    }

    /**
     * The history list is reloaded or redrawn each time this tab is shown.
     */
    private void showHistoryPanel() {
        historyLayout.setVisibility(View.VISIBLE);
        nearbyLayout.setVisibility(View.GONE);
        loadHistory();
    }

    private void showNearbyPanel() {
        nearbyLayout.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
    }

    private void setupItemClicks() {
        nearbyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiInfo item = nearbyAdapter.getItem(position);
                SelectAddressV20Activity.this.finishWithResult(item);
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history record is turned into a PoiInfo, so that both lists return the same
                // result type.
                AddressHistory item = historyAdapter.getItem(position);
                Logger.log("---------" + item.toString());
                PoiInfo poiInfo = new PoiInfo();
                poiInfo.setArea(item.getAddress());
                poiInfo.setAddress(item.getArea());
                poiInfo.setName(item.getTitle());
                poiInfo.setCity(item.getCity());
                poiInfo.setLocation(new LatLng(item.getLatitude(), item.getLongitude()));
                poiInfo.setPhoneNum(item.getMobile());
                SelectAddressV20Activity.this.finishWithResult(poiInfo);
            }
        });
    }

    /**
     * Starting from a fragment means the result goes back to that fragment's onActivityResult.
     * from may be null, in which case the map opens on the user's position.
     */
    public static void start(Fragment fragment, PoiInfo from, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), SelectAddressV20Activity.class);
        intent.putExtra(KEY_ADDRINFO_FROM, from);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * With a known position, the map animates there and that point is geocoded, which refreshes
     * the nearby list. With no position, the location client is started, or asked for a fresh fix
     * if it is already running, and locationListener handles the answer.
     */
    private void requestLocation() {
        if (myLatLng != null) {
            if (geoCoder != null) {
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(myLatLng));
            }
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(myLatLng);
            baiduMap.animateMapStatus(u);
        } else {
            if (locationClient.isStarted()) {
                locationClient.requestLocation();
            } else {
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                // bd09ll is the Baidu latitude/longitude system that the map itself uses.
                option.setCoorType("bd09ll");// 设置返回值的坐标类型。
                locationClient.setLocOption(option);
                locationClient.start();
            }
        }
    }


    private boolean hasLocation(PoiInfo poiInfo) {
        // Both coordinates must be strictly above zero. A place at latitude 0, or one with a
        // negative longitude, counts as having no location.
        return poiInfo != null && poiInfo.getLocation().latitude > 0 && poiInfo.getLocation().longitude > 0;
    }


    /**
     * A null or empty result leaves the current list as it is.
     */
    private void applyPoiResults(List<PoiInfo> results) {
        if (results == null || results.isEmpty()) {
            return;
        }

        // This branch runs only once, for the first batch that arrives while a starting place is
        // set. That batch is appended after the starting place, skipping any entry whose name and
        // address equal the starting place's name and area. For example, starting place A with
        // area X and results [A at X, B at Y] give the list [A, B]. Every later batch replaces the
        // whole list, starting place included.
        if (hasLocation(fromPoi) && firstNearbyPending) {
            firstNearbyPending = false;
            for (PoiInfo info : results) {
                if (info.name.equals(fromPoi.getName()) && info.address.equals(fromPoi.getArea())) {
                    continue;
                }
                nearbyList.add(info);
            }
        } else {
            nearbyList.clear();
            nearbyList.addAll(results);
        }

        // centerLatLng is refreshed just before this call, so the shown distances are measured
        // from the current map centre.
        if (nearbyAdapter != null) {
            nearbyAdapter.setCenter(centerLatLng);
            nearbyAdapter.setShowNearestIcon(true);
            nearbyAdapter.setShowDistance(true);
            nearbyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Every selection path ends here. The place goes under KEY_ADDRINFO_RESULT with RESULT_OK.
     */
    private void finishWithResult(PoiInfo poiInfo) {
        Intent intent = new Intent();
        intent.putExtra(SelectAddressV20Activity.KEY_ADDRINFO_RESULT, poiInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * getAll is called only on the first visit. Later visits just redraw the same list instance.
     */
    private void loadHistory() {
        if (historyList == null) {
            // 填充历史地址数据
            historyList = AddressHistoryDao.getInstance().getAll();
        }
        if (historyAdapter == null) {
            historyAdapter = new AddressAdapter(this, historyList);
            historyListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each fix sets the map's my-location data with its accuracy, recentres the map on it, stores
     * it in myLatLng and geocodes it to refresh the nearby list. Any exception is printed and that
     * fix is dropped.
     */
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }

            try {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);

                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.kfw_icon_location);
                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true,
                        bitmapDescriptor);
                baiduMap.setMyLocationConfigeration(configuration);

                LatLng latLng1 = new LatLng(location.getLatitude(),
                        location.getLongitude());
                myLatLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng1);
                baiduMap.setMapStatus(u);

                // Read straight after setMapStatus to refresh the point that distances are
                // measured from.
                centerLatLng = baiduMap.getMapStatus().target;
                if (geoCoder != null) {
                    ReverseGeoCodeOption opt = new ReverseGeoCodeOption()
                            .location(latLng1);
                    geoCoder.reverseGeoCode(opt);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Only the end of a change is handled, so the list refreshes once per pan or zoom rather than
     * while the map is dragged.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if (screenCenter != null && mapStatus != null) {
                // The new centre becomes both the origin for distances and the point to geocode.
                centerLatLng = mapStatus.target;
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(centerLatLng));
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
        }
    };

    /**
     * Only reverse geocodes are ever issued here, so forward results are ignored. A null result or
     * one with an error leaves the list unchanged.
     */
    OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult results) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult results) {

            if (results != null
                    && results.error == SearchResult.ERRORNO.NO_ERROR) {
                try {
                    // The map centre is read again so that distances use where the map is when the
                    // result arrives.
                    centerLatLng = baiduMap.getMapStatus().target;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<PoiInfo> poiInfos = results.getPoiList();
                SelectAddressV20Activity.this.applyPoiResults(poiInfos);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

}
