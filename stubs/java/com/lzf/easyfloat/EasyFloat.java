// Stand-in for EasyFloat (com.lzf.easyfloat, not served): shows a view floating over the activity's
// window (over the application's windows when given a non-activity context), keeps it by tag, lets
// it be dragged and settles it on the chosen side; dismiss/isShow work by tag.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {
    private static final String DEFAULT_TAG = "default";
    private static final Map<String, View> FLOATS = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static void dismiss() {
        dismiss(null);
    }

    public static void dismiss(String tag) {
        View view = FLOATS.remove(tag == null ? DEFAULT_TAG : tag);
        if (view == null) return;
        if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (view.getParent() != null) wm.removeView(view);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isShow() {
        View view = FLOATS.get(DEFAULT_TAG);
        return view != null && shown(view) && view.getVisibility() == View.VISIBLE;
    }

    /** In a live window: an activity's (gone with the activity) or its own overlay window. */
    private static boolean shown(View view) {
        return view.getLayoutParams() instanceof WindowManager.LayoutParams
                ? view.getParent() != null : view.isAttachedToWindow();
    }

    public static class Builder {
        private final Context context;
        private String tag = DEFAULT_TAG;
        private View layout;
        private boolean widthMatch;
        private boolean heightMatch;
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern;
        private boolean dragEnable = true;
        private int gravity = Gravity.TOP | Gravity.START;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTag(String tag) {
            this.tag = tag == null ? DEFAULT_TAG : tag;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            this.widthMatch = widthMatch;
            this.heightMatch = heightMatch;
            return this;
        }

        public Builder setLayout(View layout) {
            this.layout = layout;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            if (layout == null || context == null) return;
            View old = FLOATS.get(tag);
            if (old != null && shown(old)) return;
            // A layout that brings its own size keeps it.
            ViewGroup.LayoutParams own = layout.getLayoutParams();
            int w = widthMatch ? ViewGroup.LayoutParams.MATCH_PARENT : own != null ? own.width : ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = heightMatch ? ViewGroup.LayoutParams.MATCH_PARENT : own != null ? own.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
            if (context instanceof Activity) {
                ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, gravity);
                decor.addView(layout, lp);
            } else {
                int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(w, h, type,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        PixelFormat.TRANSLUCENT);
                lp.gravity = gravity;
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(layout, lp);
            }
            if (dragEnable) layout.setOnTouchListener(new DragListener(sidePattern));
            FLOATS.put(tag, layout);
        }
    }

    /** Moves the float with the finger; on release settles it on the side pattern's edge. */
    private static class DragListener implements View.OnTouchListener {
        private final SidePattern side;
        private float lastX, lastY, downX, downY;

        DragListener(SidePattern side) {
            this.side = side;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = downX = event.getRawX();
                    lastY = downY = event.getRawY();
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (v.getLayoutParams() instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                        lp.x += (int) (event.getRawX() - lastX);
                        lp.y += (int) (event.getRawY() - lastY);
                        ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(v, lp);
                    } else {
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - lastX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
                    if (parent != null && side == SidePattern.RESULT_RIGHT) {
                        v.setTranslationX(parent.getWidth() - v.getRight());
                    } else if (parent != null && side == SidePattern.TOP) {
                        v.setTranslationY(-v.getTop());
                    }
                    return Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10;
                default:
                    return false;
            }
        }
    }
}
