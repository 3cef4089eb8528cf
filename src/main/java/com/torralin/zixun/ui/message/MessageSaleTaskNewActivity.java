/*
 * Shows a paged list of sale-lead approval tasks, with a toolbar popup that switches between
 * "我提交的审批" (category 1) and "提交至我审批" (category 2) and a header bar holding three filters: handling
 * status, person in charge and lead status. On startup initView builds the two categories and
 * fetches the filter lookups (status lists plus a department/user tree), and initData2 adds the
 * filter header and starts the first refresh. Every filter change, category change or return from
 * a detail screen resets page to 1 and calls recycler.setRefreshing, which leads through onRefresh
 * to initData. initData sends the current category, filters and page, then onAfter either fills
 * the list or shows an empty or no-network view. The selected person is also kept in
 * SelectorUtil's shared state, which onDestroy clears.
 */
package com.torralin.zixun.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageSaleTaskNewBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.imageview.CircularImageView;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The list adapter in BaseListActivity holds MessageSaleTaskItem rows in dataList; this activity
 * is the click listener for the three filter tabs in the header.
 */
public class MessageSaleTaskNewActivity extends BaseListActivity<MessageSaleTaskNewBean.MessageSaleTaskItem> implements View.OnClickListener {

    /**
     * One-based page number sent to the server; onRefresh sets it to 1 or increments it, and a
     * failed load-more rolls it back.
     */
    private int page = 1;
    //1 我提交的 2 提交至我
    private int index = 2;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Flat department/user tree built by initAllData; the person filter opens its picker only once
     * this list is non-empty.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();

    private LinearLayout llMessageSaleApplyStatus;//处理状态
    private ImageView ivMessageSaleApplyStatus;
    private TextView tvMessageSaleApplyStatus;

    private LinearLayout llMessageSalePeople;//负责人
    private ImageView ivMessageSalePeople;
    private TextView tvMessageSalePeople;

    private LinearLayout llMessageSaleStatus;//线索状态
    private ImageView ivMessageSaleStatus;
    private TextView tvMessageSaleStatus;
    private View viewLine;
    //分类tab
    private CommonPopUp commonPopUp1 = null;
    //处理状态tab
    private CommonPopUp commonPopUp2;
    //线索状态tab
    private CommonPopUp commonPopUp3;

    /**
     * Handling-status filter sent as the "status" parameter; it starts as "1" and is cleared to ""
     * when the category changes.
     */
    private String status = "1";

    private List<SupplyFilterBean> saleStatusList;//线索状态
    /**
     * Lead-status filter sent as "sale_status"; an empty string means no choice has been made and
     * is still sent as an empty parameter.
     */
    private String sale_status = "";

