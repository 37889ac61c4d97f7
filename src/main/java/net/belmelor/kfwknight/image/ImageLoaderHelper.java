/*
 * One shared instance that asks Glide for a bitmap with memory and disk caching both off, so every
 * call fetches the image anew. The bitmap is copied before being handed on, because Glide keeps
 * ownership of the original it delivers.
 */
package net.belmelor.kfwknight.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import net.belmelor.kfwknight.global.KfwApplication;

/**
 * Loads images as bitmaps with Glide. The callback gets its own copy, which it may recycle.
 */
public final class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    private ImageLoaderHelper() {
    }

    public void loadBitmap(String url, final BitmapCallback callback) {
        Glide.with(KfwApplication.getContext()).asBitmap().load(url)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // getConfig can return null for formats without a public config, so
                        // ARGB_8888 is used then; the false argument makes the copy immutable.
                        Bitmap.Config config = resource.getConfig() != null ? resource.getConfig() : Bitmap.Config.ARGB_8888;
                        callback.onBitmap(resource.copy(config, false));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Failure is passed on as null, so callers must handle a null bitmap.
                        callback.onBitmap(null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
