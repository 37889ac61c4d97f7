/*
 * Adjusts how the app bar reacts to flings and fast drags coming from a nested scrolling child.
 * Flings are forwarded with a speed of at least 3500 in magnitude. A drag whose last pre-scroll
 * step exceeded 20 pixels is turned into a synthetic fling when the nested scroll stops.
 */
package net.belmelor.kfwknight.ui.knighthome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

//处理NestedScrollView的惯性滚动

public class FlingBehavior extends AppBarLayout.Behavior {
    private static final String TAG = FlingBehavior.class.getName();
    /**
     * Set by onNestedPreScroll when the latest step was a fast upward drag, and read in
     * onStopNestedScroll.
     */
    boolean flingPending = false;
    /**
     * Last fast dy in pixels, later replayed as a fling velocity.
     */
    float lastScrollVelocity = 0;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        boolean isConsumed = consumed;
        // For an upward fling from a RecyclerView, the fling counts as consumed only once the
        // first visible item's adapter position is above 1. Near the top of the list it is passed
        // on as not consumed.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            isConsumed = childAdapterPosition > 1;
        } else if (target instanceof NestedScrollView && velocityY > 0) {
            isConsumed = true;
        }
        //处理惯性滚动的速度
        float scrollY = Math.abs(velocityY) < 3500 ? (velocityY < 0 ? -1 : 1) * 3500 : velocityY;
        // Magnitudes under 3500 are raised to 3500 with the sign kept: 1200 becomes 3500, -800
        // becomes -3500, and 0 becomes 3500. A value of 5000 passes unchanged.
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, scrollY, isConsumed);
    }

    private static final int SCROLL_DOWN_FLAG = 1;
    private static final float MIN_FLING_VELOCITY = 3500;

    //滚动变速的阀值
    private static final float SCROLL_THRESHOLD = 20;

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        if (dy > SCROLL_THRESHOLD) { //向上滚动，手离开屏幕前发生变速
            flingPending = true;//标记变速行为，待手抬起后做最终处理
            lastScrollVelocity = dy;//储存离开屏幕前dy的值，dy是当前的速度
        } else {
            // Any slower or downward step clears the flag, so only the last step before the scroll
            // stops matters.
            flingPending = false;
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl, @NonNull View target) {
        super.onStopNestedScroll(coordinatorLayout, abl, target);
        if (flingPending) { //变速行为完成
            // The stored dy is a per-event pixel step, which the clamp in onNestedFling then
            // raises; for example, a dy of 40 is replayed as a fling of 3500, marked as consumed.
            onNestedFling(coordinatorLayout, abl, target, 0, lastScrollVelocity, true);
        }
    }
}
