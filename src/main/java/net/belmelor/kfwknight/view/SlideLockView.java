/*
 * A slide-to-unlock bar: the user drags a block along a track and the label moves with it by the
 * same offset. The touch listener moves the block by the raw finger delta on each move, and swaps
 * the idle and success icons once the block is within endDimen of the right edge. On release it
 * hands off to animSlide. animSlide either finishes the slide to the right end, fires
 * Callback.onUnlock once and resets the bar 800 ms later, or springs the block back to the left.
 * setButtonText can instead hide the block and make the label itself trigger the callback.
 */
package net.belmelor.kfwknight.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.shape.layout.ShapeFrameLayout;

import net.belmelor.baselib.utils.ResourceUtils;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.global.KfwApplication;
import net.belmelor.kfwknight.utils.DebouncedClickListener;
import net.belmelor.kfwknight.utils.PrefsHelper;
import net.belmelor.kfwknight.utils.popup.AdConfig;

/**
 * 滑动解锁
 */

public class SlideLockView extends RelativeLayout {

    ShapeFrameLayout container;
    /**
     * Distance from the right edge inside which a drag counts as complete; given in dp here and
     * replaced by its pixel value in the constructor.
     */
    private int endDimen = 50;
    View ivBlock;
    /**
     * 手指滑动的位置
     */
    private int lastX;
    /**
     * 滑动逻辑处理的回调
     */
    private Callback mCallback;
    /**
     * Guards onUnlock so each slide fires it once, because animation frames keep arriving at the
     * right end; only the delayed reset clears it.
     */
    boolean isUnlocking = false;
    /**
     * 单次滑动的距离
     */
    private int slideSize;

    /**
     * Label whose translationX follows the block's left offset, so it slides along with the block.
     */
    TextView tvSubmit;

    /**
     * Idle and success icons, shown in turn according to the block's distance from the right edge.
     */
    View imgUnlock;
    View imgSucceed;

