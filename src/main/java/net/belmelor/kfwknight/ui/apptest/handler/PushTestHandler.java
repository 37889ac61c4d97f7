/*
 * Runs the push self-test. start requests a push command template from the server; on success it
 * shows a ten-second countdown dialog while a PushTestProcessor listens on PushMessageDispatcher
 * for a message coded TEST_001. If that message arrives, the countdown closes, a success dialog
 * shows and a ringtone plays. If time runs out, a timeout dialog offers a form that reports the
 * failure to the server. isTesting blocks overlapping requests, and the cleanup paths cancel the
 * countdown runnable and remove registered processors.
 */
package net.belmelor.kfwknight.ui.apptest.handler;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.KeyboardUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.bean.KMessage;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.global.AppGlobals;
import net.belmelor.kfwknight.kmessage.ringtone.RingtonePlayer;
import net.belmelor.kfwknight.push.processor.MessageProcessor;
import net.belmelor.kfwknight.push.processor.PushMessageDispatcher;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.view.FlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTestHandler implements AppTestHandler {

    private final Activity activity;
    /**
     * Shared handler from AppGlobals that runs the countdown ticks and the delayed focus request;
     * a posted tick keeps reposting itself until cancelCountdown removes it.
     */
    private final Handler handler = AppGlobals.getHandler();
    private ProgressDialog progressDialog;
    private Dialog countdownDialog;

    private AlertDialog messageDialog;
    /**
     * True from onHttpStart until onBeforeHandleResult, so repeated taps while a request is in
     * flight return early. It is cleared before the result is handled and does not cover the
     * countdown itself.
     */
    private boolean isTesting;

    private PushTestProcessor pushProcessor;
    private LocationTestProcessor locationProcessor;
    private Runnable countdownTask;
    private int countdownSeconds;

    public PushTestHandler(Activity activity) {
        this.activity = activity;
    }

    private void startCountdown() {
        // Clearing any earlier countdown and processors first means a second successful start
        // replaces, rather than duplicates, the ticking task and the dispatcher registration.
        cancelCountdown();
        unregisterProcessors();
        View view = View.inflate(getActivity(), R.layout.adapter_push_testing, null);
        final TextView tvButton = (TextView) view.findViewById(R.id.tv_button);

        countdownDialog = DialogUtils.showCenteredDialog(getActivity(), view, false);

        // Ticks once a second; when it runs out without a test push, the timeout dialog is shown.
        countdownSeconds = 10;
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // Trace: the first run shows "10s" and leaves 9. After ten ticks one second apart
                // the value is 0, so the next run, about ten seconds after start, closes the
                // dialog and shows the timeout dialog instead of reposting.
                if (countdownSeconds > 0) {
                    tvButton.setText(countdownSeconds + "s");
                    --countdownSeconds;
                    handler.postDelayed(this, 1000);
                } else {
                    closeCountdownDialog();
                    showTimeoutDialog();
                }
            }
        };

        // post runs the first tick at once, so "10s" appears without waiting a second.
        handler.post(countdownTask);

        pushProcessor = new PushTestProcessor();
        PushMessageDispatcher.getInstance().addCustomer(pushProcessor);

        // Any dismissal of the countdown dialog stops the ticks and unregisters the processors, so
        // nothing keeps listening once the dialog is gone.
        DialogUtils.setDismissListener(countdownDialog, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelCountdown();
                unregisterProcessors();
            }
        });
    }

    private Activity getActivity() {
        return activity;
    }

    private void closeCountdownDialog() {
        // Cancelling before dismissing keeps a pending tick from running against a closed dialog.
        cancelCountdown();
        DialogUtils.dismissSafely(countdownDialog);
    }

    /**
     * Both processors are removed and nulled, so repeated calls, as from destroy and the dismiss
     * listener, do nothing the second time.
     */
    private void unregisterProcessors() {
        if (pushProcessor != null) {
            PushMessageDispatcher.getInstance().removeCustomer(pushProcessor);
            pushProcessor = null;
        }
        if (locationProcessor != null) {
            PushMessageDispatcher.getInstance().removeCustomer(locationProcessor);
            locationProcessor = null;
        }
    }

    private void cancelCountdown() {
        if (countdownTask != null) {
            // removeCallbacks needs the same Runnable instance that was posted. Nulling the field
            // afterwards turns later calls into no-ops.
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    private void reportPushException(String msg) {
        // Submits the composed JSON string as feedback of type "push". Only success shows a toast
        // here; other outcomes are left to BaseResponseCallback.
        CourierApi.submitFeedback("push", msg, new BaseResponseCallback<SimpleResultBean>(getActivity()) {

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                ToastUtils2.showMessage("提交成功，感谢您的反馈！");
            }

            @Override
            protected String getHttpTaskName() {
                return "申报推送异常";
            }
        });
    }

    private void registerLocationProcessor() {
        // Same cleanup as startCountdown, so only one processor stays registered, but no countdown
        // or dialog is started here.
        cancelCountdown();
        unregisterProcessors();
        locationProcessor = new LocationTestProcessor();
        PushMessageDispatcher.getInstance().addCustomer(locationProcessor);
    }

    private void showExceptionDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_push_test_exception, null);
        final FlowLayout layout = (FlowLayout) view.findViewById(R.id.fl_reason_container);
        final CheckBox box = (CheckBox) view.findViewById(R.id.cb_other_reason);
        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.textInputLayout);
        final EditText otherReason = (EditText) view.findViewById(R.id.et_other_reason);
        final Dialog dialog = DialogUtils.showContentDialog(getActivity(), view);
        // Checking the other-reason box shows the text field and requests its focus after a 200 ms
        // delay, once the field has been made visible; unchecking hides it.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                inputLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            otherReason.requestFocus();
                        }
                    }, 200);
                }
            }
        });

        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.dismissSafely(dialog);
            }
        });
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // At least one CheckBox among the FlowLayout's children must be checked; the loop
                // stops at the first checked one.
                boolean isChecked = false;
                for (int i = 0, n = layout.getChildCount(); i < n; i++) {
                    View view = layout.getChildAt(i);
                    if (view instanceof CheckBox) {
                        isChecked = ((CheckBox) view).isChecked();
                        if (isChecked) {
                            break;
                        }
                    }
                }

                if (!isChecked) {
                    ToastUtils2.showMessage("请至少选择一个原因");
                    return;
                }

                if (box.isChecked() && TextUtils.isEmpty(otherReason.getText())) {
                    ToastUtils2.showMessage("请输入其他原因");
                    return;
                }

                KeyboardUtils.hideKeyboard(getActivity());

                DialogUtils.dismissSafely(dialog);

                // Joins the checked boxes' labels in child order with commas, drops the trailing
                // comma, then appends ":" and the typed text when the other box is checked.
                // Example: boxes A and B checked with text x gives "A,B:x". The validation above
                // guarantees a checked child, so there is always a comma to delete.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0, n = layout.getChildCount(); i < n; i++) {
                    View view = layout.getChildAt(i);
                    if (view instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) view;
                        if (checkBox.isChecked()) {
                            stringBuilder.append(checkBox.getText());
                            stringBuilder.append(',');
                        }
                    }
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                if (box.isChecked()) {
                    stringBuilder.append(':');
                    stringBuilder.append(otherReason.getText());
                }
                // The text goes under key "msg", and the object's string form is what
                // reportPushException submits.
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", stringBuilder.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Logger.log("exception data : " + object.toString());
                reportPushException(object.toString());
            }
        });
    }

    private void showSuccessDialog() {
        if (activity != null) {
            // Kept so destroy can dismiss the success dialog if it is still showing.
            messageDialog = DialogUtils.showConfirmDialog(getActivity(), "推送测试", "您已成功收到测试推送", null);
        }
    }

    private void showTimeoutDialog() {
        if (activity != null) {
            DialogUtils.showCustomDialog(getActivity(), "推送测试", "长时间未收到推送测试消息，推送通道可能已拥堵，您可以尝试重新登录，若仍无法收到推送，请上报异常给我们！", true, "暂不上报", null, "异常上报", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showExceptionDialog();
                }
            });
        }
    }

    @Override
    public void startLocationTest() {
        LogUtils.log("startTestLocationAndPush  isPushTesting = " + isTesting);
        // Shares isTesting with start, so a location request and a push request are never in
        // flight together.
        if (isTesting) {
            return;
        }

        CourierApi.getPushCmdTemplate(new BaseResponseCallback<SimpleResultBean>(getActivity()) {

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                LogUtils.log("startTestLocationAndPush  onSuccess 。。。");


                // Unlike start, success only registers the listening processor; no toast or
                // countdown is shown.
                registerLocationProcessor();


            }

            @Override
            protected void onBeforeHandleResult() {
                isTesting = false;
            }

            @Override
            protected void onHttpStart() {
                isTesting = true;

            }
        });
    }

    @Override
    public void start() {
        if (isTesting) {
            return;
        }

        CourierApi.getPushCmdTemplate(new BaseResponseCallback<SimpleResultBean>(getActivity()) {

            @Override
            protected void onSuccess(SimpleResultBean model, String responseJson) {
                ToastUtils2.showMessage("推送测试已开始，请稍后...");
                startCountdown();
            }

            @Override
            protected void onBeforeHandleResult() {
                // Runs before the result is handled, so the wait dialog and the in-flight flag are
                // cleared before onSuccess starts the countdown.
                DialogUtils.dismissSafely(progressDialog);
                isTesting = false;
            }

            @Override
            protected void onHttpStart() {
                isTesting = true;
                progressDialog = DialogUtils.showWaitDialog(getActivity());
            }
        });
    }

    @Override
    public void destroy() {
        // Each step checks for null or showing first, so calling this with no test running does
        // nothing harmful. isTesting is left as it is.
        cancelCountdown();
        unregisterProcessors();
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            DialogUtils.dismissSafely(countdownDialog);
        }
        messageDialog = null;
    }

    private class PushTestProcessor extends MessageProcessor {

        @Override
        protected void handleMessage(KMessage message) {
            // Stops the countdown, shows the success dialog, plays the push-test sound and reports
            // the message as handled through reportResult.
            closeCountdownDialog();
            showSuccessDialog();
            RingtonePlayer.getInstance().playResource(R.raw.ring_push_test);
            MessageProcessor.reportResult(message, true, "tts");
        }

        @Override
        protected boolean accepts(KMessage message) {
            // Only messages whose code equals TEST_001 are passed to handleMessage.
            return "TEST_001".equals(message.code);
        }
    }

    private class LocationTestProcessor extends MessageProcessor {

        @Override
        protected void handleMessage(KMessage message) {
            LogUtils.log("FormMainPushTestMessageProcessor  process 。。。 ");
            closeCountdownDialog();

            RingtonePlayer.getInstance().playResource(R.raw.ring_start_work);
            MessageProcessor.reportResult(message, true, "tts");
            // Removes itself after the first matching message, so one registration handles at most
            // one test push.
            PushMessageDispatcher.getInstance().removeCustomer(this);
        }

        @Override
        protected boolean accepts(KMessage message) {
            LogUtils.log("FormMainPushTestMessageProcessor  processable 。。。 code = " + message.code);
            return "TEST_001".equals(message.code);
        }
    }
}
