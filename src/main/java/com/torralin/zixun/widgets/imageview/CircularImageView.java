/*
 * Clips the image to the largest circle that fits the view, centred in it, so a non-square view
 * shows a circle whose diameter is the shorter side. The background is drawn before onDraw and
 * stays unclipped.
 */
package com.torralin.zixun.widgets.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (the largest one that fits the view), for head portraits.
 */
public class CircularImageView extends ImageView {
    private final Path path = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path field is reused on every draw. Resetting it first stops circles from earlier
        // frames, for example from before a resize, from adding up.
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring around super.onDraw limits the clip to the image. Without this, any
        // later drawing on the same canvas would also be cut to the circle.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
