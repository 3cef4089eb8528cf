/*
 * Sums the slice values at each draw, then fits a square into the padded area. It sweeps one arc
 * per entry, so the slices share 360 degrees in proportion to their values.
 */
package com.torralin.zixun.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torralin.zixun.model.ViewData;

import java.util.ArrayList;

/**
 * Pie chart: one slice per ViewData, sized by its number and filled with its color, clockwise from
 * the top.
 */
public class PieChartView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ArrayList<ViewData> data = new ArrayList<>();

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<ViewData> data) {
        // Null becomes an empty list, so onDraw can always iterate.
        this.data = data != null ? data : new ArrayList<ViewData>();
        invalidate();
    }

    private static float valueOf(ViewData d) {
        try {
            // Going through String.valueOf accepts whatever type getNumber returns. Negative
            // values count as 0, and so does text that is not a number.
            return Math.max(0f, Float.parseFloat(String.valueOf(d.getNumber())));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = 0;
        for (ViewData d : data) {
            total += valueOf(d);
        }
        // Stopping here avoids dividing by a zero total.
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // The square is centred along the longer side: a 300×200 view without padding gives size
        // 200, left 50, top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);
        // -90 degrees is the top, and angles grow clockwise, so values 1 and 3 give sweeps of 90
        // and 270.
        float start = -90;
        for (ViewData d : data) {
            float sweep = valueOf(d) * 360f / total;
            paint.setColor(d.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
