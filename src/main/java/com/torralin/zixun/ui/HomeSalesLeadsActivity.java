/*
 * Shows a paged, filterable list of sales leads that can be narrowed by location, category,
 * responsible person and a popup of status filters. One filter request (initAllData) supplies the
 * area tree, the department/user tree, the category tree and the popup's option lists. Each filter
 * control writes into activity fields, and a change then reloads from page 1; onRefresh calls
 * initData, which sends every field as a query parameter. Launch extras can preset company,
 * person, period or city filters, which appear as removable rows in the list header. Child screens
 * (detail, create, search, selectors) report back through onActivityResult or onNewIntent, which
 * update the same fields and reload.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.SalesLeadsBean;
import com.torralin.zixun.model.SalesLeadsFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.sale.CitySaleActivity;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.CommonUtils;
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
 * Describe:区域销售线索页面
 */

public class HomeSalesLeadsActivity extends BaseListActivity<SalesLeadsBean.SalesLeadsList> implements View.OnClickListener {
    /**
     * Takes the place of the header and the list when a load fails while no rows are shown; its
     * refresh button retries through initData(0).
     */
    private LinearLayout llNoNetWork;
    /**
     * Header tabs for location, category, the filter popup and the responsible person; each one is
     * routed to onClick by view id.
     */
    private LinearLayout llHomeSaleAdress, llHomeSaleVolume, llHomeSaleFilter, llHomeSalePerson;
    /**
     * The tab icons switch between grey drawables (nothing chosen) and blue ones (a choice made);
     * the two delete icons remove the company row and the period row.
     */
    private ImageView ivHomeSaleAddress2, ivHomeSaleVolume2, ivHomeSaleFilter2, ivHomeSalePerson2, ivHomeSaleDelete, ivHomeAgreementDelete;
    /**
     * Tab labels, the company/person summary, the period text and the two counters (total rows and
     * summed volume) that initData fills from the pager.
     */
    private TextView tvHomeSaleAddress, tvHomeSaleVolume, tvHomeSalePerson, tvHomeSaleFilter, tvHomeSaleCompany, tvHomeAgreement, tvHomeSaleNum, tvHomeSaleVolumeNum;
    /**
     * rlHomeCompany holds the company or person summary row and rlHomeAgreement the period or year
     * row; each is visible only when a launch extra or a search result gives it content.
     */
    private RelativeLayout rlHomeCompany, rlHomeAgreement, rl;
    /**
     * Page sent with each request; onRefresh sets it to 1 for a full refresh and adds 1 for
     * load-more, and a failed load-more subtracts that 1 again.
     */
    private int page = 1;
    /**
     * Container in the activity layout that receives the inflated header; it is hidden together
     * with the list when the no-network view shows.
     */
    private LinearLayout llHeader;
    /**
     * List-type menu, created on first use and reused on later opens.
     */
    private CommonPopUp commonPopUp;
    /**
     * Filter popup, built on its first open; switching the list type drops it, so the next open
     * builds a new one.
     */
    private FilterListPopUp filterListPopUp;
    /**
     * Query values that initData sends as they are. Most start from launch extras in initData2 and
     * are cleared by the header delete icons, the filter popup or a list-type switch; the empty
     * string means unset.
     */
    private String project_status = "", developer_group_id = "", sort = "", decoration_type = "", data_type = "", data_id = "", date = "", date_type = "", status_type = "", userName = "", time_name = "", saleKitName = "", start_time = "", end_time = "", time_type = "", city_name = "", dateDesc = "";
    /**
     * Read from key_history_type: 1 shows the year from date, 2 shows date_desc and the preset
     * city in the header.
     */
    private int history_type = 0;
    /**
     * Option lists for the filter popup, filled by initAllData. Each SupplyFilterBean carries its
     * own selected flag, so the popup adapters and the reset code in initProjectSale share
     * selection state through these same objects.
     */
    private List<SupplyFilterBean> decotationType;
    private List<SupplyFilterBean> states;
    private List<SupplyFilterBean> saleStates;
    private List<SupplyFilterBean> saleCloses;
    private List<SupplyFilterBean> projectVolumes;
    private List<SupplyFilterBean> projectStatus;
    /**
     * Entries of the list-type menu built by projectSale; the id of a chosen entry becomes index.
     */
    private List<SupplyFilterBean> projectSaleList;
    /**
     * Filter ids from the area popup, the person selector and the filter popup. initData sends "0"
     * for any that is null or empty, and several ids in one group are joined with ";".
     */
    private String select_city_id, select_province_id, sale_status, volume_id, select_user_id, sale_close_status, stage;
    /**
     * Search menu, created on first use.
     */
    private SearchPopUp searchPopUp;
    /**
     * Created on the first tap on the location tab once areas are loaded, and kept until
     * onDestroy.
     */
    private AreaCommonPopUp areaCommonPopUp = null;
    /**
     * Province and city tree from the filter response; while it is empty, a tap on the location
     * tab fetches the filters again instead of opening the popup.
     */
    private List<AreaProvinceBean> mAreaList;
    /**
     * Passed to the area popup's constructor; this class never assigns it.
     */
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * Anchor under which the filter popup and the area popup drop down.
     */
    private View viewLine;
    private int index = 2;//列表类型：1全部，2区域，3我的
    private String keyword = "";//搜索的名字
    private boolean flagRequest = true;//控制进入页面判断用哪一种空界面
    /**
     * Flattened department/user tree for the person selector, rebuilt by initAllData and getNode.
     * Department ids are stored negated and user ids as given, so both kinds of node share one
     * list.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Flattened category tree handed to the category selector; it stays empty until a filter
     * request succeeds.
     */
    private List<MyNodeBean> mDataCategory = new ArrayList<>();

    /**
     * Each row inflates the lead item layout with the recycler item as parent; the holder binds
     * from dataList by position.
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_sales_leads_new, parent, false);
        return new SalesLeadsViewHolder(view);
    }

    /**
     * Binds one lead: name, update time, status text, volume, responsible person, status and
     * progress icons, and a coloured chip for each category.
     */
    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvSalesLeadsName, tvSalesLeadsTime, tvSalesLeadsStatus, tvSalesLeadsDecorateCategory, tvSaleLeadVolume;
        private ImageView ivSalesLeadsStatus, ivSalesLeadsProcess;
        private LinearLayout llHomeSaleCategory;

