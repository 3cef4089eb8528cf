/*
 * Searches sales leads as the user types and shows the matching rows in a paged pull-to-refresh
 * list. The text watcher delays each query by 500 ms through SearchTask, which resets page to 1
 * and puts pullRecycler into its refreshing state. onRefresh sets page for a refresh (type 1) or a
 * load-more (type 2) and calls initData, which picks one of three list endpoints from the "index"
 * extra. The response callback replaces or appends rows in the shared dataList and switches
 * load-more, the end marker, the empty view and the no-network panel on or off.
 * SalesLeadsViewHolder draws each row from dataList by position and opens the lead's detail screen
 * on click.
 */
package com.torralin.zixun.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.SalesLeadsBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class SearchSaleLeadsActivity extends BaseSearchListActivity<SalesLeadsBean.SalesLeadsList> {
    /**
     * One Runnable is reused for every delayed search, so removeCallbacks with it cancels
     * whichever search is still pending.
     */
    private SearchTask mSearchTesk;
    /**
     * Page number sent with each request: set to 1 for a new search or refresh, raised by one for
     * each load-more, and lowered again when that load-more fails.
     */
    private int page = 1;
    /**
     * Which list is searched, read from the "index" extra in initData2: 1 uses the all-leads
     * endpoint, 2 the area endpoint, and any other value, including the default 0, the mine
     * endpoint.
     */
    private int index;
    private LinearLayout llNoNetWork, llHeader;
    private RelativeLayout rl;
    /**
     * Created while the activity is constructed on its UI thread, so the delayed SearchTask also
     * runs there and may touch pullRecycler.
     */
    private Handler mHandler = new Handler();

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_sales_leads_new, parent, false);
        return new SalesLeadsViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Created only if still null, so a list that already exists is kept; the view holder reads
        // it without a null check.
        if (dataList == null) dataList = new ArrayList<>();
        mSearchTesk = new SearchTask();
        addSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts a 500 ms timer, so typing "abc" with short pauses sends one
                // search for "abc" instead of three. Emptying the box drops the pending
                // search and leaves the current results on screen.
                keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    mHandler.removeCallbacks(mSearchTesk);
                    // cancelTag stops this screen's in-flight requests, so a slower response for
                    // an older keyword cannot arrive after the new one.
                    OkGo.getInstance().cancelTag(SearchSaleLeadsActivity.this);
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
     * Trimmed search text, sent as the keyword parameter and made part of the cache key; it starts
     * empty, so a request made before any typing sends an empty keyword.
     */
    private String keyword = "";

    /**
     * type 1 is a refresh that replaces the rows and, under OkGo's REQUEST_FAILED_READ_CACHE mode,
     * falls back to the cached response if the network fails; type 2 appends a load-more page; any
     * other type, such as 0 from the retry button, appends and never reads cache. The three
     * branches differ only in the URL.
     */
    public void initData(int type) {
        GetRequest request = null;
        if (index == 1) {
            // 全部线索
            request = OkGo.get(Api.getUrlHomeSaleleadsAllList())
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("keyword", keyword)
                    .params("page", page)
                    .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE);
        } else if (index == 2) {
            // 区域线索
            request = OkGo.get(Api.getUrlHomeSaleleadsAreaList())
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("keyword", keyword)
                    .params("page", page)
                    .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE);
        } else {
            // 我的线索
            request = OkGo.get(Api.getUrlHomeSaleleadsMineList())
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("keyword", keyword)
                    .params("page", page)
                    .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE);
        }
        // The cache key names the list and keyword, so a failed first-page load falls back only to
        // the first page stored for that same search.
        request.cacheKey(SearchSaleLeadsActivity.class.getSimpleName() + "_" + index + "_" + keyword)
                .execute(new DialogCallback<BaseBean<SalesLeadsBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<SalesLeadsBean> baseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed load-more gives back its page number, so the next attempt asks
                        // for the same page: if page 3 fails, page returns to 2 and the next
                        // load-more requests 3 again.
                        if (type == 2) page--;
                        pullRecycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<SalesLeadsBean> salesLeadsBaseBean, @Nullable Exception e) {
                        super.onAfter(salesLeadsBaseBean, e);
                        // With rows already shown, a failure only shows a toast and keeps the
                        // list; with no rows, the header and list are swapped for the no-network
                        // panel, whose button retries.
                        if (e != null) {
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Type 0 sends the current page and keyword without cache;
                                        // its rows are appended, which is harmless here because
                                        // the panel only appears when the list is empty.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a refresh clears, so a load-more page is added after the rows
                            // already shown.
                            if (type == 1) dataList.clear();
                            if (salesLeadsBaseBean != null && salesLeadsBaseBean.data != null && salesLeadsBaseBean.data.getItems() != null && salesLeadsBaseBean.data.getItems().size() != 0) {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(salesLeadsBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (salesLeadsBaseBean.data.getPager() != null) {
                                    // When the server reports the current page as the last,
                                    // load-more is turned off and the end marker shown; for
                                    // example current_page 4 of last_page 4 stops paging, while 3
                                    // of 4 keeps it on.
                                    if (salesLeadsBaseBean.data.getPager().getCurrent_page() == salesLeadsBaseBean.data.getPager().getLast_page()) {
                                        pullRecycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }
                            } else {
                                // An empty page ends paging; the empty-search view is set only
                                // when no rows exist at all, so an empty load-more page leaves the
                                // earlier rows on screen.
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(SearchSaleLeadsActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Runs after both success and failure, so the refresh or load-more
                        // indicator always stops.
                        pullRecycler.onRefreshCompleted();
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity and drops any search still waiting on the
        // handler.
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(mSearchTesk);
            mHandler = null;
        }
    }


    /**
     * Runs 500 ms after the last edit; resetting page to 1 makes the new keyword start from the
     * first page before the list enters its refreshing state.
     */
    class SearchTask implements Runnable {
        @Override
        public void run() {
            page = 1;
            pullRecycler.setRefreshing();
        }
    }

    /**
     * refresh_type 1 restarts at page 1 and 2 advances one page; any other value leaves page
     * unchanged. The type is passed on so initData can choose the cache mode and whether to clear
     * rows.
     */
    @Override
    public void onRefresh(int refresh_type) {
        if (dataList == null) dataList = new ArrayList<>();
        if (refresh_type == 1) {
            page = 1;
        } else if (refresh_type == 2) {
            page = page + 1;
        }
        initData(refresh_type);
    }


    /**
     * Binds one row of dataList; its views are looked up once in the constructor and reused as the
     * list scrolls.
     */
    class SalesLeadsViewHolder extends BaseViewHolder {
        private TextView tvSalesLeadsName;
        private TextView tvSalesLeadsTime;
        private TextView tvSalesLeadsStatus;
        private ImageView ivSalesLeadsStatus;
        private ImageView ivSalesLeadsProcess;
        private TextView tvSalesLeadsDecorateCategory;
        private TextView tvSaleLeadVolume;
        private LinearLayout llHomeSaleCategory;

        public SalesLeadsViewHolder(View itemView) {
            super(itemView);
            tvSalesLeadsName = (TextView) itemView.findViewById(R.id.tvSalesLeadsName);
            tvSalesLeadsTime = (TextView) itemView.findViewById(R.id.tvSalesLeadsTime);
            tvSalesLeadsStatus = (TextView) itemView.findViewById(R.id.tvSalesLeadsStatus);
            ivSalesLeadsStatus = (ImageView) itemView.findViewById(R.id.ivSalesLeadsStatus);
            ivSalesLeadsProcess = (ImageView) itemView.findViewById(R.id.ivSalesLeadsProcess);
            tvSalesLeadsDecorateCategory = (TextView) itemView.findViewById(R.id.tvSalesLeadsDecorateCategory);
            tvSaleLeadVolume = itemView.findViewById(R.id.tvSaleLeadVolume);
            llHomeSaleCategory = (LinearLayout) itemView.findViewById(R.id.llHomeSaleCategory);
        }

        @Override
        public void onItemClick(View v, int position) {
            // Only leads with a positive id open the detail screen, which gets the id and the row
            // position and is started for a result with request code 100.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_index", position);
                ISkipActivityUtil.startIntentForResult(SearchSaleLeadsActivity.this, SearchSaleLeadsActivity.this, HomeSalesLeadsDetailActivity.class, bundle, 100);
            }
        }

        @Override
        public void onBindViewHolder(int position) {
            SalesLeadsBean.SalesLeadsList item = dataList.get(position);
            if (item != null) {
                tvSalesLeadsName.setText(item.getName());
                tvSalesLeadsTime.setText(item.getUpdated_at_str());
                tvSalesLeadsStatus.setText(item.getSale_status_name());
                // The text is reset to empty instead of being left alone, because a reused row
                // would otherwise keep the previous lead's volume.
                if (!StringUtils.isNullOrEmpty(item.getVolume())) {
                    tvSaleLeadVolume.setText(item.getVolume());
                } else tvSaleLeadVolume.setText("");
                tvSalesLeadsDecorateCategory.setText(StringUtils.isNullOrEmpty(item.getUser_name()) ? "" : item.getUser_name());
                // sale_status picks the status icon; every handled status except 5 shows the
                // ic_home_sale_state3 progress image.
                if (item.getSale_status() == 1) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_sp);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 2) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_lq);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 3) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_dlq);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 4) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_qr);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 5) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_rl);
                    // For status 5, project_status 1, 2 and 3 each choose their own progress image
                    // (2, for example, shows ic_home_sale_state1), and any other project_status
                    // falls back to ic_home_sale_state3.
                    if (item.getProject_status() == 1 || item.getProject_status() == 2 || item.getProject_status() == 3) {
                        if (item.getProject_status() == 1)
                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state2);
                        if (item.getProject_status() == 2)
                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state1);
                        if (item.getProject_status() == 3)
                            ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state4);
                    } else
                        ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 6) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_dgb);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 7) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_gb);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                } else if (item.getSale_status() == 9) {
                    ivSalesLeadsStatus.setImageResource(R.drawable.ic_home_rd);
                    ivSalesLeadsProcess.setImageResource(R.drawable.ic_home_sale_state3);
                }
                // Chips are removed before new ones are added, since a reused row still holds the
                // chips of the lead it showed before.
                llHomeSaleCategory.removeAllViews();
                if (item.getCategories() == null || item.getCategories().size() <= 0) {
                    llHomeSaleCategory.setVisibility(View.GONE);
                } else {
                    llHomeSaleCategory.setVisibility(View.VISIBLE);
                    for (int i = 0; i < item.getCategories().size(); i++) {
                        View view = LayoutInflater.from(SearchSaleLeadsActivity.this).inflate(R.layout.item_home_sale_leads_category, null);
                        TextView tvCategory = view.findViewById(R.id.tvCategory);
                        // This local index is the chip's position mod 3 and is unrelated to the
                        // list-type field; it cycles green, red, blue, so five categories get
                        // green, red, blue, green, red.
                        int index = i % 3;
                        if (index == 0) {
                            tvCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_catrgory_green));
                            tvCategory.setTextColor(getResources().getColor(R.color.color_2ec548));
                        } else if (index == 1) {
                            tvCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_category_red));
                            tvCategory.setTextColor(getResources().getColor(R.color.color_ff2c55));
                        } else {
                            tvCategory.setBackground(getResources().getDrawable(R.drawable.shape_home_sale_leads_category_blue));
                            tvCategory.setTextColor(getResources().getColor(R.color.color_0478fd));
                        }
                        tvCategory.setText(item.getCategories().get(i).getName());
                        llHomeSaleCategory.addView(view);
                    }
                }

            }
        }
    }
}
