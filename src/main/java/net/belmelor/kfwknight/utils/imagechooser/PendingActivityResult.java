/*
 * Supplies the camera capture target for an image chooser built on ActivityResultListener. On API
 * 24 and later it creates an empty, uniquely named JPEG in the app's private files/pictures
 * directory, hands it to the camera as a FileProvider content URI and starts ACTION_IMAGE_CAPTURE.
 * Earlier versions defer to the superclass's getImagePath.
 */
package net.belmelor.kfwknight.utils.imagechooser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.utils.imagechooser.core.ActivityResultListener;

public class PendingActivityResult extends ActivityResultListener {
    private static final String TAG = "ImageChooserCompat";
    public PendingActivityResult(Activity activity, int requestCode, String folderName) {
        super(activity, requestCode, folderName);
    }

    public PendingActivityResult(Fragment fragment, int requestCode, String folderName) {
        super(fragment, requestCode, folderName);
    }
    @Override
    protected String getImagePath() throws Exception {
        if (Build.VERSION.SDK_INT>=24){
            createFolder();
            imagePath = takePhotoWithCamera();
        }else {
            imagePath  = super.getImagePath();
        }
        return imagePath;
    }

    protected String createImageFile(String imageType, String destDirectory) {
        // Create an image file name
        File parentDir = new File(getContext().getFilesDir(), "pictures");
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // A random UUID name keeps captures apart, e.g. files/pictures/<uuid>.jpeg; the file is
        // created empty up front, and a creation failure is only printed.
        File imageFile = new File(parentDir.getAbsolutePath() + File.separator + UUID.randomUUID().toString() + "."+imageType);
        if (!imageFile.exists()){
            try {
                Logger.log("file not exists ,create it : %s ",imageFile.getAbsolutePath());
                Logger.log("create result : "+imageFile.createNewFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageFile.getAbsolutePath();
    }


    protected String getFileProviderAuthority() {
        // Must equal the authority of the FileProvider declared in the manifest, whose paths must
        // cover files/pictures, or getUriForFile throws IllegalArgumentException.
        return getContext().getPackageName() + ".fileprovider";
    }

    @TargetApi(24)
    protected String takePhotoWithCamera() {
        String imagePath = createImageFile("jpeg", Environment.DIRECTORY_PICTURES);
        File savedFile = new File(imagePath);

        Uri fileUri = FileProvider.getUriForFile(getContext(), getFileProviderAuthority(), savedFile);
        Log.d(TAG, "takeVideoWithCamera: Temp Uri: " + fileUri.getPath());

        final Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        Log.d(TAG, "uri = " + fileUri);
        // Extras supplied by the caller are merged onto the capture intent.
        if(extras != null) {
            intent.putExtras(extras);
        }
        Log.d(TAG, "Temp Path for Camera capture: " + imagePath);
        // The camera writes into fileUri; the outcome arrives later through the host's activity
        // result, not through this return value.
        startActivity(intent);
        return imagePath;
    }

}
