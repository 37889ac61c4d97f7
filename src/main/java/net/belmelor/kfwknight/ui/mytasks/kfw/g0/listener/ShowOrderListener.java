/*
 * Receives the order from ShowOrderTask for display or other changes.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;

public interface ShowOrderListener {

    void showOrder(OrderInfo orderInfo);
}
