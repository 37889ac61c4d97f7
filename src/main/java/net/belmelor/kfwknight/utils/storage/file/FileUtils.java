package net.belmelor.kfwknight.utils.storage.file;

import net.belmelor.kfwknight.global.AppConfig;

import java.io.File;

/**
 * File helpers: app folders by name, file names of paths, and deleting files and folders.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Path of the named folder under the app's files folder (not created here). */
    public static String getDirectoryPath(String folderName) {
        return new File(AppConfig.getAppFilesDir(), folderName).getAbsolutePath();
    }

    /** The last part of a path, e.g. "a.jpg" for "/x/y/a.jpg". */
    public static String getFileName(String filePath) {
        return filePath == null ? null : new File(filePath).getName();
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
