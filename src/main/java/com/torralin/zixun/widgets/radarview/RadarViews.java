/*
 * Draws a radar chart from three arrays that are set separately. Each setter stores its array and
 * invalidates the view, and onDraw lays everything out from the current view size, so the arrays
 * may differ in length. onDraw draws five web rings, then the spokes with their titles, then the
 * data1 and data2 polygons on top. polygon and angle give every layer the same corner positions,
 * so the values line up with their spokes.
 */
package com.torralin.zixun.widgets.radarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar chart: a polygon web with one spoke per title, and two value polygons over it (data1, our
 * side, in blue; data2, the competitor, in orange). Values run from 0 at the centre to the web's
 * edge at 5, the top score, or at the largest value if that is higher.
 */
public class RadarViews extends View {
    /**
     * Number of concentric rings; ring k sits at k/5 of the radius.
     */
    private static final int LAYERS = 5;
    private String[] titles = new String[0];
    private double[] data1 = new double[0];
    private double[] data2 = new double[0];
    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RadarViews(Context context) {
        this(context, null);
    }

    public RadarViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(0xFFCCCCCC);
        webPaint.setStrokeWidth(density);
        textPaint.setColor(0xFF686868);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        invalidate();
    }

    public void setData1(double[] data1) {
        this.data1 = data1;
        invalidate();
    }

    public void setData2(double[] data2) {
        this.data2 = data2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The spoke count is the longest of the three arrays; a shorter array gives no title, or a
        // zero value, on the extra spokes.
        int count = Math.max(titles.length, Math.max(data1.length, data2.length));
        // Fewer than three spokes cannot form a polygon, so nothing is drawn.
        if (count < 3) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Keeps 2.5 text heights free around the web for the titles; a 300 by 400 px view with 36
        // px text leaves a 150 - 90 = 60 px radius.
        float radius = Math.min(getWidth(), getHeight()) / 2f - textPaint.getTextSize() * 2.5f;
        if (radius <= 0) return;
        // The scale top starts at 5 and rises to the largest value; with an 8 in either array, a 4
        // reaches half the radius.
        double max = 5;
        for (double v : data1) max = Math.max(max, v);
        for (double v : data2) max = Math.max(max, v);
        for (int layer = 1; layer <= LAYERS; layer++) {
            canvas.drawPath(polygon(count, cx, cy, radius * layer / LAYERS, null, 0), webPaint);
        }
        for (int i = 0; i < count; i++) {
            double angle = angle(i, count);
            float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
            canvas.drawLine(cx, cy, x, y, webPaint);
            if (i < titles.length && titles[i] != null) {
                float tx = cx + (float) ((radius + textPaint.getTextSize()) * Math.cos(angle));
                // Titles sit one text size beyond the web's edge; adding a third of the text size
                // lowers the baseline so the label looks centred on that point.
                float ty = cy + (float) ((radius + textPaint.getTextSize()) * Math.sin(angle)) + textPaint.getTextSize() / 3;
                canvas.drawText(titles[i], tx, ty, textPaint);
            }
        }
        drawValues(canvas, data1, 0xFF0478FD, count, cx, cy, radius, max);
        drawValues(canvas, data2, 0xFFFF8A00, count, cx, cy, radius, max);
    }

    private void drawValues(Canvas canvas, double[] data, int color, int count, float cx, float cy, float radius, double max) {
        // An empty array draws nothing, rather than a polygon collapsed at the centre.
        if (data.length == 0) return;
        Path path = polygon(count, cx, cy, radius, data, max);
        valuePaint.setStyle(Paint.Style.FILL);
        // The fill uses the same colour at alpha 80 of 255, so the web and the other polygon show
        // through. The 2 dp outline is then drawn opaque.
        valuePaint.setColor(Color.argb(80, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawPath(path, valuePaint);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        valuePaint.setColor(color);
        canvas.drawPath(path, valuePaint);
    }

    /** A closed polygon with one corner per spoke, at radius r, or at each value's share of r. */
    private Path polygon(int count, float cx, float cy, float r, double[] data, double max) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            // Negative values are clamped to the centre and missing ones count as 0; with max 5, a
            // value of 2.5 puts the corner at half of r.
            double share = data == null ? 1 : (i < data.length ? Math.max(0, data[i]) / max : 0);
            double angle = angle(i, count);
            float x = cx + (float) (r * share * Math.cos(angle)), y = cy + (float) (r * share * Math.sin(angle));
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        path.close();
        return path;
    }

    /** Spoke i, the first pointing straight up, going clockwise. */
    private double angle(int i, int count) {
        // With 4 spokes, i=0 gives -π/2 (up) and i=1 gives 0 (right); screen y grows downward, so
        // the order runs clockwise.
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }
}
