/*
 * Draws a circular progress indicator: a background ring, an arc whose sweep is progress over max,
 * an optional filled centre disc and optional centred percentage text. Attribute values are read
 * once in the constructor. Each setter changes a field and calls postInvalidate only when the
 * value differs, which asks for a redraw and may be called off the UI thread. onMeasure sizes the
 * view from viewRadius plus padding, while onDraw centres every shape on the view's middle, so the
 * radius and the laid-out size must agree.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import net.belmelor.kfwknight.R;

public class RoundProgressBar extends View{


	/**
	 * STROKE draws only the arc outline and may show the percentage text; FILL draws a pie wedge
	 * from the centre and never shows text.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint;
	private int progressColor;
	private int ringColor;
	private float ringWidth;
	private int centreColor;
	private int textColor;
	private float textSize;
	/**
	 * Outer radius of the ring; the stroke's centreline sits ringWidth/2 inside it so the whole
	 * stroke fits within a 2*viewRadius square.
	 */
	private float viewRadius;

	/**
	 * getMax, getProgress, setMax and setProgress synchronize on this view when reading or writing
	 * these two fields.
	 */
	private long max;
	private long progress;
	private boolean textIsDisplayable;
	private int style;
	/**
	 * Degrees where the arc begins; Canvas measures angles clockwise from three o'clock, so the
	 * default -90 starts at the top.
	 */
	private int startAngle;


	//外接圆
	private RectF oval;

	public RoundProgressBar(Context context) {
		this(context, null);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		oval = null;

		// Values are read by position in the RoundProgressBar styleable array, so each index must
		// match that attribute's position in the array.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);

		ringColor = mTypedArray.getColor(4,       0xff50C0E9);
		progressColor = mTypedArray.getColor(5, 0xffFFC641);
		textColor = mTypedArray.getColor(9,      0xffFF5F5F);
		textSize = mTypedArray.getDimension(11, 25);
		ringWidth = mTypedArray.getDimension(6, 10);
		viewRadius = mTypedArray.getDimension(3, 0);

		max = mTypedArray.getInteger(1, 100);
		progress = mTypedArray.getInt(2, 30);
		textIsDisplayable = mTypedArray.getBoolean(10, false);
		style = mTypedArray.getInt(8, STROKE);
		startAngle = mTypedArray.getInt(7, -90);
		centreColor = mTypedArray.getColor(0, 0);

		// The TypedArray goes back to the pool here, so it must not be read after this call.
		mTypedArray.recycle();
	}


	/**
	 * 获取最大值.需要同步
	 */
	public synchronized long getMax() {
		return max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized long getProgress() {
		return progress;
	}

	public int getProgressColor() {
		return progressColor;
	}

	public int getRingColor() {
		return ringColor;
	}

	public float getRingWidth() {
		return ringWidth;
	}

	public int getTextColor() {
		return textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);


		int x = getWidth() / 2;
		int y = getHeight() / 2;
		// Radius of the stroke centreline: viewRadius 50 and ringWidth 10 give 45, so the 10-pixel
		// stroke spans 40 to 50 from the centre.
		int ring = (int) (viewRadius - ringWidth / 2);


		//画中心填充
		if (centreColor != 0) {
			// A centreColor of 0, the default, skips the disc; drawing it before the ring lets the
			// ring cover its edge.
			paint.setAntiAlias(true);
			paint.setColor(centreColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(x , y, ring, paint);
		}

		//画背景
		paint.setColor(ringColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setAntiAlias(true);// 消除锯齿
		canvas.drawCircle(x, y, ring, paint);

		//画进度
		paint.setStrokeWidth(ringWidth);
		paint.setColor(progressColor);  //设置进度的颜色
		int left = x - ring;
		int top = y - ring;
		int right = x + ring;
		int bottom = y + ring;

		// The RectF is allocated on the first draw and reused afterwards, but its bounds are reset
		// every time so a changed size or radius takes effect.
		if(oval == null){
			oval = new RectF(left, top, right,bottom);// 用于定义的圆弧的形状和大小的界限
		}else{
			oval.set(left, top, right, bottom);
		}

		switch (style) {
			case STROKE: {
				paint.setStyle(Paint.Style.STROKE);
				// Sweep uses long integer math before the float cast, e.g. progress 30 of max 100
				// gives 108 degrees; max of 0 draws a zero sweep.
				canvas.drawArc(oval, startAngle, max == 0 ? 0 : 360 * progress / max, false, paint);  //根据进度画圆弧
				break;
			}
			case FILL: {
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				// With useCenter true the arc closes to the centre as a wedge; a progress of 0
				// skips the call entirely.
				if (progress != 0) {
					canvas.drawArc(oval, startAngle, max == 0 ? 0 : 360 * progress / max, true, paint);  //根据进度画圆弧
				}
				break;
			}
		}

		//画百分比文字
		if(textIsDisplayable){
			// Clears the ring's stroke width so the text glyphs are not thickened by the
			// FILL_AND_STROKE or STROKE settings left on the shared paint.
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// The float result is truncated, e.g. progress 2 of max 3 gives 66.666 and shows
			// "66%".
			int percent = (int)(((float)progress / (float)max) * 100);

			if(percent != 0){
				if(style == STROKE){
					float textWidth = paint.measureText(percent + "%");
					// x is shifted left by half the measured width to centre the text; y adds half
					// the text size to the baseline to roughly centre it vertically.
					canvas.drawText(percent + "%", x - textWidth / 2.0f, y + textSize / 2.0f, paint);
				}
			}

		}

	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measured size is the diameter plus padding, e.g. radius 50 with 8 padding on each side
		// gives 116 by 116; the parent's measure specs are not consulted.
		int widthH = (int) (2 * viewRadius);
		int width = getPaddingLeft() + getPaddingRight() + widthH;
		int height = widthH + getPaddingTop() + getPaddingBottom();

		// Only when a computed dimension is 0 (no radius and no padding) does the default View
		// measurement apply.
		if (width != 0 && height != 0) {
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 设置进度的最大值
	 */
	public synchronized void setMax(long max) {
		// Negative max resets to 100, but 0 is accepted and the next draw shows a zero sweep.
		if(max < 0){
			max = 100;
		}
		if(this.max != max){
			this.max = max;
			postInvalidate();
		}
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(long progress) {

		// Clamps into the range 0 to max, e.g. 150 with max 100 is stored as 100 and -5 as 0.
		if(progress < 0){
			progress = 0;
		}

		if(progress > max){
			progress = max;
		}

		// A redraw is requested only when the stored value changes, so repeated identical updates
		// cost nothing.
		if(this.progress != progress){
			this.progress = progress;
			postInvalidate();
		}

	}

	/**
	 * 设置进度条颜色
	 */
	public void setProgressColor(int progressColor) {
		if(this.progressColor != progressColor){
			this.progressColor = progressColor;
			postInvalidate();
		}

	}

	/**
	 * 设置进度条背景颜色
	 */
	public void setRingColor(int ringColor) {
		if(this.ringColor != ringColor){
			this.ringColor = ringColor;
			postInvalidate();
		}

	}

	/**
	 * 设置进度条背景宽度
	 */
	public void setRingWidth(float ringWidth) {

		if(this.ringWidth != ringWidth){
			this.ringWidth = ringWidth;
			postInvalidate();
		}

	}

	/**
	 * 设置文字颜色
	 */
	public void setTextColor(int textColor) {

		if(this.textColor != textColor){
			this.textColor = textColor;
			postInvalidate();
		}
	}

	/**
	 * 设置文字大小
	 */
	public void setTextSize(float textSize) {
		if(this.textSize != textSize){
			this.textSize = textSize;
			postInvalidate();
		}
	}

}
