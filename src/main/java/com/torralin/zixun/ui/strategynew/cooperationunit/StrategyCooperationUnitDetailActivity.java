/*
 * Loads one cooperation unit by the integer id passed in the "key_id" extra, shows its fields, and
 * offers an edit screen. initData2 reads the id and calls initData, which sends a GET to the
 * detail URL with "/" + id appended. onAfter stores the returned data in bean and fills the views
 * through initBaseInfo only when the reply has code 200 and data. Errors that are not server
 * errors swap the scroll view for a no-network panel whose refresh button repeats the request. The
 * edit button sends bean to the edit screen, and an OK result from that screen reloads the detail.
 */
package com.torralin.zixun.ui.strategynew.cooperationunit;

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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.StrtegyCooperationUnitListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;

public class StrategyCooperationUnitDetailActivity extends BaseActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView tvCooperationUnitType, tvCooperationUnitName, tvCooperationUnitArea, tvCooperationUnitProjectNum, tvCooperationUnitContactPeople, tvCooperationUnitWork, tvCooperationUnitPhone, tvCooperationUnitDesc;


    /**
     * Last successfully loaded detail. It is null until the first good reply, and it is what the
     * edit button passes on as "detailBean".
     */
    private StrtegyCooperationUnitListBean bean;
    /**
     * Taken from the "key_id" extra, defaulting to 0 when the extra is absent, so a missing id
     * requests the path "/0".
     */
    private int id;


    private void initData() {
        String postId = "/" + id;
        // The cache key includes the id so that each unit is cached under its own entry. The tag
        // lets onDestroy cancel the request.
        OkGo.<BaseBean<StrtegyCooperationUnitListBean>>get(Api.getUrlStrtegyCooperationUnitDetail() + postId)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyCooperationUnitDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<StrtegyCooperationUnitListBean>>(this) {
                    // Left empty because the views are filled in onAfter, which checks the reply
                    // code and data itself.
                    @Override
                    public void onSuccess(BaseBean<StrtegyCooperationUnitListBean> strtegyCooperationUnitBean, Call call, okhttp3.Response response) {
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);

                        // A server-side error only shows its message and leaves the current page
                        // as it is. Any other exception is shown as the no-network panel.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            final int code = excepiton.code;
                            final String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);

                            // The listener is set again on every failure. It reruns initData with
                            // the same stored id.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StrtegyCooperationUnitListBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);

                        // All three checks must pass before the page is shown. Otherwise the
                        // progress bar stays visible unless onError has already hidden it.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            StrategyCooperationUnitDetailActivity.this.bean = bean.data;
                            initBaseInfo(bean.data);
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
        setContentView(R.layout.activity_strategy_cooperation_unit_detail, R.string.title_strategy_cooperation_unit_detail, MODE_BACK);
        // The title bar's close button is reused as the edit button. initBaseInfo later shows or
        // hides it from the unit's permissions.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("detailBean", bean);
                ISkipActivityUtil.startIntentForResult(StrategyCooperationUnitDetailActivity.this, StrategyCooperationUnitDetailActivity.this, EditStrategyCooperationUnitActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_UNIT_EDIT);
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = findViewById(R.id.progressBar);
        tvCooperationUnitType = findViewById(R.id.tvCooperationUnitType);
        tvCooperationUnitName = findViewById(R.id.tvCooperationUnitName);
        tvCooperationUnitArea = findViewById(R.id.tvCooperationUnitArea);
        tvCooperationUnitProjectNum = findViewById(R.id.tvCooperationUnitProjectNum);
        tvCooperationUnitContactPeople = findViewById(R.id.tvCooperationUnitContactPeople);
        tvCooperationUnitWork = findViewById(R.id.tvCooperationUnitWork);
        tvCooperationUnitPhone = findViewById(R.id.tvCooperationUnitPhone);
        tvCooperationUnitDesc = findViewById(R.id.tvCooperationUnitDesc);
    }

    /**
     * Copies each field into its text view. getCity() is dereferenced without a check, so the data
     * must include a city. When permissions are null, the edit button keeps its current
     * visibility. isEdit true shows the button and false hides it.
     */
    public void initBaseInfo(StrtegyCooperationUnitListBean bean) {
        if (null != bean) {
            tvCooperationUnitType.setText(bean.getCooperation_unit_type_name());
            tvCooperationUnitArea.setText(bean.getCity().getName());
            tvCooperationUnitName.setText(bean.getName());
            tvCooperationUnitProjectNum.setText(bean.getProject_num());
            tvCooperationUnitContactPeople.setText(bean.getContact_name());
            tvCooperationUnitWork.setText(bean.getPosition());
            tvCooperationUnitPhone.setText(bean.getContact_phone());
            tvCooperationUnitDesc.setText(bean.getDesc());
            if (bean.getPermissions() != null) {
                if (bean.getPermissions().isEdit()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful edit, the data is fetched again so the page shows the saved values.
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_UNIT_EDIT && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending detail request tagged with this activity, so its callbacks do not
        // touch views after the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
