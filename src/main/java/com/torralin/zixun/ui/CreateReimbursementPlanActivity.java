/*
 * Lets the user create a payment-collection plan for a contract. The contract id comes from the
 * "key_id" intent extra, the period options are fetched from the server, the date comes from a
 * date picker, and the amount is typed into a field watched by MoneyTextWatcher. Picker callbacks
 * store the chosen period id in week and the formatted date in time. On submit, these values are
 * posted as form parameters together with the amount and description; a successful response sets
 * RESULT_OK and finishes. The toolbar back button and the hardware back key both open a
 * confirmation popup and dim the window.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectContractPlanBaseBean;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/***
 * 合同管理-回款计划新建
 */
public class CreateReimbursementPlanActivity extends BaseActivity implements View.OnClickListener{

    private EditText etReimbursementPlanPrice, etReimbursementPlanOther;
    private TextView tvReimbursementPlanTime ,tvReimbursementPlanWeek;
    private RelativeLayout rlReimbursementPlanTime, rlReimbursementPlanWeek;
    private CommonPopBack commonPopBack;
    /**
     * Read from the "key_id" intent extra with a default of 0, and sent as the contract_id
     * parameter.
     */
    private int contract_id;
    /**
     * week holds the id of the chosen period and time holds the chosen date as yyyy-MM-dd. Both
     * stay null until their picker is used; price and other are read only at submit.
     */
    private String price, other, time, week;
    /**
     * Filled by the onAfter handler of initPlanData through addAll; onClick treats an empty list
     * as "not loaded yet".
     */
    private List<CreateSaleCommonBean> planList;
    private TimePickerView saleSignTime;
    private OptionsPickerView pickerView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_reimbursement_plan, R.string.title_contract_reimbursement_plan_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred on the window, dimming it to 0.6 alpha; the dismiss
                // listener restores full opacity. The listener is re-registered on every press.
                commonPopBack.mPopupWindow.showAtLocation(tvReimbursementPlanTime, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6F);
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1.0F);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create request is sent only when isFastClick returns false.
                if (!isFastClick()) {
                    CreateReimbursementPlan();//回款计划新建
                }
            }
        });
    }

    //回款计划新建
    public void CreateReimbursementPlan() {
        // Read and trimmed at submit time with no validation, so empty fields are sent as empty
        // strings.
        price = etReimbursementPlanPrice.getText().toString().trim();
        other = etReimbursementPlanOther.getText().toString().trim();
        // Unlike a JSON body, each value goes as a separate form parameter; the "/0" suffix is
        // part of the create URL, and tagging with this activity allows cancellation in onDestroy.
        PostRequest beanPostRequest = OkGo
                .post(Api.getUrlProjectContractManagerPlanCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("contract_id", contract_id)
                .params("return_period", week)//回款周期
                .params("plan_return_price", price)//回款价格
                .params("plan_return_at", time)//回款时间
                .params("desc", other)//描述
                .cacheKey(CreateProcurementProcessActivity.class.getSimpleName());
        beanPostRequest.execute(new DialogCallback<BaseBean<OperateBean>>(CreateReimbursementPlanActivity.this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton's server message is shown directly; any other failure shows
                // the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ce = (CustomExcepiton) e;
                    int code = ce.code;
                    String msg = ce.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                // Only data reporting success returns RESULT_OK and closes the screen. A failed
                // flag shows an error toast, and null data leaves the screen open silently.
                if (operateBeanBaseBean != null) {
                    OperateBean data = operateBeanBaseBean.data;
                    if (data != null) {
                        if (data.isSuccess()) {
                            setResult(RESULT_OK);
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
    protected void initData2(Bundle bundle) {
        Intent intent = getIntent();
        contract_id = intent.getIntExtra("key_id", 0);
        // The period options are requested immediately so the picker can usually open on the first
        // tap.
        initPlanData();//请求回款计划下拉
    }

    //设置屏幕背景透明效果
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Setting alpha on the window attributes dims or restores the whole activity window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        tvReimbursementPlanWeek = findViewById(R.id.tvReimbursementPlanWeek);
        etReimbursementPlanPrice = findViewById(R.id.etReimbursementPlanPrice);
        etReimbursementPlanOther = findViewById(R.id.etReimbursementPlanOther);
        tvReimbursementPlanTime = findViewById(R.id.tvReimbursementPlanTime);
        rlReimbursementPlanWeek = findViewById(R.id.rlReimbursementPlanWeek);
        rlReimbursementPlanTime = findViewById(R.id.rlReimbursementPlanTime);

        // The amount field's text changes are handled by MoneyTextWatcher, and the submit reads
        // whatever text it leaves in the field.
        etReimbursementPlanPrice.addTextChangedListener(new MoneyTextWatcher(etReimbursementPlanPrice));

        rlReimbursementPlanWeek.setOnClickListener(this);//回款计划
        rlReimbursementPlanTime.setOnClickListener(this);//时间




        commonPopBack = new CommonPopBack(this);//返回按钮弹窗
        // planList must exist before the base-data response arrives, because onAfter appends to it
        // without a null check.
        planList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlReimbursementPlanWeek://周期选择
                // With no options loaded, a tap re-sends the request instead of opening the
                // picker; the user taps again after it loads.
                if (planList.size() > 0) {
                    initPlanPicker();
                }else {
                    initPlanData();
                }
                break;
            case R.id.rlReimbursementPlanTime://时间选择
                initTimePicker();//时间选择
                break;
        }
    }

    //回款时间
    private void initTimePicker() {
        // setType enables only the first three of the six picker columns. The selected Date is
        // reduced to a day string by getTime, so no time-of-day part is kept.
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same formatted value is stored for submission and shown in the label, so the
                // two always match.
                time = getTime(date);
                tvReimbursementPlanTime.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();

    }

    //回款计划
    private void initPlanPicker() {
        // A new picker is built on every call from the current planList.
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                week = planList.get(options1).getId();
                tvReimbursementPlanWeek.setText(planList.get(options1).getName());
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        pickerView.setPicker(planList);
        // The first period, index 0, is preselected; with a single-level list only options1
        // matters in the callback.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    /**
     * A new SimpleDateFormat is made per call with the default locale and time zone. It pads month
     * and day to two digits, giving values like 2023-07-04.
     */
    private String getTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    //回款计划新建页面下拉数据
    public void initPlanData() {
        GetRequest beanGetRequest = OkGo
                .get(Api.getUrlProjectContractManagerPlanBase())
                .headers(Api.OkGoHead())
                .tag(this);
        beanGetRequest.execute(new DialogCallback<BaseBean<ProjectContractPlanBaseBean>>(CreateReimbursementPlanActivity.this) {
            @Override
            public void onAfter(@Nullable BaseBean<ProjectContractPlanBaseBean> projectTargetSettingProductBaseBeanBaseBean, @Nullable Exception e) {
                super.onAfter(projectTargetSettingProductBaseBeanBaseBean, e);
                // The options are taken in onAfter rather than onSuccess, and only when the body's
                // code is 200 and the period list is non-empty. Each successful load appends to
                // planList rather than replacing it.
                if (projectTargetSettingProductBaseBeanBaseBean != null && projectTargetSettingProductBaseBeanBaseBean.code == 200) {
                    ProjectContractPlanBaseBean data = projectTargetSettingProductBaseBeanBaseBean.data;
                    if (data != null) {
                        if (data.getReturn_period_types() != null && data.getReturn_period_types().size() > 0) {
                            //回款周期
                            planList.addAll(projectTargetSettingProductBaseBeanBaseBean.data.getReturn_period_types());
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only a CustomExcepiton shows a toast here; other failures show nothing from this
                // handler.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ce = (CustomExcepiton) e;
                    int code = ce.code;
                    String msg = ce.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }

            @Override
            public void onSuccess(BaseBean<ProjectContractPlanBaseBean> projectTargetSettingProductBaseBeanBaseBean, Call call, Response response) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity before dismissing and dropping the
        // popup.
        OkGo.getInstance().cancelTag(this);
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    //按键点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is intercepted. Returning true consumes it, so the
        // screen stays open behind the confirmation popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            commonPopBack.mPopupWindow.showAtLocation(etReimbursementPlanOther, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6F);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1.0F);
                }
            });
            return true;
        }
        // Only the back key is consumed; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
