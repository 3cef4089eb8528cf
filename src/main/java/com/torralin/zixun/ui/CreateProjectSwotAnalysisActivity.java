/*
 * Collects one SWOT entry for a project: an event description, a description, and two whole-star
 * scores, ours and the competitor's. The project and company ids and a category type come from the
 * launching intent; types 1 to 6 each set their own title text. Rating changes are rounded up and
 * stored in the score fields, and the submit button posts everything to the server. On a
 * successful result, RESULT_OK is set for the caller and the screen closes.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class CreateProjectSwotAnalysisActivity extends BaseActivity implements View.OnClickListener {
    private EditText etProjectSwotAnalysisEvent, etProjectSwotAnalysisDesc;
    /**
     * The scores stay 0 until the matching rating bar changes, and type is 0 when the intent lacks
     * it.
     */
    private int company_id, project_id, our_score, competitive_score, type;
    private String event_desc = "", desc = "";
    private RatingBar ratingBar1, ratingBar2;

    private ProjectSwotAnalysisListBean.Item bean;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id", 0);
        company_id = getIntent().getIntExtra("key_case_id", 0);
        type = getIntent().getIntExtra("type", 0);

        // Any type outside 1 to 6 leaves the title unchanged.
        if (type == 1) {
            title.setText("添加客户关系");
        } else if (type == 2) {
            title.setText("添加产品");
        } else if (type == 3) {
            title.setText("添加价格");
        } else if (type == 4) {
            title.setText("添加品牌");
        } else if (type == 5) {
            title.setText("添加服务");
        } else if (type == 6) {
            title.setText("添加其他");
        } else {
            return;
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_project_swot_analysis, R.string.title_project_swot_analysis_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFastClick()) {
                    CreateSwot();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etProjectSwotAnalysisEvent = findViewById(R.id.etProjectSwotAnalysisEvent);
        etProjectSwotAnalysisDesc = findViewById(R.id.etProjectSwotAnalysisDesc);
        ratingBar1 = findViewById(R.id.ratingBar1);
        ratingBar2 = findViewById(R.id.ratingBar2);

        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                //不满一颗星按一颗星算
                int rating = (int) Math.ceil(v);
                // Example: a rating of 2.5 becomes ceil 3.0, so our_score is 3; a rating of 0
                // stays 0.
                our_score = rating;
            }
        });

        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                //不满一颗星按一颗星算
                int rating = (int) Math.ceil(v);
                // Same rounding as ratingBar1, stored as the competitor's score.
                competitive_score = rating;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // No view ids are handled, so every click falls to the default case.
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Reads the two texts at submit time and sends them with the ids, the type and the last
     * rounded scores to the create URL with "/0" appended.
     */
    public void CreateSwot() {
        event_desc = etProjectSwotAnalysisEvent.getText().toString().trim();
        desc = etProjectSwotAnalysisDesc.getText().toString().trim();

        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectSwotAnalysisCreate() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", project_id)
                .params("company_id", company_id)
                .params("type", type)
                .params("event_desc", event_desc)
                .params("desc", desc)
                .params("our_score", our_score)
                .params("competitive_score", competitive_score)
                .cacheKey(CreateProcurementProcessActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateProjectSwotAnalysisActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> responseBean, Call call, Response response) {
                        // A null response or null data does nothing; a false isSuccess shows a
                        // generic error toast.
                        if (responseBean != null) {
                            if (responseBean.data != null) {
                                if (responseBean.data.isSuccess()) {
                                    // Lets a caller that started this screen for a result see that
                                    // an entry was created.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs the base callback's error handling first; a CustomExcepiton shows
                        // its own message, and other failures show the no-network text.
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String errorMsg = customExcepiton.msg;

                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity so its callback does not run after
        // destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
