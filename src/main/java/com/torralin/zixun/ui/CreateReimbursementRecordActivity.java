/*
 * Collects a repayment amount, a date and a condition text for one contract plan, then posts them
 * as a new record. The contract and plan ids come from intent extras in initData2. The date comes
 * from a year-month-day picker that fills both the label and the time field. The right title
 * button reads the two text fields and sends everything with OkGo, returning RESULT_OK and closing
 * when the server reports success. The toolbar back button and the hardware back key both show a
 * CommonPopBack popup over a dimmed window, and onDestroy cancels requests tagged with this
 * activity.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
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
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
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

public class CreateReimbursementRecordActivity extends BaseActivity implements View.OnClickListener {
    private TimePickerView saleSignTime;
    private TextView tvReimbursementPlanTime;
    /**
     * 回款时间
     */
    private RelativeLayout rlReimbursementPlanTime;
    /**
     * 回款金额
     */
    private EditText etReimbursementPlanPrice;
    /**
     * 回款条件
     */
    private EditText etReimbursementPlanOther;

    private String price;
    private String other;
    /**
     * Holds the yyyy-MM-dd text sent as return_at; it is set only in onTimeSelect and stays null
     * until a date is picked.
     */
    private String time;
    /**
     * Both ids are read in initData2 and default to 0 when the extra is missing.
     */
    private int contract_id;
    private int plan_id;
    private CommonPopBack commonPopBack;

    /**
     * A new formatter is made on each call; month and day are zero-padded, so the fifth day of the
     * third month becomes yyyy-03-05.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * A fresh picker is built and shown on every tap of the date row. The select listener formats
     * the same date for the label and for time, so the two always match.
     */
    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvReimbursementPlanTime.setText(getTime(date));
                time = getTime(date);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();//只显示年、月、日
        saleSignTime.show();
    }

    /**
     * The fields are read and trimmed at submit time rather than while typing. The price text is
     * whatever MoneyTextWatcher left in the field.
     */
    public void CreateReimbursementRecord() {
        price = etReimbursementPlanPrice.getText().toString().trim();
        other = etReimbursementPlanOther.getText().toString().trim();
        // The path always ends in a fixed segment of 0 after the create endpoint.
        String url = Api.getUrlProjectContractManagerRecordCreate() + "/" +
                0;
        OkGo.post(url)
                .headers(Api.OkGoHead())
                .tag(this)
                .params("contract_id", contract_id)
                .params("plan_id", plan_id)
                .params("price", price)
                .params("return_at", time)
                .params("desc", other)
                .cacheKey(CreateReimbursementRecordActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // When the bean or its data is null, nothing happens: no toast is shown
                        // and the screen stays open.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                // The result is set before finish so the calling screen receives
                                // RESULT_OK.
                                setResult(Activity.RESULT_OK);
                                CreateReimbursementRecordActivity.this.finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The parent handler runs first. After it, a CustomExcepiton shows its own
                        // msg, and any other exception shows the no-network text.
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {// 这样统一处理
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The extra keys are key_id for the contract and key_case_id for the plan.
        contract_id = getIntent().getIntExtra("key_id", 0);
        plan_id = getIntent().getIntExtra("key_case_id", 0);


    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_reimbursement_record, R.string.title_contract_reimbursement_record_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // This replaces the toolbar back action, so tapping it shows the popup instead of leaving
        // directly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //创建并显示popWindow
                commonPopBack.mPopupWindow.showAtLocation(etReimbursementPlanOther,
                        Gravity.CENTER, 0, 0);

                backgroundAlpha(0.6f);
                // The listener is set again on every show. On dismiss it dismisses the popup and
                // restores full window alpha.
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
            public void onClick(View view) {
                // The request is sent only when isFastClick returns false, so rapid repeated taps
                // go through that check first.
                if (!isFastClick()) {
                    CreateReimbursementRecord();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etReimbursementPlanPrice = findViewById(R.id.etReimbursementPlanPrice);
        etReimbursementPlanOther = findViewById(R.id.etReimbursementPlanOther);
        tvReimbursementPlanTime = findViewById(R.id.tvReimbursementPlanTime);
        rlReimbursementPlanTime = findViewById(R.id.rlReimbursementPlanTime);
        etReimbursementPlanPrice.addTextChangedListener(new MoneyTextWatcher(etReimbursementPlanPrice));
        rlReimbursementPlanTime.setOnClickListener(this);
        // Both back handlers use commonPopBack.mPopupWindow, so the popup must exist before either
        // one can run.
        commonPopBack = new CommonPopBack(this);
    }

    @Override
    public void onClick(View v) {
        // Only the date row is registered with this listener, so this is the one case.
        switch (v.getId()) {
            case R.id.rlReimbursementPlanTime:
                initTimePicker();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any request still running that was tagged with this activity is cancelled when the
        // screen is destroyed.
        OkGo.getInstance().cancelTag(this);
        // The null check and the reset let this cleanup run safely when the popup was never
        // created.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN means only the press event opens the popup.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //创建并显示popWindow
            commonPopBack.mPopupWindow.showAtLocation(etReimbursementPlanOther,
                    Gravity.CENTER, 0, 0);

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
        // Returning true for back consumes it, so the default back action never runs here; leaving
        // the screen always goes through the confirmation popup. Other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
