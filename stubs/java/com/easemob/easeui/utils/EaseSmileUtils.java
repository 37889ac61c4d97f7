// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.utils.EaseSmileUtils). The smiley images
// are resources of the library that can't be had, so the text keeps its smiley codes as written.
package com.easemob.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
