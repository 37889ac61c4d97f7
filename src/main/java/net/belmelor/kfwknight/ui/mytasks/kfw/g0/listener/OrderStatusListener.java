/*
 * Adds a fetched-or-not status callback on top of order update notifications.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

public interface OrderStatusListener extends OrderUpdateListener {

    void onStatusChanged(boolean isFetched);
}
