/*
 * Shows a paged list of estate grade entries for one strategy, whose id arrives in the "key_id"
 * extra. onRefresh sets the page number (back to 1 for a refresh, up by one for load-more) and
 * calls initData. The initData callback merges the returned items into the inherited dataList,
 * switches load-more and the end marker on or off, and swaps between the list, an empty view and a
 * no-network panel. The toolbar button opens the create screen with the same strategy id, and a
 * successful return starts a fresh refresh; tapping a row opens its detail screen. The page field
 * is shared by onRefresh, the callback that rolls it back on failure, and onActivityResult.
 */
package com.torralin.zixun.ui.strategynew.building;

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
import com.torralin.zixun.model.EstateClassificationBean;
import com.torralin.zixun.model.EstateClassificationListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class EstateClassificationActivity extends BaseListActivity<EstateClassificationListBean> implements
        View.OnClickListener {

    /**
     * Page number sent with the next request: it starts at 1, is reset to 1 by a refresh, is
     * raised by one for load-more, and is lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Strategy id from the "key_id" extra, defaulting to 0; it is sent as a request parameter,
     * used in the cache key (id 5 gives "EstateClassificationActivitystrategy_5") and passed on to
     * the create screen.
     */
    private int dg_centrally_id;
    private LinearLayout llNoNetWork;
    private RelativeLayout rootLayout;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_strategy_eatate_classification, parent, false);
        return new EastateViewHolder(v);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        // Asks the list to refresh only while dataList is still null, that is, before onRefresh
        // has created it.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * type 1 is a refresh and 2 is load-more. 0 is the retry from the no-network panel: it keeps
     * the current page, skips the cache and does not clear the list.
     */
    public void initData(final int type) {
        // Only a refresh (type 1) falls back to the cached response when the request fails. The
        // cache key includes dg_centrally_id, so each strategy has its own cached entry.
        OkGo.get(Api.getUrlStrategyEstateGradeIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .params("dg_centrally_id", dg_centrally_id)
                .cacheMode((type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE))
                .cacheKey(EstateClassificationActivity.class.getSimpleName() + "strategy" + "_" + dg_centrally_id)
                .execute(new DialogCallback<BaseBean<EstateClassificationBean>>(this) {
                    // Left empty: onAfter receives both the result and any exception, and it does
                    // all the result handling.
                    @Override
                    public void onSuccess(BaseBean<EstateClassificationBean> estateClassificationBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<EstateClassificationBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                        // On failure a load-more rolls page back, so the same page is asked for
                        // next time. For example, if page 3 fails, page returns to 2 and the next
                        // load-more requests 3 again.
                        if (e != null) {
                            if (type == 2) {
                                page--;
                            }
                            // If items are already shown, only a toast appears and the list stays
                            // visible. If there are none, the list is replaced by the no-network
                            // panel, whose refresh link retries with type 0.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(EstateClassificationActivity.this.getResources().getString(R.string.text_no_network));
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
                            // A refresh replaces the list, so the old items are dropped before the
                            // new page is appended.
                            if (type == 1) {
                                dataList.clear();
                            }
                            if (baseBean.data != null) {
                                if (baseBean.data.getPermissions() != null) {
                                    // 是否有新建按钮的权限
                                    if (baseBean.data.getPermissions().isStore()) {
                                        closeButton.setVisibility(View.VISIBLE);
                                    } else {
                                        closeButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // A non-empty page is appended, and load-more stays on until the pager
                            // reports that the current page equals the last page. For example,
                            // current 4 of last 4 turns it off and shows the end marker.
                            if (baseBean != null && baseBean.data != null && baseBean.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(baseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (baseBean.data.getPager() != null) {
                                    if (baseBean.data.getPager().getCurrent_page() == baseBean.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page stops further loading. The empty-state view is
                                // installed only when the whole list is empty, so an empty later
                                // page leaves the existing rows in place.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(EstateClassificationActivity.this)
                                            .inflate(R.layout.layout_empty_product, recycler, false);
                                    TextView tvName1 = (TextView) view.findViewById(R.id.tvName1);
                                    TextView tvName2 = (TextView) view.findViewById(R.id.tvName2);
                                    tvName1.setText("还没有楼盘分级？");
                                    tvName2.setText("新添加一个楼盘分级吧！");
                                    recycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }
                        // Runs after success and failure alike, ending the refresh state.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("楼盘分级");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                // onActivityResult checks request code 400 to reload the list after a successful
                // create.
                ISkipActivityUtil.startIntentForResult(EstateClassificationActivity.this, EstateClassificationActivity.this, CreateStrategyEatateClassifiationActivity.class, bundle, 400);
            }
        });
    }

    /**
     * 封装跳转到详情页并带参数
     */
    class EastateViewHolder extends BaseViewHolder {

        private TextView tvBuildingName;
        private TextView tvBuildingTime;
        private TextView tvBuildingArea;
        private TextView tvBuildingType;

        public EastateViewHolder(View v) {
            super(v);

            tvBuildingName = (TextView) v.findViewById(R.id.tvBuildingName);
            tvBuildingTime = (TextView) v.findViewById(R.id.tvBuildingTime);
            tvBuildingType = (TextView) v.findViewById(R.id.tvBuildingType);
            tvBuildingArea = (TextView) v.findViewById(R.id.tvBuildingArea);
        }

        @Override
        public void onBindViewHolder(int position) {
            EstateClassificationListBean estateClassificationListBean = dataList.get(position);
            if (estateClassificationListBean != null) {
                tvBuildingName.setText(estateClassificationListBean.getBuilding_series_name());
                tvBuildingTime.setText(estateClassificationListBean.getUpdated_at_str());
                // The decoration standard is shown with a per-square-metre price unit appended.
                tvBuildingArea.setText(estateClassificationListBean.getDecoration_standard() + "元/㎡");
                tvBuildingType.setText(estateClassificationListBean.getGradation_types_name());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Rows whose id is zero or negative do not open the detail screen.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                ISkipActivityUtil.startIntentForResult(EstateClassificationActivity.this, EstateClassificationActivity.this, StrategyEatateClassifiationDetailActivity.class, bundle, 100);
            }
        }
    }

    @Override
    public void onRefresh(int type) {
        // Creates the list the adapter reads before the first request needs it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        //网络请求获取数据
        initData(type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this activity, so its callbacks do not update a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400) {//新建后返回,重新刷新
            if (resultCode == RESULT_OK) {//创建成功
                // page is also reset here, so the refresh starts again from the first page.
                page=1;
                recycler.setRefreshing();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
