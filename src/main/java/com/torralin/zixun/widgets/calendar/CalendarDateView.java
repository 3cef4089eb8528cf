/*
 * Shows months as pages of a ViewPager. Page CENTER is the month of today, taken at construction,
 * and page p is p - CENTER months away. setAdapter stores the cell adapter and installs a pager
 * adapter. For each page it builds a CalendarView from CalendarUtil.getMonthOfDayList, forwards
 * its cell clicks, and keeps the view in views by position until the page is destroyed.
 * onPageSelected chooses the day to select and reports it. onMeasure sizes the pager to its
 * tallest built page.
 */
package com.torralin.zixun.widgets.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Months side by side: swiping shows the month before or after. The page in the middle is the
 * current month with today selected; on another month its first day is selected and reported to
 * the OnChangeListener.
 */
public class CalendarDateView extends ViewPager {
    /**
     * 2400 months is 200 years, so CENTER = 1200 pages reach 100 years either way.
     */
    private static final int COUNT = 2400;
    private static final int CENTER = COUNT / 2;
    private final SparseArray<CalendarView> views = new SparseArray<>();
    /**
     * Captured once, so every page stays anchored to the construction date.
     */
    private final int[] today = CalendarUtil.getYMD(new java.util.Date());
    private CaledarAdapter adapter;
    private CalendarView.OnItemClickListener onItemClickListener;
    private OnChangeListener onChangeListener;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int[] ym = monthOf(position);
                // Only the centre page selects today; every other month selects its 1st.
                int day = position == CENTER ? today[2] : 1;
                CalendarView view = views.get(position);
                // The page may not be built yet; a bean with an empty lunar name is then made so
                // the listener is still told.
                CalendarBean bean = view != null ? view.selectDay(day) : null;
                if (bean == null) {
                    bean = new CalendarBean(ym[0], ym[1], day, 0, "");
                }
                if (onChangeListener != null) {
                    onChangeListener.onItemListener(bean);
                }
            }
        });
    }

    private int[] monthOf(int position) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Clearing the fields and starting from day 1 stops month arithmetic from clamping the
        // day. With today in January 2024, monthOf(CENTER - 1) gives {2023, 12}.
        c.set(today[0], today[1] - 1, 1);
        c.add(Calendar.MONTH, position - CENTER);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1};
    }

    /**
     * Overloads ViewPager.setAdapter. The cell adapter is stored before the pager adapter is
     * installed, because pages read it when they are built.
     */
    public void setAdapter(CaledarAdapter caledarAdapter) {
        this.adapter = caledarAdapter;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CalendarView view = new CalendarView(getContext());
                int[] ym = monthOf(position);
                view.setData(CalendarUtil.getMonthOfDayList(ym[0], ym[1]), adapter);
                view.setOnItemClickListener(new CalendarView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos, CalendarBean bean) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, pos, bean);
                        }
                    }
                });
                // Selects the day as soon as the page is built; onPageSelected selects it again
                // when the page comes into view.
                view.selectDay(position == CENTER ? today[2] : 1);
                container.addView(view);
                views.put(position, view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                views.remove(position);
            }
        });
        // Jumps to the current month without animating across the earlier pages.
        setCurrentItem(CENTER, false);
    }

    /** Redraws the day cells of the months built so far, e.g. after the marks changed. */
    public void notifyData() {
        // Reaches only the pages the pager currently holds; pages built later read the adapter
        // afresh.
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).refresh();
        }
    }

    public void setOnItemClickListener(CalendarView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Measures each page with an unbounded height to get its natural height; a
            // CalendarView's height comes from its width.
            getChildAt(i).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        // Falls back to the given height spec when no page has been built.
        super.onMeasure(widthMeasureSpec, height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    public interface OnChangeListener {
        void onItemListener(CalendarBean bean);
    }
}
