/*
 * Loads one leader profile by the id passed as key_id and fills its text fields. It also builds
 * one inflated row for each career entry. The toolbar's close button becomes an edit button that
 * is shown only when the profile's permissions allow editing. The edit button opens
 * EditLeadingFigureActivity with the loaded bean. When that screen returns RESULT_OK, the profile
 * is fetched again and RESULT_OK is set for this activity, so StrategyDevelopmentActivity, which
 * opened it with REQUEST_CODE_DETAIL, reloads too. Requests are tagged with the activity and
 * cancelled in onDestroy.
 */
package com.torralin.zixun.ui.strategynew.development;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.LeadingFigureBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyLeadingFigureDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Leader id from the key_id extra, defaulting to 0. It forms the last URL path segment and
     * part of the cache key.
     */
    private int id;

    private TextView tvLeadingFigureName;

    private TextView tvLeadingFigureAddress;

    private TextView tvLeadingFigureMaritalStatus;

    private TextView tvLeadingFigureIndustry;

    private TextView tvLeadingFigureAge;

    private TextView tvLeadingFigureCity;

    private TextView tvLeadingFigureChildren;

    private TextView tvLeadingFigureDesc;

    private ProgressBar progressBar;

    // 工作履历
    private LinearLayout llAdd;

    /**
     * Last accepted profile. It stays null until a valid reply arrives, and the edit button
     * ignores taps until then. It travels to the edit screen as a Serializable extra.
     */
    private LeadingFigureBean bean;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_leading_figrue_detail, R.string.title_strategy_leading_figure_detail, MODE_BACK);
        // The close button inherited from BaseActivity is reused as an edit button. initDetail
        // later decides whether it is visible.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean != null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailBean", bean);
                    // REQUEST_CODE_EDIT is the code that onActivityResult checks to decide whether
                    // to reload.
                    ISkipActivityUtil.startIntentForResult(StrategyLeadingFigureDetailActivity.this, StrategyLeadingFigureDetailActivity.this, EditLeadingFigureActivity.class, bundle, ConstantValues.REQUEST_CODE_EDIT);
                }
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        tvLeadingFigureName = (TextView) findViewById(R.id.tvLeadingFigureName);
        tvLeadingFigureAddress = (TextView) findViewById(R.id.tvLeadingFigureAddress);
        tvLeadingFigureMaritalStatus = (TextView) findViewById(R.id.tvLeadingFigureMaritalStatus);
        tvLeadingFigureIndustry = (TextView) findViewById(R.id.tvLeadingFigureIndustry);
        tvLeadingFigureAge = (TextView) findViewById(R.id.tvLeadingFigureAge);
        tvLeadingFigureCity = (TextView) findViewById(R.id.tvLeadingFigureCity);
        tvLeadingFigureChildren = (TextView) findViewById(R.id.tvLeadingFigureChildren);
        tvLeadingFigureDesc = (TextView) findViewById(R.id.tvLeadingFigureDesc);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id",0);
        initData();
    }

    private void initData() {
        // The id is appended as a path segment. For example, id 7 requests the detail URL followed
        // by "/7" and caches it under "StrategyLeadingFigureDetailActivity_7".
        OkGo.<BaseBean<LeadingFigureBean>>get(Api.getUrlStrategyLeadingFigureDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyLeadingFigureDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<LeadingFigureBean>>(this){
                    @Override
                    public void onSuccess(BaseBean<LeadingFigureBean> leadingFigureBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<LeadingFigureBean> leadingFigureBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(leadingFigureBeanBaseBean, e);
                        // Only a non-null body with code 200 and data replaces the content.
                        // Showing the scroll view and hiding the no-network panel undoes the state
                        // set by an earlier failure.
                        if (leadingFigureBeanBaseBean != null && leadingFigureBeanBaseBean.code == 200 && leadingFigureBeanBaseBean.data != null){
                            progressBar.setVisibility(View.GONE);
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            bean = leadingFigureBeanBaseBean.data;
                            initDetail(bean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A server-reported error only shows a toast and keeps any content already
                        // displayed. Other failures swap the scroll view for the no-network panel,
                        // whose refresh button repeats initData.
                        if (e instanceof CustomExcepiton){
                            int errocode = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        }else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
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

    /**
     * Expects a non-null bean, which onAfter guarantees. When permissions are null, the edit
     * button keeps its current visibility.
     */
    public void initDetail(LeadingFigureBean bean){
        if (bean.getPermissions() != null){
            if (bean.getPermissions().isEdit()){
                closeButton.setVisibility(View.VISIBLE);
            }else {
                closeButton.setVisibility(View.GONE);
            }
        }
        tvLeadingFigureName.setText(bean.getName());
        tvLeadingFigureMaritalStatus.setText(bean.getMarital_status());
        tvLeadingFigureAddress.setText(bean.getNative_place());
        tvLeadingFigureAge.setText(bean.getAge());
        tvLeadingFigureChildren.setText(bean.getChildren_condition());
        tvLeadingFigureCity.setText(bean.getPermanent_city());
        tvLeadingFigureDesc.setText(bean.getDesc());
        tvLeadingFigureIndustry.setText(bean.getFortune_industry());
        // Existing career rows are removed before new ones are added, so a reload with entries
        // does not duplicate rows.
        if (bean.getDg_centrally_leader_careers() != null && bean.getDg_centrally_leader_careers().size() > 0){
            llAdd.removeAllViews();
            for (int i = 0;i < bean.getDg_centrally_leader_careers().size();i++){
                // One row layout is inflated per career entry and filled with its start time, end
                // time, company and position, in list order.
                View view = LayoutInflater.from(this).inflate(R.layout.item_leading_figure_detail_position, null);
                TextView tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
                TextView tvEndTime = (TextView) view.findViewById(R.id.tvEndTime);
                TextView tvCompany = (TextView) view.findViewById(R.id.tvCompany);
                TextView tvPosition = (TextView) view.findViewById(R.id.tvPosition);
                tvStartTime.setText(bean.getDg_centrally_leader_careers().get(i).getOccupation_start_at());
                tvEndTime.setText(bean.getDg_centrally_leader_careers().get(i).getOccupation_end_at());
                tvCompany.setText(bean.getDg_centrally_leader_careers().get(i).getCompany_engaged());
                tvPosition.setText(bean.getDg_centrally_leader_careers().get(i).getPosition());
                llAdd.addView(view);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit the profile is reloaded. RESULT_OK is recorded so that, when
        // this screen finishes, the development page also reloads.
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK){
            initData();
            this.setResult(Activity.RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, so a late reply does not touch
        // views after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
