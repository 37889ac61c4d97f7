/*
 * Builds paths for camera output files, using the app's external files storage and falling back to
 * internal storage.
 */
package net.belmelor.kfwknight.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files the app hands to other apps, such as the camera's output file.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /** A new, empty, uniquely named JPEG file in the app's pictures folder for a camera shot. */
    public static File createTempImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is not available; the fallback is
        // a pictures folder under the internal files dir.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
