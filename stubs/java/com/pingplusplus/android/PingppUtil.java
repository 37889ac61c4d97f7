// Stand-in for the Ping++ pay SDK's helpers (random numbers for serial numbers).
package com.pingplusplus.android;

import java.util.Random;

public final class PingppUtil {
    public static final PingppUtil INSTANCE = new PingppUtil();
    private final Random random = new Random();

    /** A random int from min to max, both included. */
    public int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
