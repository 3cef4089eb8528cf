/*
 * Shows a paged list of SWOT analysis entries for one project and company, filtered by a category
 * number, and lets the user add, open or delete entries. The ids and the category come from the
 * launching intent and are sent with every list request; the category also picks the toolbar title
 * and the empty-view label. Refresh and load-more requests arrive through onRefresh, which adjusts
 * the shared page counter before initData fetches a page and merges it into dataList in its
 * onAfter callback. A successful add or edit (request code 3100) and a successful delete both
 * reset the page to 1 and restart the refresh. The delete request carries the same request tag as
 * the list request, so onDestroy cancels both.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectSwotAnalysisListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class StrategySwotAnalysisListActivity extends BaseListActivity<ProjectSwotAnalysisListBean.Item> {

    /**
     * Project id from the "key_id" extra; it is appended to the list URL and forwarded to the
     * create screen.
     */
    private int project_id;
    /**
     * Company id from the "key_case_id" extra; it is sent as the company_id parameter and is part
     * of the cache key.
     */
    private int company_id;
    /**
     * Page number sent with each list request; onRefresh sets it before each fetch, and a failed
     * load-more undoes the increment.
     */
    private int page = 1;
    private DeletePopUp deletePopUp;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Category number (1 to 6 map to a title and an add label). It differs from initData's
     * parameter of the same name, which is the refresh mode. initData2 overwrites the initial 1
     * with the intent extra, or 0 if the extra is absent, and then no title or label branch
     * matches.
     */
    private int type = 1;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swot_analysis_list, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        Intent intent = getIntent();
        project_id = intent.getIntExtra("key_id", 0);
        company_id = intent.getIntExtra("key_case_id", 0);
        type = intent.getIntExtra("type", 0);
        // A null dataList means no fetch has happened yet, so the first refresh is started here;
        // onRefresh then creates the list.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Called with 0.6 to dim the screen while the delete popup shows and with 1 to restore it
        // on dismiss.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        // Uses Resources.getColor(int) to tint the container behind the list.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    // type: 1 = refresh (reads cache on failure), 2 = load more
    public void initData(final int type){
        // The project id is a path segment, while company, category and page go as query
        // parameters. The cache key leaves out the page, so only a mode-1 refresh (always page 1)
        // stores and reads that cache entry. Different projects, companies and categories get
        // separate entries.
        String url = Api.getUrlStrategyManagerSwotAnalysis() + "/" +project_id;
        GetRequest request = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("company_id", company_id)
                .params("type", StrategySwotAnalysisListActivity.this.type)
                .params("page", page)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(StrategySwotAnalysisListActivity.class.getSimpleName() + "_" + project_id + "_" + company_id + "_" + StrategySwotAnalysisListActivity.this.type);
        // onSuccess is empty; every result is handled in onAfter, which receives the parsed bean
        // on success or the exception on failure.
        request.execute(new DialogCallback<BaseBean<ProjectSwotAnalysisListBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectSwotAnalysisListBean> bean, Call call, Response response) {
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectSwotAnalysisListBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (e != null) {
                    // Reverts the increment onRefresh(2) made, e.g. page 3 becomes 4 for the
                    // request and goes back to 3 when it fails, so the next load-more asks for 4
                    // again.
                    if (type == 2) {
                        page--;
                    }
                    // Rows already on screen stay visible with only a toast; an empty list is
                    // replaced by the no-network panel.
                    if (dataList != null && dataList.size() > 0) {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retries with mode 0. That mode uses NO_CACHE, does not clear
                                // dataList on success, does not roll back the page on failure, and
                                // leaves page unchanged in onRefresh.
                                initData(0);
                            }
                        });
                    }
                } else {
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);

                    // Only a mode-1 refresh replaces the list; load-more appends to it.
                    if (type == 1) {
                        dataList.clear();
                    }
                    if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();
                        if (bean.data.getPager() != null) {
                            // The last page has been reached when both pager numbers match
                            // (current 2, last 2), so load-more is turned off and the end marker
                            // shown.
                            if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(true);
                            }
                        }
                    } else {
                        // No items came back: load-more stops, and if the list is still empty an
                        // add prompt becomes the empty view.
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            View view = LayoutInflater.from(StrategySwotAnalysisListActivity.this).inflate(R.layout.layout_empty_sale, recycler, false);
                            TextView tvAdd = view.findViewById(R.id.tvAdd);
                            if (StrategySwotAnalysisListActivity.this.type==1){
                                tvAdd.setText("添加客户关系");
                            }else if(StrategySwotAnalysisListActivity.this.type==2){
                                tvAdd.setText("添加产品");
                            }else if(StrategySwotAnalysisListActivity.this.type==3){
                                tvAdd.setText("添加价格");
                            }else if(StrategySwotAnalysisListActivity.this.type==4){
                                tvAdd.setText("添加品牌");
                            }else if(StrategySwotAnalysisListActivity.this.type==5){
                                tvAdd.setText("添加服务");
                            }else if(StrategySwotAnalysisListActivity.this.type==6){
                                tvAdd.setText("添加其他");
                            }
                            view.findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_id", project_id);
                                    bundle.putInt("key_case_id", company_id);
                                    bundle.putInt("type", StrategySwotAnalysisListActivity.this.type);
                                    // Uses the same request code 3100 as the toolbar add button
                                    // and item editing, so onActivityResult reloads after any of
                                    // them.
                                    ISkipActivityUtil.startIntentForResult(StrategySwotAnalysisListActivity.this, StrategySwotAnalysisListActivity.this, CreateStrategySwotAnalysisActivity.class, bundle, 3100);
                                }
                            });
                            recycler.getAdapter().setEmptyView(view);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Ends the refresh indicator on both success and failure; onError below calls it
                // as well.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                recycler.onRefreshCompleted();
            }
        });
    }

    @Override
    protected void loadData() {
        // The toolbar title is set to the first label here, and the category branches below then
        // replace the title text.
        super.setToolbarTitle("客户关系列表");
        // The close icon becomes an add icon whose click opens the create screen with the current
        // ids and category.
        setCloseIcon(R.drawable.ic_toolbar_add);
        setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                bundle.putInt("key_case_id", company_id);
                bundle.putInt("type", type);
                ISkipActivityUtil.startIntentForResult(StrategySwotAnalysisListActivity.this, StrategySwotAnalysisListActivity.this, CreateStrategySwotAnalysisActivity.class, bundle, 3100);
            }
        });
        if (type == 1) {
            title.setText("客户关系列表");
        }else if(type==2){
            title.setText("产品列表");
        }else if(type==3){
            title.setText("价格列表");
        }else if(type==4){
            title.setText("品牌列表");
        }else if(type==5){
            title.setText("服务列表");
        }else if(type==6){
            title.setText("其他列表");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets to page 1 and refreshes when a create or edit screen returns RESULT_OK, then
        // returns RESULT_OK to this activity's own caller so it can reload too.
        if (requestCode == 3100 && resultCode == RESULT_OK) {
            page = 1;
            recycler.onRefresh();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list and delete requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        // The popup may still be showing; it is dismissed and the reference dropped as the
        // activity is destroyed.
        if (this.deletePopUp != null) {
            this.deletePopUp.mPopupWindow.dismiss();
            this.deletePopUp = null;
        }
    }

    @Override
    public void onRefresh(int type) {
        if (this.dataList == null){
            this.dataList = new ArrayList<>();
        }
        // Mode 1 restarts at the first page and mode 2 advances one page; any other value keeps
        // the current page.
        if (type == 1){
            page = 1;
        }else if (type == 2){
            page ++;
        }
        initData(type);
    }

    class ProjectViewHolder extends BaseViewHolder {
        private TextView tvName;
        public ProjectViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
        }

        @Override
        public void onBindViewHolder(int position) {
            ProjectSwotAnalysisListBean.Item data = dataList.get(position);
            // Rows with a null or empty description show blank text rather than text left over
            // from a recycled view.
            if (data != null) {
                if (!StringUtils.isNullOrEmpty(data.getEvent_desc())) {
                    tvName.setText(data.getEvent_desc());
                } else {
                    tvName.setText("");
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            //跳转详情
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("SwotAnalysisListBean", (Serializable) dataList.get(position));
                ISkipActivityUtil.startIntentForResult(StrategySwotAnalysisListActivity.this, StrategySwotAnalysisListActivity.this, EditStrategySwotAnalysisActivity.class, bundle, 3100);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // Each long press creates a new popup that replaces the field, holding the entry's id
            // and its row position.
            deletePopUp = new DeletePopUp(StrategySwotAnalysisListActivity.this, dataList.get(position).getId(), position);
            deletePopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
            // Touches outside the popup do not close it, so only its buttons dismiss it.
            deletePopUp.mPopupWindow.setOutsideTouchable(false);
            backgroundAlpha(0.6f);
            deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // The base class result is returned, so this override does not change whether the long
            // press is consumed.
            return super.onItemLongClick(view, position);
        }
    }

    /**
     * Confirmation popup for deleting one entry; it keeps the entry id and row position to use
     * once the user confirms.
     */
    public class DeletePopUp extends BasePopupWindow {

        private Activity mActivity;
        private int id;
        private int position;

        public DeletePopUp(Activity activity, int id, int position) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.id = id;
            this.position = position;
        }

        @Override
        protected View getClickToDismissView() {
            // Returning null here and from the two methods below means no outside-click dismiss
            // view, no show animation and no animated view.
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
            View view = getPopupViewById(R.layout.pop_sale_detail);
            final Button btCancal = view.findViewById(R.id.btCancal);
            Button btSure = view.findViewById(R.id.btSure);
            TextView tvPop = view.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs asynchronously, so the popup closes right away without
                    // waiting for the server's answer.
                    detletSwotAnalysis(id,position);
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }

        public void detletSwotAnalysis(int id, final int position){
            String url = Api.getUrlStrategyManagerSwotAnalysisDelete() + "/" +id;
            // Tagged with the activity, not the popup, so the activity's cancelTag in onDestroy
            // also stops a pending delete.
            PostRequest request = OkGo.post(url)
                    .tag(StrategySwotAnalysisListActivity.this)
                    .headers(Api.OkGoHead());
            request.execute(new DialogCallback<BaseBean<OperateBean>>(StrategySwotAnalysisListActivity.this) {

                @Override
                public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                    // Success depends on the flag in the response body; a null bean or null data
                    // does nothing.
                    if (bean != null && bean.data != null) {
                        if (bean.data.isSuccess()) {
                            // Deleting the first row reloads from page 1. Any other row is removed
                            // locally and the list then reloads from page 1, so later pages stay
                            // aligned with the server.
                            if (DeletePopUp.this.position == 0){
                                page = 1;
                                recycler.setRefreshing();
                            }else {
                                dataList.remove(position);
                                adapter.notifyDataSetChanged();
                                page = 1;
                                recycler.setRefreshing();
                            }
                        }else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A CustomExcepiton carries a server message, which is shown as is; any other
                    // failure shows the generic no-network text.
                    if (e instanceof CustomExcepiton) {
                        CustomExcepiton excepiton = (CustomExcepiton) e;
                        int code = excepiton.code;
                        String msg = excepiton.msg;
                        ToastUtils.getInstance().showToast(msg);
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                    }
                }
            });
        }
    }
}
