/*
 * Read-only view of an order that OrderActions and the task handlers depend on, so any
 * implementing order type can go through the same action flow. The delivery and delay status
 * getters drive action selection, and the order id keys the cached photo data.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.order;

import com.baidu.mapapi.model.LatLng;

public interface OrderInfo {
    int getSkillIdCompat();
    int getShipIdCompat();
    int getCourierIdCompat();
    double getAgencyMoneyCompat();
    boolean needAgencyMoneyCompat();
    int getDeliveryStatusCompat();
    int getDelayStatusCompat();
    boolean isUnconfirmedAssignOrderCompat();
    boolean needTakePhotoCompat();

    String getOrderIdCompat();
    String getCustomerNameCompat();
    String getDeliveryPhoneCompat();
    String getFetchPhoneCompat();
    String getCustomerServiceMobile();

    boolean isOrderNeedCompletion();
    boolean isCompleteOrder();
    boolean isFreight();
    
    LatLng getSenderLocation();
    LatLng getReceiverLocation();

    boolean needFinishCodeCompat();
    String getFinishCodeCompat();

    int nowPage();
}
