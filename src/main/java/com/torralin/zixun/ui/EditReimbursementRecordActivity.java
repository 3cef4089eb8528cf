/*
 * Edits one recorded payment return, passed in as a record through the intent, and posts the
 * changes. initData2 prefills the amount, note and return date. The date row opens a
 * year-month-day picker whose result is stored for the post. Submitting sends the record's ids
 * with the edited values to the record update URL, then returns RESULT_OK and closes on success.
 * The toolbar back button and the hardware back key both open a dimmed confirmation popup instead
 * of leaving at once.
 */
package com.torralin.zixun.ui;

import android.annotation.SuppressLint;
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
import com.torralin.zixun.model.ProjectContractDetailPlanBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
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

/**
* Description: Edit Reimbursement Record
*/
public class EditReimbursementRecordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etReimbursementPlanPrice;
    private EditText etReimbursementPlanOther;
    private TextView tvReimbursementPlanTime;
    private RelativeLayout rlReimbursementPlanTime;
    private CommonPopBack commonPopBack;
    /**
     * price and other are filled from the edit texts at submit time. time comes from the record or
     * the date picker and stays null if neither sets it.
     */
    private String price;
    private String time;
    private String other;
    /**
     * Rebuilt on every tap of the date row.
     */
    private TimePickerView saleSignTime;
    /**
     * The record being edited. Its id goes into the URL path, and its contract and plan ids are
     * posted with the form.
     */
    private ProjectContractDetailPlanBean.Record record;

    /**
     * 格式化日期 (yyyy-MM-dd)
     */
    private String getTime(Date date) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The format is zero-padded, so a date in month 7 on day 9 comes out with "-07-09" after
        // the year.
        return formatter.format(date);
    }

    /**
     * 时间日期的时间选择器
     */
    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The posted value and the shown label come from the same formatted string.
                time = getTime(date);
                tvReimbursementPlanTime.setText(getTime(date));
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
     * 编辑回款记录
     */
    public void EditReimbursementRecord() {


        // Read at submit, so the latest edits are sent, with surrounding spaces removed.
        price = etReimbursementPlanPrice.getText().toString().trim();
        other = etReimbursementPlanOther.getText().toString().trim();


        // The record id is appended as a path segment. time is posted even when it is null because
        // no date was loaded or picked.
        PostRequest request = OkGo.post(Api.getUrlProjectContractManagerRecordUpdate() + "/" + record.getId())
                .headers(Api.OkGoHead())
                .tag(this)
                .params("contract_id", record.getContract_id())
                .params("plan_id", record.getPlan_id())
                .params("price", price)
                .params("return_at", time)
                .params("desc", other)
                .cacheKey(EditReimbursementRecordActivity.class.getSimpleName());

        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // The screen closes with RESULT_OK only when data is present and reports success.
                // A null body leaves the form open without a message.
                if (baseBean != null && baseBean.data != null) {
                    if (baseBean.data.isSuccess()) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server errors show their own message, and every other exception shows the
                // no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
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
        // Expects the record under "recordBean". initBaseData reads it directly, so a missing
        // extra fails there. The views it fills must already be bound by initView.
        record = (ProjectContractDetailPlanBean.Record) getIntent().getSerializableExtra("recordBean");
        initBaseData(record);
    }

    /**
     * 弹出/消失时背景透明度
     */
    @Override
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        // Reuses the create-record layout with the edit title. The right toolbar text becomes
        // submit.
        setContentView(R.layout.activity_create_reimbursement_record, R.string.title_contract_reimbursement_record_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Shows the confirmation popup instead of going back, dimmed to 0.6 alpha. Full alpha
        // returns on dismiss, and the listener is reattached on each click.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPopBack.mPopupWindow.showAtLocation(etReimbursementPlanOther, Gravity.CENTER, 0, 0);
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
                    EditReimbursementRecord();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etReimbursementPlanPrice = (EditText) findViewById(R.id.etReimbursementPlanPrice);
        etReimbursementPlanOther = (EditText) findViewById(R.id.etReimbursementPlanOther);
        tvReimbursementPlanTime = (TextView) findViewById(R.id.tvReimbursementPlanTime);
        rlReimbursementPlanTime = (RelativeLayout) findViewById(R.id.rlReimbursementPlanTime);
        etReimbursementPlanPrice.addTextChangedListener(new MoneyTextWatcher(etReimbursementPlanPrice));

        rlReimbursementPlanTime.setOnClickListener(this);
        // Shared by the back button and the back key. Creating it here lets both handlers use it.
        commonPopBack = new CommonPopBack(this);


    }

    public void initBaseData(ProjectContractDetailPlanBean.Record recordBean) {


        // Fields are prefilled only from non-empty values, and empty ones stay blank. Only the
        // date is copied into a backing field, because price and desc are read from the views at
        // submit.
        if (!StringUtils.isNullOrEmpty(recordBean.getPrice())) {
            etReimbursementPlanPrice.setText(recordBean.getPrice());
        }
        if (!StringUtils.isNullOrEmpty(recordBean.getDesc())) {
            etReimbursementPlanOther.setText(recordBean.getDesc());
        }
        if (!StringUtils.isNullOrEmpty(recordBean.getReturn_at_str())) {
            tvReimbursementPlanTime.setText(recordBean.getReturn_at_str());
            time = recordBean.getReturn_at_str();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlReimbursementPlanTime:
                initTimePicker();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the pending update request tagged with this activity, so its callback does not
        // run after destruction.
        OkGo.getInstance().cancelTag(this);

        // Dismissed and released here, after which the back handlers no longer have a popup to
        // show.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Consumes only the key-down of Back and opens the same confirmation popup, so the
        // activity is not finished directly.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etReimbursementPlanOther, Gravity.CENTER, 0, 0);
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
        // Other keys go on to the default handling.
        return super.onKeyDown(i, keyEvent);
    }


}
