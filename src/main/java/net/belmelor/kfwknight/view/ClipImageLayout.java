/*
 * Shows a bitmap in a child ImageView through a Matrix that this layout owns, lets the user drag
 * and pinch it, and paints a shaded surround with a white square frame on top. setImage decodes a
 * downsampled bitmap, and fitToFrame resets the matrix so the picture covers the square and is
 * centred; onSizeChanged repeats the fit once the view has a width. Touch events feed both the
 * scale detector and a one-finger drag, and both post their change onto the same matrix. clip
 * renders the view once without the overlay and cuts out the square at the frame's position, so
 * what is returned matches what the user saw inside the frame.
 */
package net.belmelor.kfwknight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.belmelor.baselib.utils.DensityUtils;

/**
 * Crops an image to a square: the picture can be dragged and pinch-zoomed under a square frame
 * that spans the width less the horizontal padding; {@link #clip()} returns what the frame shows.
 */
public class ClipImageLayout extends FrameLayout {

    /**
     * Drawn only through matrix; the MATRIX scale type is what makes setImageMatrix decide
     * placement instead of the view's own fitting.
     */
    private final ImageView imageView;
    /**
     * The single transform that fitToFrame, pinch and drag all change; after each change it is
     * handed to imageView with setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPaddingDp = 20;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    /**
     * True only while clip draws the view into its bitmap, so dispatchDraw leaves out the shade
     * and the frame line and they do not end up in the cropped image.
     */
    private boolean clipping;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(DensityUtils.dp2px(context, 1));
        shadePaint.setColor(Color.parseColor("#AA000000"));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the change since the previous scale event, so successive postScale
                // calls compound (1.1 then 1.1 gives 1.21), and scaling about the focus point
                // keeps the spot between the fingers in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** Inset of the square frame from the left and right edges, in dp. */
    public void setHorizontalPadding(int dp) {
        horizontalPaddingDp = dp;
        invalidate();
    }

    /** Loads the image file, scaled down to at most 1280 px a side, and centres it in the frame. */
    public void setImage(String path) {
        // The first decode only fills outWidth and outHeight; the loop then doubles the sample
        // size until the longer side divided by it is at most 1280, e.g. 4000x3000 goes 4000,
        // 2000, 1000 and stops at inSampleSize 4.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
        fitToFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToFrame();
    }

    /**
     * The frame's side: the view width less the padding on both sides, e.g. 1080 px wide with 60
     * px padding gives 960; the frame is a square of this side.
     */
    private int frameSize() {
        return getWidth() - 2 * DensityUtils.dp2px(getContext(), horizontalPaddingDp);
    }

    private void fitToFrame() {
        // Without a bitmap or before layout there is nothing to fit; setImage and onSizeChanged
        // each call this again, so whichever comes last does the fit.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Taking the larger ratio makes the shorter side equal the frame, so the image covers the
        // whole square: a 1280x960 bitmap in a 960 frame gets max(0.75, 1.0) = 1.0 and overhangs
        // left and right.
        float scale = Math.max((float) frameSize() / bitmap.getWidth(), (float) frameSize() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        // Centres the scaled image in the view; the frame is centred too, so the image centre
        // starts at the frame centre.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the detector first so it sees all pointers going up and down, even
        // those the drag code ignores.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag only with one finger and no pinch running; lastX and lastY are still
                // updated below, so the first move after a pinch does not jump by the distance the
                // fingers travelled.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Claims the whole gesture so the later move events keep arriving here.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (clipping) {
            return;
        }
        int left = DensityUtils.dp2px(getContext(), horizontalPaddingDp);
        // Same geometry as clip uses: the frame is centred vertically, with left and right set by
        // the padding.
        int top = (getHeight() - frameSize()) / 2;
        int right = getWidth() - left;
        int bottom = top + frameSize();
        // The four rectangles shade above, below, left and right of the frame, leaving the square
        // itself uncovered; the stroke is drawn last on its edge.
        canvas.drawRect(0, 0, getWidth(), top, shadePaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, getWidth(), bottom, shadePaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
    }

    /** The part of the picture inside the frame, as a new square bitmap. */
    public Bitmap clip() {
        // The whole view is first drawn at full size into this bitmap, then the frame's square is
        // cut from it.
        Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        clipping = true;
        draw(new Canvas(whole));
        clipping = false;
        int left = DensityUtils.dp2px(getContext(), horizontalPaddingDp);
        // createBitmap with a region can hand back the source itself when the region is the whole
        // bitmap, so whole is recycled only when a separate square was made.
        Bitmap square = Bitmap.createBitmap(whole, left, (getHeight() - frameSize()) / 2, frameSize(), frameSize());
        if (square != whole) {
            whole.recycle();
        }
        return square;
    }
}
