/*
 * Keeps baselib's process-wide static state: a Context, the debug flag that Logger and DebugConfig
 * read, and the tracker and UI handler stored for the network callbacks. The setters only
 * overwrite the fields, and nothing here resets them.
 */
package net.belmelor.baselib;

import android.annotation.SuppressLint;
import android.content.Context;

import net.belmelor.baselib.network.callback.ApiUiHandler;
import net.belmelor.baselib.network.callback.RequestTracker;

/**
 * baselib's hold on the application context, its debug flag and the request hooks of the
 * network callbacks.
 */
public final class AppContext {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * Volatile, so a change made on one thread is seen at once by readers on others.
     */
    private static volatile boolean debug;
    private static RequestTracker tracker;
    private static ApiUiHandler uiHandler;

    private AppContext() {
    }

    public static void init(Context ctx) {
        // Stores the application context when there is one, so the static field doesn't keep an
        // activity alive; otherwise it stores the given context itself.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * The context handed to init; before that, the running application as the framework knows it.
     */
    public static Context getContext() {
        if (context == null) {
            try {
                // Reflective lookup of the current application. Any failure leaves context null,
                // so callers of getContext must be ready for null.
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static RequestTracker getTracker() {
        return tracker;
    }

    public static void setTracker(RequestTracker requestTracker) {
        tracker = requestTracker;
    }

    public static ApiUiHandler getUiHandler() {
        return uiHandler;
    }

    public static void setUiHandler(ApiUiHandler handler) {
        uiHandler = handler;
    }
}
