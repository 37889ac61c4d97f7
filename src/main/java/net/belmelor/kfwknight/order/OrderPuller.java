/*
 * Pulls nearby orders from the server on a random 3-to-7-minute timer and turns each result into a
 * push-style "MO_001" message. start sets running and posts pullTask on the shared handler; the
 * task calls CourierApi, and each overridden callback either reschedules the next pull or, when
 * orders arrive, buffers them in pendingOrders and dispatches them, which also reschedules. The
 * running flag is the only gate: after stop clears it, responses still in flight no longer
 * reschedule, so the chain ends. postPullTask removes any queued pullTask first, so at most one
 * pull waits on the handler.
 */
package net.belmelor.kfwknight.order;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.FreeOrderListData;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.MessageDetail;
import net.belmelor.kfwknight.bean.NewOrder;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.push.processor.PushMessageDispatcher;

/**
 * 定时从服务器拉取附近订单并分发
 */
public class OrderPuller {

    private static final Handler handler = AppGlobals.getHandler();
    /**
     * Set by start, cleared by stop; a response that arrives after stop adds its orders to
     * pendingOrders, but they are not sent until dispatch runs again after a later start.
     */
    private static boolean running;
    /**
     * Orders are appended here and cleared once handed on. Access is guarded by synchronizing on
     * the list itself.
     */
    private static final List<NewOrder> pendingOrders = new ArrayList<>();
    private static final Runnable pullTask = new Runnable() {
        @Override
        public void run() {
            fetchNearbyOrders();
        }
    };

    private OrderPuller() {
    }

    /**
     * Used by callback paths that got no orders.
     */
    static void scheduleNextPull() {
        if (!running)
            return;
        postPullTask();
    }

    static void processPendingOrders() {
        dispatchPendingOrders();
    }

    /**
     * Removes a waiting pull; a request already sent still completes but will not reschedule.
     */
    public static void stop() {
        Logger.debug("pause order puller.");
        running = false;
        handler.removeCallbacks(pullTask);
    }

    private static void dispatchPendingOrders() {
        if (!running)
            return;

        // The next pull is posted before the buffered orders are sent, so the timer is already
        // re-armed if sending throws.
        postPullTask();

        // 遍历处理待处理的订单
        synchronized (pendingOrders) {
            if (pendingOrders.isEmpty())
                return;

            // Sent while holding the list lock and cleared only afterwards; orders added meanwhile
            // wait on the lock and go out in a later batch.
            for (int i = 0; i < pendingOrders.size(); i++) {
                NewOrder order = pendingOrders.get(i);
                sendOrderMessage(order);
            }
            pendingOrders.clear();
        }
    }

    /**
     * Builds one "MO_001" message for an order. order_data takes precedence over order_list. A
     * ship_id of 0 means no message is sent. With order_list, only the first element is used, and
     * an empty list sends no message.
     */
    private static void sendOrderMessage(NewOrder order) {
        // An order_data whose ship_id is 0 falls through to the order_list check.
        if (order.getOrder_data()!=null&&order.getOrder_data().getShip_id() != 0) {
            MessageDetail detail = new MessageDetail();
            detail.ship_id =order.getOrder_data().getShip_id();
            detail.order_id = order.getOrder_data().getOrder_id();
            KMessage message = new KMessage(true);
            message.msg_id = message.getRandomMsgID();
            message.code = "MO_001";
            // The message time is in whole seconds.
            message.time_sec = System.currentTimeMillis() / 1000;
            message.messageDetail = detail;
            PushMessageDispatcher.getInstance().dispatch(message);
        } else if (order.getOrder_list() != null && !order.getOrder_list().isEmpty() && order.getOrder_list().get(0).getShip_id() != 0) {
            MessageDetail detail = new MessageDetail();
            detail.ship_id = order.getOrder_list().get(0).getShip_id();
            detail.order_id = order.getOrder_list().get(0).getOrder_id();
            KMessage message = new KMessage(true);
            message.msg_id = message.getRandomMsgID();
            message.code = "MO_001";
            message.time_sec = System.currentTimeMillis() / 1000;
            message.messageDetail = detail;
            PushMessageDispatcher.getInstance().dispatch(message);
        }
    }

    /**
     * 从服务器拉取附近的订单
     */
    private static void fetchNearbyOrders() {
        CourierApi.getNearbyOrders(new BaseResponseCallback<DataResponse<FreeOrderListData>>(KfwApplication.getContext()) {

            @Override
            protected void onSuccessButNotOk(DataResponse<FreeOrderListData> res) {
                scheduleNextPull();
            }

            @Override
            protected void onFailure() {
                scheduleNextPull();
            }

            @Override
            protected void onModelDataEmpty() {
                scheduleNextPull();
            }

            @Override
            protected void onSuccess(DataResponse<FreeOrderListData> res, String rawJsonResponse) {
                // A response with no data counts as empty and just reschedules.
                FreeOrderListData data = res.getData();
                if (data == null) {
                    scheduleNextPull();
                    return;
                }
                ArrayList<NewOrder> orders = data.getData();
                if (orders != null && !orders.isEmpty()) {
                    synchronized (pendingOrders) {
                        pendingOrders.addAll(orders);
                    }
                    // Dispatch reschedules the next pull itself, so this path does not call
                    // scheduleNextPull.
                    processPendingOrders();
                } else {
                    Logger.i("pull order is empty , pull again delay.");
                    scheduleNextPull();
                }
            }

            @Override
            protected boolean ignoreTips() {
                return true;
            }

            @Override
            protected String getHttpTaskName() {
                return "获取附近订单 - getNearbyOrder";
            }
        });
    }

    /*
       计算下次拉取订单的时间
     */
    private static long nextPullDelay() {
        // 随机 3~7分钟
        long delay = randomDelay(3 * 60 * 1000, 7 * 60 * 1000);
        Logger.debug("next pull order random time : %ds", delay / 1000);
        return delay;
    }

    /**
     * 返回随机的时间[min,max)
     */
    private static long randomDelay(long min, long max) {
        // Math.random() is in [0,1), so with 3 and 7 minutes a draw of 0.5 gives 0.5 * 240000 +
        // 180000 = 300000 ms, five minutes.
        return (long) (Math.random() * (max - min) + min);
    }

    public static void start() {
        // A second start only logs a warning, so the existing schedule is not doubled.
        if (running) {
            Logger.warn("try start order puller ,but it's started already.");
            return;
        }

        running = true;
        postPullTask();
        Logger.debug("start order puller.");
    }

    private static void postPullTask() {
        handler.removeCallbacks(pullTask);
        // Every pull, including the first after start, waits a fresh random 3 to 7 minutes.
        handler.postDelayed(pullTask, nextPullDelay());
    }
}
