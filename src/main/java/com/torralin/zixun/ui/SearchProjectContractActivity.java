/*
 * Searches the user's project contracts by keyword and shows matching contracts in a paged
 * pull-to-refresh list. The search box debounces input into SearchTask, which resets page to 1 and
 * asks pullRecycler to refresh. onRefresh sets page from the refresh type and calls initData.
 * initData picks an endpoint from the "index" intent extra and sends a GET tagged with this
 * activity. Its onAfter callback appends rows to the shared dataList, or shows the empty view or
 * the no-network panel, and then completes the refresh.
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
import com.torralin.zixun.model.ProjectContractManagerAllBean;
import com.torralin.zixun.model.ProjectContractManagerBean;
import com.torralin.zixun.utils.CircleProgressBarMin;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @desc : 项目管理-合同管理搜索页
 */
public class SearchProjectContractActivity extends BaseSearchListActivity<ProjectContractManagerBean>{
    /**
     * One-based page sent to the server: reset to 1 by refresh type 1 and by SearchTask, raised by
     * load-more (type 2), and lowered again when a load-more fails.
     */
    private int page = 1;

    /**
     * Trimmed box text, sent as the "keyword" parameter and also part of the cache key.
     */
    private String keyword = "";
    private SearchTask mSearchTesk;
    /**
     * Delays SearchTask on the thread that built the activity; it is cleared and nulled in
     * onDestroy.
     */
    private Handler mHandler = new Handler();
    private LinearLayout llNoNetWork,llHeader;
    private RelativeLayout rl;
    /**
     * List chosen by the caller. Values 1 to 3 pick an endpoint in initData; any other value,
     * including the default 0, leaves the URL empty.
     */
    private int index;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the list's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contract_manager_new, parent, false);
        return new ProjectContractViewholder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
         // Read here, before any request, because initData needs it to choose the URL.
         index = getIntent().getIntExtra("index", 0);
    }

    @Override
    protected void initView() {
        super.initView();

        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl =   findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Guarantees a list before the watcher, the holders or onAfter read it.
        if (dataList == null){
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
                // Debounce: each edit drops the pending search, cancels this screen's OkGo
                // requests in flight, and reposts the search 500 ms later. Typing
                // "ab" and then "abc" within 500 ms therefore sends one request, for "abc".
                keyword = s.toString().trim();
                if (keyword.length() > 0){
                    mHandler.removeCallbacks(mSearchTesk);
                    OkGo.getInstance().cancelTag(SearchProjectContractActivity.this);
                    mHandler.postDelayed(mSearchTesk,500);
                }else {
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

    class ProjectContractViewholder extends BaseViewHolder{
        private CircleProgressBarMin circleProgressBar;
        private TextView tvProjectContractName;
        private TextView tvProjectContactTime;
        private TextView tvProjectContactMoney;
        private ImageView ivProjectContractOverdue;
        private TextView tvProjectContactDeliverAmount;


        public ProjectContractViewholder(View itemView) {
            super(itemView);

            circleProgressBar =  itemView.findViewById(R.id.circleProgressBar);
            tvProjectContractName =  itemView.findViewById(R.id.tvProjectContractName);
            tvProjectContactTime =  itemView.findViewById(R.id.tvProjectContactTime);
            tvProjectContactMoney =  itemView.findViewById(R.id.tvProjectContactMoney);
            ivProjectContractOverdue =  itemView.findViewById(R.id.ivProjectContractOverdue);
            tvProjectContactDeliverAmount =  itemView.findViewById(R.id.tvProjectContactDeliverAmount);
        }

        @Override
        public void onBindViewHolder(int position) {
            ProjectContractManagerBean contractBean = dataList.get(position);
            // Set before the null check, so a null row shows 50 while its texts keep whatever a
            // recycled holder last held.
            circleProgressBar.setProgress(50);
            if (contractBean!=null){
                tvProjectContractName.setText(contractBean.getName());
                tvProjectContactTime.setText(contractBean.getUpdated_at_str());
                circleProgressBar.setProgress(contractBean.getProgress());
                tvProjectContactMoney.setText(CommonUtils.formatNumberWithCommaSplit( contractBean.getAmount()));
                //是否逾期(0.正常 1.逾期)
                ivProjectContractOverdue.setVisibility(contractBean.getIs_overdue()==1?View.VISIBLE:View.GONE);
                // Delivery is shown as a percent: a delivery of 40 reads "发货量：40%".
                tvProjectContactDeliverAmount.setText("发货量："+contractBean.getDelivery()+"%");

            }
        }

        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // Passes the tapped contract's id under "key_id" to the detail screen.
            bundle.putInt("key_id", dataList.get(position).getId());
            ISkipActivityUtil.startIntent(SearchProjectContractActivity.this, ProjectContractManagerDetailActivity.class,bundle);
        }
    }



    /**
     * refresh_type 1 replaces the list and may fall back to cache, 2 appends the next page, and 0
     * (the retry button) resends the current page without clearing.
     */
    public void initData(final int refresh_type){
        String url="";
        if (index==1){
            url= Api.getUrlProjectContractMine();
        }else if(index==2){
            //自己管理的合同
            url =Api.getUrlProjectContractManager();
        }else if(index==3){
            url =Api.getUrlProjectContractDocumentary();
        }
        // The tag lets cancelTag in the watcher and in onDestroy drop these calls; only a full
        // refresh may fall back to a cached reply when the network fails.
        GetRequest request = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .params("keyword", keyword)
                .cacheMode(refresh_type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE);
        // With index 2 and keyword "abc" the key is "SearchProjectContractActivity_2_abc"; page is
        // not part of it, and only type 1 reads the cache.
        request.cacheKey(SearchProjectContractActivity.class.getSimpleName() + "_" + index + "_" + keyword);
        request.execute(new DialogCallback<BaseBean<ProjectContractManagerAllBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectContractManagerAllBean> baseBean, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Stops the spinner at once; onAfter still runs and finishes the failure handling.
                pullRecycler.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectContractManagerAllBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (e != null){
                    if (refresh_type == 2){
                        // Undoes the increment made in onRefresh, so the next load-more asks for
                        // the same page again.
                        page--;
                    }
                    //网络错误
                    if (dataList != null && dataList.size() > 0){
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    }else {
                        llHeader.setVisibility(View.GONE);
                        pullRecycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying with type 0 keeps page and dataList as they are and
                                // skips the cache.
                                initData(0);
                            }
                        });
                    }
                }else {
                    llHeader.setVisibility(View.VISIBLE);
                    pullRecycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    if (refresh_type==1){
                        // Only a full refresh clears the rows, so load-more pages are appended.
                        dataList.clear();
                    }
                    // A non-empty page removes the empty view and turns load-more back on before
                    // appending.
                    if (bean!=null&&bean.data.getItems()!=null&&bean.data.getItems().size()!=0){
                        pullRecycler.getAdapter().removeEmptyView();
                        pullRecycler.enableLoadMore(true);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();

                        /*已是最后一页*/
                        if (bean.data.getPager()!=null){
                            // When current_page equals last_page, for example 3 of 3, load-more
                            // stops and the end footer is shown.
                            if (bean.data.getPager().getCurrent_page()==bean.data.getPager().getLast_page()){
                                pullRecycler.enableLoadMore(false);
                                adapter.onShowEnd(true);
                            }
                        }
                    }else {
                        // An empty page stops load-more; the empty-search view appears only when
                        // no rows remain at all.
                        pullRecycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList !=null && dataList.size() ==0){
                            /*搜索无结果*/
                            View emptyView = LayoutInflater.from(SearchProjectContractActivity.this).inflate(R.layout.layout_empty_search,pullRecycler,false);
                            pullRecycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs after both success and failure, so the refresh indicator always ends.
                pullRecycler.onRefreshCompleted();
            }
        });
    }
    //输入停止500毫秒后重新搜索
    class SearchTask implements Runnable{
        @Override
        public void run() {
            // Restarting at page 1 makes the coming refresh read the first page for the new
            // keyword.
            page = 1;
            pullRecycler.setRefreshing();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every request tagged with this screen and any pending search, so neither reaches a
        // destroyed activity.
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null){
            mHandler.removeCallbacks(mSearchTesk);
            mHandler = null;
        }
    }

    @Override
    public void onRefresh(int refresh_type) {
        if (dataList == null){
            dataList = new ArrayList<>();
        }
        // Type 1 restarts at page 1 and type 2 advances one page; any other type keeps page
        // unchanged.
        if (refresh_type == 1){
            page = 1;
        }else if (refresh_type == 2){
            page++;
        }
        initData(refresh_type);
    }
}
