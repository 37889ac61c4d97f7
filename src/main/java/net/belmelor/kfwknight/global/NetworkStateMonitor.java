/*
 * Holds one volatile state that each recorded request overwrites, so getState reports only the
 * latest outcome.
 */
package net.belmelor.kfwknight.global;

import net.belmelor.kfwknight.utils.OnlineConfig;

/**
 * How the app's requests found the backend, for the home tab's banner: BaseResponseCallback
 * records each answer's time and each failed request.
 */
public final class NetworkStateMonitor {

    public enum State {
        NORMAL, CONN_SLOW, HOST_SLOW, HOST_FAILED
    }

    private static volatile State state = State.NORMAL;

    private NetworkStateMonitor() {
    }

    public static State getState() {
        return state;
    }

    /** A slow answer counts against the link without Wi-Fi, against the host with it. */
    public static void recordAnswer(long costTime) {
        // An answer within the configured threshold resets the state to NORMAL, even after an
        // earlier failure; with a 3000 ms threshold, 2500 ms reads as normal and 4000 ms as slow.
        if (costTime <= OnlineConfig.getSlowConnTimeMillis()) {
            state = State.NORMAL;
        } else {
            state = AppConfig.isWifiConnected() ? State.HOST_SLOW : State.CONN_SLOW;
        }
    }

    /** A request that failed while the network is up means the host can't be reached. */
    public static void recordFailure() {
        // With no network at all, a failure leaves the state unchanged.
        if (AppConfig.isNetworkConnected()) {
            state = State.HOST_FAILED;
        }
    }
}
