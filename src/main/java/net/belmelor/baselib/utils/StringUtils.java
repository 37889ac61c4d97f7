/*
 * Null-safe emptiness checks and two String.format wrappers, one using the device's default locale
 * and one fixed to Locale.US.
 */
package net.belmelor.baselib.utils;

import java.util.Locale;

/**
 * Small string helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Only null or zero length counts as empty; a string of spaces does not.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String defaultIfEmpty(CharSequence s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s.toString();
    }

    public static String toStringOrEmpty(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * String.format in the default locale.
     */
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * String.format with fixed (English) digits and separators, for text the server or a log reads.
     */
    public static String format2(String format, Object... args) {
        // Locale.US keeps ASCII digits and the decimal point, so format2("%.2f", 1.5) is always
        // "1.50", while format can give "1,50" in a locale that uses a comma.
        return String.format(Locale.US, format, args);
    }
}
