/*
 * Shows a paged list of sales leads under a header of filter controls, and lets the user narrow
 * the list by area, category, responsible person, several option grids, a developer group and a
 * date range. initView fetches the filter options once into shared lists and tree node lists, and
 * builds the two toolbar list choices. The header, the filter popup, the toolbar switcher and the
 * selector activities write their results into string fields of the activity. Most changes reset
 * page to 1 and call recycler.setRefreshing(). onRefresh(loadType) adjusts page and calls
 * initData, which builds the request from those fields, picks the endpoint from index and fills
 * dataList and the header totals.
 */
package com.torralin.zixun.ui.sale;

import android.app.Activity;
import android.content.Context;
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
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.SalesLeadsBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaCommonPopUp;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.utils.popup.SearchPopUp;
import com.torralin.zixun.widgets.GridViewForScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 区域销售线索
 */
public class SalesLeadsActivity extends BaseListActivity<SalesLeadsBean.SalesLeadsList> implements View.OnClickListener {

    /**
     * 1-based page number sent as "page". onRefresh sets it to 1 for loadType 1 and increments it
     * for loadType 2. initData's failure path decrements it after a failed load-more, so the next
     * attempt asks for the same page again.
     */
    private int page = 1;
    private CommonPopUp commonPopUp;
    private SearchPopUp searchPopUp;
    private LinearLayout llHomeSaleAdress, llHomeSaleVolume, llHomeSaleFilter, llHomeSalePerson, llHeader, llNoNetWork;
    private ImageView ivHomeSaleAddress2, ivHomeSaleVolume2, ivHomeSaleFilter2, ivHomeSalePerson2;
    private TextView tvHomeSaleAddress, tvHomeSaleVolume, tvHomeSalePerson, tvHomeSaleFilter;
    /**
     * Filter values sent with every list request. When the first seven are null or empty, initData
     * sends "0" for them; project_status is sent as it stands. After the popup is confirmed,
     * stage, sale_status, sale_close_status and project_status can hold several ids joined with
     * ";".
     */
    private String select_province_id, select_city_id, stage, sale_status, volume_id, select_user_id, sale_close_status, project_status = "";
    private RelativeLayout rl, rlHomeCompany, rlHomeAgreement;
    /**
     * Created lazily by initFilterPop and reused, so the grids keep their selections between
     * openings. initProjectSale drops the reference, so the next opening builds new grids over the
     * same option lists.
     */
    private FilterListPopUp filterListPopUp;
    private TextView tvHomeSaleCompany, tvHomeSaleNum, tvHomeSaleVolumeNum, tvHomeAgreement;
    /**
     * Option lists filled by initAllData. The type set on each entry (1 to 6) tells FilterAdapter
     * which filter a tap belongs to. projectSaleList instead holds the two toolbar list choices
     * built by projectSale.
     */
    private List<SupplyFilterBean> states, saleCloses, saleStates, projectVolumes, projectStatus, decotationType, projectSaleList;
    private ImageView ivHomeSaleDelete, ivHomeAgreementDelete;
    private View viewLine;
    /**
     * Most of these may arrive as extras from the launching Intent in initData2. They are sent
     * unchanged and are also part of the cache key. sort is "asc" or "desc" from the popup's order
     * buttons, or "" when neither is chosen.
     */
    private String city_name = "", developer_group_id = "", sort = "", date = "", date_type = "", time_type = "", developerGroupName = "";
    /**
     * Picks the list endpoint in initData: 1 gives the full list, 2 the area list, and any other
     * value the personal list. It starts at 2 and is replaced by the parsed id of the toolbar
     * choice.
     */
    private int index = 2;
    private String keyword = "";
    /**
     * Flattened trees rebuilt by initAllData. mDatas holds department and user nodes, and only its
     * size is read here, to decide whether the person selector may open. mDataCategory is handed
     * to the category selector.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>(), mDataCategory = new ArrayList<>();
    private String decoration_type = "", timeStr = "";
    /**
     * Display names of single choices in the popup. projectSaleFilter is their concatenation and
     * becomes the header label when exactly one option is chosen.
     */
    private String projectSaleFilter = "", projectSaleStateName = "", projectSaleCloseName = "", projectStateName = "", projectStatusName = "", projectVolumeName = "";
    /**
     * Ids chosen in the popup, one list per filter type. FilterAdapter adds or removes an id on
     * each tap, and the confirm button turns these lists into the request fields.
     */
    private List<String> filterState = new ArrayList<>(), filterClose = new ArrayList<>(), filterSaleState = new ArrayList<>(), filterVolume = new ArrayList<>(), filterStatus = new ArrayList<>();
    /**
     * Names kept in step with the id lists above. They are added and removed on the same taps.
     */
    private List<String> filterStateName = new ArrayList<>(), filterCloseName = new ArrayList<>(), filterSaleStateName = new ArrayList<>(), filterVolumeName = new ArrayList<>(), filterStatusName = new ArrayList<>();
    /**
     * Category ids from the category selector, added to the request as category_ids[]. The
     * selector's result replaces the whole list, and switching lists in the toolbar clears it.
     */
    ArrayList<String> categoryIds = new ArrayList<>();
    /**
     * Category names from the selector. They are passed back to it on the next opening and joined
     * into the header label.
     */
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Only dismissed and released in onDestroy.
     */
    private AreaCommonPopUp areaCommonPopUp = null;

