// Stand-in for the Baidu Navi SDK's com.baidu.navisdk.adapter.IBNaviListener: guidance events.
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNavLineItem;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

import java.util.List;

public interface IBNaviListener {
    enum Action { SHOW, UPDATE, HIDE }

    enum DayNightMode { DAY, NIGHT }

    enum MapStateMode { BROWSE, NAVING }

    default void onArriveDestination() {}
    default void onArrivedWayPoint(int wayPointNum) {}
    default void onDayNightChanged(DayNightMode mode) {}
    default void onEnlargeMapUpdate(Action action, View view, String distances, int maneuverId, String roadName, Bitmap bitmap) {}
    default void onFastExitWayInfoUpdate(Action action, String name, int distance, String baiduNid) {}
    default void onGuideInfoUpdate(BNaviInfo naviInfo) {}
    default void onHeavyTraffic() {}
    default void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo) {}
    default void onLaneInfoUpdate(Action action, List<BNavLineItem> items) {}
    default void onLocationChange(BNaviLocation naviLocation) {}
    default void onMainSideBridgeUpdate(int type) {}
    default void onMapStateChange(MapStateMode mode) {}
    default void onNotificationShow(String msg) {}
    default void onOverSpeed(int overSpeedWarn, int overSpeed) {}
    default void onPreferChanged(int prefer) {}
    default void onRemainInfoUpdate(int dist, int time) {}
    default void onRoadConditionInfoUpdate(double passRatio, List<BNRoadCondition> conditions) {}
    default void onRoadNameUpdate(String roadName) {}
    default void onSpeedUpdate(int speed, int rawSpeed) {}
    default void onStartYawing(String yawingPrompt) {}
    default void onViaListRemainInfoUpdate(Message msg) {}
    default void onYawingArriveViaPoint(int orgIndex) {}
    default void onYawingSuccess() {}
    default void onNaviGuideEnd() {}
}
