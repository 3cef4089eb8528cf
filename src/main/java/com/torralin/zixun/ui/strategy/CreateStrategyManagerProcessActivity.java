/*
 * Collects the fields for a new procurement process entry under one project and posts them to the
 * strategy-manager create endpoint. At start it reads the project id from the intent and fetches
 * the selectable process names. Tapping the name row opens an options picker over those names, and
 * tapping the time row opens a date-only picker. The name comes either from the picker or, for one
 * entry, from a text popup, and both paths write the same name field and label. The title-bar
 * submit button posts the form, and a successful result returns RESULT_OK and closes the screen;
 * both back paths show the CommonPopBack popup instead of leaving directly.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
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
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CreateStrategyManagerProcessActivity extends BaseActivity implements View.OnClickListener {
    private EditText etProcurementProcessPerson;
    private TextView tvProcurementProcessName;
    private TextView tvProcurementProcessTime;
    private EditText etProcurementProcessEvent;
    private RelativeLayout rlProcurementProcessTime;
    private RelativeLayout rlProcurementProcessName;
    private String person;
    private String time;
    /**
     * Set only by a picker selection or by the popup's confirm button, so it stays null until the
     * user chooses a name.
     */
    private String name;
    private String event;
    /**
     * Starts as an empty list in initView and is replaced by the server's name list when the fetch
     * succeeds.
     */
    private List<CreateSaleCommonBean> list;
    /**
     * Comes from the "key_id" intent extra, defaulting to 0, and is posted as centrally_id.
     */
    private int project_id;
    private CommonPopBack commonPopBack;
    private OptionsPickerView pickerView;
    private ProcessNamePopUp processNamePopUp;
    private TimePickerView saleSignTime;

    /**
     * The text this produces is written to the time label, and that label text is exactly what
     * gets posted as time_at, so changing the pattern changes the submitted format.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Runs once from initData2. It is tagged with the activity so that onDestroy can cancel it if
     * the screen closes first.
     */
    private void initPickData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyManagerProcessBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as is. Any
                        // other failure is shown as the no-network toast.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(CreateStrategyManagerProcessActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> CreateSalesleadsFilterBeanBaseBean, Call call, Response response) {
                        CreateSalesleadsFilterBean data = CreateSalesleadsFilterBeanBaseBean.data;
                        // When the response has no data, list keeps its previous value, which is
                        // the empty list from initView.
                        if (data != null) {
                            // Replaces the reference rather than filling the old list. Each later
                            // initPicker call and each selection callback read this field afresh,
                            // so they see the new names.
                            list = data.getCentrally_purchase_names();
                        }
                    }
                });
    }

    /**
     * A new picker is built on every tap of the name row, so it always reflects the current list.
     * The selection callback indexes list by options1.
     */
    private void initPicker() {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Returns without effect when no names are loaded, for example while the fetch is
                // still running or after it failed; otherwise get(options1) would fail.
                if (list.isEmpty()) {
                    return;
                }
                //返回的分别是三个级别的选中位置
                if (Integer.parseInt(list.get(options1).getId()) == 14) {
                    // The entry whose id parses to 14 opens a free-text popup instead of using its
                    // own label. The popup is created once and then reused on later selections.
                    if (processNamePopUp == null){
                        processNamePopUp = new ProcessNamePopUp(CreateStrategyManagerProcessActivity.this);
                    }
                    processNamePopUp.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                    processNamePopUp.mPopupWindow.setOutsideTouchable(false);
                    // The window is dimmed to 0.6 while the popup is visible, and the dismiss
                    // listener set next restores full opacity.
                    backgroundAlpha(0.6f); //设置屏幕透明度
                    processNamePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    // Any other entry sets both the visible label and the name that will be
                    // submitted.
                    tvProcurementProcessName.setText(list.get(options1).getName());
                    name = list.get(options1).getName();
                }
            }
        })
                .build();
        pickerView.setPicker(list);//一级选择器
        // With only one level set, the first index 0 starts the wheel on the first name.
        pickerView.setSelectOptions(0, 1, 1);//设置选择的三级单位
        pickerView.show();
    }

    /**
     * It is an inner class so that its confirm button can write the activity's name field and
     * label directly.
     */
    public class ProcessNamePopUp extends BasePopupWindow {
        private Activity mActivity;

        public ProcessNamePopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Reuses the reject-reason layout and changes only its hint so that it asks for a
            // name.
            View popupViewById = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = popupViewById.findViewById(R.id.btCancal);
            Button btSure = popupViewById.findViewById(R.id.btSure);
            final EditText etReject = popupViewById.findViewById(R.id.etReject);
            etReject.setHint("请输入名称");

            btCancal.setOnClickListener(v -> dismiss());

            btSure.setOnClickListener(v -> {
                // Blank or whitespace-only input keeps the popup open and shows a toast. Otherwise
                // the trimmed text becomes the name, the label is updated and the popup closes.
                if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                    ToastUtils.getInstance().showToast("请输入名称");
                } else {
                    name = etReject.getText().toString().trim();
                    tvProcurementProcessName.setText(name);
                    dismiss();
                }

            });

            return popupViewById;
        }
    }

    /**
     * Person and event are read from the edit texts at submit time. Name comes from the earlier
     * choice, and the time is taken from the label text rather than a stored value.
     */
    public void CreateProcurementProcess() {
        person = etProcurementProcessPerson.getText().toString().trim();
        event = etProcurementProcessEvent.getText().toString().trim();
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyManagerProcessCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("centrally_id", project_id)
                .params("name", name)
                .params("personnel", person)
                .params("time_at", tvProcurementProcessTime.getText().toString())
                .params("event_name", event)
                .cacheKey(CreateStrategyManagerProcessActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Same error handling as the name fetch: show the server message when
                        // there is one, otherwise show the no-network toast.
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(CreateStrategyManagerProcessActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // Only data whose isSuccess() is true ends the screen with RESULT_OK. A
                        // false flag shows the generic error toast, and a missing body or data
                        // leaves the screen open with no message.
                        if (operateBeanBaseBean != null) {
                            OperateBean data = operateBeanBaseBean.data;
                            if (data != null) {
                                if (data.isSuccess()) {
                                    setResult(Activity.RESULT_OK);
                                    CreateStrategyManagerProcessActivity.this.finish();
                                } else {
                                    ToastUtils.getInstance().showToast(CreateStrategyManagerProcessActivity.this.getString(R.string.text_msg_error));
                                }
                            }

                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        project_id = intent.getIntExtra("key_id", 0);
        // Starts the name fetch as soon as the project id is known.
        initPickData();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // The attributes object has to be set back on the window for the new alpha to take effect,
        // e.g. 0.6 while a popup is shown and 1f to restore.
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_procurement_process, R.string.title_strategy_manager_process_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The title-bar back button and the hardware back key (see onKeyDown) both show
        // commonPopBack over a dimmed window instead of finishing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f); //设置屏幕透明度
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
                // Posts the entry only when isFastClick() returns false, so quick repeated taps do
                // not each trigger a submit.
                if (!isFastClick()) {
                    CreateProcurementProcess();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etProcurementProcessPerson = findViewById(R.id.etProcurementProcessPerson);
        etProcurementProcessEvent = findViewById(R.id.etProcurementProcessEvent);
        tvProcurementProcessTime = findViewById(R.id.tvProcurementProcessTime);
        tvProcurementProcessName = findViewById(R.id.tvProcurementProcessName);
        rlProcurementProcessTime = findViewById(R.id.rlProcurementProcessTime);
        rlProcurementProcessName = findViewById(R.id.rlProcurementProcessName);
        rlProcurementProcessTime.setOnClickListener(this);
        rlProcurementProcessName.setOnClickListener(this);
        // Created here because both back handlers dereference commonPopBack on every press.
        commonPopBack = new CommonPopBack(this);
        // Starting with an empty list lets the name row open a picker before the fetch returns;
        // the selection callback then ignores the selection.
        list = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlProcurementProcessName:
                // A null list, which can come from the response data, skips the picker entirely.
                if (list != null) {
                    initPicker();
                }
                break;
            case R.id.rlProcurementProcessTime:
                initTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the picker data and create requests, both tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        //消除引用
        if (commonPopBack != null) {
            // Dismissed here so the popup's window does not outlive the activity.
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (pickerView != null) {
            pickerView = null;
        }
        if (saleSignTime != null) {
            saleSignTime = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//使用自定义的dialog
            commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f); //设置屏幕透明度
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        // Back is consumed above; every other key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A fresh date picker is built on each tap. The boolean array turns on only the year, month
     * and day wheels, and the confirmed date goes to the label through getTime.
     */
    private void initTimePicker() {

        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tvProcurementProcessTime.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    // Live wheel changes are ignored; only the confirmed selection updates the
                    // time label.
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }
}
