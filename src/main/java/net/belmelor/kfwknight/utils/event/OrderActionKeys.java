/*
 * Keys naming order actions and push events; PushEventTracker sends its order pop-up event under
 * pushOrderPop.
 */
package net.belmelor.kfwknight.utils.event;

public interface OrderActionKeys {
    /**
     * 订单动作-抢单
     */
    String orderActionFetch = "k_order_action_fetch";
    /**
     * 订单动作-取货
     */
    String orderActionPickup = "k_order_action_pickup";

    /**
     * push 接单成功
     */
    String pushOrderReceived = "k_push_order_received";

    /**
     * push 事件上报
     */
    String pushOrderPop = "k_push_order_pop";
}
