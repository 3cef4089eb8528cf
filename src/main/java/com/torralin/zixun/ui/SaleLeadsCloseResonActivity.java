/*
 * Shows the detail of one sale lead close reason, loaded by the id in the intent extra "key_id":
 * the reason text plus one inflated row per product. initData sends the GET, and its callback
 * stores the parsed record in bean and passes it to initCloseReasonDetail, which fills the views
 * found in initView, so initView must have run before a response arrives. The edit button opens
 * the edit screen with bean, and a RESULT_OK return runs initData again to show the saved values.
 * Requests carry the activity as tag, so onDestroy can cancel them.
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

public class SaleLeadsCloseResonActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView tvProjectLoseName;
    private LinearLayout llAdd;
    /**
     * Record id from the "key_id" extra, 0 when the extra is absent; it forms both the URL suffix
     * and the cache key.
     */
    private int id;
    /**
     * Last record loaded with code 200; it stays null until then, so taps on the edit button do
     * nothing before the first load.
     */
    private ProjectLoseDetailBean bean;

    private void initData() {
        // The id is a path segment: id 42 gives the detail URL plus "/42" and the cache key
        // "SaleLeadsCloseResonActivity_42", so each record caches apart.
        String url = "/" + id;
        GetRequest request = (GetRequest) OkGo.get(Api.getUrlHomeSaleleadsCloseReasonDetail() + url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(SaleLeadsCloseResonActivity.class.getSimpleName() + "_" + id);
        request.execute(new DialogCallback<BaseBean<ProjectLoseDetailBean>>(this) {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton carries a message that is shown as a toast, and the content
                // stays visible; any other failure is treated as lost network.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    // Replaces the content with the no-network panel, whose refresh button calls
                    // initData again; setOnClickListener replaces the earlier listener, so
                    // repeated failures do not stack retries.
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
                // The screen is filled only for code 200 with a non-null record; any other
                // response leaves the views as they were, progress bar included.
                if (data != null) {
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
        setContentView(R.layout.activity_sale_leads_close_reson, R.string.title_sale_leads_close_detail, MODE_BACK);

        // The shared title-bar button becomes the edit action; initCloseReasonDetail later shows
        // or hides it by the record's edit permission.
        closeButton.setImageResource(R.drawable.ic_edit);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailBean", bean);
                    // This request code is the one onActivityResult checks before it reloads.
                    ISkipActivityUtil.startIntentForResult(SaleLeadsCloseResonActivity.this,
                            SaleLeadsCloseResonActivity.this, EditSaleLeadsCloseReasonActivity.class, bundle, ConstantValues.REQUEST_CODE_EDIT);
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
        // Each part is set only when present, so a missing reason or permissions object leaves the
        // earlier text or button visibility unchanged.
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

        // Clears old rows first because this runs after every reload; without it, each return from
        // editing would append another copy of the product list.
        llAdd.removeAllViews();
        if (bean.getSale_close_product() != null && bean.getSale_close_product().size() > 0) {
            for (int i = 0; i < bean.getSale_close_product().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_project_lose_product, null);
                TextView tvLoseBrand = (TextView) view.findViewById(R.id.tvLoseBrand);
                TextView tvLoseCategory = (TextView) view.findViewById(R.id.tvLoseCategory);
                TextView tvLoseModel = (TextView) view.findViewById(R.id.tvLoseModel);
                TextView tvLosePrice = (TextView) view.findViewById(R.id.tvLosePrice);
                if (bean.getSale_close_product().get(i).getCompany() != null) {
                    tvLoseBrand.setText(bean.getSale_close_product().get(i).getCompany().getName());
                }
                if (bean.getSale_close_product().get(i).getCategory() != null) {
                    tvLoseCategory.setText(bean.getSale_close_product().get(i).getCategory().getName());
                }
                tvLoseModel.setText(bean.getSale_close_product().get(i).getProduct_model());
                // The price is shown with comma grouping only when non-empty, so an empty price
                // keeps the row layout's default text; the model is set even when null.
                if (!StringUtils.isNullOrEmpty(bean.getSale_close_product().get(i).getPrice())) {
                    tvLosePrice.setText(CommonUtils.formatNumberWithCommaSplit(bean.getSale_close_product().get(i).getPrice()));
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
        // Only a successful return from the edit screen fetches again; a cancelled edit keeps the
        // data shown.
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests from initData still in flight, including those started from the refresh
        // button.
        OkGo.getInstance().cancelTag(this);
    }
}
