/*
 * Checks ThreadUtils' static helpers with plain assertions: money and income formatting, parsing
 * of server time strings, elapsed-time text, courier status classes, text cleanup and coordinate
 * conversion. The stored-status test writes through PrefsHelper, so it relies on Robolectric
 * giving each test a fresh application and preferences.
 */
package net.belmelor.kfwknight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The rules the order lists, wallet and push filter rest on: money and time formatting, and which
 * courier states count as working.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void moneyIsShownWithTwoDecimals() {
        // income arrives in cents: 1250 is shown as 12.50
        assertEquals("12.50", ThreadUtils.formatMoney(1250 / 100.0));
        assertEquals("12.50", ThreadUtils.formatPrice(1250 / 100.0F));
        assertEquals("0.00", ThreadUtils.formatMoney(0));
        // formatIncome drops trailing zeros, so 12.5 stays 12.5 and 12.0 becomes 12, unlike
        // formatMoney's fixed two places.
        assertEquals("12.5", ThreadUtils.formatIncome(12.5));
        assertEquals("12", ThreadUtils.formatIncome(12.0));
    }

    @Test
    public void serverTimesAreReadAsLocalMillis() throws Exception {
        // The expected value is parsed with the same pattern in the JVM's default time zone, so
        // the test holds in any zone. An empty string, null, or a time without a date all give 0.
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .parse("2023-03-06 17:38:02").getTime();
        assertEquals(expected, ThreadUtils.parseTimeMillis("2023-03-06 17:38:02"));
        assertEquals(0, ThreadUtils.parseTimeMillis(""));
        assertEquals(0, ThreadUtils.parseTimeMillis(null));
        assertEquals(0, ThreadUtils.parseTimeMillis("17:38"));
    }

    @Test
    public void elapsedTimeIsHoursAndMinutes() {
        // Seconds are dropped, not rounded: 5 min 59 s still shows 5 minutes, and 65 minutes
        // splits into 1 hour and 5 minutes.
        assertEquals("5分钟", ThreadUtils.formatElapsed(5 * 60_000L + 59_000L));
        assertEquals("1小时5分钟", ThreadUtils.formatElapsed(65 * 60_000L));
    }

    @Test
    public void onlyGrabbingAndDispatchCountAsWorking() {
        // For isNotWorking only statuses 2 and 6 count as working. isWorkingStatus is narrower: it
        // accepts 2 but not 6, and 3 is a stop status.
        assertFalse(ThreadUtils.isNotWorking(2));
        assertFalse(ThreadUtils.isNotWorking(6));
        for (int status : new int[]{0, 1, 3, 4}) {
            assertTrue(ThreadUtils.isNotWorking(status));
        }
        assertTrue(ThreadUtils.isStopStatus(3));
        assertTrue(ThreadUtils.isWorkingStatus(2));
        assertFalse(ThreadUtils.isWorkingStatus(6));
    }

    @Test
    public void storedCourierStateDecidesWhetherPushedOrdersAreKept() {
        // The no-argument isNotWorking decides from the status saved under courier_status, not
        // from a parameter.
        PrefsHelper.putInt("courier_status", 3);
        assertTrue(ThreadUtils.isNotWorking());
        PrefsHelper.putInt("courier_status", 2);
        assertFalse(ThreadUtils.isNotWorking());
    }

    @Test
    public void orderInfoIsShownAsWords() {
        // formatContent turns the comma-separated fields into space-separated words and drops the
        // empty field after the trailing comma. decodeText turns null into an empty string.
        assertEquals("帮我送 13 1公斤", ThreadUtils.formatContent("帮我送,13,1公斤,"));
        assertEquals("帮我送", ThreadUtils.decodeText("\\u5e2e\\u6211\\u9001"));
        assertEquals("", ThreadUtils.decodeText(null));
    }

    @Test
    public void gaodeAndBaiduCoordinatesConvertBothWays() {
        // The Gaode and Baidu conversions undo each other to within 1e-9. formatLatitude does not
        // print its input as is: 30.0 comes out as 29.994000, with six decimals.
        assertEquals(30.0, ThreadUtils.convertLatitude(ThreadUtils.convertGaodeLat(30.0)), 1e-9);
        assertEquals(120.0, ThreadUtils.convertLongitude(ThreadUtils.convertGaodeLng(120.0)), 1e-9);
        assertEquals("29.994000", ThreadUtils.formatLatitude(30.0));
    }
}
