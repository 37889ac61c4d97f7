/*
 * Applies one tick's text on the UI thread. A count of zero or less, which includes the last
 * partial second before the deadline, is shown as overdue and always in red; otherwise the task's
 * colour is used.
 */
package net.belmelor.kfwknight.utils;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;

class FirstCountdownUiUpdater implements Runnable {
    final FirstCountdownTask task;
    final long countDownSeconds;
    final String time;
    final int color;

    FirstCountdownUiUpdater(final FirstCountdownTask task, final long countDownSeconds,
            final String time, final int color) {
        this.task = task;
        this.countDownSeconds = countDownSeconds;
        this.time = time;
        this.color = color;
    }
    @Override
    public void run() {
        if (countDownSeconds <= 0) {
            // Type 0 and 1 select specific labels, and any other value gets the generic one. The
            // layout is used when present; otherwise tv_countdown is written, so it must not be
            // null.
            String label = task.type == 0 ? "上门超时 " : task.type == 1 ? "完成超时 " : "已超时:";
            if (task.orderInfoLinearLayout != null) {
                task.orderInfoLinearLayout.setOverTime(label + time,
                        ResourceUtils.getColor(R.color.qf_red));
            } else {
                task.tv_countdown.setText(label + time);
                task.tv_countdown.setTextColor(ResourceUtils.getColor(R.color.qf_red));
            }
        } else {
            String label = task.type == 0 ? "距上门剩余 " : task.type == 1 ? "距完成剩余 " : "剩余:";
            if (task.orderInfoLinearLayout != null) {
                task.orderInfoLinearLayout.setOverTime(label + time, color);
            } else {
                task.tv_countdown.setText(label + time);
                task.tv_countdown.setTextColor(color);
            }
        }
    }
}
