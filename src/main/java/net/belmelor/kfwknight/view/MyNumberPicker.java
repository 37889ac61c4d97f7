/*
 * Draws its own pair of selection lines in onDraw after the platform's drawing, using a paint
 * colour and thickness set by setDividerColorAndHeight.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker whose selection dividers take a given colour and thickness.
 */
public class MyNumberPicker extends NumberPicker {
    private final Paint dividerPaint = new Paint();
    /**
     * Zero until setDividerColorAndHeight is called, and onDraw adds no lines while it is zero.
     */
    private int dividerHeight;

    public MyNumberPicker(Context context) {
        super(context);
    }

    public MyNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the two lines around the selected row in this colour and height (px) instead of the
     * platform's dividers.
     */
    public void setDividerColorAndHeight(int color, int heightPx) {
        dividerPaint.setColor(color);
        dividerHeight = heightPx;
        // setSelectionDividerHeight exists only from Android 10 (API 29), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSelectionDividerHeight(0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerHeight > 0) {
            // three rows are shown; the selected one is the middle third
            int top = getHeight() / 3;
            // With a height of 300 the middle row runs from 100 to 200; the top line is drawn just
            // below 100 and the bottom one just above 200, both inside that row.
            int bottom = getHeight() * 2 / 3;
            canvas.drawRect(0, top, getWidth(), top + dividerHeight, dividerPaint);
            canvas.drawRect(0, bottom - dividerHeight, getWidth(), bottom, dividerPaint);
        }
    }
}
