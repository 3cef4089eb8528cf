/*
 * Shows a searchable, paged list of strategy records from one of five endpoints, chosen by the
 * "index" intent extra. Typing schedules a SearchTask on mHandler, which resets page to 1 and asks
 * pullRecycler to start refreshing. onRefresh sets page for type 1 (first page) or type 2 (next
 * page) and calls initData. initData's onAfter then merges the result into the shared dataList,
 * switches load-more, the end footer and the empty view, or shows the no-network view. Tapping a
 * row opens the detail screen for a result, passing the row's id.
 */
package com.torralin.zixun.ui.strategy;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StragegyManagerBean;
import com.torralin.zixun.model.StrategyItemBean;
import com.torralin.zixun.ui.strategynew.StrategyManagerNewDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SearchStrategyManagerActivity extends BaseSearchListActivity<StrategyItemBean> {

    /**
     * 1-based page number sent as the "page" parameter. Type 1 resets it to 1, type 2 advances it,
     * and a failed type 2 load moves it back.
     */
    private int page = 1;
    /**
     * A single instance is reused for every post, so removeCallbacks can find and cancel the
     * pending search.
     */
    private SearchStrategyManagerActivity.SearchTask mSearchTesk;
    /**
     * Trimmed search text. It is sent as the "keyword" parameter and is part of the cache key.
     */
    private String keyword = "";
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    private Handler mHandler = new Handler();
    /**
     * Selects the endpoint in initData: 1 to 5 each map to one URL, and any other value, including
     * the default 0, matches no case.
     */
    private int index;
    private RelativeLayout rl;
    /**
     * Hidden together with pullRecycler when a failed load leaves no rows, and shown again on the
     * next success.
     */
    private LinearLayout llHeader;
    /**
     * Holds the no-network message and its tvRefesh retry button.
     */
    private LinearLayout llNoNetWork;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it; the list attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_new_manager, parent, false);
        return new SearchStrategyManagerActivity.StrategyViewHolder(view);
    }

    @Override
    protected void initData2(Bundle bundle) {
        super.initData2(bundle);
        // 0 when the extra is absent.
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Created here if the base class has not set it, because onAfter calls clear and addAll on
        // it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        mSearchTesk = new SearchStrategyManagerActivity.SearchTask();
        addSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                // Debounce: search 500 ms after the last edit
                if (keyword.length() > 0) {
                    mHandler.removeCallbacks(mSearchTesk);
                    // Cancels this screen's pending OkGo requests, so a response for the previous
                    // keyword does not land after the new search starts.
                    OkGo.getInstance().cancelTag(SearchStrategyManagerActivity.this);
                    mHandler.postDelayed(mSearchTesk, 500);

                } else {
                    // Clearing the box stops a pending search. Rows already shown stay on
                    // screen.
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    /**
     * type 1 replaces the rows and may fall back to cache, type 2 appends the next page, and 0
     * (the retry button) appends without clearing or changing page. Example: on page 3 a load-more
     * sets page to 4; if it fails, onAfter sets it back to 3.
     */
    public void initData(final int type) {
        String url = "";
        switch (index) {
            case 1:
                url = Api.getUrlNewStrategyManagerMy();
                break;
            case 2:
                url = Api.getUrlNewStrategyManagerManager();
                break;
            case 3:
                url = Api.getUrlNewStrategyManagerCooperation();
                break;
            case 4:
                url = Api.getUrlCentrallyManagerNoPartner();
                break;
            case 5:
                url = Api.getUrlNewStrategyManagerMySendCooperation();
                break;
        }
        // Only type 1 requests fall back to a cached response when the request fails. The cache
        // key includes the index and keyword, so each list and search has its own cached entry.
        OkGo.<BaseBean<StragegyManagerBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("page", page)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(SearchStrategyManagerActivity.class.getSimpleName() + "_" + index + "_" + keyword)
                .execute(new DialogCallback<BaseBean<StragegyManagerBean>>(this) {
                    // Results are handled in onAfter, which receives either the parsed bean or the
                    // exception.
                    @Override
                    public void onSuccess(BaseBean<StragegyManagerBean> baseBeans, Call call, Response response) {


                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StragegyManagerBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (e != null) {
                            // Only a load-more advanced page, so only that case is rolled back.
                            if (type == 2) {
                                page--;
                            }
                            // With rows already shown, they stay and only a toast appears. With
                            // none, the list area is replaced by the no-network view.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            }else{
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                View tvRefesh = llNoNetWork.findViewById(R.id.tvRefesh);
                                tvRefesh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retries with the current page and keyword. Type 0
                                        // neither clears the list nor moves page.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Clearing only on type 1 makes a refresh or search replace the rows,
                            // while type 2 and 0 append.
                            if (type == 1) {
                                dataList.clear();
                            }
                            if (bean != null && bean.data != null && bean.data.getItems() != null && bean.data.getItems().size() != 0) {

                                // Items arrived, so any empty view from an earlier empty result is
                                // removed and load-more turned back on.
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();

                                if (bean.data.getPager() != null) {
                                    // Example: current_page 3 and last_page 3 turn load-more off
                                    // and show the end footer; with no pager, load-more stays on.
                                    if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                        pullRecycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page stops load-more. The empty view is added only when
                                // no rows are shown at all, such as a search with no matches after
                                // a type 1 clear.
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(false);

                                if (dataList != null && dataList.size() == 0) {

                                    final View view = LayoutInflater.from(SearchStrategyManagerActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs on both the error and the success branch, so the refresh indicator
                        // always stops.
                        pullRecycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        pullRecycler.onRefreshCompleted();
                    }
                });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so their callbacks do not reach the views
        // after destroy.
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            // The pending search is removed before the handler is dropped, so it cannot fire after
            // destroy.
            mHandler.removeCallbacks(mSearchTesk);
            mHandler = null;
        }
    }

    @Override
    public void onRefresh(int type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Any type other than 1 or 2 keeps the current page.
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        initData(type);
    }

    /**
     * Posted 500 ms after the last non-empty edit. It resets to the first page before starting the
     * refresh, so a new keyword never continues an old page count.
     */
    class SearchTask implements Runnable {
        @Override
        public void run() {
            page = 1;
            pullRecycler.setRefreshing();
        }
    }

    class StrategyViewHolder extends BaseViewHolder {
        private TextView tvStrategyManagerName;
        private TextView tvStrategyManagerState;
        private TextView tvStrategyManagerUserName;
        private TextView tvStrategyManagerTime;
        private TextView tvStrategyManagerCategory;
        private RelativeLayout rlBaseInfo,rlStructure,rlTender,rlCooperation,rlHistory,rlBuild,rlDevelop;

        public StrategyViewHolder(View itemView) {
            super(itemView);
            tvStrategyManagerName = itemView.findViewById(R.id.tvStrategyManagerName);
            tvStrategyManagerState = itemView.findViewById(R.id.tvStrategyManagerState);
            tvStrategyManagerUserName = itemView.findViewById(R.id.tvStrategyManagerUserName);
            tvStrategyManagerCategory = itemView.findViewById(R.id.tvStrategyManagerCategory);
            tvStrategyManagerTime = itemView.findViewById(R.id.tvStrategyManagerTime);


            rlBaseInfo = itemView.findViewById(R.id.rlBaseInfo);
            rlStructure = itemView.findViewById(R.id.rlStructure);
            rlTender = itemView.findViewById(R.id.rlTender);
            rlCooperation = itemView.findViewById(R.id.rlCooperation);
            rlHistory = itemView.findViewById(R.id.rlHistory);
            rlBuild = itemView.findViewById(R.id.rlBuild);
            rlDevelop = itemView.findViewById(R.id.rlDevelop);

        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows are read from the shared dataList by adapter position.
            StrategyItemBean strategyItemBean = dataList.get(position);
            if (strategyItemBean != null) {

                // Only a positive developer group id has a group name to show. Otherwise the text
                // is cleared so a recycled row does not keep an old name.
                if (strategyItemBean.getDeveloper_group_id() > 0) {
                    tvStrategyManagerName.setText(strategyItemBean.getDeveloper_group().getName());
                } else {
                    tvStrategyManagerName.setText("");
                }

                tvStrategyManagerState.setText(strategyItemBean.getDg_centrally_status_name());

                tvStrategyManagerUserName.setText(strategyItemBean.getUser().getName());
                tvStrategyManagerTime.setText(strategyItemBean.getUpdated_at_str());
                tvStrategyManagerCategory.setText(strategyItemBean.getCentrally_principle_name());


                // Each flag equal to 1 shows its section and any other value hides it. Both
                // branches set visibility, so recycled rows are reset.
                if (strategyItemBean.getIs_product_grade() == 1){
                    rlBaseInfo.setVisibility(View.VISIBLE);
                }else{
                    rlBaseInfo.setVisibility(View.GONE);
                }

                if (strategyItemBean.getIs_structure() == 1){
                    rlStructure.setVisibility(View.VISIBLE);
                }else{
                    rlStructure.setVisibility(View.GONE);
                }

                if (strategyItemBean.getIs_tendering() == 1){
                    rlTender.setVisibility(View.VISIBLE);
                }else{
                    rlTender.setVisibility(View.GONE);
                }

                if (strategyItemBean.getIs_cooperation_unit() == 1){
                    rlCooperation.setVisibility(View.VISIBLE);
                }else{
                    rlCooperation.setVisibility(View.GONE);
                }

                if (strategyItemBean.getIs_year_data() == 1){
                    rlHistory.setVisibility(View.VISIBLE);
                }else{
                    rlHistory.setVisibility(View.GONE);
                }

                if (strategyItemBean.getIs_estate_grade() == 1){
                    rlBuild.setVisibility(View.VISIBLE);
                }else{
                    rlBuild.setVisibility(View.GONE);
                }

                if (strategyItemBean.getIs_growth_survey() == 1){
                    rlDevelop.setVisibility(View.VISIBLE);
                }else{
                    rlDevelop.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onItemClick(View v, int position) {
            Bundle bundle = new Bundle();
            // The detail screen gets the row id as "key_id" and is started for a result with
            // REQUEST_CODE_HOME_STRATEGY_DETAIL.
            bundle.putInt("key_id", dataList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(SearchStrategyManagerActivity.this, SearchStrategyManagerActivity.this, StrategyManagerNewDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_STRATEGY_DETAIL);
        }
    }
}
