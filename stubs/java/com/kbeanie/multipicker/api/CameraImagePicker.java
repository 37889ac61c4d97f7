// Stand-in for kbeanie multipicker's CameraImagePicker (not served): asks the camera app to write a
// photo into a cache file, and reports that file once the result comes back.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.core.PickerManager;

import java.io.File;

public class CameraImagePicker extends PickerManager {
    private static final int PICK_IMAGE_CAMERA = 4222;
    private String outputPath;

    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    public CameraImagePicker(Fragment fragment) {
        super(fragment);
    }

    /** Starts the camera; returns the path the photo will be written to. */
    public String pickImage() {
        File file = newCacheFile(".jpg");
        outputPath = file.getAbsolutePath();
        Context context = getContext();
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, PICK_IMAGE_CAMERA);
        return outputPath;
    }

    @Override
    public void submit(Intent data) {
        if (outputPath == null) {
            onError("camera was not started");
            return;
        }
        deliver(new File(outputPath));
    }
}
