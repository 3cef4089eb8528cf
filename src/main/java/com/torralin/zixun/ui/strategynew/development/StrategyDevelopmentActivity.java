/*
 * Loads one enterprise-development record for the pair of ids passed in the intent and shows it in
 * three sections: the overview text, a leader summary and a history list. Each section shows
 * either its content or its empty placeholder. initData2 reads both ids before initData sends the
 * GET request, because the ids go into the request parameters and the cache key. A reply with code
 * 200 and data is stored in bean and drawn by initBaseInfo. Taps open a detail screen or a create
 * screen, chosen by whether bean already holds that section's data. Any of those screens returning
 * RESULT_OK makes onActivityResult repeat initData, so the page shows the change.
 */
package com.torralin.zixun.ui.strategynew.development;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.DevelopmentHistoryAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrategyDevelopmentBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 企业发展界面
 */
public class StrategyDevelopmentActivity extends BaseActivity implements View.OnClickListener {

    // 企业发展简介
    private RelativeLayout rlDevelopmentCompanyDesc;

    /**
     * Leader row. Tapping it opens the leader detail screen when a leader exists, otherwise the
     * leader creation screen.
     */
    private RelativeLayout rlDevelopmentLeadFigure;

    // 文本的企业发展简介
    private TextView tvDevelopmentDesc;

    // 用于显示为空
    private TextView tvDevelopmentEmptyDesc;

    // 领军人物的名称
    private TextView tvDevelopmentName;

    // 领军人物的年龄
    private TextView tvDevelopmentAge;

    // 领军人物的地址
    private TextView tvDevelopmentAddress;

    // 用于显示领军人物为空
    private TextView tvDevelopmentEmptyLeadFigure;

    // 用于显示发展历程为空
    private TextView tvDevelopmentEmptyHistory;

    // 显示领军人物的详细信息
    private LinearLayout llDevelopmentLeadFigure;

    /**
     * Add button for history entries. It opens the creation screen without checking bean, so it
     * works even before the first load finishes.
     */
    private ImageView ivDevelopmentAdd;

    /**
     * Vertical list of history entries, fed by historyAdapter. It is hidden when the history is
     * null or has no items.
     */
    private RecyclerView rvDevelopmentList;

    // history的适配器
    private DevelopmentHistoryAdapter historyAdapter;

    // 总部的id
    private int dg_centrally_id;

    // 发展集团id
    private int developer_group_id;

    /**
     * Last accepted record. It stays null until a reply with code 200 and non-null data arrives,
     * and onClick ignores the overview and leader rows while it is null.
     */
    private StrategyDevelopmentBean bean;

    /**
     * Shown while loading. It is hidden when a valid reply is drawn or when onError runs.
     */
    private ProgressBar progressBar;

    @Override
    protected void initLayout() {
        // Sets the layout along with the title and the back-navigation mode handled by
        // BaseActivity.
        setContentView(R.layout.activity_strategy_development, R.string.title_strategy_development, MODE_BACK);
    }

