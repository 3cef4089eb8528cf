/*
 * Searchable company list whose rows are fetched page by page from the server, where tapping a row
 * hands the company back to the calling screen. Typing in the search box waits half a second, then
 * resets to page 1 and asks the pull list to refresh. The base class's refresh and load-more
 * actions reach onRefresh, which sets page and calls initData with the same action number. The
 * response callback replaces the shared dataList (action 1), appends to it (action 2) or shows a
 * no-network panel. The selected row's id and name go back through setResult.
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
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.model.SearchCompanyBean.SaleCompanyBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorLoseCompanyActivity extends BaseSearchListActivity<SaleCompanyBean> {
    private LinearLayout llHeader, llNoNetWork;
    private RelativeLayout rl;
    /**
     * One Runnable instance is reused so that removeCallbacks can find and drop a search that is
     * still waiting.
     */
    private SearchTask mSearchTesk;
    private Handler mHandler = new Handler();
    /**
     * 1-based page number sent with each request. It is raised before a load-more request and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Trimmed search text. It is sent as a parameter and is part of the cache key, so each keyword
     * and page pair is cached apart.
     */
    private String keyword ="";

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_company, parent, false);
        return new SalesLeadsViewHolder(v);
    }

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
        // The list is made only when none exists yet, and that first creation also starts the
        // first load.
        if (dataList == null) {
            dataList = new ArrayList<>();
            pullRecycler.setRefreshing();
        }

        addSearchTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a box holding only spaces count as empty.
                keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    // Debounce: each edit drops the pending search and cancels this screen's
                    // requests in flight, then schedules a new search 500 ms later. Only the last
                    // keyword typed within that half second is sent.
                    mHandler.removeCallbacks(mSearchTesk);
                    OkGo.getInstance().cancelTag(SelectorLoseCompanyActivity.this);

                    mHandler.postDelayed(mSearchTesk, 500);
                } else {
                    // An emptied box cancels the pending search. The rows from the last
                    // search stay, and no request is made for an empty keyword.
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View v) {
            super(v);
            tvCompanyName = (TextView) v.findViewById(R.id.tvCompanyName);
        }


        @Override
        public void onBindViewHolder(int position) {
            // Binding writes nothing when the list is missing, so the row keeps whatever text it
            // already had.
            if (dataList != null) {
                SaleCompanyBean bean = dataList.get(position);
                tvCompanyName.setText(bean.getName());
            }
        }

        @Override
        public void onItemClick(View view, int postion) {
            // Only rows with a positive id can be picked, and a row with id 0 or less ignores the
            // tap. The id is returned as text, so id 42 gives the extra "result" = "42".
            if (dataList.get(postion).getId() > 0) {
                Intent intent = new Intent();
                intent.putExtra("result", "" + dataList.get(postion).getId());
                intent.putExtra("companyName", dataList.get(postion).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    class SearchTask implements Runnable {

        @Override
        public void run() {
            // A new keyword must start from the first page, so page is reset before the refresh
            // runs.
            page = 1;
            pullRecycler.onRefresh();
        }
    }

    /**
     * Type 1 replaces the rows, type 2 appends the next page, and type 0 retries from the
     * no-network panel without clearing. For keyword "abc" on page 2 the cache key is
     * "SelectorLoseCompanyActivity_abc_2".
     */
    public void initData(final int type) {
        OkGo.get(Api.getUrlProjectLoseCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("company_type", 2)
                .params("page", page)
                .cacheKey(SelectorLoseCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);
                        // A failed load-more undoes the increment from onRefresh, so the next
                        // attempt asks for the same page again (2 → 3 on request, back to 2 on
                        // failure).
                        if (e != null) {
                            if (type == 2) {
                                page--;
                            }
                            // When rows are already shown, the user only gets a toast and keeps
                            // the list. With no rows, the list is swapped for the panel, whose
                            // retry button reloads with the current page and keyword.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // Any success hides the no-network panel and shows the list again.
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a refresh clears before adding, so a load-more keeps the
                            // earlier pages.
                            if (type == 1) {
                                dataList.clear();
                            }
                            // A non-empty page removes the empty view and allows further
                            // load-more. An empty page stops load-more, and the empty view appears
                            // only if no rows exist at all, so an empty last page keeps the rows
                            // loaded before it.
                            if (o != null && o.data != null && o.data.getItems().size() != 0) {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(o.data.getItems());
                                adapter.notifyDataSetChanged();
                            } else {
                                pullRecycler.enableLoadMore(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(SelectorLoseCompanyActivity.this).inflate(R.layout.layout_empty_company_project, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                        }
                        // The refresh indicator is ended on both success and failure.
                        pullRecycler.onRefreshCompleted();

                    }

                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> searchProjectBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors also end the refresh indicator.
                        pullRecycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any search still waiting on the handler and cancels requests tagged with this
        // screen.
        mHandler.removeCallbacks(mSearchTesk);
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int action) {
        // The list is created here too in case a refresh arrives before initView made it.
        if (dataList == null) {
            dataList = new ArrayList<SaleCompanyBean>();
        }
        // Action 1 restarts at page 1 and action 2 moves to the next page. Other values keep the
        // current page.
        if (action == 1) {
            page = 1;
        } else if (action == 2) {
            page++;
        }
        initData(action);
    }
}
