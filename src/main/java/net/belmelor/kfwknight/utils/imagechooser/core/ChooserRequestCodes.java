/*
 * Distinct request codes that tell pick, capture, crop and video results apart.
 */
package net.belmelor.kfwknight.utils.imagechooser.core;

public interface ChooserRequestCodes {

    int REQUEST_PICK_IMAGE = 291;
    int REQUEST_TAKE_PHOTO = 294;
    int REQUEST_CROP = 300;

    int REQUEST_PICK_VIDEO = 292;
    int REQUEST_TAKE_VIDEO = 295;
}
