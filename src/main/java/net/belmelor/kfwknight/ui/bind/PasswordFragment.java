/*
 * Changes the password when the old one is known. submitPasswordChange checks that the old
 * password is non-empty, the new one has at least six characters after trimming, and the two
 * differ, then sends resetPassword through the base class's responseCallback. While the request
 * runs a "修改中..." dialog is shown, and onSaveSuccess finishes the activity when the server reports
 * status "ok".
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.utils.DialogUtils;

/**
 * 修改密码Fragment
 */
public class PasswordFragment extends BaseDataFragment<SimpleResultBean> {
    public static final String TITLE = "修改密码";

    private EditText oldPasswordInput;
    private EditText newPasswordInput;

    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_pwd;
    }

    private void submitPasswordChange() {
        String oldPwd = oldPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils2.showToast("请输入原密码");
            return;
        }
        String newPwd = newPasswordInput.getText().toString().trim();
        // Length 6 is accepted, for example "123456"; five characters or fewer are rejected.
        if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
            ToastUtils2.showToast("请输入6位以上新密码");
            return;
        }
        // Compared after trimming both, so " abc123" and "abc123" count as the same password.
        if (oldPwd.equals(newPwd)) {
            ToastUtils2.showToast("新密码与原密码不能相同");
            return;
        }
        // The reply reaches onSaveSuccess through responseCallback, which also drives showLoading
        // and the hideLoading hooks.
        CourierApi.resetPassword(oldPwd, newPwd,
                responseCallback);
    }

    @Override
    protected void initViews(View rootView) {
        oldPasswordInput = (EditText) rootView.findViewById(R.id.et_pwd_old);
        newPasswordInput = (EditText) rootView.findViewById(R.id.et_pwd_new);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void hideLoadingOnError() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    protected void hideLoadingOnFinish() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    protected void showLoading() {
        // Unlike the other fragments here, this one gives the dialog its own message.
        progressDialog = DialogUtils.showProgressDialog(progressDialog, getActivity(), "修改中...");
    }

    @Override
    protected Class<SimpleResultBean> getResponseClass() {
        return SimpleResultBean.class;
    }

    @Override
    protected void onSaveSuccess(SimpleResultBean response, String rawJsonResponse) {
        SimpleResultBean.DataEntity data = response.getData();
        if (null == data) return;
        // Null data or a status other than "ok" keeps the screen open and shows no message.
        if ("ok".equals(data.getStatus())) {
            ToastUtils2.showToast("密码修改成功");
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                KeyboardUtils.hideKeyboardForView(newPasswordInput);
                submitPasswordChange();
                break;
        }
    }
}
