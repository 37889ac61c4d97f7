// Stand-in for hjq ShapeView's ShapeLinearLayout (com.hjq.shape, not served): a LinearLayout whose background comes from
// its ShapeDrawableBuilder.
package com.hjq.shape.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hjq.shape.builder.ShapeDrawableBuilder;

public class ShapeLinearLayout extends LinearLayout {
    private final ShapeDrawableBuilder shapeDrawableBuilder;

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shapeDrawableBuilder = new ShapeDrawableBuilder(this);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return shapeDrawableBuilder;
    }
}
