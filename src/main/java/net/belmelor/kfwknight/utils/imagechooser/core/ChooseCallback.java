/*
 * Receives a chooser's outcome: an error message, or the selected image's info.
 */
package net.belmelor.kfwknight.utils.imagechooser.core;

public interface ChooseCallback{
    void onError(String error);
    void onImageSelected(ImageInfo2 imageInfo);
}
