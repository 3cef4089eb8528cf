/*
 * Builds six wheels of labelled numbers and positions each one on the current time, with a wheel's
 * row index being the value minus the wheel's minimum. Changing the year or month rebuilds the day
 * wheel to that month's length. Both listeners receive a Date assembled from all six wheels,
 * including hidden ones, which keep their opening values.
 */
package com.torralin.zixun.widgets.pickerview.view;

import android.content.Context;
import android.view.View;

import com.torralin.zixun.widgets.contrarywind.listener.OnItemSelectedListener;
import com.torralin.zixun.widgets.contrarywind.view.WheelView;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date/time picker with wheels for year (1900-2100), month, day, hour, minute and second; type
 * says which of the six are shown. It opens on the current time.
 */
public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    /**
     * Indexes 0 to 5 are year, month, day, hour, minute and second, matching the order of the type
     * array.
     */
    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(Context context, OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener, boolean[] type) {
        super(context);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        Calendar now = Calendar.getInstance();
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
        int[] mins = {START_YEAR, 1, 1, 0, 0, 0};
        // The day wheel starts with the length of the current month. fitDays updates it only after
        // the year or month wheel moves.
        int[] maxs = {END_YEAR, 12, now.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            final int which = i;
            wheels[i] = addWheel();
            wheels[i].setAdapter(adapterOf(range(mins[i], maxs[i], LABELS[i])));
            // The row index is the offset from the wheel's minimum. For example, the year 2024
            // sits at row 124 and the month 7 at row 6.
            wheels[i].setCurrentItem(values[i] - mins[i]);
            wheels[i].setVisibility(type == null || (type.length > i && type[i]) ? View.VISIBLE : View.GONE);
            wheels[i].setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Only the year wheel (0) and month wheel (1) can change a month's length, so
                    // only they rebuild the day wheel.
                    if (which < 2) {
                        fitDays();
                    }
                    if (TimePickerView.this.changeListener != null) {
                        TimePickerView.this.changeListener.onTimeSelectChanged(getTime());
                    }
                }
            });
        }
    }

    private static List<String> range(int from, int to, String label) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Values below 10 get a leading zero, except on the year wheel, so 5 becomes "05"
            // followed by the label.
            list.add((label.equals("年") || i >= 10 ? "" + i : "0" + i) + label);
        }
        return list;
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void fitDays() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, including milliseconds, so only the values set below count.
        c.clear();
        // The month wheel's row index is already the 0-based month that Calendar expects: row 1 is
        // February.
        c.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[2].getItemsCount() != days) {
            int day = wheels[2].getCurrentItem();
            wheels[2].setAdapter(adapterOf(range(1, days, LABELS[2])));
            // The old day is kept where possible. Day 31 (row 30) moved into February 2024 (29
            // days) becomes row 28, which is the 29th.
            wheels[2].setCurrentItem(Math.min(day, days - 1));
        }
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Each field is the wheel's row plus its minimum: year 1900 plus the row, the month row as
        // is, day 1 plus the row, and the time rows as is since they start at 0.
        c.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1 + wheels[2].getCurrentItem(),
                wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        return c.getTime();
    }

    @Override
    protected void onSubmit(View v) {
        if (selectListener != null) {
            selectListener.onTimeSelect(getTime(), v);
        }
    }
}
