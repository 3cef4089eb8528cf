/*
 * Shows a paged, pull-to-refresh list of resource application tasks from one of two endpoints,
 * chosen by `index`, and filtered by task type, status and responsible person. `initView` loads
 * base data once; that data fills the filter option lists and a flattened department/user tree
 * (`mDatas`) used to gate the person picker. `onRefresh` adjusts `page` and calls `initData`,
 * which sends the current filters and updates `dataList`, the empty view, the no-network layout
 * and load-more in `onAfter`. Each filter change sets `page` to 1 and calls
 * `recycler.setRefreshing()`. The chosen person arrives through request code 1900 or
 * `onNewIntent`, and the shared `SelectorUtil` selection is cleared in `onDestroy`.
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
import com.torralin.zixun.model.MessageResourceBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;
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
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MessageResourceApplicationNewActivity extends BaseListActivity<MessageResourceBean.Item> implements View.OnClickListener {
    /**
     * Page number sent to the server. `onRefresh` resets it to 1 for mode 1 and increments it for
     * mode 2, and a failed load-more in `onAfter` decrements it back.
     */
    private int page = 1;
    /**
     * Selects the list kind: 1 uses the project hinder endpoint and
     * `ProjectSchedulePlanDetailActivity`, 2 uses the strategy endpoint and
     * `StrategySchedulePlanDetailActivity`. It is set from the ids "1" and "2" in `saleTaskList`.
     */
    private int index = 1;
    /**
     * Flattened department/user tree built by `initAllData` and `getNode`. Departments are stored
     * with negated ids so they cannot clash with user ids. For example, department 5 under parent
     * 2 becomes node (-5, -2), and user 17 inside it becomes (17, -5).
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Task type options shown by `commonPopUp2`; replaced by the base data response.
     */
    private List<SupplyFilterBean> saleTaskStatusList;
    private List<SupplyFilterBean> saleTaskList;
    /**
     * Status options shown by `commonPopUp3`; assigned only when base data loads.
     */
    private List<SupplyFilterBean> saleStatusList;
    /**
     * The three popups are created lazily on first show and dismissed in `onDestroy`.
     * `commonPopUp1` lists the list kinds, 2 the task types and 3 the statuses.
     */
    private CommonPopUp commonPopUp1 = null;
    private CommonPopUp commonPopUp2;
    private CommonPopUp commonPopUp3;
    private LinearLayout llHeader;
    private RelativeLayout rl;
    private LinearLayout llMessageSaleApplyStatus;
    private LinearLayout llMessageSalePeople;
    private LinearLayout llMessageSaleStatus;
    private ImageView ivMessageSaleApplyStatus;
    private ImageView ivMessageSalePeople;
    private ImageView ivMessageSaleStatus;
    private TextView tvMessageSaleApplyStatus;
    private TextView tvMessageSalePeople;
    private TextView tvMessageSaleStatus;
    private View viewLine;

    /**
     * The three filter values are sent as request params and form part of the cache key; an empty
     * string means no filter on that field.
     */
    private String task_type = "";
    private String status = "";
    private String select_user_id = "";
    /**
     * Name of the chosen person, passed to `SelectorUtil` together with `select_user_id` before
     * the picker opens.
     */
    private String selectorUserName = "";
    private LinearLayout llNoNetWork;

    /**
     * Inflates one row per item and wraps it in `SaleTaskViewHolder`, which reads its data from
     * `dataList` by position.
     */
    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sale_task_new, parent, false);
        return new SaleTaskViewHolder(view);
    }

    /**
     * Builds the filter header and routes clicks on the three filter blocks to `onClick`. It adds
     * the header into `llHeader`, so it relies on `initView` having assigned that field first.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        //加头布局
        View view = LayoutInflater.from(this).inflate(R.layout.head_message_resource_application, recycler, false);
        llMessageSaleApplyStatus = view.findViewById(R.id.llMessageSaleApplyStatus);
        llMessageSalePeople = view.findViewById(R.id.llMessageSalePeople);
        llMessageSaleStatus = view.findViewById(R.id.llMessageSaleStatus);
        ivMessageSaleApplyStatus = view.findViewById(R.id.ivMessageSaleApplyStatus);
        ivMessageSalePeople = view.findViewById(R.id.ivMessageSalePeople);
        ivMessageSaleStatus = view.findViewById(R.id.ivMessageSaleStatus);
        tvMessageSaleApplyStatus = view.findViewById(R.id.tvMessageSaleApplyStatus);
        tvMessageSalePeople = view.findViewById(R.id.tvMessageSalePeople);
        tvMessageSaleStatus = view.findViewById(R.id.tvMessageSaleStatus);
        viewLine = view.findViewById(R.id.viewLine);
        llMessageSaleApplyStatus.setOnClickListener(this);
        llMessageSalePeople.setOnClickListener(this);
        llMessageSaleStatus.setOnClickListener(this);
        llHeader.addView(view);
        // `dataList` is still null only when `onRefresh` has never run, because `onRefresh`
        // creates it; in that case the first load is started here.
        if (dataList == null) {
            recycler.setRefreshing();
        }

    }

    /**
     * Sets up the no-network layout and the screen background. It then creates empty option lists,
     * so the task-type popup and the reset in `initSaleTask` have a list before base data arrives.
     * Finally it fills the fixed list kinds and starts the base data request.
     */
    @Override
    protected void initView() {
        super.initView();
        //没有网络的布局
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        saleTaskStatusList = new ArrayList<>();
        saleTaskList = new ArrayList<>();
        saleTaskData();
        initAllData();
    }

    //数据
    private void initAllData() {
        String url = Api.getUrlMessageResourceApplicationBaseData();
        GetRequest request;
        request = OkGo.get(url).tag(this).headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<ProjectFilterBean>>(MessageResourceApplicationNewActivity.this) {
            @Override
            public void onSuccess(BaseBean<ProjectFilterBean> baseBean, Call call, Response response) {
                if (baseBean.data != null) {
                    saleTaskStatusList = baseBean.data.getProject_aim_hinder_types();
                    saleStatusList = baseBean.data.getProject_aim_hinder_statuses();
                    // The filter popups are rebuilt from the loaded lists on their next show.
                    commonPopUp2 = null;
                    commonPopUp3 = null;
                    // Clearing first keeps a repeated load from duplicating tree nodes.
                    mDatas.clear();
                    if (baseBean.data.getDepart_users() != null) {
                        List<ProjectFilterBean.DepartsUser> departsUsers = baseBean.data.getDepart_users();
                        for (int i = 0; i < departsUsers.size(); i++) {
                            // The department id and its parent id are both negated; its users take
                            // the negated department id as their parent.
                            mDatas.add(new MyNodeBean(-departsUsers.get(i).getId(), -departsUsers.get(i).getParent_id(), departsUsers.get(i).getName(), "44444"));
                            for (int j = 0; j < departsUsers.get(i).getUsers().size(); j++) {
                                mDatas.add(new MyNodeBean(departsUsers.get(i).getUsers().get(j).getId(), -departsUsers.get(i).getId(), departsUsers.get(i).getUsers().get(j).getName(), ""));
                            }
                            if (departsUsers.get(i).getNodes() != null) {
                                getNode(departsUsers.get(i).getNodes());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // `CustomExcepiton` carries the server code and message; only the message reaches
                // the toast.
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
            public void onAfter(@Nullable BaseBean<ProjectFilterBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);

            }
        });

    }

    /**
     * Walks the sub-departments depth-first and appends to `mDatas` in pre-order: each node, then
     * its users, then its own children, using the same negated-id scheme as `initAllData`. The
     * recursion depth equals the nesting depth of the response.
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(-nodes.get(i).getId(), -nodes.get(i).getParent_id(), nodes.get(i).getName(), "8888"));
            for (int j = 0; j < nodes.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(nodes.get(i).getUsers().get(j).getId(), -nodes.get(i).getId(), nodes.get(i).getUsers().get(j).getName(), ""));
            }
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    /**
     * `refeshType` 1 is a refresh, 2 is a load-more, and 0 is the retry button on the no-network
     * layout. Type 0 uses no cache, and `onAfter` neither clears the list nor rolls back `page`
     * for it.
     */
    public void initData(final int refeshType) {
        String url = "";
        if (index == 1) {
            url = Api.getUrlMessageHinderTaskIndex();
        } else if (index == 2) {
            url = Api.getUrlMessageStragetgyHinderTaskIndex();
        }
        GetRequest request;

        // The query sends the current page plus all three filters, so a filter change followed by
        // a refresh re-queries from `page` 1.
        request = OkGo.get(url).tag(this).headers(Api.OkGoHead())
                .params("page", page)
                .params("task_type", task_type)
                .params("status", status)
                .params("select_user_id", select_user_id);
        // Only a refresh (type 1) falls back to the cache when the request fails; load-more pages
        // always go to the network. The cache key includes the endpoint and every filter, so a
        // fallback shows the response stored last for the same list and filters.
        request.cacheMode(refeshType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(MessageResourceApplicationNewActivity.class.getSimpleName() + "_" + index + "_" + task_type + "_" + status + "_" + select_user_id)
                .execute(new DialogCallback<BaseBean<MessageResourceBean>>(MessageResourceApplicationNewActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<MessageResourceBean> listBaseBean, Call call, Response response) {

                    }
                    // Stops the refresh indicator at once; the view updates for the failure happen
                    // in `onAfter`.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    // Runs after both success and failure, with `e` non-null on failure, so every
                    // list and layout update is done here rather than in `onSuccess`.
                    @Override
                    public void onAfter(@Nullable final BaseBean<MessageResourceBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);
                        if (e != null) {
                            // Undoes the increment made in `onRefresh`, so the next load-more asks
                            // for the same page again. For example, page 3 fails, `page` returns
                            // to 2, and the next load-more requests 3.
                            if (refeshType == 2) {
                                page--;
                            }
                            // When rows are already shown they are kept and only a toast appears.
                            // With no rows, the header and list are swapped for the no-network
                            // layout and its retry button.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // Restores the views that an earlier failure may have hidden.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A refresh replaces the rows; a load-more appends to them.
                            if (refeshType == 1) {
                                dataList.clear();
                            }
                            // A non-empty page removes the empty view, re-enables load-more and
                            // appends the items.
                            if (o != null && o.data != null && o.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(o.data.getItems());
                                adapter.notifyDataSetChanged();
                                if(o.data.getPager()!=null) {
                                    // Reaching the last page turns off load-more and shows the end
                                    // marker. For example, with current_page 4 and last_page 4, no
                                    // further page is requested.
                                    if (o.data.getPager().getCurrent_page() == o.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page stops load-more. The empty view with its text is
                                // set only when the whole list is empty, so an empty extra page
                                // leaves earlier rows in place.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(MessageResourceApplicationNewActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    TextView tvEmptyName = emptyView.findViewById(R.id.tvEmptyName);
                                    tvEmptyName.setText("暂无任务");
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Ends the refresh indicator on every path, success or failure.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    /**
     * Binds one `dataList` item to its avatar, user name, update time, status name and resource
     * application text.
     */
    class SaleTaskViewHolder extends BaseViewHolder {
        private CircularImageView circleProgressBar;
        private TextView tvSaleTaskName;
        private TextView tvSaleTaskTime;
        private TextView tvSaleTaskProjectName;
        private TextView tvSaleTaskStage;

        public SaleTaskViewHolder(View itemView) {
            super(itemView);
            circleProgressBar = itemView.findViewById(R.id.circleProgressBar);
            tvSaleTaskName = itemView.findViewById(R.id.tvSaleTaskName);
            tvSaleTaskTime = itemView.findViewById(R.id.tvSaleTaskTime);
            tvSaleTaskProjectName = itemView.findViewById(R.id.tvSaleTaskProjectName);
            tvSaleTaskStage = itemView.findViewById(R.id.tvSaleTaskStage);
        }

        @Override
        public void onBindViewHolder(int position) {
            MessageResourceBean.Item item = dataList.get(position);
            if (item != null) {
                // The image is loaded only when a URL is present.
                if (!StringUtils.isNullOrEmpty(item.getImage_url())) {
                    GlideImgManager.loadImage(MessageResourceApplicationNewActivity.this, item.getImage_url(), circleProgressBar);
                }
                // The user object is read only when `user_id` is positive; otherwise the name is
                // blanked.
                if (item.getUser_id() > 0) {
                    tvSaleTaskName.setText(item.getUser().getName());
                } else {
                    tvSaleTaskName.setText("");
                }
                tvSaleTaskTime.setText(item.getUpdated_at_str());
                tvSaleTaskStage.setText(item.getStatus_name());
                tvSaleTaskProjectName.setText(item.getResource_application());
            }
        }

        /**
         * Only items with a positive id open a detail screen. The bundle carries the id, the row
         * position and flag 1, and the screen is started for result with request code 100. `index`
         * decides whether the project or the strategy detail screen opens.
         */
        @Override
        public void onItemClick(View v, int position) {
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_index", position);
                bundle.putInt("flag", 1);
                if (index == 1) {
                    ISkipActivityUtil.startIntentForResult(MessageResourceApplicationNewActivity.this, MessageResourceApplicationNewActivity.this, ProjectSchedulePlanDetailActivity.class, bundle, 100);
                } else if (index == 2) {
                    ISkipActivityUtil.startIntentForResult(MessageResourceApplicationNewActivity.this, MessageResourceApplicationNewActivity.this, StrategySchedulePlanDetailActivity.class, bundle, 100);
                }


            }
        }
    }

    /**
     * Sets the title and makes both the more button and the title open the list-kind popup.
     */
    @Override
    protected void loadData() {
        super.setToolbarTitle("项目资源申请");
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

    /**
     * Request code 1900 is the person picker. A non-empty name applies that person's id and
     * highlights the filter; an empty name clears the id and restores the label. Both branches
     * reload from page 1. Request code 1700 only reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1900 && resultCode == RESULT_OK) {
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                // A missing `projectPersonId` extra becomes the string "0".
                select_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");
                tvMessageSalePeople.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivMessageSalePeople.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                tvMessageSalePeople.setText(data.getStringExtra("projectPersonName"));

            } else {
                select_user_id = "";
                tvMessageSalePeople.setText("负责人");

            }
            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == 1700 && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMessageSaleApplyStatus:
                initSaleTaskStatus();
                break;
            case R.id.llMessageSalePeople:
                // The picker opens only after base data has filled `mDatas`; before that a toast
                // is shown.
                if (mDatas.size() > 0) {
                    // Copies the current selection into the shared `SelectorUtil` only when it
                    // differs from the id stored there. `parseInt` is safe for the values set
                    // here, because `select_user_id` is either empty or built from an int.
                    if (!StringUtils.isNullOrEmpty(select_user_id) && SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(select_user_id)) {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                    SelectorUtil.setSelectorIndex(11);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorChargePersonActivity.class, 1900);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_empty_person));

                }
                break;
            case R.id.llMessageSaleStatus:
                initSaleStatus();
                break;
        }

    }

    /**
     * Clears the shared `SelectorUtil` selection so it does not outlive this screen. It also
     * cancels requests tagged with this activity and dismisses any popups that were created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectorUtil.setSelectorSaleUserName("");
        SelectorUtil.setSelectorSaleUserId(0);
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

    /**
     * An intent with flag 1 applies a person the same way the 1900 result does, then reloads from
     * page 1; other intents are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int tag = intent.getIntExtra("flag", 0);
        if (tag == 1) {
            select_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvMessageSalePeople.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivMessageSalePeople.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvMessageSalePeople.setText(intent.getStringExtra("projectPersonName"));
            page = 1;
            recycler.setRefreshing();
        }
    }

    /**
     * The chosen position is looked up in `saleStatusList` and its id becomes the `status` filter,
     * followed by a reload from page 1.
     */
    public void initSaleStatus() {
        // The popup is created with the list held at that moment and rebuilt once the base data
        // loads. The click listener is replaced on every show.
        if (commonPopUp3 == null) {
            commonPopUp3 = new CommonPopUp(this, saleStatusList);
        }
        commonPopUp3.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp3.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int index, String name) {
                tvMessageSaleStatus.setText(name);
                tvMessageSaleStatus.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivMessageSaleStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_blue8);
                status = saleStatusList.get(index).getId();
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    /**
     * Works like `initSaleStatus`, but the chosen id becomes `task_type` and is taken from
     * `saleTaskStatusList`.
     */
    public void initSaleTaskStatus() {
        if (commonPopUp2 == null) {
            commonPopUp2 = new CommonPopUp(this, saleTaskStatusList);
        }
        commonPopUp2.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int index, String name) {
                tvMessageSaleApplyStatus.setText(name);
                tvMessageSaleApplyStatus.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivMessageSaleApplyStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_blue14);
                task_type = saleTaskStatusList.get(index).getId();
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    //弹出框
    public void initSaleTask() {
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
                task_type = "";
                status = "";
                select_user_id = "";
                // Only reset when saleTaskStatusList holds at least one entry.
                if (!saleTaskStatusList.isEmpty()) {
                    saleTaskStatusList.get(0).setIndex(-1);
                }
                tvMessageSaleApplyStatus.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageSaleApplyStatus.setText("任务类型");
                ivMessageSaleApplyStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_grey14);
                tvMessageSalePeople.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageSalePeople.setText("负责人");
                ivMessageSalePeople.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                tvMessageSaleStatus.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageSaleStatus.setText("申请状态");
                ivMessageSaleStatus.setImageResource(R.drawable.ic_home_sale_leads_icon_grey8);
                // The ids come from `saleTaskData`, so this parses "1" or "2" into `index`.
                MessageResourceApplicationNewActivity.this.index = Integer.parseInt(saleTaskList.get(index).getId());
                page = 1;
                recycler.setRefreshing();
            }
        });
    }


    /**
     * Fixed list-kind options; their ids "1" and "2" are parsed into `index` when picked.
     */
    public void saleTaskData() {
        saleTaskList = new ArrayList<>();
        SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
        supplyFilterBean.setName("项目资源申请");
        supplyFilterBean.setId("1");
        saleTaskList.add(supplyFilterBean);

        SupplyFilterBean supplyFilterBean1 = new SupplyFilterBean();
        supplyFilterBean1.setName("战略资源申请");
        supplyFilterBean1.setId("2");
        saleTaskList.add(supplyFilterBean1);
    }

    /**
     * Creates `dataList` on the first call, then sets the page for the mode before loading. Mode 1
     * resets to 1, mode 2 moves from, for example, 2 to 3, and any other mode keeps the current
     * page.
     */
    @Override
    public void onRefresh(int mode) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if(mode== 1) {
            page = 1;
        } else if(mode==2){
            page++;
        }
        initData(mode);
    }
}
