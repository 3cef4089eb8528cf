/*
 * Lets the user search a paged company list by keyword and post a tapped company, together with
 * centrally_id, to the server, closing with RESULT_OK once the server reports success. Typing sets
 * keyword, and after a 500 ms pause SearchTask resets page to 1 and starts the refreshing state.
 * onRefresh adjusts page and calls initData, whose onAfter callback fills dataList, toggles
 * load-more and switches among the list, empty and no-network views. keyword and page are shared
 * fields that initData reads when it builds the request, so they must be set before it runs.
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

public class SelectorStrategyCompleteCompanyActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {
    private LinearLayout llHeader, llNoNetWork;

    /**
     * Runs SearchTask on the main thread after the typing pause; removeCallbacks drops only a
     * pending run of this same Runnable instance.
     */
    private Handler mHandler = new Handler();
    private SearchTask mSearchTesk;
    /**
     * Page sent with the next list request, starting at 1; onRefresh and SearchTask set it before
     * initData reads it, and a failed load-more steps it back.
     */
    private int page = 1;
    private ProgressBar progressBar;
    private RelativeLayout rl;
    private String keyword = "";
    /**
     * Id posted with each chosen company by operation; initData2 fills it from the "key_id" extra
     * and leaves it at 0 when that extra is absent.
     */
    private int centrally_id;

    /**
     * Appends "/0" to the store URL and shows progressBar while the request runs. Only a response
     * whose data reports isSuccess closes the screen with RESULT_OK. A data failure shows a
     * generic error toast, and a request error shows the CustomExcepiton message or, for other
     * exceptions, the no-network text.
     */
    private void operation(int companyId) {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategySwotAnalysisCompanyStore() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("centrally_id", centrally_id)
                .params("company_id", companyId)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                progressBar.setVisibility(View.GONE);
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
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            ToastUtils.getInstance().showToast(customExcepiton.msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new SalesLeadsViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        centrally_id = getIntent().getIntExtra("key_id", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        progressBar = findViewById(R.id.progressBar);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Created once and reused, so removeCallbacks in the watcher and in onDestroy match the
        // Runnable that was posted.
        mSearchTesk = new SearchTask();
        // A new list is created and the refreshing state started only when no list exists yet; an
        // existing list keeps its rows.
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
                // Each edit cancels the pending search and restarts a 500 ms timer, so only the
                // last edit within 500 ms runs a search. cancelTag drops this screen's OkGo
                // requests. Clearing the box cancels the pending search but keeps the
                // shown results.
                keyword = editable.toString().trim();
                if (keyword.length() > 0) {
                    mHandler.removeCallbacks(mSearchTesk);
                    OkGo.getInstance().cancelTag(SelectorStrategyCompleteCompanyActivity.this);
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
     * Fetches one page matching keyword, with company_type 2. loadType 1 replaces the rows, 2
     * appends them and rolls page back on failure, and 0 (the retry button) appends without
     * touching page. The cache key joins class name, keyword and page, so keyword "abc" on page 2
     * gives "SelectorStrategyCompleteCompanyActivity_abc_2", and each search and page is cached
     * apart.
     */
    public void initData(int loadType) {
        OkGo.<BaseBean<SearchCompanyBean>>get(Api.getUrlProjectLoseCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("company_type", 2)
                .params("page", page)
                .cacheKey(SelectorStrategyCompleteCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> searchSaleLeadsBeanBaseBean, Call call, Response response) {


                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (e != null) {
                            // Undoes the page++ from onRefresh: after a failure on page 3, page
                            // returns to 2, and the next load-more asks for page 3 again.
                            if (loadType == 2) {
                                page--;
                            }
                            // If rows are already shown, a toast is enough. If there are none, the
                            // header and list are replaced by the no-network panel, whose button
                            // reruns initData(0) with the same page and keyword.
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
                                // The list is cleared only after a successful response, so a
                                // failed refresh keeps the old rows on screen.
                                dataList.clear();
                            }
                            if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {//判读数据集合中的元素数量
                                pullRecycler.getAdapter().removeEmptyView();//移除空布局
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();
                                // When the pager reports the last page, for example current_page 3
                                // with last_page 3, load-more is turned off and the end row is
                                // shown.
                                if (bean.data.getPager() != null && bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {//显示没有数据的条目
                                    pullRecycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty or missing page stops load-more. The empty layout is
                                // added only when no rows remain, so an empty load-more page keeps
                                // the earlier rows.
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(SelectorStrategyCompleteCompanyActivity.this).inflate(R.layout.layout_empty_company_project, pullRecycler, false);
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
        // Stops any pending search and cancels this screen's tagged requests when it is destroyed.
        mHandler.removeCallbacks(mSearchTesk);
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Sets page before initData builds the request: 1 resets it, 2 advances it (page 2 becomes 3),
     * and any other value leaves it unchanged. dataList is created here because initData's success
     * path adds to it without a null check.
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

            // Ids of 0 or less are ignored, so only a positive id reaches operation.
            if (dataList.get(position).getId() > 0) {
                operation(dataList.get(position).getId());
            }
        }
    }

    class SearchTask implements Runnable {

        @Override
        public void run() {
            // Starts a new keyword at page 1 rather than the page where the previous search
            // stopped.
            page = 1;
            pullRecycler.setRefreshing();
        }
    }
}
