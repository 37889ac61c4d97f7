/*
 * Declares a generic payment channel contract: a type id, activity binding, payment from
 * credential JSON, intent handling and an availability check.
 */
package com.pingplusplus.android;

import android.content.Intent;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface PaymentChannel {
    /** 获得支付通道标识 */
    int getType();

    void setActivity(@Nullable PaymentActivity activity);

    void pay(@Nullable JSONObject credentialData);

    void handleIntent(@Nullable Intent intent);

    /**
     * 判断当前场景是否支持此支付通道
     */
    boolean isAvailable();
}
