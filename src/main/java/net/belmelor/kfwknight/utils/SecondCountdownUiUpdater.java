/*
 * Writes one tick of a SecondCountdownTask to its views on the UI thread, choosing overdue or
 * remaining wording from the sign of the count and from the task type.
 */
package net.belmelor.kfwknight.utils;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;

class SecondCountdownUiUpdater implements Runnable {
    final SecondCountdownTask task;
    final long countDownSeconds;
    final String time;
    final int color;

    SecondCountdownUiUpdater(final SecondCountdownTask task, final long countDownSeconds,
                             final String time, final int color) {
        this.task = task;
        this.countDownSeconds = countDownSeconds;
        this.time = time;
        this.color = color;
    }

    @Override
    public void run() {
        // Zero counts as overdue, so the final partial second before the deadline already shows as
        // overdue. The layout is preferred when non-null; otherwise tv_countdown is written and
        // must not be null.
        if (countDownSeconds <= 0) {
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
