/*
 * Lets the user search companies and pick one to add. The search works like the strategy list: a
 * debounced SearchTask resets page and triggers a refresh, onRefresh sets page, and initData
 * merges pages into dataList. Tapping a row whose id is positive calls Operate, which posts that
 * id as developer_group_id. A successful reply returns RESULT_OK and closes the screen. The first
 * refresh starts in initView when dataList is still null, so companies load before anything is
 * typed.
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
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CompanyAddBean;
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorStrategyCompanyActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {

    /**
     * 1-based page sent with each request. Type 1 resets it, type 2 advances it, and a failed
     * load-more moves it back.
     */
    private int page = 1;
    /**
     * One shared instance, so removeCallbacks cancels the pending search.
     */
    private SelectorStrategyCompanyActivity.SearchTask mSearchTesk;
    private String keyword = "";
    private Handler mHandler = new Handler();
    private RelativeLayout rl;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;


    /**
     * Posts the chosen id to the add-company URL with "/0" appended. Only data reporting success
     * sets RESULT_OK and finishes; a null bean or data shows nothing and leaves the screen open.
     */
    public void Operate(String groupId) {
        OkGo.<BaseBean<CompanyAddBean>>post(Api.getUrlCentrallyManagerAddCompany() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("developer_group_id", groupId)
                .execute(new DialogCallback<BaseBean<CompanyAddBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CompanyAddBean> bean, Call call, Response response) {
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e){
                        super.onError(call,response,e);

                        // Server errors carried as CustomExcepiton show their own msg. Any other
                        // failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton httpExcepiton = (CustomExcepiton) e;
                            int errorCode = httpExcepiton.code;
                            String errorMsg = httpExcepiton.msg;
                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }


                });
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached; the list attaches it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new SelectorStrategyCompanyActivity.SalesLeadsViewHolder(view);
    }

    @Override
    protected void initData2(Bundle bundle) {
        super.initData2(bundle);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Created before the first refresh below, so later edits can cancel or repost it.
        mSearchTesk = new SelectorStrategyCompanyActivity.SearchTask();
        // The refresh starts only when dataList was null, so the initial load happens once, with
        // keyword still "".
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
                // Debounce: search 500 ms after the last edit
                if (keyword.length() > 0) {
                    mHandler.removeCallbacks(mSearchTesk);
                    // Cancels this screen's pending OkGo requests, including any Operate post still
                    // running, before scheduling the new search.
                    OkGo.getInstance().cancelTag(SelectorStrategyCompanyActivity.this);
                    mHandler.postDelayed(mSearchTesk, 500);

                } else {
                    // Clearing the box stops a pending search. The current rows stay.
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    /**
     * Same type rules as the strategy list: 1 replaces, 2 appends the next page, and 0 (retry)
     * appends at the current page.
     */
    public void initData(final int type) {
        OkGo.<BaseBean<SearchCompanyBean>>get(Api.getUrlHomeSaleleadsCreateCompany())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .cacheKey(SelectorStrategyCompanyActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .params("page", page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> baseBeans, Call call, Response response) {


                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (e != null) {
                            // Only a load-more moved page forward, so only it is undone.
                            if (type == 2) {
                                page--;
                            }
                            // Rows on screen are kept with a toast. An empty list is swapped for
                            // the no-network view with a retry button.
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
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A type 1 load clears first, so a new search replaces the old rows.
                            if (type == 1) {
                                dataList.clear();
                            }
                            if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {

                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();

                                if (bean.data.getPager() != null) {
                                    // When current_page equals last_page, load-more stops and the
                                    // end footer shows.
                                    if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                        pullRecycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page stops load-more. The empty view is shown only when
                                // no rows remain.
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(false);

                                if (dataList != null && dataList.size() == 0) {

                                    final View view = LayoutInflater.from(SelectorStrategyCompanyActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Ends the refresh indicator on both success and error.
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
        // The handler is kept but its pending search is removed, and tagged requests are cancelled
        // so no callback reaches the views after destroy.
        mHandler.removeCallbacks(mSearchTesk);
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Types other than 1 and 2 leave page as it is.
        if (type == 1) {
            page = 1;
        } else if (type == 2) {
            page++;
        }
        initData(type);
    }

    /**
     * Resets to page 1, then calls pullRecycler.onRefresh() directly instead of setRefreshing as
     * the strategy list does.
     */
    class SearchTask implements Runnable {
        @Override
        public void run() {
            page = 1;
            pullRecycler.onRefresh();
        }
    }

    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads the row's company by position and shows only its name.
            if (dataList != null) {
                SearchCompanyBean.SaleCompanyBean saleCompanyBean = dataList.get(position);
                tvCompanyName.setText(saleCompanyBean.getName());
            }
        }

        @Override
        public void onItemClick(View v, int position) {

            // Rows with an id of 0 or less are ignored. A positive id is sent to Operate as a
            // string.
            if (dataList.get(position).getId() > 0) {
                Operate(dataList.get(position).getId() + "");
            }

        }
    }
}
