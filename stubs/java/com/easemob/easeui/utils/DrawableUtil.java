// Stand-in for EaseUI's DrawableUtil (com.easemob.easeui.utils.DrawableUtil): a rounded rectangle
// filled with one colour.
package com.easemob.easeui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

public class DrawableUtil {

    public static Drawable generateDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable generateDrawable(Context context, int colorRes, int radius) {
        return generateDrawable(ContextCompat.getColor(context, colorRes), radius);
    }
}
