/*
 * Lays out day cells in a grid 7 wide. setData stores the beans and the cell adapter, then refresh
 * asks the adapter for each cell, reusing the child already at that index, and wires its click to
 * select and the listener. selected tracks the one child in the selected state; selectDay and taps
 * both go through select. setData must run before refresh or selectDay, which read data.
 */
package com.torralin.zixun.widgets.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One month page: the day cells in 7 columns and 6 rows. A tap marks the cell selected and is
 * reported to the OnItemClickListener.
 */
public class CalendarView extends ViewGroup {
    private List<CalendarBean> data;
    private CaledarAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * The single child in the selected state; select clears it before marking the next.
     */
    private View selected;

    public CalendarView(Context context) {
        super(context);
    }

    void setData(List<CalendarBean> data, CaledarAdapter adapter) {
        this.data = data;
        this.adapter = adapter;
        refresh();
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Asks the adapter again for every cell, handing it the cell's current view. */
    void refresh() {
        for (int i = 0; i < data.size(); i++) {
            final int position = i;
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = adapter.getView(old, this, data.get(i));
            // The adapter may return the view it was given, which is kept in place, or a new one,
            // which replaces the child at the same index, so child order always matches data
            // order.
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            // The click listener is set again on every refresh, with the cell's index captured in
            // position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, data.get(position));
                    }
                }
            });
        }
        requestLayout();
    }

    /** Marks the cell of the given day of the shown month selected and returns its bean. */
    CalendarBean selectDay(int day) {
        for (int i = 0; i < data.size(); i++) {
            // Only cells of the shown month match, so day 1 picks that month's 1st and not a
            // trailing day from another month.
            if (data.get(i).mothFlag == 0 && data.get(i).day == day) {
                select(i);
                return data.get(i);
            }
        }
        return null;
    }

    private void select(int position) {
        if (selected != null) {
            selected.setSelected(false);
        }
        selected = getChildAt(position);
        selected.setSelected(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / 7;
        // Cells are square by default, unless the first child's layout params give a fixed pixel
        // height.
        int cellHeight = cellWidth;
        if (getChildCount() > 0 && getChildAt(0).getLayoutParams() != null && getChildAt(0).getLayoutParams().height > 0) {
            cellHeight = getChildAt(0).getLayoutParams().height;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // Rows are rounded up: 42 children give (42 + 6) / 7 = 6 rows.
        setMeasuredDimension(width, cellHeight * ((getChildCount() + 6) / 7));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses each child's measured size; onMeasure gives every child the same cell size, so
            // the columns and rows line up.
            int left = (i % 7) * child.getMeasuredWidth();
            int top = (i / 7) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, CalendarBean bean);
    }
}
