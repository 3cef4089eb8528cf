/*
 * Loads and shows one estate grade entry, whose id comes from the "key_id" extra, and lets the
 * user open an editor for it. initData fetches the entry, and onAfter fills the views through
 * initBaseInfo only when the response code is 200 and data is present. On failure, onError either
 * shows a toast for a CustomExcepiton or swaps the content for a no-network panel with a retry
 * link. The bean field holds the last loaded entry, which the edit button passes on; a successful
 * return from the editor fetches the entry again.
 */
package com.torralin.zixun.ui.strategynew.building;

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
import com.torralin.zixun.model.EstateClassificationListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyEatateClassifiationDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Entry id from the intent, defaulting to 0; it is appended as the last path segment of the
     * detail URL.
     */
    private int id;
    private TextView tvEatateClassifiationGrade;
    /**
     * Most recently loaded entry. It is null until the first successful load and is handed to the
     * editor as "detailBean".
     */
    private EstateClassificationListBean bean;
    private ProgressBar progressBar;
    private TextView tvEatateClassifiationBuildingName;
    private TextView tvEatateClassifiationBuildingArea;
    private TextView tvEatateClassifiationBuildingCategory;
    private TextView tvEatateClassifiationBuildingDesc;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    /**
     * 请求详情数据
     */
    private void initData() {
        // The URL is the detail endpoint plus "/" and the id, so id 12 ends in "/12"; the cache
        // key is also kept per id.
        OkGo.get(Api.getUrlStrategyEstateGradeDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyEatateClassifiationDetailActivity.class.getSimpleName() + "_" +
                        id)
                .execute(new DialogCallback<BaseBean<EstateClassificationListBean>>(this) {
                    // Empty because onAfter updates the views and checks the response code itself.
                    @Override
                    public void onSuccess(BaseBean<EstateClassificationListBean> estateClassificationBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The progress bar is hidden whatever the failure.
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton has its message shown as a toast and leaves the
                        // current content as it is. Any other failure hides the content and offers
                        // a retry that runs this request again.
                        if (!(e instanceof CustomExcepiton)) {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        } else {
                            CustomExcepiton customExcepiton = ((CustomExcepiton) e);
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<EstateClassificationListBean> estateClassificationListBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(estateClassificationListBeanBaseBean, e);
                        // Only a response with code 200 and data shows the content; any other
                        // outcome leaves the layout as onError set it.
                        if (estateClassificationListBeanBaseBean != null && estateClassificationListBeanBaseBean.code == 200 && estateClassificationListBeanBaseBean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            bean = estateClassificationListBeanBaseBean.data;
                            // bean==null不影响此处代码
                            initBaseInfo(bean);
                        }

                    }
                });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_eatate_classifiation_detail, R.string
                .title_strategy_eatate_classifiation_detail, MODE_BACK);
        // The toolbar button becomes an edit button, and initBaseInfo later shows or hides it
        // according to the entry's permissions.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("detailBean", bean);
                // onActivityResult checks request code 6700 to reload the entry after a successful
                // edit.
                ISkipActivityUtil.startIntentForResult(StrategyEatateClassifiationDetailActivity.this, StrategyEatateClassifiationDetailActivity.this, EditStrategyEatateClassifiationActivity.class, bundle, 6700);
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvEatateClassifiationGrade = (TextView) findViewById(R.id.tvEatateClassifiationGrade);
        tvEatateClassifiationBuildingName = (TextView) findViewById(R.id
                .tvEatateClassifiationBuildingName);
        tvEatateClassifiationBuildingArea = (TextView) findViewById(R.id
                .tvEatateClassifiationBuildingArea);
        tvEatateClassifiationBuildingCategory = (TextView) findViewById(R.id
                .tvEatateClassifiationBuildingCategory);
        tvEatateClassifiationBuildingDesc = (TextView) findViewById(R.id
                .tvEatateClassifiationBuildingDesc);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing for a null entry. When permissions are missing, the edit button keeps its
     * current visibility.
     */
    public void initBaseInfo(EstateClassificationListBean estateClassificationListBean) {
        if (estateClassificationListBean != null) {
            tvEatateClassifiationBuildingName.setText(estateClassificationListBean
                    .getBuilding_series_name());
            tvEatateClassifiationBuildingArea.setText(estateClassificationListBean
                    .getDecoration_standard());
            tvEatateClassifiationGrade.setText(estateClassificationListBean
                    .getGradation_types_name());
            tvEatateClassifiationBuildingCategory.setText(estateClassificationListBean
                    .getCategory_names());
            tvEatateClassifiationBuildingDesc.setText(estateClassificationListBean.getDesc());
            if (estateClassificationListBean.getPermissions() != null) {
                // 是否有编辑按钮的权限
                if (estateClassificationListBean.getPermissions().isEdit()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit triggers a reload, which refills the views from the new response.
        if (requestCode == 6700 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this activity when the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

}
