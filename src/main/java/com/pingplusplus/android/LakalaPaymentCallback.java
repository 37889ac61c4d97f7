/*
 * Turns the Lakala SDK's PayResult into a PaymentActivity result. onPayFinished maps the SDK code
 * to cancel, fail or unknown. notifyResult then reports that outcome with the numeric code as the
 * error string and the result's text as detail.
 */
package com.pingplusplus.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swwx.paymax.PayResult;
import com.swwx.paymax.PaymaxCallback;

/**
 * 拉卡拉支付回调
 * 处理拉卡拉SDK返回结果
 * @see com.swwx.paymax.PaymaxCallback#onPayFinished(PayResult)
 */
public final class LakalaPaymentCallback implements PaymaxCallback {
    private PaymentActivity activity;

    public LakalaPaymentCallback(@NonNull PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPayFinished(@Nullable PayResult payResult) {
        if (payResult == null) {
            notifyResult("unknown", null);
            return;
        }

        PingppLog.d(payResult.toString());
        String result = "unknown";

        // 按 SDK 返回码区分结果
        switch (payResult.getCode()) {
            case 4004:
                result = "cancel";
                break;

            case 4001:
            case 4002:
            case 4003:
            case 4005:
            case 4202:
            case 4301:
                result = "fail";
                break;
            default: {
                result = "unknown";
                break;
            }
        }
        notifyResult(result, payResult);
    }

    private void notifyResult(@NonNull String result, @Nullable PayResult payResult) {
        if (payResult != null) {
            activity.returnResult(result, String.valueOf(payResult.getCode()), payResult.toString());
        } else {
            // A null result uses the two-argument returnResult with a fixed message instead of a
            // code.
            activity.returnResult(result, "result from lakala is null");
        }
    }

}
