/*
 * Drives a paged list of strategy records under a filter header, picking one of several list
 * endpoints through index and narrowing results by area, date range, status and responsible
 * person. Startup builds the header and the view menu, then fetches the filter options, which fill
 * strategyState, mAreaList and the person tree mDatas. Each filter popup, and each activity that
 * returns a result, writes the shared filter fields, sets page back to 1 and asks the list to
 * refresh. onRefresh adjusts page and calls initData, which sends every filter field as a query
 * parameter and merges the reply into dataList in onAfter. Picking another view from the title
 * menu clears every filter before reloading.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.StragegyManagerBean;
import com.torralin.zixun.model.StrategyItemBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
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
 * 战略管理主列表
 */

public class StrategyManagerActivity extends BaseListActivity<StrategyItemBean> implements View.OnClickListener {
    /**
     * Page number sent with each list request. onRefresh sets it to 1 for a forced refresh and
     * adds one for load more, and initData subtracts one again when a load-more request fails, so
     * it always names the last page that loaded.
     */
    private int page = 1;
    private RelativeLayout rl;
    private LinearLayout llHeader;
    private AreaListPopUp areaPopup;
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private ProjectVolumeListPopUp projectVolumeListPopUp;
    private ImageView ivStrategyAddress;
    private List<SupplyFilterBean> strategyList;
    private List<SupplyFilterBean> strategyState;
    private ProjectTimePopUp projectTimePopUp;
    private ProjectSaleListPopUp projectListPopUp;
    private String projectName;
    /**
     * Chooses the list endpoint in initData, where the values 1 to 5 each map to one URL and
     * anything else maps to an empty URL. loadData sets it from the manager flag, and the title
     * menu sets it by parsing the chosen entry's id. It is also passed to the search and detail
     * screens.
     */
    private int index = 1;
    private LinearLayout llNoNetWork;

    private TextView tvStrategyAddress;
    private ImageView ivStrategyTime;
    private TextView tvStrategyPerson;
    private TextView tvStrategyTime;
    private TextView tvStrategyState;
    private LinearLayout llStrategyPerson;
    private LinearLayout llStrategyTime;
    private ImageView ivHomeStrategyPerson;
    private ImageView ivStrategyState;
    private LinearLayout llStrategyState;
    private TextView tvStrategyManagerNum;
    private LinearLayout llStrategyAddress;
    private View viewLine;
    /**
     * Flat node list for the person tree, filled by initAllData and getNode. Department nodes
     * carry their id negated and user nodes point at that negated id as parent, so a department
     * and a user with the same numeric id stay distinct. Its size decides whether the person
     * picker may open.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Id of the first province, set when the area popup opens with no province chosen. A city
     * click uses it as the province filter when the user picked a city straight from that default
     * list without first tapping a province.
     */
    private String flagProvince = "";
    /**
     * Name of the province chosen in the area popup. The popup uses it on reopening to find the
     * province again and restore the highlighted row and its city list, and the title menu clears
     * it.
     */
    private String parentProvinceName = "";
    private String province_name = "";
    private String projectVolumesName = "";
    private String selectorUserName = "";

    /**
     * 筛选一
     */
    private String select_province_id = "";
    /**
     * 筛选二
     */
    private String select_city_id = "";
    /**
     * 筛选三
     */
    private String appointment_start_at = "";
    /**
     * 筛选四
     */
    private String appointment_end_at = "";
    /**
     * 筛选五
     */
    private String status = "";
    /**
     * 筛选六
     */
    private String select_user_id = "";

