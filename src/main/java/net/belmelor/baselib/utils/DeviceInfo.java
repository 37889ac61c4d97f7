/*
 * Gives the user agent and a cached Android id, guarded by a static flag that starts false.
 */
package net.belmelor.baselib.utils;

import android.os.Build;
import android.provider.Settings;

import net.belmelor.baselib.AppContext;

/**
 * Device identity sent with each request. Until the user has accepted the privacy terms
 * (setEnabled(true)) no device identifier is read.
 */
public final class DeviceInfo {

    private static volatile boolean enabled;
    private static String deviceId;

    private DeviceInfo() {
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static String getUserAgent() {
        // Uses the VM's http.agent property; when that is blank, a Dalvik-style string is built
        // from the release and the model.
        String agent = System.getProperty("http.agent");
        if (StringUtils.isEmpty(agent)) {
            agent = "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        }
        return agent;
    }

    /**
     * The device id (Android id), "" while the privacy gate is closed or the id can't be read.
     */
    public static String getImei() {
        // Checked before the cache, so closing the gate again hides an id that was already read.
        if (!enabled) {
            return "";
        }
        // A null read isn't cached, so it is retried on the next call.
        if (deviceId == null && AppContext.getContext() != null) {
            deviceId = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }
}
