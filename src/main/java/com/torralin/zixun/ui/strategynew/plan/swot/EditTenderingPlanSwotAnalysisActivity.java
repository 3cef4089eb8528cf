/*
 * Edits an existing SWOT entry of a tendering plan. initData2 takes the entry as a Serializable
 * extra, titles the screen by its type code, and fills the text fields and rating bars. On submit,
 * edit posts the entry's own ids and type, together with the current texts and scores, to the edit
 * endpoint, using the entry id as a path segment. A successful save returns RESULT_OK and finishes
 * so the caller can reload, while a failure leaves the form open with a toast.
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
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑战略计划Swot分析
 */

public class EditTenderingPlanSwotAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private EditText etProjectSwotAnalysisEvent, etProjectSwotAnalysisDesc;
    private String event_desc = "", desc = "";
    /**
     * The entry being edited, taken from the SwotAnalysisListBean extra; edit reads its id, plan
     * ids, company id and type, so initData2 must have run before any submit.
     */
    private ProjectSwotAnalysisListBean.Item bean;
    private RatingBar ratingBar1, ratingBar2;
    /**
     * Scores sent by edit; only the rating listeners write them.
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
                // Rounds up, e.g. a rating of 3.5 is sent as 4.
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
        setContentView(R.layout.activity_edit_project_swot_analysis, R.string.title_project_swot_analysis_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap for which isFastClick returns false opens the dialog and calls edit.
                if (!BaseActivity.isFastClick()) {
                    dialog = new LoadingDialog(EditTenderingPlanSwotAnalysisActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    /**
     * Swot分析
     */
    public void edit() {
        event_desc = etProjectSwotAnalysisEvent.getText().toString().trim();
        desc = etProjectSwotAnalysisDesc.getText().toString().trim();
        // The entry id becomes a path segment, e.g. id 17 gives the edit URL followed by /17.
        String url = "/" + bean.getId();
        // The ids and type are resent from the loaded entry, so this screen cannot change them;
        // only the texts and scores come from the form.
        OkGo.post(Api.getUrlStrategyTenderingPlanAnalysisEdit() + url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", bean.getDg_centrally_id())
                .params("dg_centrally_tendering_plan_id", bean.getDg_centrally_tendering_plan_id())
                .params("company_id", bean.getCompany_id())
                .params("type", bean.getType())
                .params("event_desc", event_desc)     //一句话描述
                .params("desc", desc)                 //介绍
                .params("our_score", our_score)
                .params("competitive_score", competitive_score)
                .cacheKey(EditTenderingPlanSwotAnalysisActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // The dialog closes before the body is checked, so a body without data
                        // ends with no message and the form stays open.
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                EditTenderingPlanSwotAnalysisActivity.this.setResult(Activity.RESULT_OK);
                                EditTenderingPlanSwotAnalysisActivity.this.finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On error the dialog is closed here. A completed response closes it in
                        // onSuccess.
                        if (dialog != null && dialog.isShowing()) dialog.dismiss();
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
        Intent intent = EditTenderingPlanSwotAnalysisActivity.this.getIntent();
        bean = (ProjectSwotAnalysisListBean.Item) intent.getSerializableExtra("SwotAnalysisListBean");
        // Codes 1 to 6 set the title; any other code keeps the title from initLayout.
        switch (bean.getType()) {
            case 1:
                this.title.setText("编辑客户关系");
                break;
            case 2:
                this.title.setText("编辑产品");
                break;
            case 3:
                this.title.setText("编辑价格");
                break;
            case 4:
                this.title.setText("编辑品牌");
                break;
            case 5:
                this.title.setText("编辑服务");
                break;
            case 6:
                this.title.setText("编辑其他");
                break;
        }
        // An empty saved value leaves its field empty; edit sends whatever trimmed text the fields
        // hold at submit.
        if (!StringUtils.isNullOrEmpty(bean.getEvent_desc())) {
            etProjectSwotAnalysisEvent.setText(bean.getEvent_desc());
            BaseActivity.setSelectionEnd(etProjectSwotAnalysisEvent);
        }
        if (!StringUtils.isNullOrEmpty(bean.getDesc())) {
            etProjectSwotAnalysisDesc.setText(bean.getDesc());
        }
        // The bars start at the saved scores, but the submitted values are the score fields, which
        // only the rating listeners write.
        ratingBar1.setRating(bean.getOur_score());
        ratingBar2.setRating(bean.getCompetitive_score());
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
        // Cancels this activity's tagged request and dismisses any open dialog so neither outlives
        // the screen.
        OkGo.getInstance().cancelTag(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
