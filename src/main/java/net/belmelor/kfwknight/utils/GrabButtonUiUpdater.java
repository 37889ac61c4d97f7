/*
 * Redraws the grab button on the UI thread for one tick, either as a disabled grey countdown or in
 * a final state chosen by delivery status and isSetOrder. It shares
 * CountdownTimers.retryCountdownSeconds with the pickup countdown, reading and decrementing it
 * here.
 */
package net.belmelor.kfwknight.utils;

import android.view.View;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;

class GrabButtonUiUpdater implements Runnable {
    final GrabButtonTask task;

    GrabButtonUiUpdater(final GrabButtonTask task) {
        this.task = task;
    }
    @Override
    public void run() {
        // The countdown shows only for set orders or status 1, and only while the shared counter
        // is non-zero; e.g. at 2 it shows (2秒) 抢单 and leaves 1.
        if ((task.isSetOrder || task.deliveryStatus == 1)
                && CountdownTimers.retryCountdownSeconds != 0) {
            task.ll_operate.setVisibility(View.VISIBLE);
            task.btn_operation.setVisibility(View.VISIBLE);
            String buttonText = "(" + CountdownTimers.retryCountdownSeconds + "秒) 抢单";
            task.btn_operation.setText(buttonText);
            task.btn_operation.setBackgroundColor(ResourceUtils.getColor(R.color.qf_df));
            task.btn_operation.setTextColor(ResourceUtils.getColor(R.color.qf_8a));
            task.btn_operation.setEnabled(false);
            CountdownTimers.retryCountdownSeconds--;
        } else {
            task.btn_operation.setBackgroundResource(R.drawable.selector_btn_green);
            task.btn_operation.setEnabled(true);
            task.btn_operation.setTextColor(ResourceUtils.getColor(R.color.qf_white));

            // Status 1 shows the grab button and status 12 hides the whole bar. Any other status
            // shows the button only for a set order, and the refuse button is hidden in every
            // case.
            switch (task.deliveryStatus) {
                case 1:
                    task.ll_operate.setVisibility(View.VISIBLE);
                    task.btn_operation.setText("抢单");
                    task.btn_operation.setVisibility(View.VISIBLE);
                    task.btn_refuse.setVisibility(View.GONE);
                    break;
                case 12:
                    task.ll_operate.setVisibility(View.GONE);
                    task.btn_operation.setVisibility(View.GONE);
                    task.btn_refuse.setVisibility(View.GONE);
                    break;
                default:
                    if (task.isSetOrder) {
                        task.ll_operate.setVisibility(View.VISIBLE);
                        task.btn_operation.setText("抢单");
                        task.btn_operation.setVisibility(View.VISIBLE);
                        task.btn_refuse.setVisibility(View.GONE);
                    } else {
                        task.ll_operate.setVisibility(View.GONE);
                        task.btn_operation.setVisibility(View.GONE);
                        task.btn_refuse.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
