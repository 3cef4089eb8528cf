/*
 * Collects the context, listeners and wheel visibility flags for a time picker and passes them to
 * the TimePickerView constructor. The setters return the builder so calls can be chained.
 */
package com.torralin.zixun.widgets.pickerview.builder;

import android.content.Context;

import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener selectListener;
    private OnTimeSelectChangeListener changeListener;
    /**
     * By default only the year, month and day wheels show. Each index maps to the wheel of the
     * same index in TimePickerView.
     */
    private boolean[] type = {true, true, true, false, false, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        this.changeListener = listener;
        return this;
    }

    /** Which wheels to show: year, month, day, hours, minutes, seconds. */
    public TimePickerBuilder setType(boolean[] type) {
        // A null array shows all six wheels. An array shorter than six hides the wheels past its
        // end.
        this.type = type;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, selectListener, changeListener, type);
    }
}
