package com.torralin.zixun.utils;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class L {
    private static final String TAG = "zixun";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
