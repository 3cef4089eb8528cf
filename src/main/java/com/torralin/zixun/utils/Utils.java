package com.torralin.zixun.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    /**
     * dp to pixels on the device's display.
     */
    public static int px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
