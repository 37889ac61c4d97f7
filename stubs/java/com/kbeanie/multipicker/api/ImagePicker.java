// Stand-in for kbeanie multipicker's ImagePicker (not served): lets the user choose an image from the
// device, copies it into the cache and reports the copy.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.core.PickerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker extends PickerManager {
    private static final int PICK_IMAGE_DEVICE = 3111;

    public ImagePicker(Activity activity) {
        super(activity);
    }

    public ImagePicker(Fragment fragment) {
        super(fragment);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, PICK_IMAGE_DEVICE);
    }

    @Override
    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            onError("no image picked");
            return;
        }
        File copy = newCacheFile(".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (IOException e) {
            onError(e.getMessage());
            return;
        }
        deliver(copy);
    }
}
