/*
 * Passes the held order to a ShowOrderListener so the caller can display it or react to it.
 * Nothing else happens, and proceedToNext is not called.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler;

import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.ShowOrderListener;

/**
 * 任务处理：展示订单。
 * 该类只提供一个功能：将订单信息回调到外部类使用，外部类可以根据订单信息做一些改变、展示。
 */
public class ShowOrderTask extends OrderHandler {

    private ShowOrderListener listener;

    public ShowOrderTask(OrderInfo orderInfo, ShowOrderListener listener) {
        super(orderInfo);
        this.listener = listener;
    }

    @Override
    public void handle() {
        // A null listener makes handle a no-op.
        if (listener != null) {
            listener.showOrder(order);
        }
    }

}
