/*
 * Edits one SWOT analysis item passed in through the launching intent and submits it back to the
 * server. initData2 picks the title from the item type and fills the two text boxes and the two
 * rating bars. The rating listeners keep our_score and competitive_score as whole numbers, and
 * edit sends them with the trimmed texts. On success the screen returns RESULT_OK to its caller
 * and finishes.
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
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class EditStrategySwotAnalysisActivity extends BaseActivity implements View.OnClickListener {

    private EditText etProjectSwotAnalysisEvent;
    private EditText etProjectSwotAnalysisDesc;
    private RatingBar ratingBar1;
    private RatingBar ratingBar2;

    private String event_desc = "";
    private String desc = "";

    /**
     * our_score and competitive_score are changed only by the rating bar listeners set in
     * initView.
     */
    private int our_score;

    private int competitive_score;

    private int project_id;

    private int company_id;

    private ProjectSwotAnalysisListBean.Item bean;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The intent must carry the item under the key SwotAnalysisListBean, since it is
        // dereferenced here straight away.
        bean = (ProjectSwotAnalysisListBean.Item) getIntent().getSerializableExtra("SwotAnalysisListBean");
        // Types 1 to 6 each get their own title; any other value keeps the default title set in
        // initLayout.
        if (bean.getType() == 1)
            title.setText("编辑客户关系");
        else if (bean.getType() == 2)
            title.setText("编辑产品");
        else if (bean.getType() == 3)
            title.setText("编辑价格");
        else if (bean.getType() == 4)
            title.setText("编辑品牌");
        else if (bean.getType() == 5)
            title.setText("编辑服务");
        else if (bean.getType() == 6)
            title.setText("编辑其他");
        if (!StringUtils.isNullOrEmpty(bean.getEvent_desc()))
            etProjectSwotAnalysisEvent.setText(bean.getEvent_desc());
        if (!StringUtils.isNullOrEmpty(bean.getDesc()))
            etProjectSwotAnalysisDesc.setText(bean.getDesc());
        // The ratings are shown exactly as stored on the item.
        ratingBar1.setRating(bean.getOur_score());
        ratingBar2.setRating(bean.getCompetitive_score());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_project_swot_analysis, R.string.title_project_swot_analysis_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // isFastClick drops rapid repeated taps so the edit is not submitted twice.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseActivity.isFastClick()) {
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
        ratingBar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Math.ceil rounds any partial star up, so a rating of 2.5 is sent as 3 and 0
                // stays 0.
                our_score = (int) Math.ceil(v);
            }
        });
        ratingBar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                competitive_score = (int) Math.ceil(v);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void edit() {
        event_desc = etProjectSwotAnalysisEvent.getText().toString().trim();
        desc = etProjectSwotAnalysisDesc.getText().toString().trim();
        // Posts to the edit URL with the item id appended. centrally_id, company_id and type come
        // unchanged from the item, and the request is tagged with this activity so onDestroy can
        // cancel it.
        OkGo.post(Api.getUrlStrategyManagerSwotAnalysisEdit() + "/" + bean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("centrally_id", bean.getCentrally_id())
                .params("company_id", bean.getCompany_id())
                .params("type", bean.getType())
                .params("event_desc", event_desc)
                .params("desc", desc)
                .params("our_score", our_score)
                .params("competitive_score", competitive_score)
                .cacheKey(EditStrategySwotAnalysisActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a message that is shown as it is; any other
                        // failure is reported with the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton er = (CustomExcepiton) e;
                            int code = er.code;
                            String msg = er.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> info, Call call, Response response) {
                        // If the response or its data is null, nothing is shown and the screen
                        // stays open.
                        if (info != null && info.data != null) {
                            if (info.data.isSuccess()) {
                                // RESULT_OK tells the calling screen that the item changed; no
                                // EventBus event is posted here.
                                setResult(RESULT_OK);
                                finish();
                            } else
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this activity so its callback does not run after
        // destroy.
        OkGo.getInstance().cancelTag(this);
    }
}
