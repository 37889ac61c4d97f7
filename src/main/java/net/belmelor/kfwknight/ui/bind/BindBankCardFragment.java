/*
 * Lets the user bind or change a bank card with cardholder name, card number, bank and the city
 * where the account was opened. The existing account from the launching Intent fills the form.
 * When it is fully bound, the card field and the bank and city pickers stay locked until the
 * submit button is tapped once. The bank list is requested as soon as the activity is created, and
 * a tap on the bank row before it arrives is remembered in pendingBankPick and answered when the
 * response comes in. Submitting checks all four fields, skips an unchanged default account and
 * sends the rest through CourierApi; success returns RESULT_OK with need_refresh and closes the
 * activity.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.baselib.widget.PopupDialog;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.AccountBean;
import net.belmelor.kfwknight.bean.GetBankListBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.ui.dialog.AddressPickerDialog.AddressPicker;
import net.belmelor.kfwknight.ui.dialog.AddressPickerDialog.AddressPickerListener;
import net.belmelor.kfwknight.ui.interf.PickerListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * 绑定银行卡
 */
public class BindBankCardFragment extends BaseDataFragment<SimpleResultBean> implements PickerListener {

    /**
     * Intent extra key for the existing AccountBean; onCreate reads it.
     */
    public static final String KEY_BANK_CARD = "key_bank_card";
    public static final String TITLE = "绑定银行卡";

    private EditText nameInput;
    private TextView bankInput;
    private EditText cardInput;
    private TextView addressInput;
    private Button submitButton;

