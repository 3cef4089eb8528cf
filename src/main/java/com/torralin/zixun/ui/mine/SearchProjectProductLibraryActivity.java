/*
 * Searches the project product library by keyword and lists matching items, one name per row, in
 * the paged list provided by BaseSearchListActivity. Typing schedules a delayed search that resets
 * to page 1 and starts a refresh. onRefresh then sets the page and calls initData, which appends
 * results or shows empty and no-network layouts. An empty search box shows the keyword history
 * instead. The history is kept in preferences under "KEY_PREF_KEYWORDS_PRODUCT", and a keyword is
 * recorded only when the user opens a result. Opening a result starts
 * ProjectProductLibraryDetailActivity with the result's id in "key_id".
 */
package com.torralin.zixun.ui.mine;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.PrefUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchProjectProductLibraryActivity extends BaseSearchListActivity<SearchCompanyBean.SaleCompanyBean> {


    private LinearLayout llHeader;
    private RelativeLayout rl;
    /**
     * The pending debounced search; the same instance is posted and removed, so removeCallbacks
     * can drop a search that has not run yet.
     */
    private SearchTask mSearchTesk;
    /**
     * Page number sent with each request; onRefresh sets it to 1 or increments it, and a failed
     * load-more moves it back.
     */
    private int page = 1;
    /**
     * Trimmed text of the search box; sent as the "keyword" parameter and saved to history when a
     * result is opened.
     */
    private String keyword = "";
    /**
     * Static, so it is shared by every instance of this screen. showHistory replaces it with the
     * list read from preferences.
     */
    private static List<String> productKeyWords = new ArrayList<>();
    private Handler mHandler = new Handler();
    private LinearLayout llNoNetWork;


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new SalesLeadsViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);

    }

    /**
     * Binds each result row to the name of the item at that position in dataList.
     */
    class SalesLeadsViewHolder extends BaseViewHolder {

        private TextView tvCompanyName;

        public SalesLeadsViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (SearchProjectProductLibraryActivity.this.dataList != null) {
                SearchCompanyBean.SaleCompanyBean saleCompanyBean = SearchProjectProductLibraryActivity.this.dataList.get(position);
                tvCompanyName.setText(saleCompanyBean.getName());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Results without a positive id are ignored. The keyword is moved to the end of the
            // history and the oldest entry is dropped past ten: with ten saved keywords, a new one
            // makes eleven and index 0 is removed. A keyword already in the list is removed first,
            // so the count stays the same.
            if (dataList.get(position).getId() > 0) {

                if (productKeyWords.contains(keyword)) {
                    productKeyWords.remove(keyword);
                }
                productKeyWords.add(keyword);

                if (productKeyWords.size() > 10) {
                    productKeyWords.remove(0);
                }
                PrefUtils.setDataList(SearchProjectProductLibraryActivity.this, "KEY_PREF_KEYWORDS_PRODUCT", productKeyWords);

                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                ISkipActivityUtil.startIntent(SearchProjectProductLibraryActivity.this, ProjectProductLibraryDetailActivity.class, bundle);
            }
        }
    }

    /**
     * Runs 300 ms after the last edit. It resets to page 1 before asking the list to refresh.
     */
    class SearchTask implements Runnable {

        @Override
        public void run() {
            page = 1;

            pullRecycler.setRefreshing();

        }
    }


    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        // dataList is created here when the base class has not created one, because the adapter
        // and initData use it.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        mSearchTesk = new SearchTask();

        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Shows saved keywords as soon as the screen opens, before anything is typed.
        showHistory();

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
                    pullRecycler.setVisibility(View.VISIBLE);
                    llHeader.setVisibility(View.GONE);
                    // Each edit drops the pending search and cancels this screen's in-flight OkGo
                    // requests, then schedules a new search. Typing three letters
                    // less than 300 ms apart runs a single search, 300 ms after the last one.
                    mHandler.removeCallbacks(mSearchTesk);
                    OkGo.getInstance().cancelTag(SearchProjectProductLibraryActivity.this);
                    mHandler.postDelayed(mSearchTesk, 300);
                } else {
                    pullRecycler.setVisibility(View.GONE);
                    llHeader.setVisibility(View.VISIBLE);
                    showHistory();
                    mHandler.removeCallbacks(mSearchTesk);
                }
            }
        });
    }

    /**
     * refreshType 1 replaces the list, and 2 is a load-more. The retry button passes 0, which
     * neither clears the list nor changes the page. The cache key combines keyword and page, so
     * "pump" page 2 is cached as "SearchProjectProductLibraryActivity_pump_2".
     */
    public void initData(final int refreshType) {
        OkGo.get(Api.getUrlProjectProductLibraryList()).tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .cacheKey(SearchProjectProductLibraryActivity.class.getSimpleName() + "_" + keyword + "_" + page)
                .params("page", page)
                .execute(new DialogCallback<BaseBean<SearchCompanyBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SearchCompanyBean> response, Call call, Response response1) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SearchCompanyBean> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                        if (e != null) {//网络加载错误
                            // When results are already shown, the error only produces a toast. A
                            // failed load-more also undoes the increment from onRefresh: page 3
                            // goes back to 2, so the next load-more asks for page 3 again.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                                if (refreshType == 2 && page > 1) {
                                    page--;
                                }
                            } else {
                                // With nothing listed yet, the whole screen switches to the
                                // no-network layout. Its refresh button repeats the request with
                                // type 0, keeping the current keyword and page.
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                View view = llNoNetWork.findViewById(R.id.tvRefesh);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.GONE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A fresh search clears the old results only after a response without
                            // an error, so a failed refresh keeps the previous list on screen.
                            if (refreshType == 1) {
                                dataList.clear();
                            }
                            // A non-empty page removes any empty view, re-enables load-more and
                            // appends the items. An empty page turns load-more off and shows the
                            // empty layout only if nothing is listed at all.
                            if (response != null && response.data != null && response.data.getItems().size() != 0) {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(response.data.getItems());
                                adapter.notifyDataSetChanged();
                            } else {
                                //都没有啦，则显示空布局
                                pullRecycler.enableLoadMore(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(SearchProjectProductLibraryActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Called after success and error, so the refresh indicator always stops.
                        pullRecycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // onError also ends the refresh; the layout changes for errors are made in
                        // onAfter.
                        super.onError(call, response, e);
                        pullRecycler.onRefreshCompleted();

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this screen's requests and any pending debounced search when it is destroyed.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacks(mSearchTesk);
    }


    @Override
    public void onRefresh(int refreshType) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Any other refreshType keeps the current page.
        if (refreshType == 1) {
            this.page = 1;
        } else if (refreshType == 2) {
            this.page++;
        }
        initData(refreshType);
    }

    /**
     * Reloads the history from preferences and rebuilds llHeader with one row per keyword, then a
     * clear-all button at the end. When no keywords are saved, nothing is rebuilt or changed here.
     */
    public void showHistory() {
        productKeyWords = PrefUtils.getDataList(SearchProjectProductLibraryActivity.this, "KEY_PREF_KEYWORDS_PRODUCT");
        if (productKeyWords != null && productKeyWords.size() > 0) {
            llHeader.setVisibility(View.VISIBLE);
            pullRecycler.setVisibility(View.GONE);
            llHeader.removeAllViews();
            for (int i = 0; i < productKeyWords.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.product_history_item, null);
                final TextView tvKeyWords = view.findViewById(R.id.tvKeyWords);
                tvKeyWords.setText(productKeyWords.get(i));
                final ImageView ivClose = view.findViewById(R.id.ivClose);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row's keyword from the list, saves the rest or deletes the
                        // preference when none are left, and removes the row itself.
                        if (productKeyWords != null && productKeyWords.size() > 0) {
                            if (productKeyWords.contains(tvKeyWords.getText().toString())) {
                                productKeyWords.remove(tvKeyWords.getText().toString());
                            }
                        }
                        if (productKeyWords.size() > 0) {
                            PrefUtils.setDataList(SearchProjectProductLibraryActivity.this, "KEY_PREF_KEYWORDS_PRODUCT", productKeyWords);
                        } else {
                            PrefUtils.removeDataList(SearchProjectProductLibraryActivity.this, "KEY_PREF_KEYWORDS_PRODUCT");
                        }
                        llHeader.removeView(view);
                        // One remaining child means only the clear-all button is left. With two
                        // keywords, llHeader holds three views, and closing both leaves one, which
                        // is then removed too.
                        if (llHeader.getChildCount() == 1) {
                            llHeader.removeAllViews();
                        }
                    }
                });
                tvKeyWords.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the results and puts the chosen keyword into the search box.
                        pullRecycler.setVisibility(View.VISIBLE);
                        llHeader.setVisibility(View.GONE);
                        keyword = tvKeyWords.getText().toString().trim();
                        searchEdit.setText(keyword);
                    }
                });
                llHeader.addView(view);
            }
            View allView = LayoutInflater.from(this).inflate(R.layout.search_item_all, null);
            Button btnAll = allView.findViewById(R.id.btnPull);
            btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the saved preference, the in-memory list and every history view
                    // together.
                    PrefUtils.removeDataList(SearchProjectProductLibraryActivity.this, "KEY_PREF_KEYWORDS_PRODUCT");
                    productKeyWords.clear();
                    llHeader.removeAllViews();
                }
            });
            llHeader.addView(allView);
        }
    }
}
