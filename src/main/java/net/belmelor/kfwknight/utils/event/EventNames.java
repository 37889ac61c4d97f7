/*
 * Shared event names under which the order and push trackers send their analytics reports.
 */
package net.belmelor.kfwknight.utils.event;

public interface EventNames {

    String orderEventName = "kfw_custom_event_order2";

    String pushEventName = "kfw_custom_event_push2";
}
