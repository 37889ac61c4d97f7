/*
 * Handles new-order pushes. It fetches the order, checks that it can still be grabbed, and only
 * then records a notification, speaks the push text and opens the rush-order dialog. Each rejected
 * case removes the message from the pool. The checks run in a fixed order, so an order whose
 * status is "grabed" is reported as grabbed whatever its delivery status. The StateHolder(2) event
 * is posted only for orders that pass every check.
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
import net.belmelor.kfwknight.utils.LogUtils;

public class NewOrderMessageProcessor extends BaseMessageProcessor {


    private void fetchNewOrder(final KMessage message, final MessageDetail messageDetail) {
        CourierApi.getOrderDetail(messageDetail.type, messageDetail.order_id, messageDetail.ship_id,
                                  new HttpResultCallback<DataResponse<OrderDetailBean>>(
                                          KfwApplication.getContext(), message) {
                                      @Override
                                      protected void onSuccess(
                                              DataResponse<OrderDetailBean> response,
                                              String rawResponseJson) {
                                          // The outer bean carries the grab status string, while
                                          // its inner data carries the delivery details; both are
                                          // used below.
                                          OrderDetailBean data = response.getData();

                                          OrderDetailBean.DataBean orderDetail =
                                                  response.getData().getData();
                                          // With no inner order, the message is reported as empty
                                          // and removed from the pool.
                                          if (orderDetail == null) {
                                              reportResult(
                                                      message,
                                                      false,
                                                      PushMessageDispatcher.ORDER_EMPTY);
                                              finishMessage(message.msg_id);
                                              LogUtils.debug(
                                                      "NewOrderMessageProcessor orderDetail 为空，返回，不处理");
                                              return;
                                          }
                                          // The status string is compared exactly with "grabed";
                                          // any other value, including null, continues.
                                          if ("grabed".equals(data.getStatus())) {
                                              reportResult(
                                                      message,
                                                      false,
                                                      PushMessageDispatcher.ORDER_GRABED);
                                              finishMessage(message.msg_id);
                                              LogUtils.debug(
                                                      "NewOrderMessageProcessor data.getStatus() 为 已经被抢单，返回，state:" +
                                                              data.getStatus());
                                              return;
                                          }

                                          // Status 7 is reported as canceled. It must be tested
                                          // before the general check below, which would otherwise
                                          // remove it without a report.
                                          if (orderDetail.getDelivery_status() == 7) {
                                              reportResult(
                                                      message,
                                                      false,
                                                      PushMessageDispatcher.ORDER_CANCELED);
                                              finishMessage(message.msg_id);
                                              LogUtils.debug(
                                                      "NewOrderMessageProcessor 订单已取消，返回");
                                              return;
                                          }

                                          // Only status 1 passes; for example, status 3 is removed
                                          // from the pool silently, with no report.
                                          if (orderDetail.getDelivery_status() != 1) {
                                              finishMessage(message.msg_id);
                                              LogUtils.debug(
                                                      "NewOrderMessageProcessor 订单状态不是新订单，返回 orderDetail.getDelivery_status()：" +
                                                              orderDetail.getDelivery_status());
                                              return;
                                          }

                                          // Reached only with delivery status 1 and a status other
                                          // than "grabed". The message is not removed here; the
                                          // alert below marks its sound finished unless
                                          // notifyMessage returns early.
                                          org.greenrobot.eventbus.EventBus.getDefault().post(new StateHolder(2));

                                          recordMessage(message);
                                          speakDetail(message, messageDetail);
                                          reportNewOrder(data, orderDetail, message, messageDetail);
                                      }
                                  });
    }

    private void reportNewOrder(OrderDetailBean data, OrderDetailBean.DataBean orderDetail,
                                KMessage message, MessageDetail detailInfo) {
        // The dialog gets the fetched order and the grab status, and it takes order_type from the
        // push detail, whereas the assign path uses type.
        if (isAutoShowDetailEnabled()) {
            RushOrderParams params = new RushOrderParams()
                    .withGtTaskId(message.gtTaskId).withGtMessageId(message.gtMessageId)
                    .withOrderDetail(orderDetail).withOrderType(detailInfo.order_type)
                    .withMessageId(message.msg_id)
                    .withBook(message.isBookingOrder())
                    .withStatus(data.getStatus());

            PopDialogManager.getInstance().showPopDialog(params);
        }
    }

    @Override
    protected void handleMessage(KMessage message) {
        super.handleMessage(message);
        MessageDetail messageDetail = message.messageDetail;
        // Without a detail no request can be built, so the message is reported and removed from
        // the pool at once.
        if (messageDetail == null) {
            reportResult(
                    message, false, PushMessageDispatcher.REASON_NO_INFO_PREFIX + message.code);
            finishMessage(message.msg_id);
            return;
        }
        fetchNewOrder(message, messageDetail);
    }

    @Override
    protected boolean accepts(KMessage message) {
        // Only MO_001 is accepted; notifyMessage also gives this code its own sound rule.
        return PushMessageDispatcher.CODE_MO_001.equals(message.code);
    }
}
