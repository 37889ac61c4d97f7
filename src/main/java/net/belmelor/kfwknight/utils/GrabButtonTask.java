/*
 * Holds the grab button's views and order state for CountdownTimers.startGrabButtonCountdown. On
 * each Timer tick it posts a GrabButtonUiUpdater to the UI thread to redraw the button.
 */
package net.belmelor.kfwknight.utils;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.TimerTask;

class GrabButtonTask extends TimerTask {
    final Activity activity;
    final boolean isSetOrder;
    final int deliveryStatus;
    final LinearLayout ll_operate;
    final Button btn_operation;
    final Button btn_refuse;

    GrabButtonTask(final Activity activity, final boolean isSetOrder,
            final int deliveryStatus, final LinearLayout ll_operate,
            final Button btn_operation, final Button btn_refuse) {
        super();
        this.activity = activity;
        this.isSetOrder = isSetOrder;
        this.deliveryStatus = deliveryStatus;
        this.ll_operate = ll_operate;
        this.btn_operation = btn_operation;
        this.btn_refuse = btn_refuse;
    }
    @Override
    public void run() {
        // It never cancels itself, so the button is redrawn every second until the Timer is
        // cancelled.
        activity.runOnUiThread(new GrabButtonUiUpdater(this));
    }

}
