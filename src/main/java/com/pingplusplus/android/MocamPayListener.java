/*
 * Maps the Mocam wallet's pay response code onto a PaymentActivity result: 0 is success, -1 is
 * user cancel, -2 and -3 are fail, and anything else is unknown.
 */
package com.pingplusplus.android;

import androidx.annotation.NonNull;

import com.cmcc.wallet.openpay.MocamOpenPayListener;

/**
 * @see com.cmcc.wallet.openpay.MocamOpenPayListener#onMocamPayResponse(int, String, String)
 */
public final class MocamPayListener implements MocamOpenPayListener {
    @NonNull
    private final PaymentActivity activity;

    public MocamPayListener(@NonNull PaymentActivity paymentActivity) {
        activity = paymentActivity;
    }

    @Override
    public void onMocamPayResponse(int code, @NonNull String message, @NonNull String data) {
        // Only the failure and unknown branches pass the SDK's data string on as detail. Success
        // reports just the status, and cancel reports the status plus user_cancelled.
        switch (code) {
            case 0: {
                activity.returnResult("success");
                break;
            }
            case -1: {
                activity.returnResult("cancel", "user_cancelled");
                break;
            }
            case -2: {
                // -2 and -3 carry distinct error codes, which separates a missing wallet app from
                // one that must be upgraded.
                activity.returnResult("fail", "cmpay_app_not_installed", data);
                break;
            }
            case -3: {
                activity.returnResult("fail", "cmpay_app_need_upgrade", data);
                break;
            }
            default:
                activity.returnResult("unknown", "", data);
                break;
        }
    }
}
