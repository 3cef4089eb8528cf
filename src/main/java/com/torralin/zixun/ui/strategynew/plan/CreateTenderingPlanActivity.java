/*
 * Collects a tendering plan's dates, contact details and two brand selections, then posts them in
 * one create request. initData2 reads the plan id from the launching intent and requests base
 * data. initView binds the rows, whose clicks go to onClick. Date rows open a picker that writes
 * both the label and a field string, and brand rows open a selector whose result onActivityResult
 * turns into id lists and labels. The submit button shows a loading dialog and calls Create, which
 * reads the edit texts, sends every collected field, and finishes with RESULT_OK on success. The
 * toolbar back button and the hardware back key both show a confirmation popup instead of leaving
 * directly.
 */
package com.torralin.zixun.ui.strategynew.plan;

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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Form state lives in fields so that picker and selector callbacks can fill it at any time before
 * Create reads it at submit.
 */
public class CreateTenderingPlanActivity extends BaseActivity implements View.OnClickListener {


    private CommonPopBack commonPopBack;
    /**
     * The date strings start empty and change only in the picker callback, so a date never picked
     * is posted as an empty string.
     */
    private String agreement_start_at = "";
    private String agreement_end_at = "";
    private String next_agreement_start_at = "";
    /**
     * These six strings are overwritten from the edit texts at the start of every Create call, so
     * their initial values are never sent.
     */
    private String contact_name = "";
    private String contact_position = "";
    private String contact_phone = "";
    private String evaluate = "";
    private String benchmarking_brand = "";
    private String desc = "";

    /**
     * Ids kept as strings, rebuilt from the matching bean list in onActivityResult, and sent by
     * Create as URL parameters.
     */
    private List<String> branchIdsList = new ArrayList<>();
    private List<String> signBranchList = new ArrayList<>();
    /**
     * The last selection returned by the selector, put back into the bundle under "list" when the
     * same row is tapped again.
     */
    private List<SearchCompanyBean.SaleCompanyBean> listBranch = new ArrayList<>();
    private List<SearchCompanyBean.SaleCompanyBean> listSignBranch = new ArrayList<>();
    /**
     * Read from the "key_id" extra in initData2, with 0 when the extra is missing, and sent as the
     * plan's dg_centrally_id.
     */
    private int dg_centrally_id;
    /**
     * Replaced by a newly built picker on every date-row tap, not reused.
     */
    private TimePickerView saleSignTime;


    /**
     * Created by the submit click handler before Create runs, and dismissed by Create's callbacks
     * and by onDestroy.
     */
    private LoadingDialog dialog;
    private RelativeLayout rlTenderingPlanStartTime;
    private RelativeLayout rlTenderingPlanEndTime;
    private RelativeLayout rlTenderingPlanNextTime;
    private RelativeLayout rlTenderingPlanBranch;
    private RelativeLayout rlTenderingPlanSignBranch;

    private TextView tvTenderingPlanStartTime;
    private TextView tvTenderingPlanEndTime;
    private TextView tvTenderingPlanNextTime;
    private TextView tvTenderingPlanBranch;
    private TextView tvTenderingPlanSignBranch;

    private EditText etTenderingPlanContact;
    private EditText etTenderingPlanPosition;
    private EditText etTenderingPlanPhone;
    private EditText etTenderingPlanPEvaluate;
    private EditText etTenderingPlanBenchmarkingBranch;
    private EditText etTenderingPlanDesc;

