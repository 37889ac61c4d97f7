/*
 * Presenter for changing the bound phone. It checks input, asks for a verify code, runs the resend
 * countdown and submits the change. A code can be requested two ways: the SMS button sends the
 * image code and its key, while the voice path goes through the geetest request. A 2900 response
 * code on either path sets needsCaptcha, and requests from then on pass through the geetest check
 * first. A successful send stamps lastSendTime and starts run. run re-posts itself every second on
 * the shared handler until 60 seconds have passed, then enables the buttons. Submit checks phone,
 * ID card and code, then saves the new number on success.
 */
package net.belmelor.kfwknight.ui.modifyphone;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.GeeTestBean;
import net.belmelor.kfwknight.bean.ModifyPhoneBean;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.ui.modifyphone.ModifyPhoneContract.ModifyPhoneContractPresenter;
import net.belmelor.kfwknight.ui.modifyphone.ModifyPhoneContract.ModifyPhoneContractView;
import net.belmelor.kfwknight.ui.interf.GeeTestListener;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.ThreadUtils;

public class ModifyPhonePresenter implements ModifyPhoneContractPresenter, Runnable {

    /**
     * Request types passed to sendSmsCodeWithGeetest and used to choose the success toast.
     */
    private static final int TYPE_SMS = 0;
    private static final int TYPE_VOICE = 1;

    /**
     * Static, so the countdown carries over to a new presenter while the process lives. A value of
     * 0 means nothing was sent yet, which keeps the voice option hidden.
     */
    private static long lastSendTime;
    /**
     * Static and never reset here: once 2900 is seen, every later geetest-path request runs the
     * captcha first.
     */
    private static boolean needsCaptcha;
    private Context context;
    private ModifyPhoneContractView view;
    private Handler handler;

    /**
     * Blocks a second submit until the first request's result arrives.
     */
    private boolean submitting;

    private String lastPhone;

    /**
     * Uses the app-wide handler, so the countdown runs on that handler's thread. It must be
     * removed in destroy.
     */
    public ModifyPhonePresenter(Context context, ModifyPhoneContractView view) {
        this.handler = AppGlobals.getHandler();

        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 验证手机号有效性
     */
    private boolean isValidPhone(String phone) {
        // Whole-string match. It accepts 11 digits, such as 13800000000, and also landline forms:
        // 7 or 8 digits such as 1234567, area code plus number such as 010-12345678, and an
        // optional 1 to 4 digit extension. Null is rejected.
        return phone != null && phone.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");
    }

    /**
     * 图片验证码
     */
    private void requestSmsCode(String phone, String photoCode, String uuid) {
        CourierApi.sendSmsWithImageCode(phone, photoCode, uuid, new BaseResponseCallback<SimpleResultBean>(context) {
            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                view.showToast("短信发送成功");
                // Stamping the send time before scheduleRefresh makes run start the 60 second
                // lockout straight away.
                lastSendTime = System.currentTimeMillis();
                scheduleRefresh();
            }

            @Override
            protected String getHttpTaskName() {
                return "请求验证码 - smscode";
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean result) {
                // Code 2900 turns on the captcha flow and retries by SMS; other
                // failures get nothing here.
                if ("2900".equals(result.getRespcd())) {
                    needsCaptcha = true;
                    // The retry uses the geetest request with the phone as it is in the field now,
                    // not the image-code request.
                    requestVerifyCode(TYPE_SMS);
                }
            }
        });
    }

