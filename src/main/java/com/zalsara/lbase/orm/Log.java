/*
 * Thin static wrappers over android.util.Log that return its result, so the ORM logs through one
 * place.
 */
package com.zalsara.lbase.orm;

/**
 * The ORM's log, printed to logcat.
 */
public final class Log {

    private Log() {
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
