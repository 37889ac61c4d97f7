// Stand-in for Baidu's face UI module (com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView):
// the circle the face goes in, with the tip lines above it.
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FaceDetectRoundView extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean activeLive;
    private boolean showShade;
    private String tipTopText;
    private String tipSecondText;

    public FaceDetectRoundView(Context context) {
        this(context, null);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(40);
    }

    public void setIsActiveLive(boolean activeLive) {
        this.activeLive = activeLive;
    }

    public void setIsShowShade(boolean showShade) {
        this.showShade = showShade;
        invalidate();
    }

    public float getCircleCenterY() {
        return getHeight() / 2f;
    }

    protected float getCircleRadius() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    public void setTipTopText(String text) {
        tipTopText = text;
        invalidate();
    }

    public void setTipSecondText(String text) {
        tipSecondText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getCircleCenterY();
        float radius = getCircleRadius();
        if (showShade) {
            canvas.drawColor(Color.argb(0x80, 0, 0, 0));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        if (tipTopText != null) {
            canvas.drawText(tipTopText, cx, cy - radius - 80, paint);
        }
        if (tipSecondText != null) {
            canvas.drawText(tipSecondText, cx, cy - radius - 30, paint);
        }
    }
}
