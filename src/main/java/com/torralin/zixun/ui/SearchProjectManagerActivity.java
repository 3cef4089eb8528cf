/*
 * Searches project lists by keyword and shows matching projects in a paged pull-to-refresh list.
 * Typing is debounced into SearchTask, which resets page to 1 and starts a refresh on
 * pullRecycler. onRefresh then sets page from the refresh type and calls initData. initData picks
 * one of four endpoints from the "index" intent extra and sends a GET tagged with this activity.
 * Its onAfter callback fills the shared dataList, or shows the empty view or the no-network panel.
 * Tapping a row with a positive id opens the project detail screen for a result.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectManagementBean;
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

public class SearchProjectManagerActivity extends BaseSearchListActivity<ProjectManagementBean.ProjectManagerList> {
    /**
     * One-based page sent with each request: set to 1 by refresh type 1 and by SearchTask, raised
     * by load-more, and lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Trimmed search text, sent as "keyword" and built into the cache key, so each query caches
     * apart.
     */
    private String keyword = "";
    private SearchTask mSearchTesk;
    /**
     * Posts SearchTask after the debounce delay; onDestroy removes the pending task and nulls the
     * handler.
     */
    private Handler mHandler = new Handler();
    private LinearLayout llNoNetWork, llHeader;
    private RelativeLayout rl;
    /**
     * Chosen list from the intent. Values 1 to 4 choose the endpoint; any other value leaves the
     * URL empty.
     */
    private int index;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Attaching is left to the list; passing parent only supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_manager_new, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Must be read before initData runs, since initData switches on it to choose the endpoint.
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initView() {
        super.initView();

        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        // Tints the root container of the screen.
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Makes sure the rows list exists before the watcher, the holders or the callbacks touch
        // it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        mSearchTesk = new SearchTask();
        // 添加输入搜索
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
                    mHandler.removeCallbacks(mSearchTesk);
                    // Debounce: each edit drops the pending search, cancels this screen's OkGo
                    // requests in flight, and reposts the search 500 ms later.
                    // Typing "ab" and then "abc" within 500 ms therefore sends one request, for
                    // "abc".
                    OkGo.getInstance().cancelTag(SearchProjectManagerActivity.this);
                    mHandler.postDelayed(mSearchTesk, 500);
                } else {
                    // Clearing the box drops the pending search. No request is sent and the
                    // current results stay on screen.
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    class ProjectViewHolder extends BaseViewHolder {
        private ImageView ivProjectManagerProcess;
        private TextView tvProjectManagerYuTime;
        private TextView tvProjectManagerDecorateCategory;
        private TextView tvProjectManagerVolume;
        private TextView tvProjectManagerName;
        private TextView tvProjectManagerTime;
        private RelativeLayout rlArchive, rlStructure, rlAnalysis, rlPurchase, rlAim;

        /**
         * Finds every row view once, so binding only sets values.
         */
        public ProjectViewHolder(View itemView) {
            super(itemView);

            ivProjectManagerProcess = itemView.findViewById(R.id.ivProjectManagerProcess);
            tvProjectManagerYuTime = itemView.findViewById(R.id.tvProjectManagerYuTime);
            tvProjectManagerDecorateCategory = itemView.findViewById(R.id.tvProjectManagerDecorateCategory);
            tvProjectManagerVolume = itemView.findViewById(R.id.tvProjectManagerVolume);
            tvProjectManagerName = itemView.findViewById(R.id.tvProjectManagerName);
            tvProjectManagerTime = itemView.findViewById(R.id.tvProjectManagerTime);

            rlArchive = itemView.findViewById(R.id.rlArchive);
            rlStructure = itemView.findViewById(R.id.rlStructure);
            rlAnalysis = itemView.findViewById(R.id.rlAnalysis);
            rlPurchase = itemView.findViewById(R.id.rlPurchase);
            rlAim = itemView.findViewById(R.id.rlAim);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A null entry leaves every view as the recycled holder last set it.
            ProjectManagementBean.ProjectManagerList bean = dataList.get(position);
            if (bean != null) {
                // Blank names are written as "" so a recycled row does not show the previous
                // project's name.
                if (!StringUtils.isNullOrEmpty(bean.getName())) {
                    tvProjectManagerName.setText(bean.getName());
                } else {
                    tvProjectManagerName.setText("");
                }
                tvProjectManagerTime.setText(!StringUtils.isNullOrEmpty(bean.getUpdated_at_str()) ? bean.getUpdated_at_str() : "");

                // Type name and volume are set without a blank check, unlike the name and time
                // above.
                tvProjectManagerDecorateCategory.setText(bean.getProject_type_name());
                tvProjectManagerVolume.setText(bean.getVolume());

                //项目状态
                if (bean.getProject_status() == 1) {
                    // Status 1, 2 and 3 each set a drawable; any other status sets none, so the
                    // row keeps the image of the item it last showed.
                    ivProjectManagerProcess.setImageResource(R.drawable.ic_home_sale_state2);
                } else if (bean.getProject_status() == 2) {
                    ivProjectManagerProcess.setImageResource(R.drawable.ic_home_sale_state1);

                } else if (bean.getProject_status() == 3) {
                    ivProjectManagerProcess.setImageResource(R.drawable.ic_home_sale_state4);
                }

                //预约时间
                if (StringUtils.isNullOrEmpty(bean.getAppointment_at_str())) {
                    // Without an appointment time the field is removed from the layout rather than
                    // shown empty.
                    tvProjectManagerYuTime.setVisibility(View.GONE);
                } else {
                    tvProjectManagerYuTime.setVisibility(View.VISIBLE);
                    tvProjectManagerYuTime.setText(bean.getAppointment_at_str());
                }

                // Each of the five flags shows its badge only when the flag equals 1; any other
                // value hides it.
                if (bean.getIs_archive() == 1) {
                    //归档信息  1：是   0：否
                    rlArchive.setVisibility(View.VISIBLE);
                } else {
                    rlArchive.setVisibility(View.GONE);
                }
                if (bean.getIs_purchase() == 1) {
                    //采购情况  1：是   0：否
                    rlPurchase.setVisibility(View.VISIBLE);
                } else {
                    rlPurchase.setVisibility(View.GONE);
                }
                if (bean.getIs_analysis() == 1) {
                    //案例分析  1：是   0：否
                    rlAnalysis.setVisibility(View.VISIBLE);
                } else {
                    rlAnalysis.setVisibility(View.GONE);
                }
                if (bean.getIs_aim() == 1) {
                    //设计目标  1：是   0：否
                    rlAim.setVisibility(View.VISIBLE);
                } else {
                    rlAim.setVisibility(View.GONE);
                }
                if (bean.getIs_structure() == 1) {
                    //结构安全  1：是   0：否
                    rlStructure.setVisibility(View.VISIBLE);
                } else {
                    rlStructure.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Rows without a positive id open nothing.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                // Opened for a result with request code 100, passing the project id under
                // "key_id".
                ISkipActivityUtil.startIntentForResult(SearchProjectManagerActivity.this, SearchProjectManagerActivity.this, ProjectManagerDetailActivity.class, bundle, 100);
            }
        }
    }

    /**
     * refresh_type 1 replaces the rows and may read the cache, 2 appends the next page, and 0 (the
     * retry button) resends the current page without clearing the rows.
     */
    public void initData(final int refresh_type) {
        String url = "";
        if (index == 1) {
            url = Api.getUrlProjectManagerMineList();
        } else if (index == 2) {
            //自己管理的
            url = Api.getUrlProjectManagerManagerList();
        } else if (index == 3) {
            //合作项目
            url = Api.getUrlProjectManagerPartnerList();
        } else if (index == 4) {
            //发起的合作项目
            url = Api.getUrlProjectManagerSendPartnerList();
        }

        // Tagging with this activity lets the watcher and onDestroy cancel it; only a full refresh
        // may fall back to a cached reply when the network fails.
        GetRequest request = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("page", page)
                .cacheMode(refresh_type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE);
        // Each index and keyword has its own cache key.
        request.cacheKey(SearchProjectManagerActivity.class.getSimpleName() + "_" + index + "_" + keyword);
        // The callback type names ProjectManagementBean, whose data carries both the items and the
        // pager.
        request.execute(new DialogCallback<BaseBean<ProjectManagementBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectManagementBean> baseBean, Call call, Response response) {

            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Ends the spinner at once; onAfter still follows with the failure handling.
                pullRecycler.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectManagementBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (e != null) {
                    //网络错误
                    if (refresh_type == 2) {
                        // Reverses onRefresh's increment: a failed load of page 3 puts page back
                        // to 2, so the next load-more asks for 3 again.
                        page--;
                    }
                    // Rows already shown are kept and only a toast appears; an empty list is
                    // replaced by the no-network panel.
                    if (dataList != null && dataList.size() > 0) {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        llHeader.setVisibility(View.GONE);
                        pullRecycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 0 neither resets page nor clears rows, and it skips the
                                // cache.
                                initData(0);
                            }
                        });
                    }
                } else {
                    llHeader.setVisibility(View.VISIBLE);
                    pullRecycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    if (refresh_type == 1) {
                        // Clearing only on a full refresh lets load-more pages accumulate.
                        dataList.clear();
                    }
                    // Unlike the contract search, data is checked for null, so a reply without
                    // data counts as an empty page.
                    if (bean != null && bean.data != null && bean.data.getItems() != null && bean.data.getItems().size() != 0) {
                        pullRecycler.getAdapter().removeEmptyView();
                        pullRecycler.enableLoadMore(true);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();

                        /*已是最后一页*/
                        if (bean.data.getPager() != null) {
                            // When current_page equals last_page, for example 5 of 5, load-more
                            // stops and the end footer is shown.
                            if (bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(true);
                            }
                        }
                    } else {
                        // An empty page stops load-more but, unlike the contract search, shows no
                        // end footer; the empty view is set only when no rows remain.
                        pullRecycler.enableLoadMore(false);
                        if (dataList != null && dataList.size() == 0) {
                            /*搜索无结果*/
                            View emptyView = LayoutInflater.from(SearchProjectManagerActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                            pullRecycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Reached on every outcome, so the refresh indicator always stops.
                pullRecycler.onRefreshCompleted();
            }


        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all requests tagged with this screen so their callbacks do not update views
        // after destroy.
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            mHandler.removeCallbacks(mSearchTesk);
            mHandler = null;
        }
    }

    @Override
    public void onRefresh(int refresh_type) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Type 1 restarts at page 1 and type 2 moves one page on; other types keep page as it is.
        if (refresh_type == 1) {
            page = 1;
        } else if (refresh_type == 2) {
            page++;
        }
        initData(refresh_type);
    }

    //输入停止500毫秒后重新搜索
    class SearchTask implements Runnable {
        @Override
        public void run() {
            // Page 1 first, so the refresh it starts reads the first page for the new keyword.
            page = 1;
            pullRecycler.setRefreshing();
        }
    }

}
