/*
 * Chooses whether PhotoChooser opens the camera or the gallery.
 */
package net.belmelor.kfwknight.utils.permission2;

public enum TakeType {

    CAMERA, GALLERY;

}
