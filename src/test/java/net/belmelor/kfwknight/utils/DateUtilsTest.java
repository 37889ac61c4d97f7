/*
 * Checks DateUtils.isToday against the strings from getTodayDate and getYesterdayDate, and expects
 * an unparsable string to count as not today instead of throwing.
 */
package net.belmelor.kfwknight.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The once-a-day rule of the upgrade prompt: the stored date counts only on the same day. */
public class DateUtilsTest {
    @Test
    public void storedDateCountsOnlyOnTheSameDay() {
        assertTrue(DateUtils.isToday(DateUtils.getTodayDate()));
        assertFalse(DateUtils.isToday(DateUtils.getYesterdayDate()));
        assertFalse(DateUtils.isToday("not a date"));
    }
}
