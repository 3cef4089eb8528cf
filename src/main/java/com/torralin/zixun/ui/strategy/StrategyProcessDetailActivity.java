/*
 * Shows the detail of one strategy process step. It reads two integer ids from the launching
 * intent, fetches the step from the server by one of them, and fills four text views with
 * whichever fields are non-empty. The request callbacks rely on initView having already bound the
 * progress bar and text views. A network failure swaps the content for a retry panel, while a
 * server-reported CustomExcepiton only shows a toast. Returning from the edit screen with
 * RESULT_OK reloads the step, and requests tagged with this activity are cancelled when it is
 * destroyed.
 */
package com.torralin.zixun.ui.strategy;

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
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * desc: 策略/流程详情
 */
public class StrategyProcessDetailActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView tvProcessName, tvProcessPerson, tvProcessTime, tvProcessEvent;
    private Button btnEnter;
    /**
     * centrally_id comes from "key_id" and id from "key_case_id", each defaulting to 0 when the
     * extra is absent. Only id is used in the request; centrally_id is only passed on to other
     * screens.
     */
    private int centrally_id, id;

    private void initData() {
        // The step id is appended as the last path segment, so id 42 yields the base URL followed
        // by "/42", and a missing extra yields "/0".
        String url = Api.getUrlStrategyManagerProcessDetail() + "/" + id;
        OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyProcessDetailActivity.class.getSimpleName() + '_' + id)
                .execute(new DialogCallback<BaseBean<ProcurementProcessDetailBean>>(this) {
                    // The screen is updated in onAfter rather than here, because onAfter receives
                    // the bean and also runs after an error.
                    @Override
                    public void onSuccess(BaseBean<ProcurementProcessDetailBean> bean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProcurementProcessDetailBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Content is revealed only for code 200 with non-null data. Otherwise the
                        // views are left as they were, so the progress bar stays visible unless
                        // onError hid it.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            progressBar.setVisibility(View.GONE);
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            ProcurementProcessDetailBean data = bean.data;
                            initProcess(data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries the server's code and message. Only the
                        // message is toasted, and the layout is not switched to the retry panel.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The retry listener is set again on each failure. initData does not
                            // re-show the progress bar or hide this panel; the panel disappears
                            // only when a later load succeeds in onAfter.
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

    @Override
    protected void initData2(Bundle savedInstanceState) {
        centrally_id = getIntent().getIntExtra("key_id", 0);
        id = getIntent().getIntExtra("key_case_id", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_process_detail, R.string.title_strategy_manager_process_detail, MODE_BACK);
        // The base class's close button is turned into an edit action for this step.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", centrally_id);
                bundle.putInt("key_case_id", id);
                // Request code 5000 must match the check in onActivityResult for the reload to
                // happen.
                ISkipActivityUtil.startIntentForResult(StrategyProcessDetailActivity.this, StrategyProcessDetailActivity.this, EditStrategyManagerProcessActivity.class, bundle, 5000);
            }
        });
    }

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

    /**
     * A field is written only when its value is neither null nor empty, so a blank field keeps
     * whatever text the layout or an earlier load left.
     */
    public void initProcess(ProcurementProcessDetailBean procurementProcess) {
        if (procurementProcess != null) {
            if (!StringUtils.isNullOrEmpty(procurementProcess.getName())) {
                tvProcessName.setText(procurementProcess.getName());
            }
            if (!StringUtils.isNullOrEmpty(procurementProcess.getPersonnel())) {
                tvProcessPerson.setText(procurementProcess.getPersonnel());
            }
            if (!StringUtils.isNullOrEmpty(procurementProcess.getTime_at_str())) {
                tvProcessTime.setText(procurementProcess.getTime_at_str());
            }
            if (!StringUtils.isNullOrEmpty(procurementProcess.getEvent_name())) {
                tvProcessEvent.setText(procurementProcess.getEvent_name());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The step is reloaded only when the edit screen reports RESULT_OK, so a cancelled edit
        // keeps the data already shown.
        if (requestCode == 5000 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", centrally_id);
                // Only centrally_id is passed to the manager detail screen, not the step id.
                ISkipActivityUtil.startIntent(StrategyProcessDetailActivity.this, StrategyManagerDetailActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling requests tagged with this activity keeps late callbacks from touching views
        // of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
