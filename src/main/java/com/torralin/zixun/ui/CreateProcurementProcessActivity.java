/*
 * Runs a form screen that creates a procurement process record for the project whose id arrives in
 * the launching Intent. On start it fetches the allowed process names into a shared list, which
 * feeds an options picker; choosing the entry with id 6 opens a free-text popup instead. A date
 * picker fills the time text view. The chosen name, the person, the event and that text are posted
 * when the title-bar submit is tapped; on success the screen returns RESULT_OK and finishes. The
 * back button and the Back key both open a confirmation popup and dim the window rather than
 * closing.
 */
package com.torralin.zixun.ui;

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
import android.widget.LinearLayout;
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

/**
 * 采购过程创建
 */
public class CreateProcurementProcessActivity extends BaseActivity implements View.OnClickListener {

    private EditText etProcurementProcessPerson;
    private EditText etProcurementProcessEvent;
    private TextView tvProcurementProcessName;
    private TextView tvProcurementProcessTime;
    private RelativeLayout rlProcurementProcessTime;
    private RelativeLayout rlProcurementProcessName;
    private CommonPopBack commonPopBack;
    private TimePickerView saleSignTime;
    private OptionsPickerView pickerView;
    /**
     * Process-name options shown by the picker; starts empty and is replaced only when the fetch
     * in initData returns non-null data.
     */
    private List<CreateSaleCommonBean> list;
    /**
     * Free-text name popup, created on first use and then reused for later selections.
     */
    private ProcessNamePopUp processNamePopUp;
    private String person;
    private String event;
    /**
     * The process name that is submitted, set either from the picker or from the free-text popup;
     * stays null until one of them runs.
     */
    private String name;
    /**
     * Target project id read from the launching Intent and sent as project_id in the create
     * request.
     */
    private int project_id;
    private String time;


