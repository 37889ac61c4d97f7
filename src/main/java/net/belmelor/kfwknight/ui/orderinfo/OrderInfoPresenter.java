/*
 * Presenter for the supplement-order-info screen. start fetches the order picture and begins
 * locating. Each location delivered is reverse-geocoded, and its first POI is shown through the
 * view, which also stores it back as chosenPoi. On SUBMIT, validateInput checks that no request is
 * in flight and that the POI has usable coordinates. submitOrder then sends the ship id, POI,
 * detail text and phone, and on success the view finishes with a result.
 */
package net.belmelor.kfwknight.ui.orderinfo;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.GetOrderDetailRes;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.location.AbstractLocationListener;
import net.belmelor.kfwknight.location.LocationManager2;

public class OrderInfoPresenter implements OrderInfoContract.Presenter {
    OrderInfoContract.View2 view;
    String orderId;
    int shipId;
    /**
     * True from the start of submitOrder until the callback's onBeforeHandleResult runs; while it
     * is set, validateInput refuses another submit.
     */
    boolean submitting;
    /**
     * Set by the view after a picker result or a reverse-geocoded location, and cleared by
     * resetAddress.
     */
    PoiInfo chosenPoi;
    Context context;

    public OrderInfoPresenter(String orderId, int shipId, OrderInfoContract.View2 view, Context context) {
        this.orderId = orderId;
        this.shipId = shipId;
        this.view = view;
        this.context = context;
        // Binding happens here, so creating the presenter is enough to wire it to the view.
        view.setPresenter(this);
    }

    private boolean validateInput() {
        if (submitting) {
            return false;
        }
        PoiInfo poi = chosenPoi;
        if (poi == null) {
            view.showToast("请选择地址");
            return false;
        }
        //异常地址
        LatLng latLng = poi.location;
        // The product is zero when either coordinate is exactly 0, so such a POI is rejected. For
        // example, latitude 0.0 with longitude 116.4 gives 0 and shows the toast.
        if (latLng == null || latLng.longitude * latLng.latitude == 0) {
            view.showToast("地址经纬度无效，请重新选择");
            return false;
        }

        return true;
    }

    private void loadOrderPic() {
        // Only the order picture is used from the detail response; it is shown when both the inner
        // data object and its order_pic are non-null.
        CourierApi.getOrderDetail(0, orderId, shipId, new BaseResponseCallback<GetOrderDetailRes>(context) {
            @Override
            protected String getHttpTaskName() {
                return "获取图片订单详情";
            }

            @Override
            protected void onSuccess(GetOrderDetailRes model, String responseJson) {

                OrderDetailBean.DataBean bean = model.getData().getData();
                if (bean == null) {
                    return;
                }
                if (bean.getOrder_pic() != null) {
                    view.showOrderPic(bean.getOrder_pic());
                }
            }
        });
    }

    //GeoCoder用于反地理编码
    private GeoCoder geoCoder;
    /**
     * Only reverse results are handled; forward geocode results are ignored.
     */
    OnGetGeoCoderResultListener geoListener =
            //根据经纬度拿到具体地址
            new OnGetGeoCoderResultListener() {

                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult geoCodeResult) {
                    //如果没有查到数据
                    if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                        return;
                    }
                    List<PoiInfo> poiInfoList;//此变量用来存储地址信息
                    try {
                        poiInfoList = geoCodeResult.getPoiList();
                        if (poiInfoList.size() > 0) {//如果数据不为空
                            // The first POI of the reverse-geocode result becomes the displayed
                            // and chosen address, replacing any earlier choice.
                            PoiInfo poiInfo = poiInfoList.get(0);//取第一个地址信息
                            view.showChosenAddress(poiInfo);//地址信息展示在控件上
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * The GeoCoder is created before locating starts, so it exists when the first location
     * arrives, and it is kept for onDestroy to release. Each location delivered triggers another
     * reverse geocode, so a later fix can overwrite an address picked by hand.
     */
    private void startLocation() {
        geoCoder = GeoCoder.newInstance();
        //反地理编码
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        LocationManager2.getInstance().startLocating(new AbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (null != location) {
                    //将当前定位地址放入到反地理编码中
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(), location.getLongitude())));
                }
            }
        });
    }

    /**
     * Drops the chosen POI, so submit is refused until a new address is set; this is reached only
     * through the CHOSEN_ADDR button.
     */
    private void resetAddress() {
        chosenPoi = null;
        view.setAddressHintVisible(false);
        view.setSubmitEnabled(true);
        view.resetAddressFields();
    }

    private void submitOrder() {
        submitting = true;
        String phone = view.getPhone();
        String detail = view.getDetailAddress();

        // The request uses the ship id, not the order id.
        CourierApi.supplementOrderAddress(shipId, chosenPoi, detail, phone, new BaseResponseCallback<SimpleResultBean>(context) {
            @Override
            protected String getHttpTaskName() {
                return "补全订单信息";
            }

            @Override
            protected void onHttpStart() {
                view.showLoading();
            }

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                view.showToast("操作成功");
                view.finishWithResult();
            }

            @Override
            protected void onBeforeHandleResult() {
                // Clearing the flag here reopens submit, and the loading dialog is hidden at the
                // same point.
                submitting = false;
                view.hideLoading();
            }
        });

    }

    @Override
    public void setChosenPoi(PoiInfo poiInfo) {
        chosenPoi = poiInfo;
    }

    /**
     * geoCoder is null when start never ran, so it is destroyed only if it was created.
     */
    @Override
    public void onDestroy() {
        if (geoCoder != null) {
            geoCoder.destroy();
        }

    }

    @Override
    public void start() {
        // Enables submit and hides the detail row before the two asynchronous loads start; their
        // results reach the view later through callbacks.
        view.setSubmitEnabled(true);
        view.setDetailVisible(false);
        loadOrderPic();
        startLocation();
    }

    @Override
    public void onButtonClick(OrderInfoButton button) {
        switch (button) {
            case CHOSEN_ADDR:
                //清空之前选的地址
                resetAddress();
                break;
            case SUBMIT:
                if (!validateInput()) {
                    return;
                }
                // onSubmitting runs before the request is sent; the fragment's version is empty.
                view.onSubmitting();
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    public PoiInfo getChosenPoi() {
        return chosenPoi;
    }
}
