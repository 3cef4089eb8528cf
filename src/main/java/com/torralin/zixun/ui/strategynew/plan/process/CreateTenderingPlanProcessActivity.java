/*
 * Collects one process entry (a person, an event, a name chosen from a server list or typed into a
 * popup, and a date) and posts it under two ids taken from the launching intent. On start,
 * initData2 reads the ids and fetches the name options into list. Tapping the name row builds an
 * options picker over that list, and tapping the time row builds a date-only picker; both write
 * their result into the on-screen TextViews. The submit title button shows a loading dialog and
 * calls CreateProcurementProcess, which reads the fields and finishes with RESULT_OK when the
 * server reports success.
 */
package com.torralin.zixun.ui.strategynew.plan.process;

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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 创建采策流新建
 */
public class CreateTenderingPlanProcessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the intent extras "key_id" and "key_index", defaulting to 0 when absent, and sent
     * as the first two post parameters.
     */
    private int dg_centrally_id;
    private int dg_centrally_tendering_plan_id;
    private EditText etProcurementProcessPerson;
    private EditText etProcurementProcessEvent;
    private TextView tvProcurementProcessName;
    private TextView tvProcurementProcessTime;
    private RelativeLayout rlProcurementProcessTime;
    private RelativeLayout rlProcurementProcessName;
    private CommonPopBack commonPopBack;
    /**
     * person and event are refreshed from the EditTexts at submit time, while name is written only
     * by the picker's ordinary branch or the popup's confirm button, each of which also updates
     * tvProcurementProcessName.
     */
    private String person;
    private String name;
    private String time;
    private String event;
    /**
     * Starts as an empty list in initView and is replaced whole when the base-data request returns
     * non-null data, so a picker opened before that response shows no entries.
     */
    private List<CreateSaleCommonBean> list;
    private OptionsPickerView pickerView;
    /**
     * Both pickers are rebuilt by a new builder on every tap of their row rather than being
     * reused.
     */
    private TimePickerView saleSignTime;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_procurement_process, R.string.title_strategy_manager_process_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commonPopBack is dereferenced only when the click happens; it is assigned in
                // initView.
                commonPopBack.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // The dismiss listener is registered again on each tap; it restores the window
                // alpha that was dimmed to 0.6 just before.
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
                // isFastClick filters rapid repeat taps so one tap yields one dialog and one
                // request; the dialog is kept in a field so the submit callbacks and onDestroy can
                // close it.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateTenderingPlanProcessActivity.this);
                    dialog.show();
                    CreateProcurementProcess();
                }
            }
        });
    }

    private LoadingDialog dialog;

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
        list = new ArrayList<>();
    }

    @Override
    protected void initData2(Bundle bundle) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_tendering_plan_id = getIntent().getIntExtra("key_index", 0);
        // Runs after the ids are read, but the options request does not depend on them.
        initPickData();
    }

    private void initPickData() {
        // Tagged with this activity so the cancelTag call in onDestroy drops it if the screen
        // closes before it answers.
        final GetRequest getBaseData = OkGo.get(Api.getUrlStrategyTenderingPlanProcessBaseData())
                .tag(this)
                .headers(Api.OkGoHead());
        getBaseData.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> baseBean, Call call, Response response) {
                CreateSalesleadsFilterBean data = baseBean.data;
                if (data != null) {
                    // Leaves the previous list in place when the response carries no data.
                    list = data.getDg_ctp_purchase_names();
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server message, which is shown as is; any other
                // failure shows the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton excepiton = (CustomExcepiton) e;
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
     * Produces a four-digit year, two-digit month and two-digit day joined by hyphens, with no
     * time part; this text is what the submit sends as time_at.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window; callers pass 0.6 while a popup is open and 1
        // when it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void initTimePicker() {
        // The setType flags enable the year, month and day columns and hide hours, minutes and
        // seconds. A confirmed selection only updates tvProcurementProcessTime, and the submit
        // reads that view's text directly.
        saleSignTime = new TimePickerBuilder(CreateTenderingPlanProcessActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvProcurementProcessTime.setText(getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false}).build();
        saleSignTime.show();
    }

    private void initPicker() {
        pickerView = new OptionsPickerBuilder(CreateTenderingPlanProcessActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Guards against an index past the list, for example an empty list, where index 0
                // is not less than size 0 and the selection is ignored.
                if (options1 >= list.size()) {
                    return;
                }
                // The option id is parsed as an integer, and an id of 14 switches to free-text
                // entry through the popup instead of taking the option's name; a non-numeric id
                // would make parseInt throw NumberFormatException.
                if (Integer.parseInt(list.get(options1).getId()) == 14) {
                    // Created on first use and kept in the field, so later selections of the same
                    // option reuse the same popup and its listeners.
                    if (processNamePopUp == null) {
                        processNamePopUp = new ProcessNamePopUp(CreateTenderingPlanProcessActivity.this);
                    }
                    processNamePopUp.mPopupWindow.showAtLocation(etProcurementProcessEvent, Gravity.CENTER, 0, 0);
                    // Outside touches do not close the popup, so only its cancel or confirm
                    // buttons dismiss it and trigger the alpha restore.
                    processNamePopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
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
        }).build();
        // The single list fills one column; setSelectOptions then preselects its first entry.
        pickerView.setPicker(list);
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProcurementProcessName:
                // list is only reassigned from the server response, so this check skips the picker
                // when that response supplied a null list.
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
        // Only requests tagged with this activity are cancelled. The base-data and submit requests
        // are tagged.
        OkGo.getInstance().cancelTag(this);
        // The popup is dismissed before the reference is cleared so its window is not left
        // attached to a destroyed activity.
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
        // Closes a loading dialog that is still showing when the activity is destroyed
        // mid-request.
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same confirmation flow as the title back button, anchored on the event field and
            // centered.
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
        // Back is consumed above, so it never finishes the activity directly; it always opens the
        // leave confirmation popup. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提交
     */
    public void CreateProcurementProcess() {
        // Both inputs are trimmed, so whitespace-only entries are sent as empty strings.
        person = etProcurementProcessPerson.getText().toString().trim();
        event = etProcurementProcessEvent.getText().toString().trim();
        // The create URL gets a trailing "/0" segment, and every field is sent as a form parameter
        // alongside the two intent ids. The request is tagged for cancellation and uses the
        // class's simple name as its cache key.
        PostRequest postRequest = OkGo.post(Api.getUrlStrategyTenderingPlanProcessCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("dg_centrally_tendering_plan_id", dg_centrally_tendering_plan_id)
                .params("name", name)
                .params("personnel", person)
                .params("time_at", tvProcurementProcessTime.getText().toString())
                .params("event_name", event)
                .cacheKey(CreateTenderingPlanProcessActivity.class.getSimpleName());
        postRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // The loading dialog is closed first, whatever the result, so it never stays up
                // over a toast or a finishing activity.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // When baseBean or its data is null, nothing is shown and the screen stays open
                // for another attempt.
                if (baseBean != null) {
                    OperateBean data = baseBean.data;
                    if (data != null) {
                        boolean success = data.isSuccess();
                        if (success) {
                            // RESULT_OK lets the launching screen know an entry was created before
                            // this one closes.
                            setResult(RESULT_OK);
                            CreateTenderingPlanProcessActivity.this.finish();
                        } else {
                            // A false success flag keeps the screen open with the entered values
                            // and shows a generic error toast.
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                //关闭loading加载
                if (dialog != null && dialog.isShowing()) {
                    // The loading dialog is closed here on error; onSuccess closes it as well.
                    dialog.dismiss();
                }
                // Failures are reported the same way as in the base-data request: server message
                // for CustomExcepiton, no-network text otherwise.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton excepiton = (CustomExcepiton) e;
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
     * 输入弹框
     */
    public class ProcessNamePopUp extends BasePopupWindow {
        /**
         * Free-text name entry for the picker option whose id is 14. As an inner class it writes
         * straight into the activity's name field and name TextView.
         */
        private Activity mActivity;

        public ProcessNamePopUp(Activity mActivity) {
            // Wrap-content sizing lets the reused layout decide the popup's dimensions.
            super(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
        }

        @Override
        protected View getClickToDismissView() {
            // Returning null here and in the animation hooks gives the popup no tap-to-dismiss
            // view and no show animation.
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
            // Reuses the pop_sale_detail_reject layout and only swaps the input hint, so its ids
            // btCancal, btSure and etReject are looked up as they stand.
            View view = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) view.findViewById(R.id.btCancal);
            Button btSure = (Button) view.findViewById(R.id.btSure);
            final EditText etReject = (EditText) view.findViewById(R.id.etReject);
            etReject.setHint("请输入名称");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the popup without changing name, so a previously chosen name
                    // stays in place.
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Input that is empty after trimming is rejected with a toast and the popup
                    // stays open. Otherwise the trimmed text becomes the name and the popup
                    // closes, which fires the dismiss listener that restores the window alpha.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入名称");
                    } else {
                        name = etReject.getText().toString().trim();
                        tvProcurementProcessName.setText(name);
                        dismiss();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Created lazily by the options picker the first time id 14 is selected; it stays null until
     * then.
     */
    private ProcessNamePopUp processNamePopUp;
}
