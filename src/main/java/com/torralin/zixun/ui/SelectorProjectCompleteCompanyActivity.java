/*
 * Shows a searchable, paged list of companies, fetched with company_type 2, and lets the user pick
 * one. Typing restarts the search after a 500 ms pause at page 1. onRefresh adjusts page and then
 * calls initData, which reads the shared page and keyword fields. Tapping a company with id above
 * 0 does one of two things, chosen by key_index. With 1, the company is returned to the caller as
 * the result. Otherwise it is posted against the project from key_id, and RESULT_OK is set once
 * the server reports success.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/*选择已完成项目的公司*/

public class SelectorProjectCompleteCompanyActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {
    private LinearLayout llHeader, llNoNetWork;
    /**
     * 1-based page number. Load-more increments it, a failed load-more rolls it back, and each new
     * search resets it to 1.
     */
    private int page = 1;
    private String keyword = "";
    private Handler mHandler = new Handler();
    private SearchTask mSearchTesk;
    private ProgressBar progressBar;
    private RelativeLayout rl;
    /**
     * From key_index: 1 returns the tapped company as an activity result instead of posting it.
     */
    private int index;
    /**
     * From key_id; sent as project_id when a company is stored against the project.
     */
    private int project_id;


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
        return new SalesLeadsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_company, viewGroup, false));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        project_id = getIntent().getIntExtra("key_id", 0);
        index = getIntent().getIntExtra("key_index", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        mSearchTesk = new SearchTask();
        // Creates the list and starts the first load only when the base class has not already
        // supplied one.
        if (dataList == null) {
            dataList = new ArrayList<SearchCompanyBean.SaleCompanyBean>();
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
                int length = keyword.length();
                // Debounce: restart the search 500 ms after the last keystroke
                mHandler.removeCallbacks(mSearchTesk);
                // Cancels this screen's in-flight OkGo requests. This stops a late
                // reply for an older keyword from being appended to the new results.
                OkGo.getInstance().cancelTag(SelectorProjectCompleteCompanyActivity.this);
                // A single SearchTask instance is reused, so removeCallbacks above can cancel the
                // previously scheduled run.
                mHandler.postDelayed(mSearchTesk, 500);
            }
        });
    }

    class SearchTask implements Runnable {
        /**
         * Resets paging to the first page and triggers the pull-to-refresh, which leads to a fresh
         * load for the current keyword.
         */
        @Override
        public void run() {
            page = 1;
            pullRecycler.setRefreshing();
        }
    }


    /**
     * refeshLoadMore 1 clears the list before adding results. Each keyword and page has its own
     * cache key.
     */
    public void initData(final int refeshLoadMore) {
        OkGo.get(Api.getUrlProjectLoseCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("company_type", 2)
                .params("page", page)
                .cacheKey(SelectorProjectCompleteCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> searchCompanyBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(searchCompanyBeanBaseBean, e);
                        if (e != null) {
                            // A failed load-more rolls the page back so the next attempt asks for
                            // the same page again; page 3 failing returns to 2, and the next
                            // load-more goes to 3 again.
                            if (refeshLoadMore == 2 && page > 1) {
                                page--;
                            }
                            // Results already on screen stay and only a toast is shown. With
                            // nothing loaded, the no-network view replaces the list.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry passes 0, which neither clears the list nor
                                        // changes page.
                                        initData(0);
                                    }
                                });
                            }

                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // 1 is a refresh and replaces the list; 2 is load-more and appends to
                            // it.
                            if (refeshLoadMore == 1) {
                                dataList.clear();
                            }
                            // A null body or an empty page ends paging. The empty view appears
                            // only when the whole list is also empty, not after a later empty
                            // page.
                            if (searchCompanyBeanBaseBean == null || searchCompanyBeanBaseBean.data.getItems().size() == 0) {
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View customEmptyView = LayoutInflater.from(SelectorProjectCompleteCompanyActivity.this).inflate(R.layout.layout_empty_company_project, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(customEmptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(searchCompanyBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                                // When current_page equals last_page, load-more is switched off
                                // and the end marker is shown even though this page had items.
                                if (searchCompanyBeanBaseBean.data.getPager() != null && searchCompanyBeanBaseBean.data.getPager().getCurrent_page() == searchCompanyBeanBaseBean.data.getPager().getLast_page()) {
                                    pullRecycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            }
                        }
                        pullRecycler.onRefreshCompleted();
                    }

                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> searchCompanyBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Completes the refresh on the error path as well, so the pull indicator
                        // stops spinning.
                        pullRecycler.onRefreshCompleted();
                    }
                });
    }

    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);

        }

        @Override
        public void onItemClick(View view, int position) {
            // Items with id 0 or below do nothing when tapped.
            if (dataList.get(position).getId() > 0) {
                if (index == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("bean", (Serializable) dataList.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Any index other than 1 stores the company through the network call below.
                operation(dataList.get(position).getId());
            }
        }

        @Override
        public void onBindViewHolder(int position) {
            // Guards against binding before the list exists.
            if (dataList != null) {
                SearchCompanyBean.SaleCompanyBean bean = dataList.get(position);
                tvCompanyName.setText(bean.getName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this screen's requests and any pending debounced search, so no callback runs
        // after the activity is gone.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacks(mSearchTesk);
    }

    @Override
    public void onRefresh(int refeshLoadMore) {
        if (dataList == null) {
            dataList = new ArrayList<SearchCompanyBean.SaleCompanyBean>();
        }

        if (refeshLoadMore == 1) {
            page = 1;
        } else if (refeshLoadMore == 2) {
            page++;
        }
        initData(refeshLoadMore);
    }


    private void operation(int company_id) {
        progressBar.setVisibility(View.VISIBLE);
        // Posts the project and company ids. The progress bar stays visible until onSuccess or
        // onError hides it.
        OkGo.post(Api.getUrlProjectSwotAnalysisCompanyStore() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", project_id)
                .params("company_id", company_id)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // A null body or null data only hides the progress bar. The screen closes
                        // with RESULT_OK only when data reports success; otherwise a generic error
                        // toast is shown.
                        if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                            if (operateBeanBaseBean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();

                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a server message, which is shown as is. Any
                        // other exception is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });

    }
}
