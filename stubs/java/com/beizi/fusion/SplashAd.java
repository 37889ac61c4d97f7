// Stand-in for the Beizi ad SDK's splash ad. No ad service is reachable here, so every load
// reports "no ad" to the listener (on the main thread, as the SDK does) and the launch goes on.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    /** Error code the listener gets when no ad was served. */
    public static final int ERROR_NO_AD = 3;

    private final AdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelled;

    public SplashAd(Context context, View skipView, String adSpaceId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        handler.post(() -> {
            if (!cancelled && listener != null) {
                listener.onAdFailedToLoad(ERROR_NO_AD);
            }
        });
    }

    /**
     * Empty here: nothing is ever drawn, whereas the SDK shows the loaded ad in the container.
     */
    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
    }
}
