/*
 * Edits one schedule-plan entry and submits it to the server. The entry holds a goal/obstacle
 * text, an implementation plan, an implementation date, an expected result, a resource request and
 * an auditing user. initData2 reads a ProjectSchedulePlanBean from the launching intent, and
 * initBaseInfo fills the views and seeds implement_at and audit_user_id. The date row opens a
 * year-month-day picker, the person row opens SelectorChargePersonActivity, and the chosen person
 * comes back through onActivityResult or onNewIntent. The title submit button shows a
 * LoadingDialog and calls EditProjectSchedulePlan, which finishes the screen on success; the back
 * button and BACK key show a confirm popup instead of closing.
 */
package com.torralin.zixun.ui.strategynew.plan.aim;

import android.app.Dialog;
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
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.LoadingDialog;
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

/**
 * @desc： 甲方战略引导-招投标计划-目标与进度
 */
public class EditTenderingPlanSchedulePlanActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlProjectScheduleTime;
    private RelativeLayout rlProjectScheduePerson;
    private TextView tvProjectScheduleTime;
    private TextView tvProjectSchedulePerson;
    private EditText etProjectScheduleTarget;
    private EditText etProjectSchedulePlan;
    private EditText etProjectScheduleResult;
    private EditText etProjectScheduleResource;
    private CommonPopBack commonPopBack;
    private LoadingDialog dialog;
    private TimePickerView saleSignTime;
    /**
     * The first four are reread from the edit texts on every submit; implement_at is only set from
     * the bean or the picker, so it stays null if neither supplies a date.
     */
    private String aim_hinder, implementation_plan, expected_result, implement_at, resource_application;
    private ProjectSchedulePlanBean planBean;
    private int id;
    /**
     * Auditor name kept next to audit_user_id so both can be written into SelectorUtil before
     * opening the selector.
     */
    private String selectorUserName = "";
    /**
     * Decimal string of an int user id, built from the bean, the selector result or a new intent;
     * null until one of these sets it, and sent to the server as-is.
     */
    private String audit_user_id;

    /**
     * Builds a new formatter on each call and keeps only the date, as zero-padded year-month-day,
     * so any hour or minute from the picker is dropped.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * A new picker is built and shown on every tap of the date row; a selection writes the same
     * formatted string to both implement_at and the label, so the value sent matches what is
     * displayed.
     */
    private void initTimePicker() {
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
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();
        saleSignTime.show();
    }

    /**
     * Needs planBean from initData2: its id is appended to the endpoint, so id 42 gives ".../42".
     * Trimming means a field of only spaces is sent as an empty string. The tag lets onDestroy
     * cancel the request through cancelTag(this).
     */
    public void EditProjectSchedulePlan() {
        aim_hinder = etProjectScheduleTarget.getText().toString().trim();
        implementation_plan = etProjectSchedulePlan.getText().toString().trim();
        expected_result = etProjectScheduleResult.getText().toString().trim();
        resource_application = etProjectScheduleResource.getText().toString().trim();
        OkGo.post(Api.getUrlStrategyTenderingPlanAimHinderEdit() + "/" + planBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("aim_id", planBean.getAim_id())
                .params("dg_centrally_id", planBean.getDg_centrally_id())
                .params("dg_centrally_tendering_plan_id", planBean.getDg_centrally_tendering_plan_id())
                .params("aim_hinder", aim_hinder)
                .params("implementation_plan", implementation_plan)
                .params("implement_at", implement_at)
                .params("expected_result", expected_result)
                .params("resource_application", resource_application)
                .params("audit_user_id", audit_user_id)
                .cacheKey(EditTenderingPlanSchedulePlanActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog comes from the submit button; every response closes it.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A CustomExcepiton carries a server message, which is shown; any other
                        // failure is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton httpException = (CustomExcepiton) e;
                            int errorCode = httpException.code;
                            String errorMessage = httpException.msg;
                            ToastUtils.getInstance().showToast(errorMessage);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> projectDetailsResponse, Call call, Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // If the response or its data is null, only the dialog is closed and the
                        // screen stays open with no message.
                        if (projectDetailsResponse != null) {
                            if (projectDetailsResponse.data != null) {
                                OperateBean o = projectDetailsResponse.data;
                                if (o.isSuccess()) {//提交成功
                                    // A MessageEvent with code 1 goes to the default EventBus
                                    // before the screen finishes, so subscribers hear of the edit
                                    // even though this activity is gone.
                                    EventBus.getDefault().post(new MessageEvent("", 1));
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // initBaseInfo dereferences this bean straight away, so every launcher must put it under
        // the "ProjectSchedulePlanBean" key.
        planBean = (ProjectSchedulePlanBean) getIntent().getSerializableExtra("ProjectSchedulePlanBean");
        initBaseInfo(planBean);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window: 0.6 while the confirm popup is shown, and 1 restores it when the
        // popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_project_schedule_plan, R.string.title_project_schedue_plan_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Same popup flow as onKeyDown; the dismiss listener is set again on every show, and it
        // resets the alpha.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6F);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1F);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is skipped when isFastClick reports true, which keeps a double tap
                // from sending two edits; a fresh LoadingDialog replaces the field each time.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditTenderingPlanSchedulePlanActivity.this);
                    dialog.show();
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
        // Created here because both back paths call commonPopBack.mPopupWindow, so initView must
        // run before either can fire.
        commonPopBack = new CommonPopBack(this);
    }

    /**
     * Only non-empty bean values are written, so empty fields keep the layout's defaults.
     * implement_at is seeded from the same string the label shows, so an unchanged date is
     * resubmitted as it was.
     */
    public void initBaseInfo(ProjectSchedulePlanBean bean) {
        if (!StringUtils.isNullOrEmpty(bean.getAim_hinder())) {
            etProjectScheduleTarget.setText(bean.getAim_hinder());
            setSelectionEnd(etProjectScheduleTarget);
        }
        if (!StringUtils.isNullOrEmpty(bean.getImplementation_plan())) {
            etProjectSchedulePlan.setText(bean.getImplementation_plan());
        }
        if (!StringUtils.isNullOrEmpty(bean.getImplement_at_str())) {
            tvProjectScheduleTime.setText(bean.getImplement_at_str());
            implement_at = bean.getImplement_at_str();
        }
        if (!StringUtils.isNullOrEmpty(bean.getExpected_result())) {
            etProjectScheduleResult.setText(bean.getExpected_result());
        }
        if (!StringUtils.isNullOrEmpty(bean.getResource_application())) {
            etProjectScheduleResource.setText(bean.getResource_application());
        }

        if (bean.getAudit_user() != null) {
            // The numeric id is turned into a string with + "", matching the string form that
            // onClick later parses with Integer.parseInt.
            audit_user_id = bean.getAudit_user().getId() + "";
            selectorUserName = bean.getAudit_user().getName();
            tvProjectSchedulePerson.setText(bean.getAudit_user().getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2600 is the request code passed to startIntentForResult in onClick.
        if (requestCode == 2600) {
            if (resultCode == RESULT_OK) {
                // An empty name returns early, keeping the previous auditor; a missing id extra
                // would otherwise yield "0".
                if (StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                    return;
                }
                audit_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");
                tvProjectSchedulePerson.setText(selectorUserName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProjectScheduleTime:
                initTimePicker();
                break;
            case R.id.rlProjectScheduePerson:
                // Before the selector opens, SelectorUtil's shared user is set to the current
                // auditor, and only when its id differs. audit_user_id is always built from an
                // int, so parseInt succeeds.
                if (!StringUtils.isNullOrEmpty(audit_user_id)) {
                    if (SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(audit_user_id)) {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(audit_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                }
                // Selector index 8 and bundle index 3 go to the selector as given; the person
                // comes back under request code 2600.
                SelectorUtil.setSelectorIndex(8);
                Bundle bundle = new Bundle();
                bundle.putInt("index", 3);
                ISkipActivityUtil.startIntentForResult(this, this, SelectorChargePersonActivity.class, bundle, 2600);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any submit still in flight, since the callbacks touch the dialog and finish on
        // this activity.
        OkGo.getInstance().cancelTag(this);
        // Resets the shared selection to 0 and "" so a later selector screen does not start from
        // this screen's auditor.
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        // The popup is dismissed before the reference is dropped.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN shows the popup once per press; returning true stops the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6F);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1F);
                }
            });
            return true;
        }
        // Only BACK is consumed, so the screen never closes on a key press; leaving goes through
        // the confirm popup, and other keys go to the default handling.
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The selector may deliver its choice through a new intent marked with flag 1. Unlike
        // onActivityResult there is no empty-name check, so a missing name clears the label.
        if (intent.getIntExtra("flag", 0) == 1) {
            audit_user_id = "" + intent.getIntExtra("projectPersonId", 0);
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectSchedulePerson.setText(selectorUserName);
        }
    }

}
