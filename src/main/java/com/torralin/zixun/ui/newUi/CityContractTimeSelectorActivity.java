/*
 * Lets the user pick a year and a reporting period (a quarter, a half-year or the whole year) and
 * returns the choice to the calling screen. initData2 reads an optional starting "date" and
 * "date_type" from the launching intent. It derives the preselected picker positions type1 and
 * type2, and fills list1 with thirty year entries and list2 with one seven-period list per year.
 * Tapping the time label builds or reopens the picker, whose confirm callback rewrites the date
 * fields and the label. The confirm title button then hands those fields back with RESULT_OK and
 * closes the screen.
 */
package com.torralin.zixun.ui.newUi;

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
import com.torralin.zixun.widgets.pickerview.view.BasePickerView;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CityContractTimeSelectorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built on the first tap and kept until onDestroy clears it, so the preselection from type1
     * and type2 is applied only when it is built.
     */
    private OptionsPickerView timePickerView;
    /**
     * Zero-based index into list1; the year 2024 gives 24, which points at the "2024年" entry.
     */
    private int type1;
    /**
     * Zero-based index into the seven periods of a year; the third quarter gives 2.
     */
    private int type2;
    private List<TimeBean> list1 = new ArrayList<>();
    private ArrayList<ArrayList<TimeBean>> list2 = new ArrayList<>();
    /**
     * Label text set after a picker confirm; the four strings below are the values returned to the
     * caller and keep their intent or empty values until a confirm.
     */
    private String dateTime = "";
    private String date = "";
    private String date_type = "";
    private String date_str = "";
    private String date_type_str = "";

    private TextView tvSelectTime;

    private void initPicker() {
        // Only the first tap builds the picker; later taps just show it again with its own last
        // position.
        if (timePickerView == null) {
            timePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    date = list1.get(options1).toString().substring(0, 4);
                    // every entry of list2.get(n) carries id n + 1, so this id is the selected period number
                    date_type = list2.get(options2).get(options2).getId() + "";
                    // Maps the period id to a category code: ids 1 to 4 give "2", ids 5 and 6 give
                    // "4", and any other id gives "3".
                    if (list2.get(options2).get(options2).getId() <= 4) {
                        date_type_str = "2";
                    } else if (list2.get(options2).get(options2).getId() <= 6 && list2.get(options2).get(options2).getId() > 4) {
                        date_type_str = "4";
                    } else {
                        date_type_str = "3";
                    }
                    // The four year characters followed by getType's two-digit suffix; id 2 in
                    // 2023 yields "202302".
                    date_str = date + getType(list2.get(options2).get(options2).getId());
                    dateTime = list1.get(options1).toString() + list2.get(options1).get(options2);
                    tvSelectTime.setText(dateTime);
                }
            })
                    .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                        @Override
                        public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        }
                    })
                    .build();
            timePickerView.setPicker(list1, list2, null);
            // Applies the starting positions from initData2; the third option is 0 because there
            // is no third list.
            timePickerView.setSelectOptions(type1, type2, 0);
        }
        timePickerView.show();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Either extra may be absent, and then getStringExtra returns null and the current year
        // and quarter are used.
        date = getIntent().getStringExtra("date");
        date_type = getIntent().getStringExtra("date_type");
        if (StringUtils.isNullOrEmpty(date)) {
            // tvSelectTime must already be bound by initView, since both branches write to it.
            type1 = Calendar.getInstance().get(Calendar.YEAR) - 2000;

            type2 = DateUtils.getQuarterOfYear() - 1;
            tvSelectTime.setText(Calendar.getInstance().get(Calendar.YEAR) + "年" + DateUtils.getNum2Str(DateUtils.getQuarterOfYear()));
        } else {
            String sTime = "";
            if (!StringUtils.isNullOrEmpty(date_type)) {
                // date_type is a one-based period number, so "3" selects index 2.
                type2 = Integer.parseInt(date_type) - 1;
                sTime = DateUtils.getNum2Str(Integer.parseInt(date_type));
            } else {
                // Without a period, the first quarter is preselected and the label shows only the
                // year.
                type2 = 0;
            }
            tvSelectTime.setText(date + "年" + sTime);
        }
        // type1 is replaced here only when the passed year lies in 2000 to 2029; otherwise it
        // keeps the value computed above or its default of zero.
        for (int i = 2000; i < 2030; i++) {
            if (!StringUtils.isNullOrEmpty(date) && Integer.parseInt(date) == i) {
                type1 = i - 2000;
            }
            // Ids run from 1 to 30, so 2000 has id 1.
            list1.add(new TimeBean(i - 1999, i + "年"));
        }
        // One period list per year, so list2 has as many rows as list1, and every entry in a row
        // carries that row's one-based number.
        for (int k = 1; k <= list1.size(); k++) {
            ArrayList<TimeBean> oneList = new ArrayList<>();
            oneList.add(new TimeBean(k, "第一季度"));
            oneList.add(new TimeBean(k, "第二季度"));
            oneList.add(new TimeBean(k, "第三季度"));
            oneList.add(new TimeBean(k, "第四季度"));
            oneList.add(new TimeBean(k, "上半年度"));
            oneList.add(new TimeBean(k, "下半年度"));
            oneList.add(new TimeBean(k, "全年度"));
            list2.add(oneList);
        }

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_city_contract_time_selector, R.string.title_home_time_select, MODE_BACK);
        setRightTitle(R.string.text_button_sure);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the current fields even if the picker was never confirmed, in which case
                // date_str and date_type_str are empty.
                Intent intent = new Intent();
                intent.putExtra("date", date);
                intent.putExtra("date_type", date_type);
                intent.putExtra("date_str", date_str);
                intent.putExtra("date_type_str", date_type_str);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        tvSelectTime = (TextView) findViewById(R.id.tvSelectTime);
        tvSelectTime.setOnClickListener(this);
    }

    /**
     * Builds the two-digit period suffix: ids 1 to 4 give "01" to "04", ids 5 and 6 give "01" and
     * "02" after subtracting four, and any larger id gives an empty string.
     */
    public String getType(int id) {
        String sType = "";
        if (id <= 4) {
            sType = "0" + id;
        } else if (id <= 4 || id > 6) {
            return sType;
        } else
            sType = "0" + (id - 4);
        return sType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSelectTime:
                initPicker();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the picker reference when the screen is destroyed.
        if (timePickerView != null) {
            timePickerView = null;
        }
    }
}
