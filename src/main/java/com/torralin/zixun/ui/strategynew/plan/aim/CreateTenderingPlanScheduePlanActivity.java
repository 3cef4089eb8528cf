/*
 * Activity with a form that creates one plan entry for an aim inside a tendering plan. Three ids
 * come from the launching intent. Four text fields, a date from a year-month-day picker and an
 * audit person from SelectorChargePersonActivity fill the rest of the fields. The person arrives
 * either through onActivityResult with request code 2600 or through onNewIntent with flag 1. The
 * submit button in the title bar shows a loading dialog and posts every field to the aim-hinder
 * store endpoint with "/0" appended. On success it posts a MessageEvent on EventBus and finishes.
 * Both the title-bar back button and the hardware back key open a confirmation popup instead of
 * closing the screen, and the shared selection in SelectorUtil is reset in onDestroy.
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
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增项目计划的地方
 */
public class CreateTenderingPlanScheduePlanActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlProjectScheduleTime, rlProjectScheduePerson;
    private TextView tvProjectScheduleTime, tvProjectSchedulePerson;
    private EditText etProjectScheduleTarget, etProjectSchedulePlan, etProjectScheduleResult, etProjectScheduleResource;
    private CommonPopBack commonPopBack;

    private LoadingDialog dialog;
    private TimePickerView saleSignTime;
    /**
     * Ids read from the intent extras "key_id", "key_index" and "KEY_AIM_ID"; each falls back to 0
     * when absent and is sent unchanged in the request.
     */
    private int aim_id, dg_centrally_id, dg_centrally_tendering_plan_id;
    /**
     * Request field values; implement_at and audit_user_id stay null until the user picks a date
     * or a person, while the other four are read from the text fields at submit time.
     */
    private String implement_at, audit_user_id, aim_hinder, implementation_plan, expected_result, resource_application;
    /**
     * Display name of the picked person, kept so it can be copied into SelectorUtil when the
     * selector is opened again.
     */
    private String selectorUserName = "";

    /**
     * Formats only the date part as a four-digit year, two-digit month and two-digit day joined by
     * dashes, using the default locale; any time of day in the Date is dropped.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * A new picker is built and shown on every tap of the time row; the boolean array turns on
     * year, month and day and hides hour, minute and second.
     */
    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The same formatted string is stored and displayed, so the submitted value always
                // matches what the label shows.
                implement_at = getTime(date);
                tvProjectScheduleTime.setText(getTime(date));
            }
        })

                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false}).build();
        saleSignTime.show();

    }

    /**
     * Reads the trimmed text of all four fields at the moment of submit, then posts them with the
     * ids, date and person; the request is tagged with this activity so onDestroy can cancel it.
     */
    public void CreateProjectSchedulePlan() {
        aim_hinder = etProjectScheduleTarget.getText().toString().trim();
        implementation_plan = etProjectSchedulePlan.getText().toString().trim();
        expected_result = etProjectScheduleResult.getText().toString().trim();
        resource_application = etProjectScheduleResource.getText().toString().trim();

        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTenderingPlanAimHinderStore() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("dg_centrally_tendering_plan_id", dg_centrally_tendering_plan_id)
                .params("aim_id", aim_id)
                .params("aim_hinder", aim_hinder)
                .params("implementation_plan", implementation_plan)
                .params("implement_at", implement_at)
                .params("expected_result", expected_result)
                .params("resource_application", resource_application)
                .params("audit_user_id", audit_user_id)
                .cacheKey(CreateTenderingPlanScheduePlanActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog is created in the submit click handler, and both
                        // callbacks dismiss it before doing anything else.
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // A CustomExcepiton carries its own message, which is shown; any other
                        // exception shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customException = (CustomExcepiton) e;
                            int code = customException.code;
                            String msg = customException.msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }

                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> result, Call call, Response response) {
                        if ((dialog != null) && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // When result or its data is null, nothing more happens: the dialog is
                        // already gone and the screen stays open.
                        if (result != null && result.data != null) {
                            //判断请求时候成功
                            if (result.data.isSuccess()) {
                                //通知列表页数据请求,更新数据
                                EventBus.getDefault().post(new MessageEvent("", 1));
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                });

    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Missing extras leave all three ids at 0.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_tendering_plan_id = getIntent().getIntExtra("key_index", 0);
        aim_id = getIntent().getIntExtra("KEY_AIM_ID", 0);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the opacity of the whole window: 0.6 dims it while the confirmation popup is
        // visible and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        // The right title text serves as the submit button that is wired up below.
        setContentView(R.layout.activity_project_schedue_plan, R.string.title_project_schedue_plan, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出提醒框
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
                // isFastClick filters out rapid repeat taps so only one request is sent; each
                // accepted tap replaces the dialog field with a new LoadingDialog.
                if (!isFastClick()) {
                    //新增项目
                    dialog = new LoadingDialog(CreateTenderingPlanScheduePlanActivity.this);
                    dialog.show();
                    CreateProjectSchedulePlan();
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

        tvProjectScheduleTime = findViewById(R.id.tvProjectScheduleTime);
        tvProjectSchedulePerson = findViewById(R.id.tvProjectSchedulePerson);

        rlProjectScheduleTime = findViewById(R.id.rlProjectScheduleTime);
        rlProjectScheduePerson = findViewById(R.id.rlProjectScheduePerson);

        rlProjectScheduleTime.setOnClickListener(this);
        rlProjectScheduePerson.setOnClickListener(this);

        // Created once here; both back handlers assume it exists when back is pressed.
        commonPopBack = new CommonPopBack(this);

    }

    /**
     * 获取页面回调数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only request code 2600 with RESULT_OK and a non-empty name; the id is an int
        // extra turned into a string, so a missing id becomes "0".
        if (requestCode == 2600 && resultCode == RESULT_OK && !StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
            audit_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
            selectorUserName = data.getStringExtra("projectPersonName");
            tvProjectSchedulePerson.setText(selectorUserName);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProjectScheduleTime:
                initTimePicker();
                break;
            case R.id.rlProjectScheduePerson:
                // When a person is already chosen and differs from the shared selection,
                // SelectorUtil is updated so the selector opens with the current choice;
                // audit_user_id always comes from an int, so parseInt succeeds.
                if (!StringUtils.isNullOrEmpty(audit_user_id)) {
                    if (SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(audit_user_id)) {
                        SelectorUtil.setSelectorSaleUserId(Integer.parseInt(audit_user_id));
                        SelectorUtil.setSelectorSaleUserName(selectorUserName);
                    }
                }

                // The selector index and the bundle value 3 are passed to the selector screen, and
                // request code 2600 matches the check in onActivityResult.
                SelectorUtil.setSelectorIndex(7);
                Bundle audit_userBundle = new Bundle();
                audit_userBundle.putInt("index", 3);
                ISkipActivityUtil.startIntentForResult(this, CreateTenderingPlanScheduePlanActivity.this, SelectorChargePersonActivity.class, audit_userBundle, 2600);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any submit still in flight by its tag and clears the shared selection, so the
        // next screen that uses SelectorUtil starts empty.
        OkGo.getInstance().cancelTag(this);
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            this.commonPopBack = null;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts the back key on press-down and shows the confirmation popup; returning true
        // consumes the event so the activity stays open, and every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // 退出提醒框
            commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget, Gravity.CENTER, 0, 0);

            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Second way the chosen person is delivered when this activity is brought back to the
        // front; only flag 1 updates the same fields that onActivityResult sets.
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 1) {
            audit_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectSchedulePerson.setText(selectorUserName);
        }
    }
}
