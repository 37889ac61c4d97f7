/*
 * Finishes a delivery by sending a finish code and the courier's location to the server. handle
 * sends a complete order that still needs completion to a supplement page; otherwise it opens a
 * code-entry dialog or submits the order's stored code directly. Both paths meet in
 * verifyLocationAndSubmit, which picks a recent or fresh location fix and calls submitOrderCode. A
 * reply with the fake-location code opens a warning whose confirm button submits again with flag
 * 1. The dialog's resend button runs a countdown that reposts itself and reads the static
 * lastSendTime, so every instance shares one 60-second wait.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.finishupload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import net.belmelor.baselib.http.RequestFactory;
import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.baselib.utils.ToastUtils2;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.bean.SimpleResultBean;
import net.belmelor.kfwknight.bean.SubmitOrderCodeBean;
import net.belmelor.kfwknight.database.OrderDao;
import net.belmelor.kfwknight.api.BaseResponseCallback;
import net.belmelor.kfwknight.api.CourierApi;
import net.belmelor.kfwknight.location.AbstractLocationListener;
import net.belmelor.kfwknight.location.LocationManager2;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.mytasks.kfw.MessageDetailWrapper;
import net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener.SubmitCodeListener;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderHandler;
import net.belmelor.kfwknight.ui.mytasks.kfw.order.OrderInfo;
import net.belmelor.kfwknight.ui.countdown.OrderCountdownManager;
import net.belmelor.kfwknight.ui.orderinfo.OrderInfoFragment;
import net.belmelor.kfwknight.utils.DialogUtils;
import net.belmelor.kfwknight.utils.LogUtils;
import net.belmelor.kfwknight.utils.ThreadUtils;
import net.belmelor.kfwknight.view.SwitchEnviromentDialog;

public class FinishCodeTask extends OrderHandler implements View.OnClickListener {

    /**
     * Response code for which onSuccessButNotOk shows the fake-location warning; this class does
     * nothing with other not-ok codes.
     */
    private static final String RESP_CODE_FAKE_LOCATION = "2303";
    /**
     * Epoch seconds of the last finish-code request. It starts at 0, so the first countdown check
     * finds far more than 60 seconds gone and shows the resend text at once.
     */
    private static long lastSendTime;
    private final Context context;
    private final SubmitCodeListener finishListener;
    /**
     * Set by a tap on the resend button and cleared after one request is sent, so a tap leads to a
     * single request once the countdown allows it.
     */
    private boolean resending;

    public FinishCodeTask(Context context, OrderInfo order, SubmitCodeListener finishListener) {
        super(order);
        this.context = context;
        this.finishListener = finishListener;
    }

    private void onFinishCodeEntered(Dialog dialog, String finishCode) {
        confirmFinishCode(finishCode, dialog);
    }

    /**
     * An empty code only shows a toast and leaves the dialog open for another try; a non-empty
     * code closes the dialog and submits with flag 0.
     */
    private void confirmFinishCode(String finishCode, Dialog curDialog) {
        if (!TextUtils.isEmpty(finishCode)) {
            curDialog.dismiss();

            verifyLocationAndSubmit(finishCode, 0);
        } else {
            ToastUtils2.showMessage("请输入订单完成码");
        }
    }

    /**
     * sureFlag goes to the server as the confirm flag: 0 for a normal submit and 1 after the user
     * accepts the fake-location warning. The loading shown here is dismissed in the request
     * callback's onBeforeHandleResult.
     */
    private void verifyLocationAndSubmit(final String finishCode, final int sureFlag) {
        showLoading(context);

        LatLng fetchLocation = order.getReceiverLocation();
        BDLocation location = LocationManager2.getInstance().getLastLocation();

        // 距收件地点 150 米内直接使用最近一次定位，否则重新定位
        if (location != null && fetchLocation != null) {
            LatLng myLoc = new LatLng(location.getLatitude(), location.getLongitude());
            double distance = DistanceUtil.getDistance(fetchLocation, myLoc);
            LogUtils.debug("OrderCodeFinisher distance = " + distance);
            // Example: a last fix 120 m from the receiver is reused at once. At 150 m or more, or
            // when either location is missing, a fresh fix is requested below.
            if (distance < 150) {
                submitOrderCode(finishCode, sureFlag, location);
                return;
            }
        }

        LocationManager2.getInstance().startLocating(new AbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location1) {
                BDLocation location = location1;
                // If the fresh fix is null, the last known fix is used instead; if that is also
                // null, nothing is submitted.
                if (location1 == null) {
                    location = LocationManager2.getInstance().getLastLocation();
                }

                if (location != null) {
                    submitOrderCode(finishCode, sureFlag, location);
                }
            }
        });
    }

    private void openFinishCodeGuide() {
        String host = RequestFactory.getHost();
        String finishCodeUrl = host + "/flow/view/code";
        ThreadUtils.openWebPage(context, "", finishCodeUrl, false);
    }

    @Override
    public void onClick(View v) {
    }

    private void resubmitFinishCode(String finishCode, View it) {
        verifyLocationAndSubmit(finishCode, 1);
    }

    private void submitOrderCode(final String finishCode, int confirmFlag, BDLocation bdLocation) {
        // The message id stored for the order is sent with the code, the confirm flag and the
        // fix's latitude and longitude.
        String messageId = new OrderDao().getMessageId(order.getOrderIdCompat());
        CourierApi.submitOrderCode(order.getOrderIdCompat(), order.getShipIdCompat(), finishCode
                , messageId
                , confirmFlag, bdLocation.getLatitude(), bdLocation.getLongitude()
                , new BaseResponseCallback<SubmitOrderCodeBean>(context) {
                    @Override
                    protected String getHttpTaskName() {
                        return "submitOrderCode - 完成服务";
                    }

                    @Override
                    protected void onHttpStart() {
                        showLoading(context);
                    }

                    @Override
                    protected void onBeforeHandleResult() {
                        dismissLoading(context);
                    }

                    @Override
                    protected void onSuccess(SubmitOrderCodeBean responseData, String resp) {
                        // The order's countdown is cancelled only when the reply carries data; the
                        // listener and the event post run either way.
                        if (responseData != null && responseData.getData() != null) {
                            OrderCountdownManager.getInstance().cancelOrder(order.getOrderIdCompat());
                        }
                        if (finishListener != null) {
                            finishListener.onSubmitCode(responseData);
                        }

                        // A MessageDetailWrapper holding null is posted to the default EventBus
                        // for subscribers of that type.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageDetailWrapper(null));
                    }

                    @Override
                    protected void onSuccessButNotOk(SubmitOrderCodeBean responseData) {
                        // The warning keeps finishCode, so its confirm button can send the same
                        // code again.
                        if (RESP_CODE_FAKE_LOCATION.equals(responseData.getRespcd())) {
                            showFakeLocationWarning(context, finishCode, responseData.getResperr());
                        }
                    }
                });
    }

    private void requestFinishCode() {
        // Requests the finish code for the order from the server; success shows only a toast and
        // the reply body is not read.
        CourierApi.getFinishCode(order.getOrderIdCompat(), 1, new BaseResponseCallback<SimpleResultBean>(context) {
            @Override
            protected String getHttpTaskName() {
                return "getFinishCode - 请求完成码";
            }

            @Override
            protected void onSuccess(SimpleResultBean responseData, String resp) {
                ToastUtils2.showMessage("发送成功");
            }
        });
    }

    private void showFinishCodeDialog() {
        // The entered text goes to onFinishCodeEntered, the guide link opens openFinishCodeGuide,
        // and the resend listener below drives the countdown.
        new SwitchEnviromentDialog(context, R.style.dialog
                , "完成送货"
                , Dialog::dismiss
                , (dialog, editEnvironment) -> onFinishCodeEntered(dialog, editEnvironment)
                , ""
                , 3
                , true
                , () -> openFinishCodeGuide()
                , new SwitchEnviromentDialog.OnRepeatSendListener() {
            @Override
            public void onSendClick(final TextView tvSend) {
                resending = true;
                ThreadUtils.post(new Runnable() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void run() {
                        // The loop stops once the hosting activity is finishing, so it no longer
                        // reposts itself or touches the button after the screen closes.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            return;
                        }

                        // 上次发送后 60 秒内显示倒计时，之后才允许重新请求完成码
                        long nowTime = System.currentTimeMillis() / 1000;
                        // Example: with lastSendTime 100 and now 130, 30 seconds remain and the
                        // button shows 重发(30). It runs again each second until the value is 0 or
                        // less.
                        long remainerTime = 60 - (nowTime - lastSendTime);
                        if (remainerTime > 0) {
                            tvSend.setText(String.format("重发(%d)", remainerTime));
                            tvSend.setTextColor(ResourceUtils.getColor(R.color.qf_bc));

                            ThreadUtils.postDelayed(this, 1000);
                        } else {
                            tvSend.setText("重发完成码");
                            tvSend.setTextColor(ResourceUtils.getColor(R.color.qf_green));
                            // After sending, lastSendTime is reset and the runnable is posted
                            // again at once, so the next run sees 60 seconds left and restarts the
                            // countdown.
                            if (resending) {
                                requestFinishCode();
                                lastSendTime = System.currentTimeMillis() / 1000;
                                ThreadUtils.post(this);
                                resending = false;
                            }
                        }
                    }
                });
            }
        }).show();
    }

    public void showFakeLocationWarning(Context context, String finishCode, CharSequence resperr) {
        String msg = StringUtils.defaultIfEmpty(resperr, "") + "\n上传虚假位置，如经用户投诉或客服抽检会有严厉惩罚";
        SpannableString spannableString = SpannableString.valueOf(msg);
        // The highlight starts right after the server text, so only the appended notice is
        // coloured. For example, a 10-character resperr colours from index 10 to the end, and a
        // null resperr colours the whole message.
        int highlightStart = resperr == null ? 0 : resperr.length();
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.qf_bc)),
                highlightStart, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        DialogUtils.showDialogWithTexts(
                context,
                "系统提示",
                spannableString,
                "取消",
                "确定送达",
                v -> resubmitFinishCode(finishCode, v));
    }

    /**
     * Opens OrderInfoFragment inside NewPageActivity for the given order and waits for a result
     * under requestCode. startActivityForResult needs an Activity, so a context that is not an
     * Activity does nothing.
     */
    public void openSupplementPage(OrderInfo order, int requestCode) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(context, NewPageActivity.class);
            intent.putExtra("intent_back", "补全信息");
            intent.putExtra("fragmentName", OrderInfoFragment.class.getName());
            intent.putExtra("key_order_id", order.getOrderIdCompat());
            intent.putExtra("key_ship_id", order.getShipIdCompat());
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void handle() {
        // A complete order that still needs completion goes to the supplement page instead, and no
        // submit runs.
        if (order.isCompleteOrder() && order.isOrderNeedCompletion()) {
            ToastUtils2.showMessage("订单还未补全，请先补全订单");
            openSupplementPage(order, 19);
            return;
        }
        // Orders that need a typed code get the dialog; others submit their stored finish code
        // straight away with flag 0.
        if (order.needFinishCodeCompat()) {
            showFinishCodeDialog();
        } else {
            verifyLocationAndSubmit(order.getFinishCodeCompat(), 0);
        }
    }
}
