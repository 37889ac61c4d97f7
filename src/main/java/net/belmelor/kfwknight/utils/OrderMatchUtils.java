/*
 * Compares the free order's supplier and receiver points with the task's sender and receiver
 * points, using the map SDK's straight-line distances.
 */
package net.belmelor.kfwknight.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import net.belmelor.kfwknight.bean.FreeOrderListBean;
import net.belmelor.kfwknight.bean.Order;

/**
 * How far a free order lies on the way of one of the courier's tasks, in percent: 100 when both
 * run from the same pickup to the same drop, less as their ends drift apart against the two
 * routes' lengths.
 */
public class OrderMatchUtils {

    public static int getMatchFraction(FreeOrderListBean.DataBean.OrdersBean free, Order task) {
        LatLng taskFrom = task.getSenderLocation();
        LatLng taskTo = task.getReceiverLocation();
        if (taskFrom == null || taskTo == null) {
            return 0;
        }
        LatLng from = new LatLng(free.getSupplier_lat(), free.getSupplier_lng());
        LatLng to = new LatLng(free.getReceiver_lat(), free.getReceiver_lng());
        double length = DistanceUtil.getDistance(from, to) + DistanceUtil.getDistance(taskFrom, taskTo);
        // When both routes have zero length the method returns early instead of dividing by zero.
        if (length <= 0) {
            return 0;
        }
        double apart = DistanceUtil.getDistance(from, taskFrom) + DistanceUtil.getDistance(to, taskTo);
        // For routes of 3000 m and 2000 m the length is 5000; ends 500 m and 500 m apart give
        // 1000, and 1 - 0.2 rounds to 80. A gap larger than the length is clamped to 0.
        return (int) Math.round(Math.max(0d, 1d - apart / length) * 100);
    }
}
