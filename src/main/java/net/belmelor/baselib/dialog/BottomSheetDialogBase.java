/*
 * Extends the Material bottom sheet fragment in three ways. show skips a sheet that is already
 * visible and swallows transaction errors. dismiss gives up when the host activity is gone or
 * finishing. A helper paints the dialog window with a narrow colour band along its bottom edge.
 */
package net.belmelor.baselib.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BottomSheetDialogBase extends BottomSheetDialogFragment {
    public void dismissSafely() {
        // With no live activity it returns at once; otherwise dismissAllowingStateLoss avoids the
        // exception a plain dismiss throws after state is saved.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    //窗口背景：上方透明，只在底部铺一条指定颜色的色带

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setWindowBackground(@NonNull Dialog d, int color) {
        Window window = d.getWindow();
        if (window == null) {
            return;
        }
        try {
            DisplayMetrics dm;
            dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            GradientDrawable dw = new GradientDrawable();
            GradientDrawable dw1 = new GradientDrawable();
            dw1.setShape(GradientDrawable.RECTANGLE);
            dw1.setColor(color);
            Drawable[] drawArray = new Drawable[]{dw, dw1};
            LayerDrawable layerDrawable = new LayerDrawable(drawArray);
            // Layer 1 is pushed down by the display height less 20 pixels: with heightPixels 2000
            // the inset is 1980, so in a window as tall as the display only the last 20 pixels get
            // the colour. setLayerInsetTop needs API 23, which the annotation and the
            // NoSuchMethodError catch reflect.
            layerDrawable.setLayerInsetTop(1, dm.heightPixels - 20);
            window.setBackgroundDrawable(layerDrawable);

        } catch (Exception | NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    //已在显示时不再重复显示

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (getDialog() != null && getDialog().isShowing()) {
            return;
        }

        try {
            super.show(manager, tag);
        } catch (Exception e) {

        }
    }

}
