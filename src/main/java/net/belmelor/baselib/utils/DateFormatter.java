/*
 * Formats a Date in the default time zone with a new formatter on each call, since
 * SimpleDateFormat is not thread-safe; Locale.US keeps the digits ASCII.
 */
package net.belmelor.baselib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time as "yyyy-MM-dd HH:mm:ss".
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
