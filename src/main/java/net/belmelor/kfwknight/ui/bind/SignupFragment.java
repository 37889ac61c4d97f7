/*
 * Registers a courier account from a phone number, an SMS or voice verification code and a
 * password. The send views validate the phone and call sendCode; on success it starts a 60-second
 * SmsCountDownTimer, and a reply with code 2900 routes every later send through GeeTest. The
 * remaining countdown time and the GeeTest flag live in static fields, so a recreated fragment
 * resumes the countdown in onActivityCreated. Submit runs validateInput, which stores the trimmed
 * inputs in fields, and then signUp; onSaveSuccess saves the account, logs in via EasemobManager,
 * broadcasts the login, opens real-name verification and finishes with RESULT_OK.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.easemob.easeui.utils.DrawableUtil;

import java.util.Map;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.GeeTestBean;
import net.belmelor.kfwknight.bean.SignupBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.chat.EasemobManager;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.ui.interf.GeeTestListener;
import net.belmelor.kfwknight.ui.profile.certificate.step1.CertificateStep1Fragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.GeeTestUtils;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.view.AgreementLayout;

public class SignupFragment extends BaseDataFragment<SignupBean> {

    public static final String TITLE = "注册";
    private String phone;
    private String password;
    private String verifyCode;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private ImageView eyeIcon;
    private TextView getMsgButton;
    private AgreementLayout agreementLayout;
    /**
     * True from startCountDown until the timer's onFinish; while it is set, both send views ignore
     * taps.
     */
    private boolean counting;
    private TextView voiceMsgView;
    private static final int SMS_TYPE = 0;

    private static final int VOICE_TYPE = 1;
    /**
     * Static, so they outlive this fragment instance: the last tick's remaining time and the
     * wall-clock time it was recorded, which onActivityCreated reads to resume the countdown.
     */
    private static long remainingMillis;
    private static long remainingSince;
    /**
     * Set once a send reply carries code 2900; nothing in this class clears it, so later sends in
     * the same process go through runGeeTest first.
     */
    private static boolean geeTestRequired;
    private SmsCountDownTimer countDownTimer;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_signup;
    }

    /**
     * Checks the phone, then the code, then the password, and stops at the first failure with a
     * toast. The trimmed values are kept in fields for submitSignup and onSaveSuccess. An
     * unchecked agreement returns false with no toast from here.
     */
    private boolean validateInput() {
        phone = phoneInput.getText().toString().trim();
        if (!isValidPhone(phone)) {
            ToastUtils2.showMessage("请输入11位手机号");
            return false;
        }
        verifyCode = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils2.showMessage("请输入验证码");
            return false;
        }
        password = passwordInput.getText().toString().trim();
        // Length is counted after trimming, so "12345 " fails with 5 characters.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils2.showMessage("请输入6位以上密码");
            return false;
        }
        if (!agreementLayout.isChecked()) {
            return false;
        }
        return true;
    }

    private boolean isValidPhone(String phone) {
        // matches() must cover the whole string. "13800000000" (11 digits) passes, and so do 7–8
        // digit numbers with an optional 3–4 digit prefix and dash and an optional dash plus 1–4
        // digit suffix, such as "010-12345678-123". "1380000000" (10 digits) fails.
        return phone != null && phone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
    }

    /**
     * Starts the GeeTest check. Only a successful, non-cancelled result posts sendCode with the
     * same type plus the returned status and result; a cancel or a failure sends nothing.
     */
    private void runGeeTest(final int voice) {
        GeeTestUtils.startVerify(getActivity(), new GeeTestListener() {
            @Override
            public void onGeeTestResult(boolean canceled, boolean success, final int gt_status, final GeeTestBean.GeeTestResultBean geeResult) {
                if (canceled) {
                    return;
                }
                if (success) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            sendCode(voice, gt_status, geeResult);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the untrimmed phone text, so a trailing space fails the check here. On success the
     * toast depends on type and the 60-second countdown starts. A not-ok reply with code 2900
     * marks GeeTest as required and retries through runGeeTest; other not-ok codes get no handling
     * in this override.
     */
    final void sendCode(final int type, int gt_status, GeeTestBean.GeeTestResultBean geeResult) {
        String phone = this.phoneInput.getText().toString();
        if (!isValidPhone(phone)) {
            ToastUtils2.showMessage("请输入11位手机号");
            return;
        }
        CourierApi.sendSmsCodeWithGeetest(phone, type, gt_status, geeResult, new BaseResponseCallback<SimpleResultBean>(getActivity()) {
            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                ToastUtils2.showMessage(type == SMS_TYPE ? "短信发送成功" : "语音验证请求成功");
                startCountDown(60000L);
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean model) {
                if ("2900".equals(model.getRespcd())) {
                    geeTestRequired = true;
                    runGeeTest(type);
                }
            }
        });
    }

    private void submitSignup() {
        // Sends the fields stored by validateInput, so it must run only after that returns true;
        // the reply goes to the inherited responseCallback.
        CourierApi.signUp(phone, password, verifyCode, "", responseCallback);
    }

    private void startCountDown(long totalMillis) {
        // Shows the whole-second label at once, so 25000 ms gives "25秒" before the first tick
        // arrives, and it raises counting so repeated taps cannot send again.
        getMsgButton.setText(totalMillis / 1000 + "秒");
        countDownTimer = new SmsCountDownTimer(totalMillis, 1000);
        countDownTimer.start();
        counting = true;
    }

    @Override
    protected void initViews(View fragment) {
        getMsgButton = (TextView) fragment.findViewById(R.id.btn_getmsg);
        getMsgButton.setOnClickListener(this);
        fragment.findViewById(R.id.btn_submit).setOnClickListener(this);
        phoneInput = (EditText) fragment.findViewById(R.id.et_tel);
        codeInput = (EditText) fragment.findViewById(R.id.et_msg);
        passwordInput = (EditText) fragment.findViewById(R.id.et_pwd);
        eyeIcon = (ImageView) fragment.findViewById(R.id.iv_eye);
        //默认明文显示
        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        eyeIcon.setImageResource(R.drawable.eye_open);
        eyeIcon.setOnClickListener(this);
        agreementLayout = (AgreementLayout) fragment.findViewById(R.id.layout_agreement);
        voiceMsgView = (TextView) fragment.findViewById(R.id.tv_voice_msg);
        voiceMsgView.setOnClickListener(this);
    }

    @Override
    protected void hideLoadingOnError() {
        // The base class's loading hooks all map onto the same progress dialog that uploadDeviceId
        // uses.
        hideProgress();
    }

    @Override
    protected void hideLoadingOnFinish() {
        hideProgress();
    }

    @Override
    protected void onRequestHeaders(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Header names are matched ignoring case; only the first Set-Cookie value is stored.
            if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                Logger.d("注册获取Cookie : " + entry.getKey());
                RequestFactory.setCookie(entry.getValue());
                break;
            }
        }
    }

    @Override
    protected void showLoading() {
        showProgress();
    }

    @Override
    protected Class<SignupBean> getResponseClass() {
        return SignupBean.class;
    }

    @Override
    protected void onSaveSuccess(SignupBean t, String rawJsonResponse) {
        SignupBean.DataEntity data = t.getData();
        // A missing data block only logs, which leaves the screen open with nothing saved.
        if (data == null) {
            Logger.e("signup response data is null");
            return;
        }
        // mobile comes from the phone field filled by validateInput, not from the response.
        PrefsHelper.getEditor()
                .putInt("courier_status", data.getCourier_status())
                .putInt("user_id", data.getUser_id())
                .putString("invite_code", data.getInvite_code())
                .putString("mobile", phone)
                .apply();
        // The numeric user id, turned into a string, becomes the username before login is called.
        EasemobManager.getInstance().setUsername("" + data.getUser_id());
        EasemobManager.getInstance().login();
        getActivity().sendBroadcast(new Intent("net.belmelor.kfwknight.action.user.login"));
        ThreadUtils.clearLoginCache();
        // The verification page is started from this activity before it finishes with RESULT_OK.
        openRealNameAuth();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resumes an interrupted countdown. With 40000 ms left recorded at time T and the view
        // rebuilt at T + 15000, offset is 15000 and the timer restarts at 25000 ms. If 40000 ms or
        // more have passed, nothing starts and the send views stay usable.
        if (remainingMillis > 0) {
            long now = System.currentTimeMillis();
            long offset = now - remainingSince;
            long millis = remainingMillis - offset;
            if (millis > 0) {
                startCountDown(millis);
            }
        }
        // Runs each time the activity is created, not only the first time.
        uploadDeviceId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (validateInput()) {
                    KeyboardUtils.hideKeyboardForView(v);
                    submitSignup();
                }
                break;
            case R.id.btn_getmsg:
                // Both send views follow the same path; the 0 and 1 passed to runGeeTest match
                // SMS_TYPE and VOICE_TYPE.
                if (counting) {
                    return;
                }
                if (!isValidPhone(phoneInput.getText().toString())) {
                    ToastUtils2.showMessage("请输入11位手机号");
                    return;
                }
                if (geeTestRequired) {
                    runGeeTest(0);
                } else {
                    sendCode(SMS_TYPE, 0, null);
                }
                break;
            case R.id.iv_eye:
                //只处理129与144两种inputType
                int inputType = passwordInput.getInputType();
                Logger.d("inputType = " + inputType);
                // 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, the hidden form set
                // below, and 144 is TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, which is set here and in
                // initViews, so each tap swaps between the two. The cursor is put back at the end
                // of the text after each switch.
                if (inputType == 129) {
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().length());
                    eyeIcon.setImageResource(R.drawable.eye_open);
                } else if (inputType == 144) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordInput.setSelection(passwordInput.getText().length());
                    eyeIcon.setImageResource(R.drawable.eye_close);
                }
                break;
            case R.id.tv_voice_msg:
                if (counting) {
                    return;
                }
                if (!isValidPhone(phoneInput.getText().toString())) {
                    ToastUtils2.showMessage("请输入11位手机号");
                    return;
                }
                if (geeTestRequired) {
                    runGeeTest(1);
                } else {
                    sendCode(VOICE_TYPE, 0, null);
                }
                break;
        }
    }

    @Override
    protected String getTitle() {
        return TITLE;
    }

    @Override
    public boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the timer so its callbacks stop updating this destroyed layout; the static
        // remaining time survives for the next instance.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 上传设备id
     */
    private void uploadDeviceId() {
        // Calls sendWalletSmsCode and ignores a successful result; the progress dialog shows when
        // the request starts and is hidden before any result is handled.
        CourierApi.sendWalletSmsCode(new BaseResponseCallback<SimpleResultBean>(getActivity()) {
            @Override
            protected String getHttpTaskName() {
                return "上传设备ID - smscodew";
            }

            @Override
            protected void onHttpStart() {
                showProgress();
            }

            @Override
            protected void onBeforeHandleResult() {
                hideProgress();
            }

            @Override
            protected void onSuccess(SimpleResultBean result, String rawJsonResponse) {
            }
        });
    }

    private void hideProgress() {
        DialogUtils.dismissSafely(progressDialog);
    }

    private void showProgress() {
        // Keeps the returned dialog so hideProgress dismisses that same instance.
        progressDialog = DialogUtils.showOrUpdateProgress(progressDialog, getActivity());
    }

    private void openRealNameAuth() {
        // NewPageActivity is told by class name which fragment to show, with "实名认证" passed under
        // intent_back.
        Intent intent = new Intent(getActivity(), NewPageActivity.class);
        intent.putExtra("fragmentName", CertificateStep1Fragment.class.getName());
        intent.putExtra("intent_back", "实名认证");
        startActivity(intent);
    }

    /**
     * Updates the labels of both send views once per second. Each tick also records the remaining
     * time in the static fields so a recreated fragment can continue.
     */
    private class SmsCountDownTimer extends CountDownTimer {

        private StringBuilder textBuilder;

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getMsgButton.setText("获取验证码");
            getMsgButton.setTextColor(getResources().getColor(R.color.white));
            getMsgButton.setBackgroundResource(R.drawable.qf_selector_btn_green_corner);
            voiceMsgView.setTextColor(ResourceUtils.getColor(R.color.qf_blue));
            voiceMsgView.setText("收不到验证码？来个语音验证吧");
            // Zeroing remainingMillis stops onActivityCreated from restarting a finished
            // countdown.
            remainingMillis = 0;
            remainingSince = System.currentTimeMillis();
            counting = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            remainingSince = System.currentTimeMillis();

            // One StringBuilder is made on the first tick and cleared before each label. For
            // example, 45300 ms left gives "45秒" and a voice hint that names 45 seconds.
            if (textBuilder == null) {
                textBuilder = new StringBuilder();
            } else {
                textBuilder.delete(0, textBuilder.length());
            }
            getMsgButton.setText(textBuilder.append(millisUntilFinished / 1000).append("秒").toString());
            getMsgButton.setTextColor(ResourceUtils.getColor(R.color.qf_49));
            getMsgButton.setBackgroundDrawable(DrawableUtil.generateDrawable(getActivity(), R.color.qf_f2, 5));

            textBuilder.delete(0, textBuilder.length());
            textBuilder.append("收不到验证码？").append(millisUntilFinished / 1000).append("秒后来个语音验证吧");
            voiceMsgView.setText(textBuilder.toString());
            voiceMsgView.setTextColor(ResourceUtils.getColor(R.color.qf_bc));
            voiceMsgView.setVisibility(View.VISIBLE);
        }
    }
}
