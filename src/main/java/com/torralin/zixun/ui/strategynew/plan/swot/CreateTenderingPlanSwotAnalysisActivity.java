/*
 * Collects a new SWOT entry for a tendering plan and posts it to the create endpoint. initData2
 * takes the plan ids, company id and a type code from the Intent and titles the screen by type.
 * The rating listeners keep the two scores as whole numbers. The title-bar submit button shows a
 * loading dialog and calls CreateSwot, which reads the two text fields and sends everything. On
 * success the activity returns RESULT_OK and closes; otherwise the dialog is dismissed, and a
 * toast is shown when the data reports failure or the request errors.
 */
package com.torralin.zixun.ui.strategynew.plan.swot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectSwotAnalysisListBean;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 创建战略计划Swot分析
 */

public class CreateTenderingPlanSwotAnalysisActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled from the Intent in initData2 and sent unchanged as request parameters; each defaults
     * to 0 when its extra is missing.
     */
    private int dg_centrally_id, dg_centrally_plan_id, company_id, type;
    private EditText etProjectSwotAnalysisEvent, etProjectSwotAnalysisDesc;
    private String event_desc = "", desc = "";
    private ProjectSwotAnalysisListBean.Item bean;
    private RatingBar ratingBar1, ratingBar2;
    /**
     * Whole-number scores sent with the request; they stay 0 unless the user moves a bar.
     */
    private int our_score, competitive_score;
    private LoadingDialog dialog;


    @Override
    protected void initView() {
        etProjectSwotAnalysisEvent = (EditText) findViewById(R.id.etProjectSwotAnalysisEvent);
        etProjectSwotAnalysisDesc = (EditText) findViewById(R.id.etProjectSwotAnalysisDesc);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rounds up, so a rating of 2.5 is sent as 3 and 0.5 as 1.
                our_score = (int) Math.ceil(rating);
            }
        });
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                competitive_score = (int) Math.ceil(rating);
            }
        });
    }


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_project_swot_analysis, R.string.title_project_swot_analysis_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap for which isFastClick returns false opens the dialog and posts.
                if (!BaseActivity.isFastClick()) {
                    // The new dialog is stored in the field so the callbacks and onDestroy can
                    // dismiss it.
                    dialog = new LoadingDialog(CreateTenderingPlanSwotAnalysisActivity.this);
                    dialog.show();
                    CreateSwot();
                }
            }
        });
    }

    /**
     * Swot分析
     */
    public void CreateSwot() {
        event_desc = etProjectSwotAnalysisEvent.getText().toString().trim();
        desc = etProjectSwotAnalysisDesc.getText().toString().trim();
        // The path segment is always 0 here; the entry's plan, company and type go in the posted
        // parameters.
        String url = "/" + 0;
        OkGo.post(Api.getUrlStrategyTenderingPlanAnalysisCreate() + url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("dg_centrally_tendering_plan_id", dg_centrally_plan_id)
                .params("company_id", company_id)
                .params("type", type)
                .params("event_desc", event_desc)     //一句话描述
                .params("desc", desc)                 //介绍
                .params("our_score", our_score)
                .params("competitive_score", competitive_score)
                .cacheKey(CreateTenderingPlanSwotAnalysisActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // The dialog is left open on success because the activity finishes right
                        // away and onDestroy dismisses it.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                CreateTenderingPlanSwotAnalysisActivity.this.setResult(Activity.RESULT_OK);
                                CreateTenderingPlanSwotAnalysisActivity.this.finish();
                            } else {
                                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        } else if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        // A server error shows its own message; any other failure shows the
                        // no-network text.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = CreateTenderingPlanSwotAnalysisActivity.this.getIntent();
        dg_centrally_id = intent.getIntExtra("key_id", 0);
        dg_centrally_plan_id = intent.getIntExtra("key_index", 0);
        company_id = intent.getIntExtra("key_case_id", 0);
        type = intent.getIntExtra("type", 0);
        // Type codes 1 to 6 pick the title; any other value keeps the title set in initLayout.
        if (type == 1) {
            this.title.setText("添加客户关系");
        } else if (type == 2) {
            this.title.setText("添加产品");
        } else if (type == 3) {
            this.title.setText("添加价格");
        } else if (type == 4) {
            this.title.setText("添加品牌");
        } else if (type == 5) {
            this.title.setText("添加服务");
        } else if (type == 6) {
            this.title.setText("添加其他");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
