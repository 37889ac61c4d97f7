/*
 * Drives the per-second order countdowns and button countdowns on one shared static
 * java.util.Timer. The Timer's background thread computes each tick and hands view changes to the
 * UI thread through Activity.runOnUiThread. Three static slots remember the deadline, pickup/grab
 * and overtime tasks: startOrderCountdown and startCountdown cancel the deadline and overtime
 * tasks before scheduling, while startCountdownTask leaves earlier tasks running and returns its
 * own. Each start method calls ensureTimer first, and cancelAllTimers stops the Timer with every
 * task on it and clears the slots, so the next start builds a fresh Timer. The button countdowns
 * share the static retryCountdownSeconds counter with GrabButtonUiUpdater.
 */
package net.belmelor.kfwknight.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.OrderDetailBean;
import net.belmelor.kfwknight.ui.OrderDetail.OrderInfoLinearLayout;

/**
 * Description: 订单相关倒计时器
 */
public class CountdownTimers {

    /**
     * 定时器
     */
    private static Timer timer;
    /**
     * Last task scheduled by startCountdown or startCountdownTask; startCountdownTask overwrites
     * it without cancelling, so only the newest such task is referenced here.
     */
    private static TimerTask deadlineTask;
    /**
     * Shared by the pickup and grab button countdowns; each start replaces the reference.
     */
    private static TimerTask pickupTask;
    /**
     * Set only by startOrderCountdown, and cancelled by both startOrderCountdown and
     * startCountdown.
     */
    private static TimerTask overTimeTask;


    /**
     * 如果timer空就创建一个
     */
    public static void ensureTimer() {
        // cancelAllTimers sets the field to null after cancelling, and a cancelled Timer rejects
        // new tasks with IllegalStateException. Creating a Timer here on null is what lets
        // countdowns start again.
        if (timer == null) {
            timer = new Timer();
        }
    }

