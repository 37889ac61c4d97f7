// Stand-in for the Ping++ pay SDK's logger.
package com.pingplusplus.android;

import android.util.Log;

public final class PingppLog {
    private static final String TAG = "PING++";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
