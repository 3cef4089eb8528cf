/*
 * Shows a month calendar that marks days with schedule entries and lists the entries of the
 * selected day for one of three scopes held in index. initData2 builds the day and month keys,
 * then loads the day list through initData and the month's marked days through getScheduleFlag; a
 * day tap reloads only the list, a page change reloads both. The calendar cells read listDateFlag
 * and the list adapter is backed by scheduleList, both filled by the request callbacks. Requests
 * carry the activity as tag, which the page-change listener and onDestroy use to cancel them.
 */
package com.torralin.zixun.ui.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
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
import com.torralin.zixun.utils.UserUtils;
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
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 日程：日历上标记有日程的日期，并列出所选日期的日程
 */
public class MessageMyScheduleActivity extends BaseActivity implements View.OnClickListener {

    private CalendarDateView calendarDateView;
    private TextView tvDate;
    private EmptyRecyclerView list;
    private MessageScheduleAdapter adapter;

    private CaledarAdapter caledarAdapter;
    private List<SupplyFilterBean> projectList;
    private ProjectSaleListPopUp projectListPopUp;
    private String projectName = "";
    /**
     * Schedule scope, 1, 2 or 3; it picks the list URL in initData and is sent as data_type in
     * getScheduleFlag.
     */
    private int index = 1;
    private TextView tvEmpty;
    private ProgressBar progressBar;

    private List<MessageScheduleItemBean> scheduleList;
    /**
     * Day key sent as the "day" param, formed as year-MM-d: the month is zero-padded, the day is
     * not, so year Y, month 7, day 5 gives "Y-07-5".
     */
    private String dayStr = "";
    /**
     * Month key sent as the "date" param, the year followed by the two-digit month, e.g. "Y07" for
     * month 7.
     */
    private String dayTime = "";

    /**
     * Day-of-month numbers that have an entry with status 1 in the month of dayTime; cleared at
     * the start of each flag request and read by the calendar cells.
     */
    private List<Integer> listDateFlag = new ArrayList<>();

    @Override
    protected void initData2(Bundle state) {
        // Builds projectList first, so the popup opened from the toolbar has its entries.
        schedule();
        int[] ymd = CalendarUtil.getYMD(new Date());
        // The shown text uses no padding, unlike dayStr and dayTime below.
        tvDate.setText(ymd[0] + "年" + ymd[1] + "月" + ymd[2]);

        // Only the month gets a leading zero, so both keys keep a fixed month width.
        if (ymd[1] < 10) {
            dayStr = ymd[0] + "-0" + ymd[1] + "-" + ymd[2];
            dayTime = ymd[0] + "0" + ymd[1];
        } else {
            dayStr = ymd[0] + "-" + ymd[1] + "-" + ymd[2];
            dayTime = ymd[0] + "" + ymd[1];
        }

        // dayStr must be set before this call, because initData sends it and tags the cache with
        // it.
        initData();

        caledarAdapter = new CaledarAdapter() {
            @Override
            public View getView(View convertView, ViewGroup parent, CalendarBean bean) {
                View view = convertView;
                // A recycled cell keeps its inflated layout and size; only a new cell is inflated
                // and sized.
                if (view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar, null);
                    view.setLayoutParams(new ViewGroup.LayoutParams(Utils.px(53), Utils.px(53)));
                }

                TextView text = (TextView) view.findViewById(R.id.text);
                TextView chinaText = (TextView) view.findViewById(R.id.chinaText);
                View viewFlag = view.findViewById(R.id.viewFlag);

                text.setText(bean.day + "");
                // A nonzero mothFlag marks a cell outside the shown month: its texts are removed
                // and no dot is drawn, and taps on it are ignored below.
                if (bean.mothFlag != 0) {
                    text.setVisibility(View.GONE);
                    chinaText.setVisibility(View.GONE);
                    viewFlag.setVisibility(View.INVISIBLE);
                } else {
                    text.setVisibility(View.VISIBLE);
                    chinaText.setVisibility(View.VISIBLE);
                    chinaText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                    chinaText.setText(bean.chinaDay);

                    // The dot is reset first because a recycled cell may still show it from
                    // another day.
                    viewFlag.setVisibility(View.INVISIBLE);
                    if (listDateFlag.size() > 0) {
                        for (int i = 0; i < listDateFlag.size(); i++) {
                            // Only the day number is compared, so the dots are correct only while
                            // listDateFlag belongs to the month on screen.
                            if (bean.day == listDateFlag.get(i)) {
                                viewFlag.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                return view;
            }
        };
        calendarDateView.setAdapter(caledarAdapter);
        // Called after the adapter is set, so the delayed notifyData in its callback redraws cells
        // that exist.
        getScheduleFlag();

        calendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, CalendarBean beans) {

                if (beans.mothFlag != 0) {
                    return;
                }

                OkGo.getInstance().cancelTag(this);

                // A tap stays in the shown month, so only dayStr changes and the month dots are
                // not reloaded.
                tvDate.setText(beans.year + "年" + beans.moth + "月" + beans.day);
                if (beans.moth < 10) {
                    dayStr = beans.year + "-0" + beans.moth + "-" + beans.day;
                } else {
                    dayStr = beans.year + "-" + beans.moth + "-" + beans.day;
                }

                initData();
            }
        });

        // Fires when the calendar changes page, with the date the calendar reports for the new
        // page; both keys change, so list and dots are reloaded.
        calendarDateView.setOnChangeListener(new CalendarDateView.OnChangeListener() {
            @Override
            public void onItemListener(CalendarBean beans) {

                // Drops requests still running for the old month before new ones start.
                OkGo.getInstance().cancelTag(MessageMyScheduleActivity.this);

                //上一页抛出当前日期
                if (beans.moth < 10) {
                    dayStr = beans.year + "-0" + beans.moth + "-" + beans.day;
                    dayTime = beans.year + "0" + beans.moth;
                } else {
                    dayStr = beans.year + "-" + beans.moth + "-" + beans.day;
                    dayTime = beans.year + "" + beans.moth;
                }

                initData();
                getScheduleFlag();
            }
        });

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_my_schedule, R.string.title_message_my_schedule, MODE_BACK);
        moreButton.setVisibility(View.VISIBLE);

