/*
 * Draws a filled circle behind the text of a TextView. The text is centred in white, and the
 * circle's colour is set once in the constructor.
 */
package com.torralin.zixun.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Round avatar that shows a short text (the first character of a name) on a filled circle.
 */
public class CustomView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        paint.setColor(Color.parseColor("#4a90e2"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the smaller side, so a 120×80 view gets a circle of radius 40 centred
        // at (60, 40). Drawing it before super.onDraw keeps the text on top.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
