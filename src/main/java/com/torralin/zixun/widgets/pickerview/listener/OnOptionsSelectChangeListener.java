package com.torralin.zixun.widgets.pickerview.listener;

/** Called each time a wheel of the options picker settles on another row. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