        // Managers start on scope 3, everyone else on scope 1, with the matching title.
        if (UserUtils.getIsManager() == 1) {
            title.setText("全部日程");
            index = 3;
        } else {
            title.setText("我的日程");
            index = 1;
        }

        // Both the more button and the title open the same scope popup.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initProject();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initProject();
            }
        });
    }

    @Override
    protected void initView() {

        calendarDateView = (CalendarDateView) findViewById(R.id.calendarDateView);
        tvDate = (TextView) findViewById(R.id.tvDate);
        list = (EmptyRecyclerView) findViewById(R.id.list);
        tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        scheduleList = new ArrayList<>();

        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        list.setLayoutManager(manager);
        manager.setOrientation(MyLinearLayoutManager.VERTICAL);
        // Vertical divider of height 2 drawn between schedule rows.
        RecyclerView.ItemDecoration itemDecoration = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.color_efefef));
        list.addItemDecoration(itemDecoration);
    }

    public void getScheduleFlag() {
        // Clearing before the request removes the old month's dots even if the request fails.
        listDateFlag.clear();
        // Asks for the marked days of the month in dayTime for the current scope.
        OkGo.<BaseBean<ArrayList<MessageScheduleFlagBean>>>get(Api.getUrlMessageScheduleFlag())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("data_type", index)
                .params("date", dayTime)
                .execute(new DialogCallback<BaseBean<ArrayList<MessageScheduleFlagBean>>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<MessageScheduleFlagBean>> data, @Nullable Exception e) {
                        super.onAfter(data, e);
                        if (data != null && data.data != null && data.data.size() > 0) {
                            for (int i = 0; i < data.data.size(); i++) {
                                if (data.data.get(i).getStatus() == 1) {
                                    // The text from index 6 of the date string onward is parsed as
                                    // the day number that the calendar cells compare with
                                    // bean.day.
                                    listDateFlag.add(Integer.parseInt(data.data.get(i).getDate().substring(6)));
                                }
                            }
                        }
                        // Runs after success and failure alike, so the calendar is redrawn with
                        // whatever listDateFlag now holds, possibly empty.
                        handler.postDelayed(calendarRefresher, 200);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only CustomExcepiton failures show their message; other errors are not
                        // reported to the user.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ArrayList<MessageScheduleFlagBean>> data, Call call, Response response) {
                    }
                });
    }

    /**
     * Created on the main thread with the activity, so the refresher runs there and may touch the
     * calendar view; onDestroy removes any pending run.
     */
    private Handler handler = new Handler();
    Runnable calendarRefresher = new Runnable() {
        @Override
        public void run() {
            calendarDateView.notifyData();
        }
    };

    public void initData() {
        // Scopes 1, 2 and 3 map to the my, subordinate and all schedule URLs; any other value
        // leaves the URL empty.
        String url = index == 1 ? Api.getUrlMessageMySchedule() : index == 2 ? Api.getUrlMessageMyManagerSchedule() : index == 3 ? Api.getUrlMessageMyAllSchedule() : "";
        progressBar.setVisibility(View.VISIBLE);
        tvEmpty.setVisibility(View.GONE);
        // The day this request is for; the callbacks compare it with dayStr so a late reply for a
        // day no longer selected does not overwrite the list.
        final String requestDay = dayStr;

        OkGo.<BaseBean<ArrayList<MessageScheduleBean>>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("day", dayStr)
                .cacheKey(MessageMyScheduleActivity.class.getSimpleName() + "_" + index + "_" + dayStr)
                .execute(new DialogCallback<BaseBean<ArrayList<MessageScheduleBean>>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<MessageScheduleBean>> data, @Nullable Exception e) {
                        super.onAfter(data, e);
                        // A reply with no data, or for an older day, leaves the list and the
                        // progress bar as they are.
                        if (data != null && data.data != null && requestDay.equals(dayStr)) {
                            progressBar.setVisibility(View.GONE);
                            scheduleList.clear();
                            if (data.data.size() > 0) {
                                for (int i = 0; i < data.data.size(); i++) {

                                    // Each group's items are flattened into one list, and each
                                    // item takes the type of its group, since the flat list keeps
                                    // no groups.
                                    if (data.data.get(i).getItems().size() > 0) {
                                        for (int j = 0; j < data.data.get(i).getItems().size(); j++) {
                                            data.data.get(i).getItems().get(j).setType(data.data.get(i).getType());
                                            scheduleList.add(data.data.get(i).getItems().get(j));
                                        }
                                    }
                                }
                            }

                            if (scheduleList.size() == 0) {
                                tvEmpty.setVisibility(View.VISIBLE);

                                // The first reply creates the adapter over scheduleList itself;
                                // later replies only refill that list and notify.
                                if (adapter == null) {
                                    adapter = new MessageScheduleAdapter(MessageMyScheduleActivity.this, scheduleList);
                                    list.setAdapter(adapter);
                                    list.setEmptyView(tvEmpty);
                                    // Returning skips notifyDataSetChanged, since the adapter was
                                    // just created over the current list.
                                    return;
                                } else {
                                    // With an adapter in place, the empty view is set again and
                                    // the refresh falls through to the notify below.
                                    list.setEmptyView(tvEmpty);
                                }
                            } else {
                                tvEmpty.setVisibility(View.GONE);
                                if (adapter == null) {
                                    adapter = new MessageScheduleAdapter(MessageMyScheduleActivity.this, scheduleList);
                                    list.setAdapter(adapter);
                                    // The first reply with items needs no notify, as the new
                                    // adapter already sees them.
                                    return;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // The list is cleared only when the failed request is still for the
                        // selected day.
                        if (requestDay.equals(dayStr)) {
                            scheduleList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ArrayList<MessageScheduleBean>> data, Call call, Response response) {

                    }
                });
    }

    public void initProject() {
        // Without scope entries there is nothing to choose, so no popup opens and the icon is not
        // changed.
        if (projectList == null || projectList.size() <= 0) {
            return;
        }
        // The icon points up while the popup is open and is set back on dismiss.
        moreButton.setImageResource(R.drawable.toobar_more_up);
        projectListPopUp = new ProjectSaleListPopUp(this);
        projectListPopUp.showPopupWindowAsDropDown(toolbar);
        projectListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Drop-down listing projectList; choosing an entry changes the activity's scope, title and
     * data directly.
     */
    public class ProjectSaleListPopUp extends BasePopupWindow {

        private ListView lvFirst;
        private Activity mActivity;

        public ProjectSaleListPopUp(Activity activity) {
            // Spans the full width and is only as tall as its content.
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

        @Override
        public View getPopupView() {
            View contentView = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) contentView.findViewById(R.id.lvFirst);
            RelativeLayout popShadow = (RelativeLayout) contentView.findViewById(R.id.pop_shadow);
            final ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(MessageMyScheduleActivity.this, projectList);
            lvFirst.setAdapter(adapter);
            // Tapping the shadow area closes the popup.
            popShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });

            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    projectName = projectList.get(position).getName();
                    // Every entry is reset to -1, then entries whose name matches the chosen one
                    // get their own position as index, so a duplicate name would mark both.
                    for (SupplyFilterBean bean : projectList) {
                        bean.setIndex(-1);
                    }
                    for (int i = 0; i < projectList.size(); i++) {
                        if (projectList.get(i).getName().equals(projectName)) {
                            projectList.get(i).setIndex(i);
                        }
                    }
                    // The entry id is parsed as the new scope; ids come from schedule() as "1" to
                    // "3", matching the branches in initData.
                    index = Integer.parseInt(projectList.get(position).getId());
                    adapter.notifyDataSetChanged();
                    title.setText(projectName);

                    // dayStr and dayTime are kept, so the same day and month are reloaded for the
                    // new scope.
                    getScheduleFlag();
                    initData();

                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                    }

                }
            });
            return contentView;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with the activity so their callbacks no longer reach its
        // views.
        OkGo.getInstance().cancelTag(this);
        if (projectListPopUp != null) {
            projectListPopUp.dismiss();
            projectListPopUp = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (caledarAdapter != null) {
            caledarAdapter = null;
        }
        // Drops a pending calendar redraw that might otherwise run after the activity is gone.
        handler.removeCallbacks(calendarRefresher);
    }

    /**
     * Builds the three scope choices; each id string is what the popup parses into index.
     */
    public void schedule() {
        projectList = new ArrayList<>();
        SupplyFilterBean bean0 = new SupplyFilterBean();
        bean0.setName("我的日程");
        bean0.setId("1");
        projectList.add(bean0);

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
