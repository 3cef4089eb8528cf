/*
 * Edits one payment-return plan passed in through the intent and posts the changes to the server.
 * initData2 copies the plan into the form fields and then loads the list of return-period options.
 * The period row opens an options picker and the date row opens a year-month-day picker, and both
 * write into the fields that EditReimbursementPlan later posts. A successful update returns
 * RESULT_OK and closes the screen. The toolbar back button and the hardware back key both open a
 * dimmed confirmation popup instead of leaving at once.
 */
package com.torralin.zixun.ui;

import android.annotation.SuppressLint;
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
import com.torralin.zixun.model.ProjectContractDetailPlanBean;
import com.torralin.zixun.model.ProjectContractPlanBaseBean;
import com.torralin.zixun.utils.StringUtils;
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

/**
* Description: Edit Reimbursement Plan Activity
*/
public class EditReimbursementPlanActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvReimbursementPlanWeek;
    private EditText etReimbursementPlanPrice;
    private EditText etReimbursementPlanOther;
    private TextView tvReimbursementPlanTime;
    private RelativeLayout rlReimbursementPlanWeek;
    private RelativeLayout rlReimbursementPlanTime;
    private CommonPopBack commonPopBack;
    /**
     * price and other are read from the edit texts at submit time. time and week are set either
     * from the loaded plan or from the pickers, and stay null if neither sets them.
     */
    private String price;
    private String time;
    private String other;
    private String week;
    /**
     * A new picker is built on every tap of the date row. The previous one is just replaced.
     */
    private TimePickerView saleSignTime;
    private OptionsPickerView pickerView;
    /**
     * Period options come from initPlanData. The list stays empty until that request succeeds, and
     * the period row checks this before opening the picker.
     */
    private List<CreateSaleCommonBean> planList;
    /**
     * The plan being edited. Its id goes into the update URL and its contract_id is posted with
     * the form.
     */
    private ProjectContractDetailPlanBean planBean;

    /**
     * 格式化日期 (yyyy-MM-dd)
     */
    private String getTime(Date date) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Pads the output to a fixed width, so month 3 and day 5 format as "-03-05" after the
        // four-digit year.
        return formatter.format(date);
    }

    /**
     * 回款周期 弹出列表
     */
    private void initPlanPicker() {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Stores the chosen option's id for posting, while the text view shows its name.
                // The two can differ, so don't swap them.
                week = planList.get(options1).getId();
                tvReimbursementPlanWeek.setText(planList.get(options1).getName());

            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();

        // Rebuilt with whatever planList holds at this moment, so options loaded later appear on
        // the next tap.
        pickerView.setPicker(planList);
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();

    }


    /**
     * 时间日期的时间选择器
     */
    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same formatted string goes both to the posted field and to the label, so
                // what is shown is what gets sent.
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
     * 编辑回款计划
     */
    public void EditReimbursementPlan() {


        // Read here rather than on each edit, so the posted values are exactly what the fields
        // hold at submit time. Surrounding spaces are dropped.
        price = etReimbursementPlanPrice.getText().toString().trim();
        other = etReimbursementPlanOther.getText().toString().trim();


        // The plan id is appended as a path segment. week and time are posted as they stand, which
        // can be null if the loaded plan lacked them and nothing was picked.
        PostRequest request = OkGo.post(Api.getUrlProjectContractManagerPlanUpdate() + "/" + planBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("contract_id", planBean.getContract_id())
                .params("return_period", week)
                .params("plan_return_price", price)
                .params("plan_return_at", time)
                .params("desc", other)
                .cacheKey(CreateProcurementProcessActivity.class.getSimpleName());

        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // The screen closes only when data is present and reports success. If data is
                // null, nothing is shown and the form stays open.
                if (baseBean != null && baseBean.data != null) {
                    if (baseBean.data.isSuccess()) {
                        // Hands RESULT_OK back to the activity that started this one before
                        // finishing.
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
                // A CustomExcepiton carries a message from the server, which is shown as it is.
                // Any other failure shows the generic no-network text.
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
        // The extra must be present under "planBean", because initBaseData reads it without a null
        // check. initBaseData also writes to views, so initView must already have bound them.
        planBean = (ProjectContractDetailPlanBean) getIntent().getSerializableExtra("planBean");
        initBaseData(planBean);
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
        // Uses the create layout with the edit title, and turns the right toolbar text into a
        // submit action.
        setContentView(R.layout.activity_create_reimbursement_plan, R.string.title_contract_reimbursement_plan_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Replaces the default back action with the confirmation popup. The window is dimmed to
        // 0.6 alpha while it shows. The dismiss listener restores full alpha and is set again on
        // each click.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPopBack.mPopupWindow.showAtLocation(tvReimbursementPlanTime, Gravity.CENTER, 0, 0);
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
                    EditReimbursementPlan();
                }
            }
        });
    }

    @Override
    protected void initView() {
        tvReimbursementPlanWeek = (TextView) findViewById(R.id.tvReimbursementPlanWeek);
        etReimbursementPlanPrice = (EditText) findViewById(R.id.etReimbursementPlanPrice);
        etReimbursementPlanOther = (EditText) findViewById(R.id.etReimbursementPlanOther);
        tvReimbursementPlanTime = (TextView) findViewById(R.id.tvReimbursementPlanTime);
        rlReimbursementPlanWeek = (RelativeLayout) findViewById(R.id.rlReimbursementPlanWeek);
        rlReimbursementPlanTime = (RelativeLayout) findViewById(R.id.rlReimbursementPlanTime);
        etReimbursementPlanPrice.addTextChangedListener(new MoneyTextWatcher(etReimbursementPlanPrice));

        rlReimbursementPlanWeek.setOnClickListener(this);
        rlReimbursementPlanTime.setOnClickListener(this);

        // Created once here and shared by the back button and the back key, so it must exist
        // before either can fire.
        commonPopBack = new CommonPopBack(this);
        planList = new ArrayList<>();


    }

    public void initBaseData(ProjectContractDetailPlanBean planBean) {
        // Each field is filled only when its value is non-empty, otherwise it stays blank. For the
        // period, the name is shown and the number is kept as text, so period 3 becomes "3" in
        // week.
        if (!StringUtils.isNullOrEmpty(planBean.getReturn_period_name())) {
            tvReimbursementPlanWeek.setText(planBean.getReturn_period_name());
            week = planBean.getReturn_period() + "";
        }
        if (!StringUtils.isNullOrEmpty(planBean.getPlan_return_price())) {
            etReimbursementPlanPrice.setText(planBean.getPlan_return_price());
        }
        if (!StringUtils.isNullOrEmpty(planBean.getPlan_return_at_str())) {
            tvReimbursementPlanTime.setText(planBean.getPlan_return_at_str());
            time = planBean.getPlan_return_at_str();
        }
        if (!StringUtils.isNullOrEmpty(planBean.getDesc())) {
            etReimbursementPlanOther.setText(planBean.getDesc());
        }
        // Options are loaded after the prefill, so the picker works whether or not the plan
        // already had a period.
        initPlanData();

    }


    public void initPlanData() {
        // Tagged with this activity, so the cancelTag call in onDestroy also stops this request.
        GetRequest request = OkGo.get(Api.getUrlProjectContractManagerPlanBase())
                .headers(Api.OkGoHead())
                .tag(this);
        request.execute(new DialogCallback<BaseBean<ProjectContractPlanBaseBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectContractPlanBaseBean> projectContractPlanBaseBeanBaseBean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectContractPlanBaseBean> projectContractPlanBaseBeanBaseBean, @Nullable Exception e) {
                super.onAfter(projectContractPlanBaseBeanBaseBean, e);
                // The list is filled in onAfter, which gets the bean or null. It needs code 200
                // and a non-empty list. Entries are appended to what planList already holds.
                if (projectContractPlanBaseBeanBaseBean != null && projectContractPlanBaseBeanBaseBean.code == 200) {
                    if (projectContractPlanBaseBeanBaseBean.data != null && projectContractPlanBaseBeanBaseBean.data.getReturn_period_types() != null && projectContractPlanBaseBeanBaseBean.data.getReturn_period_types().size() > 0) {
                        planList.addAll(projectContractPlanBaseBeanBaseBean.data.getReturn_period_types());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only server-side errors show a toast, and other failures pass silently. The
                // screen still works, because the period row fetches again when the list is empty.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlReimbursementPlanWeek:
                // If the options have not arrived yet, a tap starts a new fetch instead of opening
                // the picker. The user has to tap again once it loads.
                if (planList.size() > 0) {
                    initPlanPicker();
                } else {
                    initPlanData();
                }

                break;
            case R.id.rlReimbursementPlanTime:
                initTimePicker();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending requests tagged with this activity, so their callbacks do not act on a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);

        // Dismissed and released here. After this, the back handlers can no longer use it.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only the key-down of Back is taken. Returning true consumes it, so the activity is not
        // finished and the same confirmation popup as the toolbar button opens instead.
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
