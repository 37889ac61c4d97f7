/*
 * Base for media choosers that hold a host (an Activity, a framework Fragment or an AndroidX
 * Fragment), a request code, a folder name, optional intent extras and the current image path.
 * Each constructor fills one host field. getContext and startActivity check activity, then the
 * AndroidX fragment, then the framework fragment, so results return to that host under
 * requestCode. Subclasses implement onActivityResult and takeResultPath.
 */
package net.belmelor.kfwknight.utils.imagechooser.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.belmelor.kfwknight.utils.storage.file.FileUtils;

import java.io.File;

public abstract class ChooserBase {

    protected int requestCode;
    protected Activity activity;
    protected Fragment fragment;
    protected androidx.fragment.app.Fragment supportFragment;
    protected String folderName;
    protected boolean shouldCreateThumbnails;
    protected String imagePath;
    protected Bundle extras;

    public ChooserBase(Activity activity, int requestCode, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.folderName = folderName;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public ChooserBase(Fragment fragment, int requestCode, String folderName, boolean shouldCreateThumbnails) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.folderName = folderName;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public ChooserBase(androidx.fragment.app.Fragment fragment, int requestCode, String folderName, boolean shouldCreateThumbnails) {
        this.supportFragment = fragment;
        this.requestCode = requestCode;
        this.folderName = folderName;
        this.shouldCreateThumbnails = shouldCreateThumbnails;
    }

    public abstract void onActivityResult(int requestCode, Intent data);


    public abstract String takeResultPath() throws Exception;

    protected void createFolder() {
        // Resolves the folder through FileUtils.getDirectoryPath and creates it with any missing
        // parents; an existing folder is left alone, and a failed mkdirs is not reported.
        File parentDir = new File(FileUtils.getDirectoryPath(folderName));
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    public void setImagePath(String filePath) {
        imagePath = filePath;
    }

    protected void setImagePathFromUri(String imagePath) {
        this.imagePath = imagePath;
        if (imagePath.matches("https?://\\w+\\.googleusercontent\\.com/.+"))
            this.imagePath = imagePath;
        if (imagePath.startsWith("file://"))
            this.imagePath = imagePath.substring(7);
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }
    @SuppressLint("NewApi")
    protected Context getContext() {
        // Returns the application context rather than the host itself; a fragment host must be
        // attached, since getActivity() is dereferenced, and with no host the result is null.
        if(activity != null) {
            return activity.getApplicationContext();
        } else if(supportFragment != null) {
            return supportFragment.getActivity().getApplicationContext();
        } else if(fragment != null) {
            return fragment.getActivity().getApplicationContext();
        }
        return null;
    }

    protected boolean isVideoIntent(Intent data) {
        if(data == null)
            return false;
        // The intent's own MIME type is checked first, then the content resolver's type for its
        // data URI; "video/mp4" from either counts as video.
        if(data.getType() != null && data.getType().startsWith("video")){
            return true;
        }
        String fileType = getContext().getContentResolver().getType(data.getData());
        if(fileType != null && fileType.startsWith("video")){
            return true;
        }
        return false;
    }
    @SuppressLint("NewApi")
    protected void startActivity(Intent intent){
        // With no host set, the call does nothing and no result will arrive.
        if(activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }else if(supportFragment != null) {
            supportFragment.startActivityForResult(intent, requestCode);
        }else if(fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
