/*
 * Screen where a courier changes the bound phone number. It builds its presenter in onCreate,
 * which registers itself through setPresenter, and calls start once the activity exists. Taps on
 * submit, the code buttons and the image code become ModifyPhoneAction values for the presenter.
 * The presenter calls back to set button states, show toasts and progress, and finish. The
 * fragment keeps the image-code key in uuid and renews it whenever the picture reloads.
 */
package net.belmelor.kfwknight.ui.modifyphone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.easemob.easeui.utils.DrawableUtil;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.glider.GlideImageLoader;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.ui.modifyphone.ModifyPhoneContract.ModifyPhoneContractPresenter;
import net.belmelor.kfwknight.ui.modifyphone.ModifyPhoneContract.ModifyPhoneContractView;
import net.belmelor.kfwknight.ui.base.BaseFragment;
import net.belmelor.kfwknight.ui.interf.GeeTestListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.GeeTestUtils;
import net.belmelor.kfwknight.utils.HashUtils;

/**
 * 修改手机号
 */
public class ModifyPhoneFragment extends BaseFragment implements ModifyPhoneContractView {

    public static final String TITLE = "修改手机号";

    private TextView getCodeButton;
    private EditText verifyCodeInput;
    private EditText idCardInput;
    private EditText phoneInput;

    private TextView voiceButton;
    private TextView oldPhoneText;

    private ProgressDialog progressDialog;

    private ModifyPhoneContractPresenter presenter;

    private EditText photoInput;
    private ImageView imageVerify;
    /**
     * Set by each refreshImageCode call. Stays null until initViews runs.
     */
    private String uuid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter's constructor calls setPresenter, so the presenter field is set before any
        // later lifecycle method uses it.
        new ModifyPhonePresenter(getActivity(), this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // start reads the stored phone and starts the button countdown. It runs here, after
        // initViews has bound every view that the callbacks touch.
        presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_account;
    }

    @Override
    protected void initViews(View root) {
        phoneInput = (EditText) root.findViewById(R.id.et_phone);
        verifyCodeInput = (EditText) root.findViewById(R.id.et_verify_code);
        idCardInput = (EditText) root.findViewById(R.id.et_identity_card_number);
        getCodeButton = (TextView) root.findViewById(R.id.tv_get_verify_code);
        oldPhoneText = (TextView) root.findViewById(R.id.tv_phone_old);

        voiceButton = (TextView) root.findViewById(R.id.tv_voice_msg);
        // The submit button and the image listen from the start. The SMS and voice buttons only
        // get their listeners when the presenter enables them through setSmsButton and
        // setVoiceButton.
        root.findViewById(R.id.tv_submit).setOnClickListener(this);

        photoInput = (EditText)root.findViewById(R.id.et_photo);
        imageVerify = (ImageView)root.findViewById(R.id.img_verify);
        imageVerify.setOnClickListener(this);

        // A first image code and key are loaded here, so getUuid has a value before the user can
        // ask for an SMS.
        refreshImageCode();
    }

    @Override
    public String getVerifyCode() {
        return verifyCodeInput.getText().toString();
    }

    @Override
    public void setOldPhone(CharSequence phone) {
        oldPhoneText.setText(phone);
    }

    @Override
    public void requestCaptcha(GeeTestListener captchaListener) {
        GeeTestUtils.startVerify(getActivity(), captchaListener);
    }

    @Override
    public String getPhotoCode() {
        // Unlike the other getters, this one returns an empty string if the view has not been
        // bound yet.
        return photoInput == null ? "" : photoInput.getText().toString();
    }

    /**
     * Each id maps to one action. A view whose listener was cleared, such as a disabled code
     * button, never reaches this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code:
                presenter.onAction(ModifyPhoneAction.GET_VERIFY_CODE_SMS);
                break;
            case R.id.tv_voice_msg:
                presenter.onAction(ModifyPhoneAction.GET_VERIFY_CODE_VOICE);
                break;
            case R.id.tv_submit:
                presenter.onAction(ModifyPhoneAction.SUBMIT);
                break;
            case R.id.img_verify:
                // Tapping the picture only reloads the image code; no SMS is sent despite the
                // action name.
                presenter.onAction(ModifyPhoneAction.GET_PHOTO_VERIFY_CODE_SMS);
                break;
        }
    }

    @Override
    public String getIdCard() {
        return idCardInput.getText().toString();
    }

    @Override
    public void setPresenter(ModifyPhoneContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshImageCode() {
        // The key is a hash of the user id joined with the current millisecond time. For example,
        // user 42 at time 1000 hashes "421000". Each reload gets a new key, so an old picture's
        // code cannot be sent with the new key.
        uuid = HashUtils.hash(CourierApi.getUserId()+""+System.currentTimeMillis()+"");
        GlideImageLoader.loadUrlImage(imageVerify, RequestFactory.buildUrl("/flow/v1_2/user/smsimgcode?uu_id=" + uuid));
    }

    @Override
    public void setVoiceButton(CharSequence text, boolean enabled) {
        voiceButton.setText(text);
        // Enabling attaches this fragment as the listener and disabling removes it. Colour is
        // therefore not the only guard: a disabled button ignores taps.
        if (enabled) {
            voiceButton.setTextColor(ResourceUtils.getColor(R.color.qf_blue));
            voiceButton.setOnClickListener(this);
        } else {
            voiceButton.setTextColor(ResourceUtils.getColor(R.color.qf_light_gray_bc));
            voiceButton.setOnClickListener(null);
        }
    }

    @Override
    public void setSmsButton(CharSequence text, boolean enabled) {
        getCodeButton.setText(text);
        if (enabled) {
            getCodeButton.setTextColor(ResourceUtils.getColor(R.color.white));
            getCodeButton.setBackgroundResource(R.drawable.qf_selector_btn_green_corner);
            getCodeButton.setOnClickListener(this);
        } else {
            getCodeButton.setTextColor(ResourceUtils.getColor(R.color.qf_49));
            // The disabled state swaps the green selector for a flat drawable with corner size 5.
            // Enabling sets the selector back.
            getCodeButton.setBackgroundDrawable(DrawableUtil.generateDrawable(getActivity(), R.color.qf_f2, 5));
            getCodeButton.setOnClickListener(null);
        }
    }

    @Override
    public void showToast(CharSequence text) {
        ToastUtils2.showMessage(text);
    }

    @Override
    public void finishWithResult(boolean success) {
        // Only a success sets RESULT_OK. Otherwise the activity closes with no result set, which
        // the caller sees as cancelled.
        if (success) {
            getActivity().setResult(Activity.RESULT_OK);
        }
        getActivity().finish();
    }

    @Override
    public void dismissProgress() {
        DialogUtils.dismissSafely(progressDialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's once-a-second refresh so it no longer touches these views after
        // they are gone.
        presenter.destroy();
    }

    @Override
    public void showProgress() {
        // The helper is given the current dialog and returns the one to keep, so repeated calls
        // reuse it. dismissProgress closes it.
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
    }

    @Override
    public void setVoiceVisible(boolean visible) {
        voiceButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString();
    }

    @Override
    public String getUuid() {
        return uuid;
    }
}
