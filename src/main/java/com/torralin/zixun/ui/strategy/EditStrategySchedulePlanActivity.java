/*
 * Edits one schedule-plan record passed in through the launching intent and posts the changed
 * values back to the server. initData2 reads the ProjectSchedulePlanBean and fills the form
 * through initBaseInfo. The date picker and the reviewer selector set implement_at and
 * audit_user_id, which the submit request sends along with the trimmed text of the four edit
 * boxes. A reviewer choice comes back either through onActivityResult with request code 2600 or
 * through onNewIntent with flag 1. On success the screen posts a MessageEvent on EventBus and
 * closes; the toolbar back button and the hardware back key instead open a confirmation popup over
 * a dimmed window.
 */
package com.torralin.zixun.ui.strategy;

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

public class EditStrategySchedulePlanActivity extends BaseActivity implements View.OnClickListener {

    private EditText etProjectScheduleTarget;

    private EditText etProjectSchedulePlan;

    private EditText etProjectScheduleResult;

    private EditText etProjectScheduleResource;

    private RelativeLayout rlProjectScheduleTime;

    private RelativeLayout rlProjectScheduePerson;

    private TextView tvProjectScheduleTime;

    private TextView tvProjectSchedulePerson;

    private CommonPopBack commonPopBack;

    private ProjectSchedulePlanBean planBean;

    /**
     * The text fields below are read again from the edit boxes at submit time. implement_at and
     * audit_user_id are set only by initBaseInfo, the date picker, onActivityResult or
     * onNewIntent, so they stay null if the record had none and nothing was picked.
     */
    private String aim_hinder; //目标障碍点

    private String implementation_plan; //实施计划

    private String implement_at; //计划实施时间

    private String expected_result; //预期结果

    private String resource_application; //拟需协调资源/申请

    /**
     * Display name of the chosen reviewer, kept so it can be handed to SelectorUtil when the
     * selector screen opens.
     */
    private String selectorUserName = "";

    /**
     * Reviewer id held as a decimal string, because onClick parses it back with Integer.parseInt.
     */
    private String audit_user_id;

