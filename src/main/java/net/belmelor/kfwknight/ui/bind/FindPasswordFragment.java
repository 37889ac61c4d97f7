/*
 * Resets a forgotten password by phone number: the user first gets an SMS or voice code, then
 * submits phone, code and new password. Asking for a code runs a GeeTest check, then on the UI
 * thread calls sendSmsCode with the check's challenge values. On success a 60-second countdown
 * starts and codeSent blocks further code requests until it ends. The submission goes through the
 * base class's responseCallback, which drives showLoading, the hideLoading hooks and
 * onSaveSuccess; the activity finishes when the server reports status "ok", and the timer is
 * cancelled then or when the view is destroyed.
 */
package net.belmelor.kfwknight.ui.bind;

import android.app.ProgressDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.GeeTestBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.ui.base.BaseDataFragment;
import net.belmelor.kfwknight.ui.interf.GeeTestListener;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.GeeTestUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;

/**
 * 忘记密码Fragment
 */
public class FindPasswordFragment extends BaseDataFragment<SimpleResultBean> {
    public static final String TITLE = "忘记密码";
    public static final String KEY_PHONE_NUMBER = "key_phone_number";
    /**
     * Sent to the server as the code type and used to pick the success toast.
     */
    private static final int TYPE_SMS = 0;
    private static final int TYPE_VOICE = 1;

    private TextView voiceCodeText;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView getCodeButton;

    private ProgressDialog progressDialog;
    private SmsCountDownTimer countDownTimer;
    /**
     * True from a successful code send until the countdown finishes; while true, taps on the code
     * button and the voice link are ignored.
     */
    private boolean codeSent;

    class SmsCountDownTimer extends CountDownTimer {

        /**
         * One builder reused across ticks, cleared before each text is built.
         */
        private StringBuilder timerText;

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button and the voice link so the user can ask for a new code.
            getCodeButton.setText("获取验证码");
            getCodeButton.setTextColor(getResources().getColor(R.color.white));
            getCodeButton.setBackgroundResource(R.drawable.selector_bg_btn);
            codeSent = false;
            voiceCodeText.setTextColor(ResourceUtils.getColor(R.color.qf_blue));
            voiceCodeText.setText("收不到验证码？来个语音验证吧");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null == timerText) {
                timerText = new StringBuilder();
            } else {
                timerText.delete(0, timerText.length());
            }
            // Integer division truncates, so 59 400 ms left shows "59秒"; the first tick after
            // start usually shows 59, not 60.
            getCodeButton.setText(timerText.append(millisUntilFinished / 1000).append("秒").toString());
            getCodeButton.setTextColor(getResources().getColor(R.color.black));
            getCodeButton.setBackgroundResource(R.color.qf_bg_color_f2);
            // Reused for the voice-link text; the button already holds its own String from
            // toString.
            if (null == timerText) {
                timerText = new StringBuilder();
            } else {
                timerText.delete(0, timerText.length());
            }
            timerText.append("收不到验证码？");
            timerText.append(millisUntilFinished / 1000);
            timerText.append("秒后来个语音验证吧");
            voiceCodeText.setText(timerText.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find_password;
    }

    private void submitReset() {
        String phone = phoneInput.getText().toString();
        // Any length of 11 or more passes here, while asking for a code requires exactly 11
        // digits.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            ToastUtils2.showToast("请输入11位手机号");
            return;
        }
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils2.showToast("请输入验证码");
            return;
        }
        // Only the password is trimmed; phone and code are sent exactly as typed.
        String newPwd = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils2.showToast("请输入要设置的密码");
            return;
        }
        // The reply reaches onSaveSuccess through the base class's responseCallback, which also
        // shows and hides the loading dialog.
        CourierApi.forgetPassword(phone, code, newPwd,
                responseCallback);
    }

    private void requestGeeTest(final int type) {
        GeeTestUtils.startVerify(getActivity(), new GeeTestListener() {
            @Override
            public void onGeeTestResult(boolean cancel, boolean success, final int status,
                                 final GeeTestBean.GeeTestResultBean result) {
                // A cancelled or failed check is dropped with no message to the user.
                if (cancel || !success) {
                    return;
                }
                // Moved onto the UI thread because requestSmsOrVoiceCode reads an input field and
                // its callback changes views.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestSmsOrVoiceCode(type, status, result);
                    }
                });
            }
        });
    }

    final void requestSmsOrVoiceCode(final int type, int status, final GeeTestBean.GeeTestResultBean result) {
        String phone = phoneInput.getText().toString();
        // Checked again because the number may have been edited while the check was open.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            ToastUtils2.showToast("请输入11位手机号");
            return;
        }
        // Uses its own callback rather than responseCallback, so sending a code never triggers
        // onSaveSuccess; onHttpStart is empty, so no loading dialog is shown.
        CourierApi.sendSmsCode(phone, type, status,
                result.getGeetest_challenge(), result.getGeetest_validate(),
                result.getGeetest_seccode(), new BaseResponseCallback<SimpleResultBean>(getActivity()) {

                    @Override
                    protected void onHttpStart() {
                    }

                    @Override
                    protected void onSuccess(SimpleResultBean response, String rawJsonResponse) {
                        if (type == TYPE_SMS) {
                            ToastUtils2.showToast("短信发送成功");
                        } else if (type == TYPE_VOICE) {
                            ToastUtils2.showToast("语音验证请求成功");
                        }
                        voiceCodeText.setVisibility(View.VISIBLE);
                        // Set at once because the first onTick only comes after the timer starts.
                        getCodeButton.setText("60秒");
                        // 60 000 ms counted down in 1 000 ms steps.
                        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
                        countDownTimer.start();
                        codeSent = true;
                        voiceCodeText.setTextColor(ResourceUtils.getColor(R.color.qf_light_gray_bc));
                    }
                });
    }

    @Override
    protected void initViews(View rootView) {
        getCodeButton = (TextView) rootView.findViewById(R.id.btn_getmsg);
        getCodeButton.setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        phoneInput = (EditText) rootView.findViewById(R.id.et_tel);
        codeInput = (EditText) rootView.findViewById(R.id.et_msg);
        passwordInput = (EditText) rootView.findViewById(R.id.et_pwd);
        voiceCodeText = (TextView) rootView.findViewById(R.id.tv_voice_msg);
        voiceCodeText.setOnClickListener(this);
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
    protected Class<SimpleResultBean> getResponseClass() {
        return SimpleResultBean.class;
    }

    @Override
    protected void onSaveSuccess(SimpleResultBean response, String rawJsonResponse) {
        SimpleResultBean.DataEntity data = response.getData();
        // Null data or a status other than "ok" leaves the screen open with no message.
        if (null == data) return;
        if ("ok".equals(data.getStatus())) {
            ToastUtils2.showToast("密码设置成功");
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getmsg:
                // While a code is pending, taps do nothing and show no message.
                if (!codeSent) {
                    String phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        ToastUtils2.showToast("请输入11位手机号");
                        return;
                    }
                    requestGeeTest(TYPE_SMS);
                }
                break;
            case R.id.btn_submit:
                submitReset();
                break;
            case R.id.tv_voice_msg:
                if (!codeSent) {
                    String phone = phoneInput.getText().toString();
                    if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                        ToastUtils2.showToast("请输入11位手机号");
                        return;
                    }
                    requestGeeTest(TYPE_VOICE);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so onTick and onFinish cannot touch views after they are destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }
}
