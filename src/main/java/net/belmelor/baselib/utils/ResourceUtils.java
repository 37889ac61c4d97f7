/*
 * Reads colors, strings, drawables and pixel dimensions through AppContext's context, using
 * ContextCompat for colors and drawables across API levels.
 */
package net.belmelor.baselib.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import net.belmelor.baselib.AppContext;

/**
 * Resources read through the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.getContext(), colorRes);
    }

    public static String getString(int stringRes) {
        return AppContext.getContext().getString(stringRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(AppContext.getContext(), drawableRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        // Rounds to whole pixels and gives at least 1 for a non-zero size.
        return AppContext.getContext().getResources().getDimensionPixelSize(dimenRes);
    }
}
