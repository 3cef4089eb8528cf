/*
 * Edits an existing tendering plan: the plan arrives as a TenderingPlanItemBean under the
 * "detailBean" extra, and initBaseInfo copies it into the form and into the mirror fields. Three
 * date rows open a day picker, and two brand rows open SelectorBranchActivity for results that
 * rebuild the id lists. Tapping the right title posts every mirror field and both id lists to the
 * edit endpoint, with the plan id appended to the path. Success returns RESULT_OK and finishes.
 * The back button and back key show a confirmation popup instead of closing. initBaseInfo writes
 * to views found in initView, so initView must run before initData2.
 */
package com.torralin.zixun.ui.strategynew.plan;

import android.app.Dialog;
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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.SearchCompanyBean;
import com.torralin.zixun.model.TenderingPlanItemBean;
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
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EditTenderingPlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A new dialog is created on every accepted submit tap; the success path, the error path and
     * onDestroy all dismiss it.
     */
    private LoadingDialog dialog;
    private TenderingPlanItemBean itemBean;
    /**
     * Confirmation popup shown by both the title-bar back button and the hardware back key;
     * onDestroy dismisses and clears it.
     */
    private CommonPopBack commonPopBack;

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
     * Values sent by edit(). The dates change only through the picker or initBaseInfo; the six
     * text values are read again from the EditTexts at submit time.
     */
    private String agreement_start_at = "";
    private String agreement_end_at = "";
    private String next_agreement_start_at = "";
    private String contact_name = "";
    private String contact_position = "";
    private String contact_phone = "";
    private String evaluate = "";
    private String benchmarking_brand = "";
    private String desc = "";

    /**
     * Replaced by a fresh picker on every date-row tap; an earlier picker is never reused.
     */
    private TimePickerView saleSignTime;

    /**
     * Id strings sent to the server; listBranch and listSignBranch hold the full company beans
     * that are passed to the selector so it opens with the current picks.
     */
    private List<String> branchIdsList = new ArrayList<>();
    private List<String> signBranchList = new ArrayList<>();
    private List<SearchCompanyBean.SaleCompanyBean> listBranch = new ArrayList<>();
    private List<SearchCompanyBean.SaleCompanyBean> listSignBranch = new ArrayList<>();

    /**
     * Appended to the edit URL path; both ids stay 0 when no "detailBean" extra arrives.
     */
    private int id;
    private int dg_centrally_id;

    /**
     * 初始化Picker控件
     */
    private void initTimePicker(final int type) {
        // type picks the field that gets the chosen day: 1 is the agreement start, 2 the end and 3
        // the next agreement start. Any other value drops the selection. The label and the mirror
        // field always get the same formatted string.
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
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
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        saleSignTime.show();
    }

    /**
     * Formats with the device's default locale and time zone as a four-digit year, then a
     * two-digit month and day, joined by hyphens. This is the string both shown in the label and
     * posted.
     */
    private String getTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    /**
     * Text fields are read again here, so anything typed after initBaseInfo replaces the values it
     * stored. Dates and brand ids come from picker and selector state.
     */
    public void edit() {
        contact_name = etTenderingPlanContact.getText().toString().trim();
        contact_position = etTenderingPlanPosition.getText().toString().trim();
        contact_phone = etTenderingPlanPhone.getText().toString().trim();
        evaluate = etTenderingPlanPEvaluate.getText().toString().trim();
        benchmarking_brand = etTenderingPlanBenchmarkingBranch.getText().toString().trim();
        desc = etTenderingPlanDesc.getText().toString().trim();
        PostRequest request = OkGo.post(Api.getUrlStrategyTenderingPlanEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("agreement_start_at", agreement_start_at)
                .params("agreement_end_at", agreement_end_at)
                .params("next_agreement_start_at", next_agreement_start_at)
                .params("contact_name", contact_name)
                .params("contact_position", contact_position)
                .params("contact_phone", contact_phone)
                .params("evaluate", evaluate)
                .params("benchmarking_brand", benchmarking_brand)
                .params("desc", desc)
                .addUrlParams("dg_centrally_participating_brand_ids[]", branchIdsList)
                .addUrlParams("dg_centrally_sign_brand_ids[]", signBranchList)
                .cacheKey(EditTenderingPlanActivity.class.getSimpleName());
        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A CustomExcepiton carries the server's message, which is shown as is. Any other
                // failure gets the generic no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customex = (CustomExcepiton) e;
                    int code = customex.code;
                    String msg = customex.msg;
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
                // Only a non-null bean with non-null data reaches the isSuccess check. A null bean
                // or null data just closes the dialog and leaves the screen open with no message.
                if (bean != null && bean.data != null) {
                    if (bean.data.isSuccess()) {
                        // RESULT_OK tells the opener that the plan changed before this screen
                        // closes.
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
    protected void initData2(Bundle savedInstanceState) {
        // When the extra is missing, the form stays empty and a submit posts to the URL ending in
        // "/0".
        itemBean = (TenderingPlanItemBean) getIntent().getSerializableExtra("detailBean");
        if (itemBean != null) {
            id = itemBean.getId();
            dg_centrally_id = itemBean.getDg_centrally_id();
            initBaseInfo(itemBean);
        }
    }

    @Override
    protected void initLayout() {
        // Reuses the create-plan layout with the edit title, so the view ids match those used by
        // the create screen.
        setContentView(R.layout.activity_tendering_plan_create, R.string.title_strategy_Tendering_plan_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the popup centred over the form and dims the window to 0.6. The dismiss
                // listener, set again on each show, restores full opacity.
                commonPopBack.mPopupWindow.showAtLocation(etTenderingPlanContact, Gravity.CENTER, 0,
                        0);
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
                // The loading dialog appears before the request starts, and only when isFastClick
                // returns false, which keeps repeated taps from stacking requests.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditTenderingPlanActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Built here because both back handlers show it and onDestroy releases it.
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

        // All five rows share this activity's onClick, which tells them apart by view id.
        rlTenderingPlanStartTime.setOnClickListener(this);
        rlTenderingPlanEndTime.setOnClickListener(this);
        rlTenderingPlanNextTime.setOnClickListener(this);
        rlTenderingPlanBranch.setOnClickListener(this);
        rlTenderingPlanSignBranch.setOnClickListener(this);
    }

    public void initBaseInfo(TenderingPlanItemBean bean) {
        tvTenderingPlanStartTime.setText(bean.getAgreement_start_at_str());
        tvTenderingPlanEndTime.setText(bean.getAgreement_end_at_str());
        tvTenderingPlanNextTime.setText(bean.getNext_agreement_start_at_str());
        tvTenderingPlanBranch.setText(bean.getParticipating_company_names());
        tvTenderingPlanSignBranch.setText(bean.getSign_company_names());
        etTenderingPlanContact.setText(bean.getContact_name());
        // Called only for the contact field, right after its text is set.
        setSelectionEnd(etTenderingPlanContact);
        etTenderingPlanPhone.setText(bean.getContact_phone());
        etTenderingPlanPosition.setText(bean.getContact_position());
        etTenderingPlanPEvaluate.setText(bean.getEvaluate());
        etTenderingPlanBenchmarkingBranch.setText(bean.getBenchmarking_brand());
        etTenderingPlanDesc.setText(bean.getDesc());

        // The stored date strings are the same as the displayed ones, so dates left untouched are
        // posted in the server's own format.
        agreement_start_at = bean.getAgreement_start_at_str();
        agreement_end_at = bean.getAgreement_end_at_str();
        next_agreement_start_at = bean.getNext_agreement_start_at_str();
        // Participating ids are replaced when non-null, while sign ids and both brand lists are
        // replaced only when non-empty. Otherwise they keep their initial empty lists.
        if (bean.getDg_centrally_participating_brand_ids() != null) {
            branchIdsList = bean.getDg_centrally_participating_brand_ids();
        }

        if (bean.getDg_centrally_sign_brand_ids() != null && bean.getDg_centrally_sign_brand_ids().size() > 0) {
            signBranchList = bean.getDg_centrally_sign_brand_ids();
        }
        if (bean.getParticipating_brands() != null && bean.getParticipating_brands().size() > 0) {
            listBranch = bean.getParticipating_brands();
        }
        if (bean.getSign_brands() != null && bean.getSign_brands().size() > 0) {
            listSignBranch = bean.getSign_brands();
        }
        // edit() overwrites these from the EditTexts anyway. They matter only as the values held
        // between loading and submitting.
        contact_name = bean.getContact_name();
        contact_phone = bean.getContact_phone();
        contact_position = bean.getContact_position();
        evaluate = bean.getEvaluate();
        benchmarking_brand = bean.getBenchmarking_brand();
        desc = bean.getDesc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the participating-brand selector and 700 the sign-brand selector, matching the
        // codes used in onClick. An empty result clears the brand list, the ids and the text.
        if (requestCode == ConstantValues.REQUEST_CODE_SELECTOR && resultCode == RESULT_OK) {
            // The returned list replaces listBranch, and the ids are rebuilt from scratch. For
            // example, companies with ids 3 and 8 named A and B give ids ["3","8"] and the label
            // "A,B," with a trailing comma.
            listBranch = (List<SearchCompanyBean.SaleCompanyBean>) data.getSerializableExtra("list");
            if (listBranch.size() > 0) {
                branchIdsList.clear();
                String branchName = "";
                for (SearchCompanyBean.SaleCompanyBean bean : listBranch) {
                    branchIdsList.add(bean.getId() + "");
                    branchName += bean.getName() + ",";
                }
                tvTenderingPlanBranch.setText(branchName);
            } else {
                branchIdsList.clear();
                tvTenderingPlanBranch.setText("");
            }
        }
        // Same rebuild for the sign brands, keyed by request code 700.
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
        // Date rows hide the keyboard so the picker is not covered. Brand rows send the current
        // bean list so the selector can show and extend it.
        switch (v.getId()) {
            case R.id.rlTenderingPlanStartTime:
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
                bundle.putSerializable("list", (Serializable) listBranch);
                ISkipActivityUtil.startIntentForResult(this, this, SelectorBranchActivity.class, bundle, ConstantValues.REQUEST_CODE_SELECTOR);
                break;
            }
            case R.id.rlTenderingPlanSignBranch: {
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", (Serializable) listSignBranch);
                ISkipActivityUtil.startIntentForResult(this, this, SelectorBranchActivity.class, bundle, 700);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any edit request still tagged with this activity so its callbacks do not outlive
        // the screen.
        OkGo.getInstance().cancelTag(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
    }

    /**
     * Returns true for back, so back is consumed here; other keys go to the default handling. Back
     * opens the confirmation popup rather than finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //指定键为退出键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Same popup and dimming as the title-bar back button.
            commonPopBack.mPopupWindow.showAtLocation(etTenderingPlanContact,
                    Gravity.CENTER, 0, 0);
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
