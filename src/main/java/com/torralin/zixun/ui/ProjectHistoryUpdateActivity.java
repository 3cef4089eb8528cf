/*
 * Shows a paged list of update-history records for the project whose id arrives as intent extra
 * "key_id", with a dropdown that filters the list by task status. On start, initAllData fetches
 * the filter options into strategyList, and a refresh is triggered when no list exists yet. The
 * base class drives onRefresh, which sets the page counter and calls initData. initData requests
 * that page and, in its onAfter callback, fills dataList, toggles load-more and the end marker,
 * and switches between the list, an empty view and a no-network panel. Picking a status in
 * StrategyListPopUp stores it in status, resets page to 1 and refreshes, so page, status and
 * dataList are the state shared across these methods.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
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
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageProjectUpdateApplyBean;
import com.torralin.zixun.model.MessageProjectUpdateBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.message.MessageProjectUpdateDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectHistoryUpdateActivity extends BaseListActivity<MessageProjectUpdateBean> implements View.OnClickListener {

    /**
     * One-based page number sent as the "page" parameter; onRefresh resets or advances it, and a
     * failed load-more steps it back.
     */
    private int page = 1;
    private String projectName = "";
    /**
     * Filter id sent as "status" and appended to the cache key; it stays empty, so no filter value
     * is sent, until an item in the popup is chosen.
     */
    private String status = "";
    /**
     * Project id from "key_id", defaulting to 0; it is appended both to the request URL path and
     * to the cache key.
     */
    private int id;
    /**
     * Filter options filled by initAllData; null until that request succeeds, and shared with the
     * popup adapter, whose index field marks the selected entry.
     */
    private List<SupplyFilterBean> strategyList;
    /**
     * Rebuilt on every initStrategy call; dismissed and cleared in onDestroy.
     */
    private StrategyListPopUp projectListPopUp;
    private LinearLayout llNoNetWork;
    private LinearLayout llHeader;
    private RelativeLayout rl;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        id = getIntent().getIntExtra("key_id", 0);
        initAllData();
        //默认加载数据
        if (dataList == null) {
            // A null dataList means nothing has loaded yet, so starting the refresh indicator
            // kicks off the first page load through onRefresh.
            recycler.setRefreshing();
        }
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_update_project, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = ((LinearLayout) findViewById(R.id.llHeader));
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    @Override
    protected void loadData() {
        // The toolbar title and the more button open the same status popup.
        setToolbarTitle("全部");
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStrategy();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStrategy();
            }
        });
    }

    /**
     * Full-width dropdown that lists strategyList through ProjectGreatsAdapter; picking an entry
     * applies it as the status filter.
     */
    public class StrategyListPopUp extends BasePopupWindow {
        private ListView lvFirst;
        private Activity mActivity;

        public StrategyListPopUp(Activity context) {
            super(context, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mActivity = context;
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
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) view.findViewById(R.id.lvFirst);
            // The shadow area around the list closes the popup when tapped.
            final RelativeLayout pop = (RelativeLayout) view.findViewById(R.id.pop_shadow);
            final ProjectGreatsAdapter projectGreatsAdapter = new ProjectGreatsAdapter(ProjectHistoryUpdateActivity.this, strategyList);
            lvFirst.setAdapter(projectGreatsAdapter);
            pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every index is first reset to -1, then each entry whose name equals the
                    // chosen one gets its own position. For example, choosing position 2 named "A"
                    // in [B, C, A] leaves indexes [-1, -1, 2].
                    projectName = strategyList.get(position).getName();
                    for (SupplyFilterBean bean : strategyList) {
                        bean.setIndex(-1);
                    }
                    for (int i = 0; i < strategyList.size(); i++) {
                        if (strategyList.get(i).getName().equals(projectName)) {
                            strategyList.get(i).setIndex(i);
                        }
                    }
                    //id传项目状态
                    status = strategyList.get(position).getId();
                    projectGreatsAdapter.notifyDataSetChanged();
                    title.setText(projectName);
                    // Paging restarts at 1 for the new status, and because status is part of the
                    // cache key, each filter reads its own cached first page.
                    page = 1;
                    recycler.setRefreshing();
                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                    }
                }
            });
            return view;
        }
    }

    private void initAllData() {
        // Loads the status filter options; on success strategyList is replaced only when the
        // response carries data.
        OkGo.<BaseBean<ProjectFilterBean>>get(Api.getUrlMessageProjectUpdateTaskFilter())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectFilterBean>>(ProjectHistoryUpdateActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectFilterBean> bean, Call call, Response response) {
                        if (bean.data != null) {
                            strategyList = bean.data.getProject_task_statues();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // CustomExcepiton carries a server message, which is shown as-is; any
                        // other failure shows the generic no-network text.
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
                    public void onAfter(@Nullable BaseBean<ProjectFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (projectListPopUp != null) {
            projectListPopUp.dismiss();
            projectListPopUp = null;
        }
    }


    @Override
    public void onRefresh(int page) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (page == 1) {
            this.page = 1;
        } else if (page == 2) {
            this.page++;
        }
        // The parameter, not the field, is passed on: initData treats it as the mode (1 refresh, 2
        // load-more) and reads this.page for the request.
        initData(page);
    }

    //设置分页加载
    public void initData(final int isRefresh) {
        OkGo.<BaseBean<MessageProjectUpdateApplyBean>>get(Api.getUrlProjectUpdateHistoryList() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("status", status)
                .params("page", page)
                .cacheMode(isRefresh == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(ProjectHistoryUpdateActivity.class.getSimpleName() + id + status)
                .execute(new DialogCallback<BaseBean<MessageProjectUpdateApplyBean>>(ProjectHistoryUpdateActivity.this) {

                    @Override
                    public void onSuccess(BaseBean<MessageProjectUpdateApplyBean> messageProjectUpdateApplyBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    // Runs after either outcome and holds all of the list handling, with a
                    // non-null e marking a failure.
                    @Override
                    public void onAfter(@Nullable BaseBean<MessageProjectUpdateApplyBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (e != null) {
                            // Undoes the increment made in onRefresh. For example, after 3 becomes
                            // 4 and the request fails, the next load-more asks for 4 again.
                            if (isRefresh == 2) {
                                page--;
                            }
                            // With rows already on screen only a toast appears; with nothing
                            // shown, the header and list give way to the no-network panel.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry uses mode 0, so it neither clears dataList nor
                                        // adjusts page, and it skips the cache.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Clearing happens only after a successful refresh, so a failed
                            // refresh keeps the old rows visible.
                            if (isRefresh == 1) {
                                dataList.clear();//清空原有数据
                            }
                            if (bean != null && bean.data != null) {
                                // An empty page stops load-more; the empty view appears only if
                                // the whole list is still empty.
                                if (bean.data.getItems().size() == 0) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(false);
                                    //如果当前数据为0的时候显示空布局
                                    if (dataList != null && dataList.size() == 0) {
                                        View empView = LayoutInflater.from(ProjectHistoryUpdateActivity.this)
                                                .inflate(R.layout.layout_empty_project, recycler, false);
                                        TextView text = (TextView) empView.findViewById(R.id.tvEmptyName);
                                        text.setText("暂无历史修改记录");
                                        recycler.getAdapter().setEmptyView(empView);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Rows are appended for both refresh and load-more; the
                                    // earlier clear is what makes a refresh replace them.
                                    recycler.getAdapter().removeEmptyView();
                                    recycler.enableLoadMore(true);
                                    dataList.addAll(bean.data.getItems());
                                    adapter.notifyDataSetChanged();
                                    if (bean.data.getPager() != null) {
                                        // When the pager reports the current page equals the last
                                        // page, load-more stops and the end marker is shown.
                                        if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                            recycler.enableLoadMore(false);
                                            adapter.onShowEnd(true);
                                        }
                                    }
                                }
                            } else {
                                // A missing bean or data body is handled the same way as an empty
                                // page.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                //如果当前数据为0的时候显示空布局
                                if (dataList != null && dataList.size() == 0) {
                                    View empView = LayoutInflater.from(ProjectHistoryUpdateActivity.this)
                                            .inflate(R.layout.layout_empty_project, recycler, false);
                                    TextView text = (TextView) empView.findViewById(R.id.tvEmptyName);
                                    text.setText("暂无历史修改记录");
                                    recycler.getAdapter().setEmptyView(empView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Ends the refresh or load-more indicator on every outcome.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    /**
     * Binds one MessageProjectUpdateBean from dataList into the item_message_update_project row
     * and opens its detail on click.
     */
    class ProjectViewHolder extends BaseViewHolder {
        private TextView tvProjectUpdateName;
        private TextView tvProjectUpdateTime;
        private TextView tvProjectUpdateStage;
        private TextView tvProjectUpdateApplyName;
        private TextView tvProjectUpdateProjectName;
        private TextView tvProjectUpdateReason;
        private TextView tvProjectRejectReason;

        public ProjectViewHolder(View view) {
            super(view);
            tvProjectUpdateName = (TextView) view.findViewById(R.id.tvProjectUpdateName);
            tvProjectUpdateTime = (TextView) view.findViewById(R.id.tvProjectUpdateTime);
            tvProjectUpdateStage = (TextView) view.findViewById(R.id.tvProjectUpdateStage);
            tvProjectUpdateApplyName = (TextView) view.findViewById(R.id.tvProjectUpdateApplyName);
            tvProjectUpdateProjectName = (TextView) view.findViewById(R.id.tvProjectUpdateProjectName);
            tvProjectUpdateReason = (TextView) view.findViewById(R.id.tvProjectUpdateReason);
            tvProjectRejectReason = (TextView) view.findViewById(R.id.tvProjectRejectReason);
        }

        @Override
        public void onBindViewHolder(int position) {
            MessageProjectUpdateBean bean = dataList.get(position);
            if (bean != null) {
                if (bean.getUser() != null) {
                    tvProjectUpdateName.setText("申请人：" + bean.getUser().getName());
                } else {
                    tvProjectUpdateName.setText("申请人：");
                }
                tvProjectUpdateTime.setText(bean.getUpdated_at_str());
                tvProjectUpdateStage.setText(bean.getProject_task_status_name());
                // The approver and project objects are read only when their ids are positive;
                // otherwise only the bare label is shown.
                tvProjectUpdateApplyName.setText(
                        bean.getAudit_user_id() > 0 ?
                                "审批人：" + bean.getAudit_user().getName() : "审批人：");
                tvProjectUpdateProjectName.setText(
                        bean.getProject_id() > 0 ?
                                "项目名称：" + bean.getProject().getName() : "项目名称：");
                tvProjectUpdateReason.setText("申请修改原因：" + bean.getApply_modify_reason());
                if (bean.getStatus() == 3) {//驳回
                    tvProjectRejectReason.setVisibility(View.VISIBLE);
                    tvProjectRejectReason.setText("驳回申请原因：" + bean.getReject_modify_reason());
                } else {
                    // The reject reason is hidden again for other statuses because row views are
                    // recycled.
                    tvProjectRejectReason.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only records with a positive id open the detail screen, which receives that id plus
            // a fixed "key_case_id" of 1.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_case_id", 1);
                ISkipActivityUtil.startIntent(ProjectHistoryUpdateActivity.this, MessageProjectUpdateDetailActivity.class, bundle);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here; the toolbar listeners are set in loadData.
        switch (v.getId()) {
            default:
                break;
        }
    }

    //设置冒泡
    public void initStrategy() {
        // A new popup is created on each call and anchored below the toolbar; the arrow icon flips
        // up here and back down on dismiss.
        moreButton.setImageResource(R.drawable.toobar_more_up);
        projectListPopUp = new StrategyListPopUp(this);
        projectListPopUp.showPopupWindowAsDropDown(toolbar);
        projectListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 100 with RESULT_OK, the list reloads from page 1 and RESULT_OK is
        // passed on to this screen's caller.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            page = 1;
            recycler.onRefresh();
            setResult(Activity.RESULT_OK);
        }
    }
}
