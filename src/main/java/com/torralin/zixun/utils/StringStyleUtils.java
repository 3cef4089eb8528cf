/*
 * Wraps a string in a span that applies a text appearance style resource over the string's full
 * length.
 */
package com.torralin.zixun.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

public class StringStyleUtils {
    public static SpannableString format(Context context,String temp,int style) {
        SpannableString sp = new SpannableString(temp);
        sp.setSpan(new TextAppearanceSpan(context,style),0,temp.length(),0);
        return sp;
    }
}
