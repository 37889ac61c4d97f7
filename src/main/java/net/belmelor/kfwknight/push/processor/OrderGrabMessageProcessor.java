/*
 * Handles MO_021 and MO_022 pushes by fetching the order and alerting only while it is still open.
 * Empty, grabbed and canceled orders are reported and removed; any status other than 1 is removed
 * silently. Status 1 records a notification, speaks the push text and opens the rush-order dialog
 * if auto-show is on. No StateHolder event is posted here.
 */
package net.belmelor.kfwknight.push.processor;

import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.global.KfwApplication;
import net.renvotor.PopDialogManager;
import net.belmelor.kfwknight.ui.rushorder.RushOrderParams;

public class OrderGrabMessageProcessor extends BaseMessageProcessor {

    private void fetchOrderForGrab(final KMessage message, final MessageDetail messageDetail) {
        CourierApi.getOrderDetail(messageDetail.type, messageDetail.order_id, messageDetail.ship_id, new HttpResultCallback<DataResponse<OrderDetailBean>>(
                KfwApplication.getContext(), message) {
            @Override
            protected void onSuccess(DataResponse<OrderDetailBean> response, String rawResponseJson) {
                // The outer bean is checked too, so a body without data ends as an empty order.
                if (response.getData() == null || response.getData().getData() == null) {
                    reportResult(message, false, PushMessageDispatcher.ORDER_EMPTY);
                    finishMessage(message.msg_id);
                    return;
                }
                final OrderDetailBean.DataBean orderDetail = response.getData().getData();
                // A grabbed status wins over any delivery status, because it is tested first.
                if ( "grabed".equals(response.getData().getStatus())) {
                    reportResult(message, false, PushMessageDispatcher.ORDER_GRABED);
                    finishMessage(message.msg_id);
                } else if (orderDetail.getDelivery_status() == 7) {
                    reportResult(message, false, PushMessageDispatcher.ORDER_CANCELED);
                    finishMessage(message.msg_id);    // Canceled order.
                } else if (orderDetail.getDelivery_status() == 1) {
                    recordMessage(message);
                    speakDetail(message, messageDetail);
                    reportGrabbedOrder(orderDetail, message,  response.getData());
                }
                else
                    finishMessage(message.msg_id);
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected String getHttpTaskName() {
                return "获取订单详情";
            }
        });
    }

    private void reportGrabbedOrder(final OrderDetailBean.DataBean orderDetail, final KMessage message, OrderDetailBean data) {
        if (isAutoShowDetailEnabled()) {
            // Unlike the new-order dialog, no order type is passed here.
            RushOrderParams params =new RushOrderParams()
                    .withGtTaskId(message.gtTaskId).withGtMessageId(message.gtMessageId)
                    .withOrderDetail(orderDetail).withStatus(data.getStatus()).withBook(message.isBookingOrder()).withMessageId(message.msg_id);
            PopDialogManager.getInstance().showPopDialog(params);
        }
    }

    @Override
    protected void handleMessage(KMessage message) {
        super.handleMessage(message);
        MessageDetail messageDetail = message.messageDetail;
        // No detail means no request can be made, so the message is reported and removed.
        if (messageDetail == null) {
            reportResult(message, false, PushMessageDispatcher.REASON_NO_INFO_PREFIX + message.code);
            finishMessage(message.msg_id);
            return;
        }
        fetchOrderForGrab(message, messageDetail);
    }

    @Override
    protected boolean accepts(KMessage message) {
        return PushMessageDispatcher.CODE_MO_021.equals(message.code) || PushMessageDispatcher.CODE_MO_022.equals(message.code);
    }
}
