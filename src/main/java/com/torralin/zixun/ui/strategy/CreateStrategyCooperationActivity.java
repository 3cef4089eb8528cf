/*
 * Sets a cooperation period for an agreement chosen from a list. The developer group id from
 * "key_id" is forwarded to `SelectorStrategyCooperationActivity`, and the item it returns supplies
 * `centrally_id` plus a summary line. Two day pickers fill `start_time` and `endTime`. The submit
 * button shows a `LoadingDialog` and posts these three values; success returns RESULT_OK and
 * finishes. Both request callbacks dismiss the dialog, and `onDestroy` dismisses it if it is still
 * showing.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CentrallyItemBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @class 协议管理合作期限
 */
public class CreateStrategyCooperationActivity extends BaseActivity implements View.OnClickListener {


    /*=============================================控件变量区=======================================================*/
    private RelativeLayout rlRStrategyCooperationInfo, rlRStrategyCooperationStartTime, rlRStrategyCooperationEndTime;
    private TextView tvRStrategyCooperationInfo, tvRStrategyCooperationStartTime, tvRStrategyCooperationEndTime;
    private TimePickerView strategyCooperationTime;
    /*=============================================变量区=======================================================*/
    private int devploper_group_id;
    /**
     * Date strings in "yyyy-MM-dd". They are empty until picked and posted empty otherwise.
     */
    private String start_time = "";
    private String endTime = "";
    /**
     * Stays 0 until a selection comes back, so a submit made before choosing posts 0.
     */
    private int centrally_id = 0;
    private CentrallyItemBean centrallyItemBean;
    /**
     * A new dialog is created on every submit tap, and this field points to the latest one.
     */
    private LoadingDialog dialog;

    /*=============================================覆写方法区=======================================================*/

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_strategy_cooperation, R.string.title_strategy_cooperation_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) return;
                // The dialog is shown before the request starts and is closed in `onSuccess` or
                // `onError`.
                dialog = new LoadingDialog(CreateStrategyCooperationActivity.this);
                dialog.show();
                CreateSubmit();
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Stays 0 when the intent lacks "key_id". It is only forwarded to the selector, never
        // submitted.
        devploper_group_id = getIntent().getIntExtra("key_id", 0);
    }

    @Override
    protected void initView() {
        rlRStrategyCooperationInfo = (RelativeLayout) findViewById(R.id.rlRStrategyCooperationInfo);
        rlRStrategyCooperationStartTime = (RelativeLayout) findViewById(R.id.rlRStrategyCooperationStartTime);
        rlRStrategyCooperationEndTime = (RelativeLayout) findViewById(R.id.rlRStrategyCooperationEndTime);
        tvRStrategyCooperationInfo = (TextView) findViewById(R.id.tvRStrategyCooperationInfo);

        tvRStrategyCooperationStartTime = (TextView) findViewById(R.id.tvRStrategyCooperationStartTime);
        tvRStrategyCooperationEndTime = (TextView) findViewById(R.id.tvRStrategyCooperationEndTime);
        rlRStrategyCooperationInfo.setOnClickListener(this);
        rlRStrategyCooperationStartTime.setOnClickListener(this);
        rlRStrategyCooperationEndTime.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_CREATE_SELECTOR_STRATEGY && resultCode == Activity.RESULT_OK) {
            centrallyItemBean = (CentrallyItemBean) data.getSerializableExtra("centrallyBean");
            // A null bean leaves both the summary text and `centrally_id` unchanged.
            if (centrallyItemBean != null) {
                String strInfo = "";
                if (centrallyItemBean.getCategories() != null && centrallyItemBean.getCategories().size() > 0) {
                    for (int i = 0; i < centrallyItemBean.getCategories().size(); i++) {
                        // Each category name gets a trailing comma, then both date strings follow.
                        // Categories X and Y give "X,Y,start,end"; with no categories the text is
                        // just "start,end".
                        strInfo += centrallyItemBean.getCategories().get(i).getName() + ",";
                    }
                }
                strInfo = strInfo + centrallyItemBean.getCooperation_start_at_str() + "," + centrallyItemBean.getCooperation_end_at_str();
                tvRStrategyCooperationInfo.setText(strInfo);
                centrally_id = centrallyItemBean.getId();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // Dismissing a dialog still on screen avoids leaking its window once the activity is gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRStrategyCooperationInfo:
                Bundle bundle = new Bundle();
                // The group id is passed on under the same "key_id" key this screen received it
                // with.
                bundle.putInt("key_id", devploper_group_id);
                ISkipActivityUtil.startIntentForResult(this, this, SelectorStrategyCooperationActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_CREATE_SELECTOR_STRATEGY);
                break;
            case R.id.rlRStrategyCooperationStartTime:
                initTimePicker(1);
                break;
            case R.id.rlRStrategyCooperationEndTime:
                initTimePicker(2);
                break;
        }
    }
    /*=============================================自定义方法区=======================================================*/


    private void initTimePicker(final int pickerType) {
        // The picker is rebuilt on each tap. Type 1 fills the start date and type 2 the end date.
        strategyCooperationTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (pickerType) {
                    case 1:
                        start_time = getTime(date);
                        tvRStrategyCooperationStartTime.setText(getTime(date));
                        break;
                    case 2:
                        endTime = getTime(date);
                        tvRStrategyCooperationEndTime.setText(getTime(date));
                        break;
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        strategyCooperationTime.show();
    }

    public void CreateSubmit() {
        // Unlike the cooperation-information screen, this post sends no category or company ids.
        // Only `centrally_id` and the two dates follow the "/0" path.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyCooperationPeriodCreate() + "/" + 0).tag(this).headers(Api.OkGoHead())
                .params("centrally_id", centrally_id)
                .params("cooperation_start_at", start_time)
                .params("cooperation_end_at", endTime)
                .cacheKey(CreateStrategyCooperationActivity.class.getSimpleName()).execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // The dialog is closed before the result is checked, so it disappears even when
                // nothing else happens.
                if (dialog != null) dialog.dismiss();
                // With a null body or null `data`, the dialog closes but no message is shown and
                // the screen stays open.
                if (baseBean != null && baseBean.data != null) {
                    if (baseBean.data.isSuccess()) {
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
                if (dialog != null) dialog.dismiss();
                // Server errors wrapped in `CustomExcepiton` show their message. Every other
                // failure shows the no-network text.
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

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is made on each call and keeps only the date part in the default time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
