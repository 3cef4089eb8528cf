/*
 * Collects one yearly history record for a development archive and posts it to the server.
 * initData2 reads the archive id and builds a year list from 2000 to the current year. Tapping the
 * year row opens a picker, and each pick calls Operate to run an existence check for that archive
 * and year. The right title button shows a LoadingDialog and calls Create, which copies every
 * input into the string fields and posts them; on success the activity returns RESULT_OK and
 * finishes. Both back routes open a confirmation popup instead of leaving at once.
 */
package com.torralin.zixun.ui.strategynew.historyyear;

import android.app.Activity;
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
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 创建 历史年度
 */
public class CreateStrategyHistoryYearActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Confirmation popup shown by the toolbar back button and by the hardware back key; it is
     * created in initView, so both back handlers need initView to have run.
     */
    private CommonPopBack commonPopBack;
    private RelativeLayout rlHistoryYearTime;
    private TextView tvHistoryYearTime;
    private EditText etHistoryYearAreaRank;
    private EditText etHistoryYearMoneyRank;
    private EditText etHistoryYearBuildArea;
    private EditText etHistoryYearCoveredArea;
    private EditText etHistoryYearLandReserveArea;
    private EditText etHistoryYearLandReserve;
    private EditText etHistoryYearProjectNum;
    private EditText etHistoryYearSetNum;
    private EditText etHistoryYearHardcoverNum;
    private EditText etHistoryYearProjectMoney;
    private EditText etHistoryYearDesc;

    /**
     * Built anew by initTimePicker on each tap of the year row, so a selection does not carry over
     * between openings.
     */
    private OptionsPickerView timePicker;

    /**
     * Year entries filled by initTime; picker index i maps to year 2000 + i.
     */
    private List<CreateSaleCommonBean> timeList;

    /**
     * Loading dialog created per submit in the right-title click handler. It is dismissed on a
     * failed or empty response, and by onDestroy after a successful finish.
     */
    private LoadingDialog dialog;

    /**
     * Read from the "key_id" extra and defaults to 0 when the extra is absent; it is sent with
     * both the existence check and the create request.
     */
    private int dg_centrally_id;  //开发档案id
    /**
     * Stays empty until a year is picked, so submitting without a pick posts an empty date.
     */
    private String date = "";                          //年份
    private String sale_area_rank = "";                //总销售面积排名
    private String sale_amount_rank = "";              //总销售金额排名
    private String building_acreage = "";              //总建筑面积
    private String land_occupation_acreage = "";       //总占地面积
    private String land_reserve = "";                  //总土地储备
    private String land_reserve_block = "";            //总土地储备块数
    private String project_num = "";                   //项目数量
    private String total_set_number = "";              //总套数
    private String hardcover_set_number = "";          //精装套数
    private String project_estimate_amount = "";       //项目预估金额
    private String information_source = "";            //信息来源

    private void initTimePicker() {
        timePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes timeList, whose names are the year strings, so the label and
                // the posted date always match.
                tvHistoryYearTime.setText(timeList.get(options1).getName());
                date = timeList.get(options1).getName();
                //判断该档案是否存在
                Operate(date);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        })
                .build();
        // A one-level list, so only options1 in the select callback carries meaning.
        timePicker.setPicker(timeList);

        // Index 0 preselects the first entry, year 2000, because initTime starts the list there.
        timePicker.setSelectOptions(0, 1, 1);//设置默认选中项

        timePicker.show();
    }

    /**
     * Reads the inputs at submit time, not as they are typed, so whatever is in the fields when
     * the button is pressed is what gets posted. The caller must show the LoadingDialog first,
     * since every failure path here dismisses it.
     */
    public void Create() {
        // Each value is trimmed; an empty field is sent as an empty string.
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

        //创建新档案
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyHistoryYearStore() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("date", date)
                .params("sale_area_rank", sale_area_rank)
                .params("sale_amount_rank", sale_amount_rank)
                .params("building_acreage", building_acreage)
                .params("land_occupation_acreage", land_occupation_acreage)
                .params("land_reserve", land_reserve)
                .params("land_reserve_block", land_reserve_block)
                .params("project_num", project_num)
                .params("total_set_number", total_set_number)
                .params("hardcover_set_number", hardcover_set_number)
                .params("project_estimate_amount", project_estimate_amount)
                .params("information_source", information_source)
                .cacheKey(CreateStrategyHistoryYearActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The activity's own LoadingDialog is separate from anything
                        // DialogCallback manages, so it is dismissed here explicitly so the screen
                        // does not stay blocked after an error.
                        if (CreateStrategyHistoryYearActivity.this.dialog != null
                                && CreateStrategyHistoryYearActivity.this.dialog.isShowing()) {
                            CreateStrategyHistoryYearActivity.this.dialog.dismiss();
                        }
                        // A CustomExcepiton carries a message to show; any other exception is
                        // reported with the generic no-network text.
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
                        // An empty response or one with no data ends the submit silently, apart
                        // from hiding the loading dialog.
                        if (operateBeanBaseBean == null || operateBeanBaseBean.data == null) {
                            dismissLoadingDialog();
                            return;
                        }
                        Boolean isSuccess = operateBeanBaseBean.data.isSuccess();
                        // On success the dialog is left showing; onDestroy dismisses it after
                        // finish.
                        if (isSuccess) {
                            //关闭当前界面
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    /**
     * Null and isShowing checks let this run on any path, including before a dialog was ever
     * created.
     */
    private void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Runs after each year pick. It only reports a server-side failure as an error toast and never
     * blocks a later Create. A success produces no visible change.
     */
    public void Operate(String date) {
        //判断该档案是否存在
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyDevelopmentGrowthHistoryEquire() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("date", date)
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
                        // An empty reply is ignored without any message.
                        if (operateBeanBaseBean == null || operateBeanBaseBean.data == null) {
                            return;
                        }
                        Boolean isSuccess = operateBeanBaseBean.data.isSuccess();
                        if (!isSuccess) {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Must run before any request, since both requests send this id.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        // Builds the year list here, before the user can open the picker from the year row.
        initTime();
    }

    @Override
    protected void initLayout() {
        // MODE_BACK gives the toolbar back button that initLayout then overrides below.
        setContentView(R.layout.activity_strategy_history_year_create, R.string.title_strategy_history_year_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored on tvHistoryYearTime only to reach the window; Gravity.CENTER places
                // the popup in the middle of the screen.
                commonPopBack.mPopupWindow.showAtLocation(tvHistoryYearTime, Gravity.CENTER, 0, 0);
                // Dims the activity to 60% while the popup is open; the dismiss listener restores
                // full opacity.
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
                // isFastClick filters rapid repeat taps so a double tap does not create two
                // records.
                if (!isFastClick()) {
                    // A new dialog replaces the field each time; it is shown before Create so the
                    // request's callbacks always have a dialog to dismiss.
                    dialog = new LoadingDialog(CreateStrategyHistoryYearActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Created here so both back handlers can show it without a null check.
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

        // Only the year row uses this activity as its click listener; onClick dispatches on its
        // id.
        rlHistoryYearTime.setOnClickListener(this);
    }

    /**
     * Builds one entry per year from 2000 up to the current calendar year, inclusive, so the list
     * holds year - 1999 items. With a current year of 2005, for example, it would hold six items,
     * "2000" through "2005".
     */
    public void initTime() {
        timeList = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 2000; i <= year; i++) {
            CreateSaleCommonBean mBean = new CreateSaleCommonBean();
            // The names are plain strings because the picker and the date parameter both use the
            // text.
            mBean.setName("" + i);
            timeList.add(mBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the year row is handled; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.rlHistoryYearTime:
                initTimePicker();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the existence check and the create so no callback reaches a destroyed activity.
        OkGo.getInstance().cancelTag(this);
        // Dismissing the popup before the window is gone keeps it from outliving the activity;
        // nulling it drops the reference.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (timePicker != null) {
            timeList = null;
        }
        // Covers the success path, where Create finishes without dismissing the loading dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is handled, so a single press opens the popup once and not again
        // on key-up.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(tvHistoryYearTime, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            // Consuming the key keeps the default back handling from finishing the activity, so
            // leaving depends on the popup.
            return true;
        }
        // All other keys keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
