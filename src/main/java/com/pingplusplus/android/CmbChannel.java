/*
 * Declares the CMB channel contract: start payment from credential JSON, route returning intents
 * back, and release SDK resources.
 */
package com.pingplusplus.android;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface CmbChannel {

    void destroy();

    /**
     * 招行支付
     */
    void pay(@NonNull JSONObject credentialData);

    boolean handleIntent(@Nullable Intent intent);
}
