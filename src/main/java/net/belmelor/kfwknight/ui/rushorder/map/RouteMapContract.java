/*
 * Defines the two-way contract between the route map screen and its presenter. The view side
 * offers map drawing, location display, navigation launching and a navigation picker dialog. The
 * presenter side receives travel-mode choices and teardown. RouteMapFragment implements the view:
 * it calls selectMode from its mode buttons, start once its activity is created, and destroy from
 * onDestroy.
 */
package net.belmelor.kfwknight.ui.rushorder.map;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;
import net.belmelor.kfwknight.ui.interf.PickerListener;

public interface RouteMapContract {
  interface View2 extends BaseView<Presenter> {

    /**
     * 将extraInfo添加到地图上
     */
    void addOverlay(OverlayOptions overlayOptions);

    /**
     * 移动地图
     */
    void animateMapStatus(MapStatusUpdate update);

    /**
     * 展示驾车路线
     */
    void showDrivingRoute(DrivingRouteLine routeLine);

    /**
     * 展示骑行路线
     */
    void showBikingRoute(BikingRouteLine routeLine);

    /**
     * 显示步行路线
     */
    void showWalkingRoute(WalkingRouteLine routeLine);

    /**
     * 展示公交路线
     */
    void showTransitRoute(TransitRouteLine routeLine);

    /**
     * 启动百度导航
     */
    void startNavi(NaviParaOption option) throws Exception;

    /**
     * RouteMapFragment turns on the location layer and plots this fix, using its radius as the
     * accuracy circle.
     */
    void showMyLocation(BDLocation location);

    /**
     * False hides the row of travel-mode buttons with GONE, so the row takes no layout space.
     */
    void setContainerVisible(boolean visibility);

    void setZoomControlsVisible(boolean visible);

    void startBikeNavi(NaviParaOption option) throws Exception;

    void startWalkNavi(NaviParaOption option) throws Exception;

    void showToast(CharSequence msg);

    /**
     * Start and end come as separate latitude and longitude values, for the Gaode app or its web
     * fallback.
     */
    void openGaodeNavi(double gaoDeLatStart,
        double gaoDeLngStart,
        double gaoDeLatEnd,
        double gaoDeLngEnd);

    /**
     * RouteMapFragment makes the same Baidu navigation call here as in startNavi.
     */
    void startDefaultNavi(NaviParaOption option) throws Exception;

    void finishNavigation();

    /**
     * The listener gets index 0 with the label for the Baidu choice and 1 for the Gaode choice.
     */
    void showNavigationDialog(PickerListener listener);

    /**
     * Removes every overlay from the map, including routes drawn by the show methods.
     */
    void clearMap();
  }

  interface Presenter extends BasePresenter {

    /**
     * 当选择交通方式时
     *
     * @param mode 交通方式
     */
    void selectMode(TravelMode mode);

    /**
     * 销毁地图
     */
    void destroy();
  }
}
