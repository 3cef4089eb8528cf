/*
 * Shows the details of one procurement process record and links onward to editing it or to its
 * project. The record id and project id come from the launching intent, and the record is fetched
 * from the server by id. Only a 200 response with data reveals the content and fills the text
 * fields. A success result from the edit screen triggers the same fetch again. Requests are tagged
 * with the activity so they can be cancelled when it is destroyed.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProcurementProcessDetailBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class ProcurmentProcessDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Project id from the "key_id" extra; it is passed on to both the edit screen and the project
     * detail screen.
     */
    private int project_id;
    /**
     * Record id from the "key_case_id" extra; 0 when the extra is missing.
     */
    private int id;
    private ProgressBar progressBar;
    private TextView tvProcessName;
    private TextView tvProcessPerson;
    private TextView tvProcessTime;
    private TextView tvProcessEvent;
    private Button btnEnter;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id", 0);
        id = getIntent().getIntExtra("key_case_id", 0);
        initData();
    }

    private void initData() {
        // With id 7 this is "/7", appended to the detail URL.
        final String id_path = "/" + id;
        GetRequest request =
                OkGo.get(Api.getUrlProjectProcurementProcessDetail() + id_path).tag(this).headers(Api.OkGoHead())
                        .cacheKey(ProcurmentProcessDetailActivity.class.getSimpleName() + "_" + id);
        request.execute(new DialogCallback<BaseBean<ProcurementProcessDetailBean>>(this) {

            // All rendering happens here rather than in onSuccess. A non-200 code or null data
            // leaves the views as they were.
            @Override
            public void onAfter(@Nullable BaseBean<ProcurementProcessDetailBean> response, @Nullable Exception e) {
                super.onAfter(response, e);
                if (response != null && response.code == 200) {
                    if (response.data != null) {
                        progressBar.setVisibility(View.GONE);
                        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                        ProcurementProcessDetailBean procurementProcessDetailBean = response.data;
                        initProcess(procurementProcessDetailBean);
                    }
                }
            }

            // Left empty on purpose: onAfter handles the result.
            @Override
            public void onSuccess(BaseBean<ProcurementProcessDetailBean> procurementProcessDetailBeanBaseBean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The progress bar is hidden on every error, whatever kind it is.
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton only produces a toast of its message and keeps the current
                // layout. Any other exception is treated as a network failure.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ex = (CustomExcepiton) e;
                    int code = ex.code;
                    String message = ex.msg;
                    ToastUtils.getInstance().showToast(message);
                } else {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    // The refresh link re-runs the whole request. A later success hides this panel
                    // again in onAfter.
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
    protected void initLayout() {
        setContentView(R.layout.activity_procurment_process_detail, R.string.title_project_process_detail, MODE_BACK);
        // The inherited close button is reused as an edit button.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                bundle.putInt("key_case_id", id);
                // Hands both ids to the edit screen. The request code is matched in
                // onActivityResult, so a successful edit reloads this record.
                ISkipActivityUtil.startIntentForResult(ProcurmentProcessDetailActivity.this, ProcurmentProcessDetailActivity.this, EditProcurementProcessActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_PROCESS_DETAIL);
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
     * Each field is overwritten only when its value is non-empty. On a reload after an edit, an
     * empty personnel value leaves the previously shown personnel text in place.
     */
    public void initProcess(ProcurementProcessDetailBean procurementProcessDetailBean) {
        if (procurementProcessDetailBean != null) {
            if (!StringUtils.isNullOrEmpty(procurementProcessDetailBean.getName())) {
                tvProcessName.setText(procurementProcessDetailBean.getName());
            }
            if (!StringUtils.isNullOrEmpty(procurementProcessDetailBean.getPersonnel())) {
                tvProcessPerson.setText(procurementProcessDetailBean.getPersonnel());
            }
            if (!StringUtils.isNullOrEmpty(procurementProcessDetailBean.getTime_at_str())) {
                tvProcessTime.setText(procurementProcessDetailBean.getTime_at_str());
            }
            if (!StringUtils.isNullOrEmpty(procurementProcessDetailBean.getEvent_name())) {
                tvProcessEvent.setText(procurementProcessDetailBean.getEvent_name());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConstantValues.REQUEST_CODE_PROJECT_PROCESS_DETAIL://编辑进度
                // A cancelled or failed edit keeps the data already shown and makes no new
                // request.
                if (resultCode == Activity.RESULT_OK) {
                    initData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                // Opens the project detail screen with only the project id; the record id is not
                // passed.
                ISkipActivityUtil.startIntent(this, ProjectManagerDetailActivity.class, bundle);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

}
