/*
 * Draws a square ring-style progress indicator: a background circle in firstColor, a gradient arc
 * whose sweep is proportional to currentValue/maxValue, and a centred whole-number percentage
 * label. onMeasure forces the view to be square, so half the width serves as the centre on both
 * axes in onDraw. Progress enters through setProgress. The animated variant drives currentValue
 * frame by frame from a ValueAnimator. Every setter changes the shared paint or field state and
 * then calls invalidate so the next onDraw picks the change up.
 */
package com.torralin.zixun.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.torralin.zixun.R;

public class CircleProgressBarMin extends View {

    private Paint circlePaint;
    private Paint textPaint;
    private int maxValue = 100;
    private int circleWidth;
    private float alphaAngle;
    private int firstColor;
    private int secondColor;
    private int currentValue = 0;
    private int[] colorArray = {Color.parseColor("#ffcb00"), Color.parseColor("#ff9701")};

    public CircleProgressBarMin(Context context) {
        this(context, null);
    }

    public CircleProgressBarMin(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CircleProgressBarMin(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        // The loop only visits attributes actually set in XML, so the defaults are assigned
        // before it and kept when an attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.circleProgressBar, defStyle, 0);
        // The default ring thickness is 6dp converted to pixels. For example, at a display density
        // of 2.0 it becomes 12px.
        circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics());
        firstColor = Color.LTGRAY;
        secondColor = Color.BLUE;
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.circleProgressBar_circle_width:
                    circleWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0f, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.circleProgressBar_first_color:
                    firstColor = a.getColor(attr, Color.LTGRAY);
                    break;
                case R.styleable.circleProgressBar_second_color:
                    secondColor = a.getColor(attr, Color.BLUE);
                    break;
            }
        }
        // The TypedArray must be recycled once all attributes are read. It must not be touched
        // after this call.
        a.recycle();
        // 画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        // The stroke width is set once here and again only in setCircleWidth. onDraw subtracts
        // half of it from the radius so the stroke stays inside the view bounds.
        circlePaint.setStrokeWidth(circleWidth);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * 绘制圆弧背景
     *
     * @param canvas
     * @param measureWidthMiddle
     * @param measureWidthMiddleArc
     */
    private void drawCircle(Canvas canvas, int measureWidthMiddle, int measureWidthMiddleArc) {

        // The shader is cleared first because a shader on a Paint takes precedence over its
        // colour. The previous frame's gradient would otherwise paint the background circle too.
        circlePaint.setShader(null);
        circlePaint.setColor(firstColor);
        // 线条为空心，
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(measureWidthMiddle, measureWidthMiddle, measureWidthMiddleArc, circlePaint);

        // The square bounding box has the same centre and radius as the background circle, so the
        // arc lies exactly on top of it.
        RectF oval = new RectF(measureWidthMiddle - measureWidthMiddleArc, measureWidthMiddle - measureWidthMiddleArc,
                measureWidthMiddle + measureWidthMiddleArc, measureWidthMiddle + measureWidthMiddleArc);

        // The gradient runs diagonally from the inset top-left to the inset bottom-right. Passing
        // null positions spreads the colorArray colours evenly, and MIRROR repeats them back and
        // forth outside that span.
        LinearGradient linearGradient = new LinearGradient(circleWidth, circleWidth, getMeasuredWidth() - circleWidth, getMeasuredHeight() - circleWidth, colorArray, null, Shader.TileMode.MIRROR);
        circlePaint.setShader(linearGradient);
        // Round caps extend each end of the arc by half the stroke width beyond the swept angle.
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        // 90度为开始的角度开始画
        alphaAngle = currentValue * 360.0f / maxValue * 1.0f;
        // The sweep is measured clockwise from 90 degrees, which is the bottom of the circle. For
        // example, currentValue 25 with maxValue 100 gives a 90-degree sweep, ending at the left
        // side.
        canvas.drawArc(oval, 90, alphaAngle, false, circlePaint);
    }


    /**
     * 绘制文字
     *
     * @param canvas
     * @param measureWidthMiddleArc
     */
    private void drawText(Canvas canvas, int measureWidthMiddle,
                          int measureWidthMiddleArc) {

        // The percentage is truncated to an integer. For example, currentValue 33 with maxValue
        // 100 gives "33%".
        String txt = String.format("%d", (int) (currentValue * 100.0f / maxValue * 1.0f)) + "%";
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.color_686868));
        // The text size is in raw pixels, so the label does not scale with display density.
        textPaint.setTextSize(23);
        textPaint.setStrokeWidth(0);
        Rect rect = new Rect();

        textPaint.getTextBounds(txt, 0, txt.length(), rect);

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Half the font's top-to-bottom height is used to place the text box's middle on the view
        // centre. For example, top -30 and bottom 8 give height 19 and a baseline at the centre
        // plus 11.
        int height = (fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        int baseline = measureWidthMiddle + height - fontMetricsInt.bottom;

        canvas.drawText(txt, measureWidthMiddle, baseline, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Using width/2 for both coordinates relies on onMeasure having made the view square. For
        // example, a width of 200 with circleWidth 12 gives a centre of 100 and an arc radius of
        // 94.
        int measureWidthMiddle = getWidth() / 2;// 半径
        int measureWidthMiddleArc = measureWidthMiddle - circleWidth / 2;// 弧的半径

        drawCircle(canvas, measureWidthMiddle, measureWidthMiddleArc);

        drawText(canvas, measureWidthMiddle, measureWidthMiddleArc);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure spec sizes are read without checking their modes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller of the offered sizes is used on both axes. For example, 300x200 measures as
        // 200x200.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    public void setCircleWidth(int circleWidth) {
        // The argument is treated as dp and converted here, unlike the XML attribute, which
        // arrives already in pixels.
        this.circleWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, circleWidth, getResources().getDisplayMetrics());
        circlePaint.setStrokeWidth(this.circleWidth);
        invalidate();
    }

    public void setColorArray(int[] colors) {
        // The array is kept by reference and turned into a new gradient on every draw.
        this.colorArray = colors;
        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        // drawCircle sets firstColor on the paint again at each draw, so the stored field is what
        // governs the background.
        circlePaint.setColor(this.firstColor);
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 百分比
     */
    public void setProgress(int progress) {
        // The percentage is scaled onto maxValue using integer arithmetic, then clamped. For
        // example, with maxValue 100, an input of 150 becomes 100 and -5 becomes 0.
        currentValue = progress * maxValue / 100;
        if (currentValue < 0)
            currentValue = 0;
        if (currentValue > 100)
            currentValue = 100;
        invalidate();
    }

    /**
     * 设置进度，参数为值，有动画或无动画效果
     *
     * @param progress 百分比
     * @param byAnim
     */
    public void setProgress(int progress, boolean byAnim) {
        int value = progress * maxValue / 100;
        if (value < 0)
            value = 0;
        if (value > 100)
            value = 100;
        if (byAnim) {
            // The animation always starts from 0, whatever progress is currently shown.
            ValueAnimator animator = ValueAnimator.ofInt(0, value);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame overwrites currentValue and redraws, so the arc and the label
                    // follow the animation together.
                    CircleProgressBarMin.this.currentValue = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // The overshoot interpolator briefly carries the animated value past the target before
            // it settles, over one second.
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(1000);
            animator.start();
        } else {
            // Without animation, the call delegates to the one-argument version, which repeats the
            // same scaling and clamping.
            this.setProgress(progress);
        }
    }

    public void setSecondColor(int secondColor) {
        this.secondColor = secondColor;
        circlePaint.setColor(this.secondColor);
        invalidate();
    }

}
