/*
 * Edits an existing project schedule plan and submits the changes to the server. initData2 reads a
 * serialized ProjectSchedulePlanBean from the intent and prefills the form. The date comes from a
 * time picker, and the auditor comes from SelectorChargePersonActivity, returned either through
 * onActivityResult (request 2600) or through onNewIntent with flag 1. The submit button posts
 * every field to the update URL for the plan's id; on success it broadcasts a MessageEvent on
 * EventBus and finishes. Both the toolbar back button and the hardware back key open a
 * confirmation popup over a dimmed window. onDestroy cancels pending requests and clears the
 * shared SelectorUtil selection.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectSchedulePlanBean;
import com.torralin.zixun.receiver.MessageEvent;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class EditProjectSchedulePlanActivity extends BaseActivity implements View.OnClickListener {

    private EditText etProjectScheduleTarget;
    private EditText etProjectSchedulePlan;
    private EditText etProjectScheduleResult;
    private EditText etProjectScheduleResource;
    private TextView tvProjectScheduleTime;
    private TextView tvProjectSchedulePerson;
    private RelativeLayout rlProjectScheduleTime;
    private RelativeLayout rlProjectScheduePerson;

    private CommonPopBack commonPopBack; //返回弹窗

    //时间选择器
    private TimePickerView saleSignTime;

    /**
     * Request values sent on submit. implement_at and audit_user_id are never read from the views:
     * only the bean, the time picker or a selection result sets them, so if none of these supplies
     * a value, the field is sent as null.
     */
    private String aim_hinder;
    private String implementation_plan;
    private String implement_at;
    private String expected_result;
    private String resource_application;
    private String audit_user_id;
    /**
     * Kept next to audit_user_id so that opening the selector can seed SelectorUtil with the
     * current auditor's name as well as the id.
     */
    private String selectorUserName = "";

    private int id;
    private ProjectSchedulePlanBean planBean;

    //时间转换 yyyy-MM-dd
    private String getTime(Date date) {
        // The pattern gives a four-digit year with a zero-padded month and day, the same text
        // shape that initBaseInfo copies from the bean's implement_at_str.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //选择时间
    private void initTimePicker() {
        // Each tap builds and shows a new picker. Only a confirmed selection updates both
        // implement_at and the label, so the submitted date and the shown date stay equal.
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                implement_at = getTime(date);
                tvProjectScheduleTime.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }

    /**
     * 编辑项目跟进 提交
     */
    public void EditProjectSchedulePlan() {
        // The four text fields are trimmed here at submit time, so text that is only whitespace is
        // sent as an empty string.
        aim_hinder = etProjectScheduleTarget.getText().toString().trim();
        implementation_plan = etProjectSchedulePlan.getText().toString().trim();
        expected_result = etProjectScheduleResult.getText().toString().trim();
        resource_application = etProjectScheduleResource.getText().toString().trim();

        // The plan id goes in the URL path, and aim_id and project_id are copied unchanged from
        // the bean passed in. The request is tagged with this activity so that onDestroy can
        // cancel it.
        OkGo.post(Api.getUrlProjectSchedulePlanUpdate() + "/" + planBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("aim_id", planBean.getAim_id())
                .params("project_id", planBean.getProject_id())
                .params("aim_hinder", aim_hinder)
                .params("implementation_plan", implementation_plan)
                .params("implement_at", implement_at)
                .params("expected_result", expected_result)
                .params("resource_application", resource_application)
                .params("audit_user_id", audit_user_id)
                .cacheKey(EditProjectSchedulePlanActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // Nothing happens when the response body or its data is null. Only an
                        // explicit isSuccess result notifies listeners and closes the screen; a
                        // false result shows a generic error toast.
                        if (baseBean != null) {
                            OperateBean operateBean = baseBean.data;
                            if (operateBean != null) {
                                if (operateBean.isSuccess()) {
                                    // Other screens subscribed to EventBus receive this event with
                                    // code 1 and can reload the plan list before this activity
                                    // finishes.
                                    EventBus.getDefault().post(new MessageEvent("", 1));
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as it is.
                        // Any other exception is reported with the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int status = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // initBaseInfo writes into views that initView looks up, so those views must exist before
        // this runs. The intent must carry the bean under this exact key.
        planBean = (ProjectSchedulePlanBean) getIntent().getSerializableExtra("ProjectSchedulePlanBean");
        initBaseInfo(planBean);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_project_schedule_plan, R.string.title_project_schedue_plan_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The toolbar back button does not leave directly. It shows the same confirmation popup as
        // onKeyDown and undims the window when the popup closes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs only when isFastClick returns false, which keeps a quick double
                // tap from sending the update twice.
                if (!isFastClick()) {
                    EditProjectSchedulePlan();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etProjectScheduleTarget = (EditText) findViewById(R.id.etProjectScheduleTarget);
        etProjectSchedulePlan = (EditText) findViewById(R.id.etProjectSchedulePlan);
        etProjectScheduleResult = (EditText) findViewById(R.id.etProjectScheduleResult);
        etProjectScheduleResource = (EditText) findViewById(R.id.etProjectScheduleResource);
        tvProjectScheduleTime = (TextView) findViewById(R.id.tvProjectScheduleTime);
        tvProjectSchedulePerson = (TextView) findViewById(R.id.tvProjectSchedulePerson);
        rlProjectScheduleTime = (RelativeLayout) findViewById(R.id.rlProjectScheduleTime);
        rlProjectScheduePerson = (RelativeLayout) findViewById(R.id.rlProjectScheduePerson);

        rlProjectScheduleTime.setOnClickListener(this);
        rlProjectScheduePerson.setOnClickListener(this);

        //初始化返回弹窗
        commonPopBack = new CommonPopBack(this);
    }

    //初始化编辑数据
    public void initBaseInfo(ProjectSchedulePlanBean bean) {
        // Null or empty bean values are skipped, so those fields keep whatever the layout shows by
        // default.
        if (!StringUtils.isNullOrEmpty(bean.getAim_hinder())) {
            etProjectScheduleTarget.setText(bean.getAim_hinder());
        }
        if (!StringUtils.isNullOrEmpty(bean.getImplementation_plan())) {
            etProjectSchedulePlan.setText(bean.getImplementation_plan());
        }
        if (!StringUtils.isNullOrEmpty(bean.getImplement_at_str())) {
            tvProjectScheduleTime.setText(bean.getImplement_at_str());
            // The preloaded date is also stored in implement_at, so a submit without opening the
            // picker resends the existing date.
            implement_at = bean.getImplement_at_str();
        }
        if (!StringUtils.isNullOrEmpty(bean.getExpected_result())) {
            etProjectScheduleResult.setText(bean.getExpected_result());
        }
        if (!StringUtils.isNullOrEmpty(bean.getResource_application())) {
            etProjectScheduleResource.setText(bean.getResource_application());
        }
        if (bean.getAudit_user() != null) {
            // The numeric id is stored as a string, for example 12 becomes "12". onClick later
            // parses it back with Integer.parseInt.
            audit_user_id = bean.getAudit_user().getId() + "";
            selectorUserName = bean.getAudit_user().getName();
            tvProjectSchedulePerson.setText(bean.getAudit_user().getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2600 is the request code that onClick passes when it starts the selector. A result is
        // accepted only when it carries a non-empty name, and a missing id falls back to "0".
        if (requestCode == 2600) {
            if (resultCode == Activity.RESULT_OK) {
                if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                    audit_user_id = data.getIntExtra("projectPersonId", 0) + "";
                    selectorUserName = data.getStringExtra("projectPersonName");
                    tvProjectSchedulePerson.setText(selectorUserName);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProjectScheduleTime: //选择时间
                initTimePicker();
                break;
            case R.id.rlProjectScheduePerson: //选择负责人
                // Before the selector opens, SelectorUtil is given the current auditor so the list
                // can show that person as chosen. It is rewritten only when the stored id differs,
                // for example stored 0 and current "12" becomes 12.
                if (!StringUtils.isNullOrEmpty(audit_user_id)) {
                    if (SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(audit_user_id)) {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(audit_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                }
                // SelectorUtil.setSelectorIndex(6) and the "index" extra of 1 tell the shared
                // selector screen which selection this is. The 2600 code matches the check in
                // onActivityResult.
                SelectorUtil.setSelectorIndex(6); //设置选择负责人的key值
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                ISkipActivityUtil.startIntentForResult(this, this, SelectorChargePersonActivity.class, bundle, 2600);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops any pending update request so its callback does not reach a
        // destroyed activity. The SelectorUtil values are shared, so resetting them to 0 and ""
        // stops the next selector from inheriting this screen's auditor.
        OkGo.getInstance().cancelTag(this);
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        if (null != this.commonPopBack) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on both its down and up events, so the activity never closes by
        // default. The popup is shown only on ACTION_DOWN, once per press. Other keys go to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.6f);
                    commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            commonPopBack.dismiss();
                            backgroundAlpha(1f);
                        }
                    });
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second way for the selector to return a person, used when it reopens this activity
        // instead of setting a result. A flag of 1 marks such a delivery, and unlike
        // onActivityResult there is no check for an empty name.
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 1) {
            audit_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectSchedulePerson.setText(selectorUserName);
        }
    }
}
