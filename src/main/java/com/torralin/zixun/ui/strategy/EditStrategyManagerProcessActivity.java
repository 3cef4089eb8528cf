/*
 * Android screen for editing one stage record of a procurement process. It loads the record's
 * detail by id and fills the form, and only after that detail arrives does it load the list of
 * selectable stage names. The user picks a name (the option with id 14 opens a free-text popup
 * instead), picks a date and edits the person and event fields. Submitting posts everything back
 * and, on reported success, returns RESULT_OK and closes. The shared `name` field carries the
 * chosen stage name from the detail, picker or popup to the submit. Both the toolbar back button
 * and the hardware back key route through a confirm popup.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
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
 * Acts as its own click listener for the two selectable rows, name and time, registered in
 * initView.
 */
public class EditStrategyManagerProcessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 返回按钮弹窗
     */
    private CommonPopBack commonPopBack;
    /**
     * The person and event fields are read again on every submit; the event field also serves as
     * the anchor view for every popup on this screen.
     */
    private EditText      etProcurementProcessPerson, etProcurementProcessEvent;
    private TextView      tvProcurementProcessTime;
    private RelativeLayout rlProcurementProcessTime, rlProcurementProcessName;
    /**
     * 采购阶段时间选择器
     */
    private TimePickerView saleSignTime;

    /**
     * Record id from the "key_case_id" extra, appended to both the detail URL and the edit URL; it
     * is 0 when the extra is absent.
     */
    private int    id;
    private String time;

    /**
     * Value of the "key_id" extra, sent as the centrally_id parameter on submit.
     */
    private int projectId;
    private ProcessNamePopUp processNamePopUp;
    private TextView tvProcurementProcessName;

    /**
     * Picker options, replaced wholesale by the stage-name response in initPickData.
     */
    private List<CreateSaleCommonBean> list;
    /**
     * `name` is what gets submitted, not the label's text; it is set from the detail, the picker
     * or the popup, and stays null if none of them set it.
     */
    private String                     name, person, event;
    private OptionsPickerView pickerView;

    /**
     * 初始化传递过来的页面数据
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        projectId = getIntent().getIntExtra("key_id", 0);
        id = getIntent().getIntExtra("key_case_id", 0);
        // Starts the detail request; the form is filled only from that request's callback.
        initData();
    }

    /**
     * 初始化布局
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_procurement_process, R.string.title_strategy_manager_process_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // Leaving is not immediate: the confirm popup is shown centred over the screen and the
        // window is dimmed to 0.6 alpha while it is open.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示返回确认弹出窗
                commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The listener is set again on each tap; it restores full window alpha once the
                // popup is dismissed.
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
                // The submit runs only when isFastClick() returns false.
                if (!isFastClick()) {
                    editProcurementProcess();
                }
            }
        });

    }

    /**
     * 初始化界面控件
     */
    @Override
    protected void initView() {
        etProcurementProcessPerson = (EditText) findViewById(R.id.etProcurementProcessPerson);
        etProcurementProcessEvent = (EditText) findViewById(R.id.etProcurementProcessEvent);
        tvProcurementProcessName = (TextView) findViewById(R.id.tvProcurementProcessName);
        tvProcurementProcessTime = (TextView) findViewById(R.id.tvProcurementProcessTime);
        //获取界面中的布局
        rlProcurementProcessTime = (RelativeLayout) findViewById(R.id.rlProcurementProcessTime);
        rlProcurementProcessName = (RelativeLayout) findViewById(R.id.rlProcurementProcessName);
        //设置按钮的点击事件
        rlProcurementProcessTime.setOnClickListener(this);
        rlProcurementProcessName.setOnClickListener(this);
        //初始化返回确认弹出窗口
        commonPopBack = new CommonPopBack(this);
        // Gives the picker check in onClick a non-null list before the stage-name request has
        // answered.
        list = new ArrayList<>();
    }

    /**
     * 详情数据填充本地控件
     */
    public void initProcess(ProcurementProcessDetailBean bean) {
        if (bean != null) {
            //填充项目阶段名称控件
            if (!StringUtils.isNullOrEmpty(bean.getName())) {
                tvProcurementProcessName.setText(bean.getName());
                name = bean.getName();
            }
            //填充采购阶段经办人
            if (!StringUtils.isNullOrEmpty(bean.getPersonnel())) {
                etProcurementProcessPerson.setText(bean.getPersonnel());
            }
            //填充采购阶段时间
            if (!StringUtils.isNullOrEmpty(bean.getTime_at_str())) {
                tvProcurementProcessTime.setText(bean.getTime_at_str());
            }
            //填充采购阶段事件名称
            if (!StringUtils.isNullOrEmpty(bean.getEvent_name())) {
                etProcurementProcessEvent.setText(bean.getEvent_name());
            }
        }
        //拉取采购阶段名称数据
        initPickData();
    }

    /**
     * Formats the picked date as year-month-day with zero-padded month and day; this text becomes
     * the time_at value on submit.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 页面监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProcurementProcessName:
                // The list starts as an empty ArrayList, but initPickData replaces it with
                // whatever the response carries. This check skips the picker if that turns out to
                // be null or empty.
                if (list != null && !list.isEmpty()) {
                    initPicker();
                }
                break;
            // The time picker is rebuilt on every tap, so no selection state carries over between
            // openings.
            case R.id.rlProcurementProcessTime:
                initTimePicker();//选择采购时间
                break;
            default:
                break;
        }
    }

    /**
     * 页面销毁置空
     */
    @Override
    protected void onDestroy() {
        // Cancels every OkGo request tagged with this activity, so pending callbacks do not run
        // against the destroyed screen.
        super.onDestroy();
        //取消网络请求
        OkGo.getInstance().cancelTag(this);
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
    }

    /**
     * 控制返回键功能
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN half of the back key opens the popup, so one press opens it once
        // rather than again on key up.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //显示返回确认弹出窗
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

        // Back is consumed above, so the system back action never closes this screen directly,
        // and leaving goes through the confirm popup. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击弹出界面背景变色
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window; it is used to dim the screen behind popups and
        // restore it to 1 afterwards.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 详情数据
     */
    private void initData() {
        // The detail endpoint is addressed as base URL plus "/" plus the record id, e.g. id 7
        // gives ".../7".
        String url = "/" + id;
        GetRequest request = OkGo.get(Api.getUrlStrategyManagerProcessDetail() + url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(EditStrategyManagerProcessActivity.class.getSimpleName() + "_" + id);
        request.execute(new DialogCallback<BaseBean<ProcurementProcessDetailBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProcurementProcessDetailBean> baseBean, Call call, Response response) {

            }


            @Override
            public void onAfter(@Nullable BaseBean<ProcurementProcessDetailBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                // onAfter runs after success and failure alike. Only a body with code 200 and
                // non-null data reveals the form and hides the no-network layout; any other code
                // leaves the views as they were.
                if (baseBean != null && baseBean.code == 200) {
                    if (baseBean.data != null) {
                        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                        ProcurementProcessDetailBean bean = baseBean.data;
                        initProcess(bean);
                    }

                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton only shows its message and leaves the layout as it is. Any
                // other exception swaps the form for the no-network layout.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton except = (CustomExcepiton) e;
                    int errorCode = except.code;
                    String msg = except.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    // The refresh view simply reruns the whole detail load, which on success also
                    // triggers the stage-name request again.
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

    /**
     * 拉取采购阶段名称数据
     */
    private void initPickData() {
        GetRequest request = OkGo.get(Api.getUrlStrategyManagerProcessBase())
                .tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> creater, Call call, Response response) {
                // When data is missing, the list keeps its previous contents, which is the empty
                // list on first load.
                if (creater.data != null) {
                    list = creater.data.getCentrally_purchase_names();
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton except = (CustomExcepiton) e;
                    int errorCode = except.code;
                    String msg = except.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    // After any failure the list stays empty, so tapping the name row does nothing
                    // until a later load succeeds.
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    /**
     * 选择采购阶段名称
     */
    private void initPicker() {
        // A new options picker is built on every open and is bound to the current list.
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //id 为 14 的选项需手动输入名称
                if (Integer.parseInt(list.get(options1).getId()) == 14) {
                    // The popup is created lazily on the first id-14 pick and then reused.
                    if (processNamePopUp == null) {
                        processNamePopUp = new ProcessNamePopUp(EditStrategyManagerProcessActivity.this);
                    }
                    //显示输入阶段名称弹出框
                    processNamePopUp.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                    // Touches outside the popup do not close it, so it can only be left through
                    // its own buttons.
                    processNamePopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    processNamePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores the window alpha that was dimmed when the popup was shown;
                            // the chosen name itself is stored by the popup's confirm button.
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    tvProcurementProcessName.setText(list.get(options1).getName());
                    name = list.get(options1).getName();
                }
            }
        }).build();
        pickerView.setPicker(list);
        // The first option is preselected; only the first index matters, because the list is set
        // at a single level.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    /**
     * 选择采购阶段时间
     */
    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvProcurementProcessTime.setText(getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }

    /**
     * 弹窗：输入阶段名称
     */
    public class ProcessNamePopUp extends BasePopupWindow {

        private Activity mActivity;

        public ProcessNamePopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        public View getPopupView() {
            View popupView = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) popupView.findViewById(R.id.btCancal);
            Button btSure = (Button) popupView.findViewById(R.id.btSure);
            // This popup reuses the reject layout's text field as the name input and gives it a
            // new hint.
            final EditText etName = (EditText) popupView.findViewById(R.id.etReject);
            etName.setHint("请输入名称");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming with an empty field keeps the popup open and shows a toast
                    // instead.
                    if (StringUtils.isNullOrEmpty(etName.getText().toString())) {
                        ToastUtils.getInstance().showToast("请输入名称");
                    } else {
                        // The stored name is trimmed before it is shown and later submitted.
                        name = etName.getText().toString().trim();
                        tvProcurementProcessName.setText(name);
                        dismiss();
                    }
                }
            });
            return popupView;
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

    }

    /**
     * 提交修改数据
     */
    public void editProcurementProcess() {
        // Person and event are read from the fields at submit time, so any edit made up to the tap
        // is included.
        person = etProcurementProcessPerson.getText().toString().trim();
        event = etProcurementProcessEvent.getText().toString().trim();

        // 将数据放入params中，用来请求接口
        PostRequest request = OkGo.post(Api.getUrlStrategyManagerProcessEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("centrally_id", projectId)
                .params("name", name)
                .params("personnel", person)
                .params("time_at", tvProcurementProcessTime.getText().toString())
                .params("event_name", event)
                .cacheKey(EditStrategyManagerProcessActivity.class.getSimpleName());
        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> result, Call call, Response response) {
                // The screen closes with RESULT_OK only when the response data reports success. If
                // the result or its data is null, nothing happens and the form stays open without
                // a message.
                if (result != null && result.data != null) {
                    if (result.data.isSuccess()) {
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
                // Server-side errors show the server's message, while any other failure shows the
                // generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton except = (CustomExcepiton) e;
                    int errorCode = except.code;
                    String msg = except.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }
}
