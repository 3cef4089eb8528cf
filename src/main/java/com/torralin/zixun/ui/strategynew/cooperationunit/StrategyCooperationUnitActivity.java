/*
 * Paged list of cooperation units for the dg_centrally_id passed in the "key_id" extra. onRefresh
 * sets page (reset to 1 for loadType 1, incremented for loadType 2) and calls initData, which does
 * all result handling in onAfter. That handling undoes a failed page increment, shows either a
 * toast or a no-network view, replaces or appends rows, shows the add button according to
 * permissions, and stops load-more on the last page. The add button opens the create screen, and a
 * RESULT_OK from it reloads from page 1. Tapping a row opens the detail screen with that unit's
 * id.
 */
package com.torralin.zixun.ui.strategynew.cooperationunit;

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
import com.torralin.zixun.model.StrategyCooperationUnitBean;
import com.torralin.zixun.model.StrtegyCooperationUnitListBean;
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
 * 策略--合作单位页面
 */
public class StrategyCooperationUnitActivity extends BaseListActivity<StrtegyCooperationUnitListBean> {

    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * 1-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int page = 1;
    /**
     * Read from the "key_id" extra; it defaults to 0 when the extra is missing.
     */
    private int dg_centrally_id;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_product_branch, parent, false);
        return new BranchViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // A null dataList means nothing has loaded yet, so the initial refresh starts only in that
        // case.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * 合作单位分页列表
     */
    public void initData(final int loadType) {
        // Requests page number page for dg_centrally_id. loadType 1 is a refresh, 2 is load-more,
        // and 0 is the retry from the no-network view.
        String url = Api.getUrlStrtegyCooperationUnitIndex();

        // Only a refresh may fall back to the cache on failure. The cache key holds the id but no
        // page number (id 7 gives "StrategyCooperationUnitActivitystrategy_7"), and that is sound
        // only because a refresh always requests page 1.
        GetRequest mRequest = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .params("dg_centrally_id", dg_centrally_id)
                .cacheMode(loadType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(StrategyCooperationUnitActivity.class.getSimpleName() + "strategy" + "_" + dg_centrally_id);
        mRequest.execute(new DialogCallback<BaseBean<StrategyCooperationUnitBean>>(this) {
            // Left empty because onAfter receives both the parsed bean and any exception, and
            // handles both cases.
            @Override
            public void onSuccess(BaseBean<StrategyCooperationUnitBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<StrategyCooperationUnitBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (e != null) {
                    // Undoes the increment from onRefresh. For example, a failed request for page
                    // 3 sets page back to 2, so the next load-more asks for page 3 again.
                    if (loadType == 2) {
                        page--;
                    }
                    // When rows are already shown, they are kept and only a toast appears. When
                    // there are no rows, the list is swapped for the no-network layout.
                    if (dataList != null && dataList.size() > 0) {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry keeps the current page, reads no cache and does not
                                // clear dataList.
                                initData(0);
                            }
                        });
                    }
                } else {
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    // A refresh clears dataList before the new page is appended, so page 1
                    // replaces the old rows instead of being added after them.
                    if (loadType == 1) {
                        dataList.clear();
                    }

                    if (bean.data != null && bean.data.getPermissions() != null) {
                        // The store permission controls the toolbar close button, which loadData
                        // turns into the add-unit entry.
                        if (bean.data.getPermissions().isStore()) {
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            closeButton.setVisibility(View.GONE);
                        }
                    }

                    // An empty page stops load-more. The empty view appears only when no rows
                    // exist at all, so an empty later page leaves earlier rows in place.
                    if (bean == null || bean.data == null || bean.data.getItems().size() == 0) {
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            final View view = LayoutInflater.from(StrategyCooperationUnitActivity.this).inflate(R.layout.layout_empty_product, recycler, false);
                            TextView tvName1 = (TextView) view.findViewById(R.id.tvName1);
                            TextView tvName2 = (TextView) view.findViewById(R.id.tvName2);
                            tvName1.setText("还没有合作单位？");
                            tvName2.setText("新添加一个合作单位吧");
                            recycler.getAdapter().setEmptyView(view);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-empty page removes any empty view and turns load-more back on
                        // before the rows are appended.
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();

                        if (bean.data.getPager() != null) {
                            // On the last page, for example current_page 2 with last_page 2,
                            // load-more is switched off and the end marker is shown.
                            if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(true);
                            }
                        }
                    }

                }
                // Runs on both success and failure, so the refresh indicator always stops.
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
        // Sets the title and makes the close button open the create screen with this
        // dg_centrally_id.
        super.setToolbarTitle("合作单位");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                ISkipActivityUtil.startIntentForResult(StrategyCooperationUnitActivity.this, StrategyCooperationUnitActivity.this, CreateStrategyCooperationUnitActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_UNIT_CREATE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the create request code is handled here. A successful create resets page to 1
            // and starts a refresh.
            case ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_UNIT_CREATE:
                if (resultCode == RESULT_OK) {
                    page = 1;
                    recycler.setRefreshing();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list requests tagged with this activity so that none deliver results after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int loadType) {
        // The list is created on the first refresh so that onAfter can clear it and add to it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (loadType == 1) {
            page = 1;
        } else if (loadType == 2) {
            page++;
        }
        initData(loadType);
    }


    /**
     * Binds one row per unit showing its name. A click opens the detail screen for that row.
     */
    class BranchViewHolder extends BaseViewHolder {
        private TextView tvProductPrincipleName;


        public BranchViewHolder(View itemView) {
            super(itemView);
            tvProductPrincipleName = (TextView) itemView.findViewById(R.id.tvProductPrincipleName);
        }

        @Override
        public void onBindViewHolder(int position) {
            StrtegyCooperationUnitListBean bean = dataList.get(position);
            if (bean != null) {
                tvProductPrincipleName.setText(bean.getName());
            }
        }

        @Override
        public void onItemClick(View view, int viewType) {
            // The parameter named viewType is used as the row index here. Only rows with a
            // positive id open the detail screen, which is started with request code 100.
            if (dataList.get(viewType).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(viewType).getId());
                ISkipActivityUtil.startIntentForResult(StrategyCooperationUnitActivity.this, StrategyCooperationUnitActivity.this, StrategyCooperationUnitDetailActivity.class, bundle, 100);
            }
        }
    }
}
