/*
 * Shows a searchable, paged list of target products and hands the tapped product's id and name
 * back to the calling screen. When dataList starts out null, the list is put into its refreshing
 * state at once, so the first page is fetched with an empty keyword. Each edit updates keyword,
 * and 500 ms after the last edit SearchTask resets page to 1 and calls the list's onRefresh.
 * onRefresh sets page from the refresh type and calls initData, whose onAfter clears or appends
 * rows, shows an empty view, or shows a no-network panel. The fields page, keyword and dataList
 * are shared by the watcher, the task and the callbacks.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.model.ProjectTargetProductBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SearchProjectTargetProductActivity extends BaseSearchListActivity<ProjectTargetProductBean.Product> {

    /**
     * One-based page sent with each request: reset to 1 by a refresh or a search, raised before a
     * load-more request, and lowered after a failed load-more while rows are shown.
     */
    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Trimmed search text, sent as the "keyword" parameter and used in the cache key.
     */
    private String keyword = "";
    private Handler mHandler = new Handler();
    private SearchTask mSearchTesk;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        mSearchTesk = new SearchTask();
        // The list starts refreshing only when dataList was null, which triggers the first fetch
        // when the screen opens.
        if (dataList == null) {
            dataList = new ArrayList<>();
            pullRecycler.setRefreshing();
        }

        addSearchTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, a box holding only spaces counts as empty.
                keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    // Debounce: start the search 500 ms after the last edit
                    mHandler.removeCallbacks(mSearchTesk);
                    // This cancels this screen's pending OkGo requests, so a reply for an older
                    // keyword cannot arrive after the new search.
                    OkGo.getInstance().cancelTag(SearchProjectTargetProductActivity.this);
                    mHandler.postDelayed(mSearchTesk, 500);
                } else {
                    // An empty keyword drops a queued search; the shown rows stay.
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new SalesLeadsViewHolder(view);
    }

    /**
     * Each row shows only the product name, in the item_search_company layout.
     */
    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View view) {
            super(view);
            tvCompanyName = (TextView) view.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (dataList != null) {
                ProjectTargetProductBean.Product product = dataList.get(position);
                tvCompanyName.setText(product.getName());

            }
        }

        @Override
        public void onItemClick(View view, int i) {
            // Only rows with a positive id can be picked: the id goes back as "result" and the
            // name as "companyName" with RESULT_OK, and the screen closes.
            if (dataList.get(i).getId() > 0) {
                Intent intent = new Intent();
                intent.putExtra("result", dataList.get(i).getId());
                intent.putExtra("companyName", dataList.get(i).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    /**
     * mRefreshType is 1 for a refresh (rows are cleared), 2 for load more (rows are appended) and
     * 0 for a retry (no clear, page unchanged). The cache key holds keyword and page; for keyword
     * "ab" on page 2 it is "SearchProjectTargetProductActivity_ab_2".
     */
    public void initData(final int mRefreshType) {
        OkGo.<BaseBean<ProjectTargetProductBean>>get(Api.getUrlProjectTargetSettingProductList()).tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .cacheKey(SearchProjectTargetProductActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .params("page", page)
                .execute(new DialogCallback<BaseBean<ProjectTargetProductBean>>(this) {

                    // Left empty because onAfter handles both outcomes.
                    @Override
                    public void onSuccess(BaseBean<ProjectTargetProductBean> projectTargetProductBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // onError only stops the refresh indicator; the page rollback happens in
                        // onAfter.
                        pullRecycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetProductBean> projectTargetProductBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(projectTargetProductBeanBaseBean, e);
                        if (e != null) {
                            if (dataList != null && dataList.size() > 0) {
                                // A failed load-more with rows shown steps page back, for example
                                // from 3 to 2, so the next attempt repeats that page. page never
                                // drops below 1.
                                if (mRefreshType == 2 && page > 1) {
                                    page--;
                                }
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                View tvRefesh = llNoNetWork.findViewById(R.id.tvRefesh);
                                tvRefesh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);

                            // Only a refresh clears the list; load more and retry append.
                            if (mRefreshType == 1) {
                                dataList.clear();
                            }

                            // Without a pager check, load more stays on as long as pages come back
                            // with items, and it is turned off by the first empty page.
                            if (projectTargetProductBeanBaseBean != null && projectTargetProductBeanBaseBean.data != null && projectTargetProductBeanBaseBean.data.getItems().size() != 0) {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(projectTargetProductBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                            } else {
                                pullRecycler.enableLoadMore(false);
                                // The empty-search view appears only when no rows are shown, so an
                                // empty later page keeps the earlier rows.
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(SearchProjectTargetProductActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        pullRecycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the queued search and in-flight requests so neither can act on this screen's views
        // after it is destroyed.
        mHandler.removeCallbacks(mSearchTesk);
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int mRefreshType) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Type 1 restarts at page 1 and type 2 moves to the next page; other types keep the
        // current page.
        if (mRefreshType == 1) {
            page = 1;
        } else if (mRefreshType == 2) {
            page++;
        }
        initData(mRefreshType);
    }

    class SearchTask implements Runnable {
        @Override
        public void run() {
            page = 1;
            // Unlike setRefreshing, this calls the list's onRefresh directly once page is reset
            // for the new keyword.
            pullRecycler.onRefresh();
        }
    }
}
