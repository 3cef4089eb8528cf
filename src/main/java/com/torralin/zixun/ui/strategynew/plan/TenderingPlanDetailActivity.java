/*
 * Shows one tendering plan, fetched by the id passed in the launching intent, and lets the user
 * edit it, open its sub-screens, or mark it signed or lost. initData2 reads the id and calls
 * initData, which GETs the plan and hands it to initBaseInfo to fill the text views and set button
 * visibility from the plan's permissions. The loaded bean is kept in itemBean, and the edit button
 * and the row handlers in onClick read it. Sign and lose each open a confirmation popup that calls
 * Operate, which POSTs the action, reloads the detail and sets RESULT_OK so the caller can
 * refresh.
 */
package com.torralin.zixun.ui.strategynew.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.TenderingPlanItemBean;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.ui.strategynew.plan.aim.TenderingPlanTargetSettingActivity;
import com.torralin.zixun.ui.strategynew.plan.process.TenderingPlanProcessActivity;
import com.torralin.zixun.ui.strategynew.plan.swot.TenderingPlanSwotAnalysisActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener so a single switch in onClick serves the four navigation rows and
 * both action buttons registered in initView.
 */
public class TenderingPlanDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Plan id from the "key_id" extra, defaulting to 0 when absent. It goes into the detail URL,
     * the cache key, and the sign and lose URLs.
     */
    private int id;
    private ProgressBar progressBar;
    private LinearLayout llTenderingPlanProcess, llTenderingPlanSwotAnalysis, llTenderingPlanTargetSetting, llTenderingPlanCompany;
    private TextView tvTenderingPlanStartTime, tvTenderingPlanEndTime, tvTenderingPlanNextTime, tvTenderingPlanContact,
            tvTenderingPlanPosition, tvTenderingPlanPhone, tvTenderingPlanEvaluate, tvTenderingPlanBranch, tvTenderingPlanBenchmarkingBranch,
            tvTenderingPlanSignBranch, tvTenderingPlanSignDesc, tvTenderingPlanStatus, tvTenderingPlanCreateTime,
            tvTenderingPlanCreatePerson, tvTenderingUpdateTime, tvTenderingUpdatePeople;
    private Button btnSign, btnLose;
    /**
     * Last plan loaded with code 200 and non-null data. It is null until the first such load, and
     * each reload replaces it.
     */
    private TenderingPlanItemBean itemBean;

    @Override
    protected void initLayout() {
        // The toolbar's close button is reused below as an edit action, so its icon and listener
        // are replaced right after the layout is set.
        setContentView(R.layout.activity_tendering_plan_detail, R.string.title_strategy_Tendering_plan_detail, MODE_BACK);
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a plan has loaded, tapping edit does nothing, because there is no bean yet
                // to pass to the edit screen.
                if (itemBean != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("detailBean", itemBean);
                    // The editor is started for a result under REQUEST_CODE_EDIT so that
                    // onActivityResult can tell when a save happened and reload.
                    ISkipActivityUtil.startIntentForResult(TenderingPlanDetailActivity.this, TenderingPlanDetailActivity.this, EditTenderingPlanActivity.class, mBundle, ConstantValues.REQUEST_CODE_EDIT);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // These lookups rely on the layout set in initLayout already being in place.
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        llTenderingPlanProcess = (LinearLayout) findViewById(R.id.llTenderingPlanProcess);
        llTenderingPlanSwotAnalysis = (LinearLayout) findViewById(R.id.llTenderingPlanSwotAnalysis);
        llTenderingPlanTargetSetting = (LinearLayout) findViewById(R.id.llTenderingPlanTargetSetting);
        llTenderingPlanCompany = (LinearLayout) findViewById(R.id.llTenderingPlanCompany);
        tvTenderingPlanStartTime = (TextView) findViewById(R.id.tvTenderingPlanStartTime);
        tvTenderingPlanEndTime = (TextView) findViewById(R.id.tvTenderingPlanEndTime);
        tvTenderingPlanNextTime = (TextView) findViewById(R.id.tvTenderingPlanNextTime);
        tvTenderingPlanContact = (TextView) findViewById(R.id.tvTenderingPlanContact);
        tvTenderingPlanPosition = (TextView) findViewById(R.id.tvTenderingPlanPosition);
        tvTenderingPlanPhone = (TextView) findViewById(R.id.tvTenderingPlanPhone);
        tvTenderingPlanBranch = (TextView) findViewById(R.id.tvTenderingPlanBranch);
        tvTenderingPlanEvaluate = (TextView) findViewById(R.id.tvTenderingPlanEvaluate);
        tvTenderingPlanBenchmarkingBranch = (TextView) findViewById(R.id.tvTenderingPlanBenchmarkingBranch);
        tvTenderingPlanSignBranch = (TextView) findViewById(R.id.tvTenderingPlanSignBranch);
        tvTenderingPlanSignDesc = (TextView) findViewById(R.id.tvTenderingPlanSignDesc);
        tvTenderingPlanStatus = (TextView) findViewById(R.id.tvTenderingPlanStatus);
        tvTenderingPlanCreateTime = (TextView) findViewById(R.id.tvTenderingPlanCreateTime);
        tvTenderingPlanCreatePerson = (TextView) findViewById(R.id.tvTenderingPlanCreatePerson);
        tvTenderingUpdatePeople = (TextView) findViewById(R.id.tvTenderingUpdatePeople);
        tvTenderingUpdateTime = (TextView) findViewById(R.id.tvTenderingUpdateTime);
        btnSign = (Button) findViewById(R.id.btnSign);
        btnLose = (Button) findViewById(R.id.btnLose);
        // All six clickable views share this activity's onClick and are told apart by view id.
        llTenderingPlanProcess.setOnClickListener(this);
        llTenderingPlanSwotAnalysis.setOnClickListener(this);
        llTenderingPlanTargetSetting.setOnClickListener(this);
        llTenderingPlanCompany.setOnClickListener(this);
        btnLose.setOnClickListener(this);
        btnSign.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // If the extra is missing, id stays 0 and the request goes to the detail URL ending in
        // "/0".
        id = getIntent().getIntExtra("key_id", 0);
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed edit (RESULT_OK) triggers a reload. Passing RESULT_OK on lets the
        // screen that opened this one know the plan changed.
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
    }

    private void initData() {
        // The plan id is appended as a path segment; for example, id 42 gives the detail base URL
        // followed by "/42".
        String url = Api.getUrlStrategyTenderingPlanDetail() + "/" + id;
        // The tag(this) ties the request to this activity so onDestroy can cancel it. The cache
        // key is per plan, for example "TenderingPlanDetailActivity_42".
        OkGo.<BaseBean<TenderingPlanItemBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TenderingPlanDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<TenderingPlanItemBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<TenderingPlanItemBean> tenderingPlanItemBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<TenderingPlanItemBean> tenderingPlanItemBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(tenderingPlanItemBeanBaseBean, e);
                        // Content is shown only for code 200 with non-null data. Any other reply
                        // leaves the views as they were, and the progress bar stays visible unless
                        // onError hides it.
                        if (tenderingPlanItemBeanBaseBean!=null&&tenderingPlanItemBeanBaseBean.code == 200 && tenderingPlanItemBeanBaseBean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // Stored before rendering so the edit button and the navigation rows
                            // work with the same plan that is on screen.
                            itemBean = tenderingPlanItemBeanBaseBean.data;
                            initBaseInfo(tenderingPlanItemBeanBaseBean.data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a server message, which is shown as a toast
                        // while the current content stays. Any other exception swaps the content
                        // for the no-network panel.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The refresh text simply re-runs initData. The listener is set again
                            // on each such failure, replacing the earlier one.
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
     * Copies each bean getter straight into its TextView, so a second load overwrites every field
     * the first one set.
     */
    private void initBaseInfo(TenderingPlanItemBean itemBean) {
        tvTenderingPlanStartTime.setText(itemBean.getAgreement_start_at_str());
        tvTenderingPlanEndTime.setText(itemBean.getAgreement_end_at_str());
        tvTenderingPlanNextTime.setText(itemBean.getNext_agreement_start_at_str());
        tvTenderingPlanContact.setText(itemBean.getContact_name());
        tvTenderingPlanPosition.setText(itemBean.getContact_position());
        tvTenderingPlanPhone.setText(itemBean.getContact_phone());
        tvTenderingPlanEvaluate.setText(itemBean.getEvaluate());
        tvTenderingPlanBranch.setText(itemBean.getParticipating_company_names());
        tvTenderingPlanBenchmarkingBranch.setText(itemBean.getBenchmarking_brand());
        tvTenderingPlanSignBranch.setText(itemBean.getSign_company_names());
        tvTenderingPlanSignDesc.setText(itemBean.getDesc());
        tvTenderingPlanStatus.setText(itemBean.getStatus_name());
        tvTenderingPlanCreateTime.setText(itemBean.getCreated_at_str());
        tvTenderingPlanCreatePerson.setText(itemBean.getCreated_user().getName());
        tvTenderingUpdateTime.setText(itemBean.getLt_updated_at());
        // The updater's name is written only when the user id is positive. Otherwise the view
        // keeps its layout text or the value from an earlier load.
        if (itemBean.getLt_user_id() > 0) {
            tvTenderingUpdatePeople.setText(itemBean.getLt_user().getName());
        }
        // With no permissions object, the edit, sign and lose buttons keep whatever visibility
        // they already had. With one, each button's flag shows or hides it independently.
        if (itemBean.getPermissions() != null) {
            if (itemBean.getPermissions().isEdit()){
                closeButton.setVisibility(View.VISIBLE);
            }else {
                closeButton.setVisibility(View.GONE);
            }
            if (itemBean.getPermissions().isSign()){
                btnSign.setVisibility(View.VISIBLE);
            }else {
                btnSign.setVisibility(View.GONE);
            }
            if (itemBean.getPermissions().isLose()){
                btnLose.setVisibility(View.VISIBLE);
            }else {
                btnLose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Action code read by PopUp's confirm button when it is clicked: 1 means sign, 2 means lose.
     * It is set just before the matching popup is shown.
     */
    private int type;

    @Override
    public void onClick(View view) {
        // The three sub-screen rows pass the same pair of values: dg_centrally_id as "key_id" and
        // the plan's own id as "key_index".
        switch (view.getId()) {
            case R.id.llTenderingPlanProcess://洽谈进度
                Bundle bundleProcess = new Bundle();
                bundleProcess.putInt("key_id", itemBean.getDg_centrally_id());
                bundleProcess.putInt("key_index", itemBean.getId());
                ISkipActivityUtil.startIntent(this, TenderingPlanProcessActivity.class, bundleProcess);
                break;
            case R.id.llTenderingPlanSwotAnalysis://swot分析
                Bundle bundleSwotAnalysis = new Bundle();
                bundleSwotAnalysis.putInt("key_id", itemBean.getDg_centrally_id());
                bundleSwotAnalysis.putInt("key_index", itemBean.getId());
                ISkipActivityUtil.startIntent(this, TenderingPlanSwotAnalysisActivity.class, bundleSwotAnalysis);
                break;
            case R.id.llTenderingPlanTargetSetting://目标设定
                Bundle bundleTargetSetting = new Bundle();
                bundleTargetSetting.putInt("key_id", itemBean.getDg_centrally_id());
                bundleTargetSetting.putInt("key_index", itemBean.getId());
                ISkipActivityUtil.startIntent(this, TenderingPlanTargetSettingActivity.class, bundleTargetSetting);
                break;
            case R.id.llTenderingPlanCompany://公司销售线索
                Bundle bundleCompany = new Bundle();
                // The sales-leads screen receives the developer group's name, its id converted to
                // a string, the agreement start and end dates, and a fixed timeType of "5".
                bundleCompany.putString("companyName", itemBean.getDeveloper_group().getName());
                bundleCompany.putString("startTime", itemBean.getAgreement_start_at_str());
                bundleCompany.putString("endTime", itemBean.getAgreement_end_at_str());
                bundleCompany.putString("companyId", String.valueOf(itemBean.getDeveloper_group().getId()));
                bundleCompany.putString("timeType", "5");
                ISkipActivityUtil.startIntent(this, HomeSalesLeadsActivity.class, bundleCompany);
                break;
            case R.id.btnSign://签约
                type = 1;
                // A new popup is built on each tap and kept in a field so onDestroy can dismiss
                // it. The background is dimmed to 0.6 while it is open and restored to 1 when it
                // is dismissed.
                popUp = new PopUp(this);
                popUp.mPopupWindow.showAtLocation(tvTenderingPlanEvaluate, Gravity.CENTER, 0, 0);
                // Outside touches are turned off only after showAtLocation, on the window that was
                // just shown.
                popUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnLose://丢失
                type=2;
                // Same flow as the sign branch, but with the reject popup, which collects a reason
                // before calling Operate.
                rejectPopUp = new RejectPopUp(this);
                rejectPopUp.mPopupWindow.showAtLocation(tvTenderingPlanEvaluate, Gravity.CENTER, 0, 0);
                //点击外部时不消失
                rejectPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                rejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
        }
    }

    /**
     * Sign confirmation dialog. It has no click-to-dismiss view and no show animation, so it
     * closes only through its own buttons.
     */
    public class PopUp extends BasePopupWindow {
        private Activity mActivity;

        @Nullable
        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Nullable
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        public PopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        @Override
        public View getPopupView() {
            // Uses the shared sale-detail popup layout, with the prompt text replaced by a sign
            // confirmation.
            View inflate = getPopupViewById(R.layout.pop_sale_detail);
            final Button btCancal = (Button) inflate.findViewById(R.id.btCancal);
            final Button btSure = (Button) inflate.findViewById(R.id.btSure);
            TextView tvPop = (TextView) inflate.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否签约？");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // Reads the outer type field, which is 1 here because only the sign button
                   // creates this popup. Signing sends an empty description.
                   Operate(type,"");
                   dismiss();
                }
            });
            return inflate;
        }

    }

    /**
     * Chooses the endpoint from type (1 for sign, 2 for lose), appends "/" + id, and posts desc as
     * a form parameter.
     */
    public void Operate(int type,String desc){
        // Shown here and hidden in both onSuccess and onError, so every finished request clears
        // it.
        progressBar.setVisibility(View.VISIBLE);
        String url="";
        if (type==1){
            url=Api.getUrlStrategyTenderingPlanDetailSign();
        }else if (type==2){
            url=Api.getUrlStrategyTenderingPlanDetailLose();
        }
        OkGo.<BaseBean<OperateBean>>post(url + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("desc",desc)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // A null bean or null data only hides the progress bar and shows no
                        // message.
                        if (operateBeanBaseBean!=null&&operateBeanBaseBean.data!=null){
                            if (operateBeanBaseBean.data.isSuccess()){
                                // Reloading refreshes the status text and the permission-driven
                                // buttons after the action. RESULT_OK tells the caller that the
                                // plan changed.
                                initData();
                                setResult(RESULT_OK);
                            }else {
                                // The server answered, but the action's success flag was false, so
                                // a generic error toast is shown.
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // Same split as the detail load, except a network failure shows a toast
                        // instead of the no-network panel, so the loaded detail stays on screen.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    /**
     * Kept as fields only so that onDestroy can close a popup that is still open.
     */
    private PopUp popUp;
    private RejectPopUp rejectPopUp;

    /**
     * Lose dialog, which requires a non-empty reason before it will call Operate.
     */
    public class RejectPopUp extends BasePopupWindow {
        private Activity mActivity;

        @Nullable
        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Nullable
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        public RejectPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        @Override
        public View getPopupView() {
            View inflate = getPopupViewById(R.layout.pop_sale_detail_reject);
            final Button btCancal = (Button) inflate.findViewById(R.id.btCancal);
            final Button btSure = (Button) inflate.findViewById(R.id.btSure);
            // The reason is read from this field only when confirm is pressed, not as the user
            // types.
            final EditText etReject = (EditText) inflate.findViewById(R.id.etReject);
            etReject.setHint("请输入丢失原因");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty reason keeps the dialog open and shows a toast, so Operate runs
                    // only with some text.
                    if (!StringUtils.isNullOrEmpty(etReject.getText().toString())) {
                        // Passes 2 directly rather than reading the type field, so this dialog
                        // always posts to the lose endpoint.
                        Operate(2,etReject.getText().toString());
                        dismiss();
                    } else {
                        ToastUtils.getInstance().showToast("请填写丢失原因");
                    }
                }
            });
            return inflate;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, both detail loads and sign/lose posts,
        // so their callbacks do not run against destroyed views.
        OkGo.getInstance().cancelTag(this);
        if (rejectPopUp!=null){
            // A popup still showing is dismissed before its reference is dropped, so no window
            // stays attached to the finished activity.
            if (rejectPopUp.mPopupWindow.isShowing()) {
                rejectPopUp.mPopupWindow.dismiss();
            }
            rejectPopUp=null;
        }
        if (popUp!=null){
            if (popUp.mPopupWindow.isShowing()) {
                popUp.mPopupWindow.dismiss();
            }
            popUp=null;
        }
    }
}
