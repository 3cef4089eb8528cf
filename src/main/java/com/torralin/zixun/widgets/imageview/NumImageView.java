/*
 * Draws a red circular count badge in the top-right corner of an image view, with the count in
 * white and sizes derived from the view width. setNum stores the count and invalidates the view so
 * that onDraw repaints; a count of zero or less draws only the image, and counts above 99 show
 * "99+".
 */
package com.torralin.zixun.widgets.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class NumImageView extends ImageView {

    private int num = 0;//个数
    private int paddingRight;//右边距
    private int paddingTop;
    private float textSize;
    private float radius;

    public NumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NumImageView(Context context) {
        super(context);
    }

    public NumImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (num > 0) {
            // Integer arithmetic: a width of 90 gives 360 / 9 = 40.
            radius = getWidth() * 4 / 9;
            if (num < 10) {
                textSize = radius + 5;
            } else if (num <= 99) {
                textSize = radius;
            } else {
                textSize = radius - 2;
            }

            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            Paint paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            paint.setColor(0xffff4444);//红色
            paint.setStyle(Paint.Style.FILL);//实心，如果为空心则为Paint.Style.STROKE
            // With width 90 and no padding, the centre is at (50, 40), so the circle touches the
            // top and right edges; half of each padding moves it inward.
            canvas.drawCircle(getWidth() - radius - paddingRight / 2, paddingTop / 2 + radius, radius, paint);
            paint.setColor(0xffffffff);//白色
            paint.setTextSize(textSize);

            String temp = num + "";
            if (num > 99) {
                temp = "99+";
            }
            // Wider text is shifted further left by a fraction of the text size, so one digit, two
            // digits and "99+" each stay roughly centred.
            float x;
            if (num < 10) {
                x = getWidth() - radius - textSize / 4;
            } else if (num <= 99) {
                x = getWidth() - radius - textSize / 2;
            } else {
                x = getWidth() - radius - textSize * 2 / 3;
            }
            // A baseline at radius plus a third of the text size roughly centres the glyphs
            // vertically in the circle.
            canvas.drawText(temp, x - paddingRight / 2, radius + textSize / 3 + paddingTop / 2, paint);
        }
    }

    public void setNum(int num1) {
        num = num1;
        invalidate();
    }
}
