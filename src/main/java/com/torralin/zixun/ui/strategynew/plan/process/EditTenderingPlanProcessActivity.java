/*
 * Edits one step of a procurement process in a tendering plan: it loads the step's current details
 * from the server, fills the form, lets the user change the name, date, person and event, and
 * posts the changes back. Three ids from the launching intent drive it: the step id goes into both
 * the detail and edit URLs, and the other two are sent as form fields. Loading is chained: a
 * detail answer with code 200 fills the form through initProcess, which then fetches the list of
 * selectable names, and the name row stays inert until that list arrives. Back, from the title bar
 * or the hardware key, opens a confirmation popup instead of leaving, and a successful submit
 * finishes with RESULT_OK. All three requests are tagged with the activity so onDestroy can cancel
 * them.
 */
package com.torralin.zixun.ui.strategynew.plan.process;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.torralin.zixun.model.ProcurementProcessDetailBean;
import com.torralin.zixun.utils.LoadingDialog;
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

/**
 * 采购流程-编辑
 *
 */
public class EditTenderingPlanProcessActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlProcurementProcessTime, rlProcurementProcessName;
    private TextView tvProcurementProcessName, tvProcurementProcessTime;
    private EditText etProcurementProcessPerson, etProcurementProcessEvent;
    private CommonPopBack commonPopBack;
    /**
     * Replaced by a new dialog on each submit; the edit callbacks and onDestroy dismiss it.
     */
    private LoadingDialog dialog;
    /**
     * Created on first use by the name picker and reused for later picks.
     */
    private ProcessNamePopUp processNamePopUp;
    private OptionsPickerView pickerView;
    private TimePickerView saleSignTime;
    /**
     * Names offered by the name picker; it starts empty in initView until the base-data request
     * replaces it with the server's list.
     */
    private List<CreateSaleCommonBean> list;
    /**
     * Read from the intent extras in initData2; id is the step whose number is appended to the
     * detail and edit URLs.
     */
    private int dg_centrally_tendering_plan_id, id, dg_centrally_id;
    /**
     * name is what the edit request sends as the step name, set from the loaded detail, the picker
     * or the free-text popup; time mirrors the date label, while the request reads the label
     * itself; person and event are read from their fields at submit time.
     */
    private String name, time, person, event;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Each extra defaults to 0 when absent, so a missing step id would build URLs ending in
        // "/0".
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        id = getIntent().getIntExtra("key_case_id", 0);
        dg_centrally_tendering_plan_id = getIntent().getIntExtra("key_index", 0);
        initData();
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the whole window's opacity: 0.6 while a popup sits over the form, and 1 restores it
        // once the popup closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        // Layout, title and back mode go to the base class; the right-hand title text serves as
        // the submit button.
        setContentView(R.layout.activity_procurement_process, R.string.title_strategy_manager_process_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The title-bar back button does not leave the screen; it shows the confirmation popup
        // centred over the window.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // A fresh dismiss listener is set on every show, and it brings the window back to
                // full opacity.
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
                // The submit runs only when isFastClick() returns false; the loading dialog goes
                // up before the request starts and the request's callbacks close it.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditTenderingPlanProcessActivity.this);
                    dialog.show();
                    editProcurementProcess();
                }
            }
        });
    }

    //编辑
    public void editProcurementProcess() {
        // Person and event are read and trimmed at submit time, so anything typed after loading is
        // sent; name comes from the field, and time_at from the label text, which is yyyy-MM-dd
        // once a date is picked or the server's string otherwise.
        person = etProcurementProcessPerson.getText().toString().trim();
        event = etProcurementProcessEvent.getText().toString().trim();
        // The step id is appended to the path, so id 7 posts to the edit URL followed by "/7"; the
        // other two ids and the form values go as POST parameters.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTenderingPlanProcessEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("dg_centrally_tendering_plan_id", dg_centrally_tendering_plan_id)
                .params("name", name)
                .params("personnel", person)
                .params("time_at", tvProcurementProcessTime.getText().toString())
                .params("event_name", event)
                .cacheKey(EditTenderingPlanProcessActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> basebean, Call call, Response response) {
                        // The loading dialog is closed whatever the answer; only isSuccess() closes
                        // the screen with RESULT_OK so the caller can refresh.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null body or null data closes nothing but the dialog and shows no
                        // message.
                        if (basebean != null && basebean.data != null) {
                            if (basebean.data.isSuccess()) {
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
                        // The loading dialog created on submit is closed here on failure; onSuccess
                        // closes it as well.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    /**
     * 获取详情
     */
    private void initData() {
        // Tagged with this activity so cancelTag in onDestroy can cancel it.
        OkGo.<BaseBean<ProcurementProcessDetailBean>>get(Api.getUrlStrategyTenderingPlanProcessDetail() + "/" + id)
                .headers(Api.OkGoHead())
                .tag(this)
                .cacheKey(EditTenderingPlanProcessActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProcurementProcessDetailBean>>(this) {
                    // Left empty on purpose: the form is filled in onAfter, which receives the
                    // parsed body too.
                    @Override
                    public void onSuccess(BaseBean<ProcurementProcessDetailBean> basebean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message to toast; any other error
                        // hides the form behind the no-network panel, whose refresh link reruns
                        // initData.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // Each failure installs the refresh listener again, replacing the
                            // earlier one.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProcurementProcessDetailBean> basebean, @Nullable Exception e) {
                        super.onAfter(basebean, e);
                        // Only a body with code 200 and non-null data brings the form back and
                        // fills it; a failed or empty answer leaves the panels as they were.
                        if (basebean != null && basebean.code == 200 && basebean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            ProcurementProcessDetailBean detailBean = basebean.data;
                            // initProcess starts the name-list request in turn, so that list is
                            // asked for only after a good detail load.
                            initProcess(detailBean);
                        }
                    }
                });
    }

    //获取名称
    private void initPickData() {
        // No cache key is set here, unlike the detail and edit requests.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyTenderingPlanProcessBaseData())
                .headers(Api.OkGoHead())
                .tag(this)
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> basebean, Call call, Response response) {
                        if (basebean.data != null) {
                            // Replaces the empty list from initView; if data is null the list
                            // stays empty and the name row keeps ignoring taps.
                            list = basebean.data.getDg_ctp_purchase_names();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> basebean, @Nullable Exception e) {
                        super.onAfter(basebean, e);
                    }
                });
    }

    /**
     * Copies each non-empty detail field into its view, leaving the layout's defaults for empty
     * ones; name and time are also stored so a submit without changes sends the loaded values.
     */
    public void initProcess(ProcurementProcessDetailBean detailBean) {
        if (detailBean != null) {
            if (!StringUtils.isNullOrEmpty(detailBean.getName())) {
                tvProcurementProcessName.setText(detailBean.getName());
                name = detailBean.getName();
            }
            if (!StringUtils.isNullOrEmpty(detailBean.getPersonnel())) {
                etProcurementProcessPerson.setText(detailBean.getPersonnel());
                setSelectionEnd(etProcurementProcessPerson);
            }
            if (!StringUtils.isNullOrEmpty(detailBean.getTime_at_str())) {
                tvProcurementProcessTime.setText(detailBean.getTime_at_str());
                time = detailBean.getTime_at_str();
            }
            if (!StringUtils.isNullOrEmpty(detailBean.getEvent_name())) {
                etProcurementProcessEvent.setText(detailBean.getEvent_name());
            }
        }
        // Called whether or not detailBean is null, though the only caller passes non-null data.
        initPickData();
    }

    @Override
    protected void initView() {
        etProcurementProcessPerson = (EditText) findViewById(R.id.etProcurementProcessPerson);
        etProcurementProcessEvent = (EditText) findViewById(R.id.etProcurementProcessEvent);
        tvProcurementProcessName = (TextView) findViewById(R.id.tvProcurementProcessName);
        tvProcurementProcessTime = (TextView) findViewById(R.id.tvProcurementProcessTime);
        rlProcurementProcessTime = (RelativeLayout) findViewById(R.id.rlProcurementProcessTime);
        rlProcurementProcessName = (RelativeLayout) findViewById(R.id.rlProcurementProcessName);
        // Both rows route taps to this activity's onClick.
        rlProcurementProcessTime.setOnClickListener(this);
        rlProcurementProcessName.setOnClickListener(this);
        commonPopBack = new CommonPopBack(this);
        // Starts empty so the name row stays inert until initPickData fills it.
        list = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //名称
            case R.id.rlProcurementProcessName:
                // The list is created empty in initView, so the picker opens only once names
                // have arrived.
                if (list != null && !list.isEmpty()) {
                    initPicker();
                }
                break;
            //时间
            case R.id.rlProcurementProcessTime:
                // A new time picker is built on every tap.
                initTimePicker();
                break;
        }
    }

    /*
    * 时间选择器
    * */
    private void initTimePicker() {
        // Only the first three of the six setType column flags are on, which fits the yyyy-MM-dd
        // text getTime writes.
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The label and the time field get the same yyyy-MM-dd string.
                tvProcurementProcessTime.setText(getTime(date));
                time = getTime(date);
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

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // SimpleDateFormat pads month and day to two digits, so month 3 and day 5 come out as
        // "-03-05" after the year; a new formatter is built per call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Builds a one-level picker over list, anew on each tap of the name row.
     */
    private void initPicker() {
        //条件选择器
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            // options1 indexes list, and option2 and options3 are ignored; an entry whose id
            // parses to 14 opens the free-text popup instead, while any other entry's name goes
            // straight into the label and name.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (Integer.parseInt(list.get(options1).getId()) == 14) {
                    //直接弹框输入名称
                    if (processNamePopUp == null) {
                        processNamePopUp = new ProcessNamePopUp(EditTenderingPlanProcessActivity.this);
                    }
                    // Shown centred over the window, with outside touches turned off after
                    // showing.
                    processNamePopUp.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                    processNamePopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    // Only opacity is restored on dismiss; the name itself is written by the
                    // popup's confirm button.
                    processNamePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    tvProcurementProcessName.setText(list.get(options1).getName());
                    name = list.get(options1).getName();
                }
            }
        })
                .build();

        // The whole list is handed over as the single level, so every fetched name is offered.
        pickerView.setPicker(list);//一级选择器
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tagged detail, base-data and edit requests.
        OkGo.getInstance().cancelTag(this);
        // Dismisses the back popup and the loading dialog before dropping them; the two pickers
        // only lose their references.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (saleSignTime != null) {
            saleSignTime = null;
        }
        if (pickerView != null) {
            pickerView = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is consumed. Back on key-down shows the same confirmation popup as the
        // title-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            // Returning true stops the default back handling, so the activity is not finished here
            // and leaving depends on the popup.
            return true;
        }
        // Keys other than back, and back events that are not key-down, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Free-text name popup; as an inner class, its confirm button writes the outer name field and
     * label directly.
     */
    public class ProcessNamePopUp extends BasePopupWindow {
        private Activity mActivity;

        public ProcessNamePopUp(Activity activity) {
            super(activity, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Reuses the pop_sale_detail_reject layout and gives its text field a name hint.
            View popContent = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) popContent.findViewById(R.id.btCancal);
            Button btSure = (Button) popContent.findViewById(R.id.btSure);
            final EditText etReject = (EditText) popContent.findViewById(R.id.etReject);
            etReject.setHint("请输入名称");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without touching name, so the label keeps its earlier value.
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the trimmed text, so an entry of only spaces is refused.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入名称");
                        return;
                    }
                    // Stored trimmed, so leading or trailing spaces never reach the edit request.
                    name = etReject.getText().toString().trim();
                    tvProcurementProcessName.setText(name);
                    dismiss();
                }
            });
            return popContent;
        }
    }
}
