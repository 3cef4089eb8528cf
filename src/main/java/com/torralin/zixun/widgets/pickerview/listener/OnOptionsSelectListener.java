package com.torralin.zixun.widgets.pickerview.listener;

import android.view.View;

/** Called on confirm with the chosen row of each wheel (0 for a wheel not shown). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
