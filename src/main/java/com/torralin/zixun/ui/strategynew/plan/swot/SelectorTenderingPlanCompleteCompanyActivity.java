/*
 * Lets the user search companies in a paged, pull-to-refresh list, then adds the tapped company to
 * a tendering plan and closes with RESULT_OK. Typing is debounced through a Handler and
 * SearchTask, which reset the page to 1 and start a refresh. onRefresh moves the shared page
 * counter and calls initData, whose onAfter handler fills or clears dataList and switches between
 * the list, the empty view and the no-network view. Tapping a row calls operation, which posts the
 * company with the two plan ids read from the intent in initData2. Every request is tagged with
 * the activity, so new typing and onDestroy can cancel them.
 */
package com.torralin.zixun.ui.strategynew.plan.swot;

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

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorTenderingPlanCompleteCompanyActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {

    /**
     * One-based page sent with each search. onRefresh sets it to 1 for a refresh and adds 1 for
     * load-more, and a failed load-more takes that 1 back.
     */
    private int page = 1;
    /**
     * Trimmed text of the search box, read when initData builds a request, so each request carries
     * the text current at that moment.
     */
    private String keyword = "";
    /**
     * Only posts and removes mSearchTesk, giving the 500 ms gap between the last keystroke and the
     * search.
     */
    private Handler mHandler = new Handler();
    private SearchTask mSearchTesk;

    private LinearLayout llHeader, llNoNetWork;
    private ProgressBar progressBar;

    private RelativeLayout rl;

    /**
     * Both ids are set in initData2 from the extras key_id and key_index, default to 0 when
     * absent, and are posted unchanged by operation.
     */
    private int dg_centrally_id;
    private int dg_centrally_plan_id;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new SalesLeadsViewHolder(view);
    }

    @Override
    protected void initData2(Bundle intentBundle) {
        super.initData2(intentBundle);
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_plan_id = getIntent().getIntExtra("key_index", 0);
    }

    @Override
    protected void initView() {
        super.initView();

        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        progressBar = findViewById(R.id.progressBar);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        // A single task instance lets removeCallbacks find and drop the pending search by
        // identity.
        mSearchTesk = new SearchTask();

        // The list is created, and a refresh shown, only when no list exists yet; SearchTask uses
        // the same setRefreshing call to begin each new search.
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
                // Trimming sends spaces-only input to the empty branch: "  " becomes "" with
                // length 0.
                keyword = editable.toString().trim();
                if (keyword.length() > 0) {
                    // 输入停止500毫秒后再搜索
                    mHandler.removeCallbacks(mSearchTesk);
                    // This cancels this screen's pending OkGo requests, so a response for an
                    // older keyword cannot land after the newer search.
                    OkGo.getInstance().cancelTag(SelectorTenderingPlanCompleteCompanyActivity.this);
                    // Each keystroke replaces the pending task, so typing "abc" quickly gives one
                    // search for "abc" 500 ms after the last key.
                    mHandler.postDelayed(mSearchTesk, 500);
                } else {
                    // Clearing the box drops the pending search; the rows from the last
                    // search stay on screen.
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    /**
     * type 1 is a refresh that clears rows on success, type 2 is load-more that rolls page back on
     * failure, and other values such as 0 from the retry button do neither. All result handling
     * sits in onAfter, which OkGo calls after success and after error.
     */
    public void initData(final int type) {
        // The cache key joins class name, keyword and page, e.g. keyword "steel" on page 2 gives
        // "SelectorTenderingPlanCompleteCompanyActivity_steel_2", so each keyword and page pair
        // has its own entry.
        OkGo.<BaseBean<SearchCompanyBean>>get(Api.getUrlProjectLoseCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("company_type", 2)
                .params("page", page)
                .cacheKey(SelectorTenderingPlanCompleteCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> listBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        pullRecycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> t, @Nullable Exception e) {
                        super.onAfter(t, e);
                        // Example: after pages 1 and 2 load, load-more raises page to 3; if it
                        // fails, page returns to 2 and the next load-more asks for page 3 again.
                        if (e != null) {
                            if (type == 2) {
                                page--;
                            }
                            // With rows on screen a toast keeps them visible; with none, the
                            // header and list hide behind the no-network view, whose retry reloads
                            // the current page without clearing.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(v -> {
                                    initData(0);
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);

                            // Rows are cleared only after a successful refresh, so a failed
                            // refresh leaves the old rows in place.
                            if (type == 1) {
                                dataList.clear();
                            }
                            // Non-null data is expected to carry non-null items.
                            if (t != null && t.data != null && t.data.getItems().size() != 0) {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(t.data.getItems());
                                adapter.notifyDataSetChanged();
                                // Reaching the last page, e.g. current_page 4 of last_page 4,
                                // stops load-more and shows the end marker; with no pager,
                                // load-more stays on.
                                if (t.data.getPager() != null && t.data.getPager().getCurrent_page() == t.data.getPager().getLast_page()) {
                                    pullRecycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty page stops paging; the empty layout is set only when no
                                // rows exist at all, so an empty page after earlier rows just ends
                                // the list.
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(SelectorTenderingPlanCompleteCompanyActivity.this).inflate(R.layout.layout_empty_company_project, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs after both outcomes, so the refresh indicator stops whether the
                        // request worked or not.
                        pullRecycler.onRefreshCompleted();
                    }
                });
    }

    class SearchTask implements Runnable {

        @Override
        public void run() {
            // A new keyword always restarts from the first page.
            page = 1;
            pullRecycler.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending search and cancels tagged requests, so no callback reaches this
        // activity's views after it is destroyed.
        mHandler.removeCallbacks(mSearchTesk);
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Any other type leaves page unchanged before initData runs.
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        initData(type);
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
                SearchCompanyBean.SaleCompanyBean item = dataList.get(position);
                tvCompanyName.setText(item.getName());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Rows whose id is 0 or lower are ignored and send no request.
            if (dataList.get(position).getId() > 0) {
                operation(dataList.get(position).getId());
            }
        }
    }

    /**
     * 将所选公司添加到招标计划分析，成功后关闭页面
     *
     * @param id 公司id
     */
    private void operation(int id) {
        // The spinner shown here is hidden again in onSuccess and in onError.
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTenderingPlanAnalysisCompanyCreate() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("dg_centrally_tendering_plan_id", dg_centrally_plan_id)
                .params("company_id", id)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> OperateBeanBaseBean, Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // When the response or its data is null, only the spinner is hidden; the
                        // page stays open with no message.
                        if (OperateBeanBaseBean != null && OperateBeanBaseBean.data != null) {
                            if (OperateBeanBaseBean.data.isSuccess()) {
                                // RESULT_OK reaches the calling screen, which can then reload its
                                // plan companies.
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
                        // A CustomExcepiton carries the server's message, shown as is; any other
                        // error gets the generic no-network toast.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;

                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

}
