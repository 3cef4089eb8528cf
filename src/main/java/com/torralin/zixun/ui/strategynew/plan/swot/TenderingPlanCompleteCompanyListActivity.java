/*
 * Shows the competitor companies linked to one tendering plan, lets the user add more through a
 * selector screen, and lets them delete one through a long-press confirmation popup. A refresh
 * reaches onRefresh, which makes sure the shared dataList exists and calls initData. initData
 * fetches the plan's entries, and its onAfter callback chooses between the list, an offline panel
 * and an empty view. A successful add or delete sets RESULT_OK so the screen that opened this one
 * can tell the data changed. The load and delete requests are tagged with this activity and
 * cancelled together in onDestroy.
 */
package com.torralin.zixun.ui.strategynew.plan.swot;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectCompleteCompanyBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Rows are ProjectCompleteCompanyBean.CompleteCompany entries; dataList, recycler and adapter are
 * inherited and shared by the load, bind and delete code below.
 */
public class TenderingPlanCompleteCompanyListActivity extends BaseListActivity<ProjectCompleteCompanyBean.CompleteCompany> {

    /**
     * Hidden together with recycler whenever the offline panel is shown, and shown again after a
     * successful load.
     */
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    private ProgressBar progressBar;

    /**
     * Only forwarded to the selector screen; it plays no part in loading or deleting.
     */
    private int dg_centrally_id;
    /**
     * Both the load URL and the cache key end with this plan id.
     */
    private int dg_centrally_plan_id;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView itself adds the row view.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new CompleteCompanyViewHolder(root);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

        // A missing extra leaves the id at 0; the plan id comes from the "key_index" extra, not
        // "key_id".
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_plan_id = getIntent().getIntExtra("key_index", 0);

