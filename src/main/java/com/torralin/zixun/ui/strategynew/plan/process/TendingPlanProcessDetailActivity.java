/*
 * Shows one step of a tendering plan's process. initData2 reads the plan id and step id from the
 * launching Intent. initData then fetches the step by appending the step id to the detail URL, and
 * initProcess copies its name, person, time and event into the text views. The fetched record is
 * kept in the bean field, which the title-bar edit button needs before it will open the edit
 * screen. When that screen returns RESULT_OK for request code 5000, the step is fetched again, and
 * requests are tagged with the activity so onDestroy can cancel any that are still running.
 */
package com.torralin.zixun.ui.strategynew.plan.process;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProcurementProcessDetailBean;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 招采计划流程详情
 */

public class TendingPlanProcessDetailActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    /**
     * Last step record loaded; it stays null until a fetch succeeds, and the edit button does
     * nothing while it is null.
     */
    private ProcurementProcessDetailBean bean;
    private TextView tvProcessName, tvProcessPerson, tvProcessTime, tvProcessEvent;

    private Button btnEnter;
    /**
     * centrally_id is the plan id from extra key_id and id is the step id from key_case_id; each
     * defaults to 0 when its extra is absent.
     */
    private int centrally_id, id;

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProcessName = (TextView) findViewById(R.id.tvProcessName);
        tvProcessPerson = (TextView) findViewById(R.id.tvProcessPerson);
        tvProcessTime = (TextView) findViewById(R.id.tvProcessTime);
        tvProcessEvent = (TextView) findViewById(R.id.tvProcessEvent);
        btnEnter = (Button) findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_process_detail, R.string.title_strategy_manager_process_detail, MODE_BACK);
        // The base class's close button is reused as an edit button in the title bar.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against editing before the detail has loaded, since key_index is read
                // from the bean.
                if (bean == null) {
                    return;
                }
                Bundle bd = new Bundle();
                bd.putInt("key_id", centrally_id);
                bd.putInt("key_case_id", id);
                bd.putInt("key_index", bean.getDg_centrally_tendering_plan_id());
                // Request code 5000 must match the check in onActivityResult for this screen to
                // reload after a saved edit.
                ISkipActivityUtil.startIntentForResult(TendingPlanProcessDetailActivity.this
                        , TendingPlanProcessDetailActivity.this, EditTenderingPlanProcessActivity.class, bd, 5000);
            }
        });
    }

    /**
     * 网络请求
     */
    private void initData() {
        // The step id becomes a path segment, e.g. id 42 gives the detail URL followed by /42.
        String url = "/" + id;
        OkGo.get(Api.getUrlStrategyTenderingPlanProcessDetail() + url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TendingPlanProcessDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProcurementProcessDetailBean>>(this) {
                    // Left empty; the result is applied in onAfter, which receives the parsed body
                    // once the request finishes.
                    @Override
                    public void onSuccess(BaseBean<ProcurementProcessDetailBean> bean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProcurementProcessDetailBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Only a body with code 200 and non-null data swaps the progress bar for
                        // the scroll view and stores the record; otherwise this method changes
                        // nothing and error display is left to onError.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            progressBar.setVisibility(View.GONE);
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            TendingPlanProcessDetailActivity.this.bean = bean.data;
                            initProcess(TendingPlanProcessDetailActivity.this.bean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a server message that is shown as a toast
                        // while the current content stays visible; any other exception replaces
                        // the content with the no-network panel.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The refresh link reruns the same request; its listener is set again
                            // on each failure, replacing the previous one.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = TendingPlanProcessDetailActivity.this.getIntent();
        centrally_id = intent.getIntExtra("key_id", 0);
        // Must be set before initData runs, because the request URL and cache key use id.
        id = intent.getIntExtra("key_case_id", 0);
        initData();
    }

    /***
     * 采购流程UI绘制
     */
    public void initProcess(ProcurementProcessDetailBean bean) {
        if (bean == null)
            return;

        // Each field is written only when non-empty, so an empty value leaves what the view
        // already held, such as the previous text after a reload.
        if (!StringUtils.isNullOrEmpty(bean.getName())) {
            tvProcessName.setText(bean.getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getPersonnel())) {
            tvProcessPerson.setText(bean.getPersonnel());
        }
        if (!StringUtils.isNullOrEmpty(bean.getTime_at_str())) {
            tvProcessTime.setText(bean.getTime_at_str());
        }

        if (!StringUtils.isNullOrEmpty(bean.getEvent_name())) {
            tvProcessEvent.setText(bean.getEvent_name());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5000 && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the strategy detail screen for the plan, passing only the plan id.
            case R.id.btnEnter:
                Bundle bd = new Bundle();
                bd.putInt("key_id", centrally_id);
                ISkipActivityUtil.startIntent(TendingPlanProcessDetailActivity.this,
                        StrategyManagerDetailActivity.class, bd);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so no callback touches views after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }

}
