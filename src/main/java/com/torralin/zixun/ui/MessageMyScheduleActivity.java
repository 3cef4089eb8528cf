/*
 * Shows a month calendar above a list of schedule entries for one chosen day and one of three
 * schedule types, which the user picks from a toolbar drop-down. Picking a day, paging to another
 * month or picking a type rebuilds the date strings dayStr and dayTime and calls initData, which
 * fetches the day's entries and flattens them into scheduleList. A month or type change also calls
 * getScheduleFlag, which fetches which days of the month carry a mark. The marked day numbers live
 * in listDateFlag, which the calendar adapter reads whenever a cell is drawn, and a delayed
 * calendarRefresher redraws the calendar once they arrive. Requests use two OkGo tags, the
 * activity for mark requests and scheduleTag for list requests, so each kind can be cancelled on
 * its own.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.MessageScheduleAdapter;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageScheduleBean;
import com.torralin.zixun.model.MessageScheduleFlagBean;
import com.torralin.zixun.model.MessageScheduleItemBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.utils.EmptyRecyclerView;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.Utils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.calendar.CaledarAdapter;
import com.torralin.zixun.widgets.calendar.CalendarBean;
import com.torralin.zixun.widgets.calendar.CalendarDateView;
import com.torralin.zixun.widgets.calendar.CalendarUtil;
import com.torralin.zixun.widgets.calendar.CalendarView;
import com.torralin.zixun.widgets.pull.RecycleViewDivider;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageMyScheduleActivity extends BaseActivity implements View.OnClickListener {

    private CalendarDateView calendarDateView;
    private TextView tvDate;
    private EmptyRecyclerView list;
    private ProgressBar progressBar;

    /**
     * Filled by schedule() with three type entries whose ids 1, 2 and 3 become index when picked;
     * initProject does nothing while this is null or empty.
     */
    private List<SupplyFilterBean> projectList;
    private ProjectSaleListPopUp projectListPopUp;
    private String projectName = "";
    private MessageScheduleAdapter adapter;
    private List<MessageScheduleItemBean> scheduleList;
    /**
     * Selected schedule type, matching the ids set in schedule(): it picks the list URL in
     * initData and is sent as data_type in getScheduleFlag.
     */
    private int index = 1;
    /**
     * Day sent to the list request, written as year-MM-day with a zero-padded month and an
     * unpadded day, so month 3 day 7 gives Y-03-7.
     */
    private String dayStr = "";
    /**
     * Month sent to the mark request as the year followed by a two-digit month, so month 3 gives
     * Y03 and month 11 gives Y11.
     */
    private String dayTime = "";
    private CaledarAdapter caledarAdapter;
    private TextView tvEmpty;
    /**
     * Day-of-month numbers only, with no month, so getView marks any shown cell whose day equals
     * one of them.
     */
    private List<Integer> listDateFlag = new ArrayList<>();//日程日期标记
    private Handler handler = new Handler();
    /**
     * Separate tag for list requests, so a day click can cancel a pending list load without
     * cancelling the mark request tagged with the activity.
     */
    private final Object scheduleTag = new Object();
    /**
     * Redraws the calendar so getView runs again and picks up the day numbers just stored in
     * listDateFlag.
     */
    Runnable calendarRefresher = new Runnable() {
        @Override
        public void run() {
            calendarDateView.notifyData();
        }
    };

    @Override
    protected void setupCalendar(Bundle savedInstanceState) {
        // Must run before any toolbar tap can open the type picker, since initProject only shows
        // it when projectList has entries.
        schedule();
        int[] ymd = CalendarUtil.getYMD(new Date());
        tvDate.setText(ymd[0] + "年" + ymd[1] + "月" + ymd[2]);
        // Months below 10 get a leading zero in both strings; the day is never padded.
        if (ymd[1] < 10) {
            dayStr = ymd[0] + "-0" + ymd[1] + "-" + ymd[2];
            dayTime = ymd[0] + "0" + ymd[1];
        } else {
            dayStr = ymd[0] + "-" + ymd[1] + "-" + ymd[2];
            dayTime = ymd[0] + "" + ymd[1];
        }
        // Loads today's entries for the default type 1 before the calendar adapter is set.
        initData();
        caledarAdapter = new CaledarAdapter() {

            @Override
            public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {
                // Cells are recycled, so a new view is inflated only when none is passed in, and
                // each is sized to 53 by 53 via Utils.px.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_calendar, null);
                    convertView.setLayoutParams(new ViewGroup.LayoutParams(Utils.px(53f), Utils.px(53f)));
                }
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                TextView tChina = (TextView) convertView.findViewById(R.id.chinaText);
                View tFlag = convertView.findViewById(R.id.viewFlag);
                tv.setText(bean.day + "");
                // Reset first because a recycled view may still show the dot from the day it drew
                // before.
                tFlag.setVisibility(View.INVISIBLE);
                // Cells with a nonzero mothFlag show no number, no second text line and no dot;
                // the same flag makes onItemClick ignore them.
                if (bean.mothFlag != 0) {
                    tv.setVisibility(View.GONE);
                    tChina.setVisibility(View.GONE);
                    tFlag.setVisibility(View.INVISIBLE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tChina.setVisibility(View.VISIBLE);
                    tChina.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                    tChina.setText(bean.chinaDay);
                    // Shows the dot if this cell's day number equals any stored mark; duplicates
                    // in the list only set VISIBLE again.
                    if (listDateFlag.size() > 0) {
                        for (int i = 0; i < listDateFlag.size(); i++) {
                            if (bean.day == listDateFlag.get(i)) {
                                tFlag.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                return convertView;
            }
        };
        calendarDateView.setAdapter(caledarAdapter);
        // First mark request for the current month; its callback posts calendarRefresher so the
        // cells are drawn again with the dots.
        getScheduleFlag();
        calendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, CalendarBean bean) {
                // Only cells with mothFlag 0 can be picked. A pending list load is cancelled so a
                // slower reply for the old day cannot overwrite the new one. Only dayStr changes
                // here, so the marks are not fetched again.
                if (bean.mothFlag == 0) {
                    OkGo.getInstance().cancelTag(scheduleTag);
                    tvDate.setText(bean.year + "年" + bean.moth + "月" + bean.day);
                    dayStr = bean.year + (bean.moth < 10 ? "-0" : "-") + bean.moth + "-" + bean.day;
                    initData();
                }
            }
        });
        calendarDateView.setOnChangeListener(new CalendarDateView.OnChangeListener() {
            @Override
            public void onItemListener(CalendarBean bean) {
                // Paging cancels both tag groups, then recomputes both date strings from the day
                // the calendar reports and reloads the list and the marks.
                OkGo.getInstance().cancelTag(MessageMyScheduleActivity.this);
                OkGo.getInstance().cancelTag(scheduleTag);
                if (bean.moth < 10) {
                    dayStr = bean.year + "-0" + bean.moth + "-" + bean.day;
                    dayTime = bean.year + "0" + bean.moth;
                } else {
                    dayStr = bean.year + "-" + bean.moth + "-" + bean.day;
                    dayTime = bean.year + "" + bean.moth;
                }
                initData();
                getScheduleFlag();
            }
        });
    }

    @Override
    protected void initToolbar() {
        // The BaseActivity form of setContentView that also sets the title and back mode; the
        // toolbar fields used below are only touched after it.
        setContentView(R.layout.activity_my_schedule, R.string.title_message_my_schedule, MODE_BACK);
        ivToolbarArrow.setVisibility(View.VISIBLE);
        // The arrow and the menu text both open the same type picker.
        ivToolbarArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initProject();
            }
        });
        tvToolbarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initProject();
            }
        });
    }

    @Override
    protected void bindViews() {
        calendarDateView = (CalendarDateView) findViewById(R.id.calendarDateView);
        tvDate = (TextView) findViewById(R.id.tvDate);
        list = (EmptyRecyclerView) findViewById(R.id.list);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Created here, before any initData reply can arrive; the adapter keeps this same list, so
        // later loads refill it in place.
        scheduleList = new ArrayList<>();
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        list.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Vertical list with a 2-unit divider line between entries in color_efefef.
        list.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_efefef)));
    }

    /**
     * 获取日程日期标记
     */
    public void getScheduleFlag() {
        // Cleared before the request, so until the reply arrives, a cell drawn again shows no
        // dots.
        listDateFlag.clear();
        OkGo.get(Api.getUrlMessageScheduleFlag())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("data_type", index)
                .params("date", dayTime)
                .execute(new DialogCallback<BaseBean<ArrayList<MessageScheduleFlagBean>>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<MessageScheduleFlagBean>> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        if (body != null && body.data != null) {
                            if (body.data.size() > 0) {
                                for (int i = 0; i < body.data.size(); i++) {
                                    if (body.data.get(i).getStatus() == 1) {
                                        listDateFlag.add(Integer.parseInt(body.data.get(i).getDate().substring(6)));
                                    }
                                }
                            }
                        }
                        handler.postDelayed(calendarRefresher, 200);
                    }

                    @Override
                    public void onSuccess(BaseBean<ArrayList<MessageScheduleFlagBean>> body, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only a CustomExcepiton carries a message to show; any other error shows
                        // no toast.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }
                });
    }

    /**
     * 获取日程安排
     */
    public void initData() {
        String url = "";
        // An index other than 1, 2 or 3 leaves url empty.
        if (index == 1) {
            url = Api.getUrlMessageMySchedule();
        } else if (index == 2) {
            url = Api.getUrlMessageMyManagerSchedule();
        } else if (index == 3) {
            url = Api.getUrlMessageMyAllSchedule();
        }
        // The progress bar is hidden again only in onError or when a reply with non-null data
        // arrives.
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        OkGo.get(url)
                .tag(scheduleTag)
                .headers(Api.OkGoHead())
                .params("day", dayStr)
                .cacheKey(MessageMyScheduleActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<ArrayList<MessageScheduleBean>>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<MessageScheduleBean>> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        // Nothing changes when body or data is null, so the previous entries and
                        // the spinner stay on screen.
                        if (body != null) {
                            if (body.data != null) {
                                progressBar.setVisibility(View.GONE);
                                scheduleList.clear();
                                if (body.data != null) {
                                    if (body.data.size() > 0) {
                                        for (int i = 0; i < body.data.size(); i++) {
                                            // Flattens the groups: each item is stamped with its
                                            // group's type through setType, then appended in group
                                            // order, so the adapter receives one list in which
                                            // every item still carries its group type.
                                            if (body.data.get(i).getItems().size() > 0) {
                                                for (int j = 0; j < body.data.get(i).getItems().size(); j++) {
                                                    body.data.get(i).getItems().get(j).setType(body.data.get(i).getType());
                                                    scheduleList.add(body.data.get(i).getItems().get(j));
                                                }
                                            }
                                        }
                                    }
                                }
                                // The adapter is created on the first reply that has data and
                                // reused after that, since it holds scheduleList itself and only
                                // needs notifyDataSetChanged.
                                if (scheduleList.size() == 0) {
                                    tvEmpty.setVisibility(View.VISIBLE);
                                    if (adapter == null) {
                                        adapter = new MessageScheduleAdapter(MessageMyScheduleActivity.this, scheduleList);
                                        list.setAdapter(adapter);
                                        list.setEmptyView(tvEmpty);
                                    } else {
                                        list.setEmptyView(tvEmpty);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    tvEmpty.setVisibility(View.GONE);
                                    if (adapter == null) {
                                        adapter = new MessageScheduleAdapter(MessageMyScheduleActivity.this, scheduleList);
                                        list.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ArrayList<MessageScheduleBean>> body, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Hides the spinner on failure; the old list entries are kept.
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }
                });
    }

    /**
     * 选择日程类型
     */
    public void initProject() {
        // A new popup is built on each tap, and the arrow flips up while it is open and back down
        // on dismiss.
        if (projectList != null && projectList.size() > 0) {
            ivToolbarArrow.setImageResource(R.drawable.toobar_more_up);
            projectListPopUp = new ProjectSaleListPopUp(MessageMyScheduleActivity.this);
            projectListPopUp.showPopupWindowAsDropDown(toolbar);
            projectListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivToolbarArrow.setImageResource(R.drawable.toobar_more_down);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests of this screen, so their callbacks do not touch views
        // after destroy.
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag(scheduleTag);
        // Drops the references to the popup and the adapters; the pending calendar redraw is
        // removed below so notifyData does not run after destroy.
        if (projectListPopUp != null) {
            projectListPopUp = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (caledarAdapter != null) {
            caledarAdapter = null;
        }
        handler.removeCallbacks(calendarRefresher);
    }

    /**
     * 日程类型
     */
    public class ProjectSaleListPopUp extends BasePopupWindow {
        private ListView lvFirst;
        private Activity mActivity;

        public ProjectSaleListPopUp(Activity activity) {
            super(activity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        /**
         * Builds the popup content each time it is shown; a tap on the pop_shadow area dismisses
         * it through the outer projectListPopUp field.
         */
        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) view.findViewById(R.id.lvFirst);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.pop_shadow);
            final ProjectGreatsAdapter firstAddapter = new ProjectGreatsAdapter(MessageMyScheduleActivity.this, projectList);
            lvFirst.setAdapter(firstAddapter);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    projectName = projectList.get(position).getName();
                    // Sets index to -1 on every entry, then sets it to its own position on the
                    // entry whose name matches the pick; the picker adapter reads these values
                    // when it redraws.
                    for (SupplyFilterBean s : projectList) {
                        s.setIndex(-1);
                    }
                    for (int i = 0; i < projectList.size(); i++) {
                        if (projectList.get(i).getName().equals(projectName)) {
                            projectList.get(i).setIndex(i);
                        }
                    }
                    // The entry id, 1 to 3 from schedule(), becomes the type; the reloads keep the
                    // current dayStr and dayTime.
                    index = Integer.parseInt(projectList.get(position).getId());
                    firstAddapter.notifyDataSetChanged();
                    tvToolbarMenu.setText(projectName);
                    getScheduleFlag();
                    initData();
                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Builds the fixed list of three schedule types: my schedule with id 1, subordinates' schedule
     * with id 2 and all schedules with id 3.
     */
    public void schedule() {
        projectList = new ArrayList<>();
        SupplyFilterBean bean = new SupplyFilterBean();
        bean.setName("我的日程");
        bean.setId("1");
        projectList.add(bean);

        SupplyFilterBean bean1 = new SupplyFilterBean();
        bean1.setName("下属日程");
        bean1.setId("2");
        projectList.add(bean1);

        SupplyFilterBean bean2 = new SupplyFilterBean();
        bean2.setName("全部日程");
        bean2.setId("3");
        projectList.add(bean2);
    }
}