    /**
     * Formats the date as a four-digit year, two-digit month and two-digit day joined by dashes,
     * in the device's default time zone; a new formatter is built per call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Fetches the name options with a GET tagged with this activity, so onDestroy can cancel it
     * along with the create request.
     */
    private void initData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlProjectProcurementProcessBase()).tag(this).headers(Api.OkGoHead()).execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, @Nullable Exception e) {
                super.onAfter(createSalesleadsFilterBeanBaseBean, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server-side failures arrive as CustomExcepiton and show the server's message;
                // any other exception shows the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);

                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, Call call, Response response) {
                CreateSalesleadsFilterBean data = createSalesleadsFilterBeanBaseBean.data;
                if (data != null) {
                    // Replaces the list built in initView; a picker opened before this returns
                    // sees the old empty list.
                    list = data.getProject_purchase_names();
                }
            }
        });
    }

    /**
     * Builds a fresh picker on each tap over the current list and shows it immediately.
     */
    private void initPicker() {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // An empty list means the fetch has not filled it, so the selection is ignored and
                // the name is left unchanged.
                if (list.isEmpty()) {
                    return;
                }
                // The option id arrives as a string and is parsed here; the entry whose id is 6
                // sends the user to free-text entry instead of taking its listed name.
                int id = Integer.parseInt(list.get(options1).getId());
                if (id == 6) {
                    if (processNamePopUp == null) {
                        processNamePopUp = new ProcessNamePopUp(CreateProcurementProcessActivity.this);
                    }
                    processNamePopUp.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                    processNamePopUp.mPopupWindow.setOutsideTouchable(false);
                    // Dims the activity window to 60% opacity while the popup is up; the dismiss
                    // listener below restores full opacity.
                    backgroundAlpha(0.6f);
                    processNamePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1.0f);
                        }
                    });
                } else {

                    // The text view only displays the choice; the name field is what
                    // CreateProcurementProcess sends.
                    tvProcurementProcessName.setText(list.get(options1).getName());
                    name = list.get(options1).getName();

                }
            }
        }).build();
        pickerView.setPicker(list);
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }


    /**
     * Inner, non-static class so its button handlers can write the activity's name field and name
     * text view directly.
     */
    public class ProcessNamePopUp extends BasePopupWindow {
        private Activity mActivity;

        public ProcessNamePopUp(Activity activity) {
            super(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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

            // Reuses the reject-dialog layout, giving its reject input a name hint so it serves as
            // the process-name field.
            View popupViewById = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = popupViewById.findViewById(R.id.btCancal);
            Button btSure = popupViewById.findViewById(R.id.btSure);
            EditText etProcessName = popupViewById.findViewById(R.id.etReject);
            etProcessName.setHint("请输入名称");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank entry keeps the popup open with a prompt; otherwise the trimmed text
                    // becomes both the submitted and the displayed name.
                    if (StringUtils.isNullOrEmpty(etProcessName.getText().toString())) {
                        ToastUtils.getInstance().showToast("请输入名称");
                        return;
                    }
                    name = etProcessName.getText().toString().trim();
                    tvProcurementProcessName.setText(name);
                    dismiss();
                }
            });
            return popupViewById;
        }
    }

    /**
     * Builds and shows a new date picker on each tap of the time row.
     */
    private void initTimePicker() {
        //时间选择器
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is kept only as this text; CreateProcurementProcess reads
                // time_at back from the text view, so an untouched row submits whatever text the
                // layout gives it.
                tvProcurementProcessTime.setText(getTime(date));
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

    /**
     * Posts the form without checking any field here, so an unpicked name is sent as null and
     * empty person or event text goes out as empty strings.
     */
    public void CreateProcurementProcess() {

        person = etProcurementProcessPerson.getText().toString().trim();
        event = etProcurementProcessEvent.getText().toString().trim();

        // The create URL gets a trailing "/0" path segment before the form parameters are
        // attached.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectProcurementProcessCreate() + "/" + "0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id",project_id)
                .params("name",name)
                .params("personnel",person)
                .params("time_at",tvProcurementProcessTime.getText().toString())
                .params("event_name",event)
                .cacheKey(CreateProcurementProcessActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // A RESULT_OK and finish happen only when the response data reports
                        // success; a false flag shows a generic error toast, and a null body or
                        // null data does nothing.
                        if (operateBeanBaseBean != null) {
                            OperateBean data = operateBeanBaseBean.data;
                            if (data != null) {
                                if (data.isSuccess()) {

                                    CreateProcurementProcessActivity.this.setResult(RESULT_OK);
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
        // Falls back to 0 when the Intent has no key_id extra.
        project_id = getIntent().getIntExtra("key_id", 0);
        initData();

    }

    @Override
    public void backgroundAlpha(float v) {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = v;
        getWindow().setAttributes(attributes);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_procurement_process, R.string.title_project_process, MODE_BACK);
        // The right title text acts as the submit button wired below.
        setRightTitle(R.string.project_edit_submit);

        // Tapping back shows the confirmation popup instead of leaving; a new dismiss listener is
        // attached each time it is shown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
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
                // Submits only when isFastClick returns false, so a quick repeat tap does not
                // start a second create call.
                if (!isFastClick())
                    CreateProcurementProcess();
            }
        });

    }

    @Override
    protected void initView() {
        etProcurementProcessPerson = findViewById(R.id.etProcurementProcessPerson);
        etProcurementProcessEvent = findViewById(R.id.etProcurementProcessEvent);
        tvProcurementProcessName = findViewById(R.id.tvProcurementProcessName);
        tvProcurementProcessTime = findViewById(R.id.tvProcurementProcessTime);
        rlProcurementProcessTime = findViewById(R.id.rlProcurementProcessTime);
        rlProcurementProcessName = findViewById(R.id.rlProcurementProcessName);
        rlProcurementProcessTime.setOnClickListener(this);
        rlProcurementProcessName.setOnClickListener(this);

        // Both objects are created here because the back handlers use commonPopBack directly and
        // the picker reads list before any fetch completes.
        commonPopBack = new CommonPopBack(this);
        list = new ArrayList<>();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlProcurementProcessName:
                if (list != null) {
                    initPicker();
                }
                break;
            case R.id.rlProcurementProcessTime:
                initTimePicker();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity: the fetch from initData and the create.
        OkGo.getInstance().cancelTag(this);
        // Dismisses the confirmation popup if it is still showing and drops the picker references
        // once the activity is gone.
        if (commonPopBack != null) {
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
        // Only the down event of Back is intercepted; returning true consumes it, so the activity
        // stays open until the confirmation popup acts.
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
            return true;
        }
        // Keys other than Back go to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }
}
