/*
 * Shows one organization-structure entry fetched by id and offers an edit action. initLayout adds
 * a toolbar edit button that opens the edit screen with request code 3200. initData2 reads key_id,
 * then initData GETs the entry, and onAfter fills the views through initBase only for code 200
 * with data. A non-server failure swaps the content for a retry panel whose tvRefesh button
 * repeats the request. When an edit returns RESULT_OK, the entry is fetched again and RESULT_OK is
 * passed back, so the chart screen reloads too.
 */
package com.torralin.zixun.ui.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectStructureDetailBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 组织架构详情
 */

public class StrategyOrganizationStructureDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Entry id from key_id, or 0 when absent; it is used in the request URL, the cache key and the
     * edit screen's extras.
     */
    private int id;
    private TextView tvProjectOrganizationName,
            tvProjectOrganizationPosition,
            tvProjectOrganizationPhone,
            tvProjectOrganizationRole,
            tvProjectOrganizationShip,
            tvProjectOrganizationCharacter,
            tvProjectOrganizationInterest,
            tvProjectOrganizationBreakPlan,
            tvProjectOrganizationResult,
            tvProjectOrganizationPain,
            tvProjectOrganizationProof,
            tvProjectOrganizationSupport;
    private ProgressBar progressBar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_organization_structure_deatil, R.string.title_project_organization_structure_detail, MODE_BACK);
        setRightTitle(R.string.text_edit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same id to the edit screen; its RESULT_OK is handled in
                // onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(StrategyOrganizationStructureDetailActivity.this, StrategyOrganizationStructureDetailActivity.this, EditStrategyOrganizationStructureActivity.class, bundle, 3200);
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProjectOrganizationName = (TextView) findViewById(R.id.tvProjectOrganizationName);
        tvProjectOrganizationPosition = (TextView) findViewById(R.id.tvProjectOrganizationPosition);
        tvProjectOrganizationPhone = (TextView) findViewById(R.id.tvProjectOrganizationPhone);
        tvProjectOrganizationRole = (TextView) findViewById(R.id.tvProjectOrganizationRole);
        tvProjectOrganizationShip = (TextView) findViewById(R.id.tvProjectOrganizationShip);
        tvProjectOrganizationCharacter = (TextView) findViewById(R.id.tvProjectOrganizationCharacter);
        tvProjectOrganizationInterest = (TextView) findViewById(R.id.tvProjectOrganizationInterest);
        tvProjectOrganizationBreakPlan = (TextView) findViewById(R.id.tvProjectOrganizationBreakPlan);
        tvProjectOrganizationResult = (TextView) findViewById(R.id.tvProjectOrganizationResult);
        tvProjectOrganizationProof = (TextView) findViewById(R.id.tvProjectOrganizationProof);
        tvProjectOrganizationPain = (TextView) findViewById(R.id.tvProjectOrganizationPain);
        tvProjectOrganizationSupport = (TextView) findViewById(R.id.tvProjectOrganizationSupport);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    private void initData() {
        // For id 7 this requests the detail URL followed by "/7", with cache key
        // "StrategyOrganizationStructureDetailActivity_7", so each entry is stored under its own
        // key.
        OkGo.<BaseBean<ProjectStructureDetailBean>>get(Api.getUrlStrategyOrganizationStructureDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyOrganizationStructureDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectStructureDetailBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectStructureDetailBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                        if (baseBean != null && baseBean.code == 200 && baseBean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            initBase(baseBean.data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton only shows the server's message and keeps the current
                        // layout, while any other error swaps in the no-network panel.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The retry button runs the whole request again, with the same id.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectStructureDetailBean> baseBean, Call call, Response response) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
    }

    public void initBase(ProjectStructureDetailBean detailBean) {
        // The edit button is shown only when the entry's permissions allow editing.
        if (detailBean.getPermissions().isEdit()) {
            toolbar_right_title.setVisibility(View.VISIBLE);
        } else {
            toolbar_right_title.setVisibility(View.GONE);
        }
        // Name, position, phone, role, interest, plan and result are set only when non-empty and
        // otherwise keep their previous text. Relationship, proof, pain and support are cleared to
        // "" instead.
        if (!StringUtils.isNullOrEmpty(detailBean.getName())) {
            tvProjectOrganizationName.setText(detailBean.getName());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPosition())) {
            tvProjectOrganizationPosition.setText(detailBean.getPosition());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPhone())) {
            tvProjectOrganizationPhone.setText(detailBean.getPhone());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getRole_name())) {
            tvProjectOrganizationRole.setText(detailBean.getRole_name());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getCurrent_relationship_name())) {
            tvProjectOrganizationShip.setText(detailBean.getCurrent_relationship_name());
        } else {
            tvProjectOrganizationShip.setText("");
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPoint())) {
            tvProjectOrganizationInterest.setText(detailBean.getPoint());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getBreakthrough_plan())) {
            tvProjectOrganizationBreakPlan.setText(detailBean.getBreakthrough_plan());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getResult_feedback_name())) {
            tvProjectOrganizationResult.setText(detailBean.getResult_feedback_name());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getProof())) {
            tvProjectOrganizationProof.setText(detailBean.getProof());
        } else {
            tvProjectOrganizationProof.setText("");
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getPain_description())) {
            tvProjectOrganizationPain.setText(detailBean.getPain_description());
        } else {
            tvProjectOrganizationPain.setText("");
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getFavor_against_name())) {
            tvProjectOrganizationSupport.setText(detailBean.getFavor_against_name());
        } else {
            tvProjectOrganizationSupport.setText("");
        }
        // Joins the disposition names, each followed by a comma: "A" and "B" give "A,B,", and a
        // null list gives "".
        String character = "";
        if (detailBean.getDispositions() != null) {
            for (int i = 0; i < detailBean.getDispositions().size(); i++) {
                character = character + detailBean.getDispositions().get(i).getName() + ",";
            }
        }
        tvProjectOrganizationCharacter.setText(character);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the entry again after an edit and passes RESULT_OK on to the chart screen, which
        // reloads on 3200.
        if (requestCode == 3200 && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, so its callbacks do not run against
        // a destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }
}
