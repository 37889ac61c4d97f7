/*
 * Static holders shared across the process: one Handler on the main looper for posting to the UI
 * thread, a weak reference to the resumed activity so a destroyed screen can still be collected,
 * and a de-duplicated list of conversation user names guarded by the class lock.
 */
package net.belmelor.kfwknight.global;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state: the main-thread handler, the resumed activity and the chat conversations
 * that are always listed.
 */
public class AppGlobals {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as an empty reference, so getCurrentActivity returns null until setCurrentActivity is
     * called.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final List<String> usernames = new ArrayList<>();

    private AppGlobals() {
    }

    public static Handler getHandler() {
        return handler;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * The resumed activity, or else the most recently created one that is still alive.
     */
    public static Activity getTopActivity() {
        Activity activity = getCurrentActivity();
        // The null check on the application instance covers calls made before the application
        // object exists.
        if (activity == null && KfwApplication.getInstance() != null) {
            activity = KfwApplication.getInstance().getCurrentActivity();
        }
        return activity;
    }

    public static synchronized void addUsername(String username) {
        if (!usernames.contains(username)) {
            usernames.add(username);
        }
    }

    public static synchronized List<String> getUsernames() {
        // Returns a copy, so callers can iterate or change it outside the lock without touching
        // the stored list.
        return new ArrayList<>(usernames);
    }

    public static synchronized void removeUsername(String username) {
        usernames.remove(username);
    }
}
