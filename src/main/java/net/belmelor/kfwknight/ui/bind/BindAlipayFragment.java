/*
 * Lets the user bind or change an Alipay account. The account passed in the launching Intent fills
 * the form, and an account that is already bound is shown read-only until the submit button is
 * tapped once to unlock it. A second tap checks the inputs, skips the request when nothing changed
 * and the account is already the default, and otherwise sends the binding through CourierApi with
 * the inherited responseCallback. On success it returns RESULT_OK with a need_refresh flag and
 * closes the activity.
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

import androidx.annotation.Nullable;

import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.AccountBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * 绑定支付宝
 */
public class BindAlipayFragment extends BaseDataFragment<SimpleResultBean> {
    /**
     * Intent extra key under which the caller passes the existing AccountBean; onCreate reads it.
     */
    public static final String KEY_ACCOUNT = "key_alipay";
    public static final String TITLE = "绑定支付宝";
    private EditText idInput;
    private EditText nameInput;
    private Button submitButton;

    /**
     * Existing account from the launching Intent, or null when none was passed; it fills the form
     * and is used to detect a submit with no changes.
     */
    private AccountBean account;

    /**
     * 如果用户已经设置过支付宝,为true；否则为false
     */
    private boolean isBound;
    private ProgressDialog progressDialog;

    @Override protected int getLayoutId() {
        return R.layout.fragment_bind_alipay;
    }

    @Override protected void initViews(View rootView) {
        idInput = rootView.findViewById(R.id.et_id);
        nameInput = rootView.findViewById(R.id.et_name);
        submitButton = rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        // The stored name is the default and a non-empty account name below replaces it;
        // refreshViews keeps this field disabled.
        nameInput.setText(PrefsHelper.getString("name"));
        if (null != account) {
            idInput.setText(account.getId());
            if (!TextUtils.isEmpty(account.getName())) {
                nameInput.setText(account.getName());
            }
        }
        // Applies the locked or unlocked state that onCreate decided.
        refreshViews();
    }

    @Override protected String getTitle() {
        return TITLE;
    }

    @Override protected void hideLoadingOnFinish() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override protected void showLoading() {
        super.showLoading();
        // The dialog is kept in a field so hideLoadingOnFinish can dismiss it.
        progressDialog = DialogUtils.showWaitDialog(getActivity());
    }

    @Override protected Class<SimpleResultBean> getResponseClass() {
        return SimpleResultBean.class;
    }

    @Override protected void onSaveSuccess(SimpleResultBean bean, String rawMsg) {
        ToastUtils2.showMessage("绑定成功");
        Intent data = new Intent();
        // Tells the calling screen that its account data is out of date and should be reloaded.
        data.putExtra("need_refresh", true);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            KeyboardUtils.hideKeyboardForView(v);
            // A bound account needs two taps: the first only unlocks the account field and changes
            // the button label, and the second submits.
            if (isBound) {
                isBound = false;
                refreshViews();
            } else {
                submitBinding();
            }
        }
    }

    private void submitBinding() {
        String id = idInput.getText().toString().trim();
        if (TextUtils.isEmpty((id))) {
            ToastUtils2.showMessage("账号不能为空");
            return;
        }
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils2.showMessage("真实姓名不能为空");
            return;
        }
        // Unchanged input on an account that is already the default closes the screen without a
        // request. For example, an account with id abc, name xyz and default true, submitted again
        // as abc and xyz, just finishes. Any difference, or an account that is not the default, is
        // sent.
        if (null != account
                && id.equals(account.getId())
                && name.equals(account.getName())
                && account.isAccount_default()) {
            ToastUtils2.showMessage("账户无变化，无需重复设置");
            getActivity().finish();
            return;
        }
        // Sends type code 2 with no bank or address, where the bank-card screen sends 3 with both;
        // the answer comes back through responseCallback.
        CourierApi.bindBankAccount(id, name, 2, null, null, responseCallback);
    }

    private void refreshViews() {
        boolean isBound = this.isBound;
        // When bound, the account field is grey and disabled; when unlocked, it is dark and
        // editable. The name field stays grey and disabled in both states.
        idInput.setTextColor(ResourceUtils.getColor(isBound ? R.color.qf_gray_8a : R.color.qf_text_black_49));
        nameInput.setTextColor(ResourceUtils.getColor(R.color.qf_gray_8a));
        idInput.setEnabled(!isBound);
        // 不需要用户输入真实姓名
        nameInput.setEnabled(false);
        //提交按钮文字
        submitButton.setText(isBound ? "修改账户" : "设为默认收款方式");
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields must be set before initViews and refreshViews read them. isBound needs a
        // non-empty id and name, so an account with only an id opens unlocked.
        account = getActivity().getIntent().getParcelableExtra(KEY_ACCOUNT);
        isBound = null != account && !TextUtils.isEmpty(account.getId()) && !TextUtils.isEmpty(account.getName());
    }
}
