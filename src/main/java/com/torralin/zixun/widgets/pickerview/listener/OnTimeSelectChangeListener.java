package com.torralin.zixun.widgets.pickerview.listener;

import java.util.Date;

/** Called each time a wheel of the time picker settles on another value. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
