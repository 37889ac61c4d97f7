/*
 * Holds a chosen video's path, a preview image path and two thumbnail paths. Height and width are
 * read from the preview image, not from the video, so they describe that image and require it to
 * be set first; the file name comes from the video path.
 */
package net.belmelor.kfwknight.utils.imagechooser.core;

public class VideoMedia extends MediaItem {

    /**
     * Package-private, so classes in this package can set both paths directly without the setters.
     */
    String videoPath;
    String previewImagePath;

    private String thumbnailPath;
    private String thumbnailSmallPath;

    @Override
    public String getHeight2() {
        return readImageHeight(previewImagePath);
    }

    @Override
    public String getWidth2() {
        return readImageWidth(previewImagePath);
    }

    public String getVideoFileName() {
        return getFileName(videoPath);
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPreviewImagePath() {
        return previewImagePath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setThumbnailSmallPath(String thumbnailSmallPath) {
        this.thumbnailSmallPath = thumbnailSmallPath;
    }

    public void setVideoPath(String videoFilePath) {
        this.videoPath = videoFilePath;
    }

    public void setPreviewImagePath(String videoPreviewImage) {
        this.previewImagePath = videoPreviewImage;
    }



}
