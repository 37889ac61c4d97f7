package net.belmelor.kfwknight.utils.popup;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the splash ad and popups.
 */
public class AdConfig {

    /** The splash ad fills the screen's width. */
    public static int getAdWidth(Context context) {
        return getScreenWidth(context);
    }

    /** The splash ad fills the screen's height. */
    public static int getAdHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
