/*
 * Shows a paged list of brand entries filtered by a dg_centrally_id and type taken from the
 * starting intent. onRefresh sets the page number for pull-to-refresh (mode 1) or load-more (mode
 * 2) and calls initData. initData fetches that page and either replaces or extends dataList, and
 * handles the empty, last-page and failure states. Rows open the detail screen and the toolbar
 * button opens the create screen, both under request code 6500. A RESULT_OK from either restarts
 * the list at page 1 and passes RESULT_OK on to this activity's own caller.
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
import com.torralin.zixun.model.StrategyProductBranchBean;
import com.torralin.zixun.model.StrategyProductBranchListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyProductBrandActivity extends BaseListActivity<StrategyProductBranchListBean> {

    /**
     * One-based page number for the next request. onRefresh moves it, and a failed load-more moves
     * it back.
     */
    private int page = 1;
    private int dg_centrally_id;
    private LinearLayout llNoNetWork;
    private int type;
    private RelativeLayout rl;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_product_branch, parent, false);
        return new BranchViewHolder(view);
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        // Both extras default to 0 when absent, and both are sent as query parameters in every
        // page request.
        type = getIntent().getIntExtra("key_index", 0);
        // An automatic refresh starts only when no list exists yet. A list created earlier is left
        // untouched.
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
    protected void loadData() {
        super.setToolbarTitle("品牌列表");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                bundle.putInt("key_index", type);
                // The create screen receives the same id and type as this list, so a new entry
                // belongs to the list shown here.
                ISkipActivityUtil.startIntentForResult(StrategyProductBrandActivity.this, StrategyProductBrandActivity.this, CreateStrategyProductPrincipleActivity.class, bundle, 6500);
            }
        });
    }

    public void initData(int mode) {
        OkGo.get(Api.getUrlStrtegyProductBranch()).tag(this).headers(Api.OkGoHead())
                .params("page", page)
                .params("dg_centrally_id", dg_centrally_id)
                .params("type", type)
                .cacheMode(mode == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(StrategyProductBrandActivity.class.getSimpleName() + "strategy" + "_" + dg_centrally_id + "_" + type)
                .execute(new DialogCallback<BaseBean<StrategyProductBranchBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<StrategyProductBranchBean> bean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyProductBranchBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);

                        if (e != null) {
                            // Undoes the increment made in onRefresh, so the next load-more asks
                            // for the same page again. For example, a failed request for page 3
                            // resets page to 2, and the next load-more retries page 3.
                            if (mode == 2) {
                                page--;
                            }
                            // With items already shown, a failure only shows a toast. With nothing
                            // shown, the list is swapped for the no-network panel.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retry uses mode 0, which neither clears nor changes the
                                        // page, so the failed page is requested as is.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);

                            if (mode == 1) {
                                // The list is cleared only after a refresh succeeds, so a failed
                                // refresh keeps the old items on screen.
                                dataList.clear();
                            }
                            if (bean.data != null && bean.data.getPermissions() != null) {
                                // The toolbar button that opens the create screen is visible only
                                // when the permissions allow storing.
                                if (bean.data.getPermissions().isStore()) {
                                    closeButton.setVisibility(View.VISIBLE);
                                } else {
                                    closeButton.setVisibility(View.GONE);
                                }
                            }
                            // An empty page stops load-more. The empty view is shown only when no
                            // items at all have been loaded.
                            if (bean == null || bean.data == null || bean.data.getItems().size() == 0) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(StrategyProductBrandActivity.this).inflate(R.layout.layout_empty_product, recycler, false);
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();

                                // Load-more is disabled once the returned page is the last one.
                                // For example, with last_page 3, receiving current_page 3 turns
                                // load-more off and shows the end marker.
                                if (bean.data.getPager() != null && bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            }
                        }
                        // The refresh indicator is stopped after every outcome handled here, and
                        // onError stops it as well.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6500 && resultCode == RESULT_OK) {
            // Page is reset before setRefreshing so the reload begins from the first page.
            page = 1;
            recycler.setRefreshing();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }


    /****************************** Recycler OnRefreshListener ******************************/

    @Override
    public void onRefresh(int mode) {
        // dataList is created lazily here. This is why initData2 treats a null list as "never
        // loaded".
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // 1: pull to refresh, 2: load more
        if (mode == 1) {
            // Any mode other than 1 or 2 leaves page unchanged.
            page = 1;
        } else if (mode == 2) {
            page += 1;
        }
        initData(mode);
    }


    class BranchViewHolder extends BaseViewHolder {
        private TextView tvProductPrincipleName;

        public BranchViewHolder(View itemView) {
            super(itemView);
            tvProductPrincipleName = (TextView) itemView.findViewById(R.id.tvProductPrincipleName);
        }

        @Override
        public void onItemClick(View v, int position) {
            Bundle bundle = new Bundle();
            // The detail screen reads this id from its "key_id" extra and calls onActivityResult
            // with 6500 when it returns.
            bundle.putInt("key_id", dataList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(StrategyProductBrandActivity.this, StrategyProductBrandActivity.this, StrategyProductBranchDetailActivity.class, bundle, 6500);
        }

        @Override
        public void onBindViewHolder(int position) {
            StrategyProductBranchListBean bean = dataList.get(position);
            if (bean != null && bean.getCompany_id() > 0) {
                tvProductPrincipleName.setText(bean.getCompany().getName());
            } else {
                // The text is blanked so a row previously bound to another item does not keep that
                // item's name.
                tvProductPrincipleName.setText("");
            }
        }
    }
}
