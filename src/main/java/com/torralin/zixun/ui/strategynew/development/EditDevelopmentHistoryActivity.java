/*
 * Edits an existing development-history record on Android. initData2 reads the record from the
 * intent extra "detailBean", keeps its three ids and fills the form, then asks the server for the
 * event-type list. Tapping a row opens an event-type picker or a year-month-day picker, and each
 * writes its choice both to the screen and to big_event or time_at. The submit title shows a
 * loading dialog and calls edit(), which posts these fields and closes the screen with RESULT_OK
 * when the server reports success. The toolbar back button and the Back key both open the
 * CommonPopBack popup instead of leaving.
 */
package com.torralin.zixun.ui.strategynew.development;

import android.app.Dialog;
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
import com.torralin.zixun.model.DevelopmenthistoryBean;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EditDevelopmentHistoryActivity extends BaseActivity implements View.OnClickListener {
    private CommonPopBack commonPopBack;
    /**
     * Copied from the passed bean in initData2 and sent unchanged by edit(); id is also appended
     * to the edit URL. All three stay 0 when no bean was passed.
     */
    private int id, dg_centrally_id, developer_group_id;
    /**
     * These are the values that will be submitted. initBaseInfo prefills time_at and big_event,
     * and the pickers overwrite them. content is read from etContent only when submitting. Empty
     * strings are sent as they are.
     */
    private String time_at = "", content = "", big_event = "";
    private EditText etContent;
    private RelativeLayout rlDevelopmentHistoryEvent, rlDevelopmentHistoryTime;
    private TextView tvDevelopmentHistoryEvent, tvDevelopmentHistoryTime;
    private DevelopmenthistoryBean bean;
    private LoadingDialog dialog;

    /**
     * Created empty in initView and replaced by the server list in initAllData. onClick checks its
     * size to choose between opening the picker and fetching again.
     */
    private List<CreateSaleCommonBean> eventList;
    private OptionsPickerView eventPickerView;
    private TimePickerView timePickerView;

    /**
     * A new formatter is built on each call. The pattern yields a four-digit year, a two-digit
     * month and a two-digit day joined by dashes, using the device's default time zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The request is tagged with this activity, so onDestroy can cancel it. Only the event types
     * are kept from the response. On failure the user sees the server message when the error is a
     * CustomExcepiton, and the no-network text otherwise. eventList is left as it was.
     */
    private void initAllData() {
        OkGo.get(Api.getUrlStrategyDevelopmentGrowthHistoryBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        // Only delegates; it adds no behaviour of its own.
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int errorCode = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        CreateSalesleadsFilterBean data = bean.data;
                        // When data is null, eventList keeps its earlier contents, which is the
                        // empty list on first load.
                        if (data != null) {
                            eventList = data.getDevelopment_history_event_types();
                        }
                    }
                });
    }

    /**
     * Builds a new picker on every tap. The type flags turn on only the year, month and day
     * columns.
     */
    private void initTimePicker(final TextView view) {
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The same formatted string goes to the label and to time_at, so what the user
                // sees matches what edit() sends.
                view.setText(getTime(date));
                time_at = getTime(date);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    // A no-op; only the confirmed selection matters.
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})

                .build();
        timePickerView.show();
    }

    /**
     * 展示事件类型
     */
    private void initTypePicker() {

        // Only the first-level index is used. It picks the entry from eventList, shows its
        // toString() text and stores its getId() in big_event. The hint is cleared so it does not
        // sit behind the new text.
        eventPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvDevelopmentHistoryEvent.setHint("");
                tvDevelopmentHistoryEvent.setText(eventList.get(options1).toString());
                big_event = eventList.get(options1).getId();

            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();


        // eventList is the single level of options. The selection call below starts the picker on
        // index 0 of that list.
        eventPickerView.setPicker(eventList);

        eventPickerView.setSelectOptions(0, 1, 1);
        eventPickerView.show();

    }


    /**
     * Trims the content at submit time and posts it to the edit URL plus "/" and id; for example,
     * id 42 gives ".../42". Both callbacks dismiss the loading dialog opened by the submit
     * listener. The screen finishes only when data.isSuccess() is true. A false result shows a
     * generic error, and a null bean or data only closes the dialog.
     */
    public void edit() {
        content = etContent.getText().toString().trim();
        OkGo.post(Api.getUrlStrategyDevelopmentGrowthHistoryEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("developer_group_id", developer_group_id)
                .params("time_at", time_at)
                .params("big_event", big_event)
                .params("content", content)
                .cacheKey(EditDevelopmentHistoryActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(EditDevelopmentHistoryActivity.this) {


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The dialog is closed before the toast so the failure does not leave the
                        // screen blocked.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int errorCode = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (bean != null) {
                            OperateBean data = bean.data;
                            if (data != null) {
                                boolean optionResult = data.isSuccess();
                                if (optionResult) {
                                    setResult(RESULT_OK);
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
    protected void initData2(Bundle bundle) {

        // When the extra is missing, the ids stay 0 and the form stays blank, but the event types
        // are still fetched.
        bean = (DevelopmenthistoryBean) getIntent().getSerializableExtra("detailBean");
        if (bean != null) {
            id = bean.getId();
            dg_centrally_id = bean.getDg_centrally_id();
            developer_group_id = bean.getDeveloper_group_id();
            // Writes into views that initView looks up, so those fields must already be assigned
            // at this point.
            initBaseInfo(bean);
        }
        initAllData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_development_history_create, R.string.title_strategy_development_company_history, MODE_BACK);
        // The right-hand title acts as the submit button.
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Centres the popup over etContent and dims the window to 0.6 alpha. The dismiss
                // listener set next puts alpha back to 1.
                commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
                //设置背景颜色变暗
                backgroundAlpha(0.6f);
                //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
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
                // isFastClick() filters rapid repeat taps so a double tap does not send the edit
                // twice. The new dialog is kept in the field so edit()'s callbacks can dismiss it.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditDevelopmentHistoryActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        commonPopBack = new CommonPopBack(this);
        etContent = (EditText) findViewById(R.id.etContent);
        rlDevelopmentHistoryEvent = (RelativeLayout) findViewById(R.id.rlDevelopmentHistoryEvent);
        rlDevelopmentHistoryTime = (RelativeLayout) findViewById(R.id.rlDevelopmentHistoryTime);
        tvDevelopmentHistoryEvent = (TextView) findViewById(R.id.tvDevelopmentHistoryEvent);
        tvDevelopmentHistoryTime = (TextView) findViewById(R.id.tvDevelopmentHistoryTime);

        rlDevelopmentHistoryEvent.setOnClickListener(this);
        rlDevelopmentHistoryTime.setOnClickListener(this);
        // Starts non-null so onClick's size check works before the server responds.
        eventList = new ArrayList<>();
    }

    public void initBaseInfo(DevelopmenthistoryBean bean) {
        etContent.setText(bean.getContent());
        // Moves the cursor to the end of the prefilled text.
        etContent.setSelection(etContent.getText().length());
        tvDevelopmentHistoryEvent.setText(bean.getEvent_type_name());
        big_event = bean.getBig_event();
        tvDevelopmentHistoryTime.setText(bean.getTime_at_str());
        // The display string time_at_str is reused as the value to submit, unless the time picker
        // replaces it.
        time_at = bean.getTime_at_str();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no result is handled on this screen.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlDevelopmentHistoryEvent:
                // With no event types loaded yet, a tap sends a new request instead of opening the
                // picker. The user has to tap again once the list arrives.
                if (eventList.size() > 0) {
                    initTypePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.rlDevelopmentHistoryTime:
                initTimePicker(tvDevelopmentHistoryTime);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, the base-data fetch and the edit, so
        // their callbacks cannot touch a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        // Dismissing an open loading dialog keeps its window from outliving the activity. The
        // field is then cleared.
        Dialog dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }

        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        // The pickers are only dropped here; they are not dismissed.
        if (eventPickerView != null) {
            eventPickerView = null;

        }
        if (timePickerView != null) {
            timePickerView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes the screen directly: it opens the leave-confirmation popup instead.
        // Other key events reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same popup and dimming as the toolbar back button. Returning true consumes the key.
            commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
            //设置背景颜色变暗
            backgroundAlpha(0.6f);
            //添加pop窗口关闭事件，主要是实现关闭时改变背景的透明度
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        // Any key other than a Back press goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }


}
