/*
 * Shows one development history entry: the id from the intent is fetched from the server, the
 * returned entry fills three text fields, and the edit button is shown or hidden by the entry's
 * edit permission. The edit button passes the loaded entry to EditDevelopmentHistoryActivity, and
 * a successful edit reloads the entry and reports RESULT_OK to this screen's caller. A failed load
 * shows either the server's message or a no-network panel whose refresh link repeats the request.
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
import com.torralin.zixun.model.DevelopmenthistoryBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 企业战略-发展历程详情界面
 */

public class DevelopmentHistoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvDevelopmentHistoryEvent, tvDevelopmentHistoryTime, tvDevelopmentHistoryDesc;
    private ProgressBar progressBar;

    /**
     * Entry id taken from "key_id"; it is 0 when the extra is absent and forms the last path
     * segment of the detail request.
     */
    private int id;
    /**
     * Last entry loaded successfully; it stays null until the first successful load, and it is
     * what the edit screen receives.
     */
    private DevelopmenthistoryBean bean;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity so that no callback touches views after
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);

        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_development_history_detail, R.string.title_strategy_development_history_detail, MODE_BACK);
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen receives whatever bean holds at click time, which may still be
                // null if the detail has not loaded.
                Bundle bundle = new Bundle();
                bundle.putSerializable("detailBean", bean);
                // Request code 6700 is checked in onActivityResult to reload the entry after an
                // edit.
                ISkipActivityUtil.startIntentForResult(DevelopmentHistoryDetailActivity.this, DevelopmentHistoryDetailActivity.this, EditDevelopmentHistoryActivity.class, bundle, 6700);
            }
        });

    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        tvDevelopmentHistoryEvent = (TextView) findViewById(R.id.tvDevelopmentHistoryEvent);
        tvDevelopmentHistoryTime = (TextView) findViewById(R.id.tvDevelopmentHistoryTime);
        tvDevelopmentHistoryDesc = (TextView) findViewById(R.id.tvDevelopmentHistoryDesc);
    }

    private void initData() {
        // The id is appended as a path segment, e.g. id 15 gives the base detail URL followed by
        // "/15".
        String params = "/" + id;

        OkGo.<BaseBean<DevelopmenthistoryBean>>get(Api.getUrlStrategyDevelopmentGrowthHistoryDetail() + params)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(DevelopmentHistoryDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<DevelopmenthistoryBean>>(this) {
                    // Left empty: the result is handled in onAfter, which also receives the bean.
                    @Override
                    public void onSuccess(BaseBean<DevelopmenthistoryBean> bean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Hidden on any error, because onAfter hides it only after a usable
                        // result.
                        progressBar.setVisibility(View.GONE);
                        // A server-side error carries a message, which is shown as a toast; any
                        // other exception is treated as a network failure.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;

                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);

                            // Refresh repeats the same request; if it succeeds, onAfter hides this
                            // panel again.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<DevelopmenthistoryBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Views are updated only when the response has code 200 and a non-null
                        // payload; otherwise the screen is left as it is.
                        if (bean != null) {
                            if (bean.code == 200) {
                                if (bean.data != null) {
                                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                    findViewById(R.id.llNoNetWork).setVisibility(View.GONE);

                                    progressBar.setVisibility(View.GONE);

                                    DevelopmentHistoryDetailActivity.this.bean = bean.data;

                                    initBaseInfo(DevelopmentHistoryDetailActivity.this.bean);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 初始化详情界面基础信息
     */
    public void initBaseInfo(DevelopmenthistoryBean bean) {
        if (bean != null) {
            //发展事件
            tvDevelopmentHistoryEvent.setText(bean.getEvent_type_name());
            //时间
            tvDevelopmentHistoryTime.setText(bean.getTime_at_str());
            //发展描述
            tvDevelopmentHistoryDesc.setText(bean.getContent());
            // When permissions is null, the edit button keeps its current visibility.
            if (bean.getPermissions() != null) {
                if (bean.getPermissions().isEdit()) {
                    closeButton.setVisibility(View.VISIBLE);
                } else
                    closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6700 && resultCode == RESULT_OK) {
            // The entry is fetched again after an edit, and RESULT_OK is passed on so the caller
            // knows the data changed.
            initData();
            this.setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {

    }

}
