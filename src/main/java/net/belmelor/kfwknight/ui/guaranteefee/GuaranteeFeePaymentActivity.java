/*
 * Uses one endpoint for both jobs: onCreate calls it with pay false to learn the fee, and the pay
 * button calls it with pay true. Every reply runs through the same onSuccess. Once anything is
 * paid, that handler opens the succeed page and closes this one; otherwise it shows the fee still
 * due. The submitting flag keeps a second request from starting while one is open.
 */
package net.belmelor.kfwknight.ui.guaranteefee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.ui.base.BaseActivity;

/**
 * Pays the courier's guarantee fee (保证金) from the wallet; once paid it shows the paid-fee page.
 */
public class GuaranteeFeePaymentActivity extends BaseActivity {

    /** The server's answer: the fee to pay and what is already paid. */
    public static class GuaranteeFee {
        private float amount;
        private float paid;

        public float getAmount() {
            return amount;
        }

        public float getPaid() {
            return paid;
        }
    }

    private TextView amountView;
    /**
     * True from the start of a request until its callback reaches onBeforeHandleResult; while it
     * is true, request returns at once.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guarantee_fee_payment);
        amountView = findViewById(R.id.tv_amount);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        request(false);
    }

    private void request(final boolean pay) {
        if (submitting) {
            return;
        }
        submitting = true;
        CourierApi.depositGuaranteeFee(pay, new BaseResponseCallback<DataResponse<GuaranteeFee>>(this) {
            @Override
            protected void onBeforeHandleResult() {
                submitting = false;
            }

            @Override
            protected void onSuccess(DataResponse<GuaranteeFee> response, String json) {
                GuaranteeFee fee = response.getData();
                if (fee == null) {
                    return;
                }
                // A query that finds the fee already paid also goes straight to the succeed page,
                // but only a pay request shows the success toast.
                if (fee.getPaid() > 0) {
                    if (pay) {
                        ToastUtils2.showToast("缴纳成功");
                    }
                    Intent intent = new Intent(GuaranteeFeePaymentActivity.this, GuaranteeFeePaySucceedActivity.class);
                    // Truncated to whole yuan, e.g. a paid value of 99.5 is sent as 99.
                    intent.putExtra("amount", (int) fee.getPaid());
                    startActivity(intent);
                    finish();
                    return;
                }
                // Float concatenation prints the decimal, e.g. an amount of 200 shows as "200.0元".
                amountView.setText("需缴纳保证金 : " + fee.getAmount() + "元");
            }

            @Override
            protected String getHttpTaskName() {
                return "保证金";
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_pay) {
            request(true);
        }
    }
}
