/*
 * Collects a schedule plan for one project aim (target or hindrance, implementation plan, expected
 * result, resource request, an implementation date and an audit person) and posts it to the
 * server. The project and aim ids come from the launching intent, the date from a date-only
 * picker, and the person from SelectorChargePersonActivity. The chosen person can arrive through
 * onActivityResult or onNewIntent; both store the same id and name fields. Those fields are copied
 * into SelectorUtil's shared state before the selector opens, and that state is cleared in
 * onDestroy. The toolbar back button and the back key both show the CommonPopBack popup and dim
 * the window rather than closing the screen directly.
 */
package com.torralin.zixun.ui;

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

public class CreateProjectScheduePlanActivity extends BaseActivity implements View.OnClickListener {
    private EditText etProjectScheduleTarget, etProjectSchedulePlan, etProjectScheduleResult,
            etProjectScheduleResource;
    private TextView tvProjectScheduleTime, tvProjectSchedulePerson;
    private RelativeLayout rlProjectScheduleTime, rlProjectScheduePerson;
    /**
     * Request values: the four texts are read from the inputs at submit time, while implement_at
     * and audit_user_id stay null until a date or a person is chosen.
     */
    private String aim_hinder,
            implementation_plan,
            expected_result,
            resource_application,
            audit_user_id,
            implement_at;
    /**
     * Both ids are 0 when the launching intent lacks the extra.
     */
    private int project_id, aim_id;
    /**
     * A new picker is built each time the date row is tapped and replaces the previous one.
     */
    private TimePickerView saleSignTime;
    private CommonPopBack commonPopBack;
    /**
     * Kept alongside audit_user_id so the name can be written into SelectorUtil together with the
     * id when the selector is opened again.
     */
    private String selectorUserName = "";

    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id", 0);
        aim_id = getIntent().getIntExtra("KEY_AIM_ID", 0);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_schedue_plan, R.string.title_project_schedue_plan, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The dismiss listener is registered again on each click; dismissing restores full window
        // opacity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commonPopBack is read when the button is clicked, not when this listener is set,
                // so it only has to exist by the time of the click.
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
                if (!isFastClick()) {
                    CreateProjectSchedulePlan();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etProjectScheduleTarget = findViewById(R.id.etProjectScheduleTarget);
        etProjectSchedulePlan = findViewById(R.id.etProjectSchedulePlan);
        etProjectScheduleResult = findViewById(R.id.etProjectScheduleResult);
        etProjectScheduleResource = findViewById(R.id.etProjectScheduleResource);
        tvProjectScheduleTime = findViewById(R.id.tvProjectScheduleTime);
        tvProjectSchedulePerson = findViewById(R.id.tvProjectSchedulePerson);
        rlProjectScheduleTime = findViewById(R.id.rlProjectScheduleTime);
        rlProjectScheduePerson = findViewById(R.id.rlProjectScheduePerson);
        rlProjectScheduleTime.setOnClickListener(this);
        rlProjectScheduePerson.setOnClickListener(this);

        // Shared by the back button and the back key, and released in onDestroy.
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2600 is the request code used when the selector is launched from onClick. The result is
        // applied only when a non-empty name comes back; a missing id extra becomes the string
        // "0".
        if (requestCode == 2600 && resultCode == RESULT_OK) {
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                audit_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));

                selectorUserName = data.getStringExtra("projectPersonName");
                tvProjectSchedulePerson.setText(selectorUserName);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlProjectScheduleTime:
                initTimePicker();
                break;
            case R.id.rlProjectScheduePerson:
                // Pushes this screen's current choice into SelectorUtil when it differs from the
                // stored id. For example, audit_user_id "12" with a stored id of 0 sets the id to
                // 12 and the name to selectorUserName. parseInt gets a numeric string here because
                // audit_user_id is only ever built from an int.
                if (!StringUtils.isNullOrEmpty(audit_user_id) && SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(audit_user_id)) {
                    SelectorUtil.setSelectorSaleUserId(Integer.parseInt(audit_user_id));
                    SelectorUtil.setSelectorSaleUserName(selectorUserName);
                }

                SelectorUtil.setSelectorIndex(5);
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);

                // The chosen person comes back to onActivityResult under request code 2600.
                ISkipActivityUtil
                        .startIntentForResult(
                                CreateProjectScheduePlanActivity.this,
                                this,
                                SelectorChargePersonActivity.class,
                                bundle,
                                2600);
                break;
            default:
                break;
        }
    }

    private void initTimePicker() {
        // The picked date is formatted once for implement_at and again for the label; both get the
        // same string.
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                implement_at = getTime(date);
                tvProjectScheduleTime.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(
                        new OnTimeSelectChangeListener() {
                            @Override
                            public void onTimeSelectChanged(Date date) {
                            }
                        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }

    /**
     * Formats with a day-level pattern in the device's default time zone, so any time of day is
     * dropped and months and days are zero-padded to two digits.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Trims all four inputs and sends them with the ids, the date and the auditor to the store URL
     * with "/0" appended. On success, a non-null response with non-null data is needed; a false
     * isSuccess shows a generic error toast, and null data does nothing.
     */
    public void CreateProjectSchedulePlan() {
        aim_hinder = etProjectScheduleTarget.getText().toString().trim();
        implementation_plan = etProjectSchedulePlan.getText().toString().trim();
        expected_result = etProjectScheduleResult.getText().toString().trim();
        resource_application = etProjectScheduleResource.getText().toString().trim();

        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectSchedulePlanStore() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", project_id)
                .params("aim_id", aim_id)
                .params("aim_hinder", aim_hinder)
                .params("implementation_plan", implementation_plan)
                .params("implement_at", implement_at)
                .params("expected_result", expected_result)
                .params("resource_application", resource_application)
                .params("audit_user_id", audit_user_id)
                .cacheKey(CreateProjectScheduePlanActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateProjectScheduePlanActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> responseBean, Call call, Response response) {
                        if (responseBean != null) {
                            if (responseBean.data != null) {
                                if (responseBean.data.isSuccess()) {
                                    // The event with an empty message and code 1 is posted to
                                    // EventBus subscribers before the screen closes.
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
                        // Runs the base callback's error handling first. A CustomExcepiton shows
                        // its own message; any other exception shows the no-network text.
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String errorMsg = customExcepiton.msg;

                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks do not run after it is
        // gone.
        OkGo.getInstance().cancelTag(this);
        // Resets the shared selector state so a later screen does not start with this screen's
        // person.
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");

        // Dismissed and dropped so the popup does not outlive the activity.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }

    }

    /**
     * @param bgAlpha 透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window: 0.6 while the popup shows, 1 once it is
        // dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is reported as handled, so default back handling never runs. The screen
        // is left only through the popup. Other keys are passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        // Another route for a selected person, taken only when "flag" is 1; unlike
        // onActivityResult, the values are applied without checking that the name is non-empty.
        if (intent.getIntExtra("flag", 0) == 1) {
            audit_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectSchedulePerson.setText(selectorUserName);
        }
    }
}
