/*
 * Collects one SWOT analysis entry and posts it to the server as a new record: a name, a
 * description, and two star ratings, one for our side and one for a competitor. The project,
 * company and category type come from the launching intent in initData2, where the type also picks
 * the screen title. Each rating listener turns its rating into a whole number as it changes. The
 * submit button reads the text fields and sends everything, and a successful reply sets RESULT_OK
 * and finishes so the caller can react through its activity result.
 */
package com.torralin.zixun.ui.strategy;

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

/**
 * <p>描述：战略编辑-SWOT分析</p>
 */
public class CreateStrategySwotAnalysisActivity extends BaseActivity implements View.OnClickListener {
    private EditText etProjectSwotAnalysisEvent, etProjectSwotAnalysisDesc;
    private RatingBar ratingBar1, ratingBar2;
    private String event_desc = "", desc = "";
    private ProjectSwotAnalysisListBean.Item bean;
    /**
     * The IDs and type come from the intent and are 0 when absent; each score stays 0 until the
     * user touches its rating bar.
     */
    private int type, our_score, competitive_score, company_id, project_id;


    /**
     * Reads both text fields at submit time, then posts them with the intent values and the
     * current scores; the request is tagged with this activity so onDestroy can cancel it.
     */
    public void CreateSwot() {
        event_desc = etProjectSwotAnalysisEvent.getText().toString().trim();
        desc = etProjectSwotAnalysisDesc.getText().toString().trim();
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyManagerSwotAnalysisCreate() + "/0")
                .headers(Api.OkGoHead())
                .params("centrally_id", project_id)//项目集中ID
                .params("company_id", company_id)//企业ID
                .params("type", type)//标记类型 1=客户关系,2=产品,3=价格,4=品牌,5=服务,6=其他
                .params("event_desc", event_desc)//名称
                .params("desc", desc)//描述
                .params("our_score", our_score)//我方评分
                .params("competitive_score", competitive_score)//竞争对手评分
                .tag(this)
                .cacheKey(CreateStrategySwotAnalysisActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton's own message is shown; any other exception is
                        // reported with the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> response, Call call, Response response2) {
                        // A null body or null data shows nothing and keeps the screen open.
                        if (response != null) {
                            OperateBean data = response.data;
                            if (data != null) {
                                if (data.isSuccess()) {
                                    // RESULT_OK tells the starting screen an entry was added; a
                                    // reply that is not a success shows the generic error toast
                                    // instead.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }
                });
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id", 0);
        company_id = getIntent().getIntExtra("key_case_id", 0);
        type = getIntent().getIntExtra("type", 0);
        // Types 1 to 6 match the six categories listed beside the type parameter; any other value
        // leaves the default title unchanged.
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
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_project_swot_analysis, R.string.title_project_swot_analysis_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    CreateSwot();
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

        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Rounds up to a whole score, so a rating of 2.5 becomes 3 and a rating of 0 stays
                // 0.
                our_score = (int) Math.ceil(rating);
            }
        });
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The competitor score uses the same rounding up as our score.
                competitive_score = (int) Math.ceil(rating);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Any create request still in flight under this activity's tag is cancelled after the base
        // teardown.
        super.onDestroy();
        //关闭网络请求
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
    }
}
