/*
 * Lazily loads a paged list of customer news items and shows each one's project name, time,
 * author, obstacle, solution, follow-up plan, next month's progress, description and user names.
 * fetchData starts the refresh indicator only while dataList is null. onRefresh sets the page
 * counter, back to 1 for mode 1 or one page on for mode 2, and calls initData to request that
 * page. The callback replaces or appends rows in the shared dataList and sets the load-more and
 * end-of-list state from the returned pager. It also switches between header plus list and the
 * no-network panel. Tapping an item with a positive id opens its detail screen.
 */
package com.torralin.zixun.ui.strategynew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListLazyFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyCusomerNewsBean;
import com.torralin.zixun.model.StrategyCusomerNewsItemBean;
import com.torralin.zixun.ui.strategynew.customernews.CustomerNewsDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyCustomerNewsFragment extends BaseListLazyFragment<StrategyCusomerNewsItemBean> {
    /**
     * Argument key under which newInstance stores the type.
     */
    public static String TYPE_FRAGMENT = "type_fragment";//关键字 key
    /**
     * Page to request next; onRefresh resets or advances it before each request, and a failed
     * load-more moves it back.
     */
    private int page = 1; //页数，从第1页开始

    public static StrategyCustomerNewsFragment newInstance(int type) {
        StrategyCustomerNewsFragment fragment = new StrategyCustomerNewsFragment();
        Bundle bundle = new Bundle();
        // The int type is autoboxed and stored as a Serializable in the fragment arguments.
        bundle.putSerializable(TYPE_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Padding is in pixels: 20 on the left and right, 10 on top, none at the bottom.
        pullRecycler.setPadding(20,10,20,0);
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_stistics_customer_news, parent, false);
        return new CentrallyViewHolder(itemView);
    }

    @Override
    public void fetchData() {
        // Once dataList exists, later lazy fetches keep the current rows instead of starting
        // another refresh.
        if (dataList == null) { //首次加载
            pullRecycler.setRefreshing();
        }
    }

    /**
     * d follows onRefresh: 1 replaces the rows with page 1, 2 appends the next page, and 0 from
     * the retry button asks for the current page without clearing. The page is both a query
     * parameter and part of the cache key, so page 3 gives StrategyCustomerNewsFragment_3.
     */
    private void initData(final int d) {

        GetRequest call = (GetRequest)
                OkGo.get(Api.getUrlStrategyStatisticsCustomerNews())
                        .tag(this)
                        .headers(Api.OkGoHead())
                        .params("page", page)
                        .cacheKey(StrategyCustomerNewsFragment.class.getSimpleName() + "_" + page);
        call.execute(new DialogCallback<BaseBean<StrategyCusomerNewsBean>>(getActivity()) {

            @Override
            public void onSuccess(BaseBean<StrategyCusomerNewsBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<StrategyCusomerNewsBean> longBaseBean, @Nullable Exception e) {
                super.onAfter(longBaseBean, e);
                if (e != null) {
                    // Undoes the increment from onRefresh so the failed page is asked for again:
                    // if loading page 3 fails, page goes back to 2 and the next load-more requests
                    // 3 again.
                    if (d == 2) {
                        page--;
                    }
                    if (dataList != null && dataList.size() > 0) {//如果当前界面有数据
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {//当前界面没有数据
                        // With nothing to show, the header is hidden along with the list.
                        headerLayout.setVisibility(View.GONE);
                        pullRecycler.setVisibility(View.GONE);
                        noNetworkLayout.setVisibility(View.VISIBLE);
                        //点击刷新重新请求
                        noNetworkLayout.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries the current page with mode 0, which appends without
                                // clearing.
                                initData(0);
                            }
                        });
                    }
                } else {
                    headerLayout.setVisibility(View.VISIBLE);
                    pullRecycler.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    // Old rows are dropped only after a successful refresh, so a failed refresh
                    // keeps them on screen.
                    if (d == 1) {
                        dataList.clear();
                    }
                    if (longBaseBean != null
                            && longBaseBean.data != null  && longBaseBean.data.getItems().size() != 0
                            ) {
                        pullRecycler.getAdapter().removeEmptyView();
                        // Load more is turned on after every page that has items, and turned off
                        // again below when the pager marks the last page.
                        pullRecycler.enableLoadMore(true);
                        dataList.addAll(longBaseBean.data.getItems());
                        adapter.notifyDataSetChanged();
                        // When current_page equals last_page, for example 5 of 5, paging stops and
                        // the end marker is shown; a missing pager leaves load more on.
                        if (longBaseBean.data.getPager() != null
                                && longBaseBean.data.getPager().getCurrent_page() == longBaseBean.data.getPager().getLast_page()
                                ) {
                            pullRecycler.enableLoadMore(false);
                            adapter.onShowEnd(true);
                        }
                    } else {
                        // An empty page also ends paging; the empty view appears only if no rows
                        // were loaded before.
                        pullRecycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_project, pullRecycler, false);
                            pullRecycler.getAdapter().setEmptyView(view);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Stops the refresh state after both success and failure.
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
        // Cancels requests tagged with this fragment so their callbacks do not update views after
        // it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int i) {
        // Creates the list before the first request, since initData clears and fills it without a
        // null check.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Any other mode, such as 0, leaves page unchanged.
        if (i == 1) {
            page = 1;
        } else if (i == 2) {
            page++;
        }
        initData(i);
    }

    private class CentrallyViewHolder extends BaseViewHolder {
        private TextView tvProjectName;
        private TextView tvTime;
        private TextView tvUserName;
        private TextView tvObstacle;
        private TextView tvSolution;
        private TextView tvFollowUpPlan;
        private TextView tvProgressNextMonth;
        private TextView tvDesc;
        private TextView tvUserNames;

        public CentrallyViewHolder(View itemView) {
            super(itemView);
            //初始化控件
            tvProjectName = itemView.findViewById(R.id.tvProjectName);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvObstacle = itemView.findViewById(R.id.tvObstacle);
            tvSolution = itemView.findViewById(R.id.tvSolution);
            tvFollowUpPlan = itemView.findViewById(R.id.tvFollowUpPlan);
            tvProgressNextMonth = itemView.findViewById(R.id.tvProgressNextMonth);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            tvUserNames = itemView.findViewById(R.id.tvUserNames);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Every text is set on each bind, so a recycled row never keeps values from an earlier
            // item.
            StrategyCusomerNewsItemBean itemBean = dataList.get(position);
            tvProjectName.setText(itemBean.getDeveloper_group_name());
            tvTime.setText(itemBean.getTime_at_str());
            tvUserName.setText(itemBean.getCreated_user_name());
            tvObstacle.setText(itemBean.getObstacle());
            tvSolution.setText(itemBean.getSolution());
            tvFollowUpPlan.setText(itemBean.getFollow_up_plan());
            tvProgressNextMonth.setText(itemBean.getProgress_next_month());
            tvDesc.setText(itemBean.getDesc());
            tvUserNames.setText(itemBean.getUser_names());
        }

        @Override
        public void onItemClick(View v, int adapterPosition) {
            //跳转详情
            if (dataList.get(adapterPosition).getId() >0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(adapterPosition).getId());
                bundle.putBoolean("key_case_id", true);
                ISkipActivityUtil.startIntent(getActivity(), CustomerNewsDetailActivity.class, bundle);
            }
        }
    }
}
