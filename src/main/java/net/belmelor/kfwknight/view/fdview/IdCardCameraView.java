/*
 * A camera view with an ID card overlay layout, supplied through the parent's createOverlayView
 * hook. Its constructors chain to the three-argument one.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.belmelor.kfwknight.R;

public class IdCardCameraView extends OverlayableCameraView {

    public IdCardCameraView(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected View createOverlayView(Context context) {
        // Called during the parent's constructor, so it must not rely on this class's fields. The
        // parent adds the returned view over the camera.
        return inflate(context, R.layout.camera_overlay_id_card, null);
    }

    public IdCardCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdCardCameraView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
