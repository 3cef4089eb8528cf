/*
 * Searches sale companies by keyword and returns the chosen one to the caller. Typing schedules
 * SearchTask, which sets page to 1 and starts a pull refresh. onRefresh maps the action to a page,
 * with 1 resetting it and 2 moving to the next, and calls initData, whose callback clears or
 * extends dataList and turns load-more and the end marker on or off from the pager. page, keyword
 * and dataList are shared by the text watcher, the request callbacks and the view holder.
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
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SearchHomeSaleCompanyActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {

    /**
     * Page sent with each request; onRefresh sets it before initData, and a failed load-more steps
     * it back.
     */
    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Trimmed search text, empty at start, so any request sent before typing carries an empty
     * keyword.
     */
    private String keyword = "";
    private Handler mHandler = new Handler();
    /**
     * One reused Runnable, so removeCallbacks can find and drop the pending search before a new
     * one is posted.
     */
    private SearchTask mSearchTesk;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int i) {

        return new SalesLeadsViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_search_company, viewGroup, false));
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

        // dataList is null when the screen is first built, so the list is created here and a pull
        // refresh is started; an existing list is left as is.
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
                keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    // Debounce: each edit drops the pending search and this screen's in-flight
                    // OkGo requests. It then searches 500 ms after the last
                    // change. Typing "abc" quickly sends one request, for "abc".
                    mHandler.removeCallbacks(mSearchTesk);
                    OkGo.getInstance().cancelTag(SearchHomeSaleCompanyActivity.this);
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
     * action 1 replaces the rows, 2 appends the next page, and 0, sent from the no-network button,
     * appends at the current page without clearing.
     */
    public void initData(final int action) {
        GetRequest request = (GetRequest) OkGo.get(Api.getUrlHomeSaleleadsCreateCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .cacheKey(CreateSaleSearchCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .params("page", page);
        request.execute(new DialogCallback<BaseBean<SearchCompanyBean>>(SearchHomeSaleCompanyActivity.this) {

            @Override
            public void onSuccess(BaseBean<SearchCompanyBean> customBaseBean, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                pullRecycler.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<SearchCompanyBean> customBaseBean, @Nullable Exception e) {
                super.onAfter(customBaseBean, e);
                if (e != null) {
                    // With rows already shown, a failure keeps them and only shows a toast; a
                    // failed load-more steps page back, e.g. a failed request for page 3 leaves
                    // page at 2, so the next load-more asks for 3 again.
                    if (dataList != null && dataList.size() > 0) {
                        if (action == 2) {
                            page--;
                        }
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        // With nothing to show, the header and list give way to the no-network
                        // panel, whose button retries at the current page.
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
                    llHeader.setVisibility(View.VISIBLE);
                    pullRecycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    if (action == 1)//刷新
                    {
                        // A refresh clears old rows only after a good response, so a failed
                        // refresh keeps the previous results.
                        dataList.clear();
                    }
                    // No items ends paging; the empty-company layout is set only when the list
                    // holds nothing, so an empty later page keeps the rows already loaded.
                    if (customBaseBean == null || customBaseBean.data.getItems().size() == 0) {
                        pullRecycler.enableLoadMore(false);
                        adapter.onShowEnd(false);

                        if (dataList != null && dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(SearchHomeSaleCompanyActivity.this).inflate(R.layout.layout_empty_company_add,
                                    pullRecycler,
                                    false);
                            pullRecycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // Removes an empty view left from an earlier empty search before rows are
                        // added.
                        pullRecycler.getAdapter().removeEmptyView();
                        pullRecycler.enableLoadMore(true);
                        dataList.addAll(customBaseBean.data.getItems());
                        adapter.notifyDataSetChanged();
                        if (customBaseBean.data.getPager() != null) {
                            // Paging stops at the server's last page: current_page 4 with
                            // last_page 4 turns load-more off and shows the end marker.
                            if (customBaseBean.data.getPager().getCurrent_page() == customBaseBean.data.getPager().getLast_page()) {
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(true);
                            }
                        }
                    }
                }
                // Reached on success and failure alike, so the refresh indicator stops in both
                // cases.
                pullRecycler.onRefreshCompleted();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a search still waiting out its 500 ms delay, so it cannot start a refresh after
        // the screen is gone, then cancels requests in flight.
        mHandler.removeCallbacks(mSearchTesk);
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int action) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Only actions 1 and 2 change page; any other value reuses the current one.
        if (action == 1)//刷新
        {
            page = 1;
        } else if (action == 2)//加载更多
        {
            page++;
        }
        initData(action);
    }

    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (dataList != null) {
                SearchCompanyBean.SaleCompanyBean data = (dataList.get(position));
                tvCompanyName.setText(data.getName());
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {
            // Only a company with a positive id can be chosen; the caller gets the id under
            // "result" and the name under "companyName", and the screen closes with RESULT_OK.
            if (dataList.get(position).getId() > 0) {
                Intent intent = new Intent();
                intent.putExtra("result", dataList.get(position).getId());
                intent.putExtra("companyName", dataList.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    class SearchTask implements Runnable {
        @Override
        public void run() {
            // Resets paging before the refresh, so a new keyword starts at its first page rather
            // than the page an earlier search reached.
            page = 1;
            pullRecycler.onRefresh();
        }
    }
}
