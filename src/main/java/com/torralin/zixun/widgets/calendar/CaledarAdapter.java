package com.torralin.zixun.widgets.calendar;

import android.view.View;
import android.view.ViewGroup;

/** Gives the view of one day cell; convertView is the cell's earlier view, or null. */
public interface CaledarAdapter {
    View getView(View convertView, ViewGroup parent, CalendarBean bean);
}
