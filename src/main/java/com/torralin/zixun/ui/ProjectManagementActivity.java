/*
 * Shows a paged, filterable list of projects and switches among four list kinds, held in index as
 * 1 to 4 to match the ids built in projectSale, each backed by its own list endpoint. Filter
 * values live in string fields that are written by the header cells, three popups, the person
 * picker result and incoming intents. Every filter change writes those fields, resets page to 1
 * and asks the recycler to refresh, which ends in initData building the request from all fields.
 * initView builds the option lists and fetches the filter options through initAllData, which also
 * flattens the department and user tree into mDatas for the person picker. initData's onAfter does
 * all result handling: it appends or replaces rows and updates the totals header, the empty view
 * and the no-network panel.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.ProjectManagementBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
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
 * Inherits the recycler, adapter, dataList and toolbar views from BaseListActivity, with
 * ProjectManagementBean.ProjectManagerList as the row type. It is also the click listener for the
 * four header filter cells and for the delete icon of the drill-down banner.
 */
public class ProjectManagementActivity extends BaseListActivity<ProjectManagementBean.ProjectManagerList> implements View.OnClickListener {

    /**
     * Header filter cells for time, volume, person and more. Each has an icon and a label that
     * switch between the grey and blue styles as its filter is cleared or set.
     */
    private LinearLayout llProjectTime;
    private LinearLayout llProjectVolume;
    private LinearLayout llProjectPerson;
    private LinearLayout llProjectMore;
    private LinearLayout llNoNetWork;
    private LinearLayout llHeader;

    private ImageView ivProjectTime;
    private ImageView ivProjectVolume;
    private ImageView ivProjectPerson;
    private ImageView ivProjectMore;
    private ImageView ivProjectManagerDelete;

    private TextView tvProjectTime;
    private TextView tvProjectVolume;
    private TextView tvProjectPerson;
    private TextView tvProjectMore;
    private TextView tvProjectManagerNum;
    private TextView tvProjectManagerVolumeNum;
    private TextView tvProjectManagerFilter;
    private View viewLine;
    private RelativeLayout rl;
    private RelativeLayout rlProjectManagerFilter;
    /**
     * Built anew on every tap of the time cell. The other three popups are built once and then
     * reused.
     */
    private ProjectTimePopUp projectTimePopUp;
    /**
     * Volume choice popup, built on the first tap from the volume list held at that moment.
     */
    private CommonPopUp commonPopUp1;
    /**
     * List-kind popup, anchored under the toolbar and built from projectList.
     */
    private CommonPopUp commonPopUp2;
    private ProjectMorePopUp projectMorePopUp;
    /**
     * Volume options from the filter response. A successful filter fetch replaces this list with a
     * new one rather than clearing it.
     */
    private List<SupplyFilterBean> projectVolumes;

    /**
     * The four list kinds built by projectSale. Their ids "1" to "4" are parsed into index.
     */
    private List<SupplyFilterBean> projectList;
    /**
     * Status options (type 2) and follow options (type 1), filled in place by initAllData and
     * shared with the adapters of the more popup.
     */
    private List<SupplyFilterBean> projectStatus;
    private List<SupplyFilterBean> followTypeList;
    /**
     * Selects the endpoint initData calls: 1 is the user's own list, 2 the manager list, 3 the
     * partner list and 4 the sent-partner list. loadData sets 2 for managers and 1 otherwise, and
     * initProject sets it from the chosen projectList id.
     */
    private int index = 1;

    /**
     * Each filter string is sent as a request parameter exactly as it stands, and an empty string
     * leaves that filter blank. These values are also joined into the cache key.
     */
    private String volume_id = "";//项目体量
    private String partner_user_id = "";//负责人
    private String start_time = "";//开始时间
    private String end_time = "";//结束时间
    private String project_status = "";//项目状态
    private String is_followed = "";//是否关注
    private String sort = "";//排序字段（排序方式：desc，asc
    /**
     * One-based page for the next request. onRefresh sets it to 1 for a refresh and adds one for a
     * load-more, and onAfter takes that one back when the load-more fails.
     */
    private int page = 1;
    /**
     * Drill-down filters read from the launching intent in initData2. The banner's delete icon
     * clears all of them together.
     */
    private String data_type = "";//item数据类型
    private String data_id = "";//item数据id
    private String date = "";//item数据时间
    private String date_type = "";//item 数据时间周期
    private String status_type = "";

    /**
     * Banner labels, shown joined with commas as saleKitName, userName, time_name.
     */
    private String userName = "";
    private String time_name = "";
    private String saleKitName = "";
    /**
     * Name of the chosen person, kept so the picker can open with that choice next time.
     */
    private String selectorUserName = "";//负责人用户名
    private String projectFollowName = "";
    private String projectStatusName = "";

