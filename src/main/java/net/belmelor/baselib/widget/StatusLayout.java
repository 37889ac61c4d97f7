/*
 * Toggles an empty state by hiding or showing every current child while the frame itself stays
 * visible.
 */
package net.belmelor.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a list screen keeps for its state: showEmpty() hides what it holds and leaves the
 * (empty) frame on screen, showContent() shows what it holds again.
 */
public class StatusLayout extends FrameLayout {

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showEmpty() {
        setChildrenVisibility(GONE);
        // showContent() never changes the frame's own visibility, so only showEmpty() brings back
        // a hidden frame; children added after either call keep their own visibility.
        setVisibility(VISIBLE);
    }

    public void showContent() {
        setChildrenVisibility(VISIBLE);
    }

    private void setChildrenVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
