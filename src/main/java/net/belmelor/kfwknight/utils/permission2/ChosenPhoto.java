/*
 * Holds the original, thumbnail and small-thumbnail paths of one picked image. They are copied
 * either from the picker library's ChosenImage or from the app's ImageInfo2, so listeners receive
 * one read-only type whichever source produced the image.
 */
package net.belmelor.kfwknight.utils.permission2;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import net.belmelor.kfwknight.utils.imagechooser.core.ImageInfo2;

public class ChosenPhoto {
    /**
     * photo original path
     */
    private String originalPath;
    /**
     * photo thumbnail path
     */
    private String thumbnailPath;
    /**
     * photo small thumbnail path
     */
    private String thumbnailSmallPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    @Override
    public String toString() {
        return "ChosenPhoto{" +
                "originalPath='" + originalPath + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", thumbnailSmallPath='" + thumbnailSmallPath + '\'' +
                '}';
    }

    /**
     * Copies the three paths from the library image so listeners never see the library entity.
     */
    ChosenPhoto(ChosenImage image) {
        originalPath = image.getOriginalPath();
        thumbnailPath = image.getThumbnailPath();
        thumbnailSmallPath = image.getThumbnailSmallPath();
    }

    /**
     * Makes the same three-path copy for images delivered through the app's own ChooseCallback
     * path. No path is checked, so any of them may be null if the source left it unset.
     */
    ChosenPhoto(ImageInfo2 image) {
        originalPath = image.getOriginalPath();
        thumbnailPath = image.getThumbnailPath();
        thumbnailSmallPath = image.getThumbnailSmallPath();
    }
}
