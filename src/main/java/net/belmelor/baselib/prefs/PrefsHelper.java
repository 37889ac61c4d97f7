/*
 * Every call opens the same named preferences file through AppContext's context and reads or
 * writes one key. Each writer uses its own editor and commits with apply: the change is visible in
 * memory at once and reaches disk in the background. Keys that must change together should share
 * one editor from getEditor.
 */
package net.belmelor.baselib.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import net.belmelor.baselib.AppContext;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's default SharedPreferences ("<package>_preferences"), read and written by key.
 * Getters without a default return 0, false or "" for a missing key (null for a string set).
 */
public final class PrefsHelper {

    private PrefsHelper() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The caller must call apply or commit on the returned editor, or nothing is saved.
     */
    public static SharedPreferences.Editor getEditor() {
        return prefs().edit();
    }

    public static void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        getEditor().putFloat(key, value).apply();
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public static void putStringSet(String key, Set<String> values) {
        // Copied so the editor holds its own set, apart from any later changes to the caller's
        // set.
        getEditor().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
    }

    /**
     * All keys go into one editor and one apply, so they are removed together; a call with no keys
     * still applies an empty edit.
     */
    public static void remove(String... keys) {
        SharedPreferences.Editor editor = getEditor();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public static float getFloatOrDefault(String key, float defaultValue) {
        return prefs().getFloat(key, defaultValue);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static long getLongOrDefault(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public static String getString(String key) {
        // A missing key gives "", so it can't be told apart from a stored empty string; use
        // getStringOrDefault with null for that.
        return prefs().getString(key, "");
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * A copy of the stored set (callers extend it and put it back), or null when none is stored.
     */
    public static Set<String> getStringSet(String key) {
        // The platform forbids modifying the set it returns, hence the copy below.
        Set<String> stored = prefs().getStringSet(key, null);
        return stored == null ? null : new HashSet<>(stored);
    }
}
