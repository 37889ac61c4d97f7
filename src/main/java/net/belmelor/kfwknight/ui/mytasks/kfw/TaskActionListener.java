/*
 * Receives the outcomes of OrderActions for one order and action and turns them into view updates
 * on the owning presenter, mostly dismissing loading or showing the empty state. It starts
 * location tracing after a tracked pickup finishes. When a tracked code submission returns, it
 * stops tracing and opens cost confirmation. Photo requests go to the presenter's picker with a
 * PhotoPickCallback that reruns the action with this listener.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw;

import android.content.Context;
import android.content.Intent;

import com.baidu.trace.model.OnTraceListener;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.bean.CompleteFetchBean;
import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.FinishFetchBean;
import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.bean.SubmitOrderCodeBean;
import net.belmelor.kfwknight.ui.OrderDetail.CostConfirmActivity;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.CombinedListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderActions;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.TraceUtil;

class TaskActionListener implements CombinedListener {
    /**
     * PhotoPickCallback reads action and actions to rerun the same action on the same OrderActions
     * instance.
     */
    final int action;
    final Order order;
    final OrderActions actions;
    final MyTasksPresenterImpl presenter;
    final Context context;

    TaskActionListener(final MyTasksPresenterImpl presenter, final Context context, final Order order,
             final int action, final OrderActions actions) {
        this.presenter = presenter;
        this.context = context;
        this.order = order;
        this.action = action;
        this.actions = actions;
    }

    @Override
    public void onResult(boolean showDialog) {
        if (showDialog) {
            ToastUtils2.showMessage("");
            presenter.view.dismissLoading();
        }
    }

    @Override
    public void showOrder(OrderInfo orderInfo) {
        // 19 matches the presenter's completion request code.
        presenter.view.showTabFragment(orderInfo, 19);
    }

    @Override
    public void onFinishFetch(DataResponse<Data<FinishFetchBean>> finishFetchMsgDataResponse) {
        ToastUtils2.showMessage("");
        if (finishFetchMsgDataResponse != null) {
            FinishFetchBean data = finishFetchMsgDataResponse.getData().getData();
            int is_track = data.getIs_track();
            int service_id = data.getService_id();
            String entity_name = data.getEntity_name();
            // When the response asks for tracking, a trace client is built from the returned
            // service id and entity name and stored on the presenter. The presenter's
            // TraceListener then starts gathering once tracing has started.
            if (is_track == 1) {
                OnTraceListener mTraceListener = presenter.new TraceListener();
                presenter.traceClient = TraceUtil.createTraceClient(service_id, entity_name);
                presenter.traceClient.setOnTraceListener(mTraceListener);
                TraceUtil.startTracing();
            }
        }
        presenter.view.dismissLoading();
    }

    @Override
    public void onOrderUpdate(OrderInfo info) {
        presenter.view.showEmptyState();
    }

    @Override
    public void onFetchComplete(CompleteFetchBean compleFetchMsg) {
        if (compleFetchMsg.getData() == null) {
            presenter.view.dismissLoading();
            return;
        }

        ToastUtils2.showMessage("");
        presenter.view.dismissLoading();
    }

    @Override
    public void onStatusChanged(boolean showDialog) {
        if (showDialog) {
            presenter.view.dismissLoading();
        } else {
            presenter.view.showEmptyState();
        }
    }

    @Override
    public void onReport(OrderInfo order) {
        presenter.view.showEmptyState();
    }

    @Override
    public void onOrderEvent(OrderInfo info) {
        // This listener serves both as the callback's owner and as the listener for the rerun, so
        // the results of the second run come back here.
        presenter.pickPhoto(new PhotoPickCallback(this, info, this));
    }

    @Override
    public void onSubmitCode(SubmitOrderCodeBean submitOrderCodeMsg) {
        if (submitOrderCodeMsg != null && submitOrderCodeMsg.getData() != null
                && submitOrderCodeMsg.getData().getIs_track() == 1) {
            TraceUtil.stopTracing();
            Intent intent = new Intent(context, CostConfirmActivity.class);
            intent.putExtra("order_expense", order.getCourier_income());
            intent.putExtra("ship_distance", submitOrderCodeMsg.getData().getShip_distance());
            intent.putExtra("order_id", order.getOrder_id());
            intent.putExtra("ship_id", order.getShip_id());
            context.startActivity(intent);
        }

        if (submitOrderCodeMsg != null && submitOrderCodeMsg.getData() != null) {
            // Whenever data is present, tracked or not, the stored order count is replaced with
            // the count the server returns.
            PrefsHelper.putInt("count", submitOrderCodeMsg.getData().getCount());
        }

        ToastUtils2.showMessage("");
        presenter.view.dismissLoading();
    }

    @Override
    public void onFetched(OrderInfo info) {
        presenter.view.showEmptyState();
    }

    @Override
    public void onAppeal() {

    }

}
