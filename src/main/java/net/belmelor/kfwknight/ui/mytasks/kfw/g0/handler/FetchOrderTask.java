/*
 * Completes the door-to-door fetch of an order. It first makes sure a usable device location is
 * available, then submits that location with the order's ship id and reports the server result.
 * handle runs startFetch with flag 0. startFetch either reuses the cached location when it is
 * within 150 metres of the sender or requests a fresh fix, and both paths end in finishFetch. A
 * response code of 2303 opens a warning dialog whose callback reruns startFetch with flag 1. Each
 * stage is timed in one OrderEventTracker session keyed "k_order_action_fetch", and each server
 * outcome closes that session.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.FinishFetchBean;
import net.belmelor.kfwknight.location.AbstractLocationListener;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.FinishFetchListener;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.event.OrderEventTracker;

public class FetchOrderTask extends OrderHandler {

    private Context context;
    private FinishFetchListener listener;

    public FetchOrderTask(Context context, OrderInfo orderInfo, FinishFetchListener listener) {
        super(orderInfo);

        this.context = context;
        this.listener = listener;
    }

    /*
     ***************************************************
     * 上门取货
     ***************************************************
     */

    private void finishFetch(int sureToFetch, BDLocation location) {
        // Marks when the network request begins, inside the session that startFetch opened.
        OrderEventTracker.getInstance()
                .putParam("k_order_action_fetch", "k_fetch_net_start", DateUtils.getCurrentDateTime());

        // The coordinates come from whichever location startFetch settled on, so location must be
        // non-null here. sureToFetch passes through unchanged: it is 0 on the first attempt and 1
        // after the warning dialog's callback.
        CourierApi.finishOrderFetch(
                order.getShipIdCompat(),
                sureToFetch,
                location.getLatitude(),
                location.getLongitude(),
                new BaseResponseCallback<DataResponse<Data<FinishFetchBean>>>(context) {
                    @Override
                    protected void onSuccess(DataResponse<Data<FinishFetchBean>> model, String responseJson) {
                        // Closes the session, then passes the whole wrapped response, not just the
                        // inner bean, to the listener.
                        OrderEventTracker.getInstance()
                                .putParam("k_order_action_fetch", "k_fetch_net_succeed", DateUtils.getCurrentDateTime())
                                .endSession("k_order_action_fetch");

                        if (listener != null) {
                            listener.onFinishFetch(model);
                        }
                    }

                    @Override
                    protected void onSuccessButNotOk(DataResponse<Data<FinishFetchBean>> response) {
                        // The session is closed before the dialog may appear; a retry from the
                        // dialog goes through startFetch, which opens a new session.
                        OrderEventTracker.getInstance()
                                .putParam("k_order_action_fetch", "k_fetch_net_error", DateUtils.getCurrentDateTime())
                                .endSession("k_order_action_fetch");
                        // 2303 虚假位置
                        if ("2303".equals(response.getRespcd())) {
                            showFakeLocationWarning(context, response.getResperr());
                        }
                    }

                    @Override
                    protected void onFailure() {
                        // super.onFailure runs first, so the base callback's failure handling
                        // happens before the failure time is recorded. The listener is not
                        // notified on failure or on a not-ok response.
                        super.onFailure();
                        OrderEventTracker.getInstance()
                                .putParam("k_order_action_fetch", "k_fetch_net_failure", DateUtils.getCurrentDateTime())
                                .endSession("k_order_action_fetch");
                    }

                    // Loading is shown here and hidden in onBeforeHandleResult; startFetch has
                    // already shown it once before locating.
                    @Override
                    protected void onHttpStart() {
                        showLoading(context);
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        dismissLoading(context);
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "上门 - finishFetch";
                    }
                });
    }

    /**
     * Chooses which location to submit. With the sender point 120 m from the last cached fix, the
     * request is sent immediately with that fix. At 200 m, the distance is logged to the tracker
     * and a new locate request is made. When either point is missing, 0.0 is logged to the tracker
     * and a new locate request is made.
     */
    private void startFetch(final int sureToFetch) {
        OrderEventTracker.getInstance().startSession("k_order_action_fetch");
        showLoading(context);

        LatLng senderLatLng = order.getSenderLocation();
        BDLocation lastLocation = LocationManager2.getInstance().getLastLocation();
        double pointDistance;
        // The distance can only be measured when both the sender point and a cached fix exist;
        // DistanceUtil returns metres.
        if (lastLocation != null && senderLatLng != null) {
            pointDistance = DistanceUtil.getDistance(senderLatLng, new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
            LogUtils.log("FetchOrderHandler distance = " + pointDistance);
            // The comparison is strict, so a sender exactly 150 m away still triggers a fresh
            // locate.
            if (pointDistance < 150) {
                finishFetch(sureToFetch, lastLocation);
                return;
            }
        } else {
            // Here 0.0 means the distance could not be measured, not that the courier is at the
            // sender.
            pointDistance = 0.0;
        }

        OrderEventTracker.getInstance().putParam("k_order_action_fetch", "k_fetch_location_start", DateUtils.getCurrentDateTime());
        OrderEventTracker.getInstance().putParam("k_order_action_fetch", "k_fetch_location_dis", pointDistance);
        // 上门点为空 或 距离上门点太远，需要重新定位看当前位置是否在上门点范围内
        LocationManager2.getInstance().startLocating(new AbstractLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                OrderEventTracker.getInstance().putParam("k_order_action_fetch", "k_fetch_location_end", DateUtils.getCurrentDateTime());

                // A null fix from the locate callback falls back to the last known location; if
                // that is also null, nothing is submitted.
                if (location == null) {
                    location = LocationManager2.getInstance().getLastLocation();
                }
                if (location != null) {
                    finishFetch(sureToFetch, location);
                }

            }
        });
    }

    /**
     * Builds the dialog body as the server message followed by a fixed warning line about
     * uploading fake locations. The span starts at the length of the defaulted message, so only
     * the appended newline and warning are coloured. For a 5-character message, the span covers
     * index 5 to the end.
     */
    private void showFakeLocationWarning(Context context, CharSequence message) {
        SpannableString content = SpannableString.valueOf(
                StringUtils.defaultIfEmpty(message, "")
                        + "\n上传虚假位置，如经用户投诉或客服抽检会有严厉惩罚");
        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_bc)),
                StringUtils.defaultIfEmpty(message, "").length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The click listener passed here restarts the whole flow with sureToFetch 1, including the
        // distance check and possibly a new locate.
        DialogUtils.showDialogWithTexts(context,
                "",
                content,
                "", "",
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        startFetch(1);
                    }
                });
    }

    @Override
    public void handle() {
        // The first attempt always uses flag 0.
        startFetch(0);
    }

}
