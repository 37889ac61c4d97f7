/*
 * Single-method callback through which ImageLoaderHelper delivers each loaded bitmap.
 */
package net.belmelor.kfwknight.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Receives a loaded bitmap, or null when loading failed.
 */
public interface BitmapCallback {
    void onBitmap(@Nullable Bitmap bitmap);
}
