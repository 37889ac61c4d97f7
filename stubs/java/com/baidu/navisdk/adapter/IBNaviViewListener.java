// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.IBNaviViewListener: taps on the guidance screen.
package com.baidu.navisdk.adapter;

public interface IBNaviViewListener {
    enum Action { ContinueNavi, OpenSetting, Exit }

    default void onFullViewWindowClick(boolean hide) {}
    default void onNaviBackClick() {}
    default void onNaviTurnClick() {}
    default void onRefreshBtnClick() {}
    default void onMapClicked(double x, double y) {}
    default void onNaviSettingClick() {}
    default void onFullViewButtonClick(boolean currentStatus) {}
    default void onZoomLevelChange(int level) {}
    default void onMapMoved() {}
    default void onBottomBarClick(Action action) {}
    default void onMainInfoPanCLick() {}
    default void onFloatViewClicked() {}
}
