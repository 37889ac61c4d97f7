/*
 * A camera view whose overlay comes from a hand-held ID card layout, supplied through the parent's
 * createOverlayView hook.
 */
package net.belmelor.kfwknight.view.fdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.belmelor.kfwknight.R;

public class HandIdCardFaceCameraView extends OverlayableCameraView {

    public HandIdCardFaceCameraView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View createOverlayView(Context context) {
        // Runs from the parent constructor, before this class's constructor body. With a null
        // root, the view comes back unattached so the parent can add it above the camera.
        return inflate(context, R.layout.camera_overlay_hand_id_card, null);
    }

    public HandIdCardFaceCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HandIdCardFaceCameraView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
