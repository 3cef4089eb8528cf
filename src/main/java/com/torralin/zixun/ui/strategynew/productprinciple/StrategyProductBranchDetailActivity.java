/*
 * Loads one product grading entry by the id passed in the starting intent and shows its company
 * name and a row for each graded product. The request result is handled in onAfter, which keeps
 * the loaded bean in a field and passes it to initDetail to fill the views. That bean is also what
 * the edit button hands to the edit screen. When the edit screen returns RESULT_OK, the entry is
 * fetched again and RESULT_OK is passed back to the caller.
 */
package com.torralin.zixun.ui.strategynew.productprinciple;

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
import com.torralin.zixun.model.StrategyProductBranchDetailBean;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyProductBranchDetailActivity extends BaseActivity implements View.OnClickListener {
    private ProgressBar progressBar;
    private LinearLayout llAdd;
    private TextView tvProjectBranchName;
    /**
     * Entry id from the "key_id" extra. It is 0 when the extra is absent.
     */
    private int id;
    /**
     * Last successfully loaded entry. It stays null until the first load succeeds, which keeps the
     * edit button inert until then.
     */
    private StrategyProductBranchDetailBean bean;

    private void initData() {
        // The id is appended as a path segment, so id 12 requests the detail URL followed by
        // "/12".
        String url = "/" + id;
        OkGo.get(Api.getUrlStrtegyProductBranchDetail() + url).tag(this).headers(Api.OkGoHead())
                .cacheKey(StrategyProductBranchDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<StrategyProductBranchDetailBean>>(this) {


                    @Override
                    public void onSuccess(BaseBean<StrategyProductBranchDetailBean> bean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyProductBranchDetailBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Views switch to the loaded state only for code 200 with non-null data.
                        // Any other outcome leaves the screen as it was.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            progressBar.setVisibility(View.GONE);
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            StrategyProductBranchDetailActivity.this.bean = bean.data;
                            initDetail(StrategyProductBranchDetailActivity.this.bean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton only shows its message as a toast and keeps the
                        // current content visible. Any other failure replaces the content with the
                        // no-network panel.
                        if (e instanceof CustomExcepiton) {//错误Excepiton
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The retry link reruns the same request for the same id.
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

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Reading the id before initData() matters because the request URL is built from it.
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_product_branch_detail, R.string.title_strategy_cooperation_information_branch_detail, MODE_BACK);
        closeButton.setImageResource(R.drawable.ic_edit);
        // The close button is reused as an edit button. Its visibility is later set from the
        // entry's permissions in initDetail.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailBean", bean);
                    // The result comes back to onActivityResult under REQUEST_CODE_EDIT.
                    ISkipActivityUtil.startIntentForResult(StrategyProductBranchDetailActivity.this, StrategyProductBranchDetailActivity.this, EditStrategyProductPrincipleActivity.class, bundle, ConstantValues.REQUEST_CODE_EDIT);
                }
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        tvProjectBranchName = (TextView) findViewById(R.id.tvProjectBranchName);
    }

    public void initDetail(StrategyProductBranchDetailBean bean) {
        StrategyProductBranchDetailBean.Permissionss permission = bean.getPermissions();
        // When permissions are missing, the edit button keeps whatever visibility it already had.
        if (permission != null) {
            if (bean.getPermissions().isEdit()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }

        // The company name is shown only when company_id is positive. Otherwise the text view
        // keeps its layout default.
        if (bean.getCompany_id() > 0) {
            tvProjectBranchName.setText(bean.getCompany().getName());
        }
        if (bean.getDg_centrally_product_grading_products() != null && bean.getDg_centrally_product_grading_products().size() > 0) {
            // Old rows are cleared before rebuilding, so reloading after an edit does not
            // duplicate them. A null or empty list skips this block and leaves earlier rows in
            // place.
            llAdd.removeAllViews();
            for (int i = 0; i < bean.getDg_centrally_product_grading_products().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_strategy_product_detail_grade, null);
                TextView tvType = (TextView) view.findViewById(R.id.tvCategory);
                TextView tvPBranch = (TextView) view.findViewById(R.id.tvBrand);
                TextView tvSPrice = (TextView) view.findViewById(R.id.tvPrice);
                TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                // Category and product are each optional. A missing one leaves that column's text
                // unset, while the description and price are always set.
                if (bean.getDg_centrally_product_grading_products().get(i).getCategory() != null) {
                    tvType.setText(bean.getDg_centrally_product_grading_products().get(i).getCategory().getName());
                }
                if (bean.getDg_centrally_product_grading_products().get(i).getProduct() != null) {
                    tvPBranch.setText(bean.getDg_centrally_product_grading_products().get(i).getProduct().getName());
                }
                tvDesc.setText(bean.getDg_centrally_product_grading_products().get(i).getDesc());
                tvSPrice.setText(CommonUtils.formatNumberWithCommaSplit(bean.getDg_centrally_product_grading_products().get(i).getPrice()));
                llAdd.addView(view);

            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            // After a successful edit the entry is refetched, and RESULT_OK is forwarded so the
            // opening list can refresh as well.
            initData();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests tagged with this activity are cancelled, so no callback touches views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
