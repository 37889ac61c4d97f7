// Stand-in for kbeanie multipicker's ChosenImage (not served): a picked image file and its thumbnails.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private String originalPath;
    private String thumbnailPath;
    private String thumbnailSmallPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    public void setThumbnailSmallPath(String thumbnailSmallPath) {
        this.thumbnailSmallPath = thumbnailSmallPath;
    }
}
