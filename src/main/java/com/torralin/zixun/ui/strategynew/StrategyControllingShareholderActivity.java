/*
 * Shows the controlling shareholders for one record as a single list that is not paged. The record
 * is picked by the integer extra key_id, and the pull-to-refresh list screen comes from
 * BaseListActivity. onRefresh makes sure dataList exists and calls initData, which sends a GET to
 * the shareholder URL with the id appended. The response callback fills the shared dataList,
 * switches between the list and the no-network panel, and ends the refresh state. Requests are
 * tagged with the activity so that onDestroy can cancel them.
 */
package com.torralin.zixun.ui.strategynew;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CentrallyShareholders;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 控股股东
 */

public class StrategyControllingShareholderActivity extends BaseListActivity<CentrallyShareholders> {
    /**
     * Panel shown instead of the list when a request fails while no rows are on screen; its
     * tvRefesh view retries the request.
     */
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;

    /**
     * Record id read from the intent in initData2, or 0 when the extra is absent; it is appended
     * to the request URL and to the cache key.
     */
    private int id;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_controlling_shareholder, parent, false);
        return new StrategyViewHolder(itemView);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        id = getIntent().getIntExtra("key_id",0);
        // dataList stays null until onRefresh first creates it, so the refresh indicator is
        // started here only on the first load.
        if (dataList == null) { //首次加载
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl= (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * d is the refresh mode: 1 reads the cache only when the network request fails, and clears the
     * old rows before adding new ones. Any other value, such as the 0 sent by the retry button,
     * skips the cache and appends. The cache key is the class name plus strategy_ plus the id, so
     * id 42 gives StrategyControllingShareholderActivitystrategy_42.
     */
    public void initData(final int d) {
        GetRequest call = (GetRequest)
                OkGo.get(Api.getUrlStrategyManagerShareholderList()+"/"+id)
                        .tag(this)
                        .headers(Api.OkGoHead())
                        .cacheMode( d ==1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                        .cacheKey(StrategyControllingShareholderActivity.class.getSimpleName()+"strategy"+"_"+id);
        call.execute(new DialogCallback<BaseBean<ArrayList<CentrallyShareholders>>>(this) {

            // Left empty because all result handling is in onAfter, which receives either the
            // parsed bean or the exception.
            @Override
            public void onSuccess(BaseBean<ArrayList<CentrallyShareholders>> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<ArrayList<CentrallyShareholders>> longBaseBean, @Nullable Exception e) {
                super.onAfter(longBaseBean, e);
                // On failure, rows already shown stay visible and only a toast appears; with no
                // rows, the list is replaced by the retry panel.
                if (e!=null) {
                    if (dataList!=null && dataList.size()>0){//如果当前界面有数据
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    }else{//当前界面没有数据
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        //点击刷新重新请求
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retries with mode 0, so no cache is read and dataList is not
                                // cleared first.
                                initData(0);
                            }
                        });
                    }

                }else{
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    // Rows are cleared only after a successful response, so a failed refresh keeps
                    // the old ones.
                    if (d == 1) {
                        dataList.clear();
                    }
                    if (longBaseBean!=null
                            && longBaseBean.data!=null && longBaseBean.data.size()!=0
                            ){
                        recycler.getAdapter().removeEmptyView();
                        // The whole list arrives in one response, so load more is switched off
                        // whether or not rows came back.
                        recycler.enableLoadMore(false);
                        dataList.addAll(longBaseBean.data);
                        adapter.notifyDataSetChanged();

                    }else{
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        // The empty view is set only when nothing is on screen, so an empty answer
                        // never hides rows already shown.
                        if (dataList != null && dataList.size() == 0){
                            View view = LayoutInflater.from(StrategyControllingShareholderActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            recycler.getAdapter().setEmptyView(view);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Reached on both the failure and success branches, so the refresh spinner always
                // stops.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                recycler.onRefreshCompleted();
            }
        });

    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("控股股东");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback touches the views after
        // they are gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int i) {
        // Creates the list before the first request, since initData clears and fills it without a
        // null check.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        initData(i);
    }

    class StrategyViewHolder extends BaseViewHolder {
        private TextView tvName;
        private TextView tvRatio;

        public StrategyViewHolder(View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tvName);
            tvRatio=itemView.findViewById(R.id.tvRatio);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows are taken from the shared dataList by position; a null entry leaves the reused
            // views as they were.
            CentrallyShareholders shareholders = dataList.get(position);
            if (shareholders != null){
                tvName.setText(shareholders.getName());
                // Puts the ratio label in front and a percent sign after, so a ratio of 30 shows
                // 控股比例30%.
                tvRatio.setText("控股比例" + shareholders.getShares_ratio()+"%");
            }

        }

        @Override
        public void onItemClick(View v, int adapterPosition) {

        }
    }
}
