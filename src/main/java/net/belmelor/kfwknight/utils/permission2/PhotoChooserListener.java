/*
 * Receives a chosen photo, possibly null, with its type tag, or an error.
 */
package net.belmelor.kfwknight.utils.permission2;

public interface PhotoChooserListener {

    void onPhotoChosen(ChosenPhoto photo,int type);

    void onError(String message);

}
