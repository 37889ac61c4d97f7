/*
 * Static checks for whether a service-request id list contains 1 or 2. Each id has one version
 * that takes the list and one that reads getS_req() from an order. A null order, a null list or an
 * empty list always gives false.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import java.util.List;

import net.belmelor.kfwknight.bean.OrderDetailBean;

public class ServiceRequestHelper {


    /**
     * Same result as hasServiceRequestOne, but for a list the caller already has.
     */
    public static boolean hasServiceRequestOneInList(List<Integer> s_req) {
        return s_req != null && !s_req.isEmpty() && s_req.contains(1);
    }

    /**
     * Works the same way as hasServiceRequestOneInList applied to getS_req(), with an extra null
     * check on the order itself.
     */
    public static boolean hasServiceRequestOne(OrderDetailBean.DataBean mOrderDetail) {
        if (mOrderDetail != null) {
            if (mOrderDetail.getS_req() != null) {
                List<Integer> item = mOrderDetail.getS_req();
                if (item.size() != 0) {
                    return item.contains(1);
                }
            }
        }
        return false;
    }

    public static boolean hasServiceRequestTwoInList(List<Integer> s_req) {
        return s_req != null && !s_req.isEmpty() && s_req.contains(2);
    }

    public static boolean hasServiceRequestTwo(OrderDetailBean.DataBean mOrderDetail) {
        if (mOrderDetail != null) {
            if (mOrderDetail.getS_req() != null) {
                List<Integer> item = mOrderDetail.getS_req();
                if (item.size() != 0) {
                    return item.contains(2);
                }
            }
        }
        return false;
    }
}
