/*
 * Lists five order states as plain constants without transitions.
 */
package net.belmelor.kfwknight.ui.dispatch.state;

/**
 * 订单状态
 */
public enum OrderStatus {
    FETCH ,
    DELIVERY ,
    DONE ,
    ARREAR,
    CANCEL
}