    /**
     * 发送验证码
     */
    final void sendVerifyCode(String phone, final int type, int gtServerStatus, GeeTestBean.GeeTestResultBean geeTestResultBean) {
        // gtServerStatus and geeTestResultBean come from the captcha. They are 0 and null when no
        // captcha was needed.
        CourierApi.sendSmsCodeWithGeetest(phone, type, gtServerStatus, geeTestResultBean, new BaseResponseCallback<SimpleResultBean>(context) {

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                view.showToast(type == TYPE_SMS ? "短信发送成功" : "语音验证请求成功");
                lastSendTime = System.currentTimeMillis();
                scheduleRefresh();
            }

            @Override
            protected String getHttpTaskName() {
                return "请求验证码 - smscode";
            }

            @Override
            protected void onSuccessButNotOk(SimpleResultBean result) {
                if ("2900".equals(result.getRespcd())) {
                    needsCaptcha = true;
                    // The retry keeps the original type, so a voice request is retried as voice.
                    requestVerifyCode(type);
                }
            }
        });
    }

    /**
     * The SMS button always uses the image-code request and never checks needsCaptcha. An empty
     * image code is still sent.
     */
    private void onSmsCodeClicked() {
            String phone = view.getPhone();
        String photoCode = view.getPhotoCode();
        String uuid = view.getUuid();
            if (!isValidPhone(phone)) {
                view.showToast("请输入11位有效手机号");
            } else {
                requestSmsCode(phone,photoCode,uuid);
            }
        }

    /**
     * 请求验证码
     */
    private void requestVerifyCode(final int type) {
        final String phone = view.getPhone();
        if (!isValidPhone(phone)) {
            view.showToast("请输入11位有效手机号");
        } else {
            // A voice request, or a retry after 2900, goes through the captcha only once the flag
            // is set.
            if (needsCaptcha) {
                requestWithCaptcha(phone, type);
            } else {
                sendVerifyCode(phone, type, 0, null);
            }
        }
    }

    /**
     * 如果需要图形验证码，执行这个
     */
    private void requestWithCaptcha(final String phone, final int type) {
        view.requestCaptcha(new GeeTestListener() {
            @Override
            public void onGeeTestResult(boolean cancel, final boolean passed, final int gtServerStatus, final GeeTestBean.GeeTestResultBean geeTestResultBean) {
                // A cancelled or failed captcha sends nothing and shows no message.
                if (!cancel && passed) {
                    // The listener may be called off the main thread. The send is moved to the
                    // main thread so its callbacks can update the view.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            sendVerifyCode(phone, type, gtServerStatus, geeTestResultBean);
                        }
                    });
                }
            }
        });
    }

    private void scheduleRefresh() {
        // Posting at once shows the state right away. run then keeps the loop going on its own.
        handler.post(this);
    }

    /**
     * 提交修改手机号的请求
     */
    private void submitRevisePhone() {
        if (submitting) {
            return;
        }

        String phone = view.getPhone();
        if (!isValidPhone(phone)) {
            view.showToast("请输入11位有效手机号");
            return;
        }

        String idCard = view.getIdCard();
        // Only the length is checked: any 18 characters pass.
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            view.showToast("请输入18位身份证号");
            return;
        }

        String verifyCode = view.getVerifyCode();
        if (TextUtils.isEmpty(verifyCode)) {
            view.showToast("请输入验证码");
            return;
        }

        submitting = true;
        // The old number is read from the stored "mobile" preference, the same value that start
        // shows.
        CourierApi.reviseMobile(phone, idCard, PrefsHelper.getString("mobile"), verifyCode, new BaseResponseCallback<DataResponse<ModifyPhoneBean>>(context) {
            @Override
            protected void onBeforeHandleResult() {
                // Clears the flag and the progress before the result is handled, so a failure also
                // allows a new submit.
                submitting = false;
                view.dismissProgress();
            }

            @Override
            protected void onHttpStart() {
                view.showProgress();
            }

            @Override
            protected void onSuccess(DataResponse<ModifyPhoneBean> model, String responseJson) {
                view.showToast("修改成功");
                // Saves the new number under "mobile" so it becomes the old number next time.
                PrefsHelper.putString("mobile", phone);
                view.finishWithResult(true);
            }

            @Override
            protected String getHttpTaskName() {
                return "修改手机号 - reviseMobile";
            }
        });
    }

    public void onPhotoCodeRequested() {
        view.refreshImageCode();
    }

    @Override
    public void destroy() {
        // Removes every pending post of this runnable. Without it the loop would keep calling the
        // destroyed view.
        handler.removeCallbacks(this);
    }

    @Override
    public void onAction(ModifyPhoneAction action) {
        switch (action) {
            case SUBMIT:
                submitRevisePhone();
                break;
            case GET_VERIFY_CODE_SMS:
                onSmsCodeClicked();
                break;
            case GET_VERIFY_CODE_VOICE:
                requestVerifyCode(TYPE_VOICE);
                break;
            case GET_PHOTO_VERIFY_CODE_SMS:
                onPhotoCodeRequested();
                break;
        }
    }

    @Override
    public void run() {
        // The voice option appears only after a code has been sent at least once in this process.
        boolean showVoice = lastSendTime > 0;
        view.setVoiceVisible(showVoice);
        // Elapsed whole seconds. For example, a send 15.4 s ago gives delta 15, so the button
        // shows "45秒" and the loop posts again 1 s later. If nothing was sent, lastSendTime is 0,
        // delta is huge and the buttons are enabled at once.
        long delta = (System.currentTimeMillis() - lastSendTime) / 1000;
        // From 60 s on, both buttons are enabled and no repost is made, which ends the loop.
        if (delta >= 60) {
            view.setSmsButton("获取验证码", true);
            if (showVoice) {
                view.setVoiceButton("收不到验证码？来个语音验证吧", true);
            }
        } else {
            view.setSmsButton(String.format("%d秒", 60 - delta), false);
            if (showVoice) {
                view.setVoiceButton(String.format("收不到验证码？%d秒后来个语音验证吧", 60 - delta), false);
            }

            handler.postDelayed(this, DateUtils.SECOND_IN_MILLIS);
        }
    }

    @Override
    public void start() {
        // Shows the stored number, then runs the countdown once so a lockout from an earlier
        // screen is restored.
        view.setOldPhone(PrefsHelper.getString("mobile"));
        scheduleRefresh();
    }
}
