/*
 * Declares the QQ wallet channel contract: app-install and pay-support checks, activity binding,
 * payment from credentials and handling of returning intents.
 */
package com.pingplusplus.android;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface QqChannel {
    void handleIntent(@Nullable Intent intent);

    void setActivity(@NonNull PaymentActivity activity);

    void pay(@NonNull JSONObject credentialData);

    boolean isAppInstalled();

    boolean isPaySupported();
}