    /**
     * 如果用户已经设置过银行卡,为true；否则为false
     */
    private boolean isBound;
    /**
     * Rows that open the bank and city pickers; refreshViews removes their listeners while the
     * account is locked.
     */
    private LinearLayout bankLayout;
    private LinearLayout addressLayout;
    /**
     * 当前已选择的银行索引
     */
    private int selectedBankIndex;
    /**
     * Existing account from the Intent, or null; it fills the form and is used to detect a submit
     * with no changes.
     */
    private AccountBean account;
    /**
     * Bank names from the server. The list is null until it loads and stays null when the response
     * carries no data.
     */
    private List<String> bankList;
    /**
     * Set when the bank row is tapped before the list has arrived, so that the load callback can
     * open the picker then.
     */
    private boolean pendingBankPick;
    /**
     * True once the bank list request has answered, by success or by failure. Until then, bank
     * taps are put off instead of being reported as failures.
     */
    private boolean bankListLoaded;
    private ProgressDialog progressDialog;

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the bank list request early, so the list is usually ready by the time the user
        // taps the bank row.
        loadBankList();
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_bind_bank_card;
    }

    @Override protected void initViews(View rootView) {
        nameInput = rootView.findViewById(R.id.et_name);
        bankInput = rootView.findViewById(R.id.tv_bank);
        cardInput = rootView.findViewById(R.id.et_id);
        addressInput = rootView.findViewById(R.id.tv_addresses);
        submitButton = rootView.findViewById(R.id.btn_submit);
        bankLayout = rootView.findViewById(R.id.ll_bank);
        addressLayout = rootView.findViewById(R.id.ll_addresses);
        // The stored name is the default, and a non-empty account name replaces it below.
        nameInput.setText(PrefsHelper.getString("name"));

        if (null != account) {
            cardInput.setText(account.getId());
            // Bank and city are TextViews that are filled only from the account or from the
            // pickers; the user does not type them.
            bankInput.setText(account.getKhh());
            addressInput.setText(account.getAddress());
            if (!TextUtils.isEmpty(account.getName())) {
                nameInput.setText(account.getName());
            }
        }
        refreshViews();
        // The submit listener is attached after refreshViews, which sets or clears only the two
        // row listeners.
        submitButton.setOnClickListener(this);
    }

    @Override protected String getTitle() {
        return TITLE;
    }

    @Override protected void hideLoadingOnFinish() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override protected void hideLoadingOnError() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override protected void showLoading() {
        super.showLoading();
        progressDialog = DialogUtils.showWaitDialog(getActivity());
    }

    @Override protected Class<SimpleResultBean> getResponseClass() {
        return SimpleResultBean.class;
    }

    /**
     * Picker callback. It keeps the index so the next picker opens on the same bank, and shows the
     * name that submitBinding sends.
     */
    @Override public void onItemPicked(int index, String bankName) {
        selectedBankIndex = index;
        bankInput.setText(bankName);
    }

    @Override protected void onSaveSuccess(SimpleResultBean bean, String rawMsg) {
        ToastUtils2.showMessage("绑定成功");
        Intent data = new Intent();
        data.putExtra("need_refresh", true);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            KeyboardUtils.hideKeyboardForView(v);
            // A bound account needs two taps: the first unlocks the card field and both pickers,
            // and the second submits.
            if (isBound) {
                isBound = false;
                refreshViews();
            } else {
                submitBinding();
            }
        } else if (id == R.id.ll_addresses) {
            showAddressPicker();
        } else if (id == R.id.ll_bank) {
            // Before the list arrives, the tap is only remembered; loadBankList opens the picker
            // or shows the failure message once the request answers.
            if (!bankListLoaded) {
                pendingBankPick = true;
                return;
            }
            if (null != bankList && bankList.size() != 0) {
                showBankPicker();
            } else {
                ToastUtils2.showMessage("获取银行列表失败");
            }
        }
    }

    private void submitBinding() {
        if (!validateInputs()) {
            return;
        }
        // Values are compared and sent exactly as shown, without trimming, unlike the Alipay
        // screen.
        String realName = nameInput.getText().toString();
        String id = cardInput.getText().toString();
        String bank = bankInput.getText().toString();
        String address = addressInput.getText().toString();
        // The screen closes without a request only when all four values match the account and the
        // account is already the default. Changing only the city, for example, still sends the
        // binding.
        if (null != account
                && realName.equals(account.getName())
                && id.equals(account.getId())
                && bank.equals(account.getKhh())
                && address.equals(account.getAddress())
                && account.isAccount_default()) {
            ToastUtils2.showMessage("账户无变化，无需重复设置");
            getActivity().finish();
            return;
        }
        // Sends type code 3 with the bank name and the comma-joined city text; the answer comes
        // back through responseCallback.
        CourierApi.bindBankAccount(id, realName, 3, bank, address, responseCallback);
    }

    /**
     * Checks the fields in display order and stops at the first empty one, so only one message
     * shows per tap.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(nameInput.getText())) {
            ToastUtils2.showMessage("请输入真实姓名");
            return false;
        }
        if (TextUtils.isEmpty(cardInput.getText())) {
            ToastUtils2.showMessage("请输入卡号");
            return false;
        }
        if (TextUtils.isEmpty(bankInput.getText())) {
            ToastUtils2.showMessage("请选择银行");
            return false;
        }
        if (TextUtils.isEmpty(addressInput.getText())) {
            ToastUtils2.showMessage("请选择开户行城市");
            return false;
        }
        return true;
    }

    private void refreshViews() {
        boolean isBound = this.isBound;
        // When bound, the card number is grey and disabled and the rows have no listeners, so bank
        // and city cannot be changed. When unlocked, the card number is dark and editable and both
        // rows are clickable.
        cardInput.setTextColor(ResourceUtils.getColor(isBound ? R.color.qf_gray_8a : R.color.qf_text_black_49));
        nameInput.setTextColor(ResourceUtils.getColor(R.color.qf_gray_8a));
        cardInput.setEnabled(!isBound);
        // 不需要用户输入真实姓名
        nameInput.setEnabled(false);
        //提交按钮文字
        submitButton.setText(isBound ? "修改账户" : "设为默认收款方式");
        bankLayout.setOnClickListener(isBound ? null : this);
        addressLayout.setOnClickListener(isBound ? null : this);
    }

    /**
     * 选择地址
     */
    private void showAddressPicker() {
        new AddressPicker(getActivity())
                .setTitle("请选择")
                .setListener(new AddressPickerListener() {
                    @Override public void onCancel(PopupDialog picker){

                    }

                    @Override public void onAddressSelected(PopupDialog picker,
                            String province, String city, String district) {
                        // Joins the parts with commas: province A, city B and district C give
                        // A,B,C, and an empty district gives A,B.
                        if (!TextUtils.isEmpty(district)) {
                            addressInput.setText(province + "," + city + "," + district);
                        } else {
                            addressInput.setText(province + "," + city);
                        }
                    }
                })
                .show();
    }

    private void loadBankList() {
        CourierApi.getBankList(new BaseResponseCallback<GetBankListBean>(getActivity()) {

            @Override protected void onSuccess(GetBankListBean bean, String rawMsg) {
                GetBankListBean.DataEntity data = bean.getData();
                // With null data the list stays empty, so a bank tap tells of the failure.
                bankListLoaded = true;
                if (null != data) {
                    bankList = data.getData();
                }
                // Answers a tap made while the list was loading; an empty result shows the failure
                // message instead of an empty picker.
                if (pendingBankPick) {
                    if (null == bankList || bankList.size() == 0) {
                        ToastUtils2.showMessage("获取银行列表失败");
                        return;
                    }
                    showBankPicker();
                }
            }

            @Override protected void onFailure() {
                // On failure the list stays null, so the next bank tap shows the failure message,
                // and a tap that was already waiting gets no picker.
                bankListLoaded = true;
            }
        });
    }

    private void showBankPicker() {
        // The picker opens on selectedBankIndex, which is 0 until a bank is picked; the choice
        // comes back through onItemPicked.
        DialogUtils.showItemPicker(getActivity(), bankList, selectedBankIndex, this);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getActivity().getIntent().getParcelableExtra(KEY_BANK_CARD);
        // The account is locked only when id, name, address and bank are all non-empty; a partly
        // filled account opens editable.
        isBound = null != account && !TextUtils.isEmpty(account.getId())
                && !TextUtils.isEmpty(account.getName())
                && !TextUtils.isEmpty(account.getAddress())
                && !TextUtils.isEmpty(account.getKhh());
    }
}
