/*
 * Static helper that compresses one bitmap into a file and reports success as a boolean.
 */
package net.belmelor.kfwknight.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files.
 */
public final class BitmapSaver {

    private BitmapSaver() {
    }

    /** Saves as PNG when the path ends in ".png", else as JPEG at the given quality. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        // Missing parent folders are made first so opening the stream does not fail for a new
        // folder.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // Lower-casing makes "photo.PNG" save as PNG too; PNG is lossless, so quality only matters
        // for JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream on every path; an IOException, such as one from
            // opening the file, yields false.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
