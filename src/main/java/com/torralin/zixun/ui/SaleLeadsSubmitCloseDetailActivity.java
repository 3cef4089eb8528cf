/*
 * Shows one submitted close request for a sale lead, loaded by the "key_id" extra into the same
 * layout as the close-reason detail screen, with a list of the products taken from the
 * submit-close product list. initData fetches the record, the callback keeps it in bean, and
 * initCloseReasonDetail fills the views that initView looked up, so initView must run before any
 * response is handled. The edit button sends bean to the submit-close edit screen. A RESULT_OK
 * return reloads the record, and onDestroy cancels every request tagged with this activity.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class SaleLeadsSubmitCloseDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView tvProjectLoseName;
    private LinearLayout llAdd;
    /**
     * id comes from the "key_id" extra and is 0 when absent, which still sends a request ending in
     * "/0".
     */
    private int id, userId;
    /**
     * Null until a load with code 200 succeeds; the edit button checks it and does nothing while
     * it is null.
     */
    private ProjectLoseDetailBean bean;

    private void initData() {
        // Id 7, for example, gives the submit-close detail URL plus "/7" and the cache key
        // "SaleLeadsSubmitCloseDetailActivity_7", one cache entry per record.
        String url = "/" + id;
        GetRequest request = (GetRequest) OkGo.get(Api.getUrlHomeSaleleadsSubmitCloseReasonDetail() + url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(SaleLeadsSubmitCloseDetailActivity.class.getSimpleName() + "_" + id);
        request.execute(new DialogCallback<BaseBean<ProjectLoseDetailBean>>(this) {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton holds a message for the user, shown as a toast while the
                // content stays put; other errors count as no network.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    // Hides the content and shows the no-network panel; its refresh button runs
                    // initData again, and each failure replaces the earlier listener rather than
                    // adding one.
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
            public void onSuccess(BaseBean<ProjectLoseDetailBean> projectLoseDetailBeanBaseBean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectLoseDetailBean> data, @Nullable Exception e) {
                super.onAfter(data, e);
                if (data != null) {
                    // Views switch to content only for code 200 with data; other codes leave the
                    // screen unchanged, progress bar still showing.
                    if (data.code == 200 && data.data != null) {
                        progressBar.setVisibility(View.GONE);
                        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                        bean = data.data;
                        initCloseReasonDetail(bean);
                    }
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sale_leads_close_reson, R.string.title_sale_leads_submit_close_detail, MODE_BACK);

        closeButton.setImageResource(R.drawable.ic_edit);
        // Shown from the start here; initCloseReasonDetail hides it once the loaded record's
        // permissions deny editing.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailBean", bean);
                    // REQUEST_CODE_EDIT is matched in onActivityResult to decide on a reload.
                    ISkipActivityUtil.startIntentForResult(SaleLeadsSubmitCloseDetailActivity.this,
                            SaleLeadsSubmitCloseDetailActivity.this, EditSaleLeadsSubmitCloseActivity.class, bundle, ConstantValues.REQUEST_CODE_EDIT);
                }
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProjectLoseName = (TextView) findViewById(R.id.tvProjectLoseName);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
    }

    public void initCloseReasonDetail(ProjectLoseDetailBean bean) {
        // Fields are written only when their objects exist, so a record without permissions keeps
        // the button visible as set in initLayout.
        if (bean.getProject_reason() != null) {
            tvProjectLoseName.setText(bean.getProject_reason().getDesc());
        }

        if (bean.getPermissions() != null) {
            if (bean.getPermissions().isEdit()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }

        // Runs again after each reload, so old rows are removed first; otherwise every edit would
        // add a second set of product rows.
        llAdd.removeAllViews();
        if (bean.getSale_submit_close_product() != null && bean.getSale_submit_close_product().size() > 0) {
            for (int i = 0; i < bean.getSale_submit_close_product().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_project_lose_product, null);
                TextView tvLoseBrand = (TextView) view.findViewById(R.id.tvLoseBrand);
                TextView tvLoseCategory = (TextView) view.findViewById(R.id.tvLoseCategory);
                TextView tvLoseModel = (TextView) view.findViewById(R.id.tvLoseModel);
                TextView tvLosePrice = (TextView) view.findViewById(R.id.tvLosePrice);
                if (bean.getSale_submit_close_product().get(i).getCompany() != null) {
                    tvLoseBrand.setText(bean.getSale_submit_close_product().get(i).getCompany().getName());
                }
                if (bean.getSale_submit_close_product().get(i).getCategory() != null) {
                    tvLoseCategory.setText(bean.getSale_submit_close_product().get(i).getCategory().getName());
                }
                tvLoseModel.setText(bean.getSale_submit_close_product().get(i).getProduct_model());
                // The price goes through comma grouping only when non-empty; an empty price leaves
                // the row's default text, while the model is set even when null.
                if (!StringUtils.isNullOrEmpty(bean.getSale_submit_close_product().get(i).getPrice())) {
                    tvLosePrice.setText(CommonUtils.formatNumberWithCommaSplit(bean.getSale_submit_close_product().get(i).getPrice()));
                }
                llAdd.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the edit screen reloads; backing out of the edit keeps the data
        // shown.
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any detail request still running, including retries started from the no-network
        // panel.
        OkGo.getInstance().cancelTag(this);
    }
}
