package com.torralin.zixun.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home page's signing ring: the same ring, attributes and setters as CircleProgressBarMin.
 */
public class CircleProgressBar extends CircleProgressBarMin {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CircleProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
