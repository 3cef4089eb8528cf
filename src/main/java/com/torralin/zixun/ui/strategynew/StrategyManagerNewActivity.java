/*
 * Shows a paged list of strategy items under a header of four filters: plan time, location, person
 * in charge and a "more" popup for category and status. Every filter value lives in a string field
 * of the activity. Each filter control writes its fields, sets page back to 1 and starts a
 * refresh, and onRefresh then calls initData, which sends all those fields as query parameters to
 * the URL picked by index. initAllData fetches the option lists for the location, person and more
 * filters at start, and fetches them again when one of those filters is opened before its options
 * exist. The list response is handled in onAfter, which switches between the list, the empty view
 * and the no-network view.
 */
package com.torralin.zixun.ui.strategynew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity_1;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.StragegyManagerBean;
import com.torralin.zixun.model.StrategyItemBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.ui.strategy.SearchStrategyManagerActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.utils.popup.AreaCommonPopUp;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.widgets.GridViewForScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * description:战略洞察管理
 */
public class StrategyManagerNewActivity extends BaseListActivity_1<StrategyItemBean> implements View.OnClickListener {
    /**
     * Page number sent with each list request. Every filter change sets it to 1, onRefresh adds 1
     * on load more, and onAfter subtracts that 1 again when a load-more request fails.
     */
    private int page = 1;
    /*
    列表类型，决定请求的列表接口
     */
    private int index = 2;

    /**
     * llHeader receives the inflated filter header in initContent. onAfter hides it together with
     * the list when a request fails with nothing loaded, and shows llNoNetWork in their place.
     */
    private LinearLayout llHeader, llNoNetWork;

    /**
     * Flat node list for the person selector, rebuilt by initAllData and getNode. Department nodes
     * hold their negated id and negated parent id, and user nodes hold the user id with the
     * negated department id as parent. onClick treats an empty list as "options not loaded yet".
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();

    private String selectorUserName = "";//筛选项中选中负责人姓名
    private String select_province_id = "";//筛选项中所在地选选中省份id
    private String select_city_id = "";//筛选项中所在地选选中城市id
    private String status = "";//筛选项中选中状态或关系id
    private String select_user_id = "";//筛选项中选中负责人id
    private String centrally_principle_id = "";//筛选项中选中客户分类id
    private String start_time = "";//筛选项中选中开始时间
    private String end_time = "";//筛选项中选中结束时间
    /**
     * Set to "1" by the plan-time confirm button when either date is set. Cleared by the plan-time
     * cancel button and on a tab switch.
     */
    private String time_type = "";

    /**
     * Label text from the launching intent, shown on the "more" or location filter when that
     * intent already carries such a filter.
     */
    private String selectorName = "";//传入的筛选名称
    /**
     * Created on first use in initArea and reused afterwards. onDestroy dismisses it and drops the
     * reference.
     */
    private AreaCommonPopUp areaCommonPopUp = null;
    /**
     * Filled by grid taps in FilterAdapter and by the preselection in initAllData. The confirm
     * button of StrategyMorePopUp reads it together with statusName to build the filter label.
     */
    private String principleName = "";//更多筛选中选中的分类名称
    private String statusName = "";//更多筛选中选中的状态名称

    private RelativeLayout rl;
    //筛选项布局
    private LinearLayout llStrategyPlanTime, llStrategyAddress, llStrategyPerson, llStrategyMore;
    /**
     * Each filter icon is switched between a blue and a grey drawable, in step with the text color
     * of its label.
     */
    private ImageView ivStrategyPlanTime, ivStrategyAddress, ivHomeStrategyPerson, ivStrategyMore;
    //选择项名称
    private TextView tvStrategyPlanTime, tvStrategyAddress, tvStrategyPerson, tvStrategyMore;
    //列表数量描述
    private TextView tvStrategyNum;
    //弹窗依附的位置
    private View viewLine;

    //通用筛选弹窗
    private CommonPopUp commonPopUp1;

    //更多筛选弹窗
    private StrategyMorePopUp strategyMorePopUp;

    //计划时间筛选
    private TimePopUp timePopUp;
    //更多筛选选项list
    private List<SupplyFilterBean> strategyState, strategyPrinciples;
    /**
     * Replaced as a whole by the filter response and can become null when the response has no
     * areas. initArea only opens the popup when this list is non-null and non-empty.
     */
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;

    /**
     * Grid adapter over one option list that keeps at most one item selected. A tap writes the
     * chosen id and name straight into the activity's filter fields, using the item's type to pick
     * the fields. The selection flags live on the shared list items, so they stay when the popup
     * is closed and opened again.
     */
    private class FilterAdapter extends BaseAdapter {

        private Context mContext;
        private List<SupplyFilterBean> mList;

        public FilterAdapter(Context context, List<SupplyFilterBean> List) {
            mContext = context;
            mList = List;
        }