    /**
     * 加载筛选数据
     */
    private void initAllData() {

        // GET for the filter options. It is tagged with the activity, so onDestroy's
        // cancelTag(this) also stops it if it is still running.
        OkGo.<BaseBean<SalesLeadsFilterBean>>get(Api.getUrlHomeSaleleadsFilter())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsFilterBean> bean, Call call, Response response) {
                        // With a null data object nothing is cleared, so any options loaded
                        // earlier stay in place.
                        if (bean.data != null) {

                            // Cleared before refilling, because this method runs again from the
                            // category header when no categories were loaded; without the clear,
                            // nodes would be duplicated.
                            mDatas.clear();
                            if (bean.data.getDepart_users() != null) {
                                List<ProjectFilterBean.DepartsUser> users = bean.data.getDepart_users();
                                for (int i = 0; i < users.size(); i++) {
                                    ProjectFilterBean.DepartsUser departsUser = users.get(i);
                                    // Departments go in with negated ids and negated parent ids,
                                    // so department nodes and user nodes cannot share an id. For
                                    // example, department 7 under parent 1 becomes node (-7, -1).
                                    mDatas.add(new MyNodeBean(-departsUser.getId(), -departsUser.getParent_id(), departsUser.getName(), "44444"));
                                    // Each user keeps its own positive id and hangs under the
                                    // negated department id. User 12 in department 7 becomes node
                                    // (12, -7). The users list is read without a null check, so it
                                    // must not be null.
                                    for (int j = 0; j < departsUser.getUsers().size(); j++) {
                                        mDatas.add(new MyNodeBean(departsUser.getUsers().get(j).getId(), -departsUser.getId(), departsUser.getUsers().get(j).getName(), ""));
                                    }
                                    // Deeper department levels are added by getNode, which uses
                                    // the same negation scheme.
                                    if (departsUser.getNodes() != null) {
                                        getNode(departsUser.getNodes());
                                    }
                                }
                            }
                            // Categories keep their ids unchanged. Their level is stored as a
                            // string in the fourth argument of MyNodeBean.
                            mDataCategory.clear();
                            if (bean.data.getCategories() != null) {
                                for (int i = 0; i < bean.data.getCategories().size(); i++) {
                                    CategoryCreateBean categoryCreateBean = bean.data.getCategories().get(i);
                                    mDataCategory.add(new MyNodeBean(categoryCreateBean.getId(), categoryCreateBean.getParent_id(), categoryCreateBean.getName(), categoryCreateBean.getLevel() + ""));
                                    if (categoryCreateBean.getNodes() != null) {
                                        for (int j = 0; j < categoryCreateBean.getNodes().size(); j++) {
                                            mDataCategory.add(new MyNodeBean(categoryCreateBean.getNodes().get(j).getId(), categoryCreateBean.getNodes().get(j).getParent_id(), categoryCreateBean.getNodes().get(j).getName(), categoryCreateBean.getNodes().get(j).getLevel() + ""));

                                            // Nodes at the third level and below are added
                                            // recursively by getNodes.
                                            if (categoryCreateBean.getNodes().get(j).getNodes() != null) {
                                                getNodes(categoryCreateBean.getNodes().get(j).getNodes());
                                            }
                                        }
                                    }
                                }
                            }

                            // These are the same list objects the popup adapters wrap. Clearing
                            // them and refilling them in place lets an open grid show the new
                            // options once it is notified.
                            states.clear();
                            saleCloses.clear();
                            saleStates.clear();
                            projectVolumes.clear();
                            projectStatus.clear();
                            decotationType.clear();

                            // Each server entry is tagged with a type and added as the same
                            // object. setId(getId()) and setName(getName()) write back the values
                            // it already holds.
                            if (bean.data.getStages() != null && bean.data.getStages().size() > 0) {

                                for (SupplyFilterBean stage : bean.data.getStages()) {
                                    SupplyFilterBean filterBean = stage;
                                    filterBean.setId(filterBean.getId());
                                    filterBean.setName(filterBean.getName());
                                    // Type 1 sends taps into filterState, which becomes the stage
                                    // parameter.
                                    filterBean.setType(1);
                                    states.add(filterBean);
                                }
                            }

                            if (bean.data.getSale_close_statuses() != null && bean.data.getSale_close_statuses().size() > 0) {

                                for (SupplyFilterBean closeStatuses : bean.data.getSale_close_statuses()) {
                                    SupplyFilterBean filterBean = closeStatuses;
                                    filterBean.setId(filterBean.getId());
                                    filterBean.setName(filterBean.getName());
                                    // Type 2 sends taps into filterClose, which becomes
                                    // sale_close_status.
                                    filterBean.setType(2);
                                    saleCloses.add(filterBean);
                                }
                            }
                            if (bean.data.getSale_statuses() != null && bean.data.getSale_statuses().size() > 0) {

                                for (SupplyFilterBean saleStatuses : bean.data.getSale_statuses()) {
                                    SupplyFilterBean filterBean = saleStatuses;
                                    filterBean.setId(filterBean.getId());
                                    filterBean.setName(filterBean.getName());
                                    // Type 3 sends taps into filterSaleState, which becomes
                                    // sale_status.
                                    filterBean.setType(3);
                                    saleStates.add(filterBean);
                                }
                            }
                            if (bean.data.getVolumes() != null && bean.data.getVolumes().size() > 0) {
                                for (SupplyFilterBean volumes : bean.data.getVolumes()) {
                                    SupplyFilterBean filterBean = volumes;
                                    // Volume entries with id 0 are left out of the grid. Every id
                                    // here must parse as an int, because Integer.parseInt throws
                                    // otherwise.
                                    if (Integer.parseInt(filterBean.getId()) == 0) {

                                        continue;
                                    }
                                    filterBean.setId(filterBean.getId());
                                    filterBean.setName(filterBean.getName());
                                    // Type 4 is single-select in FilterAdapter, so at most one
                                    // volume id reaches volume_id.
                                    filterBean.setType(4);
                                    projectVolumes.add(filterBean);
                                }
                            }
                            if (bean.data.getProject_statuses() != null && bean.data.getProject_statuses().size() > 0) {

                                for (SupplyFilterBean status : bean.data.getProject_statuses()) {
                                    SupplyFilterBean filterBean = status;
                                    filterBean.setId(filterBean.getId());
                                    filterBean.setName(filterBean.getName());
                                    // Type 5 sends taps into filterStatus, which becomes
                                    // project_status.
                                    filterBean.setType(5);
                                    projectStatus.add(filterBean);
                                }
                            }
                            if (bean.data.getDecoration_type() != null && bean.data.getDecoration_type().size() > 0) {
                                for (SupplyFilterBean decorationTypes : bean.data.getDecoration_type()) {
                                    SupplyFilterBean filterBean = decorationTypes;
                                    filterBean.setId(filterBean.getId());
                                    filterBean.setName(filterBean.getName());
                                    // Type 6 is single-select, and it writes decoration_type
                                    // directly on tap rather than on confirm.
                                    filterBean.setType(6);
                                    decotationType.add(filterBean);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After the base callback, a CustomExcepiton shows its own message; any
                        // other exception shows the no-network text.
                        super.onError(call, response, e);

                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }

                    }

                    // Adds nothing beyond the base callback.
                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsFilterBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);

                    }
                });

    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {

        // Rows are inflated against the recycler for layout parameters but not attached, because
        // the recycler attaches them itself.
        return new SalesLeadsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_sales_leads_new, parent, false));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Extras from the launcher preset the area, the developer group and the date filters.
        // city_name, time_str and developerGroupName also set the matching header labels below.
        select_city_id = getIntent().getStringExtra("city_id");
        select_province_id = getIntent().getStringExtra("province_id");
        city_name = getIntent().getStringExtra("city_name");

        developer_group_id = getIntent().getStringExtra("developer_group_id");
        date = getIntent().getStringExtra("date");
        date_type = getIntent().getStringExtra("date_type");
        time_type = getIntent().getStringExtra("time_type");
        timeStr = getIntent().getStringExtra("time_str");
        developerGroupName = getIntent().getStringExtra("developerGroupName");

        // The header is inflated but not attached, and is added to llHeader further down. llHeader
        // is looked up in initView, so it must already be set when this runs.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_sales_leads_new, recycler, false);

        llHomeSaleAdress = (LinearLayout) headerView.findViewById(R.id.llHomeSaleAdress);
        llHomeSaleVolume = (LinearLayout) headerView.findViewById(R.id.llHomeSaleVolume);
        llHomeSaleFilter = (LinearLayout) headerView.findViewById(R.id.llHomeSaleFilter);
        llHomeSalePerson = (LinearLayout) headerView.findViewById(R.id.llHomeSalePerson);
        ivHomeSaleAddress2 = headerView.findViewById(R.id.ivHomeSaleAddress2);
        ivHomeSaleVolume2 = headerView.findViewById(R.id.ivHomeSaleVolume2);
        ivHomeSaleFilter2 = headerView.findViewById(R.id.ivHomeSaleFilter2);
        ivHomeSalePerson2 = headerView.findViewById(R.id.ivHomeSalePerson2);

        tvHomeSaleAddress = headerView.findViewById(R.id.tvHomeSaleAddress);
        tvHomeSaleVolume = headerView.findViewById(R.id.tvHomeSaleVolume);
        tvHomeSalePerson = headerView.findViewById(R.id.tvHomeSalePerson);
        tvHomeSaleFilter = headerView.findViewById(R.id.tvHomeSaleFilter);
        tvHomeSaleCompany = headerView.findViewById(R.id.tvHomeSaleCompany);
        ivHomeSaleDelete = headerView.findViewById(R.id.ivHomeSaleDelete);
        rlHomeCompany = headerView.findViewById(R.id.rlHomeCompany);

        tvHomeSaleNum = headerView.findViewById(R.id.tvHomeSaleNum);
        tvHomeSaleVolumeNum = headerView.findViewById(R.id.tvHomeSaleVolumeNum);

        rlHomeAgreement = headerView.findViewById(R.id.rlHomeAgreement);
        tvHomeAgreement = headerView.findViewById(R.id.tvHomeAgreement);
        ivHomeAgreementDelete = headerView.findViewById(R.id.ivHomeAgreementDelete);
        viewLine = headerView.findViewById(R.id.viewLine);

        // All six header controls share the activity's onClick, which tells them apart by view id.
        llHomeSaleAdress.setOnClickListener(this);
        llHomeSaleVolume.setOnClickListener(this);
        llHomeSaleFilter.setOnClickListener(this);
        llHomeSalePerson.setOnClickListener(this);
        ivHomeSaleDelete.setOnClickListener(this);
        ivHomeAgreementDelete.setOnClickListener(this);
        llHeader.addView(headerView);

        //地区
        if (!StringUtils.isNullOrEmpty(city_name)) {
            // A preset city shows as the active area label, in blue with the blue icon.
            tvHomeSaleAddress.setTextColor(getResources().getColor(R.color.color_0478fd));
            tvHomeSaleAddress.setText(city_name);
            ivHomeSaleAddress2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue1);
        }

        //时间
        if (!StringUtils.isNullOrEmpty(timeStr)) {
            // A preset time_str shows the date chip. Its delete button clears date and date_type.
            rlHomeAgreement.setVisibility(View.VISIBLE);
            tvHomeAgreement.setText(timeStr);
        }

        //开发企业
        if (!StringUtils.isNullOrEmpty(developerGroupName)) {
            // A preset developer group shows the company chip. Its delete button clears
            // developer_group_id.
            rlHomeCompany.setVisibility(View.VISIBLE);
            tvHomeSaleCompany.setText(developerGroupName);
        }

        // A refresh is only started here when no list exists yet; onRefresh creates dataList on
        // its first call.
        if (dataList == null) {
            recycler.setRefreshing();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        // The root layout gets a grey background behind the header and the list.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // The option lists must exist before initAllData, because its callback clears and fills
        // them without null checks.
        decotationType = new ArrayList<>();
        projectVolumes = new ArrayList<>();
        saleStates = new ArrayList<>();
        saleCloses = new ArrayList<>();
        projectStatus = new ArrayList<>();
        states = new ArrayList<>();
        projectSaleList = new ArrayList<>();

        // The filter options are fetched once here. The category header fetches them again only
        // when no categories were loaded.
        initAllData();
        // Builds the two toolbar choices before the switcher popup can be opened.
        projectSale();
    }


    /**
     * 递归多层
     *
     * @param nodeList
     */

    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> nodeList) {
        // Walks department levels below the top one, depth first. Each department is added with
        // negated ids, then its users, then its children. Deeper departments get a different
        // fourth argument than top-level ones, and users get "". Recursion depth equals tree
        // depth, and each level's users list must not be null.
        for (int i = 0; i < nodeList.size(); i++) {
            mDatas.add(new MyNodeBean(-nodeList.get(i).getId(), -nodeList.get(i).getParent_id(), nodeList.get(i).getName(), "8888"));

            for (int j = 0; j < nodeList.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(nodeList.get(i).getUsers().get(j).getId(), -nodeList.get(i).getId(), nodeList.get(i).getUsers().get(j).getName(), ""));
            }

            if (nodeList.get(i).getNodes() != null) {
                getNode(nodeList.get(i).getNodes());
            }
        }
    }

    /**
     * Walks category levels depth first and appends every node with its ids unchanged and its
     * level as a string. It stops at nodes whose child list is null.
     */
    public void getNodes(List<CategoryCreateBean.Nodes> nodeList) {
        for (int i = 0; i < nodeList.size(); i++) {
            mDataCategory.add(new MyNodeBean(nodeList.get(i).getId(), nodeList.get(i).getParent_id(), nodeList.get(i).getName(), nodeList.get(i).getLevel() + ""));
            if (nodeList.get(i).getNodes() != null) {
                getNodes(nodeList.get(i).getNodes());
            }
        }
    }

    /**
     * 加载数据
     *
     * @param loadType 1:下拉刷新，请求失败时读取缓存 2:上拉加载更多，不读缓存 其他:重新加载，不读缓存
     */
    public void initData(final int loadType) {
        // index chooses the endpoint: 1 the full list, 2 the area list, and anything else,
        // including 3 from the toolbar, the personal list.
        String strUrl = "";
        switch (index) {
            case 1:
                strUrl = Api.getUrlHomeSaleleadsAllList();
                break;
            case 2:
                strUrl = Api.getUrlHomeSaleleadsAreaList();
                break;
            default:
                strUrl = Api.getUrlHomeSaleleadsMineList();
                break;
        }

        // Every current filter field goes into the query. Empty id fields become "0", so with no
        // city chosen select_city_id=0 is sent.
        OkGo.<BaseBean<SalesLeadsBean>>get(strUrl)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("select_province_id", !StringUtils.isNullOrEmpty(select_province_id) ? select_province_id : "0")
                .params("select_city_id", !StringUtils.isNullOrEmpty(select_city_id) ? select_city_id : "0")
                .params("stage", !StringUtils.isNullOrEmpty(stage) ? stage : "0")
                .params("sale_status", !StringUtils.isNullOrEmpty(sale_status) ? sale_status : "0")
                .params("volume_id", !StringUtils.isNullOrEmpty(volume_id) ? volume_id : "0")
                .params("select_user_id", !StringUtils.isNullOrEmpty(select_user_id) ? select_user_id : "0")
                .params("sale_close_status", !StringUtils.isNullOrEmpty(sale_close_status) ? sale_close_status : "0")
                .addUrlParams("category_ids[]", categoryIds)
                .params("project_status", project_status)
                .params("developer_group_id", developer_group_id)
                .params("column", "project.volume")
                .params("sort", sort)
                .params("decoration_type", decoration_type)
                .params("date", date)
                .params("date_type", date_type)
                .params("time_type", time_type)

                .params("keyword", keyword)
                .params("page", page)
                .cacheMode(loadType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(SalesLeadsActivity.class.getSimpleName() + "_" + index + "_" + select_province_id + "_" + select_city_id
                        + "_" + stage + "_" + sale_status + "_" + volume_id + "_" + select_user_id + "_" + sale_close_status
                        + "_" + categoryIds + "_" + project_status + "_" + developer_group_id + "_" + sort + "_" + decoration_type
                        + "_" + date + "_" + date_type + "_" + time_type + "_" + keyword)
                .execute(new DialogCallback<BaseBean<SalesLeadsBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsBean> simpleResponse, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsBean> simpleResponse, @Nullable Exception e) {
                        super.onAfter(simpleResponse, e);
                        // A null exception means the request succeeded, so the header and the list
                        // are shown again in place of the no-network layout.
                        if (e == null) {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A refresh replaces the rows with page 1. Load-more and retry append
                            // to what is already listed.
                            if (loadType == 1) {
                                dataList.clear();
                            }
                            // Items are present, so the empty view is removed and load-more is
                            // enabled again before the rows are appended.
                            if (simpleResponse != null && simpleResponse.data != null && simpleResponse.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(simpleResponse.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (simpleResponse.data.getPager() != null) {
                                    // The count string is "共计：" (3 chars), then the total, then
                                    // "条". With a total of 25, "共计：25条" has length 6.
                                    String count = "共计：" + simpleResponse.data.getPager().getTotal() + "条";
                                    String saleVolume = "体量：" + simpleResponse.data.getPager().getVolume();
                                    // Under that company code the volume label becomes "建筑面积："
                                    // instead of "体量：".
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        saleVolume = "建筑面积：" + simpleResponse.data.getPager().getVolume();
                                    }
                                    SpannableStringBuilder spannable = new SpannableStringBuilder(count);
                                    // The span from 3 to length-1 colors only the number. For
                                    // "共计：25条" that is chars 3 to 5, i.e. "25", and the trailing
                                    // "条" stays uncolored.
                                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, count.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvHomeSaleNum.setText(spannable);

                                    SpannableStringBuilder spannable1 = new SpannableStringBuilder(saleVolume);
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        // The span starts after the label prefix: "建筑面积：" is 5
                                        // chars and "体量：" is 3, so in both cases only the volume
                                        // value is red.
                                        spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 5, saleVolume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    } else {
                                        spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, saleVolume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }

                                    tvHomeSaleVolumeNum.setText(spannable1);
                                    // When the current page equals the last page, load-more is
                                    // turned off and the end marker is shown. A response without
                                    // pager data leaves load-more on.
                                    if (simpleResponse.data.getPager().getCurrent_page() == simpleResponse.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty or missing page turns load-more off. The totals and the
                                // empty view change only when the list itself is empty; rows from
                                // earlier pages are kept.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    // Zero totals use the same prefix lengths as above, so the
                                    // spans color "0".
                                    String saleVolume = "体量：0";
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        saleVolume = "建筑面积：0";
                                    }
                                    String count = "共计：0条";
                                    SpannableStringBuilder spannable = new SpannableStringBuilder(count);
                                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, count.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvHomeSaleNum.setText(spannable);

                                    SpannableStringBuilder spannable1 = new SpannableStringBuilder(saleVolume);
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 5, saleVolume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    } else {
                                        spannable1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, saleVolume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }

                                    tvHomeSaleVolumeNum.setText(spannable1);
                                    // The empty view is inflated against the recycler without
                                    // attaching it and handed to the recycler's adapter.
                                    View emptyView = LayoutInflater.from(SalesLeadsActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }

                            }

                        } else {
                            // A failed load-more undoes onRefresh's increment, so the next scroll
                            // asks for the same page again.
                            if (loadType == 2) {
                                page--;
                            }
                            // If rows are already shown they stay, and only a toast reports the
                            // failure.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                // With nothing to show, the header and the list are replaced by
                                // the no-network layout.
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The retry uses loadType 0, so no cache is read, page
                                        // stays as it is and the rows are appended without
                                        // clearing.
                                        initData(0);
                                    }
                                });
                            }
                        }
                        //隐藏progressbar
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The refresh indicator is also stopped from onError, after the base
                        // callback.
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }
                });
    }

    /**
     * The filter popup is created once and reused until initProjectSale or onDestroy drops it. It
     * drops down below viewLine in the header.
     */
    public void initFilterPop() {
        if (filterListPopUp == null) {
            filterListPopUp = new FilterListPopUp(this);
        }
        filterListPopUp.showPopupWindowAsDropDown(viewLine);
    }


    /**
     * Drop-down panel with six option grids, two sort buttons, Cancel and Confirm. Taps on the
     * grids edit the shared selection lists through FilterAdapter. Confirm turns those lists into
     * the request fields, updates the header label and asks for a reload.
     */
    private class FilterListPopUp extends BasePopupWindow {
        private GridViewForScrollView gvProjectVolume, gvProjectClose, gvProjectState, gvProjectSaleState, gvProjectStatus, gvProjectDecoration;
        private FilterAdapter volumeAdapter, closeAdapter, stateAdapter, saleStateAdapter, statusAdapter, decorationAdapter;
        private Button btnCancel, btnSure, btnOrder, btnReverseOrder;
        private TextView tvVolumeName;
        private Activity mActivity;

        public FilterListPopUp(Activity context) {

            // Full width, with height wrapping the content.
            super(context, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;

        }

        @Override
        public View getAnimaView() {
            // Returns no animated view, no show animation and no dismiss view. Tapping outside is
            // handled by the pop_shadow listener below.
            return null;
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
        public View getPopupView() {
            // Built when the popup's view is requested. The adapters are created here around the
            // activity's option lists.
            View view = getPopupViewById(R.layout.pop_sale_filter);

            gvProjectDecoration = (GridViewForScrollView) view.findViewById(R.id.gvProjectDecoration);
            gvProjectVolume = (GridViewForScrollView) view.findViewById(R.id.gvProjectVolume);
            gvProjectState = (GridViewForScrollView) view.findViewById(R.id.gvProjectState);
            gvProjectClose = (GridViewForScrollView) view.findViewById(R.id.gvProjectClose);
            gvProjectSaleState = (GridViewForScrollView) view.findViewById(R.id.gvProjectSaleState);
            gvProjectStatus = (GridViewForScrollView) view.findViewById(R.id.gvProjectStatus);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            btnSure = (Button) view.findViewById(R.id.btnSure);
            btnOrder = (Button) view.findViewById(R.id.btnOrder);
            btnReverseOrder = (Button) view.findViewById(R.id.btnReverseOrder);
            tvVolumeName = view.findViewById(R.id.tvVolumeName);
            // Under that company code the volume section title uses the alternative string.
            if (ApiUtil.getCompanyCode().equals("yg1022")) {
                tvVolumeName.setText(R.string.text_pop_volume_name);
            }

            ((RelativeLayout) view.findViewById(R.id.pop_shadow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the shadow area closes the panel without applying anything.
                    filterListPopUp.dismiss();
                }
            });

            // The adapters keep the option lists themselves, and selection flags live on the
            // beans. So selections survive closing and reopening the panel, and they are only
            // reset by Cancel, by initProjectSale or by new option data.
            decorationAdapter = new FilterAdapter(SalesLeadsActivity.this, decotationType);
            volumeAdapter = new FilterAdapter(SalesLeadsActivity.this, projectVolumes);
            stateAdapter = new FilterAdapter(SalesLeadsActivity.this, states);
            closeAdapter = new FilterAdapter(SalesLeadsActivity.this, saleCloses);
            saleStateAdapter = new FilterAdapter(SalesLeadsActivity.this, saleStates);
            statusAdapter = new FilterAdapter(SalesLeadsActivity.this, projectStatus);

            gvProjectDecoration.setAdapter(decorationAdapter);
            gvProjectState.setAdapter(stateAdapter);
            gvProjectClose.setAdapter(closeAdapter);
            gvProjectSaleState.setAdapter(saleStateAdapter);
            gvProjectVolume.setAdapter(volumeAdapter);
            gvProjectStatus.setAdapter(statusAdapter);

            btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The text color is used as the button state: only a button showing the
                    // unselected color reacts. It becomes selected, the other button is deselected
                    // and sort becomes "asc". Tapping the selected button again changes nothing.
                    if (btnOrder.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.color_7f9cbd)) {
                        btnOrder.setBackgroundResource(R.drawable.shape_button_filter_nomal);
                        btnOrder.setTextColor(getResources().getColor(R.color.white));
                        btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                        btnReverseOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                        sort = "asc";
                    }
                }
            });
            btnReverseOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The same as the ascending button, with the roles swapped and sort set to
                    // "desc".
                    if (btnReverseOrder.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.color_7f9cbd)) {
                        btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_nomal);
                        btnReverseOrder.setTextColor(getResources().getColor(R.color.white));
                        btnOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                        btnOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                        sort = "desc";
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel puts both sort buttons back in the unselected look, so either can be
                    // chosen again.
                    btnOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    btnOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    btnReverseOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));


                    // Clears the flags in all six grids. Each adapter only redraws if it actually
                    // cleared something.
                    stateAdapter.clearItemSelected();
                    closeAdapter.clearItemSelected();
                    saleStateAdapter.clearItemSelected();
                    volumeAdapter.clearItemSelected();
                    statusAdapter.clearItemSelected();
                    decorationAdapter.clearItemSelected();

                    // Both the id lists and the name lists are emptied, so a later Confirm builds
                    // no filters.
                    filterSaleState.clear();
                    filterClose.clear();
                    filterState.clear();
                    filterCloseName.clear();
                    filterSaleStateName.clear();
                    filterStateName.clear();
                    filterVolume.clear();
                    filterVolumeName.clear();
                    filterStatus.clear();
                    filterStatusName.clear();

                    // The request fields are also emptied, volume_id, sort and decoration_type
                    // included. The panel stays open, and no reload happens until Confirm or
                    // another refresh.
                    stage = "";
                    sale_status = "";
                    sale_close_status = "";
                    projectStateName = "";
                    projectSaleStateName = "";
                    projectSaleCloseName = "";
                    projectSaleFilter = "";
                    projectStatusName = "";
                    projectVolumeName = "";
                    project_status = "";
                    volume_id = "";
                    sort = "";
                    decoration_type = "";

                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The name fields and four of the request fields are rebuilt from scratch on
                    // each Confirm. volume_id is left alone here because each volume tap clears
                    // it.
                    projectStateName = "";
                    projectSaleCloseName = "";
                    projectSaleStateName = "";
                    projectStatusName = "";
                    projectVolumeName = "";
                    stage = "";
                    sale_close_status = "";
                    sale_status = "";
                    project_status = "";

                    // A name is only kept when exactly one option of that group is chosen; with
                    // two or more, the group adds nothing to projectSaleFilter.
                    if (filterStateName.size() == 1) {

                        projectStateName = filterStateName.get(0);
                    }

                    if (filterCloseName.size() == 1) {

                        projectSaleCloseName = filterCloseName.get(0);
                    }

                    if (filterSaleStateName.size() == 1) {

                        projectSaleStateName = filterSaleStateName.get(0);
                    }

                    if (filterStatusName.size() == 1) {

                        projectStatusName = filterStatusName.get(0);
                    }

                    if (filterVolumeName.size() == 1) {

                        projectVolumeName = filterVolumeName.get(0);
                    }

                    // When the total number of choices is 1, exactly one of these parts is
                    // non-empty, so projectSaleFilter is that single name.
                    projectSaleFilter = projectSaleCloseName + projectStateName + projectSaleStateName + projectVolumeName + projectStatusName;

                    // One id is copied as it is. Several ids are joined in the loop below.
                    if (filterState.size() > 0) {

                        if (filterState.size() == 1) {
                            stage = filterState.get(0);
                        } else {
                            for (String state : filterState) {
                                // Multiple ids are joined with ";" in selection order. Example:
                                // stage ids 3 then 5 give "3;5". stage was reset to "" at the start
                                // of confirm, so the join starts from empty.
                                stage = StringUtils.isNullOrEmpty(stage) ? state : stage + ";" + state;
                            }
                        }
                    }
                    // Same rule as stage: one id is copied, several are joined with ";" in
                    // selection order.
                    if (filterClose.size() > 0) {

                        if (filterClose.size() == 1) {
                            sale_close_status = filterClose.get(0);
                        } else {
                            for (String state : filterClose) {
                                sale_close_status = StringUtils.isNullOrEmpty(sale_close_status) ? state : sale_close_status + ";" + state;
                            }
                        }
                    }
                    // Same rule for sale_status.
                    if (filterSaleState.size() > 0) {

                        if (filterSaleState.size() == 1) {
                            sale_status = filterSaleState.get(0);
                        } else {
                            for (String state : filterSaleState) {
                                sale_status = StringUtils.isNullOrEmpty(sale_status) ? state : sale_status + ";" + state;
                            }
                        }
                    }
                    // Volume is single-select, so the list holds zero or one id. With zero,
                    // volume_id stays "" from the last volume tap or from Cancel.
                    if (filterVolume.size() > 0) {

                        if (filterVolume.size() == 1) {
                            volume_id = filterVolume.get(0);
                        }

                    }
                    // Same rule for project_status.
                    if (filterStatus.size() > 0) {

                        if (filterStatus.size() == 1) {
                            project_status = filterStatus.get(0);
                        } else {
                            for (String state : filterStatus) {
                                project_status = StringUtils.isNullOrEmpty(project_status) ? state : project_status + ";" + state;
                            }
                        }
                    }

                    // The filter label turns blue on every Confirm, even when nothing is chosen.
                    tvHomeSaleFilter.setTextColor(getResources().getColor(R.color.color_0478fd));
                    ivHomeSaleFilter2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue4);
                    // The label counts choices across five groups; decoration and sort are not
                    // counted. For example, two stages give "多 选", one sale status gives that
                    // status's name, and none gives "更 多".
                    if (filterState.size() + filterClose.size() + filterSaleState.size() + filterVolume.size() + filterStatus.size() > 1) {
                        tvHomeSaleFilter.setText("多 选");
                    } else if (filterState.size() + filterClose.size() + filterSaleState.size() + filterVolume.size() + filterStatus.size() == 1) {
                        tvHomeSaleFilter.setText(projectSaleFilter);
                    } else {
                        tvHomeSaleFilter.setText("更 多");
                    }
                    filterListPopUp.dismiss();

                    // Reload from the first page with the new filters.
                    page = 1;
                    recycler.setRefreshing();
                }
            });
            return view;
        }

    }

    /**
     * Adapter for one option grid. Each button shows an option's name and selection state. A tap
     * flips the flag and records the change in the activity's matching filter lists, according to
     * the option's type.
     */
    private class FilterAdapter extends BaseAdapter {

        private Context mContext;
        private List<SupplyFilterBean> mList;

        /**
         * Keeps the list by reference, so refills done by initAllData show up after the next
         * notify.
         */
        public FilterAdapter(Context context, List<SupplyFilterBean> list) {
            mContext = context;
            mList = list;
        }

        /**
         * 多选筛选  多项间 用分号分割
         *
         * @param index
         */
        public void setItemSelected(int index) {
            // Flips the flag for multi-select groups and redraws.
            boolean selected = getItem(index).isSelected();
            getItem(index).setSelected(!selected);
            notifyDataSetChanged();
        }

        public void setItemSelectedName(int index) {
            boolean selected = getItem(index).isSelected();
        }

        /**
         * 单选筛选  只可选择一项
         *
         * @param index
         */
        public void setItemSingleSelected(int index) {

            // Single-select: tapping an unselected option clears the first selected one and
            // selects the tapped one; tapping the selected option clears it. For example, with B
            // chosen, tapping C leaves only C, and tapping C again leaves none.
            if (!getItem(index).isSelected()) {
                for (SupplyFilterBean bean : mList
                ) {
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                        break;
                    }

                }
                getItem(index).setSelected(true);
            } else {
                getItem(index).setSelected(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Deselects every option and redraws only if at least one flag was set.
         */
        public void clearItemSelected() {
            if (getCount() > 0) {
                int cnt = 0;

                for (SupplyFilterBean bean : mList) {
                    if (bean.isSelected()) {
                        cnt++;
                        bean.setSelected(false);
                    }
                }
                if (cnt > 0)
                    notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public SupplyFilterBean getItem(int position) {
            // Returns null when the list is null or empty, which getView checks for.
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            FilterViewHolder holder = null;
            // Recycled views reuse the holder stored in the tag, instead of looking the button up
            // again.
            if (convertView == null) {
                holder = new FilterViewHolder();
                // Inflated without a parent, so the grid cell uses the item layout's own
                // parameters.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gradview_item_filter, null);
                holder.btnText = convertView.findViewById(R.id.btnText);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }
            final SupplyFilterBean item = getItem(position);

            if (item != null) {
                holder.btnText.setText(item.getName());
                // Selected options show white text on the filled background; the others show the
                // muted color on the outlined background.
                holder.btnText.setTextColor(ContextCompat.getColor(mContext, item.isSelected() ? R.color.white : R.color.color_7f9cbd));
                holder.btnText.setBackgroundResource(item.isSelected() ? R.drawable.shape_button_filter_nomal : R.drawable.shape_button_filter_select);
                holder.btnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String itemId = item.getId();

                        // Volume (4) and decoration (6) allow one choice; the other groups allow
                        // several.
                        if (item.getType() == 4 || item.getType() == 6) {
                            setItemSingleSelected(position);//设置单选
                        } else {
                            setItemSelected(position);
                        }
                        // The flag has already been flipped above, so isSelected() is now the
                        // state after the tap.
                        switch (item.getType()) {
                            case 1:

                                // The pending stage value is cleared; Confirm rebuilds it from
                                // filterState.
                                stage = "";
                                if (item.isSelected()) {
                                    filterState.add(itemId);
                                    filterStateName.add(item.getName());
                                } else {
                                    // Removal is by value, so the first equal id and the first
                                    // equal name are taken out.
                                    filterState.remove(itemId);
                                    filterStateName.remove(item.getName());
                                }
                                break;
                            case 2:

                                // Same handling for the closing statuses.
                                sale_close_status = "";
                                if (item.isSelected()) {
                                    filterClose.add(itemId);
                                    filterCloseName.add(item.getName());
                                } else {
                                    filterClose.remove(itemId);
                                    filterCloseName.remove(item.getName());
                                }
                                break;
                            case 3:

                                // Same handling for the sale statuses.
                                sale_status = "";
                                if (item.isSelected()) {
                                    filterSaleState.add(itemId);
                                    filterSaleStateName.add(item.getName());
                                } else {
                                    filterSaleState.remove(itemId);
                                    filterSaleStateName.remove(item.getName());
                                }
                                break;
                            case 4:
                                // Volume keeps at most one entry: the lists are emptied and
                                // refilled only if the tapped option ended up selected.
                                volume_id = "";
                                filterVolume.clear();
                                filterVolumeName.clear();
                                if (item.isSelected()) {
                                    filterVolume.add(itemId);
                                    filterVolumeName.add(item.getName());
                                }

                                break;
                            case 5:

                                // Same handling for the project statuses.
                                project_status = "";
                                if (item.isSelected()) {
                                    filterStatus.add(itemId);
                                    filterStatusName.add(item.getName());
                                } else {
                                    filterStatus.remove(itemId);
                                    filterStatusName.remove(item.getName());
                                }
                                break;
                            case 6:

                                // Decoration takes effect at once as the selected id, or "" when
                                // deselected. Confirm leaves it as is.
                                decoration_type = item.isSelected() ? itemId : "";
                                break;
                        }
                    }
                });
            }

            return convertView;
        }
    }

    private static class FilterViewHolder {
        /**
         * Cached button of one grid cell.
         */
        private Button btnText;
    }


    /**
     * 设置标题栏
     */
    @Override
    protected void loadData() {
        // Sets the title text. Both the title and the more button open the list switcher.
        super.setToolbarTitle("区域销售线索");
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initProjectSale();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initProjectSale();
            }
        });
    }

    /**
     * 切换区域销售线索 / 我的销售线索
     */

    public void initProjectSale() {
        // The arrow points up while the switcher is open and goes back down in the dismiss
        // listener.
        moreButton.setImageResource(R.drawable.toobar_more_up);

        // Created once over projectSaleList. The listeners below are set again on every opening.
        if (commonPopUp == null) {


            commonPopUp = new CommonPopUp(SalesLeadsActivity.this, projectSaleList);
        }

        commonPopUp.popUp.showPopupWindowAsDropDown(toolbar);

        commonPopUp.popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
        commonPopUp.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(final int position, final String msg) {
                // Choosing a list puts the title on the choice and resets the four header labels,
                // colors and icons to their defaults.
                title.setText(msg);
                tvHomeSaleAddress.setText("所在地");
                tvHomeSaleVolume.setText("品 类");
                tvHomeSalePerson.setText("负责人");
                tvHomeSaleFilter.setText("更 多");

                tvHomeSaleAddress.setTextColor(getResources().getColor(R.color.color_686868));
                tvHomeSaleVolume.setTextColor(getResources().getColor(R.color.color_686868));
                tvHomeSalePerson.setTextColor(getResources().getColor(R.color.color_686868));
                tvHomeSaleFilter.setTextColor(getResources().getColor(R.color.color_686868));
                ivHomeSaleAddress2.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
                ivHomeSalePerson2.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                ivHomeSaleVolume2.setImageResource(R.drawable.ic_home_sale_leads_icon_grey2);
                ivHomeSaleFilter2.setImageResource(R.drawable.ic_home_sale_leads_icon_grey4);

                // The area, category, person, popup and sort filters are emptied.
                // developer_group_id, the date fields and decoration_type keep their values.
                select_province_id = "";
                select_city_id = "";
                stage = "";
                sale_status = "";
                volume_id = "";
                select_user_id = "";
                sale_close_status = "";
                categoryIds.clear();
                project_status = "";
                sort = "";


                // Deselects the beans directly, because the popup adapters are about to be
                // dropped.
                for (SupplyFilterBean bean :
                        saleStates) {
                    bean.setSelected(false);
                }
                for (SupplyFilterBean bean :
                        saleCloses) {
                    bean.setSelected(false);
                }
                for (SupplyFilterBean bean :
                        states) {
                    bean.setSelected(false);
                }
                for (SupplyFilterBean bean :
                        projectStatus) {
                    bean.setSelected(false);
                }
                for (SupplyFilterBean bean :
                        projectVolumes) {
                    bean.setSelected(false);
                }
                // Decoration options are only deselected when decoration_type is already empty.
                if (StringUtils.isNullOrEmpty(decoration_type)) {
                    for (SupplyFilterBean bean :
                            decotationType) {
                        bean.setSelected(false);
                    }
                }


                // The id and name lists are emptied, so no earlier popup choice survives the
                // switch.
                filterClose.clear();
                filterCloseName.clear();
                filterState.clear();
                filterSaleState.clear();
                filterStateName.clear();
                filterSaleStateName.clear();
                filterVolume.clear();
                filterVolumeName.clear();
                filterStatus.clear();
                filterStatusName.clear();

                // Dropping the popup makes the next filter tap build new grids over the
                // now-deselected options.
                if (filterListPopUp != null) {
                    filterListPopUp = null;
                }
                // Clears the person selection shared with the person selector.
                SelectorUtil.setSelectorSaleUserId(0);
                SelectorUtil.setSelectorSaleUserName("");

                // The choice's id becomes the endpoint index: "2" gives the area list and "3" the
                // personal list.
                index = Integer.parseInt(projectSaleList.get(position).getId());
                keyword = "";
                page = 1;
                // Keyword is cleared and the new list loads from page 1.
                recycler.setRefreshing();
            }
        });


    }


    @Override
    public void onRefresh(int loadType) {
        // dataList is created on the first refresh. initData2 triggers a refresh only while it is
        // still null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // 1 restarts at page 1, 2 moves to the next page, and any other type keeps the current
        // page.
        if (loadType == 1) {
            page = 1;

        } else if (loadType == 2) {
            page++;
        }
        initData(loadType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHomeSaleDelete:

                // Removing the company chip drops developer_group_id and reloads from page 1.
                rlHomeCompany.setVisibility(View.GONE);
                tvHomeSaleCompany.setText("");
                developer_group_id = "";


                page = 1;
                recycler.setRefreshing();
                break;
            case R.id.ivHomeAgreementDelete:

                rlHomeAgreement.setVisibility(View.GONE);
                // date and date_type are only cleared when a time_str came with the Intent.
                // time_type is kept.
                if (!StringUtils.isNullOrEmpty(timeStr)) {
                    date = "";
                    date_type = "";
                }

                page = 1;
                recycler.setRefreshing();
                break;
            case R.id.llHomeSaleVolume:
                // The category selector receives the flattened tree plus the current ids and
                // names, so it can show the existing choice.
                if (mDataCategory.size() > 0) {

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDataCategory);
                    bundle.putStringArrayList("idList", categoryIds);
                    bundle.putStringArrayList("listName", listName);

                    ISkipActivityUtil.startIntentForResult(this, this, SelectorStrategyManagerActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                } else {

                    // With no categories loaded, the options are fetched again instead of opening
                    // the selector.
                    ToastUtils.getInstance().showToast("暂无品类");
                    initAllData();
                }
                break;
            case R.id.llHomeSalePerson:
                if (mDatas.size() > 0) {

                    // SelectorUtil is brought in line with the current person before the selector
                    // opens. select_user_id must be numeric here, because Integer.parseInt throws
                    // otherwise.
                    if (!StringUtils.isNullOrEmpty(select_user_id)) {
                        if (SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(select_user_id)) {
                            SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                            SelectorUtil.setSelectorSaleUserName(selectorUserName);
                        }
                    }
                    SelectorUtil.setSelectorIndex(1);
                    // Request code 1900 is the code onActivityResult checks for the person result.
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorChargePersonActivity.class, 1900);
                } else {

                    ToastUtils.getInstance().showToast(getString(R.string.text_empty_person));

                }
                break;
            case R.id.llHomeSaleFilter:

                // Opens or reopens the filter panel.
                initFilterPop();
                break;

        }
    }

    /**
     * Name of the chosen person, copied into SelectorUtil the next time the person selector opens.
     */
    private String selectorUserName = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 100 carries the index of a row to remove. The adapter is notified about the
        // removal, the row is dropped from dataList, and the remaining positions are refreshed.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int index = data.getIntExtra("key_index", 0);
            adapter.notifyItemRemoved(index);
            dataList.remove(index);//移除数据源
            adapter.notifyItemRangeChanged(0, adapter.getItemCount()); //刷新
            adapter.notifyDataSetChanged();
        }
        // A plain reload from the first page.
        if (requestCode == ConstantValues.REQUEST_CODE_REFRESH && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == 1900 && resultCode == RESULT_OK) {

            // A non-empty name sets the person filter and turns the label blue. An empty name
            // clears the filter and restores the label text.
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {

                // A missing id arrives as 0 and is stored as "0".
                select_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");

                tvHomeSalePerson.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivHomeSalePerson2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                tvHomeSalePerson.setText(data.getStringExtra("projectPersonName"));
            } else {
                select_user_id = "";
                tvHomeSalePerson.setText("负责人");
            }
            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
        // Reloads without resetting page; this is the code used when a detail screen is opened
        // from a row.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_REFRESH && resultCode == RESULT_OK) {

            recycler.setRefreshing();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY && resultCode == RESULT_OK) {
            // The old lists are emptied, then replaced by the lists returned from the selector.
            categoryIds.clear();
            listName.clear();
            categoryIds = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String type = "";
            // Names are joined with ",". For example, "A" and "B" give the label "A,B".
            for (int i = 0; i < listName.size(); i++) {
                type = type.equals("") ? type + listName.get(i) : type + "," + listName.get(i);
            }
            tvHomeSaleVolume.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivHomeSaleVolume2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue2);
            // With no ids returned, the label falls back to "品类" but keeps the blue color and
            // icon.
            if (categoryIds.size() == 0) {
                tvHomeSaleVolume.setText("品类");
            } else {
                tvHomeSaleVolume.setText(type);
            }

            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT_COMPANY && resultCode == RESULT_OK) {

            // A company result shows the chip and stores the id; a missing id becomes "0". The
            // name is only shown when it is not blank after trimming.
            rlHomeCompany.setVisibility(View.VISIBLE);
            developer_group_id = String.valueOf(data.getIntExtra("result", 0));

            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvHomeSaleCompany.setText(data.getStringExtra("companyName"));
            }
            page = 1;
            recycler.setRefreshing();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, including both the filter fetch and the
        // list fetch.
        OkGo.getInstance().cancelTag(this);

        if (areaCommonPopUp != null) {

            // Each popup is dismissed before its references are dropped.
            if (areaCommonPopUp.areaListPopUp != null) {
                areaCommonPopUp.areaListPopUp.dismiss();
                areaCommonPopUp.areaListPopUp = null;
            }
            areaCommonPopUp = null;

        }

        // The shared person selection is cleared, so it does not carry over to the next screen
        // that reads it.
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");

        if (filterListPopUp != null) {
            filterListPopUp.dismiss();
            filterListPopUp = null;
        }
        if (commonPopUp != null) {
            commonPopUp.popUp.dismiss();
            commonPopUp.popUp = null;
            commonPopUp = null;
        }
        if (searchPopUp != null) {
            searchPopUp.pop.dismiss();
            searchPopUp.pop = null;
            searchPopUp = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an Intent with flag 1 applies a person choice. It updates the label and icon, then
        // reloads from page 1.
        if (intent.getIntExtra("flag", 0) == 1) {
            select_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");


            tvHomeSalePerson.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivHomeSalePerson2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvHomeSalePerson.setText(intent.getStringExtra("projectPersonName"));

            page = 1;
            recycler.setRefreshing();

        }
    }

    /**
     * Builds the two toolbar choices. Their ids "2" and "3" become index when picked, selecting
     * the area list or the personal list in initData.
     */
    public void projectSale() {
        SupplyFilterBean areaSale = new SupplyFilterBean();
        areaSale.setName("区域销售线索");
        areaSale.setId("2");
        projectSaleList.add(areaSale);

        SupplyFilterBean mineSale = new SupplyFilterBean();
        mineSale.setName("我的销售线索");
        mineSale.setId("3");
        projectSaleList.add(mineSale);

    }

    /**
     * Binds one lead row and opens its detail screen on tap. It reads the activity's dataList by
     * position.
     */
    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvSalesLeadsName, tvSalesLeadsTime, tvSalesLeadsStatus, tvSalesLeadsDecorateCategory, tvSaleLeadVolume;
        private ImageView ivSalesLeadsProcess, ivSalesLeadsStatus;
        private LinearLayout llHomeSaleCategory;

        public SalesLeadsViewHolder(View view) {
            super(view);
            tvSalesLeadsName = (TextView) view.findViewById(R.id.tvSalesLeadsName);
            tvSalesLeadsTime = (TextView) view.findViewById(R.id.tvSalesLeadsTime);
            tvSalesLeadsStatus = (TextView) view.findViewById(R.id.tvSalesLeadsStatus);
            ivSalesLeadsStatus = (ImageView) view.findViewById(R.id.ivSalesLeadsStatus);
            ivSalesLeadsProcess = (ImageView) view.findViewById(R.id.ivSalesLeadsProcess);
            tvSalesLeadsDecorateCategory = (TextView) view.findViewById(R.id.tvSalesLeadsDecorateCategory);
            tvSaleLeadVolume = (TextView) view.findViewById(R.id.tvSaleLeadVolume);
            llHomeSaleCategory = (LinearLayout) view.findViewById(R.id.llHomeSaleCategory);


        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows bind straight from dataList, so dataList and the adapter must stay in step, as
            // in onActivityResult's row removal.
            final SalesLeadsBean.SalesLeadsList salesLeads = dataList.get(position);
            if (salesLeads != null) {
                tvSalesLeadsName.setText(salesLeads.getName());
                tvSalesLeadsTime.setText(salesLeads.getUpdated_at_str());
                tvSalesLeadsStatus.setText(salesLeads.getSale_status_name());
                // An empty volume clears the text, so a recycled row does not show the previous
                // lead's volume.
                if (!StringUtils.isNullOrEmpty(salesLeads.getVolume())) {

                    tvSaleLeadVolume.setText(salesLeads.getVolume());
                } else {
                    tvSaleLeadVolume.setText("");
                }

                tvSalesLeadsDecorateCategory.setText(!StringUtils.isNullOrEmpty(salesLeads.getUser_name()) ? salesLeads.getUser_name() : "");

                // Sale status 1 to 7 and 9 each pick their own status icon. All of them use the
                // state3 process image except status 5, which looks at the project status.
                if (salesLeads.getSale_status() == 1) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_sp);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (salesLeads.getSale_status() == 2) {

                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_lq);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (salesLeads.getSale_status() == 3) {

                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_dlq);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (salesLeads.getSale_status() == 4) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_qr);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (salesLeads.getSale_status() == 5) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_rl);
                    // For status 5, project status 1, 2 and 3 pick the state2, state1 and state4
                    // images. Any other project status falls back to state3.
                    if (salesLeads.getProject_status() == 1 || salesLeads.getProject_status() == 2 || salesLeads.getProject_status() == 3) {
                        if (salesLeads.getProject_status() == 1) {

                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state2);
                        }
                        if (salesLeads.getProject_status() == 2) {

                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state1);
                        }
                        if (salesLeads.getProject_status() == 3) {

                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state4);
                        }
                    } else {
                        ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                    }
                } else if (salesLeads.getSale_status() == 6) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_dgb);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (salesLeads.getSale_status() == 7) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_gb);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (salesLeads.getSale_status() == 9) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_rd);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                }
                // Category chips are rebuilt on each bind, so a recycled row drops the chips of
                // the lead it showed before.
                llHomeSaleCategory.removeAllViews();

                if (salesLeads.getCategories() != null && salesLeads.getCategories().size() > 0) {

                    llHomeSaleCategory.setVisibility(View.VISIBLE);

                    for (int i = 0; i < salesLeads.getCategories().size(); i++) {


                        View saleLeadsCategory = LayoutInflater.from(SalesLeadsActivity.this).inflate(R.layout.item_home_sale_leads_category, null);
                        TextView tvSaleLeadsCategory = (TextView) saleLeadsCategory.findViewById(R.id.tvCategory);
                        // Chip colors cycle by position: green, red, blue. For example, the fifth
                        // chip (i = 4) is red, because 4 % 3 is 1.
                        if (i % 3 == 0) {
                            tvSaleLeadsCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_catrgory_green));
                            tvSaleLeadsCategory.setTextColor(getResources().getColor(R.color.color_2ec548));
                        } else if (i % 3 == 1) {

                            tvSaleLeadsCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_category_red));
                            tvSaleLeadsCategory.setTextColor(getResources().getColor(R.color.color_ff2c55));
                        } else {
                            tvSaleLeadsCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_category_blue));
                            tvSaleLeadsCategory.setTextColor(getResources().getColor(R.color.color_0478fd));
                        }
                        tvSaleLeadsCategory.setText(salesLeads.getCategories().get(i).getName());
                        llHomeSaleCategory.addView(saleLeadsCategory);
                    }


                } else {
                    llHomeSaleCategory.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {

            // Only rows with a positive id open the detail screen. The row's position is passed as
            // key_index, and the screen is started with the refresh request code.
            if (dataList.get(position).getId() > 0) {

                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_index", position);
                ISkipActivityUtil.startIntentForResult(SalesLeadsActivity.this, SalesLeadsActivity.this, HomeSalesLeadsDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_REFRESH);
            }
        }
    }
}