        // Starts the first refresh only while no list exists; onRefresh creates the list, so this
        // check is true only before the first load.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    public void backgroundAlpha(float alpha) {
        // Dims or restores the whole window: 0.6 is used while the delete popup is open and 1 once
        // it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;// 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        super.initView();

        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);

        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        progressBar = findViewById(R.id.progressBar);
    }

    public void initData(int type) {

        // Type 1 falls back to the cached copy if the request fails, while any other type bypasses
        // the cache. The key is per plan: plan id 12 gives
        // "TenderingPlanCompleteCompanyListActivity_12".
        OkGo.<BaseBean<ProjectCompleteCompanyBean>>get(Api.getUrlStrategyTenderingPlanAnalysisCompanyIndex() + "/" + dg_centrally_plan_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(TenderingPlanCompleteCompanyListActivity.class.getSimpleName() + "_" + dg_centrally_plan_id)
                .execute(new DialogCallback<BaseBean<ProjectCompleteCompanyBean>>(this) {
                    // Left empty because onAfter receives both the bean and any exception and
                    // handles every outcome.
                    @Override
                    public void onSuccess(BaseBean<ProjectCompleteCompanyBean> bean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectCompleteCompanyBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // If a failure leaves no rows, the list is swapped for the offline panel,
                        // whose refresh button retries with type 0 (no cache). If rows are already
                        // shown, they stay and only a toast appears.
                        if (e != null) {
                            if (dataList == null || dataList.size() <= 0) {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        initData(0);
                                    }
                                });
                            } else {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);

                            // Type 1 replaces the list and any other type appends to it.
                            if (type == 1) {
                                dataList.clear();
                            }

                            if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();// 清除空页面
                                // Load-more is turned off on every successful load, so the pager
                                // only decides whether the end footer appears. For example,
                                // current_page 1 and last_page 1 gives onShowEnd(true).
                                recycler.enableLoadMore(false);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (bean.data.getPager() != null) {
                                    if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty or missing result adds the "no competitors, please add"
                                // empty view only when no rows remain. If rows are already shown,
                                // they are kept.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(TenderingPlanCompleteCompanyListActivity.this).inflate(R.layout.layout_empty_project, recycler, false);

                                    TextView tvEmptyName = emptyView.findViewById(R.id.tvEmptyName);
                                    tvEmptyName.setText("暂无竞品，请添加");

                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs for both success and failure so the refresh indicator always stops;
                        // onError also stops it.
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
        super.setToolbarTitle("竞品公司");
        // The right toolbar action reads "add" and opens the selector with both ids under request
        // code 5400. The same code is checked in onActivityResult.
        toolbar_right_title.setVisibility(View.VISIBLE);
        toolbar_right_title.setText("添加");
        super.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("key_id", dg_centrally_id);
                mBundle.putInt("key_index", dg_centrally_plan_id);

                ISkipActivityUtil.startIntentForResult(TenderingPlanCompleteCompanyListActivity.this, TenderingPlanCompleteCompanyListActivity.this,
                        SelectorTenderingPlanCompleteCompanyActivity.class, mBundle, 5400);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the selector reports success, the OK result is passed on to this screen's caller
        // and the list reloads.
        if (requestCode == 5400 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            recycler.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending load or delete request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int type) {

        // Created lazily so that initData always has a list to clear and add to.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        initData(type);
    }

    class CompleteCompanyViewHolder extends BaseViewHolder {

        private TextView tvCompanyName;

        public CompleteCompanyViewHolder(View itemView) {
            super(itemView);

            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The name shown comes from the entry's nested company object, not from the entry
            // itself.
            if (dataList != null) {
                ProjectCompleteCompanyBean.CompleteCompany completeCompany = dataList.get(position);
                tvCompanyName.setText(completeCompany.getCompany().getName());
            }
        }

        @Override
        public void onItemClick(View v, int position) {
        }

        @Override
        public boolean onItemLongClick(View v, int position) {

            // Opens the delete confirmation with this row's entry id (its getId(), passed as
            // company_id) and its adapter position. Returning true consumes the long-press.
            popDetailPopUp = new PopDetailPopUp(TenderingPlanCompleteCompanyListActivity.this, dataList.get(position).getId(), position);
            popDetailPopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
            popDetailPopUp.mPopupWindow.setOutsideTouchable(false);

            backgroundAlpha(0.6f);
            // Restores full window brightness however the popup closes, whether by cancel or by
            // confirm.
            popDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });

            return true;
        }
    }

    /**
     * A wrap-content confirmation popup that keeps the entry id and row position until the user
     * confirms. The three overrides returning null give it no click-to-dismiss view and no show
     * animation.
     */
    private class PopDetailPopUp extends BasePopupWindow {
        private Activity mActivity;
        private int company_id;
        private int position;

        public PopDetailPopUp(Activity activity, int company_id, int position) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            this.mActivity = activity;
            this.company_id = company_id;
            this.position = position;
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
            View view = getPopupViewById(R.layout.pop_sale_detail);

            Button btCancal = (Button) view.findViewById(R.id.btCancal);
            Button btSure = (Button) view.findViewById(R.id.btSure);
            TextView tvPop = (TextView) view.findViewById(R.id.tvPop);

            tvPop.setText("请确定是否删除?");

            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the delete and closes the popup at once, without waiting for the
                    // server reply.
                    getOuterActivity().operation(company_id, position);
                    dismiss();
                }

            });

            return view;
        }

        /**
         * Gives the click listener a reference to the enclosing activity so it can call its
         * private operation method.
         */
        final TenderingPlanCompleteCompanyListActivity getOuterActivity() {
            return TenderingPlanCompleteCompanyListActivity.this;
        }
    }

    /**
     * Holds the most recent popup; each long-press replaces it.
     */
    private PopDetailPopUp popDetailPopUp;

    private void operation(int company_id, int position) {

        // Shown until the success or error callback hides it again.
        progressBar.setVisibility(View.VISIBLE);

        // POSTs to the delete endpoint with the entry id added to the path.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTenderingPlanAnalysisCompanyDelete() + "/" + company_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        if (bean != null && bean.data != null) {

                            // Removes the row at the position captured at long-press. If that
                            // empties the list, a refresh runs so the empty view can appear;
                            // otherwise the adapter is redrawn.
                            if (bean.data.isSuccess()) {
                                dataList.remove(position);
                                if (dataList.size() == 0) {
                                    recycler.setRefreshing();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                // Tells the caller the list changed, in the same way a successful
                                // add does.
                                setResult(RESULT_OK);
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries the server's message, which is shown as it is;
                        // any other error shows the generic network message.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }

                    }
                });

    }

}
