/*
 * Schedules a reminder five minutes before the timeout of orders awaiting pickup and orders in
 * delivery. A dedicated looper thread owns a Handler, and addOrders and cancelOrder only post work
 * to it, so loading, removal and checking of the two maps run in order on that thread. Checks
 * start 2 seconds after the thread starts and repeat every 5 seconds. Each check notifies and
 * drops every entry whose deadline is 5 minutes away or less, so an order is reminded once per
 * load. notifyTimeout builds its Intent and notification from the context given to setContext, so
 * that call belongs before the first reminder falls due.
 */
package net.belmelor.kfwknight.ui.countdown;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import net.belmelor.kfwknight.bean.Order;
import net.belmelor.kfwknight.global.NotificationHelper;
import net.belmelor.kfwknight.ui.OrderDetail.NewOrderDetatlActivity;
import net.belmelor.kfwknight.ui.dispatch.state.OrderStatus;

/**
 * 订单倒计时管理器。
 * <p>
 * 1、待取件、配送中的订单会加入到倒计时。
 * 2、当倒计时只剩5分钟时会通知用户
 */
public class OrderCountdownManager {
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully constructed instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile OrderCountdownManager instance;
    //距离超时还剩多久时提醒
    private static final long REMIND_THRESHOLD_MS = 5L * 60 * 1000;
    /**
     * Pickup reminders keyed by order id; loadOrders replaces this whole map when it loads the
     * FETCH category.
     */
    private final Map<String, CountdownInfo> fetchTasks = new ConcurrentHashMap<>();
    private final Map<String, CountdownInfo> deliveryTasks = new ConcurrentHashMap<>();
    /**
     * Set on the worker thread; the constructor waits until it is set, so addOrders or cancelOrder
     * called right after getInstance always see a handler.
     */
    private volatile Handler handler;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    /**
     * Stays null until setContext is called.
     */
    private Context context;