    /**
     * Formats with "yyyy-MM-dd", so month 3 and day 7 come out zero-padded as "03" and "07". A new
     * formatter per call keeps SimpleDateFormat, which is not thread-safe, from being shared.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 初始化全部数据源
     */
    private void initAllData() {
        // Base-data GET tagged with this activity, so the cancelTag call in onDestroy also drops
        // it.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyEstateGradeBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a message that is shown as it is; any other
                        // failure shows the generic no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton throwable = (CustomExcepiton) e;
                            int code = throwable.code;
                            String msg = throwable.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(CreateTenderingPlanActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        CreateSalesleadsFilterBean result = bean.data;

                    }
                });

    }

    /**
     * type picks the target: 1 start date, 2 end date, 3 next start date. Any other value builds a
     * picker whose selection changes nothing.
     */
    private void initTimePicker(int type) {
        //时间选择器

        saleSignTime = new TimePickerBuilder(CreateTenderingPlanActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label and the field get the same formatted string, so what the user sees is
                // exactly what Create sends.
                if (type == 1) {
                    tvTenderingPlanStartTime.setText(getTime(date));
                    agreement_start_at = getTime(date);

                } else if (type == 2) {
                    tvTenderingPlanEndTime.setText(getTime(date));
                    agreement_end_at = getTime(date);
                } else if (type == 3) {
                    tvTenderingPlanNextTime.setText(getTime(date));
                    next_agreement_start_at = getTime(date);
                }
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

    /**
     * Expects dialog to have been created by the submit handler. Both callbacks dismiss it,
     * whatever the outcome.
     */
    public void Create() {

        // Edit-text values are trimmed, so input made only of spaces is sent as an empty string.
        contact_name = etTenderingPlanContact.getText().toString().trim();
        contact_position = etTenderingPlanPosition.getText().toString().trim();
        contact_phone = etTenderingPlanPhone.getText().toString().trim();
        evaluate = etTenderingPlanPEvaluate.getText().toString().trim();
        benchmarking_brand = etTenderingPlanBenchmarkingBranch.getText().toString().trim();
        desc = etTenderingPlanDesc.getText().toString().trim();

        // The plan id travels as the dg_centrally_id parameter; the path itself always ends in
        // "/0".
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTenderingPlanCreate() + "/" + "0")
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id, new boolean[0])
                .params("agreement_start_at", agreement_start_at, new boolean[0])
                .params("agreement_end_at", agreement_end_at, new boolean[0])
                .params("next_agreement_start_at",next_agreement_start_at, new boolean[0])
                .params("contact_name",contact_name, new boolean[0])
                .params("contact_position",contact_position, new boolean[0])
                .params("contact_phone",contact_phone, new boolean[0])
                .params("evaluate",evaluate, new boolean[0])
                .params("benchmarking_brand",benchmarking_brand, new boolean[0])
                .params("desc",desc, new boolean[0])
                .addUrlParams("dg_centrally_participating_brand_ids[]", branchIdsList)
                .addUrlParams("dg_centrally_sign_brand_ids[]", signBranchList)
                .cacheKey(CreateTenderingPlanActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // dialog is null-checked because onDestroy clears it, and a callback may
                        // still arrive after that.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton throwable = (CustomExcepiton) e;
                            int code = throwable.code;
                            String msg = throwable.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(CreateTenderingPlanActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A missing body or data ends quietly once the dialog is gone: no toast,
                        // and the form stays open.
                        if (bean == null || bean.data == null) {
                            return;
                        }
                        OperateBean operateBean = bean.data;
                        // A non-success result keeps the screen open with a generic error toast,
                        // so the user can submit again.
                        if (operateBean.isSuccess()) {
                            // RESULT_OK tells the launching screen that a plan was created.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast((CreateTenderingPlanActivity.this.getString(R.string.text_msg_error)));
                        }
                    }
                });

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Must run before Create is reachable, since Create posts this id.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        initAllData();
    }

    @Override
    protected void initLayout() {
        // Sets the layout with a title and back mode, then labels the right toolbar action as
        // submit.
        setContentView(R.layout.activity_tendering_plan_create, R.string.title_strategy_Tendering_plan_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);

        // The default back action is replaced so that leaving always passes through the
        // confirmation popup.
        backButton.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                // The contact field only supplies the window to attach to; Gravity.CENTER with
                // zero offsets centers the popup on screen.
                commonPopBack.mPopupWindow.showAtLocation(etTenderingPlanContact, Gravity.CENTER, 0, 0);
                // 设置背景颜色变暗
                backgroundAlpha(0.6f);
                // The listener is set again on each tap. It restores full alpha, undoing the 0.6
                // dimming.
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);

                    }
                });

            }
        });

        this.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that isFastClick rejects does nothing. Each accepted tap creates a fresh
                // LoadingDialog before the request starts.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateTenderingPlanActivity.this);
                    dialog.show();
                    CreateTenderingPlanActivity.this.Create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Must exist before either back path runs, because both call commonPopBack without a null
        // check.
        commonPopBack = new CommonPopBack(this);
        rlTenderingPlanStartTime = findViewById(R.id.rlTenderingPlanStartTime);
        rlTenderingPlanEndTime = findViewById(R.id.rlTenderingPlanEndTime);
        rlTenderingPlanNextTime = findViewById(R.id.rlTenderingPlanNextTime);
        rlTenderingPlanBranch = findViewById(R.id.rlTenderingPlanBranch);
        rlTenderingPlanSignBranch = findViewById(R.id.rlTenderingPlanSignBranch);

        tvTenderingPlanStartTime = findViewById(R.id.tvTenderingPlanStartTime);
        tvTenderingPlanEndTime = findViewById(R.id.tvTenderingPlanEndTime);
        tvTenderingPlanNextTime = findViewById(R.id.tvTenderingPlanNextTime);
        tvTenderingPlanBranch = findViewById(R.id.tvTenderingPlanBranch);
        tvTenderingPlanSignBranch = findViewById(R.id.tvTenderingPlanSignBranch);

        etTenderingPlanContact = findViewById(R.id.etTenderingPlanContact);
        etTenderingPlanPosition = findViewById(R.id.etTenderingPlanPosition);
        etTenderingPlanPhone = findViewById(R.id.etTenderingPlanPhone);
        etTenderingPlanPEvaluate = findViewById(R.id.etTenderingPlanPEvaluate);
        etTenderingPlanBenchmarkingBranch = findViewById(R.id.etTenderingPlanBenchmarkingBranch);
        etTenderingPlanDesc = findViewById(R.id.etTenderingPlanDesc);

        // All five rows share this activity as their listener, and onClick tells them apart by
        // view id.
        rlTenderingPlanStartTime.setOnClickListener(this);
        rlTenderingPlanEndTime.setOnClickListener(this);
        rlTenderingPlanNextTime.setOnClickListener(this);
        rlTenderingPlanBranch.setOnClickListener(this);
        rlTenderingPlanSignBranch.setOnClickListener(this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both brand rows open the same selector class. Only the request code tells them apart:
        // REQUEST_CODE_SELECTOR for participating brands, 700 for signing brands.
        if (requestCode == ConstantValues.REQUEST_CODE_SELECTOR && resultCode == RESULT_OK) {
            listBranch = (List<SearchCompanyBean.SaleCompanyBean>) data.getSerializableExtra("list");

            // An empty returned list clears the previous ids and label. The label ends with a
            // comma, so brands A and B show as "A,B,".
            if (listBranch.size() > 0) {
                branchIdsList.clear();
                String branchName = "";
                for (SearchCompanyBean.SaleCompanyBean bean : listBranch) {
                    // Concatenating with "" turns each id into the string form that branchIdsList
                    // holds, in the order the selector returned.
                    branchIdsList.add(bean.getId() + "");
                    branchName += bean.getName() + ",";
                }
                tvTenderingPlanBranch.setText(branchName);
            } else {
                branchIdsList.clear();
                tvTenderingPlanBranch.setText("");
            }

        }

        // The same rebuild as above, for the signing-brand list, its id list and its label.
        if (requestCode == 700 && resultCode == RESULT_OK) {
            listSignBranch = (List<SearchCompanyBean.SaleCompanyBean>) data.getSerializableExtra("list");
            if (listSignBranch.size() > 0) {
                signBranchList.clear();
                String branchName = "";
                for (SearchCompanyBean.SaleCompanyBean bean : listSignBranch) {
                    signBranchList.add(bean.getId() + "");
                    branchName += bean.getName() + ",";
                }
                tvTenderingPlanSignBranch.setText(branchName);
            } else {
                signBranchList.clear();
                tvTenderingPlanSignBranch.setText("");
            }

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlTenderingPlanStartTime:
                // The soft keyboard is hidden before each picker is built and shown.
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(1);
                break;

            case R.id.rlTenderingPlanEndTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(2);
                break;

            case R.id.rlTenderingPlanNextTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(3);
                break;

            case R.id.rlTenderingPlanBranch: {
                Bundle bundle = new Bundle();
                // The current selection is sent under "list", the same key that onActivityResult
                // reads back.
                bundle.putSerializable("list", (Serializable) listBranch);


                ISkipActivityUtil.startIntentForResult(CreateTenderingPlanActivity.this, CreateTenderingPlanActivity.this, SelectorBranchActivity.class, bundle, ConstantValues.REQUEST_CODE_SELECTOR);
            }

            break;

            case R.id.rlTenderingPlanSignBranch: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) listSignBranch);


                // 700 must match the request code that onActivityResult checks for the
                // signing-brand result.
                ISkipActivityUtil.startIntentForResult(CreateTenderingPlanActivity.this, CreateTenderingPlanActivity.this, SelectorBranchActivity.class, bundle, 700);
            }

            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the base-data and submit requests, both tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        // The dialog and the popup are dismissed and cleared so that neither stays attached to a
        // destroyed window.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed. It shows the same popup as the toolbar back
        // button, and returning true keeps the activity from closing; all other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            commonPopBack.mPopupWindow.showAtLocation(etTenderingPlanContact, Gravity.CENTER, 0, 0);
            // 设置背景颜色变暗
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
