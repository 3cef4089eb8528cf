/*
 * Shows a searchable, paged list of company news from the cheats index endpoint, using the
 * recycler, adapter and dataList that BaseListActivity supplies. Typing in the header search box
 * cancels requests still in flight and starts a refresh once the user pauses for 500 ms. onRefresh
 * then sets the page and calls initData. Action 1 resets to page 1 and replaces the list, and
 * action 2 moves to the next page and appends to it. The callback turns load-more on or off, marks
 * the end of the list, and swaps in a no-network view or an empty view as needed. Tapping an item
 * with a positive id opens MineCnSercetDetailActivity.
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
 * 我的、 公司要闻 list
 */
public class MineCnSecretActivity extends BaseListActivity<MineSecretBean.MineSecretItemBean> {
    /**
     * Page number sent with each request, starting at 1. It is reset by action 1 and by
     * SearchTask, raised by action 2, and lowered again when a load-more fails.
     */
    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private EditText search;
    private RelativeLayout rl;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int itemType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_secret, parent, false);
        return new SecretViewHolder(inflate);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // The header is inflated with recycler only for its layout parameters, because
        // attachToRoot is false, and is then placed in llHeader above the list.
        View view = LayoutInflater.from(this).inflate(R.layout.head_mine_secret, recycler, false);
        search = (EditText) view.findViewById(R.id.search);

        llHeader.addView(view);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed keyword is sent with every request and is also part of the cache
                // key.
                keyword = s.toString().trim();
                // 输入停顿 500ms 后再触发搜索
                mHandler.removeCallbacks(mSearchTesk);
                // Removing the pending task restarts the 500 ms window. Typing "abc" quickly
                // leaves only the task posted after "c", which runs 500 ms later. Requests still
                // running for an older keyword are cancelled.
                OkGo.getInstance().cancelTag(MineCnSecretActivity.this);
                mHandler.postDelayed(mSearchTesk, 500);
            }
        });
        // dataList stays null until onRefresh first creates it, so the first display starts a
        // refresh automatically.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        this.llHeader = (LinearLayout) this.findViewById(R.id.llHeader);
        this.llNoNetWork = (LinearLayout) this.findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // The search task must exist before the watcher fires, because afterTextChanged removes it
        // and posts it.
        mSearchTesk = new SearchTask();
    }

    /**
     * With action 1, a failed request falls back to the cache stored under the class name plus the
     * keyword, e.g. MineCnSecretActivity_ for an empty keyword. Every other action bypasses the
     * cache. Retrying with action 0 requests the current page and neither clears the list nor
     * changes page.
     */
    public void initData(final int action) {
        OkGo.get(Api.getUrlMineCheatsIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("page", page)
                .cacheMode(action == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(MineCnSecretActivity.class.getSimpleName() + "_" + keyword)
                .execute(new DialogCallback<BaseBean<MineSecretBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<MineSecretBean> response, Call call, Response response2) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // This undoes the increment made in onRefresh. Example: a failed request
                        // for page 3 sets page back to 2, so the next load-more asks for page 3
                        // again.
                        if (action == 2) {
                            page--;
                        }
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<MineSecretBean> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                        // On error with items already shown, they stay and a toast appears. With
                        // nothing shown, the header and list are hidden and a no-network view
                        // appears, whose refresh button calls initData(0).
                        if (e != null) {
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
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
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // The list is cleared only for action 1, so a refresh replaces the
                            // items while load-more appends to them.
                            if (action == 1) {
                                dataList.clear();
                            }
                            // When the page has items, the empty view is removed and load-more is
                            // turned back on. When the pager reports current_page equal to
                            // last_page, for example 3 of 3, load-more is turned off and the end
                            // marker is shown.
                            if (response != null && response.data != null && response.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(response.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (response.data.getPager() != null) {
                                    if (response.data.getPager().getCurrent_page() == response.data.getPager().getLast_page()) {
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }

                                }
                            } else {
                                // An empty page turns off load-more. The empty view appears only
                                // when the whole list is empty, so a load-more that returns
                                // nothing keeps the existing items.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {

                                    View emptyView = LayoutInflater.from(MineCnSecretActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // The refresh indicator is stopped on both the error and success paths.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    protected void loadData() {
        // This method only sets the toolbar title; data arrives through onRefresh.
        super.setToolbarTitle("公司要闻");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // Clearing the handler drops any pending search task, so it cannot start a refresh after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh(int action) {
        // Creating the list here also ends the first-load check in initData2.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (action == 1) {
            page = 1;
        } else if (action == 2) {
            ++page;
        }
        initData(action);
    }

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
            // url.
            if (dataList.get(position) != null) {
                tvName.setText(dataList.get(position).getTitle());
                tvTime.setText(dataList.get(position).getPublish_at_str());
                if (!StringUtils.isNullOrEmpty(dataList.get(position).getUrl())) {
                    GlideImgManager.loadImage(MineCnSecretActivity.this, dataList.get(position).getUrl(), ivPhoto);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only items with a positive id open the detail screen, which receives the id under
            // key_id.
            if (dataList.get(position).getId() > 0) {
                Bundle args = new Bundle();
                args.putInt("key_id", dataList.get(position).getId());
                ISkipActivityUtil.startIntent(MineCnSecretActivity.this, MineCnSercetDetailActivity.class, args);

            }
        }

    }

    private SearchTask mSearchTesk;
    private String keyword = "";
    private Handler mHandler = new Handler();

    /**
     * Resets to the first page and starts the refresh indicator, so results for a new keyword
     * begin at page 1.
     */
    class SearchTask implements Runnable {
        @Override
        public void run() {
            {
                page = 1;
                recycler.setRefreshing();
            }

        }
    }
}
