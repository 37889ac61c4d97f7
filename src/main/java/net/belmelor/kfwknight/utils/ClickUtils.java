/*
 * Throttles clicks through shared static state: isClickAllowed returns true only if at least 1000
 * ms have passed since the previous call, and every call resets that timer.
 */
package net.belmelor.kfwknight.utils;

public class ClickUtils {
    private static long lastClickTime = 0;
    private static final int INTERVAL_MS = 1000;

    public ClickUtils(){}

    public static boolean isClickAllowed() {
        long nowMs = System.currentTimeMillis();
        boolean flag = nowMs - lastClickTime >= INTERVAL_MS;
        // The timestamp is updated even when the click is rejected, so a run of taps less than a
        // second apart keeps being refused.
        lastClickTime = nowMs;
        return flag;
    }
}
