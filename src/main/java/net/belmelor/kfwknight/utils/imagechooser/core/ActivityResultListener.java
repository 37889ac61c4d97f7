package net.belmelor.kfwknight.utils.imagechooser.core;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import net.belmelor.kfwknight.utils.storage.file.FileUtils;

import java.io.File;
import java.util.UUID;

/**
 * A camera capture that returns to its host's onActivityResult: {@link #takeResultPath()} starts
 * the camera on a new file in the folder, and the result for the request code keeps that file as
 * the image path.
 */
public abstract class ActivityResultListener extends ChooserBase {

    public ActivityResultListener(Activity activity, int requestCode, String folderName) {
        super(activity, requestCode, folderName, false);
    }

    public ActivityResultListener(Fragment fragment, int requestCode, String folderName) {
        super(fragment, requestCode, folderName, false);
    }

    /**
     * Starts the camera writing into a new file under the folder, handed over through the app's
     * file provider; returns the file's path.
     */
    protected String getImagePath() throws Exception {
        createFolder();
        File file = new File(FileUtils.getDirectoryPath(folderName), UUID.randomUUID() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file));
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        return file.getAbsolutePath();
    }

    @Override
    public String takeResultPath() throws Exception {
        imagePath = getImagePath();
        return imagePath;
    }

    /** A picked image's address replaces the capture path; a capture keeps its own file. */
    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == this.requestCode && data != null && data.getData() != null) {
            setImagePathFromUri(data.getData().toString());
        }
    }
}
