/*
 * Adapts both the multipicker ImagePickerCallback and the app's ChooseCallback to a
 * PhotoChooserListener. Each image is wrapped in a ChosenPhoto and sent with the type tag fixed at
 * construction. Every callback does nothing when the listener is null.
 */
package net.belmelor.kfwknight.utils.permission2;

import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;

import java.util.List;

import net.belmelor.kfwknight.utils.imagechooser.core.ChooseCallback;
import net.belmelor.kfwknight.utils.imagechooser.core.ImageInfo2;
import net.belmelor.kfwknight.utils.ThreadUtils;

class PhotoChooserCallback implements ChooseCallback, ImagePickerCallback {

    private PhotoChooserListener listener;
    private int type;

    PhotoChooserCallback(PhotoChooserListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    private ChosenPhoto toChosenPhoto(ChosenImage image) {
        return new ChosenPhoto(image);
    }

    private ChosenPhoto toChosenPhoto(ImageInfo2 image) {
        return new ChosenPhoto(image);
    }

    /**
     * Posts the delivery through ThreadUtils.runOnUiThread. The image and type are captured now
     * and converted only when the runnable runs.
     */
    @Override
    public void onImageSelected(final ImageInfo2 image) {
        if (listener != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPhotoChosen(toChosenPhoto(image),type);
                }
            });
        }
    }

    /**
     * Only the first image is passed on, and a null or empty list reports a null photo. Unlike the
     * other two callbacks, this one calls the listener directly on the calling thread.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        if (listener == null) {
            return;
        }

        if (images != null && images.size() > 0) {

            final ChosenPhoto photo = toChosenPhoto(images.get(0));

            listener.onPhotoChosen(photo,type);

        } else {
            listener.onPhotoChosen(null,type);
        }

    }

    @Override
    public void onError(final String message) {
        if (listener != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            });
        }
    }

}
