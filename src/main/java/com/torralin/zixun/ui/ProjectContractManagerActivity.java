/*
 * Shows a paged list of contracts with a header of filters for amount range, responsible person,
 * contract type and return status, plus an optional preset-filter banner filled from the launching
 * intent's extras. initView and loadData set up the toolbar and pick which contract group (index
 * 1, 2 or 3) to show; initData2 reads the preset extras, builds the header and calls initAllData
 * to fetch the filter options and the department/user tree. List loads go through onRefresh, which
 * sets page and calls initData; initData sends every filter field as a request parameter and fills
 * dataList in onAfter. Each filter handler stores its value in a shared field, resets page to 1
 * and calls recycler.setRefreshing, so the next request carries all current filters together.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectContractManagerAllBean;
import com.torralin.zixun.model.ProjectContractManagerBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.utils.CircleProgressBarMin;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.RecycleViewDivider;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectContractManagerActivity extends BaseListActivity<ProjectContractManagerBean> implements View.OnClickListener {
    /**
     * Also set by loadData from the manager flag and by the group popup, which parses the id
     * strings "1".."3" into it; initData uses it to choose the URL.
     */
    private int index = 1; //我的合同：index=1  管理合同：index=2 跟单合同：index=3
    /**
     * One-based page number: reset to 1 by every filter change, advanced by load-more in onRefresh
     * and stepped back in onAfter when a load-more fails.
     */
    private int page = 1;
    /**
     * String form of the chosen person's id; null or empty means no person filter, and when set it
     * must be an integer string because onClick parses it.
     */
    private String select_user_id;
    private String selectorUserName = "";
    private ImageView ivProjectContractDelete;
    private LinearLayout llHeader,llNoNetWork;
    /**
     * Flat list of the department tree: departments are stored under their negated ids so they
     * cannot collide with user ids, and each user's parent is the negated id of its department.
     * The person picker only opens when this list is non-empty.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private String minPrice = "", maxPrice = "";
    /**
     * Preset filters taken from the launching intent and sent with every list request; they stay
     * null when the intent lacks the extra, and only the delete icon in the banner clears them.
     */
    private String data_type = "", data_id = "",date = "",date_type = "",time_type = "",status_type = "";
    /**
     * Ids chosen in the type and status popups, sent as contract_type and return_difference.
     */
    private String contract_types = "", contract_return_statuses = "";
    private String userName = "", time_name = "",saleKitName = "";
    /**
     * Both popups are kept only so onDestroy can dismiss them; each open replaces the previous
     * instance.
     */
    private CommonPopUp commonPopUp1 = null;
    private CommonPopUp commonPopUp2 = null;
    private RelativeLayout rlProjectContractFilter,rl;
    private TextView tvProjectContractFilter;
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the recycler's layout params while
        // leaving the attaching to the recycler.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contract_manager_new, parent, false);
        return new ProjectContractViewholder(view);
    }

    class ProjectContractViewholder extends BaseViewHolder {
        private CircleProgressBarMin circleProgressBar;
        private TextView tvProjectContractName, tvProjectContactTime, tvProjectContactMoney,tvProjectContactDeliverAmount;
        private ImageView ivProjectContractOverdue;

        public ProjectContractViewholder(View itemView) {
            super(itemView);
            circleProgressBar = itemView.findViewById(R.id.circleProgressBar);
            tvProjectContractName = itemView.findViewById(R.id.tvProjectContractName);
            tvProjectContactTime = itemView.findViewById(R.id.tvProjectContactTime);
            tvProjectContactMoney = itemView.findViewById(R.id.tvProjectContactMoney);
            ivProjectContractOverdue = itemView.findViewById(R.id.ivProjectContractOverdue);
            tvProjectContactDeliverAmount = itemView.findViewById(R.id.tvProjectContactDeliverAmount);

        }

        @Override
        public void onBindViewHolder(int position) {
            ProjectContractManagerBean bean = dataList.get(position);
            if (bean != null) {
                tvProjectContractName.setText(bean.getName());
                tvProjectContactTime.setText(bean.getUpdated_at_str());
                circleProgressBar.setProgress(bean.getProgress());
                tvProjectContactMoney.setText(CommonUtils.formatNumberWithCommaSplit(bean.getAmount()));
                // Only an overdue flag of exactly 1 shows the badge; the else branch is needed
                // because recycled holders keep the visibility set for an earlier row.
                if (bean.getIs_overdue() == 1) {
                    ivProjectContractOverdue.setVisibility(View.VISIBLE);
                }else{
                    ivProjectContractOverdue.setVisibility(View.GONE);
                }
                // Delivery is shown as a percentage, e.g. 40 becomes "发货量：40%".
                tvProjectContactDeliverAmount.setText("发货量："+bean.getDelivery()+"%");
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // The detail screen gets the contract id and is started for result, so returning
            // RESULT_OK reloads page 1 through onActivityResult.
            bundle.putInt("key_id", dataList.get(position).getId());
            bundle.putBoolean("key_case_boolean", true);
            ISkipActivityUtil.startIntentForResult(ProjectContractManagerActivity.this, ProjectContractManagerActivity.this, ProjectContractManagerDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_REFRESH);
        }
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Any of these extras is null when the intent lacks it; the values go straight into the
        // request params and the cache key.
        data_id = getIntent().getStringExtra("data_id");
        data_type = getIntent().getStringExtra("data_type");
        date = getIntent().getStringExtra("date");
        date_type = getIntent().getStringExtra("date_type");
        time_type = getIntent().getStringExtra("time_type");
        userName = getIntent().getStringExtra("userName");
        time_name = getIntent().getStringExtra("time_name");
        status_type = getIntent().getStringExtra("status_type");
        saleKitName = getIntent().getStringExtra("saleKitName");

        // Inflated against the recycler only for layout params; the header is added to llHeader
        // above the list, not into the list itself.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_project_contract_new, recycler, false);
        tvProjectContractPrice = headerView.findViewById(R.id.tvProjectContractPrice);
        tvProjectContractPerson = headerView.findViewById(R.id.tvProjectContractPerson);
        tvProjectContractType = headerView.findViewById(R.id.tvProjectContractType);
        tvProjectContractStatus = headerView.findViewById(R.id.tvProjectContractStatus);

        ivProjectContractPrice2 =  headerView.findViewById(R.id.ivProjectContractPrice2);
        ivProjectContractPerson2 = headerView.findViewById(R.id.ivProjectContractPerson2);
        ivProjectContractType =  headerView.findViewById(R.id.ivProjectContractType);
        ivProjectContractStatus =  headerView.findViewById(R.id.ivProjectContractStatus);


        llProjectContractPrice =  headerView.findViewById(R.id.llProjectContractPrice);
        llProjectContractPerson =  headerView.findViewById(R.id.llProjectContractPerson);
        llProjectContractType =  headerView.findViewById(R.id.llProjectContractType);
        llProjectContractStatus = headerView.findViewById(R.id.llProjectContractStatus);
        tvProjectContractFilter = headerView.findViewById(R.id.tvProjectContractFilter);
        rlProjectContractFilter = headerView.findViewById(R.id.rlProjectContractFilter);
        ivProjectContractDelete = headerView.findViewById(R.id.ivProjectContractDelete);
        tvProjectContractNum = headerView.findViewById(R.id.tvProjectContractNum);

        viewLine = headerView.findViewById(R.id.viewLine);
        llProjectContractPrice.setOnClickListener(this);
        llProjectContractPerson.setOnClickListener(this);
        llProjectContractType.setOnClickListener(this);
        llProjectContractStatus.setOnClickListener(this);
        ivProjectContractDelete.setOnClickListener(this);

        // Relies on initView having already assigned llHeader.
        llHeader.addView(headerView);
        // The banner appears only when a userName extra is present. saleKitName takes precedence
        // for the label; otherwise time_type, which must parse as an integer, picks it: "1" gives
        // 签单进度, "2" gives 回款进度 and any other number gives 回款预测, so "2" yields
        // "回款进度,<userName>,<time_name>". With neither extra set the banner shows with its layout
        // text.
        if(!StringUtils.isNullOrEmpty(userName)){
            rlProjectContractFilter.setVisibility(View.VISIBLE);
            if(!StringUtils.isNullOrEmpty(saleKitName)){
                tvProjectContractFilter.setText(saleKitName+","+userName+","+time_name);
            }else if (!StringUtils.isNullOrEmpty(time_type)) {
                String strTimeType = "";
                if(Integer.parseInt(time_type) ==1){
                    strTimeType = "签单进度";
                }else if(Integer.parseInt(time_type) ==2){
                    strTimeType = "回款进度";
                }else{
                    strTimeType = "回款预测";
                }
                tvProjectContractFilter.setText(strTimeType+","+userName+","+time_name);
            }
        }

        // dataList is still null before the first load, so this starts the initial page 1 request.
        if (dataList == null) {
            recycler.setRefreshing();
        }

        // The filter options load independently of the list request.
        initAllData();
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        // The container background matches the divider color, so the gaps between rows blend with
        // it.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        recycler.addItemDecoration(new RecycleViewDivider(this, 1, 10, getResources().getColor(R.color.color_efefef)));
        // These lists are created here before anything reads them; projectSale fills projectList
        // with the three fixed contract groups.
        projectList = new ArrayList<>();
        projectTypeList = new ArrayList<>();
        projectStatusList = new ArrayList<>();
        projectSale();
    }

    /**
     * Fetches the contract types, return statuses and the department/user tree for the filters;
     * the request is tagged with this activity so onDestroy can cancel it.
     */
    private void initAllData() {
        GetRequest request = OkGo.get(Api.getUrlProjectContractManagerFilter())
                .tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<ProjectFilterBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectFilterBean> bean, Call call, Response response) {
                // The type and status lists are replaced outright, and mDatas is cleared first so
                // a retry from onClick rebuilds the tree instead of appending duplicates.
                if (bean.data != null) {
                    projectTypeList = bean.data.getContract_types();
                    projectStatusList = bean.data.getContract_return_statuses();
                    mDatas.clear();
                    if (bean.data.getSearch_users() != null) {
                        List<ProjectFilterBean.DepartsUser> departs =  bean.data.getSearch_users();
                        for (int j = 0; j < departs.size(); j++) {
                            ProjectFilterBean.DepartsUser departs1 = departs.get(j);

                            // Top-level departments are stored under negated ids and carry the
                            // marker "4444". For example, department 5 under parent 1 becomes node
                            // -5 with parent -1, and its user 12 becomes node 12 with parent -5.
                            mDatas.add(new MyNodeBean(-departs1.getId(), -departs1.getParent_id(), departs1.getName(),"4444"));
                            // getUsers() is iterated without a null check, so every department
                            // must carry a user list, even an empty one.
                            for (int i = 0; i < departs1.getUsers().size(); i++) {
                                mDatas.add(new MyNodeBean(departs1.getUsers().get(i).getId(), -departs1.getId(), departs1.getUsers().get(i).getName(),""));
                            }

                            // Nested departments are walked recursively by getNode, which uses the
                            // same negation scheme.
                            if(departs1.getNodes()!=null){
                                getNode(departs1.getNodes());
                            }
                        }
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server message that is shown as-is; any other
                // failure is shown as the no-network text.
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
            public void onAfter(@Nullable BaseBean<ProjectFilterBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
            }
        });
    }

    /**
     * Adds sub-departments depth first, each followed directly by its users and then its own
     * children. Nested departments carry the marker "8888" instead of "4444", and the recursion
     * goes as deep as the department nesting.
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> nodes){
        for(int i = 0;i<nodes.size();i++){

            mDatas.add(new MyNodeBean(-nodes.get(i).getId(), -nodes.get(i).getParent_id(), nodes.get(i).getName(),"8888"));
            for(int j = 0;j<nodes.get(i).getUsers().size();j++){
                mDatas.add(new MyNodeBean(nodes.get(i).getUsers().get(j).getId(), -nodes.get(i).getId(), nodes.get(i).getUsers().get(j).getName(),""));
            }
            if(nodes.get(i).getNodes()!=null){
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    /**
     * type 1 is a full refresh, 2 is load-more and 0 is the retry button on the no-network layout.
     * If index falls outside 1..3, url stays empty.
     */
    public void initData(final int type) {
        String url = "";
        if (index == 1) {
            url = Api.getUrlProjectContractMine();
        } else if (index == 2) {
            url = Api.getUrlProjectContractManager();
        } else if (index == 3) {
            url = Api.getUrlProjectContractDocumentary();
        }
        // Every filter is sent on every request, so a filter set in one header cell stays applied
        // when another one changes.
        GetRequest request = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("min_amount", minPrice)
                .params("max_amount", maxPrice)
                .params("select_user_id", select_user_id)
                .params("data_type", data_type)
                .params("data_id", data_id)
                .params("date", date)
                .params("date_type", date_type)
                .params("time_type", time_type)
                .params("status_type", status_type)
                .params("contract_type", contract_types)
                .params("return_difference", contract_return_statuses)
                .params("page", page)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(ProjectContractManagerActivity.class.getSimpleName() + "_" + index + "_" + minPrice + "_" + maxPrice
                        + "_" + select_user_id + "_" + data_type + "_" + data_id + "_" + date + "_" + date_type + "_" + time_type
                        + "_" + status_type + "_" + contract_types + "_" + contract_return_statuses);
        request.execute(new DialogCallback<BaseBean<ProjectContractManagerAllBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectContractManagerAllBean> bean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                recycler.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectContractManagerAllBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if(e!=null){//主要用于断网，弱网状态，统一如果无数据使用断网效果布局，有数据使用Toast显示
                    // Undoes the increment made in onRefresh so the next load-more asks for the
                    // same page again; e.g. a failed request for page 3 leaves page at 2.
                    if (type == 2 && page > 1) {
                        page = page - 1;
                    }
                    if(dataList!=null&&dataList.size()>0){
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    }else{
                        llHeader.setVisibility(View.GONE);
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        // The retry calls initData(0), which keeps the current page and neither
                        // clears the list nor reads the cache.
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initData(0);
                            }
                        });
                    }
                }else{
                    // A successful response restores the header and list in case an earlier
                    // failure had swapped them for the no-network layout.
                    llHeader.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    // Only a full refresh clears the list, so load-more results append after the
                    // rows already shown.
                    if (type == 1) {
                        dataList.clear();
                    }
                    if (bean != null && bean.data != null && bean.data.getItems() != null && bean.data.getItems().size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();

                        if (bean.data.getPager() != null) {
                            String num = "共计：" + bean.data.getPager().getTotal() + "条";
                            SpannableStringBuilder updateSpanColor = new SpannableStringBuilder(num);
                            // The span from index 3 to length-1 colors only the count: "共计：25条"
                            // has length 6, so characters 3 to 5, "25", turn red.
                            updateSpanColor.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, updateSpanColor.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvProjectContractNum.setText(updateSpanColor);
                            // Reaching the last page turns load-more off and shows the end footer.
                            if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(true);
                            }
                        }
                    } else {
                        // An empty or missing page stops load-more. The empty view and zero count
                        // appear only when nothing is listed at all, so an empty load-more page
                        // keeps the existing rows.
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            String num = "共计：" + 0 + "条";
                            SpannableStringBuilder updateSpanColor = new SpannableStringBuilder(num);
                            // Here the span is fixed at 3..4 because the count is the single
                            // character "0".
                            updateSpanColor.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ffff0000)), 3, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tvProjectContractNum.setText(updateSpanColor);

                            View emptyView = LayoutInflater.from(ProjectContractManagerActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            recycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                // Runs after success and failure alike, so the refresh indicator always stops.
                recycler.onRefreshCompleted();
            }
        });
    }

    private List<SupplyFilterBean> projectList;
    private List<SupplyFilterBean> projectTypeList;
    private List<SupplyFilterBean> projectStatusList;
    private ProjectSaleListPopUp projectListPopUp;
    private ProjectContractPricePopUp pricePopUp;

    /**
     * Opens the contract-group switcher under the toolbar, flipping the toolbar arrow up while it
     * is open and back down on dismiss. If the group list is empty it refills it instead, and a
     * second tap opens the popup.
     */
    public void initProject() {
        if (projectList != null && projectList.size() > 0) {
            moreButton.setImageResource(R.drawable.toobar_more_up);
            projectListPopUp = new ProjectSaleListPopUp(this);
            projectListPopUp.showPopupWindowAsDropDown(toolbar);
            projectListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    moreButton.setImageResource(R.drawable.toobar_more_down);
                }
            });
        } else {
            projectSale();
        }
    }


    /**
     * Popup listing the contract groups from projectList; choosing one switches index and reloads
     * from page 1.
     */
    public class ProjectSaleListPopUp extends BasePopupWindow {
        private ListView lvFirst;
        private Activity mActivity;

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            View popView = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = popView.findViewById(R.id.lvFirst);
            RelativeLayout rl = popView.findViewById(R.id.pop_shadow);

            // The adapter works directly on projectList, so the index flags set below are what it
            // reads back after notifyDataSetChanged.
            final ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(ProjectContractManagerActivity.this, projectList);
            lvFirst.setAdapter(adapter);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    projectName = projectList.get(position).getName();
                    // All selection flags are cleared first, then every entry whose name matches
                    // the chosen one is marked with its own position; projectSale gives each group
                    // a distinct name, so one entry ends up marked.
                    for (SupplyFilterBean bean : projectList) {
                        bean.setIndex(-1);
                    }
                    for (int i = 0; i < projectList.size(); i++) {
                        if (projectList.get(i).getName().equals(projectName)) {
                            projectList.get(i).setIndex(i);
                        }
                    }
                    // The group id becomes index, which switches the endpoint used by initData.
                    index = Integer.parseInt(projectList.get(position).getId());
                    adapter.notifyDataSetChanged();
                    title.setText(projectName);

                    // Switching groups resets the header filters and their labels, but keeps the
                    // preset filters from the intent.
                    minPrice = "";
                    maxPrice = "";
                    select_user_id = "";
                    contract_types = "";
                    contract_return_statuses = "";

                    tvProjectContractPrice.setTextColor(getResources().getColor(R.color.color_686868));
                    tvProjectContractPerson.setTextColor(getResources().getColor(R.color.color_686868));
                    tvProjectContractType.setTextColor(getResources().getColor(R.color.color_686868));
                    tvProjectContractStatus.setTextColor(getResources().getColor(R.color.color_686868));
                    tvProjectContractPrice.setText("合同金额");
                    tvProjectContractPerson.setText("负责人");
                    tvProjectContractType.setText("合同类型");
                    tvProjectContractStatus.setText("回款状态");

                    // Clears the shared selected-person state so the person picker does not open
                    // with the previous group's choice.
                    SelectorUtil.setSelectorSaleUserId(0);
                    SelectorUtil.setSelectorSaleUserName("");
                    page = 1;
                    recycler.setRefreshing();

                    // The reference is dropped so the next initProject builds a fresh popup over
                    // the current list.
                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                        projectListPopUp = null;
                    }
                }
            });


            return popView;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        public ProjectSaleListPopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
        }
    }

    /**
     * Popup for the amount range; confirming or cancelling writes minPrice and maxPrice and
     * reloads page 1.
     */
    public class ProjectContractPricePopUp extends BasePopupWindow {
        private Activity mActivity;

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            View popView = getPopupViewById(R.layout.layout_popup_contract_price);
            final EditText etProjectContractMin = popView.findViewById(R.id.etProjectContractMin);
            final EditText etProjectContractMax = popView.findViewById(R.id.etProjectContractMax);
            etProjectContractMin.addTextChangedListener(new MoneyTextWatcher(etProjectContractMin));
            etProjectContractMax.addTextChangedListener(new MoneyTextWatcher(etProjectContractMax));
            Button btnSure = popView.findViewById(R.id.btnSure);
            Button btnCancel = popView.findViewById(R.id.btnCancel);
            RelativeLayout rl = popView.findViewById(R.id.pop_shadow);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    minPrice = etProjectContractMin.getText().toString().trim();
                    maxPrice = etProjectContractMax.getText().toString().trim();
                    // The range applies only if at least one bound was entered; with both empty
                    // the popup stays open and nothing changes. A single bound is allowed, e.g.
                    // "100" and "" give the label "100-".
                    if (!StringUtils.isNullOrEmpty(minPrice) || !StringUtils.isNullOrEmpty(maxPrice)) {
                        tvProjectContractPrice.setTextColor(getResources().getColor(R.color.color_0478fd));
                        ivProjectContractPrice2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue7);
                        tvProjectContractPrice.setText(minPrice + "-" + maxPrice);
                        dismiss();
                        page = 1;
                        recycler.setRefreshing();
                    }
                }
            });

            // Cancel clears both bounds, restores the grey label and reloads, even if no range had
            // been set.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    minPrice = "";
                    maxPrice = "";
                    tvProjectContractPrice.setTextColor(getResources().getColor(R.color.color_686868));
                    ivProjectContractPrice2.setImageResource(R.drawable.ic_home_sale_leads_icon_grey7);
                    tvProjectContractPrice.setText("合同金额");
                    page = 1;
                    recycler.setRefreshing();
                }
            });
            return popView;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        public ProjectContractPricePopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
        }
    }

    /**
     * The manager flag picks the starting group: 1 shows 管理合同 with index 2, and any other value
     * shows 我的合同 with index 1. The toolbar title set first is then overwritten by title.setText.
     */
    @Override
    protected void loadData() {
        super.setToolbarTitle("我的合同");

        if (UserUtils.getIsManager() == 1) {
            title.setText("管理合同");
            this.index = 2;
        } else {
            title.setText("我的合同");
            this.index = 1;
        }
        moreButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_toolbarsearch);

        // The search screen receives the current index so it searches the same contract group.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                ISkipActivityUtil.startIntent(ProjectContractManagerActivity.this, SearchProjectContractActivity.class, bundle);
            }
        });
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1900 is the request code used for the person picker in onClick. A non-empty name applies
        // that person, with the id read as an int defaulting to 0; an empty name clears the person
        // filter.
        if (requestCode == 1900 && resultCode == RESULT_OK) {
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                select_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");
                tvProjectContractPerson.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivProjectContractPerson2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                tvProjectContractPerson.setText(data.getStringExtra("projectPersonName"));
                page = 1;
                recycler.onRefresh();
            } else {
                select_user_id = "";
                tvProjectContractPerson.setTextColor(getResources().getColor(R.color.color_686868));
                ivProjectContractPerson2.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                tvProjectContractPerson.setText("负责人");
                page = 1;
                recycler.setRefreshing();
            }
        }
        // Returning from the detail screen with RESULT_OK reloads from page 1.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_REFRESH && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
    }

    private String projectName;
    private TextView tvProjectContractPrice, tvProjectContractPerson, tvProjectContractType, tvProjectContractStatus, tvProjectContractNum;
    private ImageView ivProjectContractPrice2, ivProjectContractPerson2, ivProjectContractType, ivProjectContractStatus;
    private LinearLayout llProjectContractPrice, llProjectContractPerson, llProjectContractType, llProjectContractStatus;
    private View viewLine;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llProjectContractPrice:
                initContractPrice();
                break;
            case R.id.llProjectContractPerson:
                // The picker opens only once the department tree has loaded; otherwise a toast is
                // shown and the options are fetched again. Before opening, the current selection
                // is copied into SelectorUtil if it differs, so the picker starts with it.
                if (mDatas.size() > 0) {
                    if(!StringUtils.isNullOrEmpty(select_user_id)){
                        if(SelectorUtil.getSelectorSaleUserId() !=  Integer.parseInt(select_user_id)){
                            SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                            SelectorUtil.setSelectorSaleUserName(selectorUserName);
                        }
                    }
                    SelectorUtil.setSelectorIndex(3);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorChargePersonActivity.class, 1900);
                }else{
                    ToastUtils.getInstance().showToast(getString(R.string.text_empty_person));
                    initAllData();
                }
                break;
            case R.id.llProjectContractType:
                initContractType();
                break;
            case R.id.llProjectContractStatus:
                initContractStstus();
                break;
            // Removes the banner and clears only the intent-derived preset filters; the header
            // filters stay as they are.
            case R.id.ivProjectContractDelete:
                rlProjectContractFilter.setVisibility(View.GONE);
                date_type = "";
                date = "";
                data_type = "";
                data_id = "";
                time_type = "";
                status_type = "";
                page = 1;
                recycler.setRefreshing();
                //清除轴历参数逻辑
                break;
        }
    }

    /**
     * Builds a fresh status popup under viewLine each time it is opened; a picked row stores its
     * id and reloads page 1.
     */
    private void initContractStstus() {
        commonPopUp2 = new CommonPopUp(this, projectStatusList);
        commonPopUp2.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String desc) {
                contract_return_statuses = projectStatusList.get(position).getId();
                tvProjectContractStatus.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivProjectContractStatus.setImageResource(R.drawable.ic_project_contract_status_blue);
                tvProjectContractStatus.setText(desc);
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    /**
     * Same flow as the status popup, but over projectTypeList and writing contract_types.
     */
    private void initContractType() {
        commonPopUp1 = new CommonPopUp(this, projectTypeList);
        commonPopUp1.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp1.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String desc) {
                contract_types = projectTypeList.get(position).getId();
                tvProjectContractType.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivProjectContractType.setImageResource(R.drawable.ic_project_contract_type_blue);
                tvProjectContractType.setText(desc);
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    /**
     * A new price popup is built on each open; only the latest one is kept for onDestroy.
     */
    private void initContractPrice() {
        pricePopUp = new ProjectContractPricePopUp(this);
        pricePopUp.showPopupWindowAsDropDown(viewLine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests tagged with this activity, so their callbacks do not touch
        // the views after destroy.
        OkGo.getInstance().cancelTag(this);
        // SelectorUtil holds static selection state, so it is reset here to keep other screens
        // from inheriting this screen's person.
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        if (pricePopUp != null) {
            pricePopUp.dismiss();
            pricePopUp = null;
        }

        // Popups are dismissed and their references dropped so none outlives the activity.
        if (commonPopUp1 != null) {
            if (commonPopUp1.popUp != null) {
                commonPopUp1.popUp.dismiss();
                commonPopUp1.popUp = null;
            }
            commonPopUp1 = null;
        }

        if (commonPopUp2 != null) {
            commonPopUp2.popUp.dismiss();
            commonPopUp2.popUp = null;
            commonPopUp2 = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with flag 1 applies a person filter the same way a picker result does; the
        // id defaults to 0 when the extra is absent.
        if (intent.getIntExtra("flag", 0) == 1) {
            select_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectContractPerson.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivProjectContractPerson2.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvProjectContractPerson.setText(intent.getStringExtra("projectPersonName"));
            page = 1;
            recycler.setRefreshing();
        }
    }


    @Override
    public void onRefresh(int type) {
        // Creates the list on first use, before initData clears or appends to it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // type 1 restarts at page 1 and type 2 advances one page; any other type keeps the current
        // page.
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page = page + 1;
        }
        initData(type);
    }


    /**
     * Appends the three fixed contract groups, whose ids "1", "2" and "3" match the values of
     * index. It appends rather than replaces, so it is called only when the list is empty: from
     * initView and from initProject's empty branch.
     */
    public void projectSale() {
        SupplyFilterBean bean = new SupplyFilterBean();
        bean.setName("我的合同");
        bean.setId("1");
        projectList.add(bean);

        SupplyFilterBean bean1 = new SupplyFilterBean();
        bean1.setName("管理合同");
        bean1.setId("2");
        projectList.add(bean1);

        SupplyFilterBean bean3 = new SupplyFilterBean();
        bean3.setName("跟单合同");
        bean3.setId("3");
        projectList.add(bean3);
    }

}
