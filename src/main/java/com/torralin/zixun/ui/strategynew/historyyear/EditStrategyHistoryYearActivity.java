/*
 * Edits one yearly history record of a strategy item. The record arrives as the intent extra
 * "detailBean" and fills every form field, and initTime builds the list of years that the picker
 * shows. Picking a year stores it in date and posts it right away through Operate. Submitting
 * reads all fields and posts them with the same id and dg_centrally_id to the edit endpoint, then
 * returns RESULT_OK and finishes on a confirmed save. Both back paths open a confirmation popup
 * instead of leaving, and requests are tagged with the activity so onDestroy can cancel them.
 */
package com.torralin.zixun.ui.strategynew.historyyear;

import android.content.Intent;
import android.os.Bundle;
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
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.StrategyHistoryYearItemBean;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EditStrategyHistoryYearActivity extends BaseActivity implements View.OnClickListener {
    private CommonPopBack commonPopBack;
    private RelativeLayout rlHistoryYearTime;
    private TextView tvHistoryYearTime;
    private EditText etHistoryYearAreaRank, etHistoryYearMoneyRank, etHistoryYearBuildArea, etHistoryYearCoveredArea,
            etHistoryYearLandReserveArea, etHistoryYearLandReserve, etHistoryYearProjectNum, etHistoryYearSetNum,
            etHistoryYearHardcoverNum, etHistoryYearProjectMoney, etHistoryYearDesc;
    private OptionsPickerView timePicker;
    /**
     * These hold the values last sent or loaded. date starts empty and is set only by initBaseInfo
     * or by the picker, so a submit with neither sends an empty date.
     */
    private String date = "", sale_area_rank = "", sale_amount_rank = "", building_acreage = "",
            land_occupation_acreage = "", land_reserve = "", land_reserve_block = "",
            project_num = "", total_set_number = "", hardcover_set_number = "",
            project_estimate_amount = "", information_source = "";
    private List<CreateSaleCommonBean> timeList;
    private StrategyHistoryYearItemBean bean;
    /**
     * Taken from the "key_id" extra (default 0), then replaced by the bean's own value when a bean
     * is present.
     */
    private int dg_centrally_id;
    /**
     * Stays 0 when no bean is passed, so both request URLs then end in "/0".
     */
    private int id;
    private LoadingDialog dialog;

    /**
     * Builds a new picker on every tap of the year row and shows it at once. It needs timeList
     * from initTime, because setPicker is fed that list.
     */
    private void initTimePicker() {
        timePicker = new OptionsPickerBuilder(EditStrategyHistoryYearActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes timeList directly. For example, index 3 is the fourth entry,
                // "2003", since the list starts at 2000.
                tvHistoryYearTime.setText(timeList.get(options1).getName());
                date = timeList.get(options1).getName();
                // The chosen year is posted immediately, apart from the later submit, using the
                // current id and dg_centrally_id.
                Operate(date);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();

        timePicker.setPicker(timeList);
        // The first column starts at index 0, which is the year "2000".
        timePicker.setSelectOptions(0, 1, 1);
        timePicker.show();
    }

    /**
     * Posts dg_centrally_id and the given year to the growth-history endpoint with id in the path.
     * Nothing from the response is kept: a confirmed result is silent and only failures produce a
     * toast.
     */
    public void Operate(String branch) {
        PostRequest postRequest = OkGo.post(Api.getUrlStrategyDevelopmentGrowthHistoryEquire() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("date", branch);

        postRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server message that is shown as is; any other error
                // shows the no-network text.
                if (e instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) e).code;
                    String msg = ((CustomExcepiton) e).msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                // The toast appears only when data is present and not successful. A null bean or
                // null data shows nothing.
                if (bean != null && bean.data != null && !bean.data.isSuccess()) {
                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                }
            }
        });

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        bean = (StrategyHistoryYearItemBean) getIntent().getSerializableExtra("detailBean");
        // Without a bean, the form stays empty and id stays 0.
        if (bean != null) {
            initBaseInfo(bean);
            // The bean's value wins over the "key_id" extra.
            dg_centrally_id = bean.getDg_centrally_id();
            id = bean.getId();
        }
        // Runs whether or not a bean was passed, so the picker always has years to show.
        initTime();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_history_year_create, R.string.title_strategy_history_year_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is centred on the window, using the year text view only as an anchor.
                // The window is dimmed to 0.6 and restored to 1 on dismiss, and each click sets
                // the dismiss listener again.
                commonPopBack.mPopupWindow.showAtLocation(tvHistoryYearTime, Gravity.CENTER, 0, 0);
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
                // isFastClick blocks repeated taps from sending duplicate edits. The loading
                // dialog is closed in onError, in onSuccess when the save is not confirmed, or by
                // onDestroy once a successful save finishes the activity.
                if (!isFastClick()) {
                    // A new dialog is created for each accepted tap and replaces the previous
                    // reference.
                    dialog = new LoadingDialog(EditStrategyHistoryYearActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    /**
     * Reads each edit field trimmed. date is not read from the text view but from the field set by
     * initBaseInfo or the picker.
     */
    public void edit() {
        sale_area_rank = etHistoryYearAreaRank.getText().toString().trim();
        sale_amount_rank = etHistoryYearMoneyRank.getText().toString().trim();
        building_acreage = etHistoryYearBuildArea.getText().toString().trim();
        land_occupation_acreage = etHistoryYearCoveredArea.getText().toString().trim();
        land_reserve = etHistoryYearLandReserveArea.getText().toString().trim();
        land_reserve_block = etHistoryYearLandReserve.getText().toString().trim();
        project_num = etHistoryYearProjectNum.getText().toString().trim();
        total_set_number = etHistoryYearSetNum.getText().toString().trim();
        hardcover_set_number = etHistoryYearHardcoverNum.getText().toString().trim();
        project_estimate_amount = etHistoryYearProjectMoney.getText().toString().trim();
        information_source = etHistoryYearDesc.getText().toString().trim();

        ((PostRequest) OkGo.post(Api.getUrlStrategyHistoryYearEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead()).params("dg_centrally_id", dg_centrally_id)
                .params("date", date).params("sale_area_rank", sale_area_rank)
                .params("sale_amount_rank", sale_amount_rank)).params("building_acreage", building_acreage)
                .params("land_occupation_acreage", land_occupation_acreage).params("land_reserve", land_reserve)
                .params("land_reserve_block", land_reserve_block).params("project_num", project_num)
                .params("total_set_number", total_set_number).params("hardcover_set_number", hardcover_set_number)
                .params("project_estimate_amount", project_estimate_amount)
                .params("information_source", information_source)
                .cacheKey(EditStrategyHistoryYearActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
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

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // The loading dialog closes on any unconfirmed outcome, including a null
                        // bean or null data. Those two cases give no toast below.
                        if (bean == null || bean.data == null || !bean.data.isSuccess()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                // The caller learns of the save through RESULT_OK. finish leads to
                                // onDestroy, which closes the still-open loading dialog.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });

    }

    @Override
    protected void initView() {
        // Created before the views are looked up. Both the back button and onKeyDown dereference
        // it, so it must be non-null before either can fire.
        commonPopBack = new CommonPopBack(this);

        rlHistoryYearTime = findViewById(R.id.rlHistoryYearTime);
        tvHistoryYearTime = findViewById(R.id.tvHistoryYearTime);
        etHistoryYearAreaRank = findViewById(R.id.etHistoryYearAreaRank);
        etHistoryYearMoneyRank = findViewById(R.id.etHistoryYearMoneyRank);
        etHistoryYearBuildArea = findViewById(R.id.etHistoryYearBuildArea);
        etHistoryYearCoveredArea = findViewById(R.id.etHistoryYearCoveredArea);
        etHistoryYearLandReserveArea = findViewById(R.id.etHistoryYearLandReserveArea);
        etHistoryYearLandReserve = findViewById(R.id.etHistoryYearLandReserve);
        etHistoryYearProjectNum = findViewById(R.id.etHistoryYearProjectNum);
        etHistoryYearSetNum = findViewById(R.id.etHistoryYearSetNum);
        etHistoryYearHardcoverNum = findViewById(R.id.etHistoryYearHardcoverNum);
        etHistoryYearProjectMoney = findViewById(R.id.etHistoryYearProjectMoney);
        etHistoryYearDesc = findViewById(R.id.etHistoryYearDesc);

        // Only the year row gets this activity as its click listener; onClick routes that row to
        // the picker.
        rlHistoryYearTime.setOnClickListener(this);
    }

    /**
     * Requires initView to have run, because it writes into the looked-up views. date is both
     * shown and stored, so a submit without picking a year resends the loaded year.
     */
    public void initBaseInfo(StrategyHistoryYearItemBean bean) {
        tvHistoryYearTime.setText(bean.getDate());
        date = bean.getDate();
        etHistoryYearAreaRank.setText(bean.getSale_area_rank());
        // Puts the cursor after the rank text.
        etHistoryYearAreaRank.setSelection(etHistoryYearAreaRank.getText().length());
        etHistoryYearMoneyRank.setText(bean.getSale_amount_rank());
        etHistoryYearBuildArea.setText(bean.getBuilding_acreage());
        etHistoryYearCoveredArea.setText(bean.getLand_occupation_acreage());
        etHistoryYearLandReserveArea.setText(bean.getLand_reserve());
        etHistoryYearLandReserve.setText(bean.getLand_reserve_block());
        etHistoryYearProjectNum.setText(bean.getProject_num());
        etHistoryYearSetNum.setText(bean.getTotal_set_number());
        etHistoryYearHardcoverNum.setText(bean.getHardcover_set_number());
        etHistoryYearProjectMoney.setText(bean.getProject_estimate_amount());
        etHistoryYearDesc.setText(bean.getInformation_source());
    }

    public void initTime() {
        timeList = new ArrayList<>();
        // One entry per year from 2000 through the current year inclusive. With current year Y
        // there are Y minus 1999 entries, and index 0 is "2000".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 2000; i <= year; i++) {
            CreateSaleCommonBean bean = new CreateSaleCommonBean();
            bean.setName(i + "");
            timeList.add(bean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to super; no result from another screen is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The year row is the only view routed here; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.rlHistoryYearTime:
                initTimePicker();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending Operate or edit request tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        // timeList is cleared only if a picker was ever built.
        if (timePicker != null) {
            timeList = null;
        }
        // Closes the submit loading dialog if it is still open, for example after a successful
        // save finished the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Back is consumed by returning true, so it never finishes the activity directly. It only
     * opens the same confirmation popup as the title-bar back button. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Shows the same centred popup and dimming as the title-bar back button. It
                    // reacts only to ACTION_DOWN, yet every back event is consumed below.
                    commonPopBack.mPopupWindow.showAtLocation(tvHistoryYearTime, Gravity.CENTER, 0, 0);
                    backgroundAlpha(0.6f);
                    commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            commonPopBack.dismiss();
                            backgroundAlpha(1f);
                        }
                    });
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