    @Override
    protected void initView() {
        // Each cast assumes the id exists in activity_strategy_development with that widget type.
        // A mismatch throws ClassCastException here.
        rlDevelopmentCompanyDesc = (RelativeLayout) findViewById(R.id.rlDevelopmentCompanyDesc);
        rlDevelopmentLeadFigure = (RelativeLayout) findViewById(R.id.rlDevelopmentLeadFigure);
        tvDevelopmentDesc = (TextView) findViewById(R.id.tvDevelopmentDesc);
        tvDevelopmentEmptyDesc = (TextView) findViewById(R.id.tvDevelopmentEmptyDesc);
        tvDevelopmentName = (TextView) findViewById(R.id.tvDevelopmentName);
        tvDevelopmentAge = (TextView) findViewById(R.id.tvDevelopmentAge);
        tvDevelopmentAddress = (TextView) findViewById(R.id.tvDevelopmentAddress);
        tvDevelopmentEmptyLeadFigure = (TextView) findViewById(R.id.tvDevelopmentEmptyLeadFigure);
        tvDevelopmentEmptyHistory = (TextView) findViewById(R.id.tvDevelopmentEmptyHistory);
        llDevelopmentLeadFigure = (LinearLayout) findViewById(R.id.llDevelopmentLeadFigure);
        ivDevelopmentAdd = (ImageView) findViewById(R.id.ivDevelopmentAdd);
        rvDevelopmentList = (RecyclerView) findViewById(R.id.rvDevelopmentList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // All three views share this activity as listener, and onClick tells them apart by view
        // id.
        rlDevelopmentCompanyDesc.setOnClickListener(this);
        rlDevelopmentLeadFigure.setOnClickListener(this);
        ivDevelopmentAdd.setOnClickListener(this);

        // Orientation is set to vertical explicitly, which is also LinearLayoutManager's default.
        MyLinearLayoutManager myLinearLayoutManager = new MyLinearLayoutManager(this);
        rvDevelopmentList.setLayoutManager(myLinearLayoutManager);
        myLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both ids default to 0 when the extra is absent, and that 0 is sent to the server as is.
        dg_centrally_id = getIntent().getIntExtra("key_id",0);
        developer_group_id = getIntent().getIntExtra("key_index",0);
        initData();
    }

    private void initData() {
        // The cache key joins the class name and both ids. For example, ids 5 and 2 give
        // "StrategyDevelopmentActivity_5_2", so each pair of ids is cached separately.
        OkGo.<BaseBean<StrategyDevelopmentBean>>get(Api.getUrlStrategyDevelopmentIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id",dg_centrally_id)
                .params("developer_group_id",developer_group_id)
                .cacheKey(StrategyDevelopmentActivity.class.getSimpleName() + "_" + dg_centrally_id + "_" + developer_group_id)
                .execute(new DialogCallback<BaseBean<StrategyDevelopmentBean>>(this){
                    @Override
                    public void onSuccess(BaseBean<StrategyDevelopmentBean> strategyDevelopmentBeanBaseBean, Call call, Response response) {

                    }

                    // The page is drawn only when the body is non-null, has code 200 and carries
                    // data. Any other reply leaves the views and bean as they were.
                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyDevelopmentBean> strategyDevelopmentBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(strategyDevelopmentBeanBaseBean, e);
                        if (strategyDevelopmentBeanBaseBean != null && strategyDevelopmentBeanBaseBean.code == 200 && strategyDevelopmentBeanBaseBean.data != null) {
                            // Hides the no-network panel that an earlier failure may have shown,
                            // so a successful retry clears it.
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // Stored so that onClick can choose between the detail screens and the
                            // create screens.
                            bean = strategyDevelopmentBeanBaseBean.data;
                            initBaseInfo(bean);
                        }
                    }

                    // A CustomExcepiton carries a server message, which is shown as a toast while
                    // the page stays as it was. Any other exception shows the no-network panel,
                    // whose refresh button repeats the whole request.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton){
                            int errocode = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        }else {
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // Setting the listener again on each failure replaces the previous
                            // one, so repeated failures do not stack retries.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Only called after the null check in onAfter, although a null bean is also ignored here. Each
     * section switches its content view and its placeholder together, so exactly one of the two is
     * visible.
     */
    public void initBaseInfo(StrategyDevelopmentBean bean){
        if (bean != null){
            if (StringUtils.isNullOrEmpty(bean.getEnterprise_overview())){
                tvDevelopmentEmptyDesc.setVisibility(View.VISIBLE);
                tvDevelopmentDesc.setVisibility(View.GONE);
            }else {
                tvDevelopmentEmptyDesc.setVisibility(View.GONE);
                tvDevelopmentDesc.setVisibility(View.VISIBLE);
                tvDevelopmentDesc.setText(bean.getEnterprise_overview());
            }
            // A non-null leader fills the three summary fields. Otherwise the leader placeholder
            // replaces the whole detail block.
            if (bean.getLeader() != null){
                tvDevelopmentEmptyLeadFigure.setVisibility(View.GONE);
                llDevelopmentLeadFigure.setVisibility(View.VISIBLE);
                tvDevelopmentName.setText(bean.getLeader().getName());
                tvDevelopmentAge.setText(bean.getLeader().getAge());
                tvDevelopmentAddress.setText(bean.getLeader().getNative_place());
            }else {
                tvDevelopmentEmptyLeadFigure.setVisibility(View.VISIBLE);
                llDevelopmentLeadFigure.setVisibility(View.GONE);
            }
            // A null list and an empty list both count as no history.
            if (bean.getDevelopment_history() != null && bean.getDevelopment_history().size() > 0){
                tvDevelopmentEmptyHistory.setVisibility(View.GONE);
                rvDevelopmentList.setVisibility(View.VISIBLE);
                // The adapter is created and attached on the first non-empty load. Later reloads
                // hand the new list to the same adapter through setmList instead of replacing it
                // on the RecyclerView.
                if (historyAdapter == null){
                    historyAdapter = new DevelopmentHistoryAdapter(this,this,bean.getDevelopment_history());
                    rvDevelopmentList.setAdapter(historyAdapter);
                }else {
                    // 复用
                    historyAdapter.setmList(bean.getDevelopment_history());
                }
            }else {
                tvDevelopmentEmptyHistory.setVisibility(View.VISIBLE);
                rvDevelopmentList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from any of the three launched screens triggers a reload. A cancelled screen
        // leaves the page as it is.
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_DEVELOPMENT_COMPANY_DESC_CREATE && resultCode == Activity.RESULT_OK){
            initData();
        }

        // 400 is the request code that onClick passes when it opens the three create screens.
        if (requestCode == 400 && resultCode == Activity.RESULT_OK){
            initData();
        }

        // REQUEST_CODE_DETAIL is used for both detail screens. The leader detail screen sets
        // RESULT_OK after a successful edit, which lands here.
        if (requestCode == ConstantValues.REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK){
            initData();
        }
    }

    @Override
    public void onClick(View view) {
        // A new bundle for each click, so extras from an earlier tap never carry over.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rlDevelopmentCompanyDesc:
                // Before the first accepted load there is no way to tell editing from creating, so
                // the tap does nothing.
                if (bean == null) {
                    break;
                }
                // 判断是修改还是新增
                if (!StringUtils.isNullOrEmpty(bean.getEnterprise_overview())){
                    // A non-empty overview opens the detail screen, and an empty one opens the
                    // creation screen with request code 400. Both screens get the same two ids
                    // under key_id and key_index.
                    bundle.putInt("key_id",dg_centrally_id);
                    bundle.putInt("key_index",developer_group_id);
                    ISkipActivityUtil.startIntentForResult(this, this, DevelopmentCompanyDescDetailActivity.class,bundle,ConstantValues.REQUEST_CODE_DETAIL);
                }else {
                    bundle.putInt("key_id",dg_centrally_id);
                    bundle.putInt("key_index",developer_group_id);
                    ISkipActivityUtil.startIntentForResult(this, this, CreateDevelopmentCompanyDescActivity.class,bundle,400);
                }
                break;
            case R.id.rlDevelopmentLeadFigure:
                // Same guard as the overview row: with no loaded record the tap is ignored.
                if (bean == null) {
                    break;
                }
                // 判断是修改还是新增
                if (bean.getLeader() != null){
                    // The detail screen needs only the leader's own id, which
                    // StrategyLeadingFigureDetailActivity reads from key_id and appends to its
                    // request URL.
                    bundle.putInt("key_id",bean.getLeader().getId());
                    ISkipActivityUtil.startIntentForResult(this, this, StrategyLeadingFigureDetailActivity.class,bundle,ConstantValues.REQUEST_CODE_DETAIL);
                }else {
                    // With no leader yet, the creation screen gets both ids so the new leader can
                    // be linked to this record.
                    bundle.putInt("key_id",dg_centrally_id);
                    bundle.putInt("key_index",developer_group_id);
                    ISkipActivityUtil.startIntentForResult(this, this, CreateLeadingFigureActivity.class,bundle,400);
                }
                break;
            case R.id.ivDevelopmentAdd:
                // History entries are always created against the two ids from the intent, whatever
                // has loaded so far.
                bundle.putInt("key_id",dg_centrally_id);
                bundle.putInt("key_index",developer_group_id);
                ISkipActivityUtil.startIntentForResult(this, this, CreateDevelopmentHistoryActivity.class,bundle,400);
                break;
        }
    }
}