        public SalesLeadsViewHolder(View view) {
            super(view);
            tvSalesLeadsName = view.findViewById(R.id.tvSalesLeadsName);
            tvSalesLeadsTime = view.findViewById(R.id.tvSalesLeadsTime);
            tvSalesLeadsStatus = view.findViewById(R.id.tvSalesLeadsStatus);
            ivSalesLeadsStatus = view.findViewById(R.id.ivSalesLeadsStatus);
            ivSalesLeadsProcess = view.findViewById(R.id.ivSalesLeadsProcess);
            tvSalesLeadsDecorateCategory = view.findViewById(R.id.tvSalesLeadsDecorateCategory);
            tvSaleLeadVolume = view.findViewById(R.id.tvSaleLeadVolume);
            llHomeSaleCategory = view.findViewById(R.id.llHomeSaleCategory);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads straight from the activity's dataList, so a row reflects any change to that
            // list once the adapter is notified.
            SalesLeadsBean.SalesLeadsList item = dataList.get(position);
            if (item != null) {
                tvSalesLeadsName.setText(item.getName());
                tvSalesLeadsTime.setText(item.getUpdated_at_str());
                tvSalesLeadsStatus.setText(item.getSale_status_name());
                // An empty volume sets the text to "", so a recycled row does not keep the
                // previous lead's value.
                if (!StringUtils.isNullOrEmpty(item.getVolume())) {
                    tvSaleLeadVolume.setText(item.getVolume());
                } else {
                    tvSaleLeadVolume.setText("");
                }
                // The person column falls back to "" for a null or empty user name.
                tvSalesLeadsDecorateCategory.setText(StringUtils.isNullOrEmpty(item.getUser_name()) ? "" : item.getUser_name());
                // sale_status picks the status icon. Only status 5 picks the progress icon from
                // project_status, with its own drawable for 1, 2 and 3 and ic_home_sale_state3 for
                // anything else; each other listed status uses ic_home_sale_state3.
                if (item.getSale_status() == 1) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_sp);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 2) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_lq);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 3) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_dlq);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 4) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_qr);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 5) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_rl);
                    if (item.getProject_status() == 1 || item.getProject_status() == 2 || item.getProject_status() == 3) {
                        if (item.getProject_status() == 1) {
                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state2);
                        }
                        if (item.getProject_status() == 2) {
                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state1);
                        }
                        if (item.getProject_status() == 3) {
                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state4);
                        }
                    } else {
                        ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                    }
                } else if (item.getSale_status() == 6) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_dgb);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 7) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_gb);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 9) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_rd);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                }
                // Holders are recycled, so the previous lead's chips are removed before new ones
                // are added.
                llHomeSaleCategory.removeAllViews();
                // With no categories the strip is hidden rather than left empty.
                if (item.getCategories() != null && item.getCategories().size() > 0) {
                    llHomeSaleCategory.setVisibility(View.VISIBLE);

                    // Chip colours cycle by position through i % 3: 0 green, 1 red, 2 blue, then
                    // position 3 is green again.
                    for (int i = 0; i < item.getCategories().size(); i++) {
                        // Inflated with a null parent, so the root's layout attributes are not
                        // applied and addView gives the chip the container's default params.
                        View view = LayoutInflater.from(HomeSalesLeadsActivity.this).inflate(R.layout.item_home_sale_leads_category, null);
                        TextView tvCategory = view.findViewById(R.id.tvCategory);
                        if (i % 3 == 0) {
                            tvCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_catrgory_green));
                            tvCategory.setTextColor(getResources().getColor(R.color.color_2ec548));
                        } else if (i % 3 == 1) {
                            tvCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_category_red));
                            tvCategory.setTextColor(getResources().getColor(R.color.color_ff2c55));
                        } else {
                            tvCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_category_blue));
                            tvCategory.setTextColor(getResources().getColor(R.color.color_0478fd));
                        }
                        tvCategory.setText(item.getCategories().get(i).getName());
                        llHomeSaleCategory.addView(view);
                    }
                } else {
                    llHomeSaleCategory.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Only leads with a positive id open the detail screen. The id and the row position go in
         * the bundle, and a RESULT_OK under REQUEST_CODE_SALE_REFRESH reloads the list.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_index", position);
                ISkipActivityUtil.startIntentForResult(HomeSalesLeadsActivity.this, HomeSalesLeadsActivity.this, HomeSalesLeadsDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_REFRESH);
            }
        }
    }

    /**
     * Reads the launch extras into the query fields, inflates the header into llHeader and shows
     * the preset rows. llHeader is assigned in initView, so it must be set before this runs. Any
     * preset sets flagRequest to false, so a later empty result shows the plain empty view instead
     * of the create-lead prompt.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        // Each extra replaces the "" default, and a missing extra leaves its field null.
        developer_group_id = getIntent().getStringExtra("companyId");
        data_id = getIntent().getStringExtra("data_id");
        data_type = getIntent().getStringExtra("data_type");
        date = getIntent().getStringExtra("date");
        date_type = getIntent().getStringExtra("date_type");
        status_type = getIntent().getStringExtra("status_type");
        userName = getIntent().getStringExtra("userName");
        time_name = getIntent().getStringExtra("time_name");
        saleKitName = getIntent().getStringExtra("saleKitName");
        start_time = getIntent().getStringExtra("startTime");
        end_time = getIntent().getStringExtra("endTime");
        time_type = getIntent().getStringExtra("timeType");
        // Defaults to 0, which shows neither history row.
        history_type = getIntent().getIntExtra("key_history_type", 0);
        // A preset city goes straight into select_city_id, so the first request is already limited
        // to that city.
        select_city_id = getIntent().getStringExtra("city_id");
        city_name = getIntent().getStringExtra("city_name");
        dateDesc = getIntent().getStringExtra("date_desc");
        // Inflated with recycler as parent for its layout params but not attached; llHeader adds
        // it below.
        View header = LayoutInflater.from(this).inflate(R.layout.header_sales_leads_new, recycler, false);
        llHomeSaleAdress = header.findViewById(R.id.llHomeSaleAdress);
        llHomeSaleVolume = header.findViewById(R.id.llHomeSaleVolume);
        llHomeSaleFilter = header.findViewById(R.id.llHomeSaleFilter);
        llHomeSalePerson = header.findViewById(R.id.llHomeSalePerson);
        ivHomeSaleAddress2 = header.findViewById(R.id.ivHomeSaleAddress2);
        ivHomeSaleVolume2 = header.findViewById(R.id.ivHomeSaleVolume2);
        ivHomeSaleFilter2 = header.findViewById(R.id.ivHomeSaleFilter2);
        ivHomeSalePerson2 = header.findViewById(R.id.ivHomeSalePerson2);
        tvHomeSaleAddress = header.findViewById(R.id.tvHomeSaleAddress);
        tvHomeSaleVolume = header.findViewById(R.id.tvHomeSaleVolume);
        tvHomeSalePerson = header.findViewById(R.id.tvHomeSalePerson);
        tvHomeSaleFilter = header.findViewById(R.id.tvHomeSaleFilter);
        tvHomeSaleCompany = header.findViewById(R.id.tvHomeSaleCompany);
        ivHomeSaleDelete = header.findViewById(R.id.ivHomeSaleDelete);
        rlHomeCompany = header.findViewById(R.id.rlHomeCompany);
        tvHomeSaleNum = header.findViewById(R.id.tvHomeSaleNum);
        tvHomeSaleVolumeNum = header.findViewById(R.id.tvHomeSaleVolumeNum);
        rlHomeAgreement = header.findViewById(R.id.rlHomeAgreement);
        tvHomeAgreement = header.findViewById(R.id.tvHomeAgreement);
        ivHomeAgreementDelete = header.findViewById(R.id.ivHomeAgreementDelete);
        viewLine = header.findViewById(R.id.viewLine);

        // All six header controls share this activity's onClick, which dispatches on view id.
        llHomeSaleAdress.setOnClickListener(this);
        llHomeSaleVolume.setOnClickListener(this);
        llHomeSaleFilter.setOnClickListener(this);
        llHomeSalePerson.setOnClickListener(this);
        ivHomeSaleDelete.setOnClickListener(this);
        ivHomeAgreementDelete.setOnClickListener(this);
        // The header is added to llHeader, outside the recycler, so no list refresh or empty view
        // removes it.
        llHeader.addView(header);


        // Company row: shown with the companyName extra when a company id was passed, hidden
        // otherwise.
        if (!StringUtils.isNullOrEmpty(developer_group_id)) {
            flagRequest = false;
            rlHomeCompany.setVisibility(View.VISIBLE);
            tvHomeSaleCompany.setText(getIntent().getStringExtra("companyName"));
        } else {
            rlHomeCompany.setVisibility(View.GONE);
        }
        // A person preset reuses the company row and overwrites its text with kit name, person and
        // period joined by commas, for example "Kit,Ann,Q1".
        if (!StringUtils.isNullOrEmpty(userName)) {
            flagRequest = false;
            rlHomeCompany.setVisibility(View.VISIBLE);
            tvHomeSaleCompany.setText(saleKitName + "," + userName + "," + time_name);
        }
        // Period row: the start and end times joined by "/" after the 协议期 label; hidden when there
        // is no start time.
        if (!StringUtils.isNullOrEmpty(start_time)) {
            flagRequest = false;
            rlHomeAgreement.setVisibility(View.VISIBLE);
            tvHomeAgreement.setText("协议期：" + start_time + "/" + end_time);
        } else {
            rlHomeAgreement.setVisibility(View.GONE);
        }
        // History type 1 reuses the period row to show the year taken from date, followed by 年度.
        if (history_type == 1) {
            flagRequest = false;
            rlHomeAgreement.setVisibility(View.VISIBLE);
            tvHomeAgreement.setText(date + "年度");
        }
        // History type 2 shows date_desc in the period row. When a city name came with it, the
        // location tab turns blue with that name; removing the period row later clears that city
        // filter as well.
        if (history_type == 2) {
            flagRequest = false;
            if (!StringUtils.isNullOrEmpty(city_name)) {
                ivHomeSaleAddress2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue1);
                tvHomeSaleAddress.setTextColor(getResources().getColor(R.color.color_0478fd));
                tvHomeSaleAddress.setText(city_name);
            }
            rlHomeAgreement.setVisibility(View.VISIBLE);
            tvHomeAgreement.setText(dateDesc);
        }

    }


    /**
     * Finds the header container and the no-network view, then allocates the option lists before
     * starting the filter request, because initAllData's callback clears and refills those lists.
     * projectSale fills the list-type menu.
     */
    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        // Grey background behind the list and the header.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        decotationType = new ArrayList<>();
        projectVolumes = new ArrayList<>();
        saleStates = new ArrayList<>();
        saleCloses = new ArrayList<>();
        projectStatus = new ArrayList<>();
        mAreaList = new ArrayList<>();
        states = new ArrayList<>();
        projectSaleList = new ArrayList<>();
        initAllData();
        projectSale();
    }

    /**
     * Recursively appends nested departments and their users to mDatas. A department is stored
     * with negated id and parent id and the marker "8888"; a user keeps its own id, takes the
     * negated department id as parent and gets an empty marker. Example: department 5 under 1 with
     * user 12 adds (-5, -1) then (12, -5).
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(-nodes.get(i).getId(), -nodes.get(i).getParent_id(), nodes.get(i).getName(), "8888"));
            for (int j = 0; j < nodes.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(nodes.get(i).getUsers().get(j).getId(), -nodes.get(i).getId(), nodes.get(i).getUsers().get(j).getName(), ""));
            }
            // Recursion stops at a department whose nodes list is null.
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    /**
     * Recursively appends category nodes to mDataCategory with their own id and parent id and the
     * level as text. initAllData adds the first two levels itself and calls this from the third
     * level down.
     */
    public void getNodes(List<CategoryCreateBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDataCategory.add(new MyNodeBean(nodes.get(i).getId(), nodes.get(i).getParent_id(), nodes.get(i).getName(), nodes.get(i).getLevel() + ""));
            if (nodes.get(i).getNodes() != null) {
                getNodes(nodes.get(i).getNodes());
            }
        }
    }

    /**
     * Selected category ids, sent as repeated category_ids[] URL parameters and handed back to the
     * category selector; listName holds the matching names for the tab label.
     */
    ArrayList<String> categoryIds = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();

    /**
     * Loads one page for the current list type and all filter fields. refreshType 1 (pull refresh)
     * clears dataList on success and can fall back to a cached response when the request fails.
     * Type 2 (load more) appends and rolls page back on failure. Other values, such as the retry
     * button's 0, append without using the cache. All view updates happen in onAfter, which
     * handles both outcomes.
     */
    public void initData(int refreshType) {

        // index 1 uses the all-leads URL, 2 the area URL and any other value the mine URL. The
        // cache key joins the list type and every filter value but not page. Only refreshType 1
        // reads the cache, and it always requests page 1.
        OkGo.get(index == 1 ? Api.getUrlHomeSaleleadsAllList() : (index == 2 ? Api.getUrlHomeSaleleadsAreaList() : Api.getUrlHomeSaleleadsMineList()))
                .tag(this)//
                .headers(Api.OkGoHead())//
                .params("select_province_id", !StringUtils.isNullOrEmpty(select_province_id) ? select_province_id : "0")//
                .params("select_city_id", !StringUtils.isNullOrEmpty(select_city_id) ? select_city_id : "0")//
                .params("stage", !StringUtils.isNullOrEmpty(stage) ? stage : "0")//
                .params("sale_status", !StringUtils.isNullOrEmpty(sale_status) ? sale_status : "0")//
                .params("volume_id", !StringUtils.isNullOrEmpty(volume_id) ? volume_id : "0")//
                .params("select_user_id", !StringUtils.isNullOrEmpty(select_user_id) ? select_user_id : "0")//
                .params("sale_close_status", !StringUtils.isNullOrEmpty(sale_close_status) ? sale_close_status : "0")//
                .addUrlParams("category_ids[]", categoryIds)//
                .params("project_status", project_status)//
                .params("developer_group_id", developer_group_id)//
                .params("column", "project.volume")
                .params("sort", sort)
                .params("decoration_type", decoration_type)
                .params("data_type", data_type)
                .params("data_id", data_id)
                .params("date", date)
                .params("date_type", date_type)
                .params("status_type", status_type)
                .params("start_time", start_time)
                .params("end_time", end_time)
                .params("time_type", time_type)
                .params("keyword", keyword)
                .params("page", page)
                .cacheMode(refreshType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(HomeSalesLeadsActivity.class.getSimpleName() + "_" + index + "_" + select_province_id + "_" + select_city_id
                        + "_" + stage + "_" + sale_status + "_" + volume_id + "_" + select_user_id + "_" + sale_close_status
                        + "_" + categoryIds + "_" + project_status + "_" + developer_group_id + "_" + sort + "_" + decoration_type
                        + "_" + data_type + "_" + data_id + "_" + date + "_" + date_type + "_" + status_type + "_" + start_time
                        + "_" + end_time + "_" + time_type + "_" + keyword)
                .execute(new DialogCallback<BaseBean<SalesLeadsBean>>(this) {
                    // Receives the parsed body on success and a non-null e on failure; both paths
                    // end by stopping the refresh indicator.
                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsBean> salesLeadsBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(salesLeadsBeanBaseBean, e);
                        // On failure a load-more undoes its page increment, so the next load-more
                        // asks for the same page again.
                        if (e != null) {
                            if (refreshType == 2) {
                                page--;
                            }
                            // If rows are already shown, a toast is enough. If none are shown, the
                            // header and the list give way to the no-network view.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                // Retry reloads with refreshType 0: no cache, no clearing, and the
                                // same page number.
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // Success restores the header and the list hidden by an earlier
                            // failure.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a full refresh drops the old rows; a load-more keeps them and
                            // appends.
                            if (refreshType == 1) {
                                dataList.clear();
                            }
                            // A non-empty page proves this screen has data, so flagRequest goes
                            // false and a later empty result uses the plain empty view.
                            if (salesLeadsBeanBaseBean != null && salesLeadsBeanBaseBean.data != null && salesLeadsBeanBaseBean.data.getItems().size() != 0) {
                                flagRequest = false;
                                // Removes any empty view set by an earlier empty result and turns
                                // paging back on.
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(salesLeadsBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (salesLeadsBeanBaseBean.data.getPager() != null) {
                                    // The total and the volume are coloured after their labels:
                                    // "共计：" and "体量：" are three characters and "建筑面积：" is five.
                                    // For a total formatted as "12", count is "共计：12条" (length 6),
                                    // and the span 3..5 covers "12" and leaves "条" uncoloured. The
                                    // volume span runs to the end of the string.
                                    String count = "共计：" + CommonUtils.formatString(salesLeadsBeanBaseBean.data.getPager().getTotal()) + "条";
                                    String saleVolume = "体量：" + CommonUtils.formatString(Double.parseDouble(salesLeadsBeanBaseBean.data.getPager().getVolume()));
                                    // When the company code is yg1022, the building-area label
                                    // replaces the volume label here, in the zero counters and in
                                    // the filter popup.
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        saleVolume = "建筑面积：" + CommonUtils.formatString(Double.parseDouble(salesLeadsBeanBaseBean.data.getPager().getVolume()));
                                    }
                                    SpannableStringBuilder countText = new SpannableStringBuilder(count);
                                    countText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, count.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvHomeSaleNum.setText(countText);
                                    SpannableStringBuilder brunterText = new SpannableStringBuilder(saleVolume);
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        brunterText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 5, saleVolume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    } else {
                                        brunterText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, saleVolume.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                    tvHomeSaleVolumeNum.setText(brunterText);
                                    // When the current page equals the last page, load-more is
                                    // turned off and the end marker shows.
                                    if (salesLeadsBeanBaseBean.data.getPager().getCurrent_page() == salesLeadsBeanBaseBean.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page ends paging. If the whole list is still empty,
                                // both counters show zero and an empty view is set.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    String brunter;
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        brunter = "建筑面积：" + 0;
                                    } else {
                                        brunter = "体量：" + 0;
                                    }
                                    SpannableStringBuilder countText = new SpannableStringBuilder("共计：" + 0 + "条");
                                    // The span 3..4 colours the single "0" in "共计：0条".
                                    countText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, 3 + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    tvHomeSaleNum.setText(countText);
                                    SpannableStringBuilder brunterText = new SpannableStringBuilder(brunter);
                                    if (ApiUtil.getCompanyCode().equals("yg1022")) {
                                        brunterText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 5, brunter.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    } else {
                                        brunterText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, brunter.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                    }
                                    tvHomeSaleVolumeNum.setText(brunterText);
                                    View empty;
                                    // flagRequest is still true when the screen opened without
                                    // presets and has not loaded a row since its last reset. The
                                    // empty view then offers a create-lead button whose RESULT_OK
                                    // under REQUEST_CODE_REFRESH reloads; otherwise a plain empty
                                    // view is used.
                                    if (flagRequest) {
                                        empty = LayoutInflater.from(HomeSalesLeadsActivity.this).inflate(R.layout.layout_empty_sale, recycler, false);
                                        empty.findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ISkipActivityUtil.startIntentForResult(HomeSalesLeadsActivity.this, HomeSalesLeadsActivity.this, CreateSaleLeadsActivity.class, ConstantValues.REQUEST_CODE_REFRESH);
                                            }
                                        });
                                        recycler.getAdapter().setEmptyView(empty);
                                    } else {
                                        empty = LayoutInflater.from(HomeSalesLeadsActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                        recycler.getAdapter().setEmptyView(empty);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs after both branches, so the refresh or load-more indicator stops
                        // whatever the outcome.
                        recycler.onRefreshCompleted();
                    }


                    // Also stops the indicator; the visible error handling is in onAfter.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    // Left empty because results are applied in onAfter.
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsBean> salesLeadsBeanBaseBean, Call call, Response response) {

                    }

                });
    }

    /**
     * Creates the filter popup once and shows it under viewLine. Its grids read the shared option
     * lists, so selections persist when it is closed and reopened.
     */
    public void initFilterPop() {
        if (filterListPopUp == null) {
            filterListPopUp = new FilterListPopUp(this);
        }
        filterListPopUp.showPopupWindowAsDropDown(viewLine);
    }

    /**
     * Shows the list-type menu under the toolbar, turning the more arrow up while it is open and
     * back down on dismiss. Choosing an entry switches the list type and resets the filters.
     */
    public void initProjectSale() {
        moreButton.setImageResource(R.drawable.toobar_more_up);
        if (commonPopUp == null) {
            commonPopUp = new CommonPopUp(this, projectSaleList);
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
            public void click(int position, String name) {
                // The third entry (id 4, city leads) opens CitySaleActivity instead of switching
                // this list. Its index is set to -1 first, and no filter is reset.
                if (position == 2) {
                    projectSaleList.get(position).setIndex(-1);
                    ISkipActivityUtil.startIntent(HomeSalesLeadsActivity.this, CitySaleActivity.class);
                    return;
                }
                // Any other entry retitles the screen, restores the flagRequest default, greys all
                // four tabs with their default labels and blanks the filter ids and the sort.
                title.setText(name);
                flagRequest = true;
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

                // Each option bean is deselected so the popup grids, which read the same objects,
                // come back empty.
                for (SupplyFilterBean saleState : saleStates) {
                    saleState.setSelected(false);
                }
                for (SupplyFilterBean closeState : saleCloses) {
                    closeState.setSelected(false);
                }
                for (SupplyFilterBean filter : states) {
                    filter.setSelected(false);
                }
                for (SupplyFilterBean status : projectStatus) {
                    status.setSelected(false);
                }
                for (SupplyFilterBean volume : projectVolumes) {
                    volume.setSelected(false);
                }
                // Decoration options are deselected only when no decoration type is set, so a
                // chosen decoration type survives the switch.
                if (StringUtils.isNullOrEmpty(decoration_type)) {
                    for (SupplyFilterBean decorate : decotationType) {
                        decorate.setSelected(false);
                    }
                }
                // The per-group id and name lists are cleared along with the beans, otherwise the
                // next confirm in the popup would send the old ids again.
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
                // Dropping the popup makes the next open build a new one with new adapters and
                // order buttons, so the sort buttons show unselected again.
                if (filterListPopUp != null) {
                    filterListPopUp = null;
                }
                // Clears the person kept in SelectorUtil, so the person selector is not given the
                // old choice.
                SelectorUtil.setSelectorSaleUserId(0);
                SelectorUtil.setSelectorSaleUserName("");
                // Entry ids 2 and 3 become index. The company and period rows and their fields are
                // left unchanged by the switch.
                index = Integer.parseInt(projectSaleList.get(position).getId());
                keyword = "";
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    /**
     * Search menu: the first option opens lead search with the current list type, the second opens
     * company search. Their results arrive in onActivityResult.
     */
    public void initSearchPop() {
        if (searchPopUp == null) {
            searchPopUp = new SearchPopUp(this);
        }
        searchPopUp.pop.showPopupWindowAsDropDown(toolbar);
        searchPopUp.pop.setClickListener(new SearchPopUp.ClickListener() {
            @Override
            public void click1() {
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                ISkipActivityUtil.startIntentForResult(HomeSalesLeadsActivity.this, HomeSalesLeadsActivity.this, SearchSaleLeadsActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT);
            }

            @Override
            public void click2() {
                ISkipActivityUtil.startIntentForResult(HomeSalesLeadsActivity.this, HomeSalesLeadsActivity.this, SearchHomeSaleCompanyActivity.class, ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT_COMPANY);
            }
        });
    }


    /**
     * Sets up the toolbar. closeButton opens lead creation, and a RESULT_OK under
     * REQUEST_CODE_REFRESH reloads; addButton opens the search menu; moreButton and the title both
     * open the list-type menu.
     */
    @Override
    protected void loadData() {
        super.setToolbarTitle("区域销售线索");
        moreButton.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ISkipActivityUtil.startIntentForResult(HomeSalesLeadsActivity.this, HomeSalesLeadsActivity.this, CreateSaleLeadsActivity.class, ConstantValues.REQUEST_CODE_REFRESH);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSearchPop();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initProjectSale();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initProjectSale();
            }
        });

    }


    /**
     * Each branch checks its own request code together with RESULT_OK. Most update a filter field
     * and reset to page 1 before reloading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 removes the row whose position came back as key_index (0 when absent)
        // and redraws the list.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int index = data.getIntExtra("key_index", 0);
            adapter.notifyItemRemoved(index);
            dataList.remove(index);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            adapter.notifyDataSetChanged();
        }
        if(requestCode == ConstantValues.REQUEST_CODE_REFRESH && resultCode == RESULT_OK){
            page = 1;
            recycler.setRefreshing();
        }
        // Person selector (1900): a non-empty name selects that person's id and turns the tab
        // blue. An empty name clears the filter and restores the 负责人 label.
        if (requestCode == 1900 && resultCode == RESULT_OK) {
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                // projectPersonId defaults to 0 when absent, so the filter becomes "0".
                select_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                // The name is kept so the next opening of the selector can be given it through
                // SelectorUtil.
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
        // Search results only reload; the search screen's effect on the fields is not handled
        // here.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
        // Reloads after the detail screen reports a change.
        if(requestCode == ConstantValues.REQUEST_CODE_SALE_REFRESH && resultCode == RESULT_OK){
            recycler.setRefreshing();
        }
        // Category selector: the returned id and name lists replace the current ones, and the
        // names are joined with commas for the tab label, e.g. ["A","B"] gives "A,B". An empty id
        // list restores the 品类 label.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY && resultCode == RESULT_OK) {
            categoryIds.clear();
            listName.clear();
            categoryIds = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String str = "";

            // str starts empty, so the first name gets no leading comma.
            for (int i = 0; i < listName.size(); i++) {
                str = str.equals("") ? str + listName.get(i) : str + "," + listName.get(i);
            }
            tvHomeSaleVolume.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivHomeSaleVolume2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue2);
            if (categoryIds.size() == 0) {
                tvHomeSaleVolume.setText("品类");
            } else {
                tvHomeSaleVolume.setText(str);
            }

            page = 1;
            recycler.setRefreshing();
        }
        // Company search: the company id arrives as the int extra "result" (0 when absent) and is
        // sent as developer_group_id. The row shows the returned name only when it is not blank.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_SEARCH_RESULT_COMPANY && resultCode == RESULT_OK) {
            rlHomeCompany.setVisibility(View.VISIBLE);
            developer_group_id = String.valueOf(data.getIntExtra("result", 0));
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvHomeSaleCompany.setText(data.getStringExtra("companyName"));
            }
            page = 1;
            recycler.setRefreshing();
        }

    }

    /**
     * Dispatches the six header controls by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llHomeSaleAdress:
                initArea();
                break;
            case R.id.llHomeSaleVolume:
                // Opens the category selector with the flattened tree and the current ids and
                // names. With no categories loaded, it shows a toast and fetches the filters
                // again.
                if (mDataCategory.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDataCategory);
                    bundle.putStringArrayList("idList", categoryIds);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(HomeSalesLeadsActivity.this, HomeSalesLeadsActivity.this, SelectorStrategyManagerActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                } else {
                    ToastUtils.getInstance().showToast("暂无品类");
                    initAllData();
                }
                break;
            case R.id.llHomeSalePerson:
                // With a person tree loaded, a current person filter is copied into SelectorUtil
                // when it differs from the id stored there, and the selector index is set to 1.
                // The choice comes back in onActivityResult under 1900, or with flag 1 through
                // onNewIntent.
                if (mDatas.size() > 0) {
                    if (!StringUtils.isNullOrEmpty(select_user_id) && SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(select_user_id)) {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                    SelectorUtil.setSelectorIndex(1);
                    ISkipActivityUtil.startIntentForResult(HomeSalesLeadsActivity.this, HomeSalesLeadsActivity.this, SelectorChargePersonActivity.class, 1900);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_empty_person));
                }
                break;
            case R.id.llHomeSaleFilter:
                initFilterPop();
                break;
            // Removes the company row and clears the company, date and data filters that may have
            // come with it, then reloads from page 1.
            case R.id.ivHomeSaleDelete:
                rlHomeCompany.setVisibility(View.GONE);
                tvHomeSaleCompany.setText("");
                developer_group_id = "";
                date_type = "";
                date = "";
                data_type = "";
                data_id = "";
                status_type = "";
                page = 1;
                recycler.setRefreshing();
                break;
            // Removes the period row and its time filters. When the screen opened with a city
            // name, the city preset and the province are cleared too and the location tab goes
            // back to grey 所在地.
            case R.id.ivHomeAgreementDelete:
                rlHomeAgreement.setVisibility(View.GONE);
                start_time = "";
                end_time = "";
                time_type = "";
                date_type = "";
                date = "";
                if (!StringUtils.isNullOrEmpty(city_name)) {
                    select_city_id = "";
                    select_province_id = "";
                    ivHomeSaleAddress2.setImageResource(R.drawable.ic_home_sale_leads_icon_grey1);
                    tvHomeSaleAddress.setTextColor(getResources().getColor(R.color.color_686868));
                    tvHomeSaleAddress.setText("所在地");
                }
                page = 1;
                recycler.setRefreshing();
                break;
        }
    }

    /**
     * Cancels requests tagged with this activity, dismisses any open popups and clears the person
     * stored in SelectorUtil, which is read through static calls outside this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (areaCommonPopUp != null) {
            if (areaCommonPopUp.areaListPopUp != null) {
                areaCommonPopUp.areaListPopUp.dismiss();
                areaCommonPopUp.areaListPopUp = null;
            }
            areaCommonPopUp = null;
        }
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        if (filterListPopUp != null) {
            filterListPopUp.dismiss();
            filterListPopUp = null;
        }
        if (commonPopUp != null){
            commonPopUp.popUp.dismiss();
            commonPopUp.popUp = null;
            commonPopUp = null;
        }
        if (searchPopUp != null){
            searchPopUp.pop.dismiss();
            searchPopUp.pop = null;
            searchPopUp = null;
        }
    }

    /**
     * With flag 1, the intent carries a chosen person's id and name. It is applied like a 1900
     * result and the list reloads from page 1; intents with another flag are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int i = intent.getIntExtra("flag", 0);
        if (i == 1) {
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
     * Creates dataList on first use, then sets the page: type 1 resets it to 1, type 2 advances it
     * by one and any other type keeps it. initData then loads that page.
     */
    @Override
    public void onRefresh(int refreshType) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        switch (refreshType) {
            case 1:
                page = 1;
                break;
            case 2:
                ++page;
                break;
        }
        initData(refreshType);
    }

    /**
     * Drop-down with six option grids, two sort buttons and Cancel/Sure. A tap in a grid changes
     * the bean's selection and the group's id/name lists at once. Sure turns those lists into
     * query fields and reloads; Cancel clears everything without reloading.
     */
    private class FilterListPopUp extends BasePopupWindow {

        private Button btnCancel, btnSure, btnOrder, btnReverseOrder;
        private GridViewForScrollView gvProjectDecoration, gvProjectVolume, gvProjectState, gvProjectClose, gvProjectSaleState, gvProjectStatus;
        private FilterAdapter decorationAdapter, volumeAdapter, stateAdapter, closeAdapter, saleStateAdapter, statusAdapter;
        private Activity mActivity;
        private TextView tvVolumeName;

        /**
         * Full width, content height.
         */
        public FilterListPopUp(Activity mActivity) {
            super(mActivity, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
        }

        /**
         * No show animation, no click-to-dismiss view and no animated view; the popup closes
         * through the shadow area or the Sure button.
         */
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
         * Builds the content from pop_sale_filter and binds each grid to an adapter over one of
         * the activity's option lists, so each grid shows whatever selection its beans already
         * hold.
         */
        @Override
        public View getPopupView() {
            View contentView = getPopupViewById(R.layout.pop_sale_filter);

            gvProjectDecoration = contentView.findViewById(R.id.gvProjectDecoration);
            gvProjectVolume = contentView.findViewById(R.id.gvProjectVolume);
            gvProjectState = contentView.findViewById(R.id.gvProjectState);
            gvProjectClose = contentView.findViewById(R.id.gvProjectClose);
            gvProjectSaleState = contentView.findViewById(R.id.gvProjectSaleState);
            gvProjectStatus = contentView.findViewById(R.id.gvProjectStatus);
            btnCancel = contentView.findViewById(R.id.btnCancel);
            btnSure = contentView.findViewById(R.id.btnSure);
            btnOrder = contentView.findViewById(R.id.btnOrder);
            btnReverseOrder = contentView.findViewById(R.id.btnReverseOrder);
            tvVolumeName = contentView.findViewById(R.id.tvVolumeName);
            // For company code yg1022 the volume section gets the text_pop_volume_name label.
            if (ApiUtil.getCompanyCode().equals("yg1022")) {
                tvVolumeName.setText(R.string.text_pop_volume_name);
            }
            // Tapping the shadow outside the panel closes the popup without applying anything.
            RelativeLayout pop_shadow = contentView.findViewById(R.id.pop_shadow);
            pop_shadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    filterListPopUp.dismiss();
                }
            });
            // Each adapter wraps the same list object the activity clears and refills, so a later
            // filter response changes the grids' content.
            decorationAdapter = new FilterAdapter(HomeSalesLeadsActivity.this, decotationType);
            volumeAdapter = new FilterAdapter(HomeSalesLeadsActivity.this, projectVolumes);
            stateAdapter = new FilterAdapter(HomeSalesLeadsActivity.this, states);
            closeAdapter = new FilterAdapter(HomeSalesLeadsActivity.this, saleCloses);
            saleStateAdapter = new FilterAdapter(HomeSalesLeadsActivity.this, saleStates);
            statusAdapter = new FilterAdapter(HomeSalesLeadsActivity.this, projectStatus);

            gvProjectDecoration.setAdapter(decorationAdapter);
            gvProjectState.setAdapter(stateAdapter);
            gvProjectClose.setAdapter(closeAdapter);
            gvProjectSaleState.setAdapter(saleStateAdapter);
            gvProjectVolume.setAdapter(volumeAdapter);
            gvProjectStatus.setAdapter(statusAdapter);

            // An order button whose text has the unselected colour becomes selected (white text on
            // the filled background) and the other becomes unselected; tapping the already
            // selected one does nothing. The choice is written to sort as asc or desc.
            btnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                public void onClick(View view) {
                    if (btnReverseOrder.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.color_7f9cbd)) {
                        btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_nomal);
                        btnReverseOrder.setTextColor(getResources().getColor(R.color.white));
                        btnOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                        btnOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                        sort = "desc";
                    }
                }
            });
            // Resets both sort buttons, deselects every option, empties each id/name list and
            // blanks every filter field including decoration_type and sort. Nothing reloads until
            // Sure or another control triggers a refresh.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    btnOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));
                    btnReverseOrder.setBackgroundResource(R.drawable.shape_button_filter_select);
                    btnReverseOrder.setTextColor(getResources().getColor(R.color.color_7f9cbd));

                    stateAdapter.clearItemSelected();
                    closeAdapter.clearItemSelected();
                    saleStateAdapter.clearItemSelected();
                    volumeAdapter.clearItemSelected();
                    statusAdapter.clearItemSelected();
                    decorationAdapter.clearItemSelected();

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
            // Confirms the choices: builds the label, turns each group's ids into its query field,
            // closes the popup and reloads from page 1.
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A group's name counts only when exactly one option is chosen in it. The
                    // pieces are concatenated, so with a single selection overall
                    // projectSaleFilter is just that option's name.
                    projectStateName = "";
                    projectSaleCloseName = "";
                    projectSaleStateName = "";
                    projectStatusName = "";
                    projectVolumeName = "";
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
                    projectSaleFilter = projectSaleCloseName + projectStateName + projectSaleStateName + projectVolumeName + projectStatusName;
                    // Several ids in one group are joined with ";", e.g. stages 1 and 3 give
                    // "1;3". The target string is emptied before the join, so a repeated confirm
                    // does not append the ids again.
                    if (filterState.size() > 0) {
                        if (filterState.size() == 1) {
                            stage = filterState.get(0);
                        } else {
                            stage = "";
                            for (String id : filterState) {
                                stage = StringUtils.isNullOrEmpty(stage) ? id : stage + ";" + id;
                            }
                        }
                    }
                    // Close statuses follow the same rule: one id as it is, several joined with
                    // ";".
                    if (filterClose.size() > 0) {
                        if (filterClose.size() == 1) {
                            sale_close_status = filterClose.get(0);
                        } else {
                            sale_close_status = "";
                            for (String id : filterClose) {
                                sale_close_status = StringUtils.isNullOrEmpty(sale_close_status) ? id : sale_close_status + ";" + id;
                            }
                        }
                    }
                    if (filterSaleState.size() > 0) {
                        if (filterSaleState.size() == 1) {
                            sale_status = filterSaleState.get(0);
                        } else {
                            sale_status = "";
                            for (String id : filterSaleState) {
                                sale_status = StringUtils.isNullOrEmpty(sale_status) ? id : sale_status + ";" + id;
                            }
                        }
                    }
                    // Volume is single-select in the adapter, so at most one id is present here.
                    if (filterVolume.size() > 0) {
                        if (filterVolume.size() == 1) {
                            volume_id = filterVolume.get(0);
                        }
                    }
                    if (filterStatus.size() > 0) {
                        if (filterStatus.size() == 1) {
                            project_status = filterStatus.get(0);
                        } else {
                            project_status = "";
                            for (String id : filterStatus) {
                                project_status = StringUtils.isNullOrEmpty(project_status) ? id : project_status + ";" + id;
                            }
                        }
                    }
                    // The tab turns blue. Its label is 多 选 when more than one option is chosen
                    // across the five groups, that option's name when exactly one is (e.g. one
                    // stage picked gives the stage's name), and 更 多 when none is. Decoration is
                    // not counted.
                    tvHomeSaleFilter.setTextColor(getResources().getColor(R.color.color_0478fd));
                    ivHomeSaleFilter2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue4);
                    tvHomeSaleFilter.setText(filterState.size() + filterClose.size() + filterSaleState.size() + filterVolume.size() + filterStatus.size() > 1 ? "多 选" : (filterState.size() + filterClose.size() + filterSaleState.size() + filterVolume.size() + filterStatus.size() == 1 ? projectSaleFilter : "更 多"));
                    filterListPopUp.dismiss();
                    page = 1;
                    recycler.setRefreshing();
                }
            });
            return contentView;
        }

    }


    /**
     * Grid adapter over one option list; the selection lives on the SupplyFilterBean items, not in
     * the adapter.
     */
    private class FilterAdapter extends BaseAdapter {

        private Context mContext;
        private List<SupplyFilterBean> mList;

        public FilterAdapter(Context context, List<SupplyFilterBean> list) {
            this.mContext = context;
            this.mList = list;
        }

        /**
         * Deselects every item and redraws only if at least one was selected; an empty list does
         * nothing.
         */
        public void clearItemSelected() {
            if (getCount() > 0) {
                int count = 0;
                for (SupplyFilterBean filterItem : mList) {
                    if (filterItem.isSelected()) {
                        ++count;
                        filterItem.setSelected(false);
                    }
                }
                if (count > 0) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return mList != null ? mList.size() : 0;
        }

        /**
         * Returns null for an empty list, and getView then leaves the row unbound.
         */
        @Override
        public SupplyFilterBean getItem(int position) {
            return mList != null && mList.size() > 0 ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the view tag. A selected item shows white text on the filled
         * background; any other shows color_7f9cbd text on the outlined background.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            FilterViewHolder holder;
            if (convertView == null) {
                holder = new FilterViewHolder();
                // Inflated with a null parent, so the grid gives the cell its own layout params.
                view = LayoutInflater.from(mContext).inflate(R.layout.gradview_item_filter, null);
                holder.btnText = (Button) view.findViewById(R.id.btnText);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (FilterViewHolder) view.getTag();
            }
            final SupplyFilterBean item = getItem(position);
            if (item != null) {
                holder.btnText.setText(item.getName());
                holder.btnText.setTextColor(ContextCompat.getColor(mContext, item.isSelected() ? R.color.white : R.color.color_7f9cbd));
                holder.btnText.setBackgroundResource(item.isSelected() ? R.drawable.shape_button_filter_nomal : R.drawable.shape_button_filter_select);
                // A tap first updates the selection and then mirrors it into the group's lists by
                // item type. The group's query field is blanked so that Sure rebuilds it.
                holder.btnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = item.getId();
                        // Types 4 (volume) and 6 (decoration) allow one option at a time; the
                        // other types toggle freely.
                        if (item.getType() == 4 || item.getType() == 6) {
                            setItemSingleSelected(position);
                        } else {
                            setItemSelected(position);
                        }
                        switch (item.getType()) {
                            case 1:
                                stage = "";
                                if (item.isSelected()) {
                                    filterState.add(id);
                                    filterStateName.add(item.getName());
                                } else {
                                    // Removal by value drops the first matching id and the first
                                    // matching name.
                                    filterState.remove(id);
                                    filterStateName.remove(item.getName());
                                }
                                break;
                            case 2:
                                sale_close_status = "";
                                if (item.isSelected()) {
                                    filterClose.add(id);
                                    filterCloseName.add(item.getName());
                                } else {
                                    filterClose.remove(id);
                                    filterCloseName.remove(item.getName());
                                }
                                break;
                            case 3:
                                sale_status = "";
                                if (item.isSelected()) {
                                    filterSaleState.add(id);
                                    filterSaleStateName.add(item.getName());
                                } else {
                                    filterSaleState.remove(id);
                                    filterSaleStateName.remove(item.getName());
                                }
                                break;
                            // Single-select: the lists are rebuilt to hold only the current
                            // choice, or nothing after a deselect.
                            case 4:
                                volume_id = "";
                                filterVolume.clear();
                                filterVolumeName.clear();
                                if (item.isSelected()) {
                                    filterVolume.add(id);
                                    filterVolumeName.add(item.getName());
                                }
                                break;
                            case 5:
                                project_status = "";
                                if (item.isSelected()) {
                                    filterStatus.add(id);
                                    filterStatusName.add(item.getName());
                                } else {
                                    filterStatus.remove(id);
                                    filterStatusName.remove(item.getName());
                                }
                                break;
                            // The decoration type takes effect at once, without Sure.
                            case 6:
                                decoration_type = id;
                                break;
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Flips the item's selection and redraws the grid.
         */
        public void setItemSelected(int position) {
            boolean isSelected = getItem(position).isSelected();
            getItem(position).setSelected(!isSelected);
            notifyDataSetChanged();
        }

        public void setItemSelectedName(int position) {
            getItem(position).isSelected();
        }

        /**
         * Selecting an unselected item first deselects the first selected one (single-select keeps
         * at most one) and then selects it; tapping the selected item deselects it.
         */
        public void setItemSingleSelected(int position) {
            if (!getItem(position).isSelected()) {
                for (SupplyFilterBean filterItem : mList) {
                    if (filterItem.isSelected()) {
                        filterItem.setSelected(false);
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
     * Caches the cell's button so recycled cells skip findViewById.
     */
    private static class FilterViewHolder {
        private Button btnText;
    }

    /**
     * Chosen option ids per group in tap order, with the matching names in the *Name lists. Sure
     * reads them; Cancel and a list-type switch clear them.
     */
    private List<String> filterState = new ArrayList<>();
    private List<String> filterClose = new ArrayList<>();
    private List<String> filterSaleState = new ArrayList<>();
    private List<String> filterVolume = new ArrayList<>();
    private List<String> filterStatus = new ArrayList<>();
    private List<String> filterStateName = new ArrayList<>();
    private List<String> filterCloseName = new ArrayList<>();
    private List<String> filterSaleStateName = new ArrayList<>();
    private List<String> filterVolumeName = new ArrayList<>();
    private List<String> filterStatusName = new ArrayList<>();
    /**
     * projectSaleFilter is the single-selection label built by Sure. selectorUserName is the
     * chosen person's name, handed to SelectorUtil when the person selector opens.
     */
    private String projectSaleFilter = "", selectorUserName = "", projectSaleStateName = "", projectSaleCloseName = "", projectStateName = "", projectStatusName = "", projectVolumeName = "";

    /**
     * Fetches the filter options and rebuilds the area list, the person tree, the category tree
     * and the six option lists. A failure only shows a toast: the server error's message, or the
     * no-network text for other exceptions. Besides initView, it is called again when a tab needs
     * data that has not loaded yet.
     */
    private void initAllData() {

        OkGo.get(Api.getUrlHomeSaleleadsFilter())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<SalesLeadsFilterBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsFilterBean> salesLeadsFilterBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(salesLeadsFilterBeanBaseBean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // CustomExcepiton carries a code and message; only the message is shown.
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
                    public void onSuccess(BaseBean<SalesLeadsFilterBean> projectFilterBeanBaseBean, Call call, Response response) {
                        // A null data body leaves every list as it was.
                        if (projectFilterBeanBaseBean.data != null) {
                            // The area popup is created once with the list it was given, so a
                            // later response does not reach an existing popup.
                            mAreaList = projectFilterBeanBaseBean.data.getAreas();
                            // mDatas is cleared before rebuilding, so a repeated fetch does not
                            // duplicate departments or users.
                            mDatas.clear();
                            if (projectFilterBeanBaseBean.data.getDepart_users() != null) {
                                List<ProjectFilterBean.DepartsUser> departUsers = projectFilterBeanBaseBean.data.getDepart_users();
                                for (int i = 0; i < departUsers.size(); i++) {
                                    ProjectFilterBean.DepartsUser departsUser = departUsers.get(i);
                                    // Top-level departments get the marker "44444" and nested
                                    // ones, via getNode, "8888"; ids are negated as in getNode.
                                    mDatas.add(new MyNodeBean(-departsUser.getId(), -departsUser.getParent_id(), departsUser.getName(), "44444"));

                                    for (int j = 0; j < departsUser.getUsers().size(); j++) {
                                        // Users of a top-level department point at its negated id
                                        // as their parent.
                                        mDatas.add(new MyNodeBean(departsUser.getUsers().get(j).getId(), -departsUser.getId(), departsUser.getUsers().get(j).getName(), ""));
                                    }
                                    if (departsUser.getNodes() != null) {
                                        getNode(departsUser.getNodes());
                                    }
                                }
                            }
                            // Categories: the first and second levels are added here and deeper
                            // levels by getNodes.
                            mDataCategory.clear();
                            if (projectFilterBeanBaseBean.data.getCategories() != null) {
                                for (int i = 0; i < projectFilterBeanBaseBean.data.getCategories().size(); i++) {
                                    CategoryCreateBean categoryCreateBean = projectFilterBeanBaseBean.data.getCategories().get(i);
                                    mDataCategory.add(new MyNodeBean(categoryCreateBean.getId(), categoryCreateBean.getParent_id(), categoryCreateBean.getName(), categoryCreateBean.getLevel() + ""));
                                    if (categoryCreateBean.getNodes() != null) {
                                        for (int j = 0; j < categoryCreateBean.getNodes().size(); j++) {
                                            mDataCategory.add(new MyNodeBean(categoryCreateBean.getNodes().get(j).getId(), categoryCreateBean.getNodes().get(j).getParent_id(), categoryCreateBean.getNodes().get(j).getName(), categoryCreateBean.getNodes().get(j).getLevel() + ""));
                                            if (categoryCreateBean.getNodes().get(j).getNodes() != null) {
                                                getNodes(categoryCreateBean.getNodes().get(j).getNodes());
                                            }
                                        }
                                    }
                                }
                            }
                            // The option lists are cleared and refilled in place, so adapters
                            // already holding them see the new items.
                            states.clear();
                            saleCloses.clear();
                            saleStates.clear();
                            projectVolumes.clear();
                            projectStatus.clear();
                            decotationType.clear();
                            //项目阶段
                            if (projectFilterBeanBaseBean.data.getStages() != null && projectFilterBeanBaseBean.data.getStages().size() > 0) {
                                for (SupplyFilterBean stage : projectFilterBeanBaseBean.data.getStages()) {
                                    // Each option gets a type 1..6 that FilterAdapter uses to
                                    // route taps: 1 stage, 2 close status, 3 sale status, 4
                                    // volume, 5 project status and 6 decoration.
                                    stage.setId(stage.getId());
                                    stage.setName(stage.getName());
                                    stage.setType(1);
                                    states.add(stage);
                                }
                            }
                            //销售关闭状态
                            if (projectFilterBeanBaseBean.data.getSale_close_statuses() != null && projectFilterBeanBaseBean.data.getSale_close_statuses().size() > 0) {
                                for (SupplyFilterBean close : projectFilterBeanBaseBean.data.getSale_close_statuses()) {
                                    close.setId(close.getId());
                                    close.setName(close.getName());
                                    close.setType(2);
                                    saleCloses.add(close);
                                }
                            }
                            //销售状态
                            if (projectFilterBeanBaseBean.data.getSale_statuses() != null && projectFilterBeanBaseBean.data.getSale_statuses().size() > 0) {
                                for (SupplyFilterBean saleStatus : projectFilterBeanBaseBean.data.getSale_statuses()) {
                                    saleStatus.setId(saleStatus.getId());
                                    saleStatus.setName(saleStatus.getName());
                                    saleStatus.setType(3);
                                    saleStates.add(saleStatus);
                                }
                            }
                            //体量
                            if (projectFilterBeanBaseBean.data.getVolumes() != null && projectFilterBeanBaseBean.data.getVolumes().size() > 0) {
                                for (SupplyFilterBean supply : projectFilterBeanBaseBean.data.getVolumes()) {
                                    // Volume options with id 0 are left out of the grid.
                                    if (Integer.parseInt(supply.getId()) == 0) {
                                        continue;
                                    }
                                    supply.setId(supply.getId());
                                    supply.setName(supply.getName());
                                    supply.setType(4);
                                    projectVolumes.add(supply);
                                }
                            }
                            //项目状态
                            if (projectFilterBeanBaseBean.data.getProject_statuses() != null && projectFilterBeanBaseBean.data.getProject_statuses().size() > 0) {
                                for (SupplyFilterBean supplyFilterBean : projectFilterBeanBaseBean.data.getProject_statuses()) {
                                    supplyFilterBean.setId(supplyFilterBean.getId());
                                    supplyFilterBean.setName(supplyFilterBean.getName());
                                    supplyFilterBean.setType(5);
                                    projectStatus.add(supplyFilterBean);
                                }
                            }
                            //装修类型
                            if (projectFilterBeanBaseBean.data.getDecoration_type() != null && projectFilterBeanBaseBean.data.getDecoration_type().size() > 0) {
                                for (SupplyFilterBean decoration : projectFilterBeanBaseBean.data.getDecoration_type()) {
                                    decoration.setId(decoration.getId());
                                    decoration.setName(decoration.getName());
                                    decoration.setType(6);
                                    decotationType.add(decoration);
                                }
                                // The first decoration option is preselected and its id becomes
                                // decoration_type, so later requests carry a decoration type.
                                decotationType.get(0).setSelected(true);
                                decoration_type = decotationType.get(0).getId();
                            }
                            // onRefresh creates dataList when it is null, so null here means no
                            // refresh has started in this class. The first load then begins after
                            // the options arrive, with the default decoration type already set.
                            if (dataList == null) {
                                recycler.setRefreshing();
                            }
                        }
                    }
                });
    }


    /**
     * Shows the area popup when areas are loaded, creating it once with the location tab's icon
     * and text so the popup can update them; otherwise it fetches the filters again.
     */
    private void initArea() {
        if (mAreaList != null && mAreaList.size() > 0) {
            if (areaCommonPopUp == null) {
                areaCommonPopUp = new AreaCommonPopUp(this, mAreaList, mAreaSubList, ivHomeSaleAddress2, tvHomeSaleAddress);
            }
            // The click listener is set again on each open; a choice sets the province and city
            // ids and reloads from page 1.
            areaCommonPopUp.areaListPopUp.showPopupWindowAsDropDown(viewLine);
            areaCommonPopUp.areaListPopUp.setClickListener(new AreaCommonPopUp.ClickListener() {
                @Override
                public void click(String provinceId, String cityId, List<AreaProvinceBean> mAreaList, List<AreaProvinceBean.ProvincesBean> mAreaSubList) {
                    select_province_id = provinceId;
                    select_city_id = cityId;
                    page = 1;
                    recycler.setRefreshing();
                }
            });
        } else {
            initAllData();
        }
    }

    /**
     * Builds the three list-type menu entries in a fixed order. Ids 2 and 3 become index; the
     * entry at position 2 (id 4) is caught in initProjectSale and opens the city screen instead.
     */
    public void projectSale() {
        SupplyFilterBean Sale10 = new SupplyFilterBean();
        Sale10.setName("区域销售线索");
        Sale10.setId("2");
        projectSaleList.add(Sale10);

        SupplyFilterBean Sale12 = new SupplyFilterBean();
        Sale12.setName("我的销售线索");
        Sale12.setId("3");
        projectSaleList.add(Sale12);
        SupplyFilterBean Sale11 = new SupplyFilterBean();
        Sale11.setName("城市销售线索");
        Sale11.setId("4");
        projectSaleList.add(Sale11);

    }


}
