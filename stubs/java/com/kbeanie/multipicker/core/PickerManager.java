// Stand-in for kbeanie multipicker's PickerManager (com.kbeanie.multipicker, not served): the base of
// the image pickers. Starts the picking activity from the activity or fragment, and turns a picked
// file into a ChosenImage with thumbnail copies, handed to the ImagePickerCallback.
package com.kbeanie.multipicker.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class PickerManager {
    /** Library logging on/off. */
    public static boolean debugglable;

    /** Cache location: files under the app's external cache directory. */
    private static final int EXTERNAL_CACHE_DIR = 300;

    private final Activity activity;
    private final Fragment fragment;
    private int cacheLocation = EXTERNAL_CACHE_DIR;
    private boolean generateThumbnails;
    private boolean generateMetadata; // width/height etc.: nothing here reads them
    private ImagePickerCallback callback;

    protected PickerManager(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    protected PickerManager(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setCacheLocation(int cacheLocation) {
        this.cacheLocation = cacheLocation;
    }

    public void shouldGenerateThumbnails(boolean generateThumbnails) {
        this.generateThumbnails = generateThumbnails;
    }

    public void shouldGenerateMetadata(boolean generateMetadata) {
        this.generateMetadata = generateMetadata;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** Hands over the picking activity's result. */
    public abstract void submit(Intent data);

    protected Context getContext() {
        return activity != null ? activity : fragment.getContext();
    }

    protected void startActivityForResult(Intent intent, int requestCode) {
        if (activity != null) activity.startActivityForResult(intent, requestCode);
        else fragment.startActivityForResult(intent, requestCode);
    }

    protected File newCacheFile(String suffix) {
        Context context = getContext();
        // Any cache location other than EXTERNAL_CACHE_DIR falls back to the internal cache
        // directory here, whereas the library has its own directories for its other cache
        // locations.
        File dir = cacheLocation == EXTERNAL_CACHE_DIR ? context.getExternalCacheDir() : null;
        if (dir == null) dir = context.getCacheDir();
        File pictures = new File(dir, "pictures");
        pictures.mkdirs();
        return new File(pictures, System.currentTimeMillis() + suffix);
    }

    protected void onError(String message) {
        if (debugglable) Log.e("PickerManager", message);
        if (callback != null) callback.onError(message);
    }

    /** Reports the picked file, with two scaled-down copies when thumbnails are wanted. */
    protected void deliver(File original) {
        if (original == null || !original.isFile() || original.length() == 0) {
            onError("no image picked");
            return;
        }
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(original.getAbsolutePath());
        if (generateThumbnails) {
            image.setThumbnailPath(scaledCopy(original, 640, "_thumb.jpg"));
            image.setThumbnailSmallPath(scaledCopy(original, 200, "_thumb_small.jpg"));
        }
        if (debugglable) Log.d("PickerManager", "picked " + image.getOriginalPath());
        List<ChosenImage> images = new ArrayList<>();
        images.add(image);
        // The callback runs on the same thread that called submit, before deliver returns, whereas
        // the library processes the picked file on a worker thread and calls back on the UI
        // thread.
        if (callback != null) callback.onImagesChosen(images);
    }

    private String scaledCopy(File original, int maxSide, String suffix) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getAbsolutePath(), o);
        int side = Math.max(o.outWidth, o.outHeight);
        if (side <= 0) return original.getAbsolutePath();
        o.inJustDecodeBounds = false;
        o.inSampleSize = 1;
        while (side / (o.inSampleSize * 2) >= maxSide) o.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(original.getAbsolutePath(), o);
        if (bitmap == null) return original.getAbsolutePath();
        File out = new File(original.getParentFile(), original.getName().replaceFirst("\\.[^.]*$", "") + suffix);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return original.getAbsolutePath();
        } finally {
            bitmap.recycle();
        }
    }
}
