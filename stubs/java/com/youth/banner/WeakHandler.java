// Stand-in for banner 1.4.x's WeakHandler (com.youth.banner; that version is not served): posts
// runnables to the main looper.
package com.youth.banner;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {

    /**
     * Always the main looper; the library's handler uses the creating thread's looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final boolean post(Runnable r) {
        return handler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }
}
