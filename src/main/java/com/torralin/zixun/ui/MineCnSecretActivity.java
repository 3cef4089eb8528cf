/*
 * Shows a searchable, paged list of items fetched from a server endpoint, and opens a detail
 * screen for a tapped item. Typing in the header search box stores the trimmed keyword and
 * debounces a SearchTask by 500 ms. SearchTask resets the page to 1 and starts the refresh
 * indicator. onRefresh adjusts the page and calls initData(int), which sends a tagged GET with the
 * keyword and page. The response callback then appends to or replaces the shared dataList, toggles
 * load-more and the empty view, or switches to the no-network layout. The page, keyword and
 * dataList fields are shared by the text watcher, the search task, the request callback and the
 * view holders.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MineSecretBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * dataList, adapter and refreshLayout are used here but not declared in this class, so they come
 * from the base list class.
 */
public class MineCnSecretActivity extends BaseListActivity<MineSecretBean.MineSecretItemBean> {
    /**
     * Current page number. onRefresh resets it to 1 or advances it, and a failed load-more steps
     * it back so the same page is asked for again.
     */
    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private EditText search;
    /**
     * Handler created with the activity, used only to delay and cancel SearchTask for the search
     * debounce.
     */
    private Handler mHandler = new Handler();
    /**
     * A single reused instance, so removeCallbacks in afterTextChanged can cancel the pending
     * search before a new one is posted.
     */
    private SearchTask mSearchTesk;
    private RelativeLayout rl;
    /**
     * Sent as the keyword parameter and appended to the cache key, so each keyword has its own
     * cached response.
     */
    private String keyword = "";

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View over = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mine_secret, parent, false);
        return new SecretViewHolder(over);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The header is inflated against refreshLayout only to get layout params, but it is
        // attached to llHeader.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_mine_secret, refreshLayout, false);
        search = (EditText) headView.findViewById(R.id.search);
        llHeader.addView(headView);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString().trim();
                // Removing the pending task before reposting means only the last edit within 500
                // ms runs a search. For example, three characters typed 200 ms apart give one
                // search, 500 ms after the third.
                mHandler.removeCallbacks(mSearchTesk);
                // Only this activity's requests are cancelled, as with cancelTag in onDestroy.
                OkGo.getInstance().cancelTag(MineCnSecretActivity.this);
                mHandler.postDelayed(mSearchTesk, 500);
            }
        });
        // dataList is only created in onRefresh, so null here means no load has run yet.
        if (null == dataList) {
            refreshLayout.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        this.llHeader = (LinearLayout) findViewById(R.id.llHeader);
        this.llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        this.rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Created here because afterTextChanged and onDestroy refer to this instance.
        mSearchTesk = new SearchTask();
    }

    @Override
    protected void initTitle() {
        super.setToolbarTitle("远航秘籍");
    }

    /**
     * Type 1 reloads from page 1 and falls back to the cached response, keyed by class name and keyword, if
     * the request fails. Any other type, including 0 from the retry button, skips the cache and
     * keeps the current page and list.
     */
    public void initData(final int type) {
        OkGo.get("http://admin.portal.example/api/information/information/cn-secret")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("page", page)
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(MineCnSecretActivity.class.getSimpleName() + keyword)
                .execute(new DialogCallback<BaseBean<MineSecretBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<MineSecretBean> mineSecretBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(mineSecretBeanBaseBean, e);
                        // Failure branch. Type 2 undoes the page++ from onRefresh: a failed load
                        // of page 3 sets page back to 2, so the next load-more asks for page 3
                        // again.
                        if (e != null) {
                            if (type == 2) {
                                page--;
                            }
                            // If items are already shown they stay, with just a toast. Otherwise
                            // the header and list are replaced by the no-network layout, whose
                            // retry calls initData(0) with the page unchanged.
                            if (null != dataList && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.GONE);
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
                            refreshLayout.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A type 1 load replaces the list, so old items are cleared before the
                            // new page is appended.
                            if (type == 1) {
                                dataList.clear();
                            }
                            // A null body, null data or zero items turns load-more off. The empty
                            // view is set only when the list is still empty, such as a page-1
                            // search with no matches.
                            if (mineSecretBeanBaseBean == null || mineSecretBeanBaseBean.data == null || mineSecretBeanBaseBean.data.getItems().size() == 0) {
                                refreshLayout.enableLoadMore(false);
                                if (null != dataList && dataList.size() == 0) {
                                    View view = LayoutInflater.from(MineCnSecretActivity.this).inflate(R.layout.layout_empty_project, refreshLayout, false);
                                    refreshLayout.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-empty page removes any empty view, turns load-more back on
                                // and appends the items after those already loaded.
                                refreshLayout.getAdapter().removeEmptyView();
                                refreshLayout.enableLoadMore(true);
                                dataList.addAll(mineSecretBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Runs in both branches so the refresh or load-more indicator always
                        // stops.
                        refreshLayout.onRefreshCompleted();
                    }

                    // Left empty because onAfter handles both success and failure.
                    @Override
                    public void onSuccess(BaseBean<MineSecretBean> mineSecretBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Also stops the indicator here, in addition to the call at the end of
                        // onAfter.
                        super.onError(call, response, e);
                        refreshLayout.onRefreshCompleted();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests and any pending SearchTask so no callback runs against the
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh(int type) {
        // Created on the first refresh and kept for the activity's lifetime, which initData relies
        // on when it clears or appends.
        if (dataList == null) dataList = new ArrayList<>();
        // Type 1 restarts at page 1 and type 2 asks for the next page. Any other type reloads the
        // current page.
        if (type == 1) {
            page = 1;
        } else if (type == 2) page++;
        initData(type);
    }

    /**
     * Binds one list item (title, publish time and optional image) and opens its detail screen on
     * tap.
     */
    class SecretViewHolder extends BaseViewHolder {
        private ImageView ivPhoto;
        private TextView tvName;
        private TextView tvTime;

        public SecretViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Null entries are skipped. The image is loaded only when the item has a non-empty
            // URL.
            if (dataList.get(position) != null) {
                tvName.setText(dataList.get(position).getTitle());
                tvTime.setText(dataList.get(position).getPublish_at_str());
                if (!StringUtils.isNullOrEmpty(dataList.get(position).getImage_url())) {
                    GlideImgManager.loadImage(MineCnSecretActivity.this, dataList.get(position).getImage_url(), ivPhoto);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only items with a positive id open the detail activity, which receives the id under
            // "key_id".
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                ISkipActivityUtil.startIntent(MineCnSecretActivity.this, MineCnSercetDetailActivity.class, bundle);
            }
        }
    }

    // 查询
    class SearchTask implements Runnable {
        @Override
        public void run() {
            // The search always starts from the first page, with the keyword already stored by
            // afterTextChanged.
            page = 1;
            refreshLayout.setRefreshing();
        }
    }
}