    /**
     * Year, 0-based month and day used to open the start-date picker. They begin at today and are
     * overwritten with each confirmed start date, so the picker reopens on the last choice.
     */
    int startYear = Calendar.getInstance().get(Calendar.YEAR), startMonth = Calendar.getInstance().get(Calendar.MONTH), startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * Same as the start fields, but for the end-date picker. The title menu resets both groups to
     * today.
     */
    int endYear = Calendar.getInstance().get(Calendar.YEAR), endMonth = Calendar.getInstance().get(Calendar.MONTH), endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /**
     * Runs after initView, because it adds the inflated filter header into llHeader, which
     * initView looks up. It first clears the shared selector user id and name so no earlier
     * selection leaks into the person picker. It wires the four filter cells to this activity's
     * onClick. It starts a refresh only when dataList has not been created yet, then builds the
     * view menu and requests the filter options through StrategyData.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_strategy_manager_new, recycler, false);
        llStrategyTime = headerView.findViewById(R.id.llStrategyTime);
        llStrategyAddress = headerView.findViewById(R.id.llStrategyAddress);
        llStrategyPerson = headerView.findViewById(R.id.llStrategyPerson);
        llStrategyState = headerView.findViewById(R.id.llStrategyState);
        tvStrategyTime = headerView.findViewById(R.id.tvStrategyTime);
        tvStrategyAddress = headerView.findViewById(R.id.tvStrategyAddress);
        tvStrategyPerson = headerView.findViewById(R.id.tvStrategyPerson);
        tvStrategyState = headerView.findViewById(R.id.tvStrategyState);
        ivStrategyTime = headerView.findViewById(R.id.ivStrategyTime);
        ivStrategyAddress = headerView.findViewById(R.id.ivStrategyAddress);
        ivHomeStrategyPerson = headerView.findViewById(R.id.ivHomeStrategyPerson);
        ivStrategyState = headerView.findViewById(R.id.ivStrategyState);
        tvStrategyManagerNum = headerView.findViewById(R.id.tvStrategyManagerNum);
        viewLine = headerView.findViewById(R.id.viewLine);
        llStrategyTime.setOnClickListener(this);
        llStrategyAddress.setOnClickListener(this);
        llStrategyPerson.setOnClickListener(this);
        llStrategyState.setOnClickListener(this);
        llHeader.addView(headerView);
        if (dataList == null) {
            recycler.setRefreshing();
        }

        StrategyData();
    }

    /**
     * Besides finding the header container, the no-network view and the root layout, it creates
     * strategyState and mAreaList as empty lists. This keeps the size checks in initStratelyState
     * and initArea from failing before the filter-options reply arrives.
     */
    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        strategyState = new ArrayList<>();
        mAreaList = new ArrayList<>();
    }


    /**
     * Builds the fixed entries of the title menu as name and id pairs, with ids "1", "2", "3" and
     * "5". Selecting an entry parses its id into index, so each id must match a branch of the URL
     * chain in initData. It ends by requesting the filter options.
     */
    public void StrategyData() {
        this.strategyList = new ArrayList();
        SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
        supplyFilterBean.setName("我的战略");
        supplyFilterBean.setId("1");
        this.strategyList.add(supplyFilterBean);

        SupplyFilterBean supplyFilterBean1 = new SupplyFilterBean();
        supplyFilterBean1.setName("管理战略");
        supplyFilterBean1.setId("2");
        this.strategyList.add(supplyFilterBean1);

        SupplyFilterBean supplyFilterBean2 = new SupplyFilterBean();
        supplyFilterBean2.setName("合伙战略");
        supplyFilterBean2.setId("3");
        this.strategyList.add(supplyFilterBean2);


        SupplyFilterBean supplyFilterBean4 = new SupplyFilterBean();
        supplyFilterBean4.setName("我发出的合作战略");
        supplyFilterBean4.setId("5");
        this.strategyList.add(supplyFilterBean4);
        initAllData();

    }

    /**
     * Fetches the filter options for the header: status values, areas and the department and user
     * tree. Every field is filled only inside onSuccess, and only when the reply has data. It is
     * called again from the area, state and person cells whenever their data is still empty, which
     * lets a failed first load be retried.
     */
    private void initAllData() {
        OkGo.<BaseBean<ProjectFilterBean>>get(Api.getUrlStrategyManagerFilterItems())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    // On failure the user sees the server's own message when the error is a
                    // CustomExcepiton, and a generic no-network text otherwise. None of the filter
                    // lists change.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String errorMessage = ce.msg;
                            ToastUtils
                                    .getInstance()
                                    .showToast(errorMessage);
                        } else {
                            ToastUtils
                                    .getInstance()
                                    .showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectFilterBean> bean, Call call, Response response) {
                        // Status options are rebuilt from scratch with a leading "不限" entry whose
                        // id is empty. Choosing that entry sets status to "" and so sends no
                        // status filter.
                        if (bean.data != null) {
                            strategyState.clear();
                            SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                            supplyFilterBean.setId("");
                            supplyFilterBean.setName("不限");
                            strategyState.add(supplyFilterBean);
                            strategyState.addAll(bean.data.getCentrally_statuses());

                            // Replaces the area list object itself. A popup built before this
                            // point still holds the old list in its adapter.
                            mAreaList = bean.data.getAreas();
                            if (bean.data.getSearch_users() != null) {
                                List<ProjectFilterBean.DepartsUser> departs = bean.data.getSearch_users();
                                for (int i = 0; i < departs.size(); i++) {
                                    ProjectFilterBean.DepartsUser departsUser = departs.get(i);
                                    // A top-level department becomes a node with its id negated,
                                    // its parent id negated and the tag "4444". Each of its users
                                    // then becomes a node whose parent is the negated department
                                    // id. For department 7 with user 12, this gives node -7 and
                                    // node 12 with parent -7.
                                    mDatas.add(new MyNodeBean(-departsUser.getId(), -departsUser.getParent_id(), departsUser.getName(), "4444"));
                                    for (int j = 0; j < departsUser.getUsers().size(); j++) {
                                        mDatas.add(new MyNodeBean(departsUser.getUsers().get(j).getId(), -departsUser.getId(), departsUser.getUsers().get(j).getName(), ""));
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


    /**
     * Walks nested department nodes depth-first, the same way initAllData handles top-level
     * departments, but tags each department node "8888". Each department is added before its users
     * and before its own children. The recursion stops only where getNodes returns null, and
     * getUsers must never be null, because the loop reads its size without a check.
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> departsUsers) {
        for (int i = 0; i < departsUsers.size(); i++) {
            mDatas.add(new MyNodeBean(-departsUsers.get(i).getId(), -departsUsers.get(i).getParent_id(), departsUsers.get(i).getName(), "8888"));
            for (int j = 0; j < departsUsers.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(departsUsers.get(i).getUsers().get(j).getId(), -departsUsers.get(i).getId(), departsUsers.get(i).getUsers().get(j).getName(), ""));
            }
            if (departsUsers.get(i).getNodes() != null) {
                getNode(departsUsers.get(i).getNodes());
            }
        }
    }


    /**
     * Every row of the list uses the same layout and is bound by StrategyViewHolder.
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_centrally_manager_new, parent, false);
        return new StrategyViewHolder(view);
    }

    /**
     * Loads one page of the current view with all filters applied. Type 1 is a forced refresh that
     * replaces dataList. Type 2 is load more, which appends. The no-network retry calls it with 0,
     * which neither clears nor changes page. The endpoint is picked from index before any
     * parameter is added.
     */
    public void initData(final int type) {
        String url = index == 1 ? Api.getUrlCentrallyManagerMy()
                : index == 2 ? Api.getUrlCentrallyManagerManager()
                : index == 3 ? Api.getUrlCentrallyManagerPartner()//合伙
                : index == 4 ? Api.getUrlCentrallyManagerNoPartner()//不合伙
                : index == 5 ? Api.getUrlCentrallyManagerMySendPartner() : "";
        // Empty filter strings are still sent as parameters. The cache key joins the view index
        // and all six filter values, for example ..._2_11__..., so each filter combination has its
        // own cache entry. Only forced refreshes use OkGo's REQUEST_FAILED_READ_CACHE mode, which
        // serves the cached reply for that key when the network request fails. Load more and retry
        // never use the cache.
        OkGo.<BaseBean<StragegyManagerBean>>get(url)
                .tag(this)
                .params("page", page)
                .params("select_province_id", select_province_id)
                .params("select_city_id", select_city_id)
                .params("appointment_start_at", appointment_start_at)
                .params("appointment_end_at", appointment_end_at)
                .params("status", status)
                .params("select_user_id", select_user_id)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(StrategyManagerActivity.class.getSimpleName() + "strategy" + "_" + index + "_" + select_province_id + "_" + select_city_id
                        + "_" + appointment_start_at + "_" + appointment_end_at + "_" + status + "_" + select_user_id)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<StragegyManagerBean>>(this) {
                    // Empty on purpose, because onAfter handles both success and failure using the
                    // bean or the exception.
                    @Override
                    public void onSuccess(BaseBean<StragegyManagerBean> bean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StragegyManagerBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // A non-null exception means the request failed with no usable reply.
                        if (e != null) {
                            // onRefresh already raised page for load more, so it is lowered again
                            // here. For example, page 3 becomes 4, the request fails, and page
                            // goes back to 3 so the next attempt asks for page 4 again.
                            if (type == 2) {
                                page--;
                            }
                            // When rows are already on screen they stay visible and only a toast
                            // is shown. When the list is empty, the header and list are hidden and
                            // replaced by the no-network view.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                // The retry button calls initData(0), so it keeps the current page
                                // number and skips the cache.
                                View refesh = llNoNetWork.findViewById(R.id.tvRefesh);
                                refesh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A forced refresh empties the list before appending, so page 1
                            // replaces old rows rather than adding to them.
                            if (type == 1) {
                                dataList.clear();
                            }
                            // A non-empty page removes any empty view, turns load more back on and
                            // appends the rows. An empty or missing page ends paging instead.
                            if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (bean.data.getPager() != null) {

                                    // Only filled when the reply carries pager data. Otherwise the
                                    // count from an earlier load stays on screen.
                                    String strategyNum = "共计：" + bean.data.getPager().getTotal() + "条";
                                    SpannableStringBuilder spannableString = new SpannableStringBuilder(strategyNum);
                                    ForegroundColorSpan visitSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    // "共计：" has three characters, so the red span starts at 3 and
                                    // stops before the final "条". With a total of 25 the text
                                    // "共计：25条" has length 6, and characters 3 to 5 colour exactly
                                    // "25".
                                    spannableString.setSpan(visitSpan, 3, strategyNum.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvStrategyManagerNum.setText(spannableString);
                                    // Reaching the last page turns off load more and shows the end
                                    // marker. For example, current 4 and last 4 stops paging,
                                    // while current 3 and last 4 keeps it on.
                                    if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page always turns off load more. The zero count and the
                                // empty layout are shown only when nothing is loaded, so an empty
                                // page after earlier pages leaves those rows on screen.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {

                                    String strategyNum = "共计：0条";
                                    SpannableStringBuilder spannableString = new SpannableStringBuilder(strategyNum);
                                    ForegroundColorSpan visitSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000));
                                    // The fixed text "共计：0条" puts its single digit at index 3, so
                                    // the span 3 to 4 colours just "0".
                                    spannableString.setSpan(visitSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvStrategyManagerNum.setText(spannableString);

                                    View empty = LayoutInflater.from(StrategyManagerActivity.this)
                                            .inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(empty);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs on both success and failure, so the pull-to-refresh indicator
                        // always stops.
                        recycler.onRefreshCompleted();
                    }

                    // Also stops the refresh indicator here, after the base handling.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }
                });
    }

    /**
     * Opens the view menu under the toolbar and flips the arrow icon up. The dismiss listener
     * flips it back down. A new popup is built on each open, so its list reflects strategyList at
     * that moment.
     */
    public void initProject() {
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

    /**
     * Sets the toolbar title and starting view. A user whose manager flag is 1 starts on view 2
     * with its title, and every other user starts on view 1. It also wires the three toolbar
     * buttons and makes both the title and the more button open the view menu.
     */
    @Override
    protected void loadData() {
        super.setToolbarTitle("我的战略");
        if (UserUtils.getIsManager() == 1) {
            title.setText("管理战略");
            index = 2;
        } else {
            title.setText("我的战略");
            index = 1;
        }

        moreButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the company selector with request code 4300. A RESULT_OK for that code
                // reloads the list from page 1 in onActivityResult.
                ISkipActivityUtil.startIntentForResult(StrategyManagerActivity.this, StrategyManagerActivity.this, SelectorStrategyCompanyActivity.class, 4300);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current view index so the search screen works on the same view.
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                ISkipActivityUtil.startIntent(StrategyManagerActivity.this, SearchStrategyManagerActivity.class, bundle);
            }
        });
        moreButton.setOnClickListener(v -> initProject());
        title.setOnClickListener(v -> initProject());
    }

    /**
     * Handles three request codes, and each one reloads from page 1 only on RESULT_OK. Code 1900
     * comes from the person picker, 4300 from the company selector and 4400 from the detail screen
     * opened by a row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the person picker, a non-empty name means a person was chosen. That person's id
        // becomes the filter and the cell turns blue. An empty name clears the filter and restores
        // the grey "负责人" label. This branch reads extras from data, so it expects a non-null
        // Intent.
        if (requestCode == 1900 && resultCode == RESULT_OK) {
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                // The id arrives as an int extra, defaulting to 0, and is kept as a string because
                // every filter is sent as a string parameter.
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
            recycler.setRefreshing();
        }

        // The company selector returns no values here, so a reload from page 1 is the whole
        // response.
        if (requestCode == 4300 && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }

        // Returning from a record's detail screen reloads the current filters from page 1, so the
        // list reflects any change made there.
        if (requestCode == 4400 && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
    }

    /**
     * Routes the four header filter cells to their popups or to the person picker. Each branch
     * only opens a chooser, and the filters change when that chooser reports back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llStrategyAddress:
                initArea();
                break;
            case R.id.llStrategyPerson:
                // The picker opens only after the person tree has loaded. Otherwise a toast
                // explains the empty list and the filter options are requested again.
                if (mDatas.size() > 0) {
                    // Copies the current filter person into the shared selector state when it
                    // differs, so the picker opens with the current choice. select_user_id always
                    // holds digits from an int extra, so parseInt does not fail here.
                    if (!StringUtils.isNullOrEmpty(select_user_id) &&
                            SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(select_user_id)) {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                    // Sets the shared selector index to 4 before the picker starts.
                    SelectorUtil.setSelectorIndex(4);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorChargePersonActivity.class, 1900);
                } else {
                    ToastUtils.getInstance().showToast(this.getString(R.string.text_empty_person));
                    initAllData();
                }
                break;
            case R.id.llStrategyState:
                initStratelyState();
                break;
            case R.id.llStrategyTime:
                initProjectTime();
                break;
        }
    }

    /**
     * Shows the area popup under the header divider only when areas have loaded. The popup reads
     * mAreaList.get(0) and needs at least one entry. With no areas it requests the filter options
     * again.
     */
    private void initArea() {
        if (mAreaList != null && mAreaList.size() > 0) {
            areaPopup = new AreaListPopUp(StrategyManagerActivity.this);
            areaPopup.showPopupWindowAsDropDown(viewLine);
        } else {
            initAllData();
        }
    }

    /**
     * Builds a new date-range popup each time so it shows the current appointment_start_at and
     * appointment_end_at values.
     */
    private void initProjectTime() {
        projectTimePopUp = new ProjectTimePopUp(StrategyManagerActivity.this);
        projectTimePopUp.showPopupWindowAsDropDown(viewLine);
    }

    /**
     * The state popup opens only when the status list has entries. Otherwise the filter options
     * are requested again.
     */
    private void initStratelyState() {
        if (strategyState != null && strategyState.size() > 0) {
            projectVolumeListPopUp = new ProjectVolumeListPopUp(StrategyManagerActivity.this);
            projectVolumeListPopUp.showPopupWindowAsDropDown(viewLine);
        } else {
            initAllData();
        }
    }

    /**
     * Cancels every OkGo request tagged with this activity, so no callback updates views after
     * destruction, and dismisses any popup still held.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (areaPopup != null) {
            areaPopup.dismiss();
            areaPopup = null;
        }
        if (projectListPopUp != null) {
            projectListPopUp.dismiss();
            projectListPopUp = null;
        }
        if (projectTimePopUp != null) {
            projectTimePopUp.dismiss();
            projectTimePopUp = null;
        }
        if (projectVolumeListPopUp != null) {
            projectVolumeListPopUp.dismiss();
            projectVolumeListPopUp = null;
        }
    }

    /**
     * Handles a new Intent delivered to this running activity. Only flag 1 applies a person
     * selection, in the same way as a picker result of 1900, and then reloads from page 1.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("flag", 0) == 1) {
            select_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvStrategyPerson.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivHomeStrategyPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvStrategyPerson.setText(intent.getStringExtra("projectPersonName"));
            page = 1;
            recycler.setRefreshing();
        }
    }

    /**
     * Entry point for list refreshes. Per its comments, type 1 is a forced refresh and type 2 is
     * load more. It creates dataList on first use, because initData appends to it without a null
     * check. Any other type keeps page unchanged.
     */
    @Override
    public void onRefresh(int type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (type == 1) {
            // 强制刷新
            page = 1;
        } else if (type == 2) {
            // 加载更多
            page = page + 1;
        }
        initData(type);
    }

    /**
     * Opens a date picker set to the given year, 0-based month and day. On confirm it writes the
     * date into tvTime and into the start filter when flag is 1, or the end filter when flag is 2.
     * The dates go into the filter fields at once, but the list reloads only when the popup's
     * confirm or cancel button is pressed.
     */
    public void showDialogs(final int flag, int year, int month, int day, TextView tvTime) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LinearLayout dateLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.date_dialog, null);
        final DatePicker datePicker = dateLayout.findViewById(R.id.date_picker);
        // Hides the calendar view so only the date picker itself shows.
        datePicker.setCalendarViewShown(false);
        datePicker.init(year, month, day, null);
        dialog.setView(dateLayout);
        dialog.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                // DatePicker months are 0-based, so one is added for the text. A month index of 2
                // is written as "03", and days are padded to two digits the same way.
                sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                // The raw 0-based values go back into the start or end fields so the next dialog
                // opens on this date. The filter string keeps the 1-based, padded form.
                if (flag == 1) {
                    startYear = datePicker.getYear();
                    startMonth = datePicker.getMonth();
                    startDay = datePicker.getDayOfMonth();
                    appointment_start_at = sb.toString();
                } else if (flag == 2) {
                    endYear = datePicker.getYear();
                    endMonth = datePicker.getMonth();
                    endDay = datePicker.getDayOfMonth();
                    appointment_end_at = sb.toString();
                }
                // Shows the formatted date in the popup field that opened the dialog, even when
                // flag is neither 1 nor 2.
                tvTime.setText(sb);
                dialog.cancel();
            }
        });

        dialog.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.create().show();
    }

    /**
     * Date-range popup that holds a start field and an end field. Each field opens showDialogs,
     * the cancel button clears both dates and the confirm button applies them. It has no dismiss
     * view and no animation.
     */
    public class ProjectTimePopUp extends BasePopupWindow {
        private Activity mActivity;

        public ProjectTimePopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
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
            // The fields start from the current filter strings, so reopening shows dates chosen
            // earlier even if they were never applied by the confirm button.
            View popupView = getPopupViewById(R.layout.layout_popup_contract_time);
            final TextView startTime = popupView.findViewById(R.id.tvStartTime);
            final TextView endTime = popupView.findViewById(R.id.tvEndTime);
            Button mBtnStartTime = popupView.findViewById(R.id.btnSure);
            Button btnCancel = popupView.findViewById(R.id.btnCancel);
            RelativeLayout pop_shadow = popupView.findViewById(R.id.pop_shadow);
            // Null and empty filter strings both leave the field blank.
            if (StringUtils.isNullOrEmpty(appointment_start_at)) {
                startTime.setText("");
            } else {
                startTime.setText(appointment_start_at);
            }
            if (StringUtils.isNullOrEmpty(appointment_end_at)) {
                endTime.setText("");
            } else {
                endTime.setText(appointment_end_at);
            }
            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectTimePopUp.dismiss();
                }
            });
            // Each field passes its own flag and stored picker date to showDialogs, which decides
            // whether the start or the end filter is written.
            startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogs(1, startYear, startMonth, startDay, startTime);
                }
            });
            endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialogs(2, endYear, endMonth, endDay, endTime);
                }
            });
            // Clears both dates from the filters and the fields, restores the grey "定标时间" label
            // and reloads from page 1. The stored picker dates are kept.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appointment_start_at = "";
                    appointment_end_at = "";
                    startTime.setText("");
                    endTime.setText("");
                    tvStrategyTime.setTextColor(getResources().getColor(R.color.color_686868));
                    ivStrategyTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
                    tvStrategyTime.setText("定标时间");
                    projectTimePopUp.dismiss();
                    page = 1;
                    recycler.setRefreshing();
                }
            });
            mBtnStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // Only the start date is shown on the header label. The end date is sent
                        // as a filter but never displayed there. An empty start date restores the
                        // default grey label.
                        if (StringUtils.isNullOrEmpty(appointment_start_at)) {
                            tvStrategyTime.setTextColor(getResources().getColor(R.color.color_686868));
                            ivStrategyTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
                            tvStrategyTime.setText("定标时间");
                        } else {
                            tvStrategyTime.setTextColor(getResources().getColor(R.color.color_0478fd));
                            ivStrategyTime.setImageResource(R.drawable.ic_home_sale_leads_icon_blue5);
                            tvStrategyTime.setText(appointment_start_at);

                        }
                    }
                    // The filter fields already hold the picked dates, so confirming only updates
                    // the label, closes the popup and reloads from page 1.
                    projectTimePopUp.dismiss();
                    page = 1;
                    recycler.setRefreshing();
                }
            });
            return popupView;
        }
    }

    /**
     * View menu under the toolbar, listing strategyList through ProjectGreatsAdapter. Picking an
     * entry switches index, clears every filter and reloads the new view from page 1. Tapping the
     * shaded area only dismisses it.
     */
    public class ProjectSaleListPopUp extends BasePopupWindow {
        private Activity mActivity;
        private ListView lvFirst;

        public ProjectSaleListPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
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
            // Uses the same layout as the status popup but lists the view entries.
            View popupView = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) popupView.findViewById(R.id.lvFirst);
            RelativeLayout pop_shadow = (RelativeLayout) popupView.findViewById(R.id.pop_shadow);

            ProjectGreatsAdapter firstAdapter = new ProjectGreatsAdapter(StrategyManagerActivity.this, strategyList);
            lvFirst.setAdapter(firstAdapter);
            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });

            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the chosen entry by giving it an index equal to its own position,
                    // after setting every entry to -1. Matching is by name, so entries that share
                    // a name would all be marked.
                    projectName = strategyList.get(position).getName();
                    for (SupplyFilterBean bean : strategyList) {
                        bean.setIndex(-1);
                    }
                    for (int j = 0; j < strategyList.size(); j++) {
                        if (strategyList.get(j).getName().equals(projectName)) {
                            strategyList.get(j).setIndex(j);
                        }
                    }
                    // The entry id is parsed into index. Ids "1", "2", "3" and "5" pick the my,
                    // manager, partner and sent-cooperation endpoints in initData.
                    index = Integer.parseInt(strategyList.get(position).getId());
                    firstAdapter.notifyDataSetChanged();
                    title.setText(projectName);

                    // Every filter label goes back to its grey default text and icon, and the
                    // shared selector person is cleared.
                    appointment_start_at = "";
                    appointment_end_at = "";
                    tvStrategyTime.setTextColor(getResources().getColor(R.color.color_686868));
                    ivStrategyTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
                    tvStrategyTime.setText("定标时间");
                    tvStrategyAddress.setTextColor(getResources().getColor(R.color.color_686868));
                    ivStrategyAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
                    tvStrategyAddress.setText("所在地");
                    tvStrategyPerson.setTextColor(getResources().getColor(R.color.color_686868));
                    ivHomeStrategyPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                    tvStrategyPerson.setText("负责人");
                    SelectorUtil.setSelectorSaleUserId(0);
                    SelectorUtil.setSelectorSaleUserName("");
                    selectorUserName = "";
                    parentProvinceName = "";
                    tvStrategyState.setTextColor(getResources().getColor(R.color.color_686868));
                    ivStrategyState.setImageResource(R.drawable.ic_home_sale_leads_icon_grey8);
                    tvStrategyState.setText("战略状态");
                    // Clears the selected flag on every status option, then resets the stored
                    // picker dates to today.
                    for (SupplyFilterBean bean : strategyState) {
                        bean.setSelected(false);
                    }
                    // Each field reads the calendar again, so on a day boundary start and end may
                    // differ by a day.
                    startYear = Calendar.getInstance().get(Calendar.YEAR);
                    endYear = Calendar.getInstance().get(Calendar.YEAR);
                    startMonth = Calendar.getInstance().get(Calendar.MONTH);
                    endMonth = Calendar.getInstance().get(Calendar.MONTH);
                    startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    // Clears the values sent to the server. flagProvince and province_name are
                    // left as they are, but they only matter once an area is chosen again.
                    select_province_id = "";
                    select_city_id = "";
                    status = "";
                    select_user_id = "";
                    appointment_start_at = "";
                    appointment_end_at = "";

                    // Reloads the newly chosen view from page 1, then closes the menu when it is
                    // still held.
                    page = 1;
                    recycler.setRefreshing();
                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                    }
                }
            });
            return popupView;
        }
    }

    /**
     * Status filter popup listing strategyState through ProjectGreatsAdapter on a white list.
     * Picking an entry sets status from that entry's id, updates the header cell and reloads from
     * page 1.
     */
    public class ProjectVolumeListPopUp extends BasePopupWindow {
        private Activity mActivity;
        private ListView lvFirst;

        public ProjectVolumeListPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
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
            View popupView = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) popupView.findViewById(R.id.lvFirst);
            lvFirst.setBackgroundColor(getResources().getColor(R.color.white));
            RelativeLayout pop_shadow = (RelativeLayout) popupView.findViewById(R.id.pop_shadow);

            // strategyState starts with the "不限" entry added in initAllData, followed by the
            // server's status values.
            ProjectGreatsAdapter firstAdapter = new ProjectGreatsAdapter(StrategyManagerActivity.this, strategyState);
            lvFirst.setAdapter(firstAdapter);
            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectVolumeListPopUp.dismiss();
                }
            });

            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlights by name, in the same way as the view menu: every entry is set to
                    // -1 first, then each matching entry gets its own position.
                    projectVolumesName = strategyState.get(position).getName();
                    for (SupplyFilterBean bean : strategyState) {
                        bean.setIndex(-1);
                    }
                    for (int j = 0; j < strategyState.size(); j++) {
                        if (strategyState.get(j).getName().equals(projectVolumesName)) {
                            strategyState.get(j).setIndex(j);
                        }
                    }
                    // The "不限" entry has an empty id, so choosing it sets status to "" and sends
                    // no status filter.
                    status = strategyState.get(position).getId() + "";
                    // The cell turns blue and shows the chosen name even for "不限".
                    tvStrategyState.setTextColor(getResources().getColor(R.color.color_0478fd));
                    ivStrategyState.setImageResource(R.drawable.ic_home_sale_leads_icon_blue8);
                    tvStrategyState.setText(projectVolumesName + "");
                    firstAdapter.notifyDataSetChanged();
                    // The popup is dismissed and released, so the next tap on the state cell
                    // builds a new one from the current list.
                    if (projectVolumeListPopUp != null) {
                        projectVolumeListPopUp.dismiss();
                        projectVolumeListPopUp = null;
                    }
                    page = 1;
                    recycler.setRefreshing();

                }
            });

            return popupView;
        }

    }

    /**
     * Two-level area filter with provinces on the left and their cities on the right. A province
     * with no cities applies at once. Otherwise the user must pick a city, which sets both ids.
     * The popup restores its earlier selection from parentProvinceName and select_city_id.
     */
    private class AreaListPopUp extends BasePopupWindow {
        private Activity mActivity;
        private ListView lvFirst;
        private ListView lvSecond;

        public AreaListPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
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
            View popupView = getPopupViewById(R.layout.layout_popup_area);
            lvFirst = popupView.findViewById(R.id.lvFirst);
            lvSecond = popupView.findViewById(R.id.lvSecond);
            RelativeLayout pop_shadow = popupView.findViewById(R.id.pop_shadow);
            // A new city list is created for each popup. It is shared with the right-hand adapter,
            // so clearing and refilling it updates that list.
            mAreaSubList = new ArrayList<>();
            FirstAreaAdapter firstAdapter = new FirstAreaAdapter(mActivity, mAreaList);
            SecondAreaAdapter secondAdapter = new SecondAreaAdapter(mActivity, mAreaSubList);

            lvFirst.setAdapter(firstAdapter);
            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    areaPopup.dismiss();
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a province sets the province filter and clears the city filter
                    // straight away, but the list reloads only if the province has no cities.
                    parentProvinceName = mAreaList.get(position).getName();
                    select_province_id = mAreaList.get(position).getId() + "";
                    select_city_id = "";
                    // Replaces the right-hand list with this province's cities, or leaves it empty
                    // when there are none.
                    mAreaSubList.clear();
                    if (mAreaList.get(position).getNodes() != null) {
                        mAreaSubList.addAll(mAreaList.get(position).getNodes());
                    }
                    for (AreaProvinceBean areaBean : mAreaList) {
                        areaBean.setIndex(-1);
                    }
                    // A province is highlighted when its index equals its position, which
                    // FirstAreaAdapter tests when drawing rows.
                    mAreaList.get(position).setIndex(position);

                    firstAdapter.notifyDataSetChanged();
                    secondAdapter.notifyDataSetChanged();
                    // A province without cities is applied immediately. The label shows a grey
                    // "不限" rather than the province name, and the list reloads from page 1.
                    if (mAreaList.get(position).getNodes() == null || mAreaList.get(position).getNodes().size() == 0) {
                        select_province_id = mAreaList.get(position).getId() + "";
                        select_city_id = "";
                        if (areaPopup != null) {
                            areaPopup.dismiss();
                            areaPopup = null;
                        }
                        tvStrategyAddress.setTextColor(getResources().getColor(R.color.color_686868));
                        ivStrategyAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
                        tvStrategyAddress.setText("不限");
                        page = 1;
                        recycler.setRefreshing();
                    }
                }
            });
            // Rebuilds the city list before the right-hand adapter is attached, taking the cities
            // either from the previously chosen province or from the first one.
            firstAdapter.notifyDataSetChanged();
            mAreaSubList.clear();
            // When a province was chosen before, its row is re-marked and its cities are reloaded.
            // Any city whose id equals select_city_id is marked too. The loop stops at the first
            // name match.
            if (!StringUtils.isNullOrEmpty(parentProvinceName)) {
                for (int i = 0; i < mAreaList.size(); i++) {
                    mAreaList.get(i).setIndex(-1);
                    if (mAreaList.get(i).getName().equals(parentProvinceName)) {
                        mAreaList.get(i).setIndex(i);
                        if (mAreaList.get(i).getNodes() != null) {
                            mAreaSubList.addAll(mAreaList.get(i).getNodes());
                        }

                        // City ids are compared as strings with select_city_id. An empty
                        // select_city_id marks no city.
                        for (int y = 0; y < mAreaSubList.size(); y++) {
                            mAreaSubList.get(y).setIndex(-1);
                            if (mAreaSubList.get(y).getId().equals(select_city_id)) {
                                mAreaSubList.get(y).setIndex(y);
                            }

                        }
                        break;
                    }
                }

            } else {

                // With no earlier choice, the first province's cities are shown, and its name and
                // id are remembered for a city click that comes before any province tap. When the
                // first province has no city list, nothing is filled.
                if (mAreaList.get(0).getNodes() != null) {
                    mAreaSubList.addAll(mAreaList.get(0).getNodes());
                    parentProvinceName = mAreaList.get(0).getName();
                    flagProvince = mAreaList.get(0).getId() + "";
                }
            }
            lvSecond.setAdapter(secondAdapter);
            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A city picked from the default list, with no province tapped, takes the
                    // province id from flagProvince.
                    if (StringUtils.isNullOrEmpty(select_province_id)) {
                        select_province_id = flagProvince;
                    }

                    // The city id is stored as returned, with no conversion, because both sides
                    // are strings.
                    select_city_id = mAreaSubList.get(position).getId();
                    province_name = mAreaSubList.get(position).getName();
                    if (areaPopup != null) {
                        areaPopup.dismiss();
                        areaPopup = null;
                    }
                    tvStrategyAddress.setTextColor(getResources().getColor(R.color.color_0478fd));
                    ivStrategyAddress.setImageResource(R.drawable.ic_home_sale_leads_icon_blue1);
                    tvStrategyAddress.setText(province_name);
                    page = 1;
                    recycler.setRefreshing();

                }
            });
            secondAdapter.notifyDataSetChanged();
            return popupView;
        }
    }


    /**
     * Adapter for the province column. A row with a white background is the selected one, and
     * every other row uses the toolbar colour. getItem returns null for an empty list, but getView
     * reads the list directly and expects a valid position.
     */
    private class FirstAreaAdapter extends BaseAdapter {
        private List<AreaProvinceBean> mList;
        private Activity mContext;

        public FirstAreaAdapter(Activity mContext, List<AreaProvinceBean> mList) {
            super();
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            if (mList != null) {
                return mList.size();
            }
            return 0;
        }

        @Override
        public AreaProvinceBean getItem(int position) {
            // Returns null instead of throwing when the list is empty. With entries present, an
            // out-of-range position still throws.
            if (mList != null && mList.size() > 0) {
                return mList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder = null;
            if (convertView == null) {
                holder = new TextViewHolder();
                // Rows are inflated without a parent and reused through the holder kept in the
                // view tag.
                convertView = LayoutInflater.from(StrategyManagerActivity.this).inflate(R.layout.listview_item_new,
                        null);

                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.viewLine = convertView.findViewById(R.id.viewLine);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }

            AreaProvinceBean item = mList.get(position);

            if (item != null) {
                holder.viewLine.setVisibility(View.GONE);
                holder.tvName.setText(item.getName());
                // A row is selected when its stored index equals its position. Every other
                // province is set to -1 when a new one is chosen, so at most one row turns white.
                if (item.getIndex() == position) {
                    holder.tvName.setBackgroundColor(ContextCompat.getColor(StrategyManagerActivity.this, R.color.white));
                } else {
                    holder.tvName.setBackgroundColor(ContextCompat.getColor(StrategyManagerActivity.this, R.color.toolbar_bg_color));
                }
            }
            return convertView;
        }
    }

    /**
     * Adapter for the city column. The selected city is drawn in a blue-grey text colour and the
     * rest in grey. The divider is hidden for rows with no name.
     */
    private class SecondAreaAdapter extends BaseAdapter {
        private List<AreaProvinceBean.ProvincesBean> mList;
        private Activity mContext;

        public SecondAreaAdapter(Activity mContext, List<AreaProvinceBean.ProvincesBean> mList) {
            super();
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            if (mList != null) {
                return mList.size();
            }
            return 0;
        }

        @Override
        public AreaProvinceBean.ProvincesBean getItem(int position) {
            if (mList != null && mList.size() > 0) {
                return mList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextViewHolder holder = null;
            if (convertView == null) {
                holder = new TextViewHolder();
                convertView = LayoutInflater.from(StrategyManagerActivity.this).inflate(R.layout.listview_item_textview,
                        null);

                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.viewLine = convertView.findViewById(R.id.viewLine);
                convertView.setTag(holder);
            } else {
                holder = (TextViewHolder) convertView.getTag();
            }

            AreaProvinceBean.ProvincesBean item = mList.get(position);
            if (item != null) {
                holder.tvName.setText(item.getName());
                holder.viewLine.setVisibility(View.VISIBLE);
                // The divider is shown by default and hidden again for a null or empty name, so a
                // reused row never keeps the wrong state.
                if (StringUtils.isNullOrEmpty(item.getName())) {
                    holder.viewLine.setVisibility(View.GONE);
                }
                // Same selection rule as the province column: a stored index equal to the position
                // means selected.
                if (item.getIndex() == position) {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                } else {
                    holder.tvName.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the name text and divider of a reused area row, so findViewById runs only when a row
     * is first inflated.
     */
    private static class TextViewHolder {
        private TextView tvName;
        private View viewLine;
    }

    /**
     * Binds one strategy record to a list row and opens that record's detail screen on tap. The
     * detail screen receives the current view and all filters.
     */
    class StrategyViewHolder extends BaseViewHolder {
        private TextView tvStrategyManagerName;
        private TextView tvStrategyManagerTime;
        private RelativeLayout rlArchive;
        private RelativeLayout rlStructure;
        private RelativeLayout rlAnalysis;
        private RelativeLayout rlPurchase;
        private RelativeLayout rlAim;
        private TextView tvStrategyManagerNumber;
        private TextView tvStrategyManagerAgreementTime;

        public StrategyViewHolder(View itemView) {
            super(itemView);

            tvStrategyManagerName = itemView.findViewById(R.id.tvStrategyManagerName);
            tvStrategyManagerTime = itemView.findViewById(R.id.tvStrategyManagerTime);
            tvStrategyManagerNumber = itemView.findViewById(R.id.tvStrategyManagerNumber);
            tvStrategyManagerAgreementTime = itemView.findViewById(R.id.tvStrategyManagerAgreementTime);
            rlArchive = itemView.findViewById(R.id.rlArchive);
            rlStructure = itemView.findViewById(R.id.rlStructure);
            rlAnalysis = itemView.findViewById(R.id.rlAnalysis);
            rlPurchase = itemView.findViewById(R.id.rlPurchase);
            rlAim = itemView.findViewById(R.id.rlAim);
        }

        /**
         * Fills the row from dataList at the given position. The agreement period and the five
         * flag rows are updated only when the record has centrally info.
         */
        @Override
        public void onBindViewHolder(int position) {
            StrategyItemBean item = dataList.get(position);
            if (item != null) {
                tvStrategyManagerName.setText(item.getName());
                // The issue number appears as "第N期" only when it is positive. A value of 0 hides
                // the text.
                if (item.getCentrally_number() > 0) {
                    tvStrategyManagerNumber.setVisibility(View.VISIBLE);
                    tvStrategyManagerNumber.setText("第" + item.getCentrally_number() + "期");
                } else {
                    tvStrategyManagerNumber.setVisibility(View.GONE);
                }

                tvStrategyManagerTime.setText(item.getUpdated_at_str());
                // The agreement period joins the start and end values with a hyphen, after the
                // prefix "协议期：".
                if (item.getCentrally_info() != null) {
                    tvStrategyManagerAgreementTime.setText("协议期：" + item.getCentrally_info().getCooperation_start_at() +
                            "-" + item.getCentrally_info().getCooperation_end_at());
                }

                // Each flag equal to 1 shows its row, and any other value hides it. The five flags
                // are independent, so any mix can appear.
                if (item.getCentrally_info() != null) {
                    if (item.getCentrally_info().getIs_archive() == 1) {
                        rlArchive.setVisibility(View.VISIBLE);
                    } else {
                        rlArchive.setVisibility(View.GONE);
                    }
                    if (item.getCentrally_info().getIs_purchase() == 1) {
                        rlPurchase.setVisibility(View.VISIBLE);
                    } else {
                        rlPurchase.setVisibility(View.GONE);
                    }
                    if (item.getCentrally_info().getIs_analysis() == 1) {
                        rlAnalysis.setVisibility(View.VISIBLE);
                    } else {
                        rlAnalysis.setVisibility(View.GONE);
                    }
                    if (item.getCentrally_info().getIs_aim() == 1) {
                        rlAim.setVisibility(View.VISIBLE);
                    } else {
                        rlAim.setVisibility(View.GONE);
                    }
                    if (item.getCentrally_info().getIs_structure() == 1) {
                        rlStructure.setVisibility(View.VISIBLE);
                    } else {
                        rlStructure.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Opens the detail screen with request code 4400, so a RESULT_OK return reloads the list
         * from page 1.
         */
        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // The record id comes from dataList at the tapped position, so dataList must still
            // hold that row.
            bundle.putInt("key_id", dataList.get(position).getId());
            // The current view index is sent under "key_case_id", along with every filter value as
            // it stands.
            bundle.putInt("key_case_id", index);
            bundle.putString("select_province_id", select_province_id);
            bundle.putString("select_city_id", select_city_id);
            bundle.putString("appointment_start_at", appointment_start_at);
            bundle.putString("appointment_end_at", appointment_end_at);
            bundle.putString("status", status);
            bundle.putString("select_user_id", select_user_id);
            ISkipActivityUtil.startIntentForResult(StrategyManagerActivity.this,
                    StrategyManagerActivity.this,
                    StrategyCooperationActivity.class,
                    bundle,
                    4400);
        }
    }

}
