/*
 * Shows a paged list of yearly records for the id passed in the "key_id" extra, fetched with OkGo
 * GET requests that carry that id and a page number. The list's refresh callback onRefresh sets
 * the page and calls initData, whose onAfter handler does all the result work: it rolls back a
 * failed load-more, shows a toast or the no-network panel, or clears and appends items and
 * switches load-more and the end marker from the pager. The toolbar button opens the create screen
 * and a row opens the detail screen; a RESULT_OK from either resets the page to 1 and refreshes.
 * Requests are tagged with the activity and cancelled in onDestroy.
 */
package com.torralin.zixun.ui.strategynew.historyyear;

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
import com.torralin.zixun.model.StrategyHistoryYearBean;
import com.torralin.zixun.model.StrategyHistoryYearItemBean;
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
 * @Describe 战略中心-历年数据
 */
public class StrategyHistoryYearActivity extends BaseListActivity<StrategyHistoryYearItemBean> implements View.OnClickListener {

    /**
     * 1-based page sent with each request. onRefresh sets it to 1 for a refresh and adds 1 for a
     * load-more, and onAfter takes 1 back when a load-more fails, so the next load-more asks for
     * the same page again.
     */
    private int page = 1;

    /**
     * Taken from the "key_id" extra, 0 when absent; sent as the dg_centrally_id parameter, built
     * into the cache key and handed on to the create screen.
     */
    private int dg_centrally_id;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_history_year, parent, false);
        return new HistoryYearViewHolder(inflate);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        // dataList is only created in onRefresh, so null here means nothing has loaded yet and the
        // recycler is put into its refreshing state to fetch the first page.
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


    // type 1: pull-down refresh, 2: load more
    public void initData(final int type) {
        // Only a refresh (type 1) may fall back to a cached response when the request fails;
        // load-more (2) and the retry button's type 0 always go to the network.
        GetRequest mRequest = OkGo.get(Api.getUrlStrategyHistoryYearIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("page", page)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE);
        // The key holds the id but not the page, so all pages for one id share a single cache
        // entry.
        mRequest.cacheKey(StrategyHistoryYearActivity.class.getSimpleName() + "strategy" + "_" + dg_centrally_id);
        mRequest.execute(new DialogCallback<BaseBean<StrategyHistoryYearBean>>(this) {

            @Override
            public void onAfter(@Nullable BaseBean<StrategyHistoryYearBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // Only a failed load-more rolls the page back, for example a failed request for
                // page 3 leaves page at 2; a failed refresh or retry keeps the page as it is.
                if (e != null) {
                    if (type == 2) {
                        page--;
                    }
                    // With rows already on screen a toast is enough; with an empty list the
                    // recycler is swapped for the no-network panel and its retry button.
                    if (dataList != null && dataList.size() > 0)
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    else {
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        //错误
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 0 matches neither branch in onAfter, so the retry neither
                                // clears the list nor rolls back the page, and it skips the cache.
                                initData(0);
                            }
                        });
                    }
                } else {
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    if (type == 1) {
                        // Only a refresh clears, so a load-more appends its page to the rows
                        // already shown.
                        dataList.clear();
                    }

                    // The toolbar button follows the isStore permission; when the response has no
                    // permissions, the visibility set in loadData is left as it is.
                    if (bean != null && bean.data != null && bean.data.getPermissions() != null) {
                        if (bean.data.getPermissions().isStore()) {
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            closeButton.setVisibility(View.GONE);
                        }
                    }

                    // A null result or a page with no items turns off load-more and hides the end
                    // marker; the empty view is shown only when the list holds nothing at all, so
                    // an empty later page keeps the loaded rows.
                    if (bean == null || bean.data == null || bean.data.getItems().size() == 0) {
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(StrategyHistoryYearActivity.this).inflate(R.layout.layout_empty_product, recycler, false);
                            TextView tvName1 = (TextView) emptyView.findViewById(R.id.tvName1);
                            TextView tvName2 = (TextView) emptyView.findViewById(R.id.tvName2);
                            tvName1.setText("还没有历年数据？");
                            tvName2.setText("新添加一个历年数据吧");
                            recycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();
                        // When the pager reports the last page, for example current_page 3 and
                        // last_page 3, load-more is turned off and the end marker is shown.
                        if (bean.data.getPager() != null && bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                            recycler.enableLoadMore(false);
                            adapter.onShowEnd(true);
                        }
                    }
                }
                // Runs on both success and failure so the refresh or load-more indicator always
                // stops.
                recycler.onRefreshCompleted();
            }

            // Left empty because onAfter handles both outcomes.
            @Override
            public void onSuccess(BaseBean<StrategyHistoryYearBean> bean, Call call, Response response) {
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
        super.setToolbarTitle("历年数据");
        // Shown by default until a response's permissions decide otherwise.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                ISkipActivityUtil.startIntentForResult(StrategyHistoryYearActivity.this, StrategyHistoryYearActivity.this, CreateStrategyHistoryYearActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_HISTORY_YEAR_CREATE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A created record and a returned edit both restart from page 1 through the refresh path.
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_HISTORY_YEAR_CREATE && resultCode == RESULT_OK) {//添加历年数据
            page = 1;
            recycler.setRefreshing();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {//编辑历年数据
            page = 1;
            recycler.setRefreshing();
        }
    }


    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int status) {
        // Creates the list on the first refresh. Status 1 restarts at page 1, status 2 moves to
        // the next page, and any other status keeps the current page.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (status == 1) {
            page = 1;
        } else if (status == 2) {
            page++;
        }
        initData(status);
    }


    /**
     * Binds one dataList entry per row and opens its detail screen on click.
     */
    class HistoryYearViewHolder extends BaseViewHolder {

        private TextView tvHistoryYearName, tvHistoryYearTime, tvHistoryYearRank, tvHistoryYearProjectNum, tvHistoryYearArea;

        public HistoryYearViewHolder(View view) {
            super(view);
            tvHistoryYearName = (TextView) view.findViewById(R.id.tvHistoryYearName);
            tvHistoryYearTime = (TextView) view.findViewById(R.id.tvHistoryYearTime);
            tvHistoryYearRank = (TextView) view.findViewById(R.id.tvHistoryYearRank);
            tvHistoryYearProjectNum = (TextView) view.findViewById(R.id.tvHistoryYearProjectNum);
            tvHistoryYearArea = (TextView) view.findViewById(R.id.tvHistoryYearArea);
        }

        @Override
        public void onBindViewHolder(int position) {
            StrategyHistoryYearItemBean bean = dataList.get(position);
            if (bean != null) {
                // The year value gets a "year data" suffix here, while the detail screen shows the
                // raw value.
                tvHistoryYearName.setText(bean.getDate() + "年数据");
                tvHistoryYearTime.setText(bean.getUpdated_at_str());
                tvHistoryYearRank.setText(bean.getSale_amount_rank());
                tvHistoryYearProjectNum.setText(bean.getProject_num());
                tvHistoryYearArea.setText(bean.getBuilding_acreage());
            }
        }

        @Override
        public void onItemClick(View v, int position) {
            Bundle bundle = new Bundle();
            // The record id goes out as "key_id"; the detail screen's RESULT_OK after an edit
            // comes back under REQUEST_CODE_DETAIL and refreshes this list.
            bundle.putInt("key_id", dataList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(StrategyHistoryYearActivity.this, StrategyHistoryYearActivity.this, StrategyHistoryYearDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_DETAIL);
        }
    }

}
