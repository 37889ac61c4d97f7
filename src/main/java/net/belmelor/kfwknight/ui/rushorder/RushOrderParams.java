/*
 * Holds the values a rush-order request carries, which are set through chained with-methods. Each
 * withX stores one public field and returns this, so a caller can write new
 * RushOrderParams().withOrderId(id).withShipId(n) and pass the result on. Fields that are never
 * set keep Java defaults: 0, false or null. No value is checked, and the fields are public, so any
 * holder can change them after building.
 */
package net.belmelor.kfwknight.ui.rushorder;

import net.belmelor.kfwknight.bean.OrderDetailBean;

public class RushOrderParams {
    public OrderDetailBean.DataBean orderDetail;
    public int orderType;
    public int messageId;
    public String status;
    public String orderId;
    public int shipId;
    public String gtTaskId;
    public String gtMessageId;
    public boolean assignOrder;
    public int rushOrderTime;
    public int refuseTimeSec;
    public boolean book;

    /**
     * Every setter follows this pattern. Call order does not matter, and a repeated call keeps the
     * last value.
     */
    public RushOrderParams withOrderType(int orderType) {
        this.orderType = orderType;
        return this;
    }

    public RushOrderParams withMessageId(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public RushOrderParams withStatus(String status) {
        this.status = status;
        return this;
    }

    public RushOrderParams withOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public RushOrderParams withShipId(int shipId) {
        this.shipId = shipId;
        return this;
    }

    public RushOrderParams withGtTaskId(String gtTaskId) {
        this.gtTaskId = gtTaskId;
        return this;
    }

    public RushOrderParams withGtMessageId(String gtMessageId) {
        this.gtMessageId = gtMessageId;
        return this;
    }

    public RushOrderParams withAssignOrder(boolean assignOrder) {
        this.assignOrder = assignOrder;
        return this;
    }

    public RushOrderParams withRushOrderTime(int rushOrderTime) {
        this.rushOrderTime = rushOrderTime;
        return this;
    }

    public RushOrderParams withRefuseTimeSec(int refuseTimeSec) {
        this.refuseTimeSec = refuseTimeSec;
        return this;
    }

    public RushOrderParams withBook(boolean book) {
        this.book = book;
        return this;
    }

    public RushOrderParams withOrderDetail(OrderDetailBean.DataBean orderDetail) {
        this.orderDetail = orderDetail;
        return this;
    }
}
