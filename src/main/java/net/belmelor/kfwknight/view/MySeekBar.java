/*
 * Adds nothing to AppCompatSeekBar except its own class name; the three constructors only pass
 * through, so it can be made in code or inflated from XML with a style.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The slide-to-confirm bar of the order detail page: a plain seek bar whose owner acts when the
 * thumb reaches the end.
 */
public class MySeekBar extends AppCompatSeekBar {

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
