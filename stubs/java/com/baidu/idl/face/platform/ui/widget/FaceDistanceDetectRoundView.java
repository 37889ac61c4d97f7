// Stand-in for Baidu's face UI module
// (com.baidu.idl.face.platform.ui.widget.FaceDistanceDetectRoundView): the face circle of the
// distance liveness, with its sweep progress and near/far sizing.
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class FaceDistanceDetectRoundView extends FaceDetectRoundView {
    private int progress;
    private int lineType;
    /** 0 normal, 1 small circle (far), 2 big circle (near). */
    private int distanceType;

    public FaceDistanceDetectRoundView(Context context) {
        super(context);
    }

    public FaceDistanceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int lineType) {
        this.progress = progress;
        this.lineType = lineType;
        postInvalidate();
    }

    public void startSmallAnimation() {
        distanceType = 1;
        invalidate();
    }

    public void startBigAnimation() {
        distanceType = 2;
        invalidate();
    }

    public void setCurrentDistanceType(int type) {
        distanceType = type;
        invalidate();
    }

    @Override
    protected float getCircleRadius() {
        float radius = super.getCircleRadius();
        return distanceType == 1 ? radius * 0.8f : distanceType == 2 ? radius * 1.2f : radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineType != 0) {
            float cx = getWidth() / 2f;
            float cy = getCircleCenterY();
            float radius = getCircleRadius();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(lineType == 1 ? Color.BLUE : Color.GREEN);
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, progress, false, paint);
        }
    }
}
