/*
 * Sends a QQ wallet payment request built from credential fields and hands the wallet's reply back
 * to a PaymentActivity. The constructor creates IOpenApi once from the application context and
 * appId. pay fills a PayApi and executes it, and handleIntent routes returning intents to the SDK
 * with this object as listener. When onOpenResponse runs, the activity captured at construction
 * receives the result, unless setActivity registered a different activity; in that case that
 * activity is finished and cleared instead.
 */
package com.pingplusplus.android;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

/**
 * QQ钱包支付通道
 */
public final class QqPaymentHandler implements IOpenApiListener, QqChannel {
    @NonNull
    private String appId;
    private final IOpenApi api;
    /**
     * activity is set only when the constructor's context is a PaymentActivity. tempActivity holds
     * a differing activity passed to setActivity until the next response clears it.
     */
    private PaymentActivity activity, tempActivity;

    public QqPaymentHandler(@NonNull Context context, @NonNull String appId) {
        this.appId = appId;
        api = OpenApiFactory.getInstance(context.getApplicationContext(), this.appId);

        if (context instanceof PaymentActivity) {
            activity = ((PaymentActivity) context);
        }
    }

    // region ### QQ支付 ###
    private String generateSerialNumber() {
        // Joins the millisecond clock and a random value from randomInt(1000, 9999); for example,
        // 1600000000123 and 4821 give "16000000001234821".
        return String.format(
                Locale.ENGLISH,
                "%d%d",
                System.currentTimeMillis(),
                PingppUtil.INSTANCE.randomInt(1000, 9999));
    }

    @Override
    public void handleIntent(@Nullable Intent intent) {
        api.handleIntent(intent, this);
    }

    public void setActivity(@NonNull PaymentActivity payActivity) {
        // Comparison uses Objects.equals, so passing the constructor's activity again leaves
        // tempActivity unchanged.
        if (!Objects.equals(payActivity, activity)) {
            PingppLog.log("payActivity not equals paymentActivity");
            tempActivity = payActivity;
        }
    }

    public void pay(@NonNull JSONObject credentialData) {
        PayApi payApi = new PayApi();
        payApi.serialNumber = generateSerialNumber();
        PingppObject ppObject = PingppObject.Companion.getInstance();
        // A configured qpayScheme overrides the default, which is "qwallet" followed by appId, for
        // example "qwallet12345".
        payApi.callbackScheme = (ppObject.qpayScheme == null ?
                "qwallet" + appId : ppObject.qpayScheme);
        payApi.bargainorId = credentialData.optString("bargainor_id");
        payApi.appId = appId;
        // 当前时间戳，精确到秒
        payApi.timeStamp = System.currentTimeMillis() / 1000;

        payApi.pubAcc = "";
        payApi.pubAccHint = "";
        payApi.tokenId = credentialData.optString("token_id");
        payApi.nonce = credentialData.optString("nonce");
        payApi.sig = credentialData.optString("sign");
        payApi.sigType = "HMAC-SHA1";
        // When checkParams rejects the request, nothing is executed and no result is reported.
        if (payApi.checkParams()) {
            api.execApi(payApi);
        }
    }

    @Override
    public boolean isAppInstalled() {
        return api.isMobileQQInstalled();
    }

    @Override
    public boolean isPaySupported() {
        return api.isMobileQQSupportApi("pay");
    }
    // endregion ### QQ支付 ###

    public void onOpenResponse(@NonNull BaseResponse response) {
        // These defaults apply when the response is not a PayResponse: code 0, an empty message
        // and no success.
        int retCode = 0;
        String retMsg = "";
        boolean isSuccess = false;
        String logMsg;

        if (response instanceof PayResponse) { // 支付结果反馈
            PayResponse payResponse = (PayResponse) response;
            logMsg = (" apiName:" + payResponse.apiName
                    + " serialnumber:" + payResponse.serialNumber
                    + " isSucess:" + payResponse.isSuccess()
                    + " retCode:" + payResponse.retCode
                    + " retMsg:" + payResponse.retMsg);

            isSuccess = payResponse.isSuccess();
            retMsg = payResponse.retMsg;
            retCode = payResponse.retCode;

            if (payResponse.isSuccess() && !payResponse.isPayByWeChat()) { // 支付成功且不是微信支付时，附加以下属性值。
                logMsg += (" transactionId:" + payResponse.transactionId
                        + " payTime:" + payResponse.payTime
                        + " callbackUrl:" + payResponse.callbackUrl
                        + " totalFee:" + payResponse.totalFee
                        + " spData:" + payResponse.spData);
            }
        } else {
            logMsg = "response is not PayResponse.";
        }

        PingppLog.d(logMsg);
        // Resets payState and stores the code in the shared PingppObject before either finishing
        // tempActivity or returning the result.
        activity.payState = 0;
        PingppObject ppObject = PingppObject.Companion.getInstance();
        ppObject.qpayErrCode = retCode;

        if (tempActivity != null) {
            tempActivity.finish();
            tempActivity = null;
        } else {
            activity.returnQpayResult(isSuccess, retMsg, retCode);
        }
    }
}
