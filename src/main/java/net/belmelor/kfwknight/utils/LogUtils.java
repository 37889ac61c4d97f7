/*
 * All the debug-level aliases lead to debug; info, warn and error log at their own levels, all
 * under one tag.
 */
package net.belmelor.kfwknight.utils;

import android.util.Log;

/**
 * The app's log calls, written to the Android log under one tag.
 */
public class LogUtils {
    private static final String TAG = "KfwKnight";

    private LogUtils() {
    }

    public static void debug(String msg) {
        // String.valueOf makes a null message log as the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void logMessage(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
