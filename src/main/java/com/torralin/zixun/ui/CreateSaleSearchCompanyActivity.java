/*
 * Lets the user search registered companies by keyword and returns the chosen company's id and
 * name to the calling screen as the activity result. Typing runs a debounced SearchTask, which
 * sets page to 1 and asks the pull list to refresh. onRefresh sets page from the mode and calls
 * initData, which fetches one page and, in onAfter, fills or clears dataList and switches between
 * the header, the list, an empty view and an offline panel. Tapping a row returns it at once, or,
 * when the launching intent's key_index is 1, first posts a uniqueness check through Unique and
 * returns only if the server reports success. The fields page, keyword and dataList are the state
 * these steps share.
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

/**
 * <pre>
 *     desc   : 备案企业名搜索
 * </pre>
 */
public class CreateSaleSearchCompanyActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {

    /**
     * Page sent with each query: onRefresh sets it to 1 on refresh and adds 1 on load more, and a
     * failed load more takes it back by one.
     */
    private int page = 1;
    /**
     * Read from the key_index extra, default 0; only the value 1 makes a row tap go through Unique
     * before returning.
     */
    private int flag;
    /**
     * Trimmed text of the search box, sent as the keyword parameter and used in the cache key.
     */
    private String keyword = "";
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Main-thread handler used to delay SearchTask; onDestroy removes any task still pending.
     */
    private Handler mHandler = new Handler();

    /**
     * 校验企业是否重复，通过后返回所选企业
     */
    public void Unique(final int id, final String companyName) {

        // The company id is appended as a path segment. The request is tagged with this activity,
        // so the cancelTag calls in afterTextChanged and onDestroy also drop it.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlCentrallyManagerCompanyUnique() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> result, Call call, Response response) {
                        // A null result or null data does nothing: no toast is shown and the
                        // screen stays open.
                        if (result != null && result.data != null) {
                            if (result.data.isSuccess()) {
                                Intent intent = new Intent();
                                // Same "result" and "companyName" extras that a row tap sets when
                                // no check is needed, so the caller reads both paths alike.
                                intent.putExtra("result", id);
                                intent.putExtra("companyName", companyName);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // A CustomExcepiton shows the server's own message; any other exception is
                        // reported as a network failure.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int errorCode = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });


    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the list's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new SalesLeadsViewHolder(v);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        flag = getIntent().getIntExtra("key_index", 0);
    }

    @Override
    protected void initView() {
        super.initView();

        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);

        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));

        // Created before the watcher is registered, so afterTextChanged always has a task to
        // remove and post.
        mSearchTesk = new SearchTask();

        // Only when no list exists yet is an empty one made and the list put into its refreshing
        // state.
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
                // This debounces typing. Each change drops the pending search and cancels this
                // screen's OkGo requests. The search then runs 500 ms after the last
                // keystroke.
                keyword = editable.toString().trim();
                if (keyword.length() > 0) {
                    mHandler.removeCallbacks(mSearchTesk);
                    OkGo.getInstance().cancelTag(CreateSaleSearchCompanyActivity.this);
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

    private SearchTask mSearchTesk;

    class SearchTask implements Runnable {
        @Override
        public void run() {
            // Each new keyword starts from the first page before the list refresh is requested.
            page = 1;
            pullRecycler.onRefresh();
        }
    }


    /**
     * refreshMode 1 replaces the rows and 2 appends the next page; 0, used by the retry button,
     * appends without clearing and keeps the current page. The cache key joins class name, keyword
     * and page, so keyword "abc" on page 2 gives "CreateSaleSearchCompanyActivity_abc_2".
     */
    public void initData(final int refreshMode) {
        OkGo.<BaseBean<SearchCompanyBean>>get(Api.getUrlHomeSaleleadsCreateCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .cacheKey(CreateSaleSearchCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .params("page", page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> result, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // onAfter also ends the refresh, so this call only stops the indicator
                        // earlier on failure.
                        pullRecycler.onRefreshCompleted();
                    }


                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> result, @Nullable Exception e) {
                        super.onAfter(result, e);

                        if (e != null) {
                            // A failed load more rolls page back so the next attempt asks for the
                            // same page: page 3 fails, page drops to 2, and the next load more
                            // requests 3 again.
                            if (refreshMode == 2 && page > 1) {
                                page--;
                            }
                            // With rows on screen a failure is only a toast; with none, the header
                            // and list are hidden and the offline panel with its retry action is
                            // shown.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry uses mode 0, so page is unchanged and the rows are
                                        // not cleared first.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Rows are cleared only on a successful refresh, so a failed refresh
                            // leaves the old rows visible.
                            if (refreshMode == 1) {
                                dataList.clear();
                            }

                            // An empty page turns off load more. The empty view appears only when
                            // no rows are held at all, so an empty later page keeps the rows
                            // already shown.
                            if (result == null || result.data == null || result.data.getItems().size() == 0) {
                                pullRecycler.enableLoadMore(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View viewE = LayoutInflater.from(CreateSaleSearchCompanyActivity.this).inflate(R.layout.layout_empty_result_company, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(viewE);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(result.data.getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Ends the refresh or load-more indicator after every outcome.
                        pullRecycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests so their callbacks do not update views after the activity
        // is gone, and drops any delayed search.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacks(mSearchTesk);
    }

    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View view) {
            super(view);

            tvCompanyName = view.findViewById(R.id.tvCompanyName);

        }

        @Override
        public void onBindViewHolder(int position) {

            if (dataList != null) {
                // position indexes dataList directly, so the adapter is expected to show rows in
                // list order.
                SearchCompanyBean.SaleCompanyBean saleslie = dataList.get(position);

                tvCompanyName.setText(saleslie.getName());

            }

        }

        @Override
        public void onItemClick(View view, int position) {
            // Rows whose id is 0 or less ignore taps and return nothing.
            if (dataList.get(position).getId() > 0) {
                if (flag == 1) {
                    Unique(dataList.get(position).getId(), dataList.get(position).getName());

                } else {
                    Intent intent = new Intent();
                    intent.putExtra("result", dataList.get(position).getId());
                    intent.putExtra("companyName", dataList.get(position).getName());
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }

        }
    }

    @Override
    public void onRefresh(int mode) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Mode 1 restarts at page 1 and mode 2 moves to the next page; any other mode leaves page
        // as it is.
        switch (mode) {
            case 1:
                page = 1;
                break;
            case 2:
                page++;
                break;
        }
        initData(mode);
    }
}
