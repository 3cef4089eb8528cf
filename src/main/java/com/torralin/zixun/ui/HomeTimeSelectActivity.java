/*
 * Lets the user pick a reporting period (a month, a quarter or a whole year) from a three-column
 * picker and hands the choice back to the calling screen. initData2 parses the incoming date and
 * date_type extras and shows the current period as text. It also fills three parallel nested
 * lists: period kinds, then years 2000–2029 for each kind, then months, quarters or a single blank
 * entry for each year. Tapping the text lazily builds the picker from those lists, preselected at
 * the parsed position. A confirmed selection rewrites time, date and date_type, which the submit
 * button returns with RESULT_OK.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.TimeBean;
import com.torralin.zixun.utils.DateUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeTimeSelectActivity extends BaseActivity implements View.OnClickListener {

    private int year;
    private int month;
    /**
     * Period key: the four-digit year followed by the month or quarter for kinds 1 and 2, e.g.
     * "201903", or just the year for kind 3.
     */
    private String date;
    /**
     * Period kind, matching the ids in list1: 1 is month, 2 is quarter and 3 is year.
     */
    private int date_type;
    /**
     * Display text of the last confirmed picker choice; it stays empty until the user confirms
     * one, and the submit button returns a result only when it is non-empty.
     */
    private String time = "";

    private TextView tvSelectTime;

    private OptionsPickerView timePickerView;
    /**
     * list2 and list3 are indexed by the first-column position, so each kind has its own copy of
     * the year column and of the per-year third column.
     */
    private List<TimeBean> list1 = new ArrayList<>();
    private ArrayList<ArrayList<TimeBean>> list2 = new ArrayList<>();
    private List<ArrayList<ArrayList<TimeBean>>> list3 = new ArrayList<>();

    /**
     * Initial picker positions: the kind index, the year index (year minus 2000) and the month or
     * quarter index; a year outside 2000–2029 leaves type2 at 0.
     */
    private int type1 = 0;
    private int type2, type3;

    @Override
    protected void initData2(Bundle savedInstanceState) {

        date = getIntent().getStringExtra("date");
        date_type = getIntent().getIntExtra("date_type", 0);
        // With no date extra, today's date as formatted by DateUtils is used and then parsed below
        // as a period key.
        if (StringUtils.isNullOrEmpty(date)) {
            date = DateUtils.dateToString(Calendar.getInstance().getTime());
        }
        // A missing date_type (0) falls back to the yearly view.
        if (date_type == 0) {
            date_type = 3;
        }
        // Kinds 1–3 map to picker positions 0–2.
        type1 = date_type - 1;
        if (date_type == 1 || date_type == 2) {
            year = Integer.parseInt(date.substring(0, 4));
            // Everything after the year is the month or quarter number, e.g. "201903" gives 3; for
            // quarters this same field holds the quarter.
            month = Integer.parseInt(date.substring(4, date.length()));
        } else {
            year = Integer.parseInt(date.substring(0, 4));
        }
        String text = "";
        if (date_type == 1) {
            text = date.substring(0, 4) + "年" + date.substring(4, date.length()) + "月";
        } else if (date_type == 2) {
            // Starting at index 5 drops the leading zero of the two-digit quarter, so "201903"
            // reads 2019年第3季度.
            text = date.substring(0, 4) + "年第" + date.substring(5, date.length()) + "季度";
        } else if (date_type == 3) {
            text = date.substring(0, 4) + "年";
        }
        // tvSelectTime must already be bound by initView when this runs.
        tvSelectTime.setText(text);
        list1.add(new TimeBean(1, "月"));
        list1.add(new TimeBean(2, "季"));
        list1.add(new TimeBean(3, "年"));
        // j is the kind id; each pass builds that kind's year column and, for each year, its third
        // column.
        for (int j = 1; j <= 3; j++) {

            ArrayList<TimeBean> optionsItems = new ArrayList<>();
            ArrayList<ArrayList<TimeBean>> optionsItems1 = new ArrayList<>();
            for (int k = 2000; k < 2030; k++) {
                if (year == k) {
                    // Records the year's position for the initial selection, e.g. 2019 gives 19.
                    type2 = k - 2000;
                }
                TimeBean bean = new TimeBean(k - 1999, k + "年");
                optionsItems.add(bean);
                ArrayList<TimeBean> options2Items_01 = new ArrayList<>();
                if (j == 1) {
                    for (int i = 1; i <= 12; i++) { //循环12次，
                        // Only the list for the incoming kind sets type3, so a quarter number is
                        // never taken as a month.
                        if (date_type == 1 && month == i) {
                            type3 = i - 1;
                        }
                        options2Items_01.add(new TimeBean(i, i + "月"));
                    }
                }

                if (j == 2) {
                    for (int i = 1; i <= 4; i++) { //循环4次，
                        if (date_type == 2 && month == i) {
                            type3 = i - 1;
                        }
                        options2Items_01.add(new TimeBean(i, "第" + i + "季度"));
                    }
                }

                if (j == 3) {
                    // Yearly periods have no third level, so one blank entry with id -1 keeps the
                    // column non-empty and makes time end with an empty string.
                    options2Items_01.add(new TimeBean(-1, ""));
                }

                optionsItems1.add(options2Items_01);

            }
            list2.add(optionsItems);
            list3.add(optionsItems1);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_time_select, R.string.title_home_time_select, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // If the user never confirmed a choice, the screen closes without setting a
                // result.
                if (!StringUtils.isNullOrEmpty(time)) {
                    intent.putExtra("date", date);
                    intent.putExtra("date_type", date_type);
                    intent.putExtra("time", time);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        tvSelectTime = (TextView) findViewById(R.id.tvSelectTime);
        tvSelectTime.setOnClickListener(this);
    }

    private void initPicker() {
        // The picker is built and preselected only on the first tap; later taps re-show the same
        // instance, which keeps its last position.
        if (timePickerView == null) {
            timePickerView = new OptionsPickerBuilder(HomeTimeSelectActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    {
                        //返回的分别是三个级别的选中位置
                        time = list2.get(options1).get(options2).toString()
                                + list3.get(options1).get(options2).get(options3).toString();
                        tvSelectTime.setText(list2.get(options1).get(options2).toString() + list3.get(options1).get(options2).get(options3).toString());
                        // The kind comes from the first column's id, not its position.
                        date_type = list1.get(options1).getId();
                        if (date_type == 1 || date_type == 2) {
                            // Month and quarter periods join the first four characters of the year
                            // entry's toString() with the third-level id, zero-padded below 10: id
                            // 3 gives prefix plus "03", id 11 gives prefix plus "11".
                            date = list3.get(options1).get(options2).get(options3).getId() >= 10 ?
                                    list2.get(options1).get(options2).toString().substring(0, 4)
                                            + list3.get(options1).get(options2).get(options3).getId()
                                    : list2.get(options1).get(options2).toString().substring(0, 4)
                                    + "0" + list3.get(options1).get(options2).get(options3).getId();
                        } else {
                            // Yearly periods keep only the four year characters.
                            date = list2.get(options1).get(options2).toString().substring(0, 4);
                        }
                    }
                }
            }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                @Override
                public void onOptionsSelectChanged(int options1, int options2, int options3) {

                }
            }).build();

            timePickerView.setPicker(list1, list2, list3);//三级选择器

            // Starts the picker on the period parsed in initData2.
            timePickerView.setSelectOptions(type1, type2, type3);


        }
        timePickerView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectTime:
                initPicker();
                break;
        }
    }
}
