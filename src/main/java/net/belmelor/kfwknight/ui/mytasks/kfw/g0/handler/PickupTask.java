/*
 * Completes the pickup of an order by sending its ship id, the locally stored fetch code and a
 * confirmation flag to the server. handle calls startPickup with flag 0, which opens the
 * "k_order_action_pickup" tracking session and then makes the request in finishPickup. A response
 * code of 2303 shows a warning dialog whose callback reruns startPickup with flag 1. Success hands
 * the response bean to the CompleteFetchListener. The session is closed on success, on a not-ok
 * response and on failure alike.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.CompleteFetchBean;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CompleteFetchListener;
import net.belmelor.kfwknight.utils.DateUtils;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.event.OrderEventTracker;

public class PickupTask extends OrderHandler {

    private final Context context;
    private final CompleteFetchListener listener;
    /**
     * The tracker singleton is captured once per task and shared by all the callbacks below.
     */
    private final OrderEventTracker tracker = OrderEventTracker.getInstance();

    public PickupTask(Context context, OrderInfo orderInfo, CompleteFetchListener listener) {
        super(orderInfo);
        this.context = context;
        this.listener = listener;
    }

    /*
     ***************************************************
     * 上门取货
     ***************************************************
     */

    private void finishPickup(int sureToFetch) {
        // The fetch code is looked up by order id, while the request below is sent with the ship
        // id.
        String shipId = order.getOrderIdCompat();
        String fetchCode = new OrderDao().getFetchCode(shipId);

        CourierApi.finishPickup(order.getShipIdCompat(),
                fetchCode, sureToFetch,
                new BaseResponseCallback<CompleteFetchBean>(context) {
                    @Override
                    protected void onSuccess(CompleteFetchBean model, String responseJson) {
                        // Closes the session before calling the listener; a null listener just
                        // discards the bean.
                        tracker.putParam("k_order_action_pickup", "k_fetch_net_succeed", DateUtils.getCurrentDateTime())
                                .endSession("k_order_action_pickup");
                        if (listener != null) {
                            listener.onFetchComplete(model);
                        }
                    }

                    @Override
                    protected void onSuccessButNotOk(CompleteFetchBean response) {
                        // Closing the session here means a retry from the dialog begins with a new
                        // session in startPickup.
                        tracker.putParam("k_order_action_pickup", "k_fetch_net_error", DateUtils.getCurrentDateTime())
                                .endSession("k_order_action_pickup");
                        // 2303 虚假位置
                        if ("2303".equals(response.getRespcd())) {
                            showFakeLocationWarning(context, response.getResperr());
                        }
                    }

                    @Override
                    protected void onFailure() {
                        // super.onFailure runs before the failure time is recorded and the session
                        // ends. Neither this branch nor the not-ok branch notifies the listener.
                        super.onFailure();
                        tracker.putParam("k_order_action_pickup", "k_fetch_net_failure", DateUtils.getCurrentDateTime())
                                .endSession("k_order_action_pickup");
                    }

                    // Loading is shown both by startPickup and here when the request starts;
                    // onBeforeHandleResult hides it.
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
                        return "取货 - finishPickup";
                    }
                });
    }

    /**
     * Unlike the fetch flow, there is no location step. The session start and request-start time
     * are recorded, then the request is sent at once.
     */
    private void startPickup(final int sureToFetch) {
        showLoading(context);
        tracker.startSession("k_order_action_pickup")
                .putParam("k_order_action_pickup", "k_fetch_net_start", DateUtils.getCurrentDateTime());
        finishPickup(sureToFetch);
    }

    /**
     * Uses the same layout as the fetch warning: only the text after the server message, from
     * index message length to the end, carries the colour. A 4-character message therefore leaves
     * indices 0 to 3 uncoloured.
     */
    private void showFakeLocationWarning(Context context, String message) {
        SpannableString content = SpannableString.valueOf(
                StringUtils.defaultIfEmpty(message, "")
                        + "\n上传虚假位置，如经用户投诉或客服抽检会有严厉惩罚");
        content.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_bc)),
                StringUtils.defaultIfEmpty(message, "").length(), content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The callback restarts through startPickup(1) rather than finishPickup, so the retry gets
        // a newly opened tracking session.
        DialogUtils.showDialogWithTexts(context,
                "",
                content,
                "", "",
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        startPickup(1);
                    }
                });
    }

    @Override
    public void handle() {
        // The first attempt always uses flag 0.
        startPickup(0);
    }

}
