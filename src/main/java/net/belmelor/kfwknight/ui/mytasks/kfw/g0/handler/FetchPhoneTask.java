/*
 * Places a call to the order's fetch contact number. Only once the call is confirmed does it
 * record the call locally, notify the listener and call proceedToNext; without confirmation the
 * task stays where it is.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler;

import android.content.Context;

import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.ui.interf.CallConfirmListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.FetchListener;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * 任务处理：拨打取货联系电话
 */
public class FetchPhoneTask extends OrderHandler {

    private Context context;
    private FetchListener listener;

    public FetchPhoneTask(Context context, OrderInfo orderInfo, FetchListener listener) {
        super(orderInfo);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle() {
        ThreadUtils.callPhone(context, order.getFetchPhoneCompat(), new CallConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    // The local call status 1 is written under the order id first, then the
                    // listener is told, then proceedToNext runs.
                    new OrderDao().updateCallStatus(order.getOrderIdCompat(), 1);
                    if (listener != null) {
                        listener.onFetched(order);
                    }
                    proceedToNext();
                }
                // do nothing when cannot confirm
            }
        });
    }

}
