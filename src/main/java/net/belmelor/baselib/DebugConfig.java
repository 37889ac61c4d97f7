/*
 * Exposes the debug flag, reading it from AppContext on every call so a change shows at once.
 */
package net.belmelor.baselib;

/**
 * baselib's debug switch; it follows the flag kept by AppContext.
 */
public final class DebugConfig {

    private DebugConfig() {
    }

    public static boolean isDebug() {
        return AppContext.isDebug();
    }
}
