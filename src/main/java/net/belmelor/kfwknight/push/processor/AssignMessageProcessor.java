/*
 * Handles assign-order pushes. It fetches the order detail for the message and drops the message
 * from the pool when the order is missing or already past the early delivery states. Otherwise it
 * speaks and vibrates, opens the rush-order dialog when auto-show is on, and posts a
 * StateHolder(2) event. handleMessage first resumes the pool through the base class and then
 * starts the request; all later work runs in the request callback.
 */
package net.belmelor.kfwknight.push.processor;

import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.global.KfwApplication;
import net.renvotor.PopDialogManager;
import net.belmelor.kfwknight.ui.mytasks.kfw.StateHolder;
import net.belmelor.kfwknight.ui.rushorder.RushOrderParams;

public class AssignMessageProcessor extends BaseMessageProcessor {

    private void fetchAssignDetail(final MessageDetail assignDetail, final KMessage msg) {
        // Unlike the other processors this passes "0" as the order id. HttpResultCallback finishes
        // the message on failure, on empty model data and on a non-ok response code.
        CourierApi.getOrderDetail(assignDetail.type, "0", assignDetail.ship_id, new HttpResultCallback<DataResponse<OrderDetailBean>>(
                KfwApplication.getContext(), msg) {
            @Override
            protected void onSuccess(DataResponse<OrderDetailBean> response, String rawResponseJson) {
                // Both the response body and its inner order must be present; if either one is
                // null, the message ends without a spoken alert.
                if (response.getData() == null || response.getData().getData() == null) {
                    finishMessage(msg.msg_id);
                    return;
                }
                OrderDetailBean.DataBean data = response.getData().getData();
                int status = data.getDelivery_status();
                data.getCourier_id();
                // Only delivery status 2 or lower goes on to the alert; for example, status 3
                // removes the message from the pool and nothing is spoken or shown.
                if (status > 2) {
                    finishMessage(msg.msg_id);
                    return;
                }
                // The dialog built next is marked as an assigned order and carries the refuse time
                // from the push detail; it uses the push's type field as its order type.
                notifyMessage(msg, assignDetail.tts, assignDetail.tts_flag, assignDetail.order_id, true);
                dispatchRushOrder(msg, assignDetail);

                org.greenrobot.eventbus.EventBus.getDefault().post(new StateHolder(2));
            }

            @Override
            protected String getHttpTaskName() {
                return "获取派单订单详情";
            }
        });
    }

    private void dispatchRushOrder(KMessage message, MessageDetail assignDetail) {
        if (isAutoShowDetailEnabled()) {
            RushOrderParams params = new RushOrderParams()
                    .withGtTaskId(message.gtTaskId).withGtMessageId(message.gtMessageId)
                    .withOrderType(assignDetail.type).withMessageId(message.msg_id)
                    .withOrderId(assignDetail.order_id).withShipId(assignDetail.ship_id)
                    .withAssignOrder(true).withBook(message.isBookingOrder()).withRefuseTimeSec(assignDetail.refuse_time);
            PopDialogManager.getInstance().showPopDialog(params);
        }
    }

    @Override
    protected void handleMessage(KMessage message) {
        super.handleMessage(message);
        MessageDetail messageDetail = message.messageDetail;
        // Without a detail there is nothing to query, so the message is only reported and no
        // request is made.
        if (messageDetail == null) {
            reportResult(message, false, PushMessageDispatcher.REASON_NO_INFO_PREFIX + message.code);
            return;
        }
        fetchAssignDetail(messageDetail, message);
    }

    @Override
    protected boolean accepts(KMessage message) {
        return PushMessageDispatcher.CODE_ASSIGN_001.equals(message.code);
    }
}
