/*
 * Shows an order's fee and tracked distance taken from the launching intent and, when the confirm
 * button is pressed, sends a confirmation for the order and shipment ids, closing the screen once
 * it succeeds.
 */
package net.belmelor.kfwknight.ui.OrderDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.base.BaseActivity;

/**
 * Cost of a tracked order: shows the courier's fee and the tracked distance, and the courier
 * confirms them (extras order_expense in fen, ship_distance, order_id, ship_id).
 */
public class CostConfirmActivity extends BaseActivity {

    private String orderId;
    private int shipId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cost_confirm);
        orderId = getIntent().getStringExtra("order_id");
        // Defaults to 0 when the launcher passes no ship_id.
        shipId = getIntent().getIntExtra("ship_id", 0);
        TextView expenseView = findViewById(R.id.tv_order_expense);
        TextView distanceView = findViewById(R.id.tv_ship_distance);
        // Fen are divided by 100 for yuan: an extra of 1250.0 shows "12.50元", and a missing extra
        // shows "0.00元".
        expenseView.setText(String.format("%.2f元", getIntent().getDoubleExtra("order_expense", 0) / 100));
        // Shown as given, to two decimals: 3.456f shows "3.46公里".
        distanceView.setText(String.format("%.2f公里", getIntent().getFloatExtra("ship_distance", 0)));
        // The activity itself receives the tap in onClick.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // The dialog stays up until the server answers; onBeforeHandleResult closes it before
            // the result is handled.
            showLoadingDialog("提交中...");
            CourierApi.confirmTrackOrder(orderId, shipId, new BaseResponseCallback<SimpleResultBean>(this) {
                @Override
                protected void onBeforeHandleResult() {
                    dismissLoadingDialog();
                }

                @Override
                protected void onSuccess(SimpleResultBean model, String response) {
                    ToastUtils2.showMessage("费用已确认");
                    // The screen closes only on success; otherwise the user stays and can press
                    // confirm again.
                    finish();
                }
            });
        }
    }
}
