/*
 * Runs a location self-test screen for a courier. It fetches the position the server last
 * recorded, shows it on a Baidu map and asks whether the user is near it. If not, it falls back to
 * a live fix and then to picking a point by hand. Control passes through a small state machine:
 * setState swaps TestState objects, and map touches, yes/no clicks and reverse-geocode results all
 * go to whichever state is current. The shared map, the geocoder and fields such as
 * lastRecordLatLng and locatedLatLng carry data between states. A confirmed position ends with a
 * success dialog; a hand-picked one is sent to the server as feedback.
 */
package net.belmelor.kfwknight.ui.locationtest;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.KnightLocationBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.utils.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationTestFragment extends BaseFragment {
    private MapView mapView;
    private TextView addressCenterText;
    private TextView addressText;
    private LinearLayout buttonContainer;
    private TextView yesText;
    private TextView noText;
    /**
     * Natural height of the button strip, measured once on the first layout. The expand animation
     * runs toward this value, so it stays 0 until that layout has happened.
     */
    private int originHeight;
    private BaiduMap baiduMap;
    /**
     * Current step of the test. It is null until the server query returns, and touches, clicks and
     * geocode callbacks check it before being routed.
     */
    private TestState state;
    private OnGetGeoCoderResultListener geoCodeListener;
    private GeoCoder geoCoder;
    private BaiduMap.OnMapTouchListener mapTouchListener;
    private Handler handler = AppGlobals.getHandler();
    /**
     * Coordinates the server last recorded. They are kept so that a live fix matching them exactly
     * can be recognised as adding nothing new.
     */
    private LatLng lastRecordLatLng;
    /**
     * Blocks a second submission while one is in flight. It is set in submitReport and cleared
     * when the response is handled.
     */
    private boolean submitting;
    /**
     * Live fix from the locating step, later sent as the system position beside the user's picked
     * point. It stays null if no valid fix was received.
     */
    private LatLng locatedLatLng;
    public static final String TITLE = "定位测试";

    @Override
    protected void initViews(View rootView) {
        mapView = rootView.findViewById(R.id.map_view);
        addressCenterText = rootView.findViewById(R.id.tv_addr_center);
        addressText = rootView.findViewById(R.id.tv_addr);
        buttonContainer = rootView.findViewById(R.id.ll_btn_container);
        yesText = rootView.findViewById(R.id.tv_yes);
        noText = rootView.findViewById(R.id.tv_no);

        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);
        // The real height is known only after layout, so it is read in a one-shot global layout
        // listener. The strip is then collapsed to 0 until a state expands it.
        ViewTreeObserver vto = buttonContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //noinspection deprecation
                buttonContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The listener was removed just above, so later layouts, including the one caused
                // by the zero height set here, cannot overwrite originHeight with 0.
                originHeight = buttonContainer.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();
                params.height = 0;
                buttonContainer.setLayoutParams(params);
            }
        });
    }

    /**
     * 动画展开按钮区域
     */
    private void animateButtonContainer() {
        int currentHeight = buttonContainer.getHeight();
        Logger.debug("btn container current height = %d, origin height = %d", currentHeight, originHeight);
        // Animates from the current height up to originHeight over 800 ms. If the strip is already
        // fully open it restarts from 0. With originHeight 120, a collapsed strip goes 0 to 120,
        // and an open one replays 0 to 120 instead of doing nothing.
        ValueAnimator animator = ValueAnimator.ofInt(currentHeight == originHeight ? 0 : currentHeight, originHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value straight into the layout height, which
                // makes the strip lay out again.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                buttonContainer.setLayoutParams(params);
            }
        });
        animator.setDuration(800);
        animator.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location_test;
    }

    /**
     * Lazily builds one listener that the geocoder shares. Results are handed to whatever state is
     * current when they arrive, so if the state changes between request and reply, the answer goes
     * to the new state.
     */
    public OnGetGeoCoderResultListener getGeoCodeListener() {
        if (geoCodeListener == null) {
            geoCodeListener = new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    // A null result is reported as an invalid address with no coordinates; states
                    // treat a null LatLng as failure.
                    if (reverseGeoCodeResult == null) {
                        if (state != null) {
                            state.onAddressResult("当前位置无效", null);
                        }
                        return;
                    }
                    List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                    // The first POI that has a location wins, labelled as address-name. For
                    // example, address A and name B give "A-B", and a null address gives just the
                    // name. The POI's own coordinates are passed on, so the map later centres on
                    // the POI rather than on the queried point.
                    if (poiList != null && poiList.size() > 0) {
                        for (int i = 0; i < poiList.size(); i++) {
                            PoiInfo poiInfo = poiList.get(i);
                            if (poiInfo != null && poiInfo.location != null) {
                                String address = (poiInfo.address == null) ? "" : poiInfo.address + "-";
                                address += poiInfo.name == null ? "" : poiInfo.name;
                                state.onAddressResult(address, poiInfo.location);
                                return;
                            }
                        }
                    }
                    // 不存在有效POI数据，则使用逆编码结果里面的地址
                    String address = reverseGeoCodeResult.getAddress();
                    // The overall address is used only when it is non-empty and comes with a
                    // location. Otherwise the invalid-address text is sent with null coordinates.
                    if (!TextUtils.isEmpty(address) && reverseGeoCodeResult.getLocation() != null) {
                        if (state != null) {
                            state.onAddressResult(address, reverseGeoCodeResult.getLocation());
                        }
                        return;
                    }
                    // 返回地址无效
                    if (state != null) {
                        state.onAddressResult("当前位置无效", null);
                    }
                }
            };
        }
        return geoCodeListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is set up before the query because the state entered on its reply moves the map
        // through baiduMap.
        setupMap();
        loadLastRecord();
    }

    /**
     * 配置地图
     */
    private void setupMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(true);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // Touches are forwarded to the current state, which decides whether the user may pan.
        baiduMap.setOnMapTouchListener(getMapTouchListener());
        // Only the zoom is set here; the centre follows whichever position a state later resolves.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14));
    }

    /**
     * 地图移动到目标点
     *
     * @param latLng 目标点
     */
    private void moveMapTo(LatLng latLng) {
        // Changes only the centre and keeps the current zoom.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    public BaiduMap.OnMapTouchListener getMapTouchListener() {
        if (mapTouchListener == null) {
            mapTouchListener = new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    // Touches are ignored until the first state exists. After that the current map
                    // centre, or null if there is no status, is passed on so a state can tell
                    // where the user has dragged.
                    if (state == null) return;
                    MapStatus mapStatus = baiduMap.getMapStatus();
                    LatLng mapCenter = mapStatus == null ? null : mapStatus.target;
                    state.onMapTouched(motionEvent, mapCenter);
                }
            };
        }
        return mapTouchListener;
    }

    @Override
    public void onClick(View v) {
        // Both buttons do nothing until a state exists, and each state gives them its own meaning.
        switch (v.getId()) {
            case R.id.tv_no:
                if (state != null) {
                    state.onNoClicked();
                }
                break;
            case R.id.tv_yes:
                if (state != null) {
                    state.onYesClicked();
                }
                break;
        }
    }

    /**
     * 展示测试成功
     */
    private void showTestSuccess() {
        final String content = "恭喜您，测试完成，定位服务正常！" + "点击确定退出测试页面。";
        // When a dialog is shown, the activity closes only after it is dismissed. If the helper
        // returns no dialog, only a toast appears and the page stays open.
        AlertDialog dialog = DialogUtils.showWarningDialog(getActivity(), "测试成功", content, "确定", false);
        if (dialog == null) {
            ToastUtils2.showToast("恭喜您，测试完成，定位服务正常！");
            return;
        }
        DialogUtils.setDismissListener(dialog, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 对话框消失后关闭页面
                getActivity().finish();
            }
        });
    }

    /**
     * 展示测试失败
     */
    private void showTestFailure() {
        addressText.setText("测试失败...");
        // Offers to leave or to retry. Retrying calls loadLastRecord again, which restarts the
        // whole flow from the server query.
        DialogUtils.showCustomDialog(getActivity(), "定位测试失败", "定位测试失败，请在网络状态良好情况下尝试此操作，是否重试？", false, "下次尝试",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 退出测试
                        getActivity().finish();
                    }
                }, "再试一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重新尝试
                        loadLastRecord();
                    }
                });
    }

    /**
     * 加载上次骑士上传的位置
     */
    private void loadLastRecord() {
        // Starts the test and is also used for retries; the server's reply decides the first
        // state.
        CourierApi.geoQuery(new BaseResponseCallback<DataResponse<KnightLocationBean>>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse<KnightLocationBean> model, String responseJson) {
                KnightLocationBean locationBean = model.getData();
                if (locationBean == null) {
                    showTestFailure();
                    return;
                }
                double lat = locationBean.getLatitude();
                double lng = locationBean.getLongitude();
                // The product is zero whenever either coordinate is zero, for example (0, 116.4)
                // gives 0. Such a record counts as empty, and the test goes straight to live
                // locating.
                if (lat * lng == 0) {
                    // 最后记录为空
                    startLocating();
                } else {
                    // 保存最后记录坐标，并逆编码经纬度
                    lastRecordLatLng = new LatLng(lat, lng);
                    // The state is set before the geocode request so that its reply, routed
                    // through state, reaches LastRecordState.
                    setState(new LastRecordState(locationBean));
                    reverseGeocode(lastRecordLatLng);
                }
            }

            @Override
            protected void onFailure() {
                // Network failures and non-OK replies both end in the retry dialog.
                showTestFailure();
            }

            @Override
            protected void onSuccessButNotOk(DataResponse<KnightLocationBean> model) {
                showTestFailure();
            }

            @Override
            protected void onHttpStart() {
                addressText.setText("正在获取最近记录的位置信息，请稍后...");
            }

            @Override
            protected String getHttpTaskName() {
                return "geoQuery - 获取骑士位置";
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the map and geocoder releases them. Calling onLeave lets a LocatingState
        // unregister its location listener, so no fix is handled after the page is gone.
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (state != null) {
            state.onLeave();
        }
    }

    /**
     * 响应地址信息
     *
     * @param address 地址
     * @param latLng  经纬度
     */
    private void showAddress(String address, LatLng latLng) {
        // The address is followed by the coordinates with six decimals, for example
        // (39.915000,116.404000).
        String text = String.format(address + "\n(%f,%f)", latLng.latitude, latLng.longitude);
        addressCenterText.setText(text);
    }

    /**
     * 逆编码经纬度
     *
     * @param latLng 经纬度
     */
    private void reverseGeocode(LatLng latLng) {
        // One GeoCoder is created lazily and reused; every request reports through the shared
        // listener, and the coder is destroyed in onDestroy.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(getGeoCodeListener());
        }
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * 开始定位
     */
    private void startLocating() {
        setState(new LocatingState());
    }

    /**
     * 设置状态
     *
     * @param curTestState 待设置状态
     */
    private void setState(TestState curTestState) {
        // The old state always leaves before the new one enters. This is how a LocatingState stops
        // listening for fixes when it is replaced.
        if (state != null) {
            state.onLeave();
        }
        state = curTestState;
        if (state != null) {
            state.onEnter();
        }
    }

    /**
     * 提交申报
     *
     * @param locLatLng  系统地址信息
     * @param userLatLng 用户地址信息
     */
    private void submitReport(LatLng locLatLng, LatLng userLatLng) {
        // Repeated taps while a request is pending are ignored.
        if (submitting) return;
        submitting = true;
        JSONObject jsonObject = new JSONObject();
        try {
            // The system point is optional: without a live fix the loc keys are left out, while
            // the user keys are always written, for example {"user_lat":39.9,"user_lng":116.4}.
            if (locLatLng != null) {
                jsonObject.put("loc_lat", locLatLng.latitude);
                jsonObject.put("loc_lng", locLatLng.longitude);
            }
            jsonObject.put("user_lat", userLatLng.latitude);
            jsonObject.put("user_lng", userLatLng.longitude);
        } catch (JSONException e) {
            // put with a double fails only on NaN or infinite values. The error is printed, and
            // whatever was already added is still sent.
            e.printStackTrace();
        }
        CourierApi.submitFeedback("location", jsonObject.toString(), new BaseResponseCallback<SimpleResultBean>(getActivity()) {
            private ProgressDialog progressDialog;

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                // A successful submission shows a thank-you message and closes the page.
                ToastUtils2.showMessage("提交成功，感谢您的反馈！");
                getActivity().finish();
            }

            @Override
            protected void onBeforeHandleResult() {
                // The wait dialog and the submitting flag are cleared in this hook, so another
                // submission becomes possible once a reply is being handled.
                DialogUtils.dismissSafely(progressDialog);
                submitting = false;
            }

            @Override
            protected void onHttpStart() {
                progressDialog = DialogUtils.showWaitDialog(getActivity());
            }

            @Override
            protected String getHttpTaskName() {
                return "申报推送异常";
            }
        });

    }

    /**
     * Contract for each test step; the fragment forwards every user or geocode event to the
     * current implementation.
     */
    private interface TestState {
        /**
         * 进入本状态
         */
        void onEnter();

        /**
         * 地图触摸事件
         *
         * @param motionEvent 触摸事件
         * @param latLng      地图中心点位置
         */
        void onMapTouched(MotionEvent motionEvent, LatLng latLng);

        /**
         * 处理点击“是”按钮事件
         */
        void onYesClicked();

        /**
         * 处理点击“否”按钮事件
         */
        void onNoClicked();

        /**
         * 离开本状态
         */
        void onLeave();

        /**
         * 响应地址信息
         *
         * @param address 地址信息
         * @param latLng  经纬度
         */
        void onAddressResult(String address, @Nullable LatLng latLng);
    }

    /**
     * 骑士最后上传位置状态
     */

    private class LastRecordState implements TestState {
        /**
         * Server record whose creation time is shown next to the resolved address.
         */
        private final KnightLocationBean locationBean;
        /**
         * Set only once a valid address arrives; until then both buttons just ask the user to
         * wait.
         */
        private LatLng resolvedLatLng;

        LastRecordState(KnightLocationBean data) {
            locationBean = data;
        }

        @Override
        public void onEnter() {
            // Resets the button labels and texts, since this can be the first state shown, and
            // expands the button strip.
            yesText.setText("是");
            yesText.setVisibility(View.VISIBLE);
            noText.setVisibility(View.VISIBLE);
            animateButtonContainer();
            addressText.setGravity(Gravity.CENTER);
            addressText.setText("正在获取地址...");
            addressCenterText.setText("正在获取地址...");
        }

        @Override
        public void onAddressResult(String address, LatLng latLng) {
            // An unusable last record moves the test on to a live fix instead of asking the user.
            if (latLng == null) {
                // 位置无效，进入实时定位
                startLocating();
                return;
            }
            resolvedLatLng = latLng;
            moveMapTo(latLng);
            showAddress(address, latLng);

            // 文字信息
            String firstPart = "最后记录时间：" + locationBean.getCreate_time();
            String secondPart = "\n最后记录地址：" + address;
            String prefix = firstPart + secondPart;
            String text = prefix + "\n您是否在这附近?";
            //部分文字变色
            SpannableString wordtoSpan = SpannableString.valueOf(text);
            // Index 7 is the length of the seven-character time label, so only the time value is
            // coloured. The second span likewise starts after the address label and ends before
            // the question.
            wordtoSpan.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange)), 7, firstPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange)), (firstPart + "\n最后记录地址：").length(), prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            addressText.setGravity(Gravity.LEFT);
            addressText.setText(wordtoSpan);
        }

        @Override
        public void onLeave() {

        }

        @Override
        public void onMapTouched(MotionEvent motionEvent, LatLng latLng) {
            // While this state is active, each touch snaps the map back to the resolved point, so
            // the user cannot pan away from it.
            if (resolvedLatLng == null) {
                return;
            }
            moveMapTo(resolvedLatLng);
        }

        @Override
        public void onYesClicked() {
            // Yes confirms the record and ends the test successfully; No moves on to live
            // locating.
            if (resolvedLatLng == null) {
                ToastUtils2.showMessage("正在获取详细地址，请稍后...");
                return;
            }
            // 显示测试成功
            showTestSuccess();
        }

        @Override
        public void onNoClicked() {
            if (resolvedLatLng == null) {
                ToastUtils2.showMessage("正在获取详细地址，请稍后...");
                return;
            }
            // 进入实时定位
            startLocating();
        }
    }

    /**
     * 移动地图选点状态
     */
    private class MovedMapState implements TestState {
        @Override
        public void onEnter() {
            // Only a submit button is shown here; the No button is hidden and onNoClicked does
            // nothing in this state.
            yesText.setVisibility(View.VISIBLE);
            noText.setVisibility(View.GONE);
            yesText.setText("提交");
            addressText.setGravity(Gravity.CENTER);
            addressText.setText("请移动地图到您当前实际所在位置后提交！");
            addressCenterText.setText("请移动地图到您当前实际所在位置");
        }

        @Override
        public void onAddressResult(String address, LatLng latLng) {
            // An invalid centre shows the error text but keeps any earlier picked point.
            if (latLng == null) {
                addressCenterText.setText(address);
                return;
            }
            // The picked point is the geocoded location, which may be a nearby POI rather than the
            // exact map centre.
            pickedLatLng = latLng;
            String text = String.format(address + "\n(%f,%f)", latLng.latitude, latLng.longitude);
            addressCenterText.setText(text);
        }

        private LatLng pickedLatLng;

        @Override
        public void onLeave() {

        }

        @Override
        public void onMapTouched(MotionEvent motionEvent, LatLng latLng) {
            // 地图中心位置无效
            if (latLng == null) return;
            // Only a finger lift schedules a check. The centre captured now is compared with the
            // centre one second later, so a map still drifting after a fling is not geocoded.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // 下一秒如果中心点位置没有变，则请求逆编码
                handler.postDelayed(new MapSettleCheck(latLng), 1000);
            }
        }

        @Override
        public void onYesClicked() {
            // Submitting needs a picked point. locatedLatLng may still be null, and it is then
            // left out of the report.
            if (pickedLatLng == null) {
                ToastUtils2.showToast("请移动地图到您当前实际所在位置");
                return;
            }
            submitReport(locatedLatLng, pickedLatLng);
        }

        @Override
        public void onNoClicked() {

        }
    }

    /**
     * 实时定位状态
     */
    private class LocatingState implements BDLocationListener, TestState {
        /**
         * Resolved fix. It is null until a valid location arrives, and meanwhile both buttons just
         * ask the user to wait.
         */
        private LatLng resolvedLatLng;

        @Override
        public void onEnter() {
            yesText.setText("是");
            yesText.setVisibility(View.VISIBLE);
            noText.setVisibility(View.VISIBLE);
            addressText.setGravity(Gravity.CENTER);
            addressText.setText("正在定位...");
            addressCenterText.setText("正在定位...");
            animateButtonContainer();
            // The listener is registered before a fix is requested, so the answer cannot be
            // missed; onLeave removes it again.
            LocationManager2.getInstance().addListener(this);
            LocationManager2.getInstance().requestLocationNow();
        }

        @Override
        public void onAddressResult(String address, LatLng latLng) {
            // Results without coordinates are ignored, and the state keeps waiting.
            if (latLng == null) return;

            // The fix is kept for the report even when it matches the last record. An exact match
            // on both coordinates adds nothing to test, so the user goes straight to picking a
            // point on the map.
            locatedLatLng = latLng;
            // 位置未变
            if (lastRecordLatLng != null &&
                    lastRecordLatLng.latitude == latLng.latitude &&
                    lastRecordLatLng.longitude == latLng.longitude) {
                setState(new MovedMapState());
                return;
            }
            resolvedLatLng = latLng;
            moveMapTo(latLng);
            showAddress(address, latLng);
            // 文字信息
            String firstPart = "当前定位地址：" + address;
            String prefix = firstPart;
            String text = prefix + "\n您是否在这附近?";
            //部分文字变色
            SpannableString wordtoSpan = SpannableString.valueOf(text);
            // 7 is again the label length, so only the address is coloured.
            wordtoSpan.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange)), 7, firstPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            addressText.setGravity(Gravity.LEFT);
            addressText.setText(wordtoSpan);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 非有效定位
            if (location == null || location.getLatitude() * location.getLongitude() == 0 || TextUtils.isEmpty(location.getAddrStr())) {
                // A missing fix, a zero coordinate or an empty address string counts as invalid,
                // and another fix is requested at once. This keeps retrying until a usable fix
                // arrives or the state is left.
                LocationManager2.getInstance().requestLocationNow();
                return;
            }
            // 停止监听定位
            LocationManager2.getInstance().removeListener(this);
            // The listener was removed just above, so only one valid fix is processed. Its own
            // address string is used directly, without reverse geocoding.
            onAddressResult(location.getAddrStr(), new LatLng(location.getLatitude(), location.getLongitude()));
        }

        @Override
        public void onLeave() {
            LocationManager2.getInstance().removeListener(this);
        }

        @Override
        public void onMapTouched(MotionEvent motionEvent, LatLng latLng) {
            // As in the last-record step, touches snap the map back once a fix exists.
            if (resolvedLatLng == null) {
                return;
            }
            moveMapTo(resolvedLatLng);
        }

        @Override
        public void onYesClicked() {
            if (resolvedLatLng == null) {
                ToastUtils2.showMessage("正在定位，请稍后...");
                return;
            }
            showTestSuccess();
        }

        @Override
        public void onNoClicked() {
            // No leads to picking a point by hand, but only once a fix exists.
            if (resolvedLatLng == null) {
                ToastUtils2.showMessage("正在定位，请稍后...");
                return;
            }
            // 进入移动地图状态
            setState(new MovedMapState());
        }
    }

    /**
     * 地图状态检查
     */
    private class MapSettleCheck implements Runnable {
        /**
         * Map centre captured when the finger was lifted.
         */
        private LatLng movedLatLng;

        public MapSettleCheck(LatLng movedLatLng) {

            this.movedLatLng = movedLatLng;
        }

        @Override
        public void run() {
            // Compares exact doubles. Any movement in the past second skips the geocode, and the
            // next finger lift schedules a new check.
            LatLng mapCenter = baiduMap.getMapStatus().target;
            if (mapCenter == null || movedLatLng == null) return;
            if (mapCenter.latitude == movedLatLng.latitude && mapCenter.longitude == movedLatLng.longitude) {
                reverseGeocode(mapCenter);
            }
        }
    }
}
