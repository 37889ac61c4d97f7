package net.belmelor.kfwknight.ui.OrderDetail;

import android.app.Activity;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.utils.DialogUtils;

/**
 * Refuses the order shown on the detail screen after a confirm (task status action 2), then asks
 * the screen to reload.
 */
public class RefuseOrderHelper {

    private static final int ACTION_REFUSE = 2;

    private final Activity activity;
    private final OrderDetailBean.DataBean orderDetail;
    private MyTasksContract refreshCallback;

    public RefuseOrderHelper(Activity activity, OrderDetailBean.DataBean orderDetail) {
        this.activity = activity;
        this.orderDetail = orderDetail;
    }

    public void setRefreshCallback(MyTasksContract refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void show() {
        DialogUtils.showConfirmDialog(activity, "拒绝订单", "确定拒绝该订单吗？", v -> refuse());
    }

    private void refuse() {
        CourierApi.updateTaskStatus(ACTION_REFUSE, orderDetail.getShip_id(), new BaseResponseCallback<SimpleResultBean>(activity) {
            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                ToastUtils2.showMessage("已拒绝");
                if (refreshCallback != null) {
                    refreshCallback.refresh();
                }
            }

            @Override
            protected String getHttpTaskName() {
                return "拒绝订单";
            }
        });
    }
}
