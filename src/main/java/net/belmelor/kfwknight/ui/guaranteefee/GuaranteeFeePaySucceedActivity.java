/*
 * Displays the paid guarantee fee handed over by the payment page, and closes when the back button
 * is tapped.
 */
package net.belmelor.kfwknight.ui.guaranteefee;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.base.BaseActivity;

/**
 * Shows the guarantee fee the courier has paid (extra "amount", in yuan).
 */
public class GuaranteeFeePaySucceedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guarantee_fee_succeed);
        findViewById(R.id.btn_back).setOnClickListener(this);
        TextView amountView = findViewById(R.id.tv_amount);
        // The amount arrives as an int because the payment page truncates the float it got; a
        // missing extra shows 0.
        amountView.setText("已缴纳保证金 : " + getIntent().getIntExtra("amount", 0) + "元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
