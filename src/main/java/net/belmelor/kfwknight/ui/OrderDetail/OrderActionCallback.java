/*
 * Declares one callback that receives an order, the action to run on it, an order index and a
 * combined listener.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CombinedListener;

public interface OrderActionCallback {
    void onOrderAction(OrderInfo orderInfo, OrderActions action, int orderIndex, CombinedListener listener);
}