    private List<SupplyFilterBean> saleTaskStatusList;//处理状态
    private List<SupplyFilterBean> saleTaskList;//列表分类
    /**
     * Id of the chosen person in charge as a string, so it can go straight into the request and
     * the cache key; "" when nobody is chosen.
     */
    private String select_user_id = "";
    /**
     * Display name that goes with select_user_id, handed to SelectorUtil before the picker is
     * opened again.
     */
    private String selectorUserName = "";

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sale_task_new, parent, false);
        return new SaleTaskViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // The header is inflated against the recycler for layout params but not attached to it; it
        // is added to llHeader, which sits outside the list, so the filter bar stays in place
        // while rows scroll.
        View headerView = LayoutInflater.from(MessageSaleTaskNewActivity.this).inflate(R.layout.head_message_sale_task, recycler, false);
        llMessageSaleApplyStatus = headerView.findViewById(R.id.llMessageSaleApplyStatus);
        llMessageSalePeople = headerView.findViewById(R.id.llMessageSalePeople);
        llMessageSaleStatus = headerView.findViewById(R.id.llMessageSaleStatus);
        ivMessageSaleApplyStatus = headerView.findViewById(R.id.ivMessageSaleApplyStatus);
        ivMessageSalePeople = headerView.findViewById(R.id.ivMessageSalePeople);
        ivMessageSaleStatus = headerView.findViewById(R.id.ivMessageSaleStatus);
        tvMessageSaleApplyStatus = headerView.findViewById(R.id.tvMessageSaleApplyStatus);
        tvMessageSalePeople = headerView.findViewById(R.id.tvMessageSalePeople);
        tvMessageSaleStatus = headerView.findViewById(R.id.tvMessageSaleStatus);
        viewLine = headerView.findViewById(R.id.viewLine);
        llMessageSaleApplyStatus.setOnClickListener(this);
        llMessageSalePeople.setOnClickListener(this);
        llMessageSaleStatus.setOnClickListener(this);
        llHeader.addView(headerView);
        // Only starts the first load; when dataList already exists, onRefresh has already created
        // it and this automatic refresh is skipped.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        saleTaskStatusList = new ArrayList<>();
        saleTaskList = new ArrayList<>();
        // The category entries must exist before initSaleTask can build its popup, because that
        // popup takes saleTaskList when it is first created.
        saleTaskData();
        initAllData();
    }

    private void initAllData() {
        // Loads the filter lookups once: lead statuses, task statuses and the department/user
        // tree. They feed the two status popups and the person picker.
        GetRequest request = OkGo.get(Api.getUrlMessageSaleTaskData()).tag(this).headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<ProjectFilterBean>>(this) {

            @Override
            public void onSuccess(BaseBean<ProjectFilterBean> baseBean, Call call, Response response) {
                if (baseBean.data != null) {
                    saleStatusList = baseBean.data.getSale_statuses();
                    saleTaskStatusList = baseBean.data.getSale_task_statuses();
                    // The first task-status entry gets index 0 on load; initSaleTask sets it to -1
                    // when the category changes.
                    if (saleTaskStatusList.size() > 0) {
                        saleTaskStatusList.get(0).setIndex(0);
                    }
                    // Cleared before rebuilding, so a repeated successful load does not add the
                    // tree twice.
                    mDatas.clear();
                    if (baseBean.data.getDepart_users() != null) {
                        List<ProjectFilterBean.DepartsUser> departsUsers = baseBean.data.getDepart_users();
                        for (int i = 0; i < departsUsers.size(); i++) {
                            ProjectFilterBean.DepartsUser departsUser = departsUsers.get(i);
                            // Department ids are stored negated and users keep their own positive
                            // ids, so a user is linked to its department through -departmentId.
                            // For example, department 5 becomes node -5, and its user 12 becomes
                            // node 12 with parent -5.
                            mDatas.add(new MyNodeBean(-departsUser.getId(), -departsUser.getParent_id(), departsUser.getName(), "44444"));
                            for (int j = 0; j < departsUser.getUsers().size(); j++) {
                                mDatas.add(new MyNodeBean(departsUser.getUsers().get(j).getId(), -departsUser.getId(), departsUser.getUsers().get(j).getName(), ""));
                            }
                            if (departsUser.getNodes() != null) {
                                // Nested sub-departments are added recursively after this
                                // department's own users.
                                getNode(departsUser.getNodes());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server-side failures arrive as CustomExcepiton and show the server's message;
                // every other exception shows the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String s = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(s);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectFilterBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
            }
        });
    }

    /**
     * Depth-first walk of nested department nodes. For each node it adds the node with a negated
     * id, then its users with parent set to the negated node id, then recurses into child nodes.
     * The order in mDatas is therefore always parent before children.
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> nodes) {
        for (int j = 0; j < nodes.size(); j++) {
            mDatas.add(new MyNodeBean(-nodes.get(j).getId(), -nodes.get(j).getParent_id(), nodes.get(j).getName(), "8888"));
            for (int k = 0; k < nodes.get(j).getUsers().size(); k++) {
                mDatas.add(new MyNodeBean(nodes.get(j).getUsers().get(k).getId(), -nodes.get(j).getId(), nodes.get(j).getUsers().get(k).getName(), ""));
            }
            if (nodes.get(j).getNodes() != null) {
                getNode(nodes.get(j).getNodes());
            }
        }
    }

    /**
     * refresh is 1 for pull-to-refresh (replace the list), 2 for load-more (append) and 0 for the
     * no-network retry button, which neither clears the list nor changes the page.
     */
    public void initData(final int refresh) {
        String url = "";
        // Category 1 loads tasks the user submitted and category 2 loads tasks submitted to the
        // user; any other value leaves url as "".
        switch (index) {
            case 1:
                url = Api.getUrlMessageSaleTaskSubmit();
                break;
            case 2:
                url = Api.getUrlMessageSaleTaskNewIndex();
                break;
            default:
                break;
        }
        // All four filters are sent on every request, with empty strings for unset ones. With the
        // defaults the cache key is "MessageSaleTaskNewActivity_2_1___1".
        GetRequest request = OkGo.get(url).tag(this).headers(Api.OkGoHead())
                .params("status", status)//处理状态
                .params("sale_status", sale_status)//线索状态
                .params("select_user_id", select_user_id)//负责人
                .params("page", page);
        // Each category, filter combination and page has its own cache key.
        request.cacheKey(MessageSaleTaskNewActivity.class.getSimpleName() + "_" + index + "_" + status + "_" + sale_status
                + "_" + select_user_id + "_" + page);
        request.execute(new DialogCallback<BaseBean<MessageSaleTaskNewBean>>(this) {

            @Override
            public void onSuccess(BaseBean<MessageSaleTaskNewBean> baseBean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                recycler.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<MessageSaleTaskNewBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                // Every outcome is handled here, success included; onError only ends the refresh
                // spinner.
                if (e != null) {
                    // A failed load-more undoes onRefresh's increment. If loading page 3 fails,
                    // page goes back to 2, so the next load-more asks for page 3 again.
                    if (refresh == 2) {
                        page--;
                    }
                    // When rows are already shown they stay on screen and only a toast appears;
                    // the full no-network page is used only when nothing is shown.
                    if (dataList != null && dataList.size() > 0) {
                        //显示前一次的数据
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        //显示没网加载页
                        llHeader.setVisibility(View.GONE);
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        // The retry button reloads with refresh 0, so the page kept after any
                        // rollback is requested again as it is.
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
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
                    // The list is cleared only here, after a successful response, so old rows stay
                    // visible while a refresh is in flight.
                    if (refresh == 1) {//刷新
                        dataList.clear();
                    }
                    if (baseBean != null && baseBean.data != null && baseBean.data.getItems().size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(baseBean.data.getItems());
                        adapter.notifyDataSetChanged();
                        // Load-more is turned off once the pager reports the current page equal to
                        // the last page. For example, current_page 4 with last_page 4 shows the
                        // end marker with true.
                        if (baseBean.data.getPager() != null && baseBean.data.getPager().getCurrent_page() == baseBean.data.getPager().getLast_page()) {
                            recycler.enableLoadMore(false);
                            adapter.onShowEnd(true);
                        }
                    } else {
                        // An empty page ends paging and shows the end marker with false. The
                        // "暂无任务" empty view is added only when no earlier rows exist, so an empty
                        // later page keeps the rows already loaded.
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(MessageSaleTaskNewActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            TextView tv = emptyView.findViewById(R.id.tvEmptyName);
                            tv.setText("暂无任务");
                            recycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                recycler.onRefreshCompleted();
            }
        });
    }

    public void initSaleStatus() {
        // Nothing opens until initAllData has filled the lead-status list, for example while the
        // lookup is still loading or after it failed.
        if (saleStatusList == null || saleStatusList.isEmpty()) {
            return;
        }
        // The popup is built once with the list it sees at that moment and reused. The click
        // listener is set again on every show.
        if (commonPopUp3 == null) {
            commonPopUp3 = new CommonPopUp(this, saleStatusList);
        }
        commonPopUp3.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp3.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int index, String name) {
                tvMessageSaleStatus.setText(name);
                tvMessageSaleStatus.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivMessageSaleStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_blue13);
                // The click gives a row position, which is mapped back to the server id of the
                // chosen lead status.
                sale_status = saleStatusList.get(index).getId();
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    public void initSaleTaskStatus() {
        // Unlike the lead-status popup there is no empty check here. saleTaskStatusList starts as
        // the empty list created in initView, and initAllData replaces it with the loaded list.
        if (commonPopUp2 == null) {
            commonPopUp2 = new CommonPopUp(this, saleTaskStatusList);
        }
        commonPopUp2.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int index, String name) {
                tvMessageSaleApplyStatus.setText(name);
                tvMessageSaleApplyStatus.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivMessageSaleApplyStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_blue8);
                status = saleTaskStatusList.get(index).getId();
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    public void initSaleTask() {
        // The arrow icon points up while the category popup is open; the dismiss listener below
        // turns it back down.
        moreButton.setImageResource(R.drawable.toobar_more_up);
        if (commonPopUp1 == null) {
            commonPopUp1 = new CommonPopUp(this, saleTaskList);
        }
        commonPopUp1.popUp.showPopupWindowAsDropDown(toolbar);
        commonPopUp1.popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
        commonPopUp1.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int index, String name) {
                title.setText(name);

                // Switching category clears all three filters, and the labels and icons below go
                // back to their grey defaults, so no filter carries over between categories.
                status = "";
                sale_status = "";//线索状态
                select_user_id = "";
                if (saleTaskStatusList.size() > 0) {
                    saleTaskStatusList.get(0).setIndex(-1);
                }

                tvMessageSaleApplyStatus.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageSaleApplyStatus.setText("处理状态");
                ivMessageSaleApplyStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_grey8);

                tvMessageSalePeople.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageSalePeople.setText("负责人");
                ivMessageSalePeople.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);

                tvMessageSaleStatus.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageSaleStatus.setText("线索状态");
                ivMessageSaleStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_grey13);

                // The click parameter named index is the row position and shadows the field, so
                // the field is set through the qualified this. Picking row 0 ("我提交的审批", id "1")
                // sets category 1.
                MessageSaleTaskNewActivity.this.index = Integer.parseInt(saleTaskList.get(index).getId());
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    @Override
    protected void loadData() {
        // The fixed title matches the default category 2. Both the more button and the title open
        // the same category popup.
        super.setToolbarTitle("提交至我审批");
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSaleTask();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSaleTask();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1900 is the person picker started from the person tab in onClick.
        if (requestCode == 1900) {
            if (resultCode == RESULT_OK) {
                if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                    // The person id comes back as an int extra, defaulting to 0, and is stored as
                    // a string for the request parameters.
                    select_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                    selectorUserName = data.getStringExtra("projectPersonName");
                    tvMessageSalePeople.setTextColor(getResources().getColor(R.color.color_0478fd));
                    ivMessageSalePeople.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                    tvMessageSalePeople.setText(data.getStringExtra("projectPersonName"));
                } else {
                    // A missing or empty name clears the person filter and restores the default
                    // label.
                    select_user_id = "";
                    tvMessageSalePeople.setText("负责人");
                }
                page = 1;
                recycler.setRefreshing();
            }

        }
        // Request 1700 is the lead detail opened for a handled task; returning with RESULT_OK
        // reloads from page 1.
        if (requestCode == 1700 && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMessageSaleApplyStatus:
                initSaleTaskStatus();
                break;
            case R.id.llMessageSalePeople:
                // The picker opens only after initAllData has built the department/user tree;
                // otherwise a toast reports that no people are available.
                if (mDatas.size() > 0) {
                    // The current choice is written into SelectorUtil only when it differs from
                    // the id SelectorUtil already holds, and only if a person is chosen.
                    if (!StringUtils.isNullOrEmpty(select_user_id) && (SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(select_user_id)))
                    {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                    SelectorUtil.setSelectorIndex(10);
                    ISkipActivityUtil.startIntentForResult(MessageSaleTaskNewActivity.this,
                            MessageSaleTaskNewActivity.this, SelectorChargePersonActivity.class, 1900);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_empty_person));
                }
                break;
            case R.id.llMessageSaleStatus:
                initSaleStatus();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SelectorUtil's person selection is shared state; it is reset here so the selection does
        // not carry over once this screen is gone.
        SelectorUtil.setSelectorSaleUserName("");
        SelectorUtil.setSelectorSaleUserId(0);
        // Cancels requests tagged with this activity, so their callbacks do not run against a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
        if (commonPopUp1 != null) {
            commonPopUp1.popUp.dismiss();
            commonPopUp1.popUp = null;
            commonPopUp1 = null;
        }
        if (commonPopUp2 != null) {
            commonPopUp2.popUp.dismiss();
            commonPopUp2.popUp = null;
            commonPopUp2 = null;
        }
        if (commonPopUp3 != null) {
            commonPopUp3.popUp.dismiss();
            commonPopUp3.popUp = null;
            commonPopUp3 = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // flag 1 applies a person selection delivered through a new intent, the same way the 1900
        // result does, and reloads from page 1.
        if (intent.getIntExtra("flag", 0) == 1) {
            select_user_id = "" + intent.getIntExtra("projectPersonId", 0);
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvMessageSalePeople.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivMessageSalePeople.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvMessageSalePeople.setText(intent.getStringExtra("projectPersonName"));
            page = 1;
            recycler.setRefreshing();
        }
    }

    /**
     * Binds one task row: avatar, submitter name, update time, project name and lead status. It
     * also routes row clicks by task status.
     */
    class SaleTaskViewHolder extends BaseViewHolder {
        private CircularImageView circleProgressBar;
        private TextView tvSaleTaskName, tvSaleTaskTime, tvSaleTaskProjectName, tvSaleTaskStage;
        private ImageView ivSaleTaskDo;

        public SaleTaskViewHolder(View view) {
            super(view);
            circleProgressBar = view.findViewById(R.id.circleProgressBar);//头像
            tvSaleTaskName = view.findViewById(R.id.tvSaleTaskName);//提交人姓名
            tvSaleTaskTime = view.findViewById(R.id.tvSaleTaskTime);//时间
            tvSaleTaskProjectName = view.findViewById(R.id.tvSaleTaskProjectName);//项目名称
            tvSaleTaskStage = view.findViewById(R.id.tvSaleTaskStage);//线索
            ivSaleTaskDo = view.findViewById(R.id.ivSaleTaskDo);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows come from the activity's dataList by adapter position, so the holder depends on
            // the list the callbacks in initData fill.
            MessageSaleTaskNewBean.MessageSaleTaskItem messageSaleTaskItem = dataList.get(position);
            if (messageSaleTaskItem != null) {
                //头像
                if (!StringUtils.isNullOrEmpty(messageSaleTaskItem.getImage_url())) {
                    GlideImgManager.loadImage(MessageSaleTaskNewActivity.this, messageSaleTaskItem.getImage_url(), circleProgressBar);
                } else {
                    circleProgressBar.setImageDrawable(null);
                }
                //提交人姓名
                if (messageSaleTaskItem.getCreated_user_id() > 0)
                {
                    // The nested created_user is read only when created_user_id is positive;
                    // otherwise the name is left blank.
                    tvSaleTaskName.setText(messageSaleTaskItem.getCreated_user().getName());
                } else {
                    tvSaleTaskName.setText("");
                }
                //设定时间
                tvSaleTaskTime.setText(messageSaleTaskItem.getUpdated_at_str());
                //线索状态
                tvSaleTaskStage.setText(messageSaleTaskItem.getSale_status_name());
                //项目名称
                 if (messageSaleTaskItem.getProject_id() >0)
                {
                    // The project name is read only when project_id is positive, the same guard
                    // used for the creator.
                    tvSaleTaskProjectName.setText(messageSaleTaskItem.getProject().getName());
                } else {
                    tvSaleTaskProjectName.setText("");
                }
                // The action icon is hidden for tasks with status 1 and shown for every other
                // status.
                ivSaleTaskDo.setVisibility(messageSaleTaskItem.getStatus() == 1 ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Status 1 opens the lead detail by project id and waits for request 1700 so the list can
         * refresh on return. Any other status opens the task approval page by task id, with no
         * result expected.
         */
        @Override
        public void onItemClick(View view, int position) {
            //跳线索详情
            if (dataList.get(position).getStatus() == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getProject_id());
                ISkipActivityUtil.startIntentForResult(MessageSaleTaskNewActivity.this,
                        MessageSaleTaskNewActivity.this, HomeSalesLeadsDetailActivity.class, bundle, 1700);
            } else {
                //跳任务进度审批页面
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                ISkipActivityUtil.startIntent(MessageSaleTaskNewActivity.this, MessageSaleTaskDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onRefresh(int refresh) {
        // Creates dataList on the first refresh; initData's onAfter adds rows to it without a null
        // check.
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // Pull-to-refresh restarts at page 1 and load-more moves to the next page. Other values
        // leave page unchanged before initData runs.
        if (refresh == 1) {//刷新
            this.page = 1;
        } else if (refresh == 2) {//加载
            this.page++;
        }
        initData(refresh);
    }

    /**
     * Builds the two fixed category entries. Their ids "1" and "2" are parsed into the index field
     * by initSaleTask.
     */
    public void saleTaskData() {
        saleTaskList = new ArrayList<>();
        SupplyFilterBean supply = new SupplyFilterBean();
        supply.setName("我提交的审批");
        supply.setId("1");
        saleTaskList.add(supply);
        SupplyFilterBean supply1 = new SupplyFilterBean();
        supply1.setName("提交至我审批");
        supply1.setId("2");
        saleTaskList.add(supply1);
    }
}
