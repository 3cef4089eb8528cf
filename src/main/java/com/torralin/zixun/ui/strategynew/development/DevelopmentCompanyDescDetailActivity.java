/*
 * Shows a developer group's enterprise overview text and lets users with edit permission open the
 * edit screen. The ids come from the intent and are used to load the overview over the network. A
 * successful load shows the text and sets the edit icon's visibility from the returned
 * permissions. Returning from the edit screen with RESULT_OK reloads the overview and passes
 * RESULT_OK on to this screen's caller. A failure other than a CustomExcepiton shows a no-network
 * panel whose refresh button loads again.
 */
package com.torralin.zixun.ui.strategynew.development;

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
import com.torralin.zixun.model.EnterpriseOverviewBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 开发商简介
 */

public class DevelopmentCompanyDescDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both ids are read from the launching intent and both are part of the cache key.
     * developer_group_id is the path segment; dg_centrally_id is sent as a query param.
     */
    private int dg_centrally_id, developer_group_id;

    /**
     * Hidden on both an error and a successful load; it stays visible while a reply is missing
     * code 200 or data.
     */
    private ProgressBar progressBar;
    private TextView tvContent;

    /**
     * Last loaded overview, handed to the edit screen; it stays null until a load succeeds.
     */
    private EnterpriseOverviewBean bean;

    /**
     * Loads the overview. The request is tagged with this activity so onDestroy cancels it. The
     * cache key is per developer group and strategy record, so they do not share cached data.
     */
    private void initData() {
        String url = Api.getUrlStrategyDevelopmentDescDetail() + "/" + developer_group_id;
        GetRequest request = OkGo.get(url)
                .tag(DevelopmentCompanyDescDetailActivity.this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .cacheKey(DevelopmentCompanyDescDetailActivity.class.getSimpleName() + "_" + developer_group_id + "_" + dg_centrally_id);


        // Results are handled in onAfter rather than onSuccess, which is left empty.
        request.execute(new DialogCallback<BaseBean<EnterpriseOverviewBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                progressBar.setVisibility(View.GONE);
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    // Only non-custom errors swap the content for the no-network panel. Its
                    // refresh listener is set again on each error and calls initData.
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }

            }

            @Override
            public void onAfter(@Nullable BaseBean<EnterpriseOverviewBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // The content is shown only when the code is 200 and data is present. Any other
                // reply leaves the views as they were.
                if (bean != null && bean.code == 200 && bean.data != null) {
                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    DevelopmentCompanyDescDetailActivity.this.bean = bean.data;
                    initBaseInfo(bean.data);
                }
            }

            @Override
            public void onSuccess(BaseBean<EnterpriseOverviewBean> bean, Call call, Response response) {

            }

        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Uses the same extra keys as CreateLeadingFigureActivity; a missing extra becomes 0.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        developer_group_id = getIntent().getIntExtra("key_index", 0);

        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_development_company_desc_detail, R.string.title_strategy_development_company_desc_detail, MODE_BACK);
        // The close button is reused as the edit icon. initBaseInfo hides it unless the
        // permissions allow editing.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("detailBean",bean);
                bundle.putInt("key_index",developer_group_id);
                // 6700 is the request code matched in onActivityResult.
                ISkipActivityUtil.startIntentForResult(DevelopmentCompanyDescDetailActivity.this, DevelopmentCompanyDescDetailActivity.this, EditDevelopmentCompanyDescActivity.class,bundle,6700);
            }
        });
    }


    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }


    /**
     * A null bean changes nothing. Null permissions leave the edit icon's visibility as it was.
     */
    public void initBaseInfo(EnterpriseOverviewBean bean) {
        if (bean != null) {
            tvContent.setText(bean.getEnterprise_overview());
            if (bean.getPermissions() != null) {
                closeButton.setVisibility(bean.getPermissions().isEdit() ? View.VISIBLE : View.GONE);
            }
        }
    }

    //刷新界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the overview and also sets RESULT_OK here, so the screen that opened this one
        // learns of the edit.
        if (requestCode == 6700 && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any overview load still pending for this activity.
        OkGo.getInstance().cancelTag(DevelopmentCompanyDescDetailActivity.this);
    }

}
