/*
 * Shows the product principle entries for the id passed in the intent as "key_id", fetched by a
 * GET to the principle URL with "/" plus that id. The base list drives loading: onRefresh(type)
 * makes sure dataList exists and calls initData. initData's onAfter then shows the rows, an empty
 * view, a no-network panel or a toast. Each row shows either a full layout or a name-only layout.
 * Tapping a row opens the brand screen with request code 100, and an OK result from it starts a
 * fresh refresh. Requests are tagged with this activity and cancelled in onDestroy.
 */
package com.torralin.zixun.ui.strategynew.productprinciple;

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
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyProductPrincipleListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 策略-产品原则列表
 */
public class StrategyProductPrincipleActivity extends BaseListActivity<StrategyProductPrincipleListBean> implements View.OnClickListener {
    /**
     * Read from the intent extra "key_id", default 0; used in the request URL, in the cache key
     * and as "key_id" for the brand screen.
     */
    private int dg_centrally_id;
    /**
     * Shown only when a request fails and no rows are loaded yet; its refresh button reruns
     * initData(0).
     */
    private LinearLayout llNoNetWork; //没有网络
    private RelativeLayout rl;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row itself; passing parent still
        // applies the row's layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_product_principle, parent, false);
        return new ProductViewHolder(v);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Must be set before any refresh runs, since initData builds the URL from it; with no
        // extra the URL ends in "/0".
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        // Starts the first load only while the list is unallocated; onRefresh then allocates it
        // before initData runs.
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

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取产品原则列表
     */
    public void initData(final int type) {
        // For id 12 the URL is the principle URL plus "/12" and the cache key is
        // "StrategyProductPrincipleActivitystrategy_12". When type is 1 a failed request falls
        // back to the cached response; any other type skips the cache.
        GetRequest request = OkGo.get(Api.getUrlStrategyProductPrinciple() + "/" + dg_centrally_id).tag(this).headers(Api.OkGoHead())
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(StrategyProductPrincipleActivity.class.getSimpleName() + "strategy" + "_" + dg_centrally_id);
        request.execute(new DialogCallback<BaseBean<ArrayList<StrategyProductPrincipleListBean>>>(this) {
            @Override
            public void onSuccess(BaseBean<ArrayList<StrategyProductPrincipleListBean>> bean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Ends the refresh spinner on error; onAfter ends it again for every outcome.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<ArrayList<StrategyProductPrincipleListBean>> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // On failure, rows already shown are kept and only a toast appears; with no rows,
                // the list is hidden and the no-network panel replaces it.
                if (e != null) {
                    if (dataList != null && dataList.size() > 0) {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Type 0 means the retry neither reads the cache nor clears the
                                // list before adding rows.
                                initData(0);
                            }
                        });
                    }
                } else {
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    // Only type 1 empties the list first, so its response replaces the rows; other
                    // types append to them.
                    if (type == 1) dataList.clear();
                    if (bean != null && bean.data != null && bean.data.size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        // Load-more is turned off after any non-empty response, so the whole list
                        // is expected in one page.
                        recycler.enableLoadMore(false);
                        dataList.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else if (dataList != null && dataList.size() == 0) {
                        View emptyView = LayoutInflater.from(StrategyProductPrincipleActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                        recycler.getAdapter().setEmptyView(emptyView);
                        adapter.notifyDataSetChanged();
                    }
                }
                recycler.onRefreshCompleted();
            }

        });
    }


    /**
     *  列表项
     *
     */
    class ProductViewHolder extends BaseViewHolder {
        /**
         * Each row holds two alternative layouts, and exactly one of them is visible after
         * binding.
         */
        private LinearLayout llProductPrinciple1; //产品列表
        private TextView tvProductPrincipleName; //产品名称
        private TextView tvProductPrincipleTime; //更新日期
        private TextView tvProductPrincipleBranch; //产品品牌
        private RelativeLayout llProductPrinciple2; //空页面
        private TextView tvProductPrincipleEmptyName; //产品名称

        public ProductViewHolder(View itemView){
            super(itemView);
            llProductPrinciple1 = (LinearLayout)itemView.findViewById(R.id.llProductPrinciple1);
            tvProductPrincipleName = (TextView)itemView.findViewById(R.id.tvProductPrincipleName); //产品名称
            tvProductPrincipleTime = (TextView)itemView.findViewById(R.id.tvProductPrincipleTime); //更新日期
            tvProductPrincipleBranch = (TextView)itemView.findViewById(R.id.tvProductPrincipleBranch); //品牌
            llProductPrinciple2 = (RelativeLayout)itemView.findViewById(R.id.llProductPrinciple2);
            tvProductPrincipleEmptyName = (TextView)itemView.findViewById(R.id.tvProductPrincipleEmptyName); //产品名称
        }

        @Override
        public void onBindViewHolder(int position) {
            StrategyProductPrincipleListBean bean = dataList.get(position);
            if (bean != null) {
                // With no company names only the name is shown in the second layout. Both
                // visibilities are set on every bind because holders are reused for other rows.
                if(StringUtils.isNullOrEmpty(bean.getCompany_names())){ //如果品牌没有显示品类
                    llProductPrinciple2.setVisibility(View.VISIBLE);
                    llProductPrinciple1.setVisibility(View.GONE);
                    tvProductPrincipleEmptyName.setText(bean.getName()); //品类名称
                }
                else{
                    llProductPrinciple1.setVisibility(View.VISIBLE);
                    llProductPrinciple2.setVisibility(View.GONE);
                    tvProductPrincipleName.setText(bean.getName()); //品类名称
                    tvProductPrincipleTime.setText(bean.getUpdated_at_str()); //时间
                    tvProductPrincipleBranch.setText(bean.getCompany_names()); //品牌名称
                }
            }
        }
        @Override
        public void onItemClick(View view, int position) {
            // Rows whose id is 0 or less open nothing.
            if (dataList.get(position).getId() <= 0) return;
            Bundle bundle = new Bundle();
            // Passes this screen's id as "key_id" and the row id as "key_index"; request code 100
            // is the one checked in onActivityResult.
            bundle.putInt("key_id", dg_centrally_id);
            bundle.putInt("key_index", dataList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(StrategyProductPrincipleActivity.this, StrategyProductPrincipleActivity.this, StrategyProductBrandActivity.class, bundle, 100);
        }
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("产品分级");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 100 reloads the list.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending requests tagged with this activity, so their callbacks never touch views
        // after destroy.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int type) {
        // Allocated on demand, because onAfter clears and adds to dataList.
        if (dataList == null) dataList = new ArrayList<>();
        initData(type);
    }
}
