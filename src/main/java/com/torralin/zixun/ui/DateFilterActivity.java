/*
 * Lets the user pick a start date and an end date and returns them as the "startTime" and
 * "endTime" extras of the activity result. initView reads today's date into mYear, mMonth and
 * mDay. initData2 fills the two labels from the incoming extras or from today, and parses given
 * dates through DateForString so each picker can open on that date. Tapping a label opens
 * showDialogs, whose confirm button writes the chosen date as yyyy-MM-dd to the label and to
 * startTime or endTime. The confirm button returns the two label texts only once at least one date
 * is set, and the clear button resets both dates.
 */
package com.torralin.zixun.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间范围查询
 *
 */

public class DateFilterActivity extends BaseActivity implements View.OnClickListener {

    private final int DATE_DIALOG = 1;
    private Calendar calendar = Calendar.getInstance();
    private TextView tvStart;
    private TextView tvEnd;
    private Button btnSure;
    private Button btnCanel;
    /**
     * Today's date as read in initView; the month is zero-based, as Calendar gives it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private String startTime = "";
    private String endTime = "";
    /**
     * Parts of the incoming start date, used as the start picker's initial date.
     */
    private int mYear1;
    private int mMonth1;
    private int mDay1;

    /**
     * Parts of the incoming end date, used as the end picker's initial date.
     */
    private int mYear2;
    private int mMonth2;
    private int mDay2;

    /**
     * flag 1 stores into the mYear1 group and flag 2 into the mYear2 group; any other flag parses
     * but stores nothing. Text that fails to parse is logged and leaves the fields unchanged.
     */
    private void DateForString(int flag, String mData) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dtDate = formatter.parse(mData);

            Calendar cal = Calendar.getInstance();
            cal.setTime(dtDate);
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as DatePicker.init expects, so a March date stores 2.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            if (flag == 1) {
                mYear1 = year;
                mMonth1 = month;
                mDay1 = day;
            }
            if (flag == 2) {
                mYear2 = year;
                mMonth2 = month;
                mDay2 = day;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        if (StringUtils.isNullOrEmpty(startTime)) {
            // The stored month is zero-based, so 1 is added for display; these labels are not
            // zero-padded, unlike the dialog's output.
            tvStart.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
        } else {
            tvStart.setText(startTime);
            DateForString(1, startTime);
        }

        if (StringUtils.isNullOrEmpty(endTime)) {
            tvEnd.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
        } else {
            tvEnd.setText(endTime);
            DateForString(2, endTime);
        }


    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_date_filter, -1, MODE_CLOSE);
        closeButton.setImageResource(R.drawable.ic_close);
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_f7f7f7));
    }

    @Override
    protected void initView() {
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnCanel = (Button) findViewById(R.id.btnCancel);

        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCanel.setOnClickListener(this);
        //初始化系统当前时间
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvStart:

                // With no start time the picker opens on today; otherwise it opens on mYear1,
                // mMonth1 and mDay1.
                if (StringUtils.isNullOrEmpty(startTime)) {
                    showDialogs(1, mYear, mMonth, mDay);
                } else {
                    showDialogs(1, mYear1, mMonth1, mDay1);
                }
                break;
            case R.id.tvEnd:

                if (StringUtils.isNullOrEmpty(endTime)) {
                    showDialogs(2, mYear, mMonth, mDay);
                } else {
                    showDialogs(2, mYear2, mMonth2, mDay2);
                }
                break;
            case R.id.btnSure:

                // With neither date set, confirm does nothing and the screen stays open.
                if (StringUtils.isNullOrEmpty(startTime) && StringUtils.isNullOrEmpty(endTime)) {

                } else {
                    Bundle bundle = new Bundle();
                    // The label texts are returned, so a side the user never set sends today's
                    // date.
                    bundle.putString("startTime", tvStart.getText().toString());
                    bundle.putString("endTime", tvEnd.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();

                }

                break;
            case R.id.btnCancel:
                // Emptying both times also makes the pickers open on today again and keeps confirm
                // inactive until a new date is picked.
                startTime = "";
                endTime = "";
                tvStart.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                tvEnd.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));

                break;
        }
    }

    public void showDialogs(final int flag, int mYear, int mMonth, int mDay) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout dateLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.date_dialog, null);
        final DatePicker datePicker = (DatePicker) dateLayout.findViewById(R.id.date_picker);
        // Hides the calendar view so only the date spinners show.
        datePicker.setCalendarViewShown(false);
        // No change listener is set; the picker's value is read only when the confirm button is
        // pressed.
        datePicker.init(mYear, mMonth, mDay, null);
        builder.setView(dateLayout);
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // Adding 1 to the month and zero-padding give the yyyy-MM-dd form that
                // DateForString parses.
                sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));

                if (flag == 1) {
                    tvStart.setText(sb.toString());
                    startTime = sb.toString();
                }
                if (flag == 2) {
                    tvEnd.setText(sb.toString());
                    endTime = sb.toString();

                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

}
