/*
 * One order's reminder entry: category, ids, order type and epoch-millisecond deadline.
 */
package net.belmelor.kfwknight.ui.countdown;

import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;

/**
 * 订单倒计时要记录的信息
 */
public class CountdownInfo {
    OrderStatus category;
    String orderId;
    int shipId, orderType;
    long deadline;

}
