/*
 * Reads per-user chat alert switches from one shared-preferences file whose name each subclass
 * supplies through getCacheName(), while isEnabled() is left wholly to subclasses. Every read
 * opens the preferences afresh, so nothing is cached here and a value written elsewhere shows on
 * the very next call.
 */
package net.belmelor.kfwknight.chat.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Chat settings holder (HXSDKModel-style): the notify, vibrate and ringtone switches live in the
 * shared preferences named by getCacheName() and are on unless set off.
 */
public abstract class BaseStore {

    protected Context context;

    public BaseStore(Context context) {
        this.context = context;
    }

    public abstract String getCacheName();

    public abstract boolean isEnabled();

    private boolean getSwitch(String key) {
        SharedPreferences prefs = context.getSharedPreferences(getCacheName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(key, true);
    }

    public boolean isNotifyEnabled() {
        return getSwitch("chat_notify_enabled");
    }

    public boolean isVibrateEnabled() {
        return getSwitch("chat_vibrate_enabled");
    }

    public boolean isRingtoneEnabled() {
        return getSwitch("chat_ringtone_enabled");
    }
}
