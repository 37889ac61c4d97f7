package net.belmelor.kfwknight.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup window that darkens the screen behind it while it shows. By default the whole window is
 * darkened; {@link #darkBelow(View)} limits the shade to what lies below an anchor, so the anchor
 * row stays clear.
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private int darkColor = Color.parseColor("#a0000000");
    private int darkStyle = -1;
    private View belowAnchor;
    private View darkView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setDarkColor(int color) {
        darkColor = color;
    }

    /** Window animation of the shade; -1 shows it without animation. */
    public void setDarkStyle(int style) {
        darkStyle = style;
    }

    public void resetDarkPosition() {
        belowAnchor = null;
    }

    public void darkBelow(View anchor) {
        belowAnchor = anchor;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showDark(parent);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (darkView != null && darkView.getParent() != null) {
            ((ViewGroup) darkView.getParent()).removeView(darkView);
        }
        darkView = null;
    }

    private void showDark(View anchor) {
        if (darkView != null || !(anchor.getRootView() instanceof FrameLayout)) {
            return;
        }
        FrameLayout root = (FrameLayout) anchor.getRootView();
        int top = 0;
        if (belowAnchor != null) {
            int[] anchorLocation = new int[2];
            int[] rootLocation = new int[2];
            belowAnchor.getLocationInWindow(anchorLocation);
            root.getLocationInWindow(rootLocation);
            top = anchorLocation[1] - rootLocation[1] + belowAnchor.getHeight();
        }
        darkView = new View(anchor.getContext());
        darkView.setBackgroundColor(darkColor);
        if (darkStyle != -1) {
            darkView.setAnimation(android.view.animation.AnimationUtils.loadAnimation(anchor.getContext(), darkStyle));
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.topMargin = top;
        root.addView(darkView, lp);
    }
}
