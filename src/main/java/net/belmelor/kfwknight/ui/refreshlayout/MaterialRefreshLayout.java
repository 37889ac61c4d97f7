/*
 * Watches vertical drags in onInterceptTouchEvent and takes over once a drag passes the touch slop
 * in a direction the first child can no longer scroll. onTouchEvent then moves that child by half
 * the finger's travel. On release the child is animated to the trigger offset and the listener is
 * told, or it goes back to zero. Only the first child is moved. While refreshing or loadingMore is
 * set the layout stops intercepting until a finish call clears the flag.
 */
package net.belmelor.kfwknight.ui.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container: pulling its content down past the trigger distance when the content is
 * at its top starts a refresh, pulling it up when the content is at its end starts a load-more. The
 * content stays offset while either runs, until finishRefresh / finishRefreshLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {
    /**
     * The scaled movement, in pixels, a finger must make before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * 64dp in pixels: at density 3 this is 192 px.
     */
    private final float triggerDistance;
    private MaterialRefreshListener listener;
    private boolean waveShow;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /**
     * Set during intercept and cleared on up or cancel; onTouchEvent handles a gesture only while
     * it is true.
     */
    private boolean dragging;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setWaveShow(boolean waveShow) {
        this.waveShow = waveShow;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefresh() {
        refreshing = false;
        settle(0);
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
        settle(0);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void settle(float offset) {
        View child = content();
        if (child != null) child.animate().translationY(offset).setDuration(200).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        // With no child, or with a refresh or load-more running, touches go straight to the
        // content.
        if (child == null || refreshing || loadingMore) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // canScrollVertically(-1) false means the child is at its top, and (1) false means
                // it is at its end; a downward move of more than the slop at the top starts a
                // pull.
                if ((dy > touchSlop && !child.canScrollVertically(-1))
                        || (dy < -touchSlop && !child.canScrollVertically(1))) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, so later events arrive in
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        if (child == null || !dragging) return super.onTouchEvent(ev);
        // Half the finger's travel, so the content lags the finger; with the 192 px trigger at
        // density 3, a refresh needs a pull of at least 384 px.
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                child.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only ACTION_UP can trigger; a cancel past the trigger distance still ends in
                // settle(0).
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance) {
                    refreshing = true;
                    // The content is held at the trigger offset until finishRefresh settles it
                    // back to 0.
                    settle(triggerDistance);
                    if (listener != null) listener.onRefresh(this);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset <= -triggerDistance) {
                    loadingMore = true;
                    settle(-triggerDistance);
                    if (listener != null) listener.onRefreshLoadMore(this);
                } else {
                    settle(0);
                }
                return true;
            default:
                return true;
        }
    }
}
