/*
 * Loads one procurement-process entry of a project into an edit form and posts the edited values
 * back to the server. After the intent extras are read, the detail GET fills the form through
 * initProcess, which then requests the list of process-name options. Tapping the name row opens an
 * options picker built from that list, and tapping the time row opens a date-only picker. The
 * right title button submits the form, and a success result finishes the activity with RESULT_OK.
 * The back arrow and the back key both show a confirm popup over a dimmed window instead of
 * leaving at once. The field name is shared by the detail load, the picker and the custom-name
 * popup, and it is what gets posted.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.model.ProcurementProcessDetailBean;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Handles the two row clicks itself through onClick. The back handlers use commonPopBack, which is
 * created in initView, so that method must run before any back press.
 */
public class EditProcurementProcessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry id from the "key_case_id" extra, 0 when the extra is absent. It is appended to both
     * the detail URL and the edit URL.
     */
    private int id;
    /**
     * Project id from the "key_id" extra, 0 when absent. It is sent as the project_id parameter on
     * submit.
     */
    private int project_id;
    private EditText etProcurementProcessPerson;
    private EditText etProcurementProcessEvent;
    private TextView tvProcurementProcessName;
    private TextView tvProcurementProcessTime;
    private RelativeLayout rlProcurementProcessTime;
    private RelativeLayout rlProcurementProcessName;
    private CommonPopBack commonPopBack;
    private OptionsPickerView pickerView;
    private TimePickerView saleSignTime;
    /**
     * Name options for the picker. initView sets it to an empty list and initPickData replaces it
     * with the server list, which can be null, so onClick checks for null.
     */
    private List<CreateSaleCommonBean> list;
    /**
     * Posted as "name". It is set from the detail, the picker or the custom popup, and it stays
     * null if the detail name was empty and nothing was chosen.
     */
    private String name;
    /**
     * person and event are read from their EditTexts only when the form is submitted.
     */
    private String person;
    private String event;
    private String time;

    @Override
    protected void initLayout() {
        // MODE_BACK gives the back arrow handled below, and the right title acts as the submit
        // button.
        setContentView(R.layout.activity_procurement_process, R.string.title_project_process_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow does not finish the activity; it only shows the confirm popup,
                // anchored on an existing view to get a window.
                commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The dismiss listener is set again on each press and puts the window alpha back
                // to full.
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
                // isFastClick keeps a quick double tap from sending two edit posts.
                if (!isFastClick()) {
                    editProcurementProcess();
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        Intent intent = getIntent();
        project_id = intent.getIntExtra("key_id", 0);
        id = getIntent().getIntExtra("key_case_id", 0);
        initData();
    }

    private void initData() {
        // The entry id is appended as a path segment, so id 42 gives the detail base URL plus
        // "/42". The cache key also carries the id, so each entry has its own cache key.
        GetRequest stringRequest = OkGo.get(Api.getUrlProjectProcurementProcessDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(EditProcurementProcessActivity.class
                        .getSimpleName() + "_" + id);
        stringRequest.execute(new DialogCallback<BaseBean<ProcurementProcessDetailBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<ProcurementProcessDetailBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // onAfter runs after both success and failure. Only code 200 with data shows the
                // form and fills it, and any other result leaves the views as they were.
                if (bean != null && bean.code == 200 && bean.data != null) {
                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                    ProcurementProcessDetailBean data = bean.data;
                    // initProcess also starts the options request, so the name list is requested
                    // only after a detail arrives.
                    initProcess(data);

                }
            }

            @Override
            public void onSuccess(BaseBean<ProcurementProcessDetailBean> procurementProcessBeanBaseBean, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server message, which is shown as a toast while the
                // views stay as they were. Any other error swaps in the no-network view, whose
                // refresh button runs initData again.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initView() {
        etProcurementProcessPerson = (EditText) findViewById(R.id.etProcurementProcessPerson);
        etProcurementProcessEvent = (EditText) findViewById(R.id.etProcurementProcessEvent);
        tvProcurementProcessName = (TextView) findViewById(R.id.tvProcurementProcessName);
        tvProcurementProcessTime = (TextView) findViewById(R.id.tvProcurementProcessTime);
        rlProcurementProcessTime = (RelativeLayout) findViewById(R.id.rlProcurementProcessTime);
        rlProcurementProcessName = (RelativeLayout) findViewById(R.id.rlProcurementProcessName);
        rlProcurementProcessTime.setOnClickListener(this);
        rlProcurementProcessName.setOnClickListener(this);
        commonPopBack = new CommonPopBack(this);
        // An empty, non-null list lets the name row open the picker before the options arrive. A
        // selection from it then returns early.
        list = new ArrayList<>();
    }

    public void initProcess(ProcurementProcessDetailBean bean) {
        if (bean != null) {
            // Empty detail fields keep the layout's default text. name is assigned only from a
            // non-empty value.
            if (!StringUtils.isNullOrEmpty(bean.getName())) {
                tvProcurementProcessName.setText(bean.getName());
                name = bean.getName();
            }
            if (!StringUtils.isNullOrEmpty(bean.getPersonnel())) {
                etProcurementProcessPerson.setText(bean.getPersonnel());
            }
            if (!StringUtils.isNullOrEmpty(bean.getTime_at_str())) {
                tvProcurementProcessTime.setText(bean.getTime_at_str());
            }

            if (!StringUtils.isNullOrEmpty(bean.getEvent_name())) {
                etProcurementProcessEvent.setText(bean.getEvent_name());
            }
        }
        // The options are requested even when bean is null.
        initPickData();
    }

    private void initPickData() {
        GetRequest stringCallbackGetRequest = OkGo.get(Api.getUrlProjectProcurementProcessBase())
                .tag(this)
                .headers(Api.OkGoHead());
        stringCallbackGetRequest.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
            }

            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                CreateSalesleadsFilterBean data = bean.data;
                if (data != null) {
                    // Replaces the list wholesale, and a null from the getter makes the name row
                    // do nothing.
                    list = data.getProject_purchase_names();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    // A failed options load only shows a toast, so list keeps its previous
                    // contents.
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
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

    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(EditProcurementProcessActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The TextView text is what gets posted as time_at; no separate field holds the
                // chosen date.
                tvProcurementProcessTime.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }

    private String getTime(Date date) {
        // The pattern gives a four-digit year, two-digit month and two-digit day joined by
        // hyphens, with no time part, using the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void initPicker() {
        pickerView = new OptionsPickerBuilder(EditProcurementProcessActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The list can still be empty when the options have not loaded, and
                // list.get(options1) would then throw.
                if (list.isEmpty()) {
                    return;
                }
                // option id 6 lets the user type a custom name in a popup
                if (Integer.parseInt(list.get(options1).getId()) == 6) {
                    // The popup is built on the first custom pick and reused on later ones.
                    if (processNamePopUp == null) {
                        processNamePopUp = new ProcessNamePopUp(EditProcurementProcessActivity.this);
                    }
                    processNamePopUp.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                    processNamePopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    processNamePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    // A regular option updates both the shown text and the posted name.
                    tvProcurementProcessName.setText(list.get(options1).getName());
                    name = list.get(options1).getName();
                }
            }
        })
                .build();
        pickerView.setPicker(list);
        // Preselects index 0 in the first column whenever the picker opens.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    private ProcessNamePopUp processNamePopUp;

    /**
     * Being an inner, non-static class lets the confirm button write the activity's name field and
     * name TextView directly.
     */
    public class ProcessNamePopUp extends BasePopupWindow {

        private Activity mActivity;

        public ProcessNamePopUp(Activity mActivity) {
            super(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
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
            // Reuses the reject-dialog layout and replaces its hint with a name prompt. The toast
            // below shows the same prompt text.
            View popupViewById = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancel = (Button) popupViewById.findViewById(R.id.btCancal);
            Button btSure = (Button) popupViewById.findViewById(R.id.btSure);
            EditText etEvaluate = (EditText) popupViewById.findViewById(R.id.etReject);
            etEvaluate.setHint("请输入名称");
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs on the trimmed text, so input made only of spaces is refused.
                    if (!StringUtils.isNullOrEmpty(etEvaluate.getText().toString().trim())) {
                        // A custom name replaces any name picked or loaded earlier.
                        name = etEvaluate.getText().toString().trim();
                        tvProcurementProcessName.setText(name);
                        dismiss();
                    } else {
                        ToastUtils.getInstance().showToast("请输入名称");
                    }
                }
            });
            return popupViewById;
        }
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window. It is 0.6 while a popup is shown and
        // goes back to 1 when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, including an edit POST still in flight.
        OkGo.getInstance().cancelTag(this);
        // Only commonPopBack is dismissed; the picker references are just cleared.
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
        // Only a back press is consumed; other keys reach the default handling. A back press
        // shows the confirm popup on ACTION_DOWN only.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Mirrors the back-arrow handler, so both ways back go through the same confirm popup.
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
        return super.onKeyDown(keyCode, event);
    }

    public void editProcurementProcess() {
        person = etProcurementProcessPerson.getText().toString().trim();
        event = etProcurementProcessEvent.getText().toString().trim();
        // time_at is whatever the time TextView shows: the detail value, a picked date, or the
        // layout default if neither was set. name is posted as the field holds it.
        PostRequest stringCallbackPostRequest = OkGo.post(Api.getUrlProjectProcurementProcessEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", project_id)
                .params("name", name)
                .params("personnel", person)
                .params("time_at", tvProcurementProcessTime.getText().toString())
                .params("event_name", event)
                .cacheKey(EditProcurementProcessActivity.class
                        .getSimpleName());
        stringCallbackPostRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                // Only data.isSuccess() closes the screen. A false result shows an error toast,
                // and a null bean or null data does nothing.
                if (bean != null && bean.data != null) {
                    if (bean.data.isSuccess()) {
                        // RESULT_OK tells the starting activity that the edit was accepted.
                        EditProcurementProcessActivity.this.setResult(RESULT_OK);
                        EditProcurementProcessActivity.this.finish();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Errors are handled as in the options load: a server message toast or a
                // no-network toast, and the form stays open for another try.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

        });
    }
}
