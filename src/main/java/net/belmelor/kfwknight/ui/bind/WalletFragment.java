/*
 * Wallet screen showing balance, counts, income and deposit status, with links to income, expense
 * and withdrawal records, account binding, withdrawal and deposit pages. loadWalletInfo fetches
 * the wallet from CourierApi when the activity is created and again on every resume, so figures
 * refresh after returning from any page opened here. The credit value from that response decides
 * how the deposit label looks and which deposit page a tap opens. Record, binding and withdrawal
 * taps first pass checkLoginOrRedirect; a withdrawal tap then fetches the payout accounts and
 * either asks the user to bind one or opens the withdrawal page.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AccountBean;
import net.belmelor.kfwknight.bean.GetMyWalletBean;
import net.belmelor.kfwknight.bean.GetPayAccountBean;
import net.belmelor.kfwknight.bean.PayAccountData;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.guaranteefee.GuaranteeFeePaySucceedActivity;
import net.belmelor.kfwknight.ui.guaranteefee.GuaranteeFeePaymentActivity;
import net.belmelor.kfwknight.ui.profile.activity.LoginActivity;
import net.belmelor.kfwknight.ui.profile.activity.WithDrawActivity;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

public class WalletFragment extends BaseFragment {
    private TextView tvAmount;
    private TextView tvCredit;
    private TextView tvAcceptCount;
    private TextView tvIncomeSum;
    private TextView tvConsumeCount;
    private TextView tvExpenseWallet;
    private ImageView ivHelp;

    /**
     * Last credit value from the wallet response, 0 until the first load; a negative value means a
     * deposit has been paid, and its size is the absolute value.
     */
    private float credit;
    private AlertDialog dialog;
    private static final int REQUEST_REFRESH = 0x101;

    private void loadWalletInfo() {
        CourierApi.getMyWallet(new BaseResponseCallback<GetMyWalletBean>(getActivity()) {
            @Override
            protected void onSuccess(GetMyWalletBean response, String rawJsonResponse) {
                GetMyWalletBean.DataEntity dataEntity = response.getData();
                if (dataEntity != null) {
                    GetMyWalletBean.WalletBean walletBean = dataEntity.getData();
                    if (walletBean != null) {
                        // Appending "" turns each numeric getter result into text.
                        tvAmount.setText(walletBean.getAmount() + "");
                        tvAcceptCount.setText(walletBean.getAccept_count() + "");
                        tvIncomeSum.setText(walletBean.getIncome_sum() + "");
                        tvConsumeCount.setText(walletBean.getConsume_count() + "");
                        tvExpenseWallet.setText(walletBean.getExpense_wallet() + "");
                        credit = walletBean.getCredit();
                        // Example: a credit of -200.5 shows the paid text with 200.5 and reveals
                        // the help icon; a credit of 0 or more hides the icon and shows the green
                        // pay-online prompt with its background.
                        if (credit < 0) {
                            tvCredit.setBackgroundResource(0);
                            tvCredit.setTextColor(Color.parseColor("#ffffff"));
                            tvCredit.setText("已缴纳保证金 : " + Math.abs(credit) + "元");
                            ivHelp.setVisibility(View.VISIBLE);

                        } else {
                            ivHelp.setVisibility(View.INVISIBLE);
                            tvCredit.setBackgroundResource(R.drawable.give_cash_back);
                            tvCredit.setTextColor(Color.parseColor("#4EB97B"));
                            tvCredit.setText("在线缴纳保证金");
                        }
                    }
                }
            }

            @Override
            protected Class<GetMyWalletBean> setResponseClass() {
                return GetMyWalletBean.class;
            }

            @Override
            protected String getHttpTaskName() {
                return "getMyWalletX - 我的钱包";
            }
        });
    }

    /**
     * Joins the attention lines, each followed by a newline including the last, so ["a", "b"]
     * becomes "a\nb\n"; a null list gives an empty string.
     */
    private String joinAttentionText(List<String> textList) {
        if (textList == null)
            return "";

        StringBuilder strBuilder = new StringBuilder();
        for (String text : textList) {
            strBuilder.append(text).append("\n");
        }
        return strBuilder.toString();
    }

    /**
     * Returns true when logged in; otherwise opens the login page and returns false, so callers
     * skip their action.
     */
    private boolean checkLoginOrRedirect() {
        if (isLoggedIn()) {
            return true;
        } else {
            gotoLogin();
            return false;
        }
    }

    private void gotoLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    private boolean isLoggedIn() {
        // A stored user_id above 0 counts as logged in.
        return PrefsHelper.getInt("user_id") > 0;
    }

    private void onBindDialogConfirm(DialogInterface dialog) {
        openBindCardPage();
    }

    private void showBindAccountDialog() {
        // The listener given to DialogUtils.setDismissListener calls onBindDialogConfirm, which
        // ignores the dialog and opens the bind page.
        DialogUtils.setDismissListener(DialogUtils.showWarningDialog(getActivity(), "绑定提示", "请先绑定收款账户", "确定", false),
                dialog -> onBindDialogConfirm(dialog));
    }

    private void openBindCardPage() {
        // Passes the BindAccountFragment class name under fragmentName and a label under
        // intent_back to NewPageActivity, the same pattern onClick uses for the record pages.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "绑定收款方式");
        //设置fragment的name
        intent.putExtra("fragmentName", BindAccountFragment.class.getName());
        startActivity(intent);
    }

    @Override
    protected void initViews(View view) {
        tvAmount = view.findViewById(R.id.tv_amount);
        tvCredit = view.findViewById(R.id.tv_credit);
        tvAcceptCount = view.findViewById(R.id.tv_accept_count);
        tvIncomeSum = view.findViewById(R.id.tv_income_sum);
        tvConsumeCount = view.findViewById(R.id.tv_consume_count);
        tvExpenseWallet = view.findViewById(R.id.tv_expense_wallet);
        ivHelp = view.findViewById(R.id.iv_help);

        TextView tvIncomeRecord = view.findViewById(R.id.tv_item_income_record);
        TextView tvPayHistory = view.findViewById(R.id.tv_item_pay_history);
        TextView tvWithdrawRecord = view.findViewById(R.id.tv_item_withdraw_record);
        TextView tvBindCard = view.findViewById(R.id.tv_item_bind_card);
        TextView btnWithdraw = view.findViewById(R.id.btn_withdraw);

        tvIncomeRecord.setOnClickListener(this);
        tvPayHistory.setOnClickListener(this);
        tvWithdrawRecord.setOnClickListener(this);
        tvBindCard.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        tvCredit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadWalletInfo();
    }

    @Override
    public void onResume() {
        // Reloading on each resume keeps figures current after returning from withdrawal, deposit
        // or binding pages; together with onActivityCreated, the first display sends two requests.
        super.onResume();
        loadWalletInfo();
    }

    private void requestWithdraw() {
        CourierApi.getPayAccount(new BaseResponseCallback<GetPayAccountBean>(getActivity()) {
            @Override
            protected void onSuccess(GetPayAccountBean response, String rawJsonResponse) {
                GetPayAccountBean.GetPayAccount getPayAccount = response.getData();
                if (getPayAccount != null) {
                    PayAccountData payAccountData = getPayAccount.getData();
                    if (payAccountData != null) {
                        AccountBean zfb = payAccountData.getZfb();
                        AccountBean bank = payAccountData.getBank();
                        // Both account entries must be present, and if either is null nothing
                        // happens. When both ids are empty no payout account is bound, so the bind
                        // prompt is shown; if either id is set, the withdrawal page opens.
                        if (bank != null && zfb != null) {
                            if (TextUtils.isEmpty(bank.getId()) && TextUtils.isEmpty(zfb.getId())) {
                                showBindAccountDialog();
                            } else {
                                Intent intent = new Intent(WalletFragment.this.getActivity(), WithDrawActivity.class);
                                intent.putExtra("key_pay_account", payAccountData);
                                // The amount comes from the label text, which holds the value of
                                // the last wallet load, or the layout's initial text if no load
                                // has finished.
                                intent.putExtra("key_amount", tvAmount.getText().toString());
                                intent.putExtra("key_tips", joinAttentionText(getPayAccount.getAttention()));
                                startActivity(intent);
                            }
                        }
                    }

                }
            }

            @Override
            protected String getHttpTaskName() {
                return "提现账户";
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The income and expense records open the same IncomeHistoryFragment host and differ
            // only in label and key_which, 1 for income and 2 for expense.
            case R.id.tv_item_income_record:
                if (checkLoginOrRedirect()) {
                    Intent intent = new Intent(getActivity(), NewPageActivity.class);
                    intent.putExtra("intent_back", "收入记录");
                    intent.putExtra("intent_show_right", true);
                    //设置fragment的name
                    intent.putExtra("fragmentName", IncomeHistoryFragment.class.getName());
                    intent.putExtra("key_which", 1);
                    startActivity(intent);
                }
                break;
            case R.id.tv_item_pay_history:
                if (checkLoginOrRedirect()) {
                    Intent intent = new Intent(getActivity(), NewPageActivity.class);
                    intent.putExtra("intent_back", "支出记录");
                    intent.putExtra("intent_show_right", true);
                    //设置fragment的name
                    intent.putExtra("fragmentName", IncomeHistoryFragment.class.getName());
                    intent.putExtra("key_which", 2);
                    startActivity(intent);
                }
                break;
            case R.id.tv_item_withdraw_record:
                if (checkLoginOrRedirect()) {
                    Intent intent = new Intent(getActivity(), NewPageActivity.class);
                    intent.putExtra("intent_back", "提现记录");
                    //设置fragment的name
                    intent.putExtra("fragmentName", WithdrawHistoryFragment.class.getName());
                    startActivity(intent);
                }
                break;
            case R.id.tv_item_bind_card:
                if (checkLoginOrRedirect()) {
                    openBindCardPage();
                }
                break;
            case R.id.btn_withdraw:
                if (checkLoginOrRedirect()) {
                    requestWithdraw();
                }
                break;
            // Help and deposit taps need no login. The (int) cast drops the fraction, so a credit
            // of -200.5 passes 200.
            case R.id.iv_help:
                Intent intent = new Intent(getActivity(), GuaranteeFeePaySucceedActivity.class);
                intent.putExtra("amount", (int) Math.abs(credit));
                startActivity(intent);
                break;
            case R.id.tv_credit:
                // A paid deposit opens the paid-status page with its amount; otherwise the payment
                // page opens.
                if (credit < 0) {
                    Intent intent1 = new Intent(getActivity(), GuaranteeFeePaySucceedActivity.class);
                    intent1.putExtra("amount", (int) Math.abs(credit));
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(getActivity(), GuaranteeFeePaymentActivity.class));
                }
                break;
            case R.id.tv_dialog_sure:
                DialogUtils.dismissSafely(dialog);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with REQUEST_REFRESH reloads the wallet; any other result is
        // ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_REFRESH:
                loadWalletInfo();
                break;
        }
    }
}
