/*
 * Shows a drawable through an image matrix. fit resets the matrix so the image is centred at
 * baseScale whenever the drawable or the view size changes. Pinches and double taps go through
 * zoomBy, which clamps the resulting scale between baseScale and MAX_SCALE times baseScale around
 * the focus point. Drags translate the matrix directly. Both then run fixBounds, which pulls the
 * image back so no gap shows beside a side larger than the view. onTouchEvent feeds every event to
 * both detectors.
 */
package com.torralin.zixun.widgets.browseimage;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms with two fingers (up to 4x) or a double tap
 * (2x and back), and pans a zoomed image.
 */
public class ZoomImageView extends ImageView {
    /**
     * Relative to baseScale, not an absolute scale.
     */
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    /**
     * Scale at which the whole image fits the view; also the lowest scale zoomBy allows.
     */
    private float baseScale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // If the image is more than 1% above the fit scale, the factor returns it to
                // baseScale; otherwise it doubles the scale. The 1% margin absorbs float error
                // after zooming back.
                zoomBy(currentScale() > baseScale * 1.01f ? baseScale / currentScale() : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll distances are the previous position minus the current one, hence the
                // negation.
                matrix.postTranslate(-dx, -dy);
                fixBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before the first layout the size is 0 and fit returns early; onSizeChanged runs it again
        // once the view has a size.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // A zoomed image keeps the drag, so a surrounding ViewPager does not flip pages.
            getParent().requestDisallowInterceptTouchEvent(currentScale() > baseScale * 1.01f);
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    /** Centres the image and scales it to fit inside the view. */
    private void fit() {
        Drawable d = getDrawable();
        // Skips when the view is not measured yet or the drawable has no intrinsic size, which
        // would make the division below meaningless.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // For example, a 1000x500 image in a 500x500 view gives min(0.5, 1) = 0.5, so it shows at
        // 500x250 and is shifted down by (500 - 250) / 2 = 125.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scaling is always uniform here, so the X scale is the scale.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        // Clamps the target, then turns it back into a factor. With baseScale 0.5, current 1.8 and
        // a pinch of 1.5, the target 2.7 is clamped to 2.0, so the factor becomes 2.0 / 1.8 ≈
        // 1.11.
        float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, currentScale() * factor));
        factor = target / currentScale();
        matrix.postScale(factor, factor, x, y);
        fixBounds();
    }

    /** Keeps the image covering the view where it is larger, and centred where it is smaller. */
    private void fixBounds() {
        Drawable d = getDrawable();
        if (d == null) return;
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0, dy = 0;
        // A side no larger than the view is centred; a larger side is shifted only when an edge
        // has pulled inside the view, closing that gap.
        if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
