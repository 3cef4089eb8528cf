/*
 * Drives up to three wheels whose contents depend on one another. Moving the first wheel rebuilds
 * the second and third at row 0, and moving the second rebuilds the third. The fillWheel methods
 * always read the current rows of the wheels above, so every wheel must be positioned before the
 * one below it is filled. Each settle reports all three rows to the change listener, and confirm
 * reports them to the select listener.
 */
package com.torralin.zixun.widgets.pickerview.view;

import android.content.Context;
import android.view.View;

import com.torralin.zixun.widgets.contrarywind.listener.OnItemSelectedListener;
import com.torralin.zixun.widgets.contrarywind.view.WheelView;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Picker of one to three linked lists: the second wheel lists options2.get(first row), the third
 * options3.get(first row).get(second row).
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private final OnOptionsSelectChangeListener changeListener;
    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    /**
     * Each wheel reads the lists kept here, which setPicker replaces together.
     */
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener selectListener, OnOptionsSelectChangeListener changeListener) {
        super(context);
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        wheel1 = addWheel();
        wheel2 = addWheel();
        wheel3 = addWheel();
        wheel1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new first row invalidates the old second and third lists, so both wheels
                // restart at their first row.
                fillWheel2(0, 0);
                changed();
            }
        });
        wheel2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fillWheel3(0);
                changed();
            }
        });
        wheel3.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                changed();
            }
        });
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        // Passing null for options2 or options3 hides that wheel. Its adapter then has no items,
        // and the listeners still receive its current row.
        wheel1.setAdapter(adapterOf(options1));
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        // Fills the dependent wheels from the first wheel's current row, whatever it is at this
        // point.
        fillWheel2(0, 0);
    }

    private void fillWheel2(int option2, int option3) {
        int i1 = wheel1.getCurrentItem();
        // A first row with no entry in options2 yields an empty second wheel instead of an index
        // error. For example, with options2 of size 2 and row 5 chosen, the wheel is left empty.
        wheel2.setAdapter(adapterOf(options2 != null && i1 < options2.size() ? options2.get(i1) : null));
        wheel2.setCurrentItem(option2);
        // Wheel 2's position is set just before this call, because fillWheel3 reads it to pick the
        // third list.
        fillWheel3(option3);
    }

    private void fillWheel3(int option3) {
        int i1 = wheel1.getCurrentItem();
        int i2 = wheel2.getCurrentItem();
        List<T> third = null;
        // Each level is bounds- and null-checked, so a missing inner list leaves the third wheel
        // empty. When options3 is set, third is options3.get(i1).get(i2), so rows 1 and 2 use
        // options3.get(1).get(2).
        if (options3 != null && i1 < options3.size() && options3.get(i1) != null && i2 < options3.get(i1).size()) {
            third = options3.get(i1).get(i2);
        }
        wheel3.setAdapter(adapterOf(third));
        wheel3.setCurrentItem(option3);
    }

    private void changed() {
        if (changeListener != null) {
            changeListener.onOptionsSelectChanged(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem());
        }
    }

    /** Puts the wheels on the given rows (clamped to each list); call after setPicker. */
    public void setSelectOptions(int option1, int option2, int option3) {
        // Wheel 1 is positioned first because fillWheel2 reads its current row to choose the lists
        // for the other two wheels.
        wheel1.setCurrentItem(option1);
        fillWheel2(option2, option3);
    }

    @Override
    protected void onSubmit(View v) {
        if (selectListener != null) {
            selectListener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), v);
        }
    }
}
