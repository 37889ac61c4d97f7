/*
 * Converts dp to whole pixels by a context's display density, using the application context by
 * default.
 */
package net.belmelor.baselib.utils;

import android.content.Context;

import net.belmelor.baselib.AppContext;

/**
 * dp to px by the display density.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return dp2px(AppContext.getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 2.75, 10dp is 27.5 + 0.5 = 28 and -10dp is -28.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
