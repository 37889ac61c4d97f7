/*
 * Per-second deadline countdown used by CountdownTimers.startCountdownTask. Its arithmetic, text
 * and colour match FirstCountdownTask, but it hands each result to SecondCountdownUiUpdater.
 * Because startCountdownTask does not cancel earlier tasks, several of these can run on the shared
 * Timer at once, each bound to its own views.
 */
package net.belmelor.kfwknight.utils;

import android.app.Activity;
import android.widget.TextView;

import java.util.TimerTask;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.OrderDetail.OrderInfoLinearLayout;

class SecondCountdownTask extends TimerTask {
    final long deadLine;
    final int dontSupportTime;
    final Activity activity;
    final int type;
    final OrderInfoLinearLayout orderInfoLinearLayout;
    final TextView tv_countdown;

    SecondCountdownTask(final long deadLine, final int dontSupportTime, final Activity activity,
                        final int type, final OrderInfoLinearLayout orderInfoLinearLayout, final TextView tv_countdown) {
        super();
        this.deadLine = deadLine;
        this.dontSupportTime = dontSupportTime;
        this.activity = activity;
        this.type = type;
        this.orderInfoLinearLayout = orderInfoLinearLayout;
        this.tv_countdown = tv_countdown;
    }

    @Override
    public void run() {
        // 获取当前时间
        long countDownSeconds = (deadLine - System.currentTimeMillis()) / 1000;

        // 计算时间差
        long absSeconds = Math.abs(countDownSeconds);

        // Example: a deadline 3605 s away gives 01:00:05, and one 59 s away gives 00:59, since a
        // zero hour is dropped.
        long day = absSeconds / (24 * 3600);
        long hour = (absSeconds / 3600) % 24;
        long minute = (absSeconds / 60) % 60;
        long second = absSeconds % 60;

        String time = (day == 0 ? "" : day + "天") +
                (hour == 0 ? "" : (hour < 10 ? "0" + hour : hour) + ":") +
                (minute < 10 ? "0" + minute : minute) + ":" +
                (second < 10 ? "0" + second : second);

        // Orange marks the final dontSupportTime seconds before the deadline; once the deadline
        // passes, the updater uses red.
        int color = ResourceUtils.getColor(absSeconds > dontSupportTime ? R.color.qf_49 : R.color.qf_orange);

        // 更新UI
        activity.runOnUiThread(new SecondCountdownUiUpdater(this, countDownSeconds, time, color));
    }

}
