package net.belmelor.kfwknight.utils.audio;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Small helpers of the video player.
 */
final class MediaUtils {

    private MediaUtils() {
    }

    /** True for null, "" or only blanks. */
    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Width and height of the display in pixels. */
    static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