    /**
     * 平滑移动
     *
     * @param from     起始位置
     * @param to       目标位置
     * @param duration 平移时间
     */
    private void animSlide(final View v, int from, int to, int duration) {

        //移动到某一位置
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.removeAllListeners();
        // Each frame places the block at the animated left coordinate and shifts the label by the
        // same amount.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int l = (int) animation.getAnimatedValue();
                int r = l + v.getWidth();
                // Reaching the right end (track width minus block width) triggers the unlock. The
                // block is still laid out at the end below, so the bar keeps its unlocked look
                // until the delayed reset returns the block to x 0 and the label translation to 0.
                if (l >= getWidth() - v.getWidth()) {
                    if (mCallback != null && !isUnlocking) {
                        isUnlocking = true;
                        mCallback.onUnlock();
                        v.postDelayed(() -> {
                            isUnlocking = false;
                            //恢复变化
                            imgUnlock.setVisibility(View.VISIBLE);
                            imgSucceed.setVisibility(View.INVISIBLE);
                            v.layout(0, v.getTop(), v.getWidth(), v.getBottom());
                            tvSubmit.setTranslationX(0);
                        }, 800); //延迟，保持界面在解锁状态
                    }
                }
                v.layout(l, v.getTop(), r, v.getBottom());
                tvSubmit.setTranslationX(l);
            }
        });
        // ValueAnimator rejects a negative duration. The release handler produces one when the
        // block was dragged past the left edge, e.g. left -20 gives -20 * 500 / w.
        animator.setDuration(Math.max(duration, 0));
        animator.start();
    }

    /**
     * 初始化动作事件
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        ivBlock.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                // Stops parent views from intercepting the drag and records the finger's screen X
                // as the base for the first move delta.
                case MotionEvent.ACTION_DOWN:
                    vibrate();
                    requestDisallowInterceptTouchEvent(true);
                    lastX = (int) event.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clamps the block's previous position into the track before the new delta is
                    // added, so a block that overshot on the last move is first pulled back to 0
                    // or to the right end.
                    int l = v.getLeft();
                    int r = v.getRight();
                    if (l < 0) {
                        l = 0;
                        r = v.getWidth();
                    }
                    if (r > getWidth()) {
                        l = getWidth() - v.getWidth();
                        r = getWidth();
                    }

                    // The delta uses raw screen pixels, so it does not depend on the coordinate
                    // frame of the block, which is itself moving.
                    slideSize = (int) (event.getRawX() - lastX);

                    l += slideSize;
                    r += slideSize;
                    v.layout(l, v.getTop(), r, v.getBottom());
                    // The label accumulates the same delta, keeping its offset equal to the
                    // block's travel.
                    tvSubmit.setTranslationX(tvSubmit.getTranslationX() + slideSize);

                    lastX = (int) event.getRawX();

                    // Icons switch once fewer than endDimen pixels remain to the right edge, the
                    // same threshold the release branch uses.
                    if (getWidth() - v.getRight() < endDimen) {
                        imgUnlock.setVisibility(View.INVISIBLE);
                        imgSucceed.setVisibility(View.VISIBLE);
                    } else {
                        imgUnlock.setVisibility(View.VISIBLE);
                        imgSucceed.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release the block animates the rest of the way if it is within endDimen
                    // of the right edge, and otherwise back to 0. The duration scales the
                    // remaining distance so that a full track takes 500 ms. Example: track 600 and
                    // block 100 give w 500; a right edge at 570 gives 30 * 500 / 500 = 30 ms to
                    // the end, and a left at 200 gives 200 ms back.
                    requestDisallowInterceptTouchEvent(false);

                    int w = this.getWidth() - v.getWidth();
                    int duration;
                    if (getWidth() - v.getRight() < endDimen) {
                        duration = (this.getWidth() - v.getRight()) * 500 / w;
                        animSlide(v, v.getLeft(), this.getWidth() - v.getWidth(), duration);
                    } else {
                        duration = v.getLeft() * 500 / w;
                        animSlide(v, v.getLeft(), 0, duration);
                    }
                    break;
            }
            // Returning true consumes every event, so the block receives the whole gesture.
            return true;
        });

    }

    /**
     * dp转化为px 根据设备分辨率
     */
    public int dip2px(Context context, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 50 dp at density 2.75 is
        // 137.5 + 0.5 = 138 px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }

    @SuppressLint("SetTextI18n")
    public void setButtonText(String buttonText) {
        if (tvSubmit != null) {
            // Mobile mode is on when preferences contain a key made of the stored mobile string
            // followed by the mode resource string; only the key's presence is checked.
            boolean isMobileMode =
                    PrefsHelper.containsKey(PrefsHelper.getString("mobile") + ResourceUtils.getString(R.string.rush_order_button_mode));
            tvSubmit.setText(buttonText);
            if (isMobileMode) {
                // In that mode a tap on the label calls onUnlock directly through the debounced
                // listener, and the draggable block is hidden.
                tvSubmit.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (mCallback != null) {
                            mCallback.onUnlock();
                        }
                    }
                });
                ivBlock.setVisibility(GONE);
            } else {
                // Otherwise any earlier tap listener is removed and the block is shown again, so
                // repeated calls can switch the mode either way.
                tvSubmit.setOnClickListener(null);
                ivBlock.setVisibility(VISIBLE);
            }
        }

    }

    public void setCallback(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 设置滑动基座的颜色
     *
     * @param colorInt
     */
    public void setColorForBackground(int colorInt) {
        if (container != null) {
            container.getShapeDrawableBuilder().setSolidColor(colorInt).intoBackground();
        }
    }

    /**
     * 设置滑动基座的颜色
     */
    public void setColorForBackground(int colorInt, int radius) {
        if (container != null) {
            // The radius is given in dp and converted to pixels before it is applied.
            container.getShapeDrawableBuilder().setSolidColor(colorInt).setRadius(AdConfig.dp2px(getContext(), radius)).intoBackground();
        }
    }

    /**
     * 震动效果
     */
    protected void vibrate() {
        Vibrator vibrator = (Vibrator) KfwApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        // No delay, then one 230 ms pulse; repeat index -1 plays the pattern once.
        long[] pattern = {0, 230};
        if (vibrator != null) {
            vibrator.vibrate(pattern, -1);
        }
    }

    public interface Callback {
        /**
         * 解锁成功回调
         */
        void onUnlock();
    }

    public SlideLockView(Context context) {
        this(context, null);
    }

    public SlideLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout into this view itself, so the child lookups below resolve inside it.
        inflate(context, R.layout.slide_unlock, this);
        container = findViewById(R.id.root_container);
        //解锁基座
        ivBlock = findViewById(R.id.lock_btn);

        //动画界面组件
        imgUnlock = findViewById(R.id.lock_btn_slide);
        imgSucceed = findViewById(R.id.lock_btn_slide_suceed);

        tvSubmit = findViewById(R.id.tv_submit);

        // Converts the 50 dp default to pixels once, at construction.
        endDimen = dip2px(context, endDimen);

        // Must run after the lookups, since it attaches the touch listener to ivBlock.
        initView();
    }
}
