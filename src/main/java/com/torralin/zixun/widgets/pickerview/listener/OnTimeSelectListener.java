package com.torralin.zixun.widgets.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Called on confirm with the chosen time. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
