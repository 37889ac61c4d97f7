/*
 * Phones the order's delivery contact. Once the user confirms the call, it records call status 2
 * for the order in the local database, reports the order to the optional listener and then calls
 * proceedToNext. A complete order with no delivery phone only gets a toast and returns without
 * calling proceedToNext.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.finishupload;

import android.content.Context;
import android.text.TextUtils;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.ui.interf.CallConfirmListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.ReportListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class ContactDeliveryTask extends OrderHandler {

    private Context context;
    private ReportListener listener;

    public ContactDeliveryTask(Context context, OrderInfo data, ReportListener listener) {
        super(data);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle() {
        // Only complete orders are stopped by an empty phone; other orders reach callPhone even
        // when the number is empty.
        if (order.isCompleteOrder() && TextUtils.isEmpty(order.getDeliveryPhoneCompat())) {
            ToastUtils2.showMessage("请查看小票电话或联系发件人");
            return;
        }
        ThreadUtils.callPhone(context, order.getDeliveryPhoneCompat(), new CallConfirmListener() {
            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    new OrderDao().updateCallStatus(order.getOrderIdCompat(), 2);

                    if (listener != null) {
                        listener.onReport(order);
                    }

                    proceedToNext();
                }
            }
        });
    }
}
