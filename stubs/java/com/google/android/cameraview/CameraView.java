// Stand-in for Google CameraView (com.google.android.cameraview, not served; a camera is a device):
// a plain view with the camera's settings. start/stop open and close it; takePicture reports the
// bytes of the JPEG file named by the system property "cameraview.picture" as the picture taken.
package com.google.android.cameraview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CameraView extends View {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    /** The setting that names the picture file. */
    public static final String PICTURE_PROPERTY = "cameraview.picture";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flash {
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private boolean adjustViewBounds;
    private boolean autoFocus = true;
    private int facing = FACING_BACK;
    private int flash;
    private AspectRatio aspectRatio = AspectRatio.of(4, 3);

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void start() {
        if (opened) return;
        opened = true;
        for (Callback c : new ArrayList<>(callbacks)) c.onCameraOpened(this);
    }

    public void stop() {
        if (!opened) return;
        opened = false;
        for (Callback c : new ArrayList<>(callbacks)) c.onCameraClosed(this);
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void takePicture() {
        if (!opened) return;
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            Log.w("CameraView", "no picture: set " + PICTURE_PROPERTY + " to a JPEG file");
            return;
        }
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            Log.w("CameraView", "cannot read " + path, e);
            return;
        }
        for (Callback c : new ArrayList<>(callbacks)) c.onPictureTaken(this, data);
    }

    public boolean getAdjustViewBounds() {
        return adjustViewBounds;
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        this.adjustViewBounds = adjustViewBounds;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public Set<AspectRatio> getSupportedAspectRatios() {
        Set<AspectRatio> set = new HashSet<>();
        set.add(AspectRatio.of(4, 3));
        set.add(AspectRatio.of(16, 9));
        return set;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    @Flash
    public int getFlash() {
        return flash;
    }

    public void setFlash(@Flash int flash) {
        this.flash = flash;
    }
}
