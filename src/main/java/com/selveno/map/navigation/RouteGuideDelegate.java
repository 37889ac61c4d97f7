/*
 * Adapts the Baidu navigation SDK's route-guide manager to NavigationDelegate so a host activity
 * can show turn-by-turn guidance. createView fetches the manager, builds a guide config from the
 * stored params, registers navigation and view listeners, and returns the view the SDK creates.
 * Every later callback is passed straight to that manager. The host must call setParams first and
 * must forward other callbacks only between createView and onDestroy, because guideManager is
 * non-null only in that window. Of all the listener methods, only the end-of-guide callback has a
 * body: it finishes the host activity.
 */
package com.selveno.map.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNavLineItem;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

import java.util.List;

public class RouteGuideDelegate implements NavigationDelegate {

    /**
     * Assigned in createView and set back to null in onDestroy. Every forwarding method
     * dereferences it without a check, so a call outside that window throws NullPointerException.
     */
    IBNRouteGuideManager guideManager;
    Bundle params;

    /**
     * Both listeners go on the manager that the factory returns. The activity is captured so the
     * end-of-guide callback can close it.
     */
    private void setNaviListeners(Activity activity) {
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviListener(new IBNaviListener() {
            @Override
            public void onArriveDestination() {

            }

            @Override
            public void onArrivedWayPoint(int wayPointNum) {

            }

            @Override
            public void onDayNightChanged(DayNightMode mode) {
            }

            @Override
            public void onEnlargeMapUpdate(Action action, View view, String distances, int maneuverId, String roadName,
                                           Bitmap bitmap) {
            }

            @Override
            public void onFastExitWayInfoUpdate(Action action, String name, int distance, String baiduNid) {
            }

            @Override
            public void onGuideInfoUpdate(BNaviInfo naviInfo) {
            }

            @Override
            public void onHeavyTraffic() {

            }

            @Override
            public void onHighWayInfoUpdate(Action action, BNHighwayInfo highwayInfo) {
            }

            @Override
            public void onLaneInfoUpdate(Action action, List<BNavLineItem> items) {
            }

            @Override
            public void onLocationChange(BNaviLocation naviLocation) {
            }

            @Override
            public void onMainSideBridgeUpdate(int type) {

            }

            @Override
            public void onMapStateChange(MapStateMode mode) {
            }

            @Override
            public void onNotificationShow(String msg) {

            }

            @Override
            public void onOverSpeed(int overSpeedWarn, int overSpeed) {
            }

            @Override
            public void onPreferChanged(int prefer) {
            }

            @Override
            public void onRemainInfoUpdate(int dist, int time) {
            }

            @Override
            public void onRoadConditionInfoUpdate(double passRatio, List<BNRoadCondition> conditions) {
            }

            @Override
            public void onRoadNameUpdate(String roadName) {
            }

            @Override
            public void onSpeedUpdate(int speed, int rawSpeed) {
            }

            @Override
            public void onStartYawing(String yawingPrompt) {

            }

            @Override
            public void onViaListRemainInfoUpdate(Message msg) {
            }

            @Override
            public void onYawingArriveViaPoint(int orgIndex) {

            }

            @Override
            public void onYawingSuccess() {

            }

            @Override
            public void onNaviGuideEnd() {
                // Ending guidance finishes the same activity that createView received.
                activity.finish();

            }
        });
        // Every view callback has an empty body, so taps on the SDK's controls get no extra
        // handling from this class.
        BaiduNaviManagerFactory.getRouteGuideManager().setNaviViewListener(new IBNaviViewListener() {
            @Override
            public void onFullViewWindowClick(boolean hide) {

            }

            @Override
            public void onNaviBackClick() {
            }

            @Override
            public void onNaviTurnClick() {
            }

            @Override
            public void onRefreshBtnClick() {
            }

            @Override
            public void onMapClicked(double x, double y) {

            }

            @Override
            public void onNaviSettingClick() {

            }

            @Override
            public void onFullViewButtonClick(boolean currentStatus) {
            }

            @Override
            public void onZoomLevelChange(int level) {

            }

            @Override
            public void onMapMoved() {

            }

            @Override
            public void onBottomBarClick(Action action) {

            }

            @Override
            public void onMainInfoPanCLick() {

            }

            @Override
            public void onFloatViewClicked() {

            }
        });
    }

    @Override
    public void setParams(Bundle params) {
        this.params = params;
    }

    @Override
    public View createView(FragmentActivity activity) {
        // Stored here so each later lifecycle callback can forward to it.
        guideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        // The config captures params as they are at this moment, which is why setParams must
        // already have been called.
        BNGuideConfig config = new BNGuideConfig.Builder()
                .params(params)
                .build();
        setNaviListeners(activity);
        View v = guideManager.onCreate(activity, config);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        guideManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        guideManager.onBackPressed(false, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        guideManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // After the SDK manager is destroyed, the reference is dropped, so a call forwarded later
        // fails with NullPointerException instead of reaching a destroyed manager.
        guideManager.onDestroy(false);
        guideManager = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The SDK's result is handed back to the host, which per the usual onKeyDown rule treats
        // true as the key being consumed.
        return guideManager.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        guideManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        guideManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        guideManager.onResume();
    }

    @Override
    public void onStart() {
        guideManager.onStart();

    }

    @Override
    public void onStop() {
        guideManager.onStop();
    }
}
