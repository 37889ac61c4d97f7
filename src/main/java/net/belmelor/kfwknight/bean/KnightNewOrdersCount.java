/*
 * Plain holder for the new-orders reply: a long st, a delay flag and a new-order count.
 */
package net.belmelor.kfwknight.bean;

/**
 * 小哥新订单接口返回
 */

public class KnightNewOrdersCount {

    public long st;

    /*
     * 是否延时
     */
    public int delay;

    /*
     * 新单数量
     * */
    public int new_orders;
}
