/*
 * Shows the courier's bound Alipay and bank-card payout accounts and lets the user open an editor
 * page for either one. Once the activity is created, loadBoundAccounts fetches both accounts,
 * keeps them in payAccountData and restyles each row, and row clicks are dropped while that
 * request runs. A row click first passes runIfAuthenticated, which runs the action at once when a
 * name is cached, or else fetches the profile, caches its status fields and then runs it. An
 * editor's result comes back through onActivityResult, which marks accountChanged and reloads, and
 * finishWithResult hands that change back to the calling activity.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AccountBean;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GetPayAccountBean;
import net.belmelor.kfwknight.bean.KnightProfile;
import net.belmelor.kfwknight.bean.PayAccountData;
import net.belmelor.kfwknight.bean.Profile;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * 绑定收款方式
 */
public class BindAccountFragment extends BaseFragment {
    public static final String TITLE = "绑定收款方式";

    /**
     * Boolean extra read from a returned editor result; only a true value makes this screen
     * reload, and a missing extra counts as false.
     */
    public static final String KEY_NEED_REFRESH = "need_refresh";

    /**
     * Extra key under which finishWithResult puts defaultAccount in the result given to the
     * caller.
     */
    public static final String KEY_DEFAULT_ACCOUNT = "default_account";

    /**
     * Request codes that let onActivityResult tell the Alipay editor's result apart from the
     * bank-card editor's.
     */
    private static final int REQUEST_ALIPAY = 17;
    private static final int REQUEST_BANK = 18;

    private RelativeLayout alipayLayout;
    private TextView alipayLabel;
    private TextView alipayDefaultTag;
    private TextView alipayName;
    private TextView alipayId;
    private ImageView alipayAddIcon;

    private RelativeLayout bankLayout;
    private TextView bankLabel;
    private TextView bankDefaultTag;
    private TextView bankName;
    private TextView bankId;
    private ImageView bankAddIcon;

