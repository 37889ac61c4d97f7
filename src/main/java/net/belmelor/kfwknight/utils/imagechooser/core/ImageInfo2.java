/*
 * Holds a chosen image's original path and two thumbnail paths; width, height and file name are
 * derived from the original path on each call rather than stored.
 */
package net.belmelor.kfwknight.utils.imagechooser.core;

public class ImageInfo2 extends MediaItem {

    private String originalPath;
    private String thumbnailPath;
    private String thumbnailSmallPath;

    @Override
    public String getHeight2() {
        return readImageHeight(originalPath);
    }

    @Override
    public String getWidth2() {
        return readImageWidth(originalPath);
    }

    public String getOriginalFileName() {
        return getFileName(originalPath);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    public void setOriginalPath(String filePathOriginal) {
        this.originalPath = filePathOriginal;
    }

    public void setThumbnailPath(String fileThumbnail) {
        this.thumbnailPath = fileThumbnail;
    }

    public void setThumbnailSmallPath(String fileThumbnailSmall) {
        this.thumbnailSmallPath = fileThumbnailSmall;
    }

}
