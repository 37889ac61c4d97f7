/*
 * Lets the courier ask to withdraw money from their balance. onCreate reads the withdrawable
 * amount and the bound pay accounts from the Intent, shows the amount with its number coloured,
 * and preselects a default account. A text watcher caps the typed amount at the withdrawable
 * amount. submitWithdraw checks the input against the 30 minimum before calling
 * CourierApi.applyWithdrawal. Tapping the pay-way line opens BindAccountFragment inside
 * NewPageActivity, and the account name it returns updates the label in onActivityResult. The
 * submitting flag blocks a second request until the first one's result comes back.
 */
package net.belmelor.kfwknight.ui.profile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AccountBean;
import net.belmelor.kfwknight.bean.PayAccountData;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseActivity;
import net.belmelor.kfwknight.ui.bind.BindAccountFragment;
import net.belmelor.kfwknight.utils.DialogUtils;

public class WithDrawActivity extends BaseActivity {
    private EditText amountInput;
    private ProgressDialog progressDialog;
    private TextView payWayView;
    private TextView tipsView;

    /**
     * True from the moment a request is sent until its result is handled; submitWithdraw returns
     * early while it is set, so repeated taps send one request.
     */
    private boolean submitting;
    private static final int REQUEST_CODE_PAY_WAY = 0x100;
    /**
     * Lowest amount accepted on submit; an amount equal to it passes, because only smaller ones
     * are rejected.
     */
    private final float minAmount = 30f;
    private PayAccountData payAccountData;
    /**
     * Withdrawable amount as a string from EXTRA_AMOUNT; it is parsed again on every edit to serve
     * as the cap for the input.
     */
    private String amount;

    public static final String EXTRA_PAY_ACCOUNT = "key_pay_account";
    public static final String EXTRA_AMOUNT = "key_amount";
    public static final String EXTRA_TIPS = "key_tips";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payAccountData = getIntent().getParcelableExtra(EXTRA_PAY_ACCOUNT);
        amount = getIntent().getStringExtra(EXTRA_AMOUNT);

        setContentView(R.layout.activity_withdraw);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        TextView shipView = (TextView) findViewById(R.id.tv_ship_expense);
        payWayView = (TextView) findViewById(R.id.tv_pay_id);
        tipsView = (TextView) findViewById(R.id.tv_withdraw_tips);

        amountInput = (EditText) findViewById(R.id.ed_account);
        // Float concatenation makes the hint read 请输入大于30.0的金额.
        amountInput.setHint("请输入大于" + minAmount + "的金额");
        payWayView.setOnClickListener(this);

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        // A value above the withdrawable amount is replaced by the cap: with
                        // amount "100", typing "150" becomes "100.0". If either string is null or
                        // not numeric, the parse throws and the exception is caught, so the text
                        // stays as typed.
                        float floatVale = Float.parseFloat(s.toString());
                        float maxAmount = Float.parseFloat(amount);
                        if (floatVale > maxAmount) {
                            amountInput.setText(maxAmount + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        autoSelectPayWay();

        // The span starts at index 6, just past 可提现金额 and the space, so only the number and 元 are
        // coloured; with amount 120 it covers 120元.
        String str = "可提现金额 " + (amount) + "元";
        SpannableString costStr = SpannableString.valueOf(str);
        costStr.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_orange)), 6, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shipView.setText(costStr);

        // The tips view keeps its layout text unless a non-empty EXTRA_TIPS is passed.
        if (getIntent() != null) {
            String tips = getIntent().getStringExtra(EXTRA_TIPS);
            if (!TextUtils.isEmpty(tips))
                tipsView.setText(tips);
        }
    }

    /**
     * Alipay wins if its account has an id and is marked default; otherwise the bank card is tried
     * under the same test. With null data or no default account, the label keeps its layout text.
     */
    private void autoSelectPayWay() {
        if (payAccountData == null) {
            Logger.log("payAccountData is null ... ");
            return;
        }
        AccountBean zfb = payAccountData.getZfb();
        if (zfb != null && !TextUtils.isEmpty(zfb.getId())) {
            if (zfb.isAccount_default()) {
                showPayWay("支付宝");
                return;
            }
        }
        AccountBean bank = payAccountData.getBank();
        if (bank != null && !TextUtils.isEmpty(bank.getId())) {
            if (bank.isAccount_default()) {
                showPayWay("银行卡");
            }
        }
    }

    /**
     * Sets the label and a left icon; any name other than the two known ones gets icon 0, which
     * leaves no icon.
     */
    private void showPayWay(String payWay) {
        payWayView.setText(payWay);
        int icon = 0;
        if ("银行卡".equals(payWay)) {
            icon = R.drawable.bind_bank;
        } else if ("支付宝".equals(payWay)) {
            icon = R.drawable.alipay;
        }
        payWayView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                KeyboardUtils.hideKeyboardForView(v);
                finish();
                break;
            case R.id.btn_submit:
                submitWithdraw();
                break;
            case R.id.tv_pay_id:
                openPayWayPicker();
                break;
        }
    }

    /**
     * The chosen account name is read back in onActivityResult under REQUEST_CODE_PAY_WAY from the
     * default_account extra.
     */
    private void openPayWayPicker() {
        Intent intent = new Intent(this, NewPageActivity.class);
        intent.putExtra("intent_back", "绑定收款方式");
        intent.putExtra("fragmentName", BindAccountFragment.class.getName());
        startActivityForResult(intent, REQUEST_CODE_PAY_WAY);
    }


    private void submitWithdraw() {
        if (submitting) {
            return;
        }
        String input = amountInput.getText().toString();
        if (TextUtils.isEmpty(input)) {
            ToastUtils2.showToast("请输入提现金额");
            return;
        }
        // Rejects input like "." that is non-empty but not numeric.
        float money;
        try {
            money = Float.parseFloat(input);
        } catch (NumberFormatException e) {
            ToastUtils2.showToast("请输入提现金额");
            return;
        }
        // Example: 29.5 is rejected with a toast, while 30 passes and is sent as the parsed float.
        if (money < minAmount) {
            ToastUtils2.showToast("提现金额必须大于" + minAmount + "元");
            return;
        }
        // Set before the call so that a tap during the network request is ignored.
        submitting = true;

        CourierApi.applyWithdrawal(money, new BaseResponseCallback<SimpleResultBean>(this) {

            @Override
            protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                ToastUtils2.showToast("已提交申请");
                finish();
            }

            @Override
            protected void onBeforeHandleResult() {
                // Clearing the flag here lets the user submit again after any result, and the wait
                // dialog from onHttpStart is closed at the same time.
                submitting = false;
                DialogUtils.dismissSafely(progressDialog);
            }

            @Override
            protected void onHttpStart() {
                // Kept in a field so onBeforeHandleResult can dismiss it.
                progressDialog = DialogUtils.showWaitDialog(context);
            }

            @Override
            protected String getHttpTaskName() {
                return "提现";
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a non-empty default_account changes the label; backing out
        // keeps the current choice.
        if (requestCode == REQUEST_CODE_PAY_WAY && resultCode == RESULT_OK && data != null) {
            String payWay = data.getStringExtra("default_account");
            if (!TextUtils.isEmpty(payWay)) {
                showPayWay(payWay);
            }
        }
    }
}