    /**
     * 启动超时倒计时任务
     *
     * @param activity
     * @param delivery_deadline
     * @param overTimeLinearLayout
     */
    public static void startOrderCountdown(Activity activity, String delivery_deadline,
                                           final OrderInfoLinearLayout overTimeLinearLayout) {
        try {
            ensureTimer();

            // A parsed value of 0 means no deadline: the row is hidden and the method returns
            // before the cancels below, so earlier tasks keep running.
            long deadLine = ThreadUtils.parseTimeMillis(delivery_deadline);
            if (deadLine == 0) {
                overTimeLinearLayout.setVisibility(View.GONE);
                return;
            } else {
                overTimeLinearLayout.setVisibility(View.VISIBLE);
            }
            //避免重复计时
            if (deadlineTask != null) {
                deadlineTask.cancel();
            }
            if (overTimeTask != null) {
                overTimeTask.cancel();
            }
            overTimeTask = new TimerTask() {
                @Override
                public void run() {
                    // diff is positive before the deadline and negative after. Dividing by 1000
                    // truncates toward zero before the absolute value is taken, so one breakdown
                    // serves both sides. Example: 3,725,000 ms past the deadline gives second
                    // 3725, day 0, hour 1, min 2, sec 5, shown as the overtime status followed by
                    // 01:02:05.
                    long diff = deadLine - System.currentTimeMillis();
                    long second = Math.abs(diff / 1000);
                    long day = second / (3600 * 24);
                    // Subtracting whole days keeps hour in 0–23 and min and sec in 0–59. day
                    // appears in the text only when non-zero, while hour is always printed, padded
                    // to two digits.
                    long hour = second / 3600 - (24 * day);
                    long min = second / 60 - (24 * day * 60) - hour * 60;
                    long sec = second - (24 * day * 60 * 60) - hour * 60 * 60 - min * 60;
                    String status = "等待用户发货";
                    // The overtime label and red colour switch on only after the deadline has
                    // passed by more than 600 seconds.
                    if (diff < 0 && second > 600)
                        status = "等待用户发货超时";
                    String time = status
                            + (day == 0 ? "" : day + "天")
                            + (hour < 10 ? "0" + hour : hour) + ":"
                            + (min < 10 ? "0" + min : min) + ":"
                            + (sec < 10 ? "0" + sec : sec);
                    int color = ResourceUtils.getColor(diff < 0 && second > 600 ? R.color.qf_red : R.color.qf_49);
                    // Text and colour are computed on the Timer thread; only the view call is
                    // posted to the UI thread, where views must be touched.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            overTimeLinearLayout.setOverTime(time, color);
                        }
                    });
                }
            };
            // Delay 0 runs the first tick at once, then one tick about every 1000 ms with fixed
            // delay. Each tick reads the clock again, so drift between ticks doesn't skew the
            // shown time.
            timer.schedule(overTimeTask, 0, 1000);
        } catch (Exception e) {
            // Only exceptions thrown while setting up reach this block; one thrown later inside
            // run() happens on the Timer thread and is not caught here.
            e.printStackTrace();
        }
    }


    /**
     * Package-private so GrabButtonUiUpdater can read and decrement it. While it is non-zero, a
     * button tick shows it as remaining seconds and lowers it by one; at zero the button moves to
     * its final state.
     */
    static int retryCountdownSeconds = 0; // 默认0秒
    /**
     * Called at the start of each button countdown, so a new countdown begins at 0 rather than at
     * a value left by an earlier one.
     */
    private static void resetRetryCountdown() {
        retryCountdownSeconds = 0;
    }


    public static class CountdownInfo {
        public String label;
        public int type;

    }


    /**
     * 按截止时间启动倒计时，取消之前的倒计时任务
     */
    public static void startCountdown( Activity activity,
                                       String day_support_deadline,
                                       int dontSupportTime,
                                       final OrderInfoLinearLayout orderInfoLinearLayout,
                                       final TextView tv_countdown, final int type) {
        try {
            ensureTimer();
            String targetDate = day_support_deadline;
            long deadLine;


            // Parsed in the default time zone. The cancels come after the parse, so a string that
            // throws ParseException leaves the earlier deadline and overtime tasks running and
            // schedules nothing.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(targetDate);
            deadLine = date.getTime();

            //避免重复计时
            if (deadlineTask != null) {
                deadlineTask.cancel();
            }
            if (overTimeTask != null) {
                overTimeTask.cancel();
            }
            // FirstCountdownTask formats each tick and hands the result to FirstCountdownUiUpdater
            // on the UI thread.
            deadlineTask = new FirstCountdownTask(deadLine, dontSupportTime, activity, type, orderInfoLinearLayout, tv_countdown);
            timer.schedule(deadlineTask, 0, 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按截止时间启动倒计时并返回该任务，不取消之前的任务
     */
    public static TimerTask startCountdownTask(Activity activity,
                                               String day_support_deadline,
                                               int dontSupportTime,
                                               final OrderInfoLinearLayout orderInfoLinearLayout,
                                               final TextView tv_countdown, final int type) {
        try {
            ensureTimer();
            String targetDate = day_support_deadline;
            long deadLine;

            // 解析日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(targetDate);
            deadLine = date.getTime();

            // Earlier tasks are not cancelled, so several deadline countdowns can run at once. The
            // next call overwrites the field, which makes the returned reference the way to cancel
            // this particular task later.
            deadlineTask = new SecondCountdownTask(deadLine, dontSupportTime, activity, type, orderInfoLinearLayout, tv_countdown);
            timer.schedule(deadlineTask, 0, 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a ParseException nothing is scheduled, and this returns whatever deadlineTask already
        // held, which may be null or an earlier task.
        return deadlineTask;
    }



    /**
     * 启动取货按钮倒计时任务
     * @param activity
     * @param orderDetail
     * @param btn_operation
     * @param btn_refuse
     */
    public static void startPickupButtonCountdown(Activity activity,
                                                  final OrderDetailBean.DataBean orderDetail,
                                                  final Button btn_operation,
                                                  final Button btn_refuse,
                                                  final LinearLayout ll_operate) {

        // The delivery status is captured once, while need_pic and isFreight are read from
        // orderDetail again on every tick.
        int deliveryStatus = orderDetail.getDelivery_status();

        ensureTimer();
        resetRetryCountdown();

             // 新建一个TimerTask对象
        pickupTask = new TimerTask() {
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only status 15 counts down. Example: with the counter at 3 the disabled
                        // grey button reads (3秒) 取货, the next ticks show 2 and 1, and the tick
                        // after that reaches the final state.
                        if (deliveryStatus == 15 && retryCountdownSeconds != 0) {
                            ll_operate.setVisibility(View.VISIBLE);
                            btn_operation.setVisibility(View.VISIBLE);
                            String buttonText = "(" + retryCountdownSeconds + "秒) 取货";
                            btn_operation.setText(buttonText);
                            btn_operation.setBackgroundColor(ResourceUtils.getColor(R.color.qf_df));
                            btn_operation.setTextColor(ResourceUtils.getColor(R.color.qf_8a));
                            btn_operation.setEnabled(false);
                            retryCountdownSeconds--;
                        } else {
                            btn_operation.setBackgroundResource(R.drawable.selector_btn_green);
                            btn_operation.setEnabled(true);
                            if (orderDetail.getNeed_pic() == 1) {
                                // Freight orders show 出发 whatever need_pic is; for other orders,
                                // need_pic 1 selects the photo label.
                                if (orderDetail.isFreight()) {
                                    btn_operation.setText("出发");
                                } else
                                    btn_operation.setText("拍照取货");
                            } else {
                                if (orderDetail.isFreight()) {
                                    btn_operation.setText("出发");
                                } else
                                    btn_operation.setText("取货");
                            }
                            // The cancel() below resolves to the enclosing TimerTask, since the
                            // anonymous Runnable has no method of that name.
                            btn_operation.setTextColor(ResourceUtils.getColor(R.color.qf_white));
                            // The countdown is over and the label stays: the task ends, so it can't
                            // relabel the button once the order has moved past pickup.
                            cancel();
                        }
                    }
                });
            }
        };

        // 设置定时器，每1秒执行一次任务
        timer.schedule(pickupTask, 0, 1000);
    }


    /**
     * 启动抢单或重新抢单按钮倒计时任务
     *
     * @param activity
     * @param orderDetail
     * @param isSetOrder
     * @param btn_operation
     * @param btn_refuse
     */
    public static void startGrabButtonCountdown(Activity activity,
                                                final OrderDetailBean.DataBean orderDetail,
                                                final boolean isSetOrder,
                                                final Button btn_operation,
                                                final Button btn_refuse,
                                                final LinearLayout ll_operate) {

        int deliveryStatus = orderDetail.getDelivery_status();

        ensureTimer();
        resetRetryCountdown();

        // Unlike the pickup task, GrabButtonTask never cancels itself, so it keeps reapplying its
        // final state every second until cancelAllTimers stops it.
        pickupTask = new GrabButtonTask(activity, isSetOrder, deliveryStatus, ll_operate, btn_operation, btn_refuse);

        // 设置定时器，每1秒执行一次任务
        timer.schedule(pickupTask, 0, 1000);
    }



    /**
     * 取消所有定时器
     */
    public static void cancelAllTimers() {
        // Timer.cancel discards every task scheduled on it; the per-task cancels below also mark
        // each task cancelled, and the nulls clear the slots. Without nulling timer, the next
        // schedule call would hit a cancelled Timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (deadlineTask != null) {
            deadlineTask.cancel();
            deadlineTask = null;
        }
        if (pickupTask != null) {
            pickupTask.cancel();
            pickupTask = null;
        }
        if (overTimeTask != null) {
            overTimeTask.cancel();
            overTimeTask = null;
        }
    }
}
