/*
 * Wraps a CameraView from the cameraview library inside a frame and stacks an optional overlay
 * view on top of it. The constructor builds the camera with the same XML attributes and adds it at
 * full size. It then asks the createOverlayView hook for an overlay, which subclasses override to
 * supply their own layout. Most public methods forward straight to the camera. setFacing and
 * isFacing map front and back to a boolean, and takePicture starts the camera first when it is not
 * open. The overlay can be swapped at any time, and the old one is removed first.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;

import java.util.Set;

public class OverlayableCameraView extends FrameLayout {

    private CameraView cameraView;
    private View overlayView;
    private ImageView previewPhotoView;

    public OverlayableCameraView(@NonNull Context context) {
        this(context, null);
    }

    /** @see CameraView#addCallback(CameraView.Callback) */
    public void addCallback(@NonNull CameraView.Callback callback) {
        cameraView.addCallback(callback);
    }

    /** @see CameraView#getAdjustViewBounds() */
    public boolean getAdjustViewBounds() {
        return cameraView.getAdjustViewBounds();
    }

    /** @see CameraView#getAspectRatio() */
    @Nullable
    public AspectRatio getAspectRatio() {
        return cameraView.getAspectRatio();
    }

    /** @see CameraView#getAutoFocus() */
    public boolean getAutoFocus() {
        return cameraView.getAutoFocus();
    }

    /** @see CameraView#getFlash() */
    @CameraView.Flash
    public int getFlash() {
        return cameraView.getFlash();
    }

    /** @see CameraView#getSupportedAspectRatios() */
    public Set<AspectRatio> getSupportedAspectRatios() {
        return cameraView.getSupportedAspectRatios();
    }

    /** @see CameraView#isCameraOpened() */
    public boolean isCameraOpened() {
        return cameraView.isCameraOpened();
    }

    /**
     * Returns true only for the front camera. Any other facing reads as false.
     */
    public boolean isFacing() {
        return cameraView.getFacing() == CameraView.FACING_FRONT;
    }

    /** @see CameraView#removeCallback(CameraView.Callback) */
    public void removeCallback(@NonNull CameraView.Callback callback) {
        cameraView.removeCallback(callback);
    }

    public void resume() {
        cameraView.start();
    }

    /** @see CameraView#setAdjustViewBounds(boolean) */
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        cameraView.setAdjustViewBounds(adjustViewBounds);
    }

    /** @see CameraView#setAspectRatio(AspectRatio) */
    public void setAspectRatio(@NonNull AspectRatio ratio) {
        cameraView.setAspectRatio(ratio);
    }

    /** @see CameraView#setAutoFocus(boolean) */
    public void setAutoFocus(boolean autoFocus) {
        cameraView.setAutoFocus(autoFocus);
    }

    public void setFacing(boolean facingFront) {
        cameraView.setFacing(facingFront ? CameraView.FACING_FRONT : CameraView.FACING_BACK);
    }

    /** @see CameraView#setFlash(int) */
    public void setFlash(@CameraView.Flash int flash) {
        cameraView.setFlash(flash);
    }

    /**
     * The old overlay is removed before the new one is added, so at most one overlay is ever a
     * child. Passing null just clears it.
     */
    public void setOverlayView(@Nullable View overlay) {
        if (overlayView != null) removeView(overlayView);
        overlayView = overlay;
        if (overlay != null) {
            addView(overlay);
        }
    }

    /**
     * With a null root, the view comes back unattached, so the other overload can add it.
     */
    public void setOverlayView(@LayoutRes int overlayRes) {
        setOverlayView(inflate(getContext(), overlayRes, null));
    }

    public void stop() {
        cameraView.stop();
    }

    /** @see CameraView#takePicture() */
    public void takePicture() {
        // When the camera is not open, it is started first and the picture is then requested.
        if (cameraView.isCameraOpened())
            cameraView.takePicture();
        else {
            cameraView.start();
            cameraView.takePicture();
        }
    }

    public OverlayableCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayableCameraView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing attrs and defStyleAttr lets XML attributes configure the camera itself.
        cameraView = new CameraView(context, attrs, defStyleAttr);
        // -1 is MATCH_PARENT, so the camera fills the frame in both directions.
        cameraView.setLayoutParams(new LayoutParams(-1, -1));
        addView(cameraView);
        // The overlay is added after the camera, so it draws on top. createOverlayView is called
        // here, before any subclass constructor body runs.
        setOverlayView(createOverlayView(context));
    }

    /**
     * The default gives no overlay. Subclasses return a view for the constructor to add above the
     * camera, and they must not depend on their own fields.
     */
    @Nullable
    protected View createOverlayView(Context context) {
        return null;
    }
}
