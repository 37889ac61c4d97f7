/*
 * Edits the user's nickname. initData fills the input from the activity's intent extra
 * "key_edit_data" and opens the keyboard; on submit the trimmed name is checked, an unchanged name
 * just finishes, and a new one is sent with updateBasicInfo through the base class's
 * responseCallback. On success the name is stored in preferences, pushed to the chat profile
 * unless the "fillin_flag" key exists, and returned to the caller with RESULT_OK under the same
 * extra key.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.ModifyCustomerBasicInfoBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;

/**
 * 用户名Fragment
 */
public class NicknameFragment extends BaseDataFragment<ModifyCustomerBasicInfoBean> {
    public static final String TITLE = "修改昵称";

    private EditText nameInput;
    /**
     * Set to the trimmed input before the request; onSaveSuccess reads it, so it holds the value
     * that was sent.
     */
    private String nickname;
    /**
     * Taken from the intent; if it is null, equals below is false and any non-empty name is sent.
     */
    private String originalName;
    private ProgressDialog progressDialog;

    private void saveNickname() {
        nickname = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils2.showToast("请输入用户名");
            return;
        }
        // An unchanged name finishes without setResult, so the caller gets the default
        // RESULT_CANCELED and no extra.
        if (nickname.equals(originalName)) {
            ToastUtils2.showToast("保存成功");
            getActivity().finish();
            return;
        }
        // -1 and null appear to leave the other basic-info fields out of this request; the
        // response arrives in onSaveSuccess through responseCallback.
        CourierApi.updateBasicInfo(nickname, -1, null,
                responseCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_name;
    }

    @Override
    protected void initViews(View rootView) {
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        nameInput = (EditText) rootView.findViewById(R.id.et_name);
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
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
    }

    @Override
    protected Class<ModifyCustomerBasicInfoBean> getResponseClass() {
        return ModifyCustomerBasicInfoBean.class;
    }

    protected void initData() {
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            originalName = intent.getStringExtra("key_edit_data");
            if (!TextUtils.isEmpty(originalName)) {
                nameInput.setText(originalName);
            }
        }
        // Puts the cursor after any prefilled text; with no text the position is 0.
        nameInput.setSelection(nameInput.getText().length());
        KeyboardUtils.showOrHideKeyboard(nameInput, "open");
    }

    @Override
    protected void onSaveSuccess(ModifyCustomerBasicInfoBean response, String rawJsonResponse) {
        ToastUtils2.showToast("保存成功");
        PrefsHelper.putString("user_nickname", nickname);
        // 修改成功后更新环信个人实体
        if (!PrefsHelper.containsKey("fillin_flag")) {
            EasemobManager.getInstance().updateDisplayName(nickname);
            EasemobManager.getInstance().updateNickname();
        }
        Intent intent = new Intent();
        intent.putExtra("key_edit_data", nickname);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because initData needs nameInput, which initViews has already bound.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                KeyboardUtils.hideKeyboardForView(nameInput);
                saveNickname();
                break;
        }
    }
}