        /**
         * 清除选中效果
         */
        public void clearItemSelected() {
            // Counts the cleared items so that notifyDataSetChanged runs only when something
            // actually changed.
            if (getCount() > 0) {
                int count = 0;
                for (SupplyFilterBean item : mList) {
                    if (item.isSelected()) {
                        count++;
                        item.setSelected(false);
                    }
                }
                if (count > 0) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public SupplyFilterBean getItem(int position) {
            // Returns null for an empty or null list. getView checks for that null before binding.
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;
            View view = convertView;
            // A view is inflated only when no recycled view is passed in; its holder is kept in
            // the view's tag so a later bind can reuse the lookup.
            if (convertView == null) {
                holder = new FilterViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.gradview_item_filter, null);
                holder.btnText = view.findViewById(R.id.btnText);
                view.setTag(holder);
            } else {
                holder = (FilterViewHolder) view.getTag();
            }
            final SupplyFilterBean item = getItem(position);
            if (item != null) {
                holder.btnText.setText(item.getName());
                // Colors and background are set again on every bind, because a recycled view may
                // still show the state of another item.
                holder.btnText.setTextColor(ContextCompat.getColor(mContext, item.isSelected() ? R.color.white : R.color.color_7f9cbd));
                holder.btnText.setBackgroundResource(item.isSelected() ? R.drawable.shape_button_filter_nomal : R.drawable.shape_button_filter_select);
                // The listener is set again on every bind so that it captures the item now shown
                // in this view.
                holder.btnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        // The selection is toggled before isSelected is read below. Tapping an
                        // unselected item selects it and stores its id and name; tapping the
                        // selected item deselects it and clears both fields.
                        setItemSingleSelected(position);
                        int type = item.getType();
                        // Type 1 is given to category items and type 2 to status items when
                        // initAllData builds the lists.
                        switch (type) {
                            case 1: //客户分类
                                if (item.isSelected()) {
                                    centrally_principle_id = id;
                                    principleName = item.getName();
                                } else {
                                    centrally_principle_id = "";
                                    principleName = "";
                                }
                                break;
                            case 2: //状态
                                if (item.isSelected()) {
                                    status = id;
                                    statusName = item.getName();
                                } else {
                                    status = "";
                                    statusName = "";
                                }
                                break;
                        }
                    }
                });
            }
            return view;
        }

        public void setItemSelectedName(int position) {
            boolean selected = getItem(position).isSelected();
        }

        /**
         * Selecting a new item clears the previously selected one first. The loop stops at the
         * first selected item, which relies on this method keeping at most one item selected;
         * tapping the selected item simply deselects it.
         */
        public void setItemSingleSelected(int position) {
            if (!getItem(position).isSelected()) {
                for (SupplyFilterBean item : mList) {
                    if (item.isSelected()) {
                        item.setSelected(false);
                        break;
                    }
                }
                getItem(position).setSelected(true);
            } else {
                getItem(position).setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the button of one grid cell.
     */
    private static class FilterViewHolder {
        private Button btnText;
    }

    /**
     * Drop-down with a category grid and a status grid. It is created once in initProjectMore, and
     * its adapters wrap the same list objects that initAllData refills and onSelectorSelected
     * resets, so both of those places reach the grids' selection state.
     */
    public class StrategyMorePopUp extends BasePopupWindow {
        private GridViewForScrollView gvStrategyState, gvStrategyPrinciple;
        private Button btnCancel, btnSure;
        private RelativeLayout popShadow;
        private FilterAdapter principleAdapter, statusAdapter;

        public StrategyMorePopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * The three overrides below return null, so this popup has no extra dismiss view, no show
         * animation and no animated view.
         */
        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Builds the popup content and binds one FilterAdapter to each option list.
            View popupView = getPopupViewById(R.layout.pop_strategy_manager_more);
            gvStrategyPrinciple = popupView.findViewById(R.id.gvStrategyPrinciple);
            gvStrategyState = popupView.findViewById(R.id.gvStrategyState);
            btnCancel = popupView.findViewById(R.id.btnCancel);
            btnSure = popupView.findViewById(R.id.btnSure);
            popShadow = popupView.findViewById(R.id.pop_shadow);
            principleAdapter = new FilterAdapter(StrategyManagerNewActivity.this, strategyPrinciples);
            statusAdapter = new FilterAdapter(StrategyManagerNewActivity.this, strategyState);
            gvStrategyPrinciple.setAdapter(principleAdapter);
            gvStrategyState.setAdapter(statusAdapter);

            // Tapping the shadow closes the popup without a refresh. Values already written by
            // grid taps stay in the fields and are sent with the next request.
            popShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Clears the selection in both grids and the four related fields, resets the label and
            // reloads from page 1.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    principleAdapter.clearItemSelected();
                    statusAdapter.clearItemSelected();
                    status = "";//筛选项中选中状态或关系id
                    centrally_principle_id = "";
                    principleName = "";
                    statusName = "";
                    tvStrategyMore.setText("更 多");
                    dismiss();
                    page = 1;
                    mRecycler.setRefreshing();
                }
            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更多筛选——确定按钮
                    if (!StringUtils.isNullOrEmpty(principleName) && !StringUtils.isNullOrEmpty(statusName)) {
                        tvStrategyMore.setTextColor(getResources().getColor(R.color.color_0478fd));
                        ivStrategyMore.setImageResource(R.drawable.ic_home_sale_leads_icon_blue4);
                        tvStrategyMore.setText("多 选");
                    } else if (StringUtils.isNullOrEmpty(principleName) && StringUtils.isNullOrEmpty(statusName)) {
                        tvStrategyMore.setText("更 多");
                    } else {
                        tvStrategyMore.setTextColor(getResources().getColor(R.color.color_0478fd));
                        ivStrategyMore.setImageResource(R.drawable.ic_home_sale_leads_icon_blue4);
                        tvStrategyMore.setText(principleName + statusName);
                    }
                    dismiss();
                    page = 1;
                    mRecycler.setRefreshing();
                }
            });

            return popupView;
        }
    }

    /**
     * Plan-time drop-down with a start field and an end field. initTime builds a new instance on
     * every open, so getPopupView fills the fields from the current start_time and end_time each
     * time.
     */
    public class TimePopUp extends BasePopupWindow {

        private Activity mActivity;

        public TimePopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = context;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }


        @Override
        public View getPopupView() {
            // Looks up the two date fields, the two buttons and the shadow layout of the popup
            // layout.
            View popupView = getPopupViewById(R.layout.layout_popup_contract_time);
            final TextView startTimeView = popupView.findViewById(R.id.tvStartTime);
            final TextView endTimeView = popupView.findViewById(R.id.tvEndTime);
            Button sureButton = popupView.findViewById(R.id.btnSure);
            Button cancelButton = popupView.findViewById(R.id.btnCancel);
            RelativeLayout shadowLayout = popupView.findViewById(R.id.pop_shadow);
            // Shows the stored dates, or empty text when none is set.
            if (StringUtils.isNullOrEmpty(start_time)) {
                startTimeView.setText("");
            } else {
                startTimeView.setText(start_time);
            }
            if (StringUtils.isNullOrEmpty(end_time)) {
                endTimeView.setText("");
            } else {
                endTimeView.setText(end_time);
            }

            shadowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without a refresh. Dates already confirmed in the picker dialog
                    // remain in start_time and end_time.
                    dismiss();
                }
            });
            //开始时间
            startTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker on the last confirmed start date, or on today's date before
                    // any pick.
                    showDialogs(1, startYear, startMonth, startDay, startTimeView);
                }
            });

            endTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the start field, but with the end-date fields and type 2.
                    showDialogs(2, endYear, endMonth, endDay, endTimeView);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears both dates and time_type, resets the label and icon to grey, and
                    // reloads from page 1.
                    start_time = "";
                    end_time = "";
                    time_type = "";
                    startTimeView.setText("");
                    endTimeView.setText("");
                    tvStrategyPlanTime.setTextColor(getResources().getColor(R.color.color_686868));
                    ivStrategyPlanTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
                    tvStrategyPlanTime.setText("计划时间");
                    dismiss();
                    page = 1;
                    mRecycler.onRefresh();
                }
            });

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //计划时间筛选——确定按钮
                    if (!StringUtils.isNullOrEmpty(start_time) || !StringUtils.isNullOrEmpty(end_time)) {
                        time_type = "1";
                        tvStrategyPlanTime.setTextColor(getResources().getColor(R.color.color_0478fd));
                        ivStrategyPlanTime.setImageResource(R.drawable.ic_home_sale_leads_icon_blue5);
                        tvStrategyPlanTime.setText(StringUtils.isNullOrEmpty(start_time) ? end_time : start_time);
                    } else {
                        tvStrategyPlanTime.setText("计划时间");
                    }
                    dismiss();
                    page = 1;
                    mRecycler.setRefreshing();
                }
            });
            return popupView;
        }
    }

    //打开dialog的方法
    //五个参数 类型 年 月 日 显示的控件
    public void showDialogs(int type, int year, int month, int day, TextView tv) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StrategyManagerNewActivity.this);
        //先加载日期选择布局
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.date_dialog, null);
        //然后在获取DatePicker控件
        DatePicker datePicker = (DatePicker) linearLayout.findViewById(R.id.date_picker);
        //设置DatePicker的显示
        datePicker.setCalendarViewShown(false);
        //DatePicker显示的时间
        datePicker.init(year, month, day, null);

        //把调用者的builder提供的layout进行绑定
        builder.setView(linearLayout);

        //设置确定按钮
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();//拼接用的
                sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                // The picked parts are kept so that the next dialog of the same type opens on this
                // date. For any other type value, only the text view is updated.
                if (type == 1) {
                    startYear = datePicker.getYear();
                    startMonth = datePicker.getMonth();
                    startDay = datePicker.getDayOfMonth();
                    start_time = sb.toString();
                } else if (type == 2) {
                    endYear = datePicker.getYear();
                    endMonth = datePicker.getMonth();
                    endDay = datePicker.getDayOfMonth();
                    end_time = sb.toString();
                }
                tv.setText(sb);
                // Closes the dialog after the value has been stored.
                dialog.cancel();
            }
        });

        //设置取消按钮
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog and leaves the stored date unchanged.
                dialog.cancel();
            }
        });
        //生成dialog并显示
        builder.create().show();
    }

    /**
     * Start and end picker values begin at today's date, with a 0-based month. showDialogs
     * overwrites them on each confirm.
     */
    int startYear = Calendar.getInstance().get(Calendar.YEAR);
    int startMonth = Calendar.getInstance().get(Calendar.MONTH);
    int startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    int endYear = Calendar.getInstance().get(Calendar.YEAR);
    int endMonth = Calendar.getInstance().get(Calendar.MONTH);
    int endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);


    /**
     * Inflates one list row and wraps it in a StrategyViewHolder.
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_new_manager, parent, false);
        return new StrategyViewHolder(view);
    }

    /**
     * Sets up the filter header, reads filter values passed in the intent, then loads the filter
     * options and the list.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Clears the person preselection held in SelectorUtil, which onClick fills before opening
        // the person selector.
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");

        //获取传入的筛选条件
        status = getIntent().getStringExtra("status");
        centrally_principle_id = getIntent().getStringExtra("centrally_principle_id");
        select_province_id = getIntent().getStringExtra("area_id");
        selectorName = getIntent().getStringExtra("selectorName");
        // Inflated against mRecycler for layout params but not attached to it. The view is then
        // added to llHeader, which findViews must already have set.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_strategy_new_manager, mRecycler, false);
        llStrategyPlanTime = headerView.findViewById(R.id.llStrategyPlanTime);
        llStrategyAddress = headerView.findViewById(R.id.llStrategyAddress);
        llStrategyPerson = headerView.findViewById(R.id.llStrategyPerson);
        llStrategyMore = headerView.findViewById(R.id.llStrategyMore);
        tvStrategyPlanTime = headerView.findViewById(R.id.tvStrategyPlanTime);
        tvStrategyAddress = headerView.findViewById(R.id.tvStrategyAddress);
        tvStrategyPerson = headerView.findViewById(R.id.tvStrategyPerson);
        tvStrategyMore = headerView.findViewById(R.id.tvStrategyMore);
        ivStrategyPlanTime = headerView.findViewById(R.id.ivStrategyPlanTime);
        ivStrategyAddress = headerView.findViewById(R.id.ivStrategyAddress);
        ivHomeStrategyPerson = headerView.findViewById(R.id.ivHomeStrategyPerson);
        ivStrategyMore = headerView.findViewById(R.id.ivStrategyMore);
        tvStrategyNum = headerView.findViewById(R.id.tvStrategyNum);
        viewLine = headerView.findViewById(R.id.viewLine);

        llStrategyPlanTime.setOnClickListener(this);
        llStrategyAddress.setOnClickListener(this);
        llStrategyPerson.setOnClickListener(this);
        llStrategyMore.setOnClickListener(this);

        llHeader.addView(headerView);

        // A status or category passed in the intent marks the "more" filter as active and shows
        // selectorName as its label. A province passed in does the same for the location filter.
        if (!StringUtils.isNullOrEmpty(status) || !StringUtils.isNullOrEmpty(centrally_principle_id)) {
            tvStrategyMore.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivStrategyMore.setImageResource(R.drawable.ic_home_sale_leads_icon_blue4);
            tvStrategyMore.setText(selectorName);
        }
        if (!StringUtils.isNullOrEmpty(select_province_id)) {
            tvStrategyAddress.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivStrategyAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_blue1);
            tvStrategyAddress.setText(selectorName);
        }
        // Requests the filter options. Because the passed ids are already in the fields,
        // initAllData can mark the matching options as selected.
        initAllData();
        // Starts the first list load only while no list data exists yet.
        if (mDataList == null) {
            mRecycler.setRefreshing();
        }
    }

    /**
     * Runs on a tab switch. It resets every filter label, icon and field, maps the tab to a list
     * type and reloads from page 1.
     */
    @Override
    protected void onSelectorSelected(int index) {
        //切换列表类型后重置筛选条件

        //先将上面图标信息重置
        ivStrategyPlanTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
        tvStrategyPlanTime.setTextColor(getResources().getColor(R.color.color_686868));
        tvStrategyPlanTime.setText("计划时间");
        ivStrategyAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
        tvStrategyAddress.setTextColor(getResources().getColor(R.color.color_686868));
        tvStrategyAddress.setText("所在地");
        ivHomeStrategyPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
        tvStrategyPerson.setTextColor(getResources().getColor(R.color.color_686868));
        tvStrategyPerson.setText("负责人");
        ivStrategyMore.setImageResource(R.drawable.ic_home_sale_leads_icon_grey4);
        tvStrategyMore.setTextColor(getResources().getColor(R.color.color_686868));
        tvStrategyMore.setText("更多");

        // Tab 1 loads list type 2 and tab 2 loads type 1, the same pairing loadData uses for
        // managers and non-managers. Any other tab leaves index unchanged.
        switch (index) {
            case 1:
                this.index = 2;
                break;
            case 2:
                this.index = 1;
                break;
            case 3:
                this.index = 3;
                break;
        }
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        select_province_id = "";
        select_city_id = "";
        status = "";
        select_user_id = "";
        centrally_principle_id = "";
        principleName = "";
        statusName = "";
        // Both lists exist from findViews onward, so these loops run even before the options have
        // loaded.
        for (SupplyFilterBean item : strategyPrinciples) {
            item.setSelected(false);
        }
        for (SupplyFilterBean item : strategyState) {
            item.setSelected(false);
        }
        // The popup only exists once the "more" filter has been opened. When it exists, its grids
        // are refreshed to drop the old selection.
        if (strategyMorePopUp != null) {
            strategyMorePopUp.principleAdapter.notifyDataSetChanged();
            strategyMorePopUp.statusAdapter.notifyDataSetChanged();
        }
        start_time = "";
        end_time = "";
        time_type = "";
        page = 1;
        mRecycler.setRefreshing();
    }

    /**
     * Finds the header container and the no-network view, and creates the option lists empty so
     * later code can iterate over them before the first response arrives.
     */
    @Override
    protected void findViews() {
        super.findViews();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);

        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        strategyState = new ArrayList<>();
        strategyPrinciples = new ArrayList<>();
        mAreaList = new ArrayList<>();

    }

    @Override
    protected void onAddClick() {
        // Request code 1000 is the one onActivityResult answers with a reload.
        ISkipActivityUtil.startIntentForResult(this, this, CreateStrategyManagerNewActivity.class, 1000);
    }

    /**
     * Walks a department tree depth first. Each node is added with its negated id and negated
     * parent id, followed by one node per user pointing at the negated department id, and then its
     * child departments are walked. For example, department 5 under 2 with user 9 adds (-5, -2)
     * and then (9, -5).
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> nodes) {

        for (int nd = 0; nd < nodes.size(); nd++) {
            mDatas.add(new MyNodeBean(-nodes.get(nd).getId(), -nodes.get(nd).getParent_id(), nodes.get(nd).getName(), "8888"));
            for (int u = 0; u < nodes.get(nd).getUsers().size(); u++) {
                mDatas.add(new MyNodeBean(nodes.get(nd).getUsers().get(u).getId(),
                        -nodes.get(nd).getId(), nodes.get(nd).getUsers().get(u).getName(), ""));
            }
            if (nodes.get(nd).getNodes() != null) {
                getNode(nodes.get(nd).getNodes());
            }
        }
    }

    /**
     * 获取筛选项数据
     * 所在地，负责人，更多项的数据
     */
    private void initAllData() {
        // Loads the options for the location, person and more filters. Each option list is cleared
        // and refilled on success, the person nodes in mDatas too.
        OkGo.<BaseBean<ProjectFilterBean>>get(Api.getUrlStrategyNewManagerFilterItems()).
                tag(this).
                headers(Api.OkGoHead()).
                execute(new DialogCallback<BaseBean<ProjectFilterBean>>(this) {
                    // Adds nothing to the base handling.
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as is. Any
                        // other failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectFilterBean> bean, Call call, Response response) {
                        // When data is null, every option list keeps its earlier contents.
                        if (bean.data != null) {
                            // Cleared and refilled in place, so an existing StrategyMorePopUp
                            // keeps pointing at this list object.
                            strategyPrinciples.clear();
                            if (bean.data.getDg_centrally_principle() != null) {
                                for (int i = 0; i < bean.data.getDg_centrally_principle().size(); i++) {
                                    SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                                    supplyFilterBean.setId(bean.data.getDg_centrally_principle().get(i).getId());
                                    supplyFilterBean.setName(bean.data.getDg_centrally_principle().get(i).getName());
                                    supplyFilterBean.setType(1);
                                    strategyPrinciples.add(supplyFilterBean);
                                }
                                // Marks the category whose id equals the one passed in the intent
                                // and stores its name for the "more" label. With no id passed,
                                // nothing is marked.
                                for (int j = 0; j < strategyPrinciples.size(); j++) {
                                    if (StringUtils.isNullOrEmpty(centrally_principle_id)) {

                                    } else {
                                        if (centrally_principle_id.equals(strategyPrinciples.get(j).getId())) {
                                            strategyPrinciples.get(j).setSelected(true);
                                            principleName = strategyPrinciples.get(j).getName();
                                        }
                                    }
                                }
                            }

                            // Same rebuild and preselection as for categories, using status and
                            // type 2.
                            strategyState.clear();
                            if (bean.data.getDg_centrally_statuses() != null) {
                                for (int i = 0; i < bean.data.getDg_centrally_statuses().size(); i++) {
                                    SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                                    supplyFilterBean.setId(bean.data.getDg_centrally_statuses().get(i).getId());
                                    supplyFilterBean.setName(bean.data.getDg_centrally_statuses().get(i).getName());
                                    supplyFilterBean.setType(2);
                                    strategyState.add(supplyFilterBean);
                                }
                                for (int j = 0; j < strategyState.size(); j++) {
                                    if (StringUtils.isNullOrEmpty(status)) {

                                    } else {
                                        if (status.equals(strategyState.get(j).getId())) {
                                            strategyState.get(j).setSelected(true);
                                            statusName = strategyState.get(j).getName();
                                        }
                                    }
                                }
                            }


                            //所在地
                            mAreaList = bean.data.getAreas();
                            if (!StringUtils.isNullOrEmpty(select_province_id)) {
                                for (int i = 0; i < mAreaList.size(); i++) {
                                    if (Integer.parseInt(select_province_id) == mAreaList.get(i).getId()) {
                                        mAreaList.get(i).setIndex(i);
                                    } else {
                                        mAreaList.get(i).setIndex(-1);
                                    }
                                }
                            }

                            //负责人list的构建
                            if (bean.data.getSearch_users() != null) {
                                mDatas.clear();
                                List<ProjectFilterBean.DepartsUser> departsUsers = bean.data.getSearch_users();
                                for (int i = 0; i < departsUsers.size(); i++) {
                                    ProjectFilterBean.DepartsUser departsUser = departsUsers.get(i);
                                    mDatas.add(new MyNodeBean(-departsUser.getId(), -departsUser.getParent_id(), departsUser.getName(), "4444"));

                                    for (int u = 0; u < departsUser.getUsers().size(); u++) {
                                        mDatas.add(new MyNodeBean(departsUser.getUsers().get(u).getId(),
                                                -departsUser.getId(), departsUser.getUsers().get(u).getName(), ""));
                                    }
                                    if (departsUser.getNodes() != null) {
                                        getNode(departsUser.getNodes());
                                    }
                                }
                            }
                        }

                    }
                });
    }

    @Override
    protected void loadData() {
        // Sets the three tab titles. Managers (flag 1) start on the first tab with list type 2,
        // everyone else on the second tab with type 1.
        super.setTitles(R.string.text_strategy_manager_title_1, R.string.text_strategy_manager_title_2, R.string.text_strategy_manager_title_3);
        if (UserUtils.getIsManager() == 1) {
            selectorOne();
            index = 2;
        } else {
            selectorTwo();
            index = 1;
        }
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.ic_strategy_search);
        // The search button passes the current list type to the search screen under "index".
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("index", index);
                ISkipActivityUtil.startIntent(StrategyManagerNewActivity.this, SearchStrategyManagerActivity.class, bundle1);
            }
        });
    }

    /**
     * Handles results from three screens. Each OK result reloads the list from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择负责人回调
        if (requestCode == 1900 && resultCode == Activity.RESULT_OK) {
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                select_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");
                tvStrategyPerson.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivHomeStrategyPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                tvStrategyPerson.setText(data.getStringExtra("projectPersonName"));
            } else {
                select_user_id = "";
                tvStrategyPerson.setTextColor(getResources().getColor(R.color.color_686868));
                ivHomeStrategyPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                tvStrategyPerson.setText("负责人");
            }
            page = 1;
            mRecycler.setRefreshing();
        }

        //此处接受新建后的回调
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            page = 1;
            mRecycler.setRefreshing();
        }
        //详情页返回后回调
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_STRATEGY_DETAIL && resultCode == Activity.RESULT_OK) {
            page = 1;
            mRecycler.setRefreshing();
        }
    }

    /**
     * Routes taps on the four filter areas of the header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llStrategyPlanTime:
                //计划时间筛选
                initTime();

                break;
            case R.id.llStrategyAddress:
                //所在地筛选
                initArea();

                break;
            case R.id.llStrategyPerson:
                //负责人筛选
                if (mDatas.size() > 0) {
                    if (!StringUtils.isNullOrEmpty(select_user_id) && SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(select_user_id)) {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                    SelectorUtil.setSelectorIndex(12);
                    ISkipActivityUtil.startIntentForResult(StrategyManagerNewActivity.this, this, SelectorChargePersonActivity.class, 1900);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_empty_person));
                    initAllData();
                }
                break;
            case R.id.llStrategyMore:
                //更多筛选
                initProjectMore();
                break;

        }
    }

    //初始化所在地筛选
    private void initArea() {
        // Reuses one popup, passing it the address icon and label. The click listener is set again
        // on each open, and a pick stores the province and city ids and reloads from page 1.
        // Without area data, the options are requested again instead.
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaCommonPopUp == null) {
                areaCommonPopUp = new AreaCommonPopUp(StrategyManagerNewActivity.this, mAreaList, mAreaSubList, ivStrategyAddress, tvStrategyAddress);
            }
            areaCommonPopUp.areaListPopUp.showPopupWindowAsDropDown(viewLine);
            areaCommonPopUp.areaListPopUp.setClickListener(new AreaCommonPopUp.ClickListener() {
                @Override
                public void click(String provinceId, String cityId, List<AreaProvinceBean> mAreaList,
                                  List<AreaProvinceBean.ProvincesBean> mAreaSubList) {
                    select_province_id = provinceId;
                    select_city_id = cityId;
                    page = 1;
                    mRecycler.setRefreshing();
                }
            });
        } else {
            initAllData();
        }

    }

    //初始化更多筛选
    private void initProjectMore() {
        // Opens the "more" popup only once category options exist; otherwise the options are
        // requested again.
        if (strategyPrinciples != null && strategyPrinciples.size() > 0) {
            if (strategyMorePopUp == null) {
                strategyMorePopUp = new StrategyMorePopUp(StrategyManagerNewActivity.this);
            }
            strategyMorePopUp.showPopupWindowAsDropDown(viewLine);
        } else {
            initAllData();
        }
    }

    //初始化计划时间筛选
    private void initTime() {
        // A new popup is built each time, so its date fields show the current start_time and
        // end_time.
        timePopUp = new TimePopUp(StrategyManagerNewActivity.this);
        timePopUp.showPopupWindowAsDropDown(viewLine);
    }

    /**
     * 刷新或加载更多
     */
    @Override
    public void onRefresh(int loadMoreType) {
        // Created here so that onAfter can clear the list and add to it.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (loadMoreType == 1) {
            page = 1;
        } else if (loadMoreType == 2) {
            page++;
        }

        initData(loadMoreType);
    }

    /**
     * 加载列表数据
     */
    public void initData(int strategyType) {
        String strategyUrl = "";
        // 根据列表类型选择接口
        if (index == 1) strategyUrl = Api.getUrlNewStrategyManagerMy();
        else if (index == 2) strategyUrl = Api.getUrlNewStrategyManagerManager();
        else if (index == 3) strategyUrl = Api.getUrlNewStrategyManagerCooperation();
        else if (index == 4) strategyUrl = Api.getUrlCentrallyManagerNoPartner();
        else if (index == 5) strategyUrl = Api.getUrlNewStrategyManagerMySendCooperation();

        // Every filter field goes out as a parameter. A refresh (type 1) falls back to the cache
        // when the request fails, and other types skip the cache. The cache key joins index and
        // every filter value, so two requests that differ in any filter, for example only in
        // status, never share a cached response.
        OkGo.<BaseBean<StragegyManagerBean>>get(strategyUrl).
                tag(this).
                headers(Api.OkGoHead()).
                params("page", page).
                params("select_province_id", select_province_id).
                params("select_city_id", select_city_id).
                params("status", status).
                params("select_user_id", select_user_id).
                params("centrally_principle_id", centrally_principle_id).
                params("start_time", start_time).
                params("end_time", end_time).
                params("time_type", time_type).
                cacheMode(strategyType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE).
                cacheKey(StrategyManagerNewActivity.class.getSimpleName() + "strategy" + "_" + index + "_" + select_province_id + "_" + select_city_id
                        + "_" + status + "_" + select_user_id + "_" + centrally_principle_id + "_" + start_time + "_" + end_time + "_" + time_type).
                execute(new DialogCallback<BaseBean<StragegyManagerBean>>(this) {
                    // The whole result is handled here rather than in onSuccess. A non-null e
                    // means the request failed.
                    @Override
                    public void onAfter(@Nullable BaseBean<StragegyManagerBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (e != null) {
                            // A failed load more undoes the page increment from onRefresh, so the
                            // next attempt asks for the same page again.
                            if (strategyType == 2) {
                                page--;
                            }
                            // With rows already shown, a toast is enough. With none, the header
                            // and list are replaced by the no-network view, whose retry button
                            // calls initData(0): the page is kept, the cache is skipped and the
                            // list is not cleared first.
                            if (mDataList != null && mDataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                mRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // A successful response always brings back the header and the list.
                            llHeader.setVisibility(View.VISIBLE);
                            mRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a refresh drops the old rows. Load more appends to them.
                            if (strategyType == 1) {
                                mDataList.clear();
                            }

                            // A non-empty page removes the empty view, enables load more and
                            // appends the items.
                            if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {
                                mRecycler.getAdapter().removeEmptyView();
                                mRecycler.enableLoadMore(true);
                                mDataList.addAll(bean.data.getItems());
                                mAdapter.notifyDataSetChanged();

                                if (bean.data.getPager() != null) {
                                    if (null != bean.data.getPager()) {
                                        // Colors only the number: "共计：" is 3 characters and "条"
                                        // comes last, so for a total of 25 the text "共计：25条" has
                                        // length 6 and the span covers positions 3 to 5, which is
                                        // "25".
                                        String mTotal = "共计：" + bean.data.getPager().getTotal() + "条";
                                        SpannableStringBuilder builder = new SpannableStringBuilder(mTotal);
                                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().
                                                getColor(R.color.color_ffff0000));
                                        builder.setSpan(foregroundColorSpan, 3, mTotal.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                        tvStrategyNum.setText(builder);
                                    }
                                    // Reaching the last page turns off load more and shows the end
                                    // marker.
                                    if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                        mRecycler.enableLoadMore(false);
                                        mAdapter.onShowEnd(true);
                                    }
                                }

                            } else {
                                // An empty page turns off load more. If the whole list is empty as
                                // well, the count shows 0, with the span from 3 to 4 covering the
                                // single digit, and the empty view is set.
                                mRecycler.enableLoadMore(false);
                                mAdapter.onShowEnd(false);
                                if (mDataList != null && mDataList.size() == 0) {
                                    String mTotal = "共计：0条";
                                    mTotal = "共计：0条";
                                    SpannableStringBuilder builder = new SpannableStringBuilder(mTotal);
                                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().
                                            getColor(R.color.color_ffff0000));
                                    builder.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvStrategyNum.setText(builder);

                                    View inflate = LayoutInflater.from(StrategyManagerNewActivity.this).inflate(R.layout.layout_empty_project, mRecycler, false);
                                    mRecycler.getAdapter().setEmptyView(inflate);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Ends the refresh or load-more spinner after both success and failure.
                        mRecycler.onRefreshCompleted();
                    }

                    // Left empty because onAfter handles every outcome.
                    @Override
                    public void onSuccess(BaseBean<StragegyManagerBean> mBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Also ends the spinner on the error path.
                        mRecycler.onRefreshCompleted();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both the filter request and the list request, since both are tagged with this
        // activity.
        OkGo.getInstance().cancelTag(this);
        if (areaCommonPopUp != null) {
            // Dismisses the area popup before dropping the references to it.
            areaCommonPopUp.areaListPopUp.dismiss();
            areaCommonPopUp.areaListPopUp = null;
            areaCommonPopUp = null;
        }
        if (commonPopUp1 != null) {
            commonPopUp1.popUp = null;
            commonPopUp1 = null;
        }

    }

    /**
     * Binds one strategy item: its name, status, owner, category and update time, plus seven
     * section rows that are shown only when the matching item flag is 1.
     */
    class StrategyViewHolder extends BaseViewHolder {
        private TextView tvStrategyManagerName;
        private TextView tvStrategyManagerState;
        private TextView tvStrategyManagerUserName;
        private TextView tvStrategyManagerCategory;
        private TextView tvStrategyManagerTime;

        private RelativeLayout rlBaseInfo;
        private RelativeLayout rlStructure;
        private RelativeLayout rlTender;
        private RelativeLayout rlCooperation;
        private RelativeLayout rlHistory;
        private RelativeLayout rlBuild;
        private RelativeLayout rlDevelop;

        public StrategyViewHolder(View itemView) {
            super(itemView);
            tvStrategyManagerName = itemView.findViewById(R.id.tvStrategyManagerName);
            tvStrategyManagerState = itemView.findViewById(R.id.tvStrategyManagerState);
            tvStrategyManagerUserName = itemView.findViewById(R.id.tvStrategyManagerUserName);
            tvStrategyManagerCategory = itemView.findViewById(R.id.tvStrategyManagerCategory);
            tvStrategyManagerTime = itemView.findViewById(R.id.tvStrategyManagerTime);

            rlBaseInfo = itemView.findViewById(R.id.rlBaseInfo);
            rlStructure = itemView.findViewById(R.id.rlStructure);
            rlTender = itemView.findViewById(R.id.rlTender);
            rlCooperation = itemView.findViewById(R.id.rlCooperation);
            rlHistory = itemView.findViewById(R.id.rlHistory);
            rlBuild = itemView.findViewById(R.id.rlBuild);
            rlDevelop = itemView.findViewById(R.id.rlDevelop);
        }

        @Override
        public void onBindViewHolder(int position) {
            StrategyItemBean mBean = mDataList.get(position);
            if (mBean != null) {
                // The group name is read only when the group id is positive; otherwise the name is
                // left empty.
                if (mBean.getDeveloper_group_id() > 0) {
                    tvStrategyManagerName.setText(mBean.getDeveloper_group().getName());
                } else {
                    tvStrategyManagerName.setText("");
                }
                tvStrategyManagerState.setText(mBean.getDg_centrally_status_name());
                tvStrategyManagerUserName.setText(mBean.getUser().getName());
                tvStrategyManagerTime.setText(mBean.getUpdated_at_str());
                tvStrategyManagerCategory.setText(mBean.getCentrally_principle_name());

                // Each row's visibility is set in both directions, because a recycled holder may
                // still show the rows of another item.
                if (mBean.getIs_product_grade() == 1) {
                    rlBaseInfo.setVisibility(View.VISIBLE);
                } else {
                    rlBaseInfo.setVisibility(View.GONE);
                }
                if (mBean.getIs_structure() == 1) {
                    rlStructure.setVisibility(View.VISIBLE);
                } else {
                    rlStructure.setVisibility(View.GONE);
                }
                if (mBean.getIs_tendering() == 1) {
                    rlTender.setVisibility(View.VISIBLE);
                } else {
                    rlTender.setVisibility(View.GONE);
                }

                if (mBean.getIs_cooperation_unit() == 1) {
                    rlCooperation.setVisibility(View.VISIBLE);
                } else {
                    rlCooperation.setVisibility(View.GONE);
                }
                if (mBean.getIs_year_data() == 1) {
                    rlHistory.setVisibility(View.VISIBLE);
                } else {
                    rlHistory.setVisibility(View.GONE);
                }
                if (mBean.getIs_estate_grade() == 1) {
                    rlBuild.setVisibility(View.VISIBLE);
                } else {
                    rlBuild.setVisibility(View.GONE);
                }
                if (mBean.getIs_growth_survey() == 1) {
                    rlDevelop.setVisibility(View.VISIBLE);
                } else {
                    rlDevelop.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // Opens the detail screen with the item id under "key_id". The request code makes
            // onActivityResult reload the list when the detail screen returns OK.
            bundle.putInt("key_id", mDataList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(StrategyManagerNewActivity.this, StrategyManagerNewActivity.this, StrategyManagerNewDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_STRATEGY_DETAIL);
        }
    }


    /**
     * Applies a person filter delivered by a new intent with flag 1, in the same way as the
     * selector result in onActivityResult, and reloads from page 1. Any other flag changes
     * nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 1) {
            // A missing id extra gives 0, which is then sent as "0".
            select_user_id = "" + intent.getIntExtra("projectPersonId", 0);
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvStrategyPerson.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivHomeStrategyPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvStrategyPerson.setText(intent.getStringExtra("projectPersonName"));
            page = 1;
            mRecycler.setRefreshing();
        }
    }
}
