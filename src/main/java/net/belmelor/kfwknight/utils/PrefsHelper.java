/*
 * Forwards each call to the baselib PrefsHelper method of the same name and keeps no storage or
 * state itself. Setters pass key and value straight through, and the getters differ only in
 * whether the caller or the baselib chooses the fallback value. removeUserInfo clears a fixed set
 * of per-user, status and session keys in one call, so nothing else here has to list them.
 */
package net.belmelor.kfwknight.utils;

import android.content.SharedPreferences;

import java.util.Set;

import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.PrefKeys;
import net.belmelor.baselib.utils.ResourceUtils;

/**
 * Static facade over the baselib prefs helper, so callers in this module use overloaded getters
 * with a default instead of the baselib's ...OrDefault variants.
 */
public class PrefsHelper {
    /**
     * The private constructor keeps the class from being instantiated outside itself; every member
     * is static.
     */
    private PrefsHelper() {

    }

    /**
     * Each put method hands key and value unchanged to the baselib helper; when the write reaches
     * storage is up to that helper.
     */
    public static void putBoolean(String key, boolean value) {
        net.belmelor.baselib.prefs.PrefsHelper.putBoolean(key,value);
    }

    public static void putFloat(String key, float value) {
        net.belmelor.baselib.prefs.PrefsHelper.putFloat(key,value);
    }

    public static void putInt(String key, int value) {
        net.belmelor.baselib.prefs.PrefsHelper.putInt(key,value);
    }

    public static void putLong(String key, long value) {
        net.belmelor.baselib.prefs.PrefsHelper.putLong(key,value);
    }

    public static void putString(String key, String value) {
        net.belmelor.baselib.prefs.PrefsHelper.putString(key,value);
    }

    public static void putStringSet(String key, Set<String> valueSet) {
        net.belmelor.baselib.prefs.PrefsHelper.putStringSet(key,valueSet);
    }
    /**
     * Clears user, courier, status, payment, profile and dialog-state keys in one batch. The list
     * includes PrefKeys.firstSplashKey and one key read at call time from the
     * not_show_rush_order_dialog string resource, so resources must be available when this runs. A
     * key added elsewhere for per-user data is not cleared here unless it is also added to this
     * list.
     */
    public static void removeUserInfo() {
        net.belmelor.baselib.prefs.PrefsHelper.remove("user_id","courier_id",
                "count",
                "login_time",
                "courier_status","audit_status",
                "courier_level","amount_sum_f",

                "invite_code","pay_channel",

                "head_path","user_nickname",
                "courier_bg_pic_url","head_portrait_url",
                "spw","name",
                "fillin_flag","is_insurance",
                "insurance_last_show_time","version",

                "is_captain","phone_desc",

                "phone_tyb",PrefKeys.firstSplashKey,

                "group_id",
                "today_dialog",
                "isConnected",
                "enter_introduce_num",
                ResourceUtils.getString(R.string.not_show_rush_order_dialog));
    }
    /**
     * 获取SharedPreferences.Editor
     *
     */
    public static SharedPreferences.Editor getEditor() {

        // Hands out the baselib editor; as with any SharedPreferences.Editor, changes made through
        // it are stored only after the caller commits or applies them.
        return net.belmelor.baselib.prefs.PrefsHelper.getEditor();
    }

    /**
     * 根据key判断是否保存有键值对
     *
     * @param key 需要判断的key
     * @return 是否包含有键值对
     */
    public static boolean containsKey(String key) {

        return net.belmelor.baselib.prefs.PrefsHelper.getBoolean(key);
    }

    /**
     * 获取boolean型键值对保存的值
     *
     * @param key          键值对的key
     * @param defaultValue 当键值对不存在时，返回的默认值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {

        // The caller's defaultValue is passed through to getBooleanOrDefault, which decides when
        // it is used.
        return net.belmelor.baselib.prefs.PrefsHelper.getBooleanOrDefault(key,defaultValue);
    }

    /**
     * 获取float型键值对保存的值
     *
     * @param key 键值对的key
     */
    public static float getFloat(String key) {
        // The one-argument getters leave the fallback value to the baselib helper. Use the
        // two-argument form when the caller needs a specific value for a missing key.
        return net.belmelor.baselib.prefs.PrefsHelper.getFloat(key);

    }

    /**
     * 获取float型键值对保存的值
     *
     * @param key 键值对的key
     */
    public static float getFloat(String key, float defaultValue) {
        return net.belmelor.baselib.prefs.PrefsHelper.getFloatOrDefault(key,defaultValue);

    }

    /**
     * 获取int型键值对保存的值
     *
     * @param key 键值对的key
     */
    public static int getInt(String key) {
        return net.belmelor.baselib.prefs.PrefsHelper.getInt(key);

    }

    /**
     * 获取int型键值对保存的值
     *
     * @param key          键值对的key
     * @param defaultValue 当键值对不存在时，返回的默认值
     */
    public static int getInt(String key, int defaultValue) {
        return net.belmelor.baselib.prefs.PrefsHelper.getIntOrDefault(key,defaultValue);

    }

    /**
     * 获取long型键值对保存的值
     *
     * @param key 需要获取值的key
     */
    public static long getLong(String key) {

        return net.belmelor.baselib.prefs.PrefsHelper.getLong(key);
    }

    /**
     * 获取long型键值对保存的值
     *
     * @param key          需要获取值的key
     * @param defaultValue 当键值对不存在时，返回的默认值
     */
    public static long getLong(String key, long defaultValue) {
        return net.belmelor.baselib.prefs.PrefsHelper.getLongOrDefault(key,defaultValue);
    }

    /**
     * 获取String型键值对保存的值
     *
     * @param key 需要获取值的key
     */
    public static String getString(String key) {
        return net.belmelor.baselib.prefs.PrefsHelper.getString(key);
    }

    /**
     * 获取String型键值对保存的值
     *
     * @param key          需要获取值的key
     * @param defaultValue 当键值对不存在时，返回的默认值
     * @return 当获取到键值对的值时，返回该值；否则返回默认值
     */
    public static String getString(String key, String defaultValue) {
        // Passes the caller's default to getStringOrDefault, unlike getString(key), which relies
        // on the baselib's own fallback.
        return net.belmelor.baselib.prefs.PrefsHelper.getStringOrDefault(key,defaultValue);
    }

    /**
     * 获取HashSet型键值对保存的值
     *
     * @param key 需要获取值的key
     */
    public static Set<String> getStringSet(String key) {
        return net.belmelor.baselib.prefs.PrefsHelper.getStringSet(key);
    }

    /**
     * 在SharedPreferences中移除指定多个键值对
     *
     * @param keys 需要移除的键的数组
     */
    public static void remove(String... keys) {
        // The varargs array is passed through as is; calling with no keys passes an empty array.
        net.belmelor.baselib.prefs.PrefsHelper.remove(keys);
    }
}