    private int id;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The launching intent must carry the record under the key ProjectSchedulePlanBean, since
        // initBaseInfo and the submit request dereference planBean without a null check.
        planBean = (ProjectSchedulePlanBean) getIntent().getSerializableExtra("ProjectSchedulePlanBean");
        initBaseInfo(planBean);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window by changing the alpha of its layout attributes; 0.6 is used while
        // the popup is shown and 1.0 restores it on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_project_schedule_plan, R.string.title_project_schedue_plan_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The back button does not finish the activity; it shows the confirmation popup centred on
        // the window, using etProjectScheduleTarget only as the anchor view.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The dismiss listener is set again on each show, and it is what restores full
                // opacity afterwards.
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1.0f);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeated taps so one edit is not submitted twice.
                if (!BaseActivity.isFastClick()) {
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
        //弹出框
        commonPopBack = new CommonPopBack(this);
    }

    public void EditProjectSchedulePlan() {
        aim_hinder = etProjectScheduleTarget.getText().toString().trim();
        implementation_plan = etProjectSchedulePlan.getText().toString().trim();
        expected_result = etProjectScheduleResult.getText().toString().trim();
        resource_application = etProjectScheduleResource.getText().toString().trim();
        // Posts to the update URL with the record id appended. aim_id and centrally_id are copied
        // unchanged from the original bean, and the request is tagged with this activity so
        // onDestroy can cancel it.
        OkGo.post(Api.getUrlStrategySchedulePlanUpdate() + "/" + planBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("aim_id", planBean.getAim_id())
                .params("centrally_id", planBean.getCentrally_id())
                .params("aim_hinder", aim_hinder)
                .params("implementation_plan", implementation_plan)
                .params("implement_at", implement_at)
                .params("expected_result", expected_result)
                .params("resource_application", resource_application)
                .params("audit_user_id", audit_user_id)
                .cacheKey(EditStrategySchedulePlanActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a message that is shown as it is; any other
                        // failure is reported with the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton er = (CustomExcepiton) e;
                            int code = er.code;
                            String msg = er.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> info, Call call, Response response) {
                        // If the response or its data is null, nothing is shown and the screen
                        // stays open; only a data object reporting success closes it.
                        if (info != null && info.data != null) {
                            if (info.data.isSuccess()) {
                                // The event is posted before finish so that listening screens
                                // learn the plan changed.
                                EventBus.getDefault().post(new MessageEvent("", 1));
                                finish();
                            } else
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    /**
     * Copies only non-empty values, so empty fields keep their layout hints. implement_at is
     * seeded from the display string, so resubmitting without picking a new date sends the
     * existing one. The reviewer id is turned into a string by appending an empty string.
     */
    public void initBaseInfo(ProjectSchedulePlanBean bean) {
        if (!StringUtils.isNullOrEmpty(bean.getAim_hinder()))
            etProjectScheduleTarget.setText(bean.getAim_hinder());
        if (!StringUtils.isNullOrEmpty(bean.getImplementation_plan()))
            etProjectSchedulePlan.setText(bean.getImplementation_plan());
        if (!StringUtils.isNullOrEmpty(bean.getImplement_at_str())) {
            tvProjectScheduleTime.setText(bean.getImplement_at_str());
            implement_at = bean.getImplement_at_str();
        }
        if (!StringUtils.isNullOrEmpty(bean.getExpected_result()))
            etProjectScheduleResult.setText(bean.getExpected_result());
        if (!StringUtils.isNullOrEmpty(bean.getResource_application()))
            etProjectScheduleResource.setText(bean.getResource_application());

        if (bean.getAudit_user() != null) {
            audit_user_id = bean.getAudit_user().getId() + "";
            selectorUserName = bean.getAudit_user().getName();
            tvProjectSchedulePerson.setText(bean.getAudit_user().getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2600 matches the request code used in onClick. An empty or missing name returns early
        // and keeps the previous reviewer; a missing id extra becomes "0".
        if (requestCode == 2600) {
            if (resultCode == RESULT_OK) {
                if (StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName")))
                    return;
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
                // Seeds the shared selection in SelectorUtil with the current reviewer, but only
                // when one is set and differs from the stored id, so the selector can start from
                // it.
                if (!StringUtils.isNullOrEmpty(audit_user_id) && SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(audit_user_id)) {
                    SelectorUtil.setSelectorSaleUserId(Integer.parseInt(audit_user_id));
                    SelectorUtil.setSelectorSaleUserName(selectorUserName);
                }
                SelectorUtil.setSelectorIndex(14);
                Bundle bundle = new Bundle();
                bundle.putInt("index", 1);
                // The selector index 14 and the bundle entry "index" = 1 are passed to the
                // selector unchanged; the result comes back under request code 2600.
                ISkipActivityUtil.startIntentForResult(EditStrategySchedulePlanActivity.this, this
                        , SelectorChargePersonActivity.class, bundle, 2600);
                break;
        }
    }

    private TimePickerView saleSignTime;

    /**
     * Formats a date as year, month and day with zero padding, separated by hyphens, which is the
     * form both sent as implement_at and shown on the label.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initTimePicker() {
        // A new picker is built on every tap. The type array turns on only the year, month and day
        // columns, and a selection sets both the sent value and the label.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this activity so its callback does not run after
        // destroy, then clears the shared SelectorUtil reviewer to 0 and an empty name so later
        // selector screens do not inherit this one.
        OkGo.getInstance().cancelTag(this);
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key opens the same confirmation popup as the toolbar button. Only
        // back is consumed; other keys reach default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1.0f);
                }
            });
            return true;
        }
        // Every other key, and back events that are not ACTION_DOWN, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A selection can also arrive as a new intent to this existing instance; only flag 1 is
        // handled, and a missing id becomes "0". Unlike onActivityResult, there is no check for an
        // empty name here.
        int flag = intent.getIntExtra("flag", 0);
        if (flag == 1) {
            audit_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectSchedulePerson.setText(selectorUserName);
        }
    }
}
