/*
 * Loads one sales-lead task's detail for the id passed in the key_id extra and fills a read-only
 * form with it. initData2 reads the id and calls initData, whose GET request appends the id to the
 * detail URL. On a 200 response with data, initData stores the result in bean and hands it to
 * initBaseData. On failure, a CustomExcepiton's message is shown as a toast; any other error shows
 * a no-network view whose refresh button repeats the request. The toolbar's right button opens the
 * related project's detail once bean is set.
 */
package com.torralin.zixun.ui.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageSaleTaskDetailBean;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class MessageSaleTaskDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Task id from the intent; 0 when the extra is absent.
     */
    private int id;

    private TextView tvSaleTaskProjectName, tvSaleTaskSupplyCompany, tvSaleTaskPeople, tvSaleTaskDepart, tvSaleTaskStatus, tvSaleTaskCloseReason, tvSaleTaskRejectReason, tvSaleTaskCreateTime, tvSaleTaskCreatePeople, tvSaleTaskApprovalPeople, tvSaleTaskApprovalStatus, tvSaleTaskApprovalTime;

    private RelativeLayout rlSaleTaskCloseReason, rlSaleTaskRejectReason;

    private ProgressBar progressBar;

    // 详情数据
    private MessageSaleTaskDetailBean bean;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_message_sale_task_detail, R.string.title_message_sale_task, MODE_BACK);
        setRightTitle(R.string.message_sale_task_look);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is null until the first successful load, so taps before then do nothing.
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    // The project id is passed on, not this task's own id.
                    bundle.putInt("key_id", bean.getProject_id());
                    ISkipActivityUtil.startIntent(MessageSaleTaskDetailActivity.this, HomeSalesLeadsDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void initView() {
        tvSaleTaskProjectName = (TextView) findViewById(R.id.tvSaleTaskProjectName);
        tvSaleTaskSupplyCompany = (TextView) findViewById(R.id.tvSaleTaskSupplyCompany);
        tvSaleTaskPeople = (TextView) findViewById(R.id.tvSaleTaskPeople);
        tvSaleTaskDepart = (TextView) findViewById(R.id.tvSaleTaskDepart);
        tvSaleTaskStatus = (TextView) findViewById(R.id.tvSaleTaskStatus);
        tvSaleTaskCloseReason = (TextView) findViewById(R.id.tvSaleTaskCloseReason);
        tvSaleTaskRejectReason = (TextView) findViewById(R.id.tvSaleTaskRejectReason);
        tvSaleTaskCreateTime = (TextView) findViewById(R.id.tvSaleTaskCreateTime);
        tvSaleTaskCreatePeople = (TextView) findViewById(R.id.tvSaleTaskCreatePeople);
        tvSaleTaskApprovalPeople = (TextView) findViewById(R.id.tvSaleTaskApprovalPeople);
        tvSaleTaskApprovalStatus = (TextView) findViewById(R.id.tvSaleTaskApprovalStatus);
        tvSaleTaskApprovalTime = (TextView) findViewById(R.id.tvSaleTaskApprovalTime);
        rlSaleTaskCloseReason = (RelativeLayout) findViewById(R.id.rlSaleTaskCloseReason);
        rlSaleTaskRejectReason = (RelativeLayout) findViewById(R.id.rlSaleTaskRejectReason);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    private void initBaseData(MessageSaleTaskDetailBean detailBean) {
        // The project's name is read only when project_id is positive, so a task without a project
        // leaves that field as laid out.
        if (detailBean.getProject_id() > 0) {
            tvSaleTaskProjectName.setText(detailBean.getProject().getName()); // 项目名称
        }
        tvSaleTaskSupplyCompany.setText(detailBean.getDeveloper_group_name());// 所属开发商
        tvSaleTaskPeople.setText(detailBean.getProject_user_name()); // 所属销售人
        tvSaleTaskDepart.setText(detailBean.getDepart_names()); // 所属部门
        tvSaleTaskStatus.setText(detailBean.getSale_status_name()); // 当前所属阶段
        tvSaleTaskCreateTime.setText(detailBean.getCreated_at_str()); // 创建时间
        // The creator and approver names are looked up only when their user ids are positive;
        // otherwise those fields keep their layout text.
        if (detailBean.getCreated_user_id() > 0) { // 创建人
            tvSaleTaskCreatePeople.setText(detailBean.getCreated_user().getName());
        }
        if (detailBean.getOperate_user_id() > 0) { // 审批人
            tvSaleTaskApprovalPeople.setText(detailBean.getOperate_user().getName());
        }
        tvSaleTaskApprovalStatus.setText(detailBean.getOperate_type_name()); // 审批状态
        tvSaleTaskApprovalTime.setText(detailBean.getOperate_at_str()); // 审批时间
        // Each reason row is shown only when its text is non-empty and hidden otherwise, so a
        // later load does not leave an old reason visible.
        if (!StringUtils.isNullOrEmpty(detailBean.getClose_desc())) { // 如果存在关闭原因
            rlSaleTaskCloseReason.setVisibility(View.VISIBLE);
            tvSaleTaskCloseReason.setText(detailBean.getClose_desc());
        } else {
            rlSaleTaskCloseReason.setVisibility(View.GONE);
        }

        if (!StringUtils.isNullOrEmpty(detailBean.getReject_desc())) { // 如果存在拒绝原因
            rlSaleTaskRejectReason.setVisibility(View.VISIBLE);
            tvSaleTaskRejectReason.setText(detailBean.getReject_desc());
        } else {
            rlSaleTaskRejectReason.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The progress bar is shown for each attempt, including retries; it is hidden by a 200
        // response with data or by onError.
        progressBar.setVisibility(View.VISIBLE);

        // The request is tagged with this activity so onDestroy can cancel it, and the cache key
        // includes the id so each task is cached separately.
        OkGo.<BaseBean<MessageSaleTaskDetailBean>>get(Api.getUrlMessageSaleTaskDetil() + "/" + id).tag(this).headers(Api.OkGoHead())
                .cacheKey(MessageSaleTaskDetailActivity.class.getSimpleName() + "_" + this.id)
                .execute(new DialogCallback<BaseBean<MessageSaleTaskDetailBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<MessageSaleTaskDetailBean> detailBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<MessageSaleTaskDetailBean> detailBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(detailBeanBaseBean, e);
                        // Only code 200 with non-null data updates the screen; this branch also
                        // hides a no-network view that an earlier failed attempt may have shown.
                        if (detailBeanBaseBean != null && detailBeanBaseBean.code == 200) {
                            if (detailBeanBaseBean.data != null) {
                                findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                bean = detailBeanBaseBean.data;
                                initBaseData(bean);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton's message is shown as a toast and the current views
                        // stay as they are; any other failure replaces the form with the
                        // no-network view.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The retry calls initData again with the same id.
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
    protected void initData2(Bundle savedInstanceState) {
        this.id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁请求
        OkGo.getInstance().cancelTag(this);
    }
}
