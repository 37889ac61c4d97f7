/*
 * Sends a task status update for the order's ship id and reports a boolean outcome to a
 * ResultListener. The inherited loading indicator is shown in onHttpStart and hidden in
 * onBeforeHandleResult. Success maps to true, while a not-ok response and a transport failure both
 * map to false, so the listener cannot tell those two cases apart.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.handler;

import android.content.Context;

import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.ResultListener;

/**
 * 任务处理：更新任务状态，结果回调给监听
 */
public class ConfirmArriveTask extends OrderHandler {

    private Context context;
    private ResultListener listener;

    public ConfirmArriveTask(Context context, OrderInfo orderInfo, ResultListener listener) {
        super(orderInfo);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle() {
        // The status value is fixed at 1, and the task does not call proceedToNext, so the next
        // step is left to whoever receives onResult.
        CourierApi.updateTaskStatus(
                1,
                order.getShipIdCompat(),
                new BaseResponseCallback<SimpleResultBean>(context) {
                    @Override
                    protected void onSuccess(SimpleResultBean model, String responseJson) {
                        // Each branch checks the listener for null, so a missing listener just
                        // drops the outcome.
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }

                    @Override
                    protected void onSuccessButNotOk(SimpleResultBean response) {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        dismissLoading(context);
                    }

                    @Override
                    protected void onFailure() {
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    protected void onHttpStart() {
                        showLoading(context);
                    }

                    @Override
                    protected String getHttpTaskName() {
                        return "";
                    }
                });
    }

}
