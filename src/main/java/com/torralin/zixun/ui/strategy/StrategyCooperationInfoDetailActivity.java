/*
 * Shows one cooperation information record, loaded from the server by the id the caller passes in,
 * and lets the user open it for editing. The id from the intent builds the request URL, and a
 * successful response is stored in infoItemBean and written into four text views by initBaseInfo.
 * Network failures swap the content for a no-network panel whose refresh link repeats the same
 * request. Returning from the editor with RESULT_OK reloads the record, and destroying the screen
 * cancels any request still tagged with it.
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
import com.torralin.zixun.model.StrategyCooperationInfoItemBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 合作信息详情
 */

public class StrategyCooperationInfoDetailActivity extends BaseActivity {

    private ProgressBar progressBar;
    private StrategyCooperationInfoItemBean infoItemBean;
    private TextView tvStrategyCooperationInfoCategory;
    private TextView tvStrategyCooperationInfoBranch;
    private TextView tvStrategyCooperationInfoStartTime;
    private TextView tvStrategyCooperationInfoEndTime;
    /**信息id*/
    private int id;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // With no "key_id" extra the id falls back to 0, and the request is still sent with that
        // id.
        id = getIntent().getIntExtra("key_id",0);
        initData();
    }

    private void initData(){
        // The id is appended as a path segment, so an id of 42 requests the detail base URL
        // followed by "/42".
        String url= Api.getUrlStrategyCooperationInfoDetail()+"/"+id;
        OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyCooperationInfoDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<StrategyCooperationInfoItemBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<StrategyCooperationInfoItemBean> bean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyCooperationInfoItemBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (bean != null && bean.code == 200 && bean.data!=null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // Keeping the bean here is what enables the edit button in initLayout.
                            infoItemBean = bean.data;
                            initBaseInfo(bean.data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // Server-side errors arrive as CustomExcepiton and only show their
                        // message, leaving the current layout as it is.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            // Any other failure hides the content and shows the no-network panel,
                            // whose refresh link runs initData again with the same id.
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
                });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_cooperation_info_detail, R.string.title_strategy_cooperation_information_detail, MODE_BACK);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful load infoItemBean is null, so tapping edit does
                // nothing.
                if(infoItemBean!=null){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("infoItemBean",infoItemBean);
                    // Request code 5500 is the value onActivityResult checks before reloading.
                    ISkipActivityUtil.startIntentForResult(StrategyCooperationInfoDetailActivity.this,StrategyCooperationInfoDetailActivity.this, EditCooperativeInformationActivity.class, bundle,5500);
                }

            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvStrategyCooperationInfoCategory=(TextView)findViewById(R.id.tvStrategyCooperationInfoCategory);
        tvStrategyCooperationInfoBranch=(TextView)findViewById(R.id.tvStrategyCooperationInfoBranch);
        tvStrategyCooperationInfoStartTime=(TextView)findViewById(R.id.tvStrategyCooperationInfoStartTime);
        tvStrategyCooperationInfoEndTime=(TextView)findViewById(R.id.tvStrategyCooperationInfoEndTime);
    }

    public void initBaseInfo(StrategyCooperationInfoItemBean bean){
        // The category name is read only when category_id is above 0, so a record with id 0 leaves
        // the category view unchanged.
        if(bean.getCategory_id()>0)tvStrategyCooperationInfoCategory.setText(bean.getCategory().getName());
        tvStrategyCooperationInfoBranch.setText(bean.getCompany_names());
        tvStrategyCooperationInfoStartTime.setText(bean.getCooperation_start_at_str());
        tvStrategyCooperationInfoEndTime.setText(bean.getCooperation_end_at_str());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the editor started with 5500 refetches the record, so the
        // screen shows the edited values.
        if (requestCode == 5500 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged request stops its callbacks from touching views after the activity
        // is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
