/*
 * Holds remote key-value settings fetched from a cloud table and serves them as strings or ints.
 * fetchOnlineConfig queries the config class in the background, rebuilds the in-memory map from
 * each row's name and value, and writes the same pairs to SharedPreferences through PrefsHelper.
 * Until that map exists, lookups fall back to the stored preferences, so values saved by an
 * earlier run are still used. The typed getters parse the string and return a default when parsing
 * fails.
 */
package net.belmelor.kfwknight.utils;

import android.content.SharedPreferences;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;

import java.util.HashMap;
import java.util.List;

import net.belmelor.baselib.log.Logger;

public class OnlineConfig {

    /**
     * Null until the first successful fetch, and lookups use that null check to choose between the
     * map and the preferences. Each fetch replaces the whole map.
     */
    private static HashMap<String, String> configMap;
    public static final String VALUE_COLUMN = "value";
    public static final String NAME_COLUMN = "name";
    public static final String DEBUG_HOST_KEY = "debug_host";
    public static final String CLOSE_NEW_ORDER_TIME_KEY = "close_new_order_time";
    public static final String CHECK_APK_MD5_KEY = "check_apk_md5";
    public static final String SLOW_CONN_TIME_MILLIS_KEY = "slow_conn_time_millis";
    public static final String SLOW_NETWORK_COUNT_KEY = "slow_network_count";
    public static final String LOCATION_SCAN_SPAN_KEY = "location_scan_span";
    public static final String WIFI_GPS_MODE_SWITCH_KEY = "wifi_gps_mode_switch";
    public static final String HTTPS_SERVER_ADDRESS_KEY = "https_server_address";
    public static final String NOVICE_TASK_SWITCH_KEY = "novice_task_switch";
    public static final String RUSH_ORDER_TIME_KEY = "rush_order_time";

    private OnlineConfig() {}

    public static int getSlowNetworkCount(){
        return getIntConfig(OnlineConfig.SLOW_NETWORK_COUNT_KEY, 3);
    }

    public static long getCloseNewOrderTime() {
        // Parsed as an int and widened to long; the default is 10000.
        return getIntConfig(OnlineConfig.CLOSE_NEW_ORDER_TIME_KEY, 1000 * 10);
    }

    public static String getConfigValue(String key) {
        if (configMap != null) {
            // Once the map exists, a key absent from it returns null even if the preferences still
            // hold a value for it.
            return configMap.get(key);
        } else {
            Logger.warn("it's not init the online config yet, will find the '%s' value from sharedPreference.", key);
            return PrefsHelper.getString(key);
        }
    }

    public static int getIntConfig(String key, int defaultValue) {
        final String configValue = getConfigValue(key);
        int result = defaultValue;
        try {
            // Integer.parseInt(null) throws NumberFormatException, so a missing key also yields
            // the default: "7" gives 7, while "abc" or null gives defaultValue.
            result = Integer.parseInt(configValue);
        } catch (NumberFormatException ex) {
            Logger.warn("found ERROR value " + key + " = " + configValue);
        }
        return result;
    }

    public static int getLocationScanSpan(int defaultValue) {
        return getIntConfig(OnlineConfig.LOCATION_SCAN_SPAN_KEY, defaultValue);
    }

    public static int getRushOrderTime() {
        return getIntConfig(OnlineConfig.RUSH_ORDER_TIME_KEY, 3);
    }

    public static int getSlowConnTimeMillis() {
        return getIntConfig(OnlineConfig.SLOW_CONN_TIME_MILLIS_KEY, 1000 * 5);
    }

    public interface OnlineConfigCallback {
        void onConfigUpdated(boolean successful);
    }

    private static final String CONFIG_CLASS_NAME = "KfwKnightOnlineConfig";

    /**
     * The callback gets false when the query returns no list, and true once the map and
     * preferences are written. An exception while setting up the query is only printed, and the
     * callback is not called in that case.
     */
    public static void fetchOnlineConfig(final OnlineConfigCallback callback) {
        if (configMap != null) Logger.warn("it is inited already , consider should not init again.");

        try {
            final AVQuery<AVObject> onlineConfig = new AVQuery<>(CONFIG_CLASS_NAME);

            onlineConfig.findInBackground(new FindCallback<AVObject>() {
                @Override
                public void done(List<AVObject> list, AVException e) {
                // Only a null list counts as failure; an empty list still replaces the map with an
                // empty one.
                if (list == null) {
                    Logger.debug("update online config failed ,returned list is null.");
                    if (callback != null) callback.onConfigUpdated(false);
                    return;
                }

                Logger.debug("update online config : successfully");
                final SharedPreferences.Editor editor = PrefsHelper.getEditor();
                    // A fresh map is built on each fetch, so keys missing from the new result drop
                    // out of memory but remain in the preferences.
                    configMap = new HashMap<>(list.size());
                for (AVObject avObject : list) {
                    String key = avObject.getString(OnlineConfig.NAME_COLUMN);
                    String value = avObject.getString(OnlineConfig.VALUE_COLUMN);
                    Logger.debug("update online config : " + key + " = " + value);
                        configMap.put(key, value);
                    editor.putString(key, value);
                }
                editor.apply();
                if (callback != null) callback.onConfigUpdated(true);
            }
        });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isWifiGpsModeEnabled() {
        // Enabled unless the value is exactly "0"; a missing value counts as enabled.
        return !"0".equals(OnlineConfig.getConfigValue(OnlineConfig.WIFI_GPS_MODE_SWITCH_KEY));
    }

    public static boolean isDebugHostEnabled() {
        // Always returns false; DEBUG_HOST_KEY is not read here.
        return false;
    }
}