    /**
     * True from the start of the account request until just before its result is handled; row
     * clicks are ignored in that window, so no editor opens while the accounts are being fetched.
     */
    private boolean isLoading;
    /**
     * Last successful account data; null until the first load succeeds, and while null the editors
     * open without a prefilled account.
     */
    private PayAccountData payAccountData;
    /**
     * Set once an editor reports a change; it decides whether finishWithResult sets a result at
     * all.
     */
    private boolean accountChanged;
    /**
     * Reset after each reported change and sent back under KEY_DEFAULT_ACCOUNT.
     */
    private String defaultAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_account;
    }

    @Override
    protected void initViews(View view) {
        alipayLayout = view.findViewById(R.id.rl_alipay);
        alipayLabel = view.findViewById(R.id.tv_alipay);
        alipayDefaultTag = view.findViewById(R.id.tv_default_account_alipay);
        alipayName = view.findViewById(R.id.tv_alipay_name);
        alipayId = view.findViewById(R.id.tv_alipay_id);
        alipayAddIcon = view.findViewById(R.id.iv_alipay_add);

        bankLayout = view.findViewById(R.id.rl_bank);
        bankLabel = view.findViewById(R.id.tv_bank);
        bankDefaultTag = view.findViewById(R.id.tv_default_account_bank);
        bankName = view.findViewById(R.id.tv_bank_name);
        bankId = view.findViewById(R.id.tv_bank_id);
        bankAddIcon = view.findViewById(R.id.iv_bank_add);

        alipayLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A back tap only sets the result; either row tap is dropped while loading and otherwise
        // goes through the certification check before its editor opens.
        switch (view.getId()) {
            case R.id.tv_back:
                finishWithResult();
                break;
            case R.id.rl_alipay:
                if (isLoading) {
                    return;
                }
                runIfAuthenticated(new Runnable() {
                    @Override
                    public void run() {
                        openAlipayEdit();
                    }
                });
                break;
            case R.id.rl_bank:
                if (isLoading) {
                    return;
                }
                runIfAuthenticated(new Runnable() {
                    @Override
                    public void run() {
                        openBankEdit();
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial fetch of both accounts; later fetches happen only after an editor reports a
        // change.
        loadBoundAccounts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed editor results change nothing, even if they carry the refresh flag.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Both request codes are handled the same way: a true KEY_NEED_REFRESH marks the change,
        // clears defaultAccount and refetches both accounts.
        switch (requestCode) {
            case REQUEST_ALIPAY:
                if (data != null && data.getBooleanExtra(KEY_NEED_REFRESH, false)) {
                    accountChanged = true;
                    defaultAccount = "";
                    loadBoundAccounts();
                }
                break;
            case REQUEST_BANK:
                if (data != null && data.getBooleanExtra(KEY_NEED_REFRESH, false)) {
                    accountChanged = true;
                    defaultAccount = "";
                    loadBoundAccounts();
                }
                break;
        }
    }

    /**
     * Fetches both bound accounts in one request; a response with no data or no inner data leaves
     * the rows and payAccountData untouched.
     */
    private void loadBoundAccounts() {
        CourierApi.getPayAccount(new BaseResponseCallback<GetPayAccountBean>(getActivity()) {
            @Override
            protected void onHttpStart() {
                isLoading = true;
            }

            @Override
            protected void onBeforeHandleResult() {
                // Cleared before the result is handled, so row clicks work again as soon as a
                // result arrives.
                isLoading = false;
            }

            @Override
            protected void onSuccess(GetPayAccountBean response, String rawBodyJson) {
                GetPayAccountBean.GetPayAccount data = response.getData();
                if (data == null || data.getData() == null) {
                    return;
                }
                payAccountData = data.getData();
                // Alipay is styled before the bank card; if both are flagged default, each moves
                // its row to the top in turn, so the bank row ends up first.
                updateAlipayView(payAccountData.getZfb());
                updateBankView(payAccountData.getBank());
            }

            @Override
            protected String getHttpTaskName() {
                return "获取已绑定账户";
            }

        });
    }

    /**
     * Runs the action only for a certified courier. A non-empty cached "name" counts as certified
     * and runs the action at once. Otherwise the profile is fetched, and a status of 0 or 1 shows
     * the not-certified dialog instead. Null data or a null profile ends silently, with neither
     * the action nor a dialog.
     */
    private void runIfAuthenticated(final Runnable action) {
        //如果已经认证过，直接触发回调
        String name = PrefsHelper.getString("name");
        if (!TextUtils.isEmpty(name)) {
            action.run();
            return;
        }

        //没认证，需要获取一次个人资料
        CourierApi.getDefaultUserProfile(new BaseResponseCallback<DataResponse<Profile>>(getActivity()) {
            @Override
            protected void onSuccess(DataResponse<Profile> model, String responseJson) {
                if (model.getData() == null) {
                    return;
                }
                KnightProfile knightProfile = model.getData().getKnightProfile();
                if (knightProfile == null) {
                    return;
                }
                int courierStatus = knightProfile.getCourier_status();
                // Example: status 1 shows the dialog and caches nothing, so the next tap fetches
                // the profile again; any other value, such as 2, caches the fields and runs the
                // action.
                if (courierStatus == 0 || courierStatus == 1){
                    //未审核通过
                    showNotCertifiedDialog();
                    return;
                }

                // Caching the name lets later taps skip the network check; if the profile's name
                // is empty, the fetch will still run on every tap.
                PrefsHelper.getEditor()
                        .putInt("courier_status", courierStatus)
                        .putInt("audit_status", knightProfile.getAudit_status())
                        .putInt("guarantee_status", knightProfile.getGuarantee_status())
                        .putInt("train_status", knightProfile.getTrain_status())
                        .putString("authname", knightProfile.getAuthname())
                        .putString("name", knightProfile.getName())
                        .apply();

                action.run();
            }

            @Override
            protected String getHttpTaskName() {
                return "";
            }
        });
    }

    /**
     * Sets RESULT_OK with the default-account extra only when an editor reported a change;
     * otherwise no result is set here. It does not close the page itself and is called from both
     * the back tap and the back key.
     */
    private void finishWithResult() {
        if (accountChanged) {
            Intent data = new Intent();
            data.putExtra(KEY_DEFAULT_ACCOUNT, defaultAccount);
            getActivity().setResult(Activity.RESULT_OK, data);
        }
    }

    /**
     * An Alipay account counts as bound when it has both an id and a name. Only a bound account
     * flagged default gets the highlighted style, shows its name and id, and moves to the first
     * slot. Example: an account that is bound but not default hides the plus icon but keeps the
     * grey style and hides its name and id; a null account or one with no id shows the plus icon.
     */
    private void updateAlipayView(AccountBean account) {
        final boolean isBound = account != null
                && !TextUtils.isEmpty(account.getId())
                && !TextUtils.isEmpty(account.getName());
        final boolean isDefault = isBound && account.isAccount_default();

        alipayLabel.setText(isBound ? "" : "");
        alipayLabel.setTextColor(ResourceUtils.getColor(isDefault ? R.color.qf_white : R.color.qf_8a));
        alipayLabel.setCompoundDrawablesWithIntrinsicBounds(isDefault ? R.drawable.bind_account_alipay : R.drawable.bind_account_none_alipay, 0, 0, 0);
        alipayLayout.setBackgroundResource(isDefault ? R.drawable.bind_account_alipay_bg : R.drawable.bind_account_alipay_none_bg);
        alipayDefaultTag.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        alipayAddIcon.setVisibility(isBound ? View.GONE : View.VISIBLE);
        alipayName.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        alipayId.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        if (isDefault) {
            alipayName.setText(account.getName() + "");
            alipayId.setText(account.getId() + "");
            // The parent must be a LinearLayout or the cast throws; the row moves to index 0 only
            // if it is not already there, and nothing here moves it back when it stops being the
            // default.
            LinearLayout parent = (LinearLayout) alipayLayout.getParent();
            View first = parent.getChildAt(0);
            if (first != alipayLayout) {
                parent.removeView(alipayLayout);
                parent.addView(alipayLayout, 0);
            }
        }
    }

    /**
     * Same rules as updateAlipayView, except that a bank card also needs a non-empty khh to count
     * as bound, and khh becomes the row label.
     */
    private void updateBankView(AccountBean account) {
        final boolean isBound = account != null
                && !TextUtils.isEmpty(account.getId())
                && !TextUtils.isEmpty(account.getName())
                && !TextUtils.isEmpty(account.getKhh());
        final boolean isDefault = isBound && account.isAccount_default();

        // 银行卡类型标签
        bankLabel.setText(isBound ? account.getKhh() : "");
        // 银行卡类型标签 文字颜色
        bankLabel.setTextColor(ResourceUtils.getColor(isDefault ? R.color.qf_white : R.color.qf_8a));
        // 银行卡类型标签 图标
        bankLabel.setCompoundDrawablesWithIntrinsicBounds(isDefault ? R.drawable.bind_account_bank : R.drawable.bind_account_none_bank, 0, 0, 0);
        // 内容区背景
        bankLayout.setBackgroundResource(isDefault ? R.drawable.bind_account_bank_bg : R.drawable.bind_account_bank_none_bg);
        // 默认银行卡标记
        bankDefaultTag.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        // +号
        bankAddIcon.setVisibility(isBound ? View.GONE : View.VISIBLE);
        // 是否默认
        bankName.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        bankId.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        if (isDefault) {
            bankName.setText(account.getName() + "");
            bankId.setText(account.getId() + "");
            // This runs after the Alipay row has been placed, so a default bank row is the last to
            // take index 0.
            LinearLayout parent = (LinearLayout) bankLayout.getParent();
            View first = parent.getChildAt(0);
            if (first != bankLayout) {
                parent.removeView(bankLayout);
                parent.addView(bankLayout, 0);
            }
        }
    }

    /**
     * Shown when the fetched profile has courier status 0 or 1.
     */
    private void showNotCertifiedDialog() {
        DialogUtils.showAckDialog(getActivity(),
                "",
                "您还不是认证骑士，请通过认证后再绑定收款账户。");
    }

    /**
     * Opens the Alipay editor inside NewPageActivity, naming the fragment class to host and
     * passing the current Alipay account when one was loaded; its result returns under
     * REQUEST_ALIPAY.
     */
    private void openAlipayEdit() {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "");
        intent.putExtra("fragmentName", BindAlipayFragment.class.getName());
        if (payAccountData != null) {
            intent.putExtra("key_alipay", payAccountData.getZfb());
        }
        startActivityForResult(intent, REQUEST_ALIPAY);
    }

    /**
     * Bank-card counterpart of openAlipayEdit: it passes the bank account under key_bank_card and
     * its result returns under REQUEST_BANK.
     */
    private void openBankEdit() {
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("intent_back", "");
        intent.putExtra("fragmentName", BindBankCardFragment.class.getName());
        if (payAccountData != null) {
            intent.putExtra("key_bank_card", payAccountData.getBank());
        }
        startActivityForResult(intent, REQUEST_BANK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result first, then the key is passed on unchanged to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