    private OrderCountdownManager() {
        new Thread(this::startLooper, "kCountdown-pool").start();
        // The wait is retried after each interrupt, so the constructor never returns before the
        // handler exists; the interrupt flag is restored afterwards so the caller can still see
        // it.
        boolean interrupted = false;
        while (true) {
            try {
                handlerReady.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void fillIntentExtras(Intent intent, CountdownInfo info) {
        intent.putExtra("order_id", info.orderId);
        intent.putExtra("ship_id", info.shipId);
        intent.putExtra("key_order_type", info.orderType);
        intent.putExtra("key_is_from_external", false);
    }

    /**
     * Runs only on the looper thread. Example: a deadline of 12:30:00 at a current time of
     * 12:25:30 leaves 270000 ms, which is within 300000, so the order is notified and removed. A
     * deadline already passed gives a negative value and is handled the same way.
     */
    private void checkCountdowns() {
        //遍历所有倒计时并触发
        long current = System.currentTimeMillis();
        if (!fetchTasks.isEmpty()) {
            Iterator<Map.Entry<String, CountdownInfo>> iterator = fetchTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                CountdownInfo info = iterator.next().getValue();
                //距离超时不足5分钟或已超时时通知
                if (info.deadline - current <= REMIND_THRESHOLD_MS) {
                    notifyTimeout(info);
                    // Removing through the iterator drops the entry so the same order is not
                    // reminded again on the next pass.
                    iterator.remove();
                }
            }
        }

        if (!deliveryTasks.isEmpty()) {
            Iterator<Map.Entry<String, CountdownInfo>> iterator = deliveryTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                CountdownInfo info = iterator.next().getValue();
                //距离超时不足5分钟或已超时时通知
                if (info.deadline - current <= REMIND_THRESHOLD_MS) {
                    notifyTimeout(info);
                    iterator.remove();
                }
            }
        }
        // Reschedules itself, so passes run about every 5 seconds for the life of the thread, even
        // while both maps are empty.
        handler.postDelayed(this::checkCountdowns, 5 * 1000);
    }

    public static OrderCountdownManager getInstance() {
        if (instance == null) {
            synchronized (OrderCountdownManager.class) {
                if (instance == null) {
                    instance = new OrderCountdownManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the kCountdown-pool thread. It prepares the thread's Looper, publishes the handler
     * and releases the waiting constructor. It then schedules the first check 2 seconds out and
     * blocks in the message loop.
     */
    private void startLooper() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        handlerReady.countDown();
        handler.postDelayed(this::checkCountdowns, 2 * 1000);
        Looper.loop();
    }

    @SuppressWarnings("rawtypes")
    private void loadOrders(OrderStatus category, List list) {
        // Any category other than FETCH loads into the delivery map, replacing whatever that map
        // held before.
        if (category == OrderStatus.FETCH) {
            fetchTasks.clear();
        } else {
            deliveryTasks.clear();
        }
        if (list != null) {
            if (!list.isEmpty()) {
                long current = System.currentTimeMillis();
                for (Object o : list) {
                    Order order = (Order) o;
                    long deadline = parseTime(order.getD_time());
                    //距离超时已不足5分钟的订单不再计时
                    if (deadline - current < REMIND_THRESHOLD_MS) {
                        // A deadline exactly 5 minutes away passes this strict check and is then
                        // reminded on the first pass, which uses <=. An unparsable time also lands
                        // here, because parseTime returns the current time.
                        continue;
                    }

                    CountdownInfo info = new CountdownInfo();
                    info.category = category;
                    info.deadline = deadline;
                    info.orderId = order.getOrder_id();
                    info.shipId = order.getShip_id();
                    info.orderType = order.getGet_type();

                    if (category == OrderStatus.FETCH) {
                        fetchTasks.put(order.getOrder_id(), info);
                    } else {
                        deliveryTasks.put(order.getOrder_id(), info);
                    }
                }
            }
        }
    }

    /**
     * The id is removed from both maps because the caller does not say which category it belongs
     * to.
     */
    private void removeOrder(String orderId) {
        fetchTasks.remove(orderId);
        deliveryTasks.remove(orderId);
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the default time zone into epoch milliseconds,
     * creating a new SimpleDateFormat for each call. On a parse error it falls back to the current
     * time, which makes the order look already due.
     */
    static long parseTime(String time) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            //noinspection ConstantConditions
            return simpleDateFormat.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }


    /**
     * Entries with a category other than FETCH or DELIVERY reach the default branch and are
     * dropped without a notification. The message shows the last four characters of the order id,
     * so ids need at least four characters.
     */
    private void notifyTimeout(CountdownInfo info) {
        Intent intent = new Intent(context, NewOrderDetatlActivity.class);
        switch (info.category) {
            case FETCH:
                fillIntentExtras(intent, info);
                // Using the order id's hash as the request code gives each order its own PendingIntent, so
                // FLAG_UPDATE_CURRENT does not overwrite the extras of another order's reminder.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, info.orderId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationHelper.showNotification(context, pendingIntent, "订单尾号(" + info.orderId.substring(info.orderId.length() - 4) + ")还有5分钟上门超时，请尽快上门", "上门超时提醒",true,true);
                break;
            case DELIVERY:
                fillIntentExtras(intent, info);
                PendingIntent pendingIntent2 = PendingIntent.getActivity(context, info.orderId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
               NotificationHelper.showNotification(context,pendingIntent2,"订单尾号(" + info.orderId.substring(info.orderId.length()-4) + ")还有5分钟送达超时，请尽快送达","送达超时提醒",true,true);
                break;
            default:
                break;
        }
    }

    /**
     * 添加新订单进行倒计时
     *
     * @param category 订单类型
     */
    public void addOrders(final List<Order> orders, final OrderStatus category) {
        // Posting to the handler makes the reload run on the looper thread after any work already
        // queued, so callers on other threads never touch the maps directly.
        handler.post(() -> loadOrders(category, orders));
    }

    /**
     * 取消订单倒计时
     *
     * @param orderId the order id.
     */
    public void cancelOrder(final String orderId) {
        handler.post(() -> removeOrder(orderId));
    }

    /**
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
