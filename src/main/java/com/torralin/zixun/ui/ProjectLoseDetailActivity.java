/*
 * Shows the details of one project loss, identified by intent extra "key_id", and lets the user
 * whose id matches "key_case_id" open an editor for it. initData2 reads both extras and calls
 * initData. initData's onAfter stores the response in bean and renders it through initLoseDetail
 * only when the code is 200 and data is present. The edit button passes that stored bean to
 * EditProjectLoseActivity for a result, and a RESULT_OK on ConstantValues.REQUEST_CODE_EDIT
 * reloads the detail.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.model.ProjectLoseDetailBean;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectLoseDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loss record id from "key_id", defaulting to 0; it is used in both the URL path and the cache
     * key.
     */
    private int id;
    private ProgressBar progressBar;
    private TextView tvProjectLoseName;
    private TextView tvProjectLoseTime;
    private LinearLayout llAdd;
    /**
     * Last successfully loaded detail; it stays null until the first load succeeds, which keeps
     * the edit button inert until then.
     */
    private ProjectLoseDetailBean bean;
    /**
     * Id read from "key_case_id"; initLoseDetail compares it with the logged-in user to decide
     * whether editing is offered.
     */
    private int userId;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = this.getIntent().getIntExtra("key_id", 0);
        userId = this.getIntent().getIntExtra("key_case_id", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_lose_detail, R.string.title_project_lose_detail, MODE_BACK);
        // The close button is reused as the edit action; its visibility is set later by
        // initLoseDetail.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailBean", bean);
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntentForResult(ProjectLoseDetailActivity.this, ProjectLoseDetailActivity.this, EditProjectLoseActivity.class, bundle, ConstantValues.REQUEST_CODE_EDIT);
                }
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProjectLoseName = (TextView) findViewById(R.id.tvProjectLoseName);
        tvProjectLoseTime = (TextView) findViewById(R.id.tvProjectLoseTime);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
    }

    //请求数据
    private void initData() {
        // Each record gets its own cache key, built from the class name, "_" and the id.
        OkGo.<BaseBean<ProjectLoseDetailBean>>get(Api.getUrlProjectManagerLoseDetail() + "/" + id)
                .tag(ProjectLoseDetailActivity.this)
                .headers(Api.OkGoHead())
                .cacheKey(ProjectLoseDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectLoseDetailBean>>(ProjectLoseDetailActivity.this) {
                             @Override
                             public void onSuccess(BaseBean<ProjectLoseDetailBean> projectLoseDetailBeanBaseBean, Call call, Response response) {

                             }

                             @Override
                             public void onError(Call call, Response response, Exception e) {
                                 super.onError(call, response, e);
                                 progressBar.setVisibility(View.GONE);
                                 // A CustomExcepiton only shows its message and leaves the current
                                 // content in place; any other error swaps the scroll view for the
                                 // no-network panel, whose retry reruns initData.
                                 if (e instanceof CustomExcepiton) {
                                     CustomExcepiton exception = (CustomExcepiton) e;
                                     int code = exception.code;
                                     String msg = exception.msg;
                                     ToastUtils.getInstance().showToast(msg);
                                 } else {
                                     findViewById(R.id.scrollView).setVisibility(View.GONE);
                                     findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                                     findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             initData();
                                         }
                                     });
                                 }
                             }

                             @Override
                             public void onAfter(@Nullable BaseBean<ProjectLoseDetailBean> bean, @Nullable Exception e) {
                                 super.onAfter(bean, e);
                                 // Content is shown only for a 200 code with data; any other
                                 // response leaves the progress bar and the current views as they
                                 // are.
                                 if (bean != null && bean.code == 200 && bean.data != null) {
                                     progressBar.setVisibility(View.GONE);
                                     findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                     findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                                     ProjectLoseDetailActivity.this.bean = bean.data;
                                     initLoseDetail(ProjectLoseDetailActivity.this.bean);
                                 }
                             }
                         }
                );
    }

    public void initLoseDetail(ProjectLoseDetailBean bean) {
        // The edit button is shown only when the id passed in "key_case_id" equals
        // UserUtils.getUserId().
        if (userId == UserUtils.getUserId()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // The reason and each product's company and category are nested objects, so each is
        // checked for null before its text is read.
        if (bean.getProject_reason() != null) {
            tvProjectLoseName.setText(bean.getProject_reason().getDesc());
        }
        tvProjectLoseTime.setText(bean.getProject_lose_at_time());
        if (bean.getProject_lose_product() != null && bean.getProject_lose_product().size() > 0) {
            // Existing rows are removed before new ones are inflated, so a reload after editing
            // does not duplicate the product list.
            llAdd.removeAllViews();
            for (int i = 0; i < bean.getProject_lose_product().size(); i++) {
                // One item_project_lose_product row is inflated per product and appended to llAdd
                // in list order.
                View view = LayoutInflater.from(this).inflate(R.layout.item_project_lose_product, null);
                TextView tvLoseBrand = (TextView) view.findViewById(R.id.tvLoseBrand);
                TextView tvLoseCategory = (TextView) view.findViewById(R.id.tvLoseCategory);
                TextView tvLoseModel = (TextView) view.findViewById(R.id.tvLoseModel);
                TextView tvLosePrice = (TextView) view.findViewById(R.id.tvLosePrice);
                TextView tvLoseNum = (TextView) view.findViewById(R.id.tvLoseNum);
                if (bean.getProject_lose_product().get(i).getCompany() != null) {
                    tvLoseBrand.setText(bean.getProject_lose_product().get(i).getCompany().getName());
                }
                if (bean.getProject_lose_product().get(i).getCategory() != null) {
                    tvLoseCategory.setText(bean.getProject_lose_product().get(i).getCategory().getName());
                }
                tvLoseModel.setText(bean.getProject_lose_product().get(i).getProduct_model());
                tvLosePrice.setText(CommonUtils.formatNumberWithCommaSplit(bean.getProject_lose_product().get(i).getPrice()));
                tvLoseNum.setText(bean.getProject_lose_product().get(i).getNumber());
                llAdd.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled; the only click action is the edit listener set in initLayout.
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the editor with RESULT_OK refetches the record so the screen shows the
        // saved changes.
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks stop after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
