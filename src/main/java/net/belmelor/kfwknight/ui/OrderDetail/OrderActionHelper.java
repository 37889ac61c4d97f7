/*
 * Works out the order's current step with OrderActions.getOrderAction and runs it, passing one
 * CombinedListener that maps every kind of answer onto refresh or onto the screen's callbacks. The
 * three callbacks are optional and read only when an answer arrives, so setting them before show()
 * ensures none is missed: refreshCallback reloads the detail, actionCallback reacts to an order
 * update, and orderActionCallback takes over the photo steps. refresh marks the activity's result
 * with the list index when something changed, unless fromExternal is set.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.app.Activity;
import android.content.Intent;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.bean.CompleteFetchBean;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.FinishFetchBean;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.bean.SubmitOrderCodeBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CombinedListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.orderinfo.OrderInfoFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * Runs the current step of an accepted order (arrive, pick up, finish...) from the detail screen
 * through OrderActions. A step that needs a photo goes to the screen first (OrderActionCallback);
 * every answer reloads the detail, and the index of the order in the list it came from is handed
 * back to that list.
 */
public class OrderActionHelper {

    private final Activity activity;
    private final OrderDetailBean.DataBean orderDetail;
    private final boolean fromExternal;
    /**
     * Position of the order in the list that opened this screen, returned so that list can update
     * that row.
     */
    private final int index;
    private MyTasksContract refreshCallback;
    private ActionCallback actionCallback;
    private OrderActionCallback orderActionCallback;

    public OrderActionHelper(Activity activity, OrderDetailBean.DataBean orderDetail, boolean fromExternal, int index) {
        this.activity = activity;
        this.orderDetail = orderDetail;
        this.fromExternal = fromExternal;
        this.index = index;
    }

    public void setRefreshCallback(MyTasksContract refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setOrderActionCallback(OrderActionCallback orderActionCallback) {
        this.orderActionCallback = orderActionCallback;
    }

    public void show() {
        // The step is decided once, and the same value is handed over in onOrderEvent so a
        // delegated photo step carries on with the same action.
        final int action = OrderActions.getOrderAction(orderDetail);
        final OrderActions orderActions = OrderActions.create(activity, orderDetail);
        orderActions.performAction(action, new CombinedListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    ToastUtils2.showMessage("操作成功");
                }
                // A failed step still reloads the detail, but refresh sets no result for it.
                refresh(success);
            }

            @Override
            public void showOrder(OrderInfo order) {
                Intent intent = new Intent(activity, NewPageActivity.class);
                intent.putExtra("fragmentName", OrderInfoFragment.class.getName());
                intent.putExtra("key_order_id", order.getOrderIdCompat());
                intent.putExtra("key_ship_id", order.getShipIdCompat());
                activity.startActivity(intent);
            }

            @Override
            public void onFinishFetch(DataResponse<Data<FinishFetchBean>> dataResponse) {
                ToastUtils2.showMessage("操作成功");
                refresh(true);
            }

            @Override
            public void onOrderUpdate(OrderInfo order) {
                if (actionCallback != null) {
                    actionCallback.execute();
                }
            }

            @Override
            public void onFetchComplete(CompleteFetchBean bean) {
                // Counts as changed only when the server returned data.
                refresh(bean != null && bean.getData() != null);
            }

            @Override
            public void onStatusChanged(boolean success) {
                refresh(success);
            }

            @Override
            public void onReport(OrderInfo order) {
                // A report, like an appeal below, never marks the list for update; only the detail
                // is reloaded.
                refresh(false);
            }

            @Override
            public void onSubmitCode(SubmitOrderCodeBean codeBean) {
                if (codeBean != null && codeBean.getData() != null) {
                    // Stores the server's count under the preference key "count", overwriting any
                    // earlier value.
                    PrefsHelper.putInt("count", codeBean.getData().getCount());
                    ToastUtils2.showMessage("操作成功");
                }
                // An answer without data still counts as changed, so the list is marked whenever
                // any answer object came back.
                refresh(codeBean != null);
            }

            @Override
            public void onOrderEvent(OrderInfo order) {
                if (orderActionCallback != null) {
                    // Hands over this listener, so outcomes of the delegated step can come back
                    // through the same handlers.
                    orderActionCallback.onOrderAction(order, orderActions, action, this);
                }
            }

            @Override
            public void onAppeal() {
                refresh(false);
            }

            @Override
            public void onFetched(OrderInfo order) {
                refresh(true);
            }
        });
    }

    private void refresh(boolean changed) {
        // With fromExternal true no result is set; from the list, index 3 and a successful step
        // give RESULT_OK carrying index 3.
        if (changed && !fromExternal) {
            Intent intent = new Intent();
            intent.putExtra("index", index);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // The detail reload runs on every answer, changed or not.
        if (refreshCallback != null) {
            refreshCallback.refresh();
        }
    }
}
