/*
 * Collects one growth-history entry for a development group: an event type, a date and free text,
 * then posts them when the right-hand title button is tapped. The event types come from a GET
 * request started as soon as the IDs are read from the intent; they fill eventList, which backs
 * the options picker. Picker and date selections are stored in big_event and time_at, and Create
 * sends these fields with the trimmed text and the two IDs. A success reply closes the screen with
 * RESULT_OK, while the back button and Back key open the CommonPopBack popup over a dimmed window.
 */
package com.torralin.zixun.ui.strategynew.development;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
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

public class CreateDevelopmentHistoryActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog dialog;
    private EditText etContent;
    private int developer_group_id;
    private int dg_centrally_id;
    /**
     * Date chosen in the time picker as yyyy-MM-dd; stays empty, and is posted empty, until a date
     * is picked.
     */
    private String time_at = "";
    private String content = "";
    /**
     * ID of the chosen event type, taken from the picked eventList entry rather than from its
     * shown text; empty until a choice is made.
     */
    private String big_event = "";

    //弹窗
    private CommonPopBack commonPopBack;

    //选择事件
    private RelativeLayout rlDevelopmentHistoryEvent;
    private TextView tvDevelopmentHistoryEvent;
    //选择时间
    private RelativeLayout rlDevelopmentHistoryTime;
    private TextView tvDevelopmentHistoryTime;
    //事件选择器
    private OptionsPickerView eventPickerView;
    /**
     * Replaced by the server's event-type list when initAllData succeeds; the empty list from
     * initView makes the event row trigger a reload instead of opening the picker.
     */
    private List<CreateSaleCommonBean> eventList;
    //时间选择器
    private TimePickerView timePickerView;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        //获取上个页面传入的ID
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        developer_group_id = getIntent().getIntExtra("key_index", 0);
        // The event types are requested here, up front, so the picker can usually open on the
        // first tap.
        initAllData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_development_history_create, R.string.title_strategy_development_company_history, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred on the window with etContent only as the anchor, and the
                // background is dimmed to 60% while it shows.
                commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // Re-registered on every tap; dismissing the popup restores full background
                // opacity.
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
                // isFastClick keeps rapid repeat taps from starting several submissions; each
                // accepted tap creates and shows a new LoadingDialog.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateDevelopmentHistoryActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        commonPopBack = new CommonPopBack(this);
        etContent = findViewById(R.id.etContent);
        //事件视图
        rlDevelopmentHistoryEvent = findViewById(R.id.rlDevelopmentHistoryEvent);
        rlDevelopmentHistoryTime = findViewById(R.id.rlDevelopmentHistoryTime);
        tvDevelopmentHistoryEvent = findViewById(R.id.tvDevelopmentHistoryEvent);
        tvDevelopmentHistoryTime = findViewById(R.id.tvDevelopmentHistoryTime);
        rlDevelopmentHistoryEvent.setOnClickListener(this);
        rlDevelopmentHistoryTime.setOnClickListener(this);
        //事件集合
        eventList = new ArrayList<>();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlDevelopmentHistoryEvent:
                // With no event types loaded, the tap only requests them again; the picker opens
                // on a later tap once the list has arrived.
                if (eventList.size() > 0) {
                    initTypePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.rlDevelopmentHistoryTime:
                // The chosen date is written to the passed TextView as well as to time_at.
                initTimePicker(tvDevelopmentHistoryTime);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the submit and the event-type requests are tagged with this activity, so any
        // pending reply is dropped here.
        OkGo.getInstance().cancelTag(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        // Dropping the picker references lets the destroyed activity's pickers be collected.
        if (eventPickerView != null) {
            eventPickerView = null;
        }
        if (timePickerView != null) {
            timePickerView = null;
        }
    }

    public void Create() {
        // Trimmed before sending; an empty editor is submitted as empty content.
        content = etContent.getText().toString().trim();

        // The create endpoint is called with "/0" appended to its path, and every field is sent
        // even if the user left it unset.
        PostRequest request = OkGo.post(Api.getUrlStrategyDevelopmentGrowthHistoryCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("developer_group_id", developer_group_id)
                .params("time_at", time_at)
                .params("big_event", big_event)
                .params("content", content)
                .cacheKey(CreateDevelopmentHistoryActivity.class.getSimpleName());

        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                // The loading dialog is closed before the reply is examined, whatever its outcome.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Without a body or data object nothing else happens and the screen stays open.
                if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                    if ((operateBeanBaseBean.data).isSuccess()) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // CustomExcepiton carries the server's message, which is shown; other exceptions
                // get the generic no-network message.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton excepiton = (CustomExcepiton) e;
                    int code = excepiton.code;
                    String msg = excepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    //事件选择
    private void initTypePicker() {
        // A new picker is built on each open, so it always reflects the current eventList.
        eventPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvDevelopmentHistoryEvent.setHint("");
                // options1 indexes eventList: the entry's toString() is what the user sees, and
                // its getId() is what gets posted as big_event.
                tvDevelopmentHistoryEvent.setText(eventList.get(options1).toString());
                big_event = eventList.get(options1).getId();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        // The picker is given a single list, so only the first column index is read in
        // onOptionsSelect; the first entry starts selected.
        eventPickerView.setPicker(eventList);
        eventPickerView.setSelectOptions(0, 1, 1);
        eventPickerView.show();
    }

    //时间选择
    private void initTimePicker(final TextView textView) {
        // The boolean array turns on only the year, month and day columns, so the picker never
        // offers a time of day.
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                textView.setText(getTime(date));
                time_at = getTime(date);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        timePickerView.show();
    }

    private String getTime(Date date) {
        // A new formatter per call gives a four-digit year and two-digit month and day joined by
        // hyphens, in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 事件选择数据
     */
    private void initAllData() {
        // Fetches the base data from which the development-history event types are taken; no
        // loading dialog of this activity's own is shown.
        GetRequest request = OkGo.get(Api.getUrlStrategyDevelopmentGrowthHistoryBaseData())
                .tag(this)
                .headers(Api.OkGoHead());

        request.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, Call call, Response response) {
                // Only the event-type list from the reply is used, and it replaces eventList
                // wholesale.
                if (createSalesleadsFilterBeanBaseBean.data != null) {
                    eventList = (createSalesleadsFilterBeanBaseBean.data).getDevelopment_history_event_types();
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> model, @Nullable Exception e) {
                super.onAfter(model, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failures are reported to the user but eventList keeps its previous contents, so
                // the next tap on the event row retries.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton excepiton = (CustomExcepiton) e;
                    int code = excepiton.code;
                    String msg = excepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only opens the confirmation popup and returns true; other keys reach the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Same popup and 60% dimming as the title-bar back button, so both ways of leaving
            // behave alike.
            commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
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

}
