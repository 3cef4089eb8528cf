/*
 * Lets the user search a paged company list by keyword and returns the tapped company to the
 * caller. Typing sets keyword, and after a 500 ms pause SearchTask resets page to 1 and calls
 * pullRecycler.onRefresh. onRefresh adjusts page and calls initData, whose onAfter callback fills
 * dataList and switches among the list, empty and no-network views. Tapping a row with a positive
 * id finishes the screen with RESULT_OK and an intent holding that company's name and id.
 */
package com.torralin.zixun.ui.strategy;

import android.content.Intent;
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
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorStrategyCooperationCompanyActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {
    private LinearLayout llHeader, llNoNetWork;

    private Handler mHandler = new Handler();
    private SearchTask mSearchTesk;
    /**
     * Page for the next request: reset to 1 by a refresh or search, raised by load-more, and
     * lowered again when a load-more fails.
     */
    private int page = 1;
    private RelativeLayout rl;
    /**
     * Trimmed search text, read by initData for both the query and the cache key; it starts empty,
     * so the first load sends an empty keyword.
     */
    private String keyword = "";

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new SalesLeadsViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        mSearchTesk = new SearchTask();
        // Only the first call creates the list and starts the refreshing state; a list that
        // already exists keeps its rows.
        if (dataList == null) {
            dataList = new ArrayList<>();
            pullRecycler.setRefreshing();
        }
        addSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit restarts a 500 ms debounce, and cancelTag drops this screen's requests. An
                // empty box cancels the pending search and keeps the current rows.
                keyword = editable.toString().trim();
                if (keyword.length() > 0) {
                    mHandler.removeCallbacks(mSearchTesk);
                    OkGo.getInstance().cancelTag(SelectorStrategyCooperationCompanyActivity.this);
                    mHandler.postDelayed(mSearchTesk, 500);
                } else {
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    /**
     * Requests the current page for keyword, sending only keyword and page as parameters. With an
     * empty keyword on page 1, the cache key is "SelectorStrategyCooperationCompanyActivity__1".
     * loadType decides whether the rows are replaced (1), appended (2, or 0 from the retry
     * button), and whether page is rolled back on failure (2 only).
     */
    public void initData(int loadType) {
        OkGo.<BaseBean<SearchCompanyBean>>get(Api.getUrlProjectLoseCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .cacheKey(SelectorStrategyCooperationCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .params("page", page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> searchSaleLeadsBeanBaseBean, Call call, Response response) {


                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (e != null) {
                            // A failed load-more returns page to the last page that loaded, so
                            // retrying asks for the same page again.
                            if (loadType == 2) {
                                page--;
                            }
                            // With rows already on screen, a toast is shown. With none, the
                            // no-network panel replaces the header and list, and its button
                            // retries with initData(0) using the current page and keyword.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            if (loadType == 1) {
                                // The old rows go only once a successful refresh response arrives.
                                dataList.clear();
                            }
                            if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {//判读数据集合中的元素数量
                                pullRecycler.getAdapter().removeEmptyView();//移除空布局
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();
                                // A pager whose current_page equals last_page, for example 5 of 5,
                                // ends paging and shows the end row.
                                if (bean.data.getPager() != null && bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {//显示没有数据的条目
                                    pullRecycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty or missing page disables load-more. The search-empty
                                // layout is shown only when the list has no rows at all.
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(SelectorStrategyCooperationCompanyActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(view);//加载自定义空布局
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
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
        // Prevents a queued search from running and cancels requests tagged with this screen after
        // destruction.
        mHandler.removeCallbacks(mSearchTesk);
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * page is changed before initData reads it: 1 sets it to 1, 2 adds one, and other values keep
     * it.
     */
    @Override
    public void onRefresh(int refreshDate) {
        // 1 为刷新，2 为加载更多
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (refreshDate == 1) {
            page = 1;
        } else if (refreshDate == 2) {
            page++;
        }
        initData(refreshDate);
    }


    /**
     * 列表项 holder
     */
    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View itemView) {
            super(itemView);

            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
        }


        @Override
        public void onBindViewHolder(int position) {

            if (dataList != null) {
                SearchCompanyBean.SaleCompanyBean bean = dataList.get(position);
                tvCompanyName.setText(bean.getName());
            }
        }

        @Override
        public void onItemClick(View v, int position) {

            // Only a positive id is returned. The id is sent as a String, so id 42 arrives as "42"
            // under "companyId", with the name under "companyName", and the screen closes with
            // RESULT_OK.
            if (dataList.get(position).getId() > 0) {
                Intent intent = new Intent();
                intent.putExtra("companyName", dataList.get(position).getName());
                intent.putExtra("companyId", "" + dataList.get(position).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    class SearchTask implements Runnable {

        @Override
        public void run() {
            // Resets to page 1 before pullRecycler.onRefresh runs, so results for the new keyword
            // start from the first page.
            page = 1;
            pullRecycler.onRefresh();
        }
    }
}