    /**
     * Flattened department and user tree for the person picker. The person cell opens the picker
     * only when this list is non-empty.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();

    /**
     * Date-picker seeds, with months zero-based as Calendar and DatePicker use them. They start at
     * today, follow the last start and end dates picked, and go back to today when the list kind
     * changes.
     */
    int startYear = Calendar.getInstance().get(Calendar.YEAR);
    int startMonth = Calendar.getInstance().get(Calendar.MONTH);
    int startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    int endYear = Calendar.getInstance().get(Calendar.YEAR);
    int endMonth = Calendar.getInstance().get(Calendar.MONTH);
    int endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    @Override
    protected void loadData() {
        // A manager flag of 1 opens on the manager list (index 2). Any other value opens on the
        // user's own list (index 1).
        super.setToolbarTitle("我的项目");
        if (UserUtils.getIsManager() == 1) {
            title.setText("管理项目");
            index = 2;
        } else {
            title.setText("我的项目");
            index = 1;
        }
        moreButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_toolbarsearch);
        // The search icon opens the search screen and passes the current list kind in the bundle
        // under "index".
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                ISkipActivityUtil.startIntent(ProjectManagementActivity.this, SearchProjectManagerActivity.class, bundle);
            }
        });
        // The more arrow and the title both open the same list-kind popup.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    /**
     * Fetches the filter options. On success it rebuilds projectStatus with type 2 and
     * followTypeList with type 1, replaces projectVolumes, and rebuilds mDatas from search_users.
     * FilterAdapter's click handler reads that type to decide whether a choice writes
     * project_status or is_followed. initProjectVolume and initProjectMore call this again when
     * their option lists are still empty.
     */
    private void initAllData() {
        OkGo.<BaseBean<ProjectFilterBean>>get(Api.getUrlHomeProjectFilter())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectFilterBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectFilterBean> t, @Nullable Exception e) {
                        super.onAfter(t, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as the
                        // toast. Any other failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectFilterBean> bean, Call call, Response response) {
                        // When data is null, every option list keeps its previous contents.
                        if (bean.data != null) {
                            // These lists are cleared in place, so a ProjectMorePopUp built
                            // earlier, whose adapters hold these same list objects, sees the new
                            // items.
                            projectStatus.clear();
                            followTypeList.clear();
                            projectVolumes = bean.data.getVolumes();
                            if (bean.data.getProject_statuses() != null) {
                                for (int i = 0; i < bean.data.getProject_statuses().size(); i++) {
                                    SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                                    supplyFilterBean.setId(bean.data.getProject_statuses().get(i).getId());
                                    supplyFilterBean.setName(bean.data.getProject_statuses().get(i).getName());
                                    supplyFilterBean.setType(2);
                                    projectStatus.add(supplyFilterBean);
                                }
                            }
                            if (bean.data.getProject_is_followed_types() != null) {
                                for (int i = 0; i < bean.data.getProject_is_followed_types().size(); i++) {
                                    SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
                                    supplyFilterBean.setId(bean.data.getProject_is_followed_types().get(i).getId());
                                    supplyFilterBean.setName(bean.data.getProject_is_followed_types().get(i).getName());
                                    supplyFilterBean.setType(1);
                                    followTypeList.add(supplyFilterBean);
                                }
                            }
                            // Clearing first means a repeated fetch rebuilds the tree rather than
                            // appending duplicate nodes.
                            mDatas.clear();
                            if (bean.data.getSearch_users() != null) {
                                List<ProjectFilterBean.DepartsUser> departsuser = bean.data.getSearch_users();
                                for (int i = 0; i < departsuser.size(); i++) {
                                    ProjectFilterBean.DepartsUser object = departsuser.get(i);
                                    // Department nodes use negated ids, which keeps them apart
                                    // from positive user ids in the same tree. For example,
                                    // department 5 under parent 1 becomes node (-5, -1), and user
                                    // 42 in it becomes (42, -5). Top-level departments carry the
                                    // marker "4444", nested ones carry "8888" (set in getNode),
                                    // and users carry "".
                                    mDatas.add(new MyNodeBean(-object.getId(), -object.getParent_id(), object.getName(), "4444"));
                                    for (int j = 0; j < object.getUsers().size(); j++) {
                                        mDatas.add(new MyNodeBean(object.getUsers().get(j).getId(), -object.getId(), object.getUsers().get(j).getName(), ""));
                                    }
                                    // Nested departments are added depth-first, after this
                                    // department's own users.
                                    if (object.getNodes() != null) {
                                        getNode(object.getNodes());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Recursively appends each nested department, then its users, then its sub-departments, using
     * the same negated-id scheme as the top level. A department node therefore always comes before
     * its children in mDatas. The list passed in must be non-null, and both callers check this.
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(new MyNodeBean(-list.get(i).getId(), -list.get(i).getParent_id(), list.get(i).getName(), "8888"));
            for (int j = 0; j < list.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(list.get(i).getUsers().get(j).getId(), -list.get(i).getId(), list.get(i).getUsers().get(j).getName(), ""));
            }
            if (list.get(i).getNodes() != null) {
                getNode(list.get(i).getNodes());
            }
        }
    }


    /**
     * Loads one page of the current list kind with every filter field applied. Type 1 is a
     * refresh: it clears dataList on success and falls back to cached data if the request fails.
     * Type 2 is a load-more and appends. Type 0 comes from the no-network retry button and neither
     * clears the list nor reads the cache. The cache key joins the endpoint and every filter value
     * with "|", and page is not part of it; only type 1 reads the cache, and onRefresh always sets
     * page 1 before it.
     */
    public void initData(final int type) {
        String url = "";
        // An index outside 1 to 4 leaves the url empty.
        if (index == 1) {
            url = Api.getUrlProjectManagerMineList();
        } else if (index == 2) {
            url = Api.getUrlProjectManagerManagerList();
        } else if (index == 3) {
            url = Api.getUrlProjectManagerPartnerList();
        } else if (index == 4) {
            url = Api.getUrlProjectManagerSendPartnerList();
        }
        // The "column" parameter is fixed, so sort ("asc", "desc" or "") always orders by
        // project.volume. select_user_id is sent as "" when no person is chosen.
        OkGo.<BaseBean<ProjectManagementBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("volume_id", volume_id)
                .params("select_user_id", StringUtils.isNullOrEmpty(partner_user_id) ? "" : partner_user_id)
                .params("start_time", start_time)
                .params("end_time", end_time)
                .params("project_status", project_status)
                .params("column", "project.volume")
                .params("sort", sort)
                .params("data_type", data_type)
                .params("data_id", data_id)
                .params("date", date)
                .params("date_type", date_type)
                .params("status_type", status_type)
                .params("is_followed", is_followed)
                .params("page", page)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(ProjectManagementActivity.class.getSimpleName() + url + "|" + volume_id + "|" + partner_user_id + "|" + start_time + "|" + end_time + "|" + project_status + "|" + sort + "|" + data_type + "|" + data_id + "|" + date + "|" + date_type + "|" + status_type + "|" + is_followed)
                .execute(new DialogCallback<BaseBean<ProjectManagementBean>>(ProjectManagementActivity.this) {


                    // All result handling lives here, because onAfter receives both the parsed
                    // body and the exception. A non-null e means the request failed.
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectManagementBean> t, @Nullable Exception e) {
                        super.onAfter(t, e);
                        if (e != null) {
                            // A failed load-more undoes the increment from onRefresh. For example,
                            // page 3 becomes 4 for the request and falls back to 3, so the next
                            // scroll asks for page 4 again.
                            if (type == 2) {
                                page--;
                            }
                            // If rows are already shown, a failure only shows a toast and keeps
                            // them. If there are none, the header and list are hidden and the
                            // no-network panel appears; its retry button calls initData(0) and
                            // leaves page as it is.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // Success brings back the header and list in case an earlier failure
                            // hid them.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A refresh replaces the rows, while a load-more or a retry appends to
                            // them.
                            if (type == 1) {
                                dataList.clear();
                            }
                            // An empty or missing page turns off load-more. Only when the whole
                            // list is empty does the header show zero totals and the list show the
                            // empty-project view.
                            if (t == null || t.data == null || t.data.getItems().size() == 0) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    String str_volume;
                                    // The volume label reads "建筑面积" (building area) for one
                                    // company code and "体量" (volume) otherwise. The start index of
                                    // the red span must match the length of that prefix, which is
                                    // 5 or 3 characters.
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        str_volume = "建筑面积：0";
                                    } else {
                                        str_volume = "体量：0";
                                    }
                                    SpannableStringBuilder text = new SpannableStringBuilder("共计：0条");
                                    // The red span covers index 3 to 4 of "共计：0条", which is just
                                    // the "0" after the three-character prefix.
                                    text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvProjectManagerNum.setText(text);
                                    SpannableStringBuilder text1 = new SpannableStringBuilder(str_volume);
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        text1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 5, str_volume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    } else {
                                        text1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, str_volume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                    tvProjectManagerVolumeNum.setText(text1);
                                    View emptyView = LayoutInflater.from(ProjectManagementActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // For a non-empty page, any empty view is removed, paging is
                                // allowed again and the items are appended.
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(t.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (t.data.getPager() != null) {
                                    // Totals come from the pager rather than from dataList.size(),
                                    // so they count all matching projects across every page.
                                    // getVolume returns a string that Double.parseDouble converts,
                                    // and a non-numeric value throws NumberFormatException.
                                    String str_num = "共计：" + CommonUtils.formatString(t.data.getPager().getTotal()) + "条";
                                    String str_volume = "体量：" + CommonUtils.formatString(Double.parseDouble(t.data.getPager().getVolume()));
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        str_volume = "建筑面积：" + CommonUtils.formatString(Double.parseDouble(t.data.getPager().getVolume()));
                                    }
                                    SpannableStringBuilder text = new SpannableStringBuilder(str_num);
                                    // The highlight runs from after "共计：" to just before the
                                    // trailing "条". For "共计：12条" (length 6) that is indices 3 to
                                    // 5, which covers "12".
                                    text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, str_num.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvProjectManagerNum.setText(text);
                                    SpannableStringBuilder text1 = new SpannableStringBuilder(str_volume);
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        text1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 5, str_volume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    } else {
                                        text1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, str_volume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                    tvProjectManagerVolumeNum.setText(text1);
                                    // When current_page equals last_page, load-more is turned off
                                    // and the end marker is shown.
                                    if (t.data.getPager().getCurrent_page() == t.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            }
                        }
                        // This runs on both success and failure, so the refresh indicator always
                        // stops.
                        recycler.onRefreshCompleted();

                    }


                    // Left empty because onAfter handles the success case as well.
                    @Override
                    public void onSuccess(BaseBean<ProjectManagementBean> response, Call call, okhttp3.Response response1) {
                    }


                    // Runs the base error handling and stops the refresh indicator.
                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }
                });
    }

    /**
     * Opens the list-kind popup below the toolbar and turns the arrow icon up until the popup is
     * dismissed. The popup is built only once, but its dismiss and click listeners are set again
     * on every opening.
     */
    public void initProject() {
        moreButton.setImageResource(R.drawable.toobar_more_up);
        if (commonPopUp2 == null) {
            commonPopUp2 = new CommonPopUp(this, projectList);
        }
        commonPopUp2.popUp.showPopupWindowAsDropDown(toolbar);
        commonPopUp2.popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
        // Switching list kind resets the time, volume, person, status, follow and sort filters and their
        // header labels before reloading from page 1.
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            // Besides the filters, this clears the selection flags in the shared option lists, the
            // sort buttons of the more popup, the date-picker seeds and the static selector
            // person. The drill-down fields data_type, data_id, date, date_type and status_type
            // are kept as they are.
            @Override
            public void click(int position, String name) {
                title.setText(name);
                start_time = "";
                end_time = "";
                volume_id = "";
                partner_user_id = "";
                project_status = "";
                sort = "";
                is_followed = "";
                projectFollowName = "";
                projectStatusName = "";
                ivProjectTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
                tvProjectTime.setTextColor(getResources().getColor(R.color.color_686868));
                tvProjectTime.setText("合同时间");
                ivProjectVolume.setImageResource(R.drawable.ic_home_sale_leads_icon_grey6);
                tvProjectVolume.setTextColor(getResources().getColor(R.color.color_686868));
                tvProjectVolume.setText("体量");
                if (ApiUtil.getCompanyCode().equals("yg1022")) {
                    tvProjectVolume.setText("建筑面积");
                }
                ivProjectPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                tvProjectPerson.setTextColor(getResources().getColor(R.color.color_686868));
                tvProjectPerson.setText("负责人");

                ivProjectMore.setImageResource(R.drawable.ic_home_sale_leads_icon_grey4);
                tvProjectMore.setTextColor(getResources().getColor(R.color.color_686868));
                tvProjectMore.setText("更 多");
                // Flags are cleared on the shared bean objects, so any adapter built over these
                // lists also shows nothing selected.
                for (SupplyFilterBean bean : projectVolumes) {
                    bean.setSelected(false);
                }
                for (SupplyFilterBean bean : projectStatus) {
                    bean.setSelected(false);
                }
                for (SupplyFilterBean bean : followTypeList) {
                    bean.setSelected(false);
                }
                // The more popup exists only after it has been opened once. Before that, there are
                // no sort buttons to reset.
                if (projectMorePopUp != null) {
                    projectMorePopUp.btnOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    projectMorePopUp.btnOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    projectMorePopUp.btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    projectMorePopUp.btnReverseOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                }
                startYear = Calendar.getInstance().get(Calendar.YEAR);
                endYear = Calendar.getInstance().get(Calendar.YEAR);
                startMonth = Calendar.getInstance().get(Calendar.MONTH);
                endMonth = Calendar.getInstance().get(Calendar.MONTH);
                startDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                SelectorUtil.setSelectorSaleUserId(0);
                SelectorUtil.setSelectorSaleUserName("");
                // The chosen item's id, "1" to "4" from projectSale, becomes index and selects the
                // endpoint in initData.
                index = Integer.parseInt(projectList.get(position).getId());
                page = 1;
                recycler.setRefreshing();
            }
        });

    }

    /**
     * Each row is inflated from item_project_manager_new and bound by ProjectViewHolder.
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_manager_new, parent, false);
        return new ProjectViewHolder(view);
    }

    /**
     * Reads the drill-down filters and banner labels from the launching intent, then inflates the
     * filter header and adds it to llHeader, which initView must already have set. An extra that
     * is absent sets its field to null instead of the empty default.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        data_id = getIntent().getStringExtra("data_id");
        data_type = getIntent().getStringExtra("data_type");
        date = getIntent().getStringExtra("date");
        date_type = getIntent().getStringExtra("date_type");
        status_type = getIntent().getStringExtra("status_type");
        userName = getIntent().getStringExtra("userName");
        time_name = getIntent().getStringExtra("time_name");
        saleKitName = getIntent().getStringExtra("saleKitName");
        // The header is inflated against recycler for its layout params but not attached to it; it
        // is added to llHeader further down.
        View headView = LayoutInflater.from(this).inflate(R.layout.header_project_manager_new, recycler, false);
        llProjectTime = headView.findViewById(R.id.llProjectTime);
        llProjectVolume = headView.findViewById(R.id.llProjectVolume);
        llProjectPerson = headView.findViewById(R.id.llProjectPerson);
        llProjectMore = headView.findViewById(R.id.llProjectMore);
        rlProjectManagerFilter = headView.findViewById(R.id.rlProjectManagerFilter);
        ivProjectTime = headView.findViewById(R.id.ivProjectTime2);
        ivProjectVolume = headView.findViewById(R.id.ivProjectVolume2);
        ivProjectPerson = headView.findViewById(R.id.ivProjectPerson2);
        ivProjectMore = headView.findViewById(R.id.ivProjectMore2);

        ivProjectManagerDelete = headView.findViewById(R.id.ivProjectManagerDelete);
        tvProjectTime = headView.findViewById(R.id.tvProjectTime);
        tvProjectVolume = headView.findViewById(R.id.tvProjectVolume);
        tvProjectPerson = headView.findViewById(R.id.tvProjectPerson);
        tvProjectMore = headView.findViewById(R.id.tvProjectMore);
        tvProjectManagerFilter = headView.findViewById(R.id.tvProjectManagerFilter);
        tvProjectManagerNum = headView.findViewById(R.id.tvProjectManagerNum);
        tvProjectManagerVolumeNum = headView.findViewById(R.id.tvProjectManagerVolumeNum);

        viewLine = headView.findViewById(R.id.viewLine);
        // For one company code, the volume cell is labelled "建筑面积" (building area) instead of the
        // default "体量".
        if (ApiUtil.getCompanyCode().equals("yg1022")) {
            tvProjectVolume.setText("建筑面积");
        }
        llProjectTime.setOnClickListener(this);
        llProjectVolume.setOnClickListener(this);
        llProjectPerson.setOnClickListener(this);
        llProjectMore.setOnClickListener(this);
        ivProjectManagerDelete.setOnClickListener(this);
        llHeader.addView(headView);
        // The banner appears only when the intent carried a userName, and shows the three labels
        // joined with commas.
        if (!StringUtils.isNullOrEmpty(userName)) {
            rlProjectManagerFilter.setVisibility(View.VISIBLE);
            tvProjectManagerFilter.setText(saleKitName + "," + userName + "," + time_name);
        }
        // The first load starts only when no row list exists yet.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    /**
     * Creates the option lists before projectSale fills projectList and before the initAllData
     * callback clears and refills the status and follow lists, since both need non-null lists.
     */
    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        projectList = new ArrayList<>();
        projectVolumes = new ArrayList<>();
        projectStatus = new ArrayList<>();
        followTypeList = new ArrayList<>();
        projectSale();
        initAllData();
    }

    /**
     * Binds one project row: the name, update time, optional appointment time, user name, volume,
     * a status icon and five flag badges.
     */
    class ProjectViewHolder extends BaseViewHolder {
        private RelativeLayout rlArchive;//是否存档
        private RelativeLayout rlStructure;
        private RelativeLayout rlAnalysis;//是否分析
        private RelativeLayout rlPurchase;//是否采买
        private RelativeLayout rlAim;
        private ImageView ivProjectManagerProcess;
        private TextView tvProjectManagerName;
        private TextView tvProjectManagerTime;
        private TextView tvProjectManagerDecorateCategory;
        private TextView tvProjectManagerVolume;
        private TextView tvProjectManagerYuTime;

        /**
         * Looks up each row view once, so binding only sets values.
         */
        public ProjectViewHolder(View view) {
            super(view);
            ivProjectManagerProcess = view.findViewById(R.id.ivProjectManagerProcess);
            tvProjectManagerYuTime = view.findViewById(R.id.tvProjectManagerYuTime);
            tvProjectManagerDecorateCategory = view.findViewById(R.id.tvProjectManagerDecorateCategory);
            tvProjectManagerVolume = view.findViewById(R.id.tvProjectManagerVolume);
            tvProjectManagerName = view.findViewById(R.id.tvProjectManagerName);
            tvProjectManagerTime = view.findViewById(R.id.tvProjectManagerTime);
            rlArchive = view.findViewById(R.id.rlArchive);
            rlStructure = view.findViewById(R.id.rlStructure);
            rlAnalysis = view.findViewById(R.id.rlAnalysis);
            rlPurchase = view.findViewById(R.id.rlPurchase);
            rlAim = view.findViewById(R.id.rlAim);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Empty or null text fields are set to "", so a recycled row does not keep the
            // previous project's text.
            ProjectManagementBean.ProjectManagerList projectManagerList = dataList.get(position);
            if (projectManagerList != null) {
                if (!StringUtils.isNullOrEmpty(projectManagerList.getName())) {
                    tvProjectManagerName.setText(projectManagerList.getName());
                } else {
                    tvProjectManagerName.setText("");
                }

                if (!StringUtils.isNullOrEmpty(projectManagerList.getUpdated_at_str())) {
                    tvProjectManagerTime.setText(projectManagerList.getUpdated_at_str());
                } else {
                    tvProjectManagerTime.setText("");
                }
                if (StringUtils.isNullOrEmpty(projectManagerList.getAppointment_at_str())) {
                    tvProjectManagerYuTime.setVisibility(View.GONE);
                } else {
                    tvProjectManagerYuTime.setVisibility(View.VISIBLE);
                    tvProjectManagerYuTime.setText(projectManagerList.getAppointment_at_str());
                }
                tvProjectManagerDecorateCategory.setText(projectManagerList.getUser_name());
                tvProjectManagerVolume.setText(projectManagerList.getVolume());
                // Status values 1, 2 and 3 each map to their own icon. Other values set no icon
                // here.
                if (projectManagerList.getProject_status() == 1) {
                    ivProjectManagerProcess.setImageResource(R.drawable.ic_home_sale_state2);
                } else if (projectManagerList.getProject_status() == 2) {
                    ivProjectManagerProcess.setImageResource(R.drawable.ic_home_sale_state1);
                } else if (projectManagerList.getProject_status() == 3) {
                    ivProjectManagerProcess.setImageResource(R.drawable.ic_home_sale_state4);
                }

                // Each badge is shown only when its flag equals 1 and is hidden for every other
                // value.
                if (projectManagerList.getIs_archive() == 1) {
                    rlArchive.setVisibility(View.VISIBLE);
                } else {
                    rlArchive.setVisibility(View.GONE);
                }

                if (projectManagerList.getIs_purchase() == 1) {
                    rlPurchase.setVisibility(View.VISIBLE);
                } else {
                    rlPurchase.setVisibility(View.GONE);
                }

                if (projectManagerList.getIs_analysis() == 1) {
                    rlAnalysis.setVisibility(View.VISIBLE);
                } else {
                    rlAnalysis.setVisibility(View.GONE);
                }

                if (projectManagerList.getIs_aim() == 1) {
                    rlAim.setVisibility(View.VISIBLE);
                } else {
                    rlAim.setVisibility(View.GONE);
                }

                if (projectManagerList.getIs_structure() == 1) {
                    rlStructure.setVisibility(View.VISIBLE);
                } else {
                    rlStructure.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemClick(View v, final int position) {
            // Only projects with a positive id open the detail screen. It is started with request
            // code 100, so onActivityResult reloads the list when the detail screen returns
            // RESULT_OK.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                ISkipActivityUtil.startIntentForResult(ProjectManagementActivity.this, ProjectManagementActivity.this,
                        ProjectManagerDetailActivity.class, bundle, 100);
            }

        }
    }

    /**
     * Three results reload the list from page 1: the person picker, project creation, and the
     * detail screen (request code 100). The picker result also updates partner_user_id and the
     * person cell.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SELECT_PERSON && resultCode == Activity.RESULT_OK) {
            // An empty name means the picker cleared the choice, so the person filter is reset and
            // the cell returns to its default "负责人".
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                // The picked id arrives as an int and is stored as a string. A missing extra gives
                // "0".
                partner_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");
                tvProjectPerson.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivProjectPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                tvProjectPerson.setText(data.getStringExtra("projectPersonName"));
            } else {
                tvProjectPerson.setTextColor(getResources().getColor(R.color.color_686868));
                ivProjectPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                partner_user_id = "";
                tvProjectPerson.setText("负责人");
            }
            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_CREATE && resultCode == Activity.RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
    }

    /**
     * Handles taps on the four header filter cells and the banner's delete icon, chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llProjectTime:
                initProjectTime();
                break;
            case R.id.llProjectVolume:
                initProjectVolume();
                break;
            case R.id.llProjectPerson:
                // The picker needs the tree built by initAllData. While none is loaded, the tap
                // only shows a toast.
                if (mDatas.size() > 0) {
                    // Seeds the static selector with the current person so the picker opens with
                    // that choice. partner_user_id holds only digits here, because it is written
                    // only from int extras.
                    if (!StringUtils.isNullOrEmpty(partner_user_id)) {
                        if (SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(partner_user_id)) {
                            SelectorUtil.setSelectorSaleUserId(Integer.parseInt(partner_user_id));
                            SelectorUtil.setSelectorSaleUserName(selectorUserName);
                        }
                    }
                    SelectorUtil.setSelectorIndex(2);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorChargePersonActivity.class, ConstantValues.REQUEST_CODE_PROJECT_SELECT_PERSON);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_empty_person));
                }
                break;
            case R.id.llProjectMore:
                initProjectMore();
                break;
            case R.id.ivProjectManagerDelete:

                // Removing the banner clears all five drill-down fields and reloads from page 1.
                // The regular filters stay as they are.
                rlProjectManagerFilter.setVisibility(View.GONE);
                date_type = "";
                date = "";
                data_type = "";
                data_id = "";
                status_type = "";
                page = 1;
                recycler.setRefreshing();
                break;
        }
    }

    /**
     * Builds the four list kinds in display order. Their ids are what initProject writes into
     * index, so adding an entry also needs a matching branch in initData.
     */
    public void projectSale() {
        SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
        supplyFilterBean.setName("我的项目");
        supplyFilterBean.setId("1");
        projectList.add(supplyFilterBean);
        SupplyFilterBean supplyFilterBean1 = new SupplyFilterBean();
        supplyFilterBean1.setName("管理项目");
        supplyFilterBean1.setId("2");
        projectList.add(supplyFilterBean1);
        SupplyFilterBean supplyFilterBean3 = new SupplyFilterBean();
        supplyFilterBean3.setName("合伙项目");
        supplyFilterBean3.setId("3");
        projectList.add(supplyFilterBean3);
        SupplyFilterBean supplyFilterBean2 = new SupplyFilterBean();
        supplyFilterBean2.setName("我发出的合伙项目");
        supplyFilterBean2.setId("4");
        projectList.add(supplyFilterBean2);
    }

    /**
     * Holds the option button of one grid cell and is stored as that cell's tag.
     */
    private static class FilterViewHolder {
        private Button btnText;
    }

    /**
     * Grid adapter for one option list in the more popup, with at most one item selected.
     * Selection is stored on the SupplyFilterBean objects themselves, so it survives the popup
     * closing and is shared with anything else that holds the same list.
     */
    private class FilterAdapter extends BaseAdapter {
        private Context mContext;
        private List<SupplyFilterBean> mList;

        public FilterAdapter(Context context, List<SupplyFilterBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        /**
         * Deselects every selected item, and redraws only if at least one item changed.
         */
        public void clearItemSelected() {
            if (getCount() > 0) {
                int selectCount = 0;
                for (SupplyFilterBean bean : mList) {
                    if (bean.isSelected()) {
                        selectCount++;
                        bean.setSelected(false);
                    }
                }

                //在有状态修改的情况刷新列表
                if (selectCount > 0) {
                    notifyDataSetChanged();
                }
            }
        }


        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public SupplyFilterBean getItem(int position) {
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the cached holder for a recycled view. The click listener is set again on every
         * bind so that it captures the current position and item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;

            if (convertView == null) {
                holder = new FilterViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gradview_item_filter, null);
                holder.btnText = (Button) convertView.findViewById(R.id.btnText);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }

            final SupplyFilterBean item = getItem(position);
            if (item != null) {
                holder.btnText.setText(item.getName());
                // A selected button gets white text and the _nomal background, while an unselected
                // one gets the muted color and the _select background. The sort buttons in
                // ProjectMorePopUp use the same pair and read their state back from the text
                // color.
                holder.btnText.setTextColor(ContextCompat.getColor(mContext, item.isSelected() ? R.color.white : R.color.color_7f9cbd));
                holder.btnText.setBackgroundResource(item.isSelected() ? R.drawable.shape_button_filter_nomal : R.drawable.shape_button_filter_select);
                holder.btnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();

                        //设置列表的选择状态
                        setItemSingleSelected(position);
                        // The type set in initAllData decides which field a choice writes: 1 is
                        // the follow filter and 2 is the status filter. isSelected is read after
                        // the toggle, so a second tap on the same item clears the field. A choice
                        // only takes effect when the popup's confirm button reloads the list.
                        switch (item.getType()) {
                            case 1:
                                //是否关注
                                if (item.isSelected()) {
                                    is_followed = id;
                                    projectFollowName = item.getName();
                                } else {
                                    is_followed = "";
                                    projectFollowName = "";
                                }
                                break;
                            case 2:
                                if (item.isSelected()) {
                                    project_status = id;
                                    projectStatusName = item.getName();
                                } else {
                                    project_status = "";
                                    projectStatusName = "";
                                }
                                break;
                        }
                    }
                });
            }

            return convertView;
        }

        /**
         * 单项选择
         *
         * @param selectedPosition
         */
        public void setItemSingleSelected(int selectedPosition) {
            // Tapping the selected item deselects it. Tapping another item clears the first
            // selected one and selects the new item. For example, with A selected, tapping B
            // leaves only B, and tapping B again leaves none. The loop stops at the first match
            // because this rule never lets more than one item be selected.
            SupplyFilterBean item = getItem(selectedPosition);
            if (item.isSelected()) {
                item.setSelected(false);
            } else {
                for (SupplyFilterBean bean : mList) {
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                        break;
                    }
                }
                item.setSelected(true);
            }
            notifyDataSetChanged();
        }

        public void setItemSelectedName(int selectedPosition) {
            getItem(selectedPosition).isSelected();
        }
    }


    /**
     * Shows the volume popup below the header line once the options have loaded. Otherwise it
     * re-requests the filter options and shows nothing on this tap. The click listener is set
     * again on each show.
     */
    private void initProjectVolume() {
        if (projectVolumes != null && projectVolumes.size() > 0) {
            if (commonPopUp1 == null) {
                commonPopUp1 = new CommonPopUp(this, projectVolumes);

            }
            commonPopUp1.popUp.showPopupWindowAsDropDown(viewLine);
            commonPopUp1.popUp.setClickListener(new ClickListener() {
                @Override
                public void click(int position, String name) {
                    // The chosen option's id becomes volume_id, and its name becomes the label of
                    // the highlighted cell.
                    volume_id = projectVolumes.get(position).getId();
                    tvProjectVolume.setText(name);
                    tvProjectVolume.setTextColor(getResources().getColor(R.color.color_0478fd));
                    ivProjectVolume.setImageResource(R.drawable.ic_home_sale_leads_icon_blue6);
                    page = 1;
                    recycler.setRefreshing();
                }
            });
        } else {
            initAllData();
        }


    }


    /**
     * A new time popup is built on every tap, so it always opens showing the current start_time
     * and end_time.
     */
    private void initProjectTime() {
        projectTimePopUp = new ProjectTimePopUp(this);
        projectTimePopUp.showPopupWindowAsDropDown(viewLine);
    }

    /**
     * Popup for the start and end date filters. showDialogs writes start_time and end_time
     * directly, so the confirm button only labels the header cell and reloads, while cancel clears
     * both dates.
     */
    public class ProjectTimePopUp extends BasePopupWindow {

        private Activity mActivity;

        public ProjectTimePopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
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
            View inflate = getPopupViewById(R.layout.layout_popup_contract_time);
            final TextView tvStartTime = (TextView) inflate.findViewById(R.id.tvStartTime);
            final TextView tvEndTime = (TextView) inflate.findViewById(R.id.tvEndTime);
            Button btnSure = (Button) inflate.findViewById(R.id.btnSure);
            Button btnCancel = (Button) inflate.findViewById(R.id.btnCancel);
            RelativeLayout popShadow = (RelativeLayout) inflate.findViewById(R.id.pop_shadow);
            // An empty or null date shows as blank.
            if (StringUtils.isNullOrEmpty(start_time)) {
                tvStartTime.setText("");
            } else {
                tvStartTime.setText(start_time);
            }
            if (StringUtils.isNullOrEmpty(end_time)) {
                tvEndTime.setText("");
            } else {
                tvEndTime.setText(end_time);
            }

            //关闭popup
            popShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectTimePopUp.dismiss();
                }
            });

            //选择开始时间
            tvStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 writes the start fields and type 2 the end fields. Each picker opens
                    // on the last date picked for its side.
                    showDialogs(1, startYear, startMonth, startDay, tvStartTime);
                }
            });

            //选择结束时间
            tvEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialogs(2, endYear, endMonth, endDay, tvEndTime);
                }
            });

            // Clears both dates, returns the cell to its grey style and reloads from page 1.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start_time = "";
                    end_time = "";
                    tvStartTime.setText("");
                    tvEndTime.setText("");
                    tvProjectTime.setTextColor(getResources().getColor(R.color.color_686868));
                    ivProjectTime.setImageResource(R.drawable.ic_home_sale_leads_icon_grey5);
                    tvProjectTime.setText("定标时间");
                    projectTimePopUp.dismiss();
                    page = 1;
                    recycler.onRefresh();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell shows start_time only. With no start date it keeps the default
                    // label even if an end date was picked, though end_time is still sent with the
                    // request.
                    if (StringUtils.isNullOrEmpty(start_time)) {
                        tvProjectTime.setText("定标时间");
                    } else {
                        tvProjectTime.setTextColor(getResources().getColor(R.color.color_0478fd));
                        ivProjectTime.setImageResource(R.drawable.ic_home_sale_leads_icon_blue5);
                        tvProjectTime.setText(start_time);
                    }
                    projectTimePopUp.dismiss();
                    page = 1;
                    recycler.setRefreshing();
                }
            });
            return inflate;
        }
    }


    /**
     * Shows the reusable more popup once the status options exist. Otherwise it re-requests the
     * filter options.
     */
    private void initProjectMore() {
        if (projectStatus != null && projectStatus.size() > 0) {
            if (projectMorePopUp == null) {
                projectMorePopUp = new ProjectMorePopUp(this);
            }
            projectMorePopUp.showPopupWindowAsDropDown(viewLine);
        } else {
            initAllData();
        }
    }

    /**
     * Popup for the follow, status and sort filters. Its two grids share followTypeList and
     * projectStatus with the activity, and the sort buttons write directly to the field, so
     * confirm only updates the header cell and reloads. Because it is built once, its state
     * persists between openings.
     */
    public class ProjectMorePopUp extends BasePopupWindow {
        private GridViewForScrollView gvProjectFollow;
        private GridViewForScrollView gvProjectStatus;
        private Button btnCancel;
        private Button btnSure;
        private Button btnOrder;
        private Button btnReverseOrder;
        private RelativeLayout popShadow;
        private FilterAdapter followAdapter;
        private FilterAdapter projectStatusAdapter;
        private TextView tvVolumeName;

        /**
         * BasePopupWindow calls getPopupView to build the content, which wires every control and
         * adapter.
         */
        public ProjectMorePopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
            View inflate = getPopupViewById(R.layout.pop_project_manager_more);
            gvProjectFollow = (GridViewForScrollView) inflate.findViewById(R.id.gvProjectFollow);
            gvProjectStatus = (GridViewForScrollView) inflate.findViewById(R.id.gvProjectStatus);
            btnCancel = (Button) inflate.findViewById(R.id.btnCancel);
            btnSure = (Button) inflate.findViewById(R.id.btnSure);
            popShadow = (RelativeLayout) inflate.findViewById(R.id.pop_shadow);
            btnOrder = (Button) inflate.findViewById(R.id.btnOrder);
            btnReverseOrder = (Button) inflate.findViewById(R.id.btnReverseOrder);
            tvVolumeName = inflate.findViewById(R.id.tvVolumeName);
            if (ApiUtil.getCompanyCode().equals("yg1022")) {
                tvVolumeName.setText(R.string.text_pop_volume_name);
            }
            // These adapters wrap the activity's own lists, so the bean flags set here are the
            // same ones initProject clears.
            followAdapter = new FilterAdapter(ProjectManagementActivity.this, followTypeList);
            projectStatusAdapter = new FilterAdapter(ProjectManagementActivity.this, projectStatus);
            gvProjectFollow.setAdapter(followAdapter);
            gvProjectStatus.setAdapter(projectStatusAdapter);
            //关闭当前页
            popShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The two sort buttons act as a pair whose state is read from the text color, where
            // the muted color means unselected. Tapping ascending while it is unselected selects
            // it, unselects descending and sets sort to "asc". Tapping it again does nothing, so
            // sort returns to "" only through cancel or a change of list kind.
            btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.getColor(context, R.color.color_7f9cbd) == btnOrder.getCurrentTextColor()) {
                        btnOrder.setBackgroundResource(R.drawable.shape_button_filter_nomal);
                        btnOrder.setTextColor(getResources().getColor(R.color.white));
                        btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                        btnReverseOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                        sort = "asc";
                    }


                }
            });
            // Works like the ascending button but sets sort to "desc".
            btnReverseOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ContextCompat.getColor(context, R.color.color_7f9cbd) == btnReverseOrder.getCurrentTextColor()) {
                        btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_nomal);
                        btnReverseOrder.setTextColor(getResources().getColor(R.color.white));
                        btnOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                        btnOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                        sort = "desc";
                    }

                }
            });
            // Clears both grids, the sort pair and their fields, returns the cell to its default
            // style and reloads from page 1.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    btnOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    btnReverseOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    projectStatusAdapter.clearItemSelected();
                    followAdapter.clearItemSelected();
                    project_status = "";
                    is_followed = "";
                    projectStatusName = "";
                    projectFollowName = "";
                    sort = "";
                    tvProjectMore.setTextColor(getResources().getColor(R.color.color_686868));
                    ivProjectMore.setImageResource(R.drawable.ic_home_sale_leads_icon_grey4);
                    tvProjectMore.setText("更 多");
                    dismiss();
                    page = 1;
                    recycler.setRefreshing();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell label follows these rules: with both a status and a follow choice
                    // it shows "多 选"; with neither it shows "更 多"; with one it shows that name
                    // alone, since the other name is "". A sort choice on its own does not change
                    // the label.
                    if (!StringUtils.isNullOrEmpty(projectStatusName) && !StringUtils.isNullOrEmpty(projectFollowName)) {
                        tvProjectMore.setTextColor(getResources().getColor(R.color.color_0478fd));
                        ivProjectMore.setImageResource(R.drawable.ic_home_sale_leads_icon_blue4);
                        tvProjectMore.setText("多 选");
                    } else if (StringUtils.isNullOrEmpty(projectFollowName) && StringUtils.isNullOrEmpty(projectStatusName)) {
                        tvProjectMore.setText("更 多");
                    } else {
                        tvProjectMore.setTextColor(getResources().getColor(R.color.color_0478fd));
                        ivProjectMore.setImageResource(R.drawable.ic_home_sale_leads_icon_blue4);
                        tvProjectMore.setText(projectFollowName + projectStatusName);
                    }
                    dismiss();
                    page = 1;
                    recycler.setRefreshing();
                }
            });

            return inflate;
        }
    }


    /**
     * Accepts a person choice delivered to this running activity. With flag 1 it sets the person
     * filter and cell and reloads from page 1; other intents change nothing here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("flag", 0) == 1) {
            partner_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectPerson.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivProjectPerson.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvProjectPerson.setText(intent.getStringExtra("projectPersonName"));
            page = 1;
            recycler.setRefreshing();
        }
    }

    /**
     * 弹出时间选择器
     *
     * @param year
     * @param month
     * @param day
     * @param tv
     */
    public void showDialogs(final int type, final int year, final int month, final int day, final TextView tv) {
        // Builds a date dialog set to the given date, with the calendar view hidden. type selects
        // the start (1) or end (2) fields, and tv shows the result.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout dialogLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.date_dialog, null);
        DatePicker datePicker = (DatePicker) dialogLayout.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);// 是否显示 DatePicker 内置的日历控件
        datePicker.init(year, month, day, null);

        builder.setView(dialogLayout);
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击确定后要做的事
                StringBuffer sb = new StringBuffer();
                // DatePicker months are zero-based, so one is added for display: month index 2 and
                // day 5 print as "-03-05", with the year before them. The raw zero-based month is
                // what gets saved for the next init.
                sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()))
                ;
                //拿到界面日期赋值给全局变量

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

                // The text view changes only on the confirm button. Cancelling leaves the previous
                // date in place.
                tv.setText(sb);

                dialog.cancel();

            }
        });
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击取消后要做的事
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Called for a refresh (type 1) and a load-more (type 2), and sets page before calling
     * initData. dataList is created here when absent, so initData's callback can clear it and add
     * to it.
     */
    @Override
    public void onRefresh(int type) {
        if (null == dataList) {
            dataList = new ArrayList<>();
        }
        // Any other type leaves page unchanged.
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        initData(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, which covers both the filter fetch and
        // the list fetch.
        OkGo.getInstance().cancelTag(this);
        // The selector person is static state, so it is reset to no person and an empty name.
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        // Each popup is dismissed and its reference dropped.
        if (projectTimePopUp != null) {
            projectTimePopUp.dismiss();
            projectTimePopUp = null;
        }
        if (commonPopUp1 != null) {
            // The popup inside CommonPopUp is dismissed and dropped along with the wrapper.
            commonPopUp1.popUp.dismiss();
            commonPopUp1.popUp = null;
            commonPopUp1 = null;
        }
        if (commonPopUp2 != null) {
            commonPopUp2.popUp.dismiss();
            commonPopUp2.popUp = null;
            commonPopUp2 = null;
        }
        if (projectMorePopUp != null) {
            projectMorePopUp.dismiss();
            projectMorePopUp = null;
        }
    }
}
