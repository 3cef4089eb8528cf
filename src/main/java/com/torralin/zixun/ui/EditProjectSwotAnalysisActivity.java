/*
 * Edits one SWOT analysis entry passed in the intent under "SwotAnalysisListBean". initData2
 * chooses the title from the entry's type, then prefills the event text, the description and two
 * rating bars. Listeners on the bars turn each rating into an integer score. Submitting posts the
 * text and both scores, along with the entry's unchanged project, company and type, to the edit
 * URL for the entry's id. On success the activity sets RESULT_OK for its caller and finishes.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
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
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class EditProjectSwotAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private EditText etProjectSwotAnalysisEvent;
    private EditText etProjectSwotAnalysisDesc;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;

    private int project_id;
    private int company_id;
    private String event_desc = ""; //事件
    private String desc = ""; //描述
    /**
     * Both scores change only through the rating bar listeners, so the submitted values are
     * whatever the bars last reported, or 0 if neither listener has fired.
     */
    private int our_score; //我方评分
    private int competitive_score; //对手评分
    private ProjectSwotAnalysisListBean.Item bean;

    /**
     * 编辑SWOT分析 提交
     */
    public void edit() {
        // Both text fields are trimmed at submit time, so text that is only whitespace is sent as
        // an empty string.
        event_desc = etProjectSwotAnalysisEvent.getText().toString().trim();
        desc = etProjectSwotAnalysisDesc.getText().toString().trim();
        // The entry id goes in the URL path. project_id, company_id and type are copied from the
        // bean and cannot be edited here. The request tag lets onDestroy cancel it.
        OkGo.post(Api.getUrlProjectSwotAnalysisEdit() + "/" + bean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", bean.getProject_id())
                .params("company_id", bean.getCompany_id())
                .params("type", bean.getType())
                .params("event_desc", event_desc)
                .params("desc", desc)
                .params("our_score", our_score)
                .params("competitive_score", competitive_score)
                .cacheKey(CreateProcurementProcessActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // A null response body or null data leaves the screen unchanged. Only
                        // isSuccess returns RESULT_OK to the caller, which can then reload; a
                        // false result shows an error toast.
                        if (baseBean != null) {
                            OperateBean operateBean = baseBean.data;
                            if (operateBean != null) {
                                if (operateBean.isSuccess()) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A server error shows the message carried by CustomExcepiton, and any
                        // other failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int status = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        bean = (ProjectSwotAnalysisListBean.Item) getIntent().getSerializableExtra("SwotAnalysisListBean");
        // Types 1 to 6 each put their own category into the title. Any other value keeps the title
        // set in initLayout.
        if (bean.getType() == 1) {
            title.setText("编辑" + "客户关系");
        } else if (bean.getType() == 2) {
            title.setText("编辑" + "产品");
        } else if (bean.getType() == 3) {
            title.setText("编辑" + "价格");
        } else if (bean.getType() == 4) {
            title.setText("编辑" + "品牌");
        } else if (bean.getType() == 5) {
            title.setText("编辑" + "服务");
        } else if (bean.getType() == 6) {
            title.setText("编辑" + "其他");
        }

        if (!StringUtils.isNullOrEmpty(bean.getEvent_desc())) {
            etProjectSwotAnalysisEvent.setText(bean.getEvent_desc());
        }
        if (!StringUtils.isNullOrEmpty(bean.getDesc())) {
            etProjectSwotAnalysisDesc.setText(bean.getDesc());
        }
        // The stored integer scores are loaded into the bars as float ratings.
        ratingBar1.setRating(bean.getOur_score());
        ratingBar2.setRating(bean.getCompetitive_score());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_project_swot_analysis, R.string.title_project_swot_analysis_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etProjectSwotAnalysisEvent = (EditText) findViewById(R.id.etProjectSwotAnalysisEvent);
        etProjectSwotAnalysisDesc = (EditText) findViewById(R.id.etProjectSwotAnalysisDesc);
        ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
        ratingBar2 = (RatingBar) findViewById(R.id.ratingBar2);

        //我方评分
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Math.ceil rounds partial stars up, so 3.5 becomes 4 and 3.0 stays 3. A cleared
                // bar gives 0.
                our_score = (int) Math.ceil(rating);
            }
        });
        //对手评分
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                competitive_score = (int) Math.ceil(rating);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops a pending edit request from calling back into a destroyed
        // activity.
        OkGo.getInstance().cancelTag(this);
    }
}
