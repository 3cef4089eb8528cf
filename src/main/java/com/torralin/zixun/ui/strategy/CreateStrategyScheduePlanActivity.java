/*
 * Collects a strategy implementation plan and posts it to the server as a new record: target
 * obstacle, plan, expected result, resource needs, start date and reviewer. The project and aim
 * IDs come from the launching intent in initData2. The start date comes from a date-only picker.
 * The reviewer comes back through either onActivityResult (request 2600) or onNewIntent, and both
 * write audit_user_id and selectorUserName. The submit button reads the text fields at send time,
 * and a successful reply posts an EventBus MessageEvent and finishes the screen. Leaving by the
 * back key or back arrow first shows the commonPopBack popup over a dimmed window, and onDestroy
 * cancels pending requests and resets the reviewer held in SelectorUtil.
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

/**
 * <p>描述：创建战略实施计划</p>
 */
public class CreateStrategyScheduePlanActivity extends BaseActivity implements View.OnClickListener {
    private EditText etProjectScheduleTarget, etProjectSchedulePlan, etProjectScheduleResult, etProjectScheduleResource;
    /**
     * implement_at and audit_user_id stay null until the date picker or a reviewer selection fills
     * them; the four text values are only read when the plan is submitted.
     */
    private String aim_hinder, implementation_plan, expected_result, resource_application, implement_at, audit_user_id;
    private RelativeLayout rlProjectScheduleTime, rlProjectScheduePerson;
    private TextView tvProjectScheduleTime, tvProjectSchedulePerson;
    private CommonPopBack commonPopBack;
    private TimePickerView saleSignTime;
    /**
     * Both IDs come from the launching intent and are 0 when the extra is absent.
     */
    private int project_id, aim_id;
    /**
     * Name of the chosen reviewer, kept so onClick can hand it to SelectorUtil together with
     * audit_user_id.
     */
    private String selectorUserName = "";

    /**
     * 显示时间选择器
     */
    private void initTimePicker() {
        //时间选择器
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same formatted string is stored for the request and shown in the row, so the
                // text on screen is exactly what is sent as implement_at.
                implement_at = getTime(date);
                tvProjectScheduleTime.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            // Intermediate scroll changes are ignored; only the confirmed date in onTimeSelect is
            // used.
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        saleSignTime.show();
    }

    private String getTime(Date date) {
        // A new formatter is made on each call; the pattern gives a four-digit year, then a
        // two-digit month and day, with no time part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Reads the four text fields as they are at submission, then posts them with the IDs, date and
     * reviewer chosen earlier; the request is tagged with this activity so onDestroy can cancel
     * it.
     */
    public void CreateProjectSchedulePlan() {
        aim_hinder = etProjectScheduleTarget.getText().toString().trim();
        implementation_plan = etProjectSchedulePlan.getText().toString().trim();
        expected_result = etProjectScheduleResult.getText().toString().trim();
        resource_application = etProjectScheduleResource.getText().toString().trim();
        // The cache key is the class's simple name, so every request from this screen uses the
        // same key.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategySchedulePlanStore() + "/0")
                .headers(Api.OkGoHead())
                .tag(this)
                .params("centrally_id", project_id)//项目集中ID
                .params("aim_id", aim_id)//战略目标ID
                .params("aim_hinder", aim_hinder)//目标障碍
                .params("implementation_plan", implementation_plan)//实施计划
                .params("implement_at", implement_at)//开始时间
                .params("expected_result", expected_result)//预期结果
                .params("resource_application", resource_application)//资源应用
                .params("audit_user_id", audit_user_id)//审核人ID
                .cacheKey(CreateStrategyScheduePlanActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a message that is shown as is; any other
                        // exception is reported with the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> response, Call call, Response response2) {
                        // A null body or null data ends here with no toast, and the screen stays
                        // open.
                        if (response != null) {
                            OperateBean data = response.data;
                            if (data != null) {
                                if (data.isSuccess()) {
                                    // Posts a MessageEvent with empty text and code 1 on the
                                    // default EventBus for any subscriber, then closes the form; a
                                    // reply that is not a success shows the generic error toast
                                    // instead.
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
        project_id = getIntent().getIntExtra("key_id", 0);
        aim_id = getIntent().getIntExtra("KEY_AIM_ID", 0);
    }

    @Override
    public void backgroundAlpha(float f) {//0.0-1.0
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_schedue_plan, R.string.title_project_schedue_plan, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The back arrow does not finish the screen directly: it centres the commonPopBack popup
        // and dims the window, the same as the hardware back key in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget,
                        Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The dismiss listener is set again on each click; it restores full opacity when
                // the popup closes.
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
                // isFastClick keeps a quick double tap from sending the same plan twice.
                if (!isFastClick()) {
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
        tvProjectScheduleTime = (TextView) findViewById(R.id.tvProjectScheduleTime);
        tvProjectSchedulePerson = (TextView) findViewById(R.id.tvProjectSchedulePerson);

        rlProjectScheduleTime = (RelativeLayout) findViewById(R.id.rlProjectScheduleTime);
        rlProjectScheduePerson = (RelativeLayout) findViewById(R.id.rlProjectScheduePerson);

        rlProjectScheduleTime.setOnClickListener(this);
        rlProjectScheduePerson.setOnClickListener(this);

        // The back handlers dereference commonPopBack only when they are triggered, so it must be
        // created here before the user can press back.
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2600 is the request code onClick uses to open SelectorChargePersonActivity; a result
        // with an empty or missing name is ignored and the previous reviewer stays.
        if (requestCode == 2600 && RESULT_OK == resultCode) {
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"))) {
                // The ID arrives as an int and is stored as a string, so a missing projectPersonId
                // becomes "0".
                audit_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");
                tvProjectSchedulePerson.setText(selectorUserName);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rlProjectScheduePerson) {
            // When a reviewer is already chosen and differs from the one in SelectorUtil, the
            // current choice is written there before the selector opens; parseInt succeeds because
            // audit_user_id is only ever set from an int.
            if (!StringUtils.isNullOrEmpty(audit_user_id)) {
                if (SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(audit_user_id)) {
                    SelectorUtil.setSelectorSaleUserId(Integer.parseInt(audit_user_id));
                    SelectorUtil.setSelectorSaleUserName(selectorUserName);
                }
            }
            // Selector index 13 and bundle index 1 are passed through as they are, and the choice
            // comes back through onActivityResult under request code 2600.
            SelectorUtil.setSelectorIndex(13);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            ISkipActivityUtil.startIntentForResult(CreateStrategyScheduePlanActivity.this, CreateStrategyScheduePlanActivity.this, SelectorChargePersonActivity.class, bundle, 2600);
        } else if (i == R.id.rlProjectScheduleTime) {
            initTimePicker();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭网络请求
        OkGo.getInstance().cancelTag(this);
        // Resets the reviewer ID to 0 and the name to empty in SelectorUtil, undoing what onClick
        // may have written there.
        SelectorUtil.setSelectorSaleUserId(0);
        SelectorUtil.setSelectorSaleUserName("");
        // Dismissing before nulling closes a popup that is still showing when the activity is
        // destroyed.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectScheduleTarget,
                    Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1.0f);
                }
            });
            // The back key is reported as handled, so the default back behaviour never closes
            // this screen; leaving goes through commonPopBack.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A second way a reviewer can arrive is an intent with flag 1; unlike onActivityResult,
        // the name is not checked, and a missing ID becomes "0".
        if (intent.getIntExtra("flag", 0) == 1) {
            audit_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvProjectSchedulePerson.setText(selectorUserName);
        }
    }
}
