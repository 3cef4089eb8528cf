/*
 * Shows a paged list of tendering plans for the id passed in the intent, fetching each page over
 * HTTP and putting its items into the inherited list. Pull-to-refresh and load-more call
 * onRefresh, which moves the page counter and calls initData. When the request finishes, its
 * onAfter callback shows one of three things: a no-network state, an empty view, or the appended
 * items, turning off load-more on the last page. The toolbar button is shown only when the
 * response's permissions allow storing, and it opens a create screen. A successful return from
 * that screen or from a detail screen resets to page 1 and refreshes, and requests tagged with
 * this activity are cancelled in onDestroy.
 */
package com.torralin.zixun.ui.strategynew.plan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.TenderingPlanBean;
import com.torralin.zixun.model.TenderingPlanItemBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * <pre>
 *     $desc  : 招标计划列表
 * </pre>
 */

public class TenderingPlanActivity extends BaseListActivity<TenderingPlanItemBean> implements View.OnClickListener {
    /**
     * dg_centrally_id comes from the "key_id" extra (0 if absent) and goes into every request and
     * the cache key. page is the 1-based page to fetch; onRefresh moves it and a failed load-more
     * rolls it back.
     */
    private int dg_centrally_id, page = 1;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_strategy_tendering_plan, viewGroup, false);
        return new PlanViewHolder(layout);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        // Only starts the first refresh when no list exists yet; onRefresh then creates the list
        // before any request runs.
        if (dataList == null) recycler.setRefreshing();
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }


    /**
     * type 1 is a refresh from page 1, type 2 loads the next page, and type 0 is the retry from
     * the no-network button. Only a refresh falls back to the cached response when the request
     * fails. The cache key includes the id so different ids never share a cached page.
     */
    public void initData(final int type) {
        OkGo.<BaseBean<TenderingPlanBean>>get(Api.getUrlStrategyTenderingPlanIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .params("dg_centrally_id", dg_centrally_id)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(TenderingPlanActivity.class.getSimpleName() + "strategy" + "_" + dg_centrally_id)
                .execute(new DialogCallback<BaseBean<TenderingPlanBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<TenderingPlanBean> planListBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<TenderingPlanBean> planListBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(planListBeanBaseBean, e);
                        // A failed load-more undoes the increment made in onRefresh: if page 3
                        // fails, page returns to 2, so the next load-more asks for page 3 again.
                        if (e != null) {
                            if (type == 2) {
                                page--;
                            }
                            // Rows already on screen are kept and only a toast is shown. With
                            // nothing loaded, the list is swapped for the no-network layout, whose
                            // retry button calls initData(0).
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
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
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a refresh clears the old rows, so page 1 is not appended on top
                            // of them.
                            if (type == 1) dataList.clear();
                            // The create button's visibility follows the isStore permission. When
                            // the response carries no permissions, the button keeps whatever
                            // visibility it had.
                            if (planListBeanBaseBean != null && planListBeanBaseBean.data != null && planListBeanBaseBean.data.getPermissions() != null) {
                                if (planListBeanBaseBean.data.getPermissions().isStore()) {
                                    closeButton.setVisibility(View.VISIBLE);
                                } else {
                                    closeButton.setVisibility(View.GONE);
                                }
                            }

                            // An empty page stops load-more. The empty-state view is set only when
                            // the whole list is still empty, that is when the very first page came
                            // back empty.
                            if (planListBeanBaseBean == null || planListBeanBaseBean.data == null || planListBeanBaseBean.data.getItems().size() == 0) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View inflate = LayoutInflater.from(TenderingPlanActivity.this).inflate(R.layout.layout_empty_product, recycler, false);
                                    TextView tvName1 = (TextView) inflate.findViewById(R.id.tvName1);
                                    TextView tvName2 = (TextView) inflate.findViewById(R.id.tvName2);
                                    tvName1.setText("还没有招标计划？");
                                    tvName2.setText("新添加一个招标计划吧");
                                    recycler.getAdapter().setEmptyView(inflate);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(planListBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                                // The last page is reached when current_page equals last_page,
                                // e.g. 5 and 5, which stops load-more and shows the end footer.
                                // Without a pager, load-more stays enabled.
                                if (planListBeanBaseBean.data.getPager() != null)
                                    if (planListBeanBaseBean.data.getPager().getCurrent_page() == planListBeanBaseBean.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                            }
                        }
                        // Runs on success and failure alike, so the refresh indicator always
                        // stops.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    protected void loadData() {
        // Sets the title and wires the create button, which opens the create screen for the same
        // id with request code 400.
        setToolbarTitle("招标计划");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                ISkipActivityUtil.startIntentForResult(TenderingPlanActivity.this, TenderingPlanActivity.this, CreateTenderingPlanActivity.class, bundle, 400);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a created plan (400) and a change made on the detail screen reload the list from
        // page 1.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Binds one dataList entry per row and opens its detail screen on click.
     */
    class PlanViewHolder extends BaseViewHolder {

        private TextView tvTenderingPlanStatus, tvTenderingPlanBranch, tvTenderingPlanName;

        public PlanViewHolder(View itemView) {
            super(itemView);
            tvTenderingPlanName = (TextView) itemView.findViewById(R.id.tvTenderingPlanName);
            tvTenderingPlanStatus = (TextView) itemView.findViewById(R.id.tvTenderingPlanStatus);
            tvTenderingPlanBranch = (TextView) itemView.findViewById(R.id.tvTenderingPlanBranch);
        }

        @Override
        public void onBindViewHolder(int position) {
            TenderingPlanItemBean tenderingPlanItemBean = dataList.get(position);
            if (tenderingPlanItemBean != null) {
                // The row title is the agreement start and end strings joined with "-".
                tvTenderingPlanName.setText(tenderingPlanItemBean.getAgreement_start_at_str() + "-" + tenderingPlanItemBean.getAgreement_end_at_str());
                tvTenderingPlanStatus.setText(tenderingPlanItemBean.getStatus_name());
                tvTenderingPlanBranch.setText(tenderingPlanItemBean.getSign_company_names());
            }

        }

        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // Passes the item's id as "key_id" under REQUEST_CODE_DETAIL, so a RESULT_OK return
            // triggers the reload in onActivityResult.
            bundle.putInt("key_id", dataList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(TenderingPlanActivity.this, TenderingPlanActivity.this, TenderingPlanDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_DETAIL);
        }
    }

    /**
     * Creates the list on first use, then sets the page before fetching. Type 1 resets it to 1 and
     * type 2 advances it, e.g. from 2 to 3 after two loaded pages; any other type leaves it
     * unchanged.
     */
    @Override
    public void onRefresh(int type) {
        if (dataList == null) dataList = new ArrayList<>();
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        initData(type);
    }
}
