/*
 * Maps a slash-separated path onto the app's external files directory: "logs/app.txt" becomes the
 * "logs" subdirectory plus "app.txt". Returns null when the path has no slash or external storage
 * is unavailable.
 */
package net.belmelor.kfwknight.global.upgrde;

import android.content.Context;

import java.io.File;

public class ExternalFiles {
    public static File getExternalFile(Context cxt, String absolutePath) {
        int k = absolutePath.lastIndexOf("/");
        if (k < 0)
            return null;

        File dir = cxt.getExternalFilesDir(absolutePath.substring(0, k));
        if (dir == null)
            return null;

        return new File(dir.getPath() + "/" + absolutePath.substring(k + 1));
    }
}
