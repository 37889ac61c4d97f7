/*
 * Handles the appeal step of an order by handing control straight to the supplied AppealListener;
 * no network or storage work happens here.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler;

import android.content.Context;

import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.AppealListener;

/**
 * 任务处理：申诉。交由回调监听去处理
 */
public class AppealTask extends OrderHandler {

    private Context context;
    private AppealListener listener;

    public AppealTask(Context context, OrderInfo orderInfo, AppealListener listener) {
        super(orderInfo);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle() {
        // There is no null check, so the listener must be non-null when handle runs.
        listener.onAppeal();
    }

}
