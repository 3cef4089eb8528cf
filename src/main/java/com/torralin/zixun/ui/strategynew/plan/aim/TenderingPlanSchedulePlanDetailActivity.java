/*
 * Shows one plan record fetched from the server by id and lets the user act on it through buttons
 * that the record's permissions switch on or off. initData2 reads the intent extras, registers
 * with EventBus and starts the GET in initData. onAfter stores the result in planBean, and
 * initBaseInfo fills the text views and sets which buttons are visible. Each action button writes
 * an operation code into the shared field type and opens a popup. Confirming the popup calls
 * ScheduleDetailOperate, which picks the POST endpoint from type. After a successful operation, a
 * returning edit screen or an EventBus update, initData reloads the record and the activity sets
 * RESULT_OK for its caller.
 */
package com.torralin.zixun.ui.strategynew.plan.aim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectSchedulePlanBean;
import com.torralin.zixun.receiver.MessageEvent;
import com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.MessageUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目排障详情
 */
public class TenderingPlanSchedulePlanDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Record id read from the "key_id" extra, 0 when absent. It is appended to both the GET and
     * POST URLs and is part of the cache key.
     */
    private int id;
    /**
     * Read from the "flag" extra. Only the value 1 makes btnProjectScheduleEnter visible, whatever
     * the record's permissions are.
     */
    private int flag;
    /**
     * Operation code from 1 to 5, set by onClick before a popup opens. The popup's prompt and the
     * request sent on confirm both read it, so it must be assigned before either runs.
     */
    private int type;
    /**
     * Read from the "key_case_id" extra. A positive value is passed to
     * MessageUtil.SaleMessageRead, and 0 or less skips that call.
     */
    private int msg_type;
    private ProgressBar progressBar;
    private TextView tvProjectScheduleTarget;
    private TextView tvProjectSchedulePlan;
    private TextView tvProjectScheduleImplementTime;
    private TextView tvProjectScheduleResult;
    private TextView tvProjectScheduleResource;
    private TextView tvProjectSchedulePerson;
    private TextView tvProjectScheduleStatus;
    private TextView tvProjectScheduleCreateTime;
    private TextView tvProjectScheduleCreatePerson;
    private TextView tvProjectScheduleScheduleResult;
    private Button btnProjectScheduleFail;

    private Button btnProjectScheduleReject;
    private Button btnProjectScheduleSubmitResult;
    private Button btnProjectScheduleSuccess;

    private Button btnProjectSchedulePass;

    /**
     * Row holding the result text. initBaseInfo shows it only for status 4, 5 or 6.
     */
    private RelativeLayout rlProjectScheduleScheduleResult;

    /**
     * Opens the related strategy detail using planBean's centrally id, so it relies on a record
     * having been loaded.
     */
    private Button btnProjectScheduleEnter;

    /**
     * Last record loaded by initData. It is null until the first response with code 200 and data
     * arrives. The edit screen and the enter button both read it.
     */
    private ProjectSchedulePlanBean planBean;

    /**
     * Reuses the inherited closeButton as an edit icon. Its click sends planBean to the edit
     * screen under request code 2800, and onActivityResult matches that code to reload.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_schedule_plan_detail, R.string.title_project_schedule_plan_detail, MODE_BACK);
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // The bean goes in as a Serializable under the key "ProjectSchedulePlanBean" and
                // holds whatever was last loaded.
                mBundle.putSerializable("ProjectSchedulePlanBean",planBean);
                ISkipActivityUtil.startIntentForResult(TenderingPlanSchedulePlanDetailActivity.this,TenderingPlanSchedulePlanDetailActivity.this,
                        EditTenderingPlanSchedulePlanActivity.class,mBundle,2800);
            }
        });
    }

    /**
     * Binds the views, then routes every action button's click to this activity's onClick switch.
     */
    @Override
    protected void initView() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        tvProjectScheduleTarget = (TextView) findViewById(R.id.tvProjectScheduleTarget);
        tvProjectSchedulePlan = (TextView) findViewById(R.id.tvProjectSchedulePlan);
        tvProjectScheduleImplementTime = (TextView) findViewById(R.id.tvProjectScheduleImplementTime);
        tvProjectScheduleResult = (TextView) findViewById(R.id.tvProjectScheduleResult);
        tvProjectScheduleResource = (TextView) findViewById(R.id.tvProjectScheduleResource);
        tvProjectSchedulePerson = (TextView) findViewById(R.id.tvProjectSchedulePerson);
        tvProjectScheduleStatus = (TextView) findViewById(R.id.tvProjectScheduleStatus);
        tvProjectScheduleScheduleResult = (TextView) findViewById(R.id.tvProjectScheduleScheduleResult);
        tvProjectScheduleCreateTime = (TextView) findViewById(R.id.tvProjectScheduleCreateTime);
        tvProjectScheduleCreatePerson = (TextView) findViewById(R.id.tvProjectScheduleCreatePerson);

        btnProjectScheduleFail = (Button) findViewById(R.id.btnProjectScheduleFail);
        btnProjectScheduleReject = (Button) findViewById(R.id.btnProjectScheduleReject);
        btnProjectScheduleSubmitResult = (Button) findViewById(R.id.btnProjectScheduleSubmitResult);
        btnProjectScheduleSuccess = (Button) findViewById(R.id.btnProjectScheduleSuccess);

        btnProjectSchedulePass = (Button) findViewById(R.id.btnProjectSchedulePass);

        rlProjectScheduleScheduleResult = (RelativeLayout) findViewById(R.id.rlProjectScheduleScheduleResult);

        btnProjectScheduleEnter = (Button) findViewById(R.id.btnProjectScheduleEnter);

        btnProjectScheduleFail.setOnClickListener(this);
        btnProjectScheduleReject.setOnClickListener(this);
        btnProjectScheduleSubmitResult.setOnClickListener(this);
        btnProjectScheduleSuccess.setOnClickListener(this);
        btnProjectSchedulePass.setOnClickListener(this);

        btnProjectScheduleEnter.setOnClickListener(this);
    }

    /**
     * The extras must be read before initData, because the request URL is built from id.
     * Registration happens before the load, so update events that arrive during it are still
     * delivered.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        flag = getIntent().getIntExtra("flag", 0);
        msg_type = getIntent().getIntExtra("key_case_id", 0);
        EventBus.getDefault().register(this);
        initData();
        if (msg_type > 0) {//是推送消息，请求后置为已读
            MessageUtil.SaleMessageRead(this, msg_type);
        }
    }


    /**
     * Builds the GET URL as base + "/" + id; with id 15 that gives ".../15" and the cache key
     * "TenderingPlanSchedulePlanDetailActivity_15". Tagging the request with this activity lets
     * onDestroy cancel it.
     */
    private void initData() {
        String url = Api.getUrlStrategyTenderingPlanAimHinderDetail() + "/" + id;
        OkGo.<BaseBean<ProjectSchedulePlanBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TenderingPlanSchedulePlanDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectSchedulePlanBean>>(this) {
                    // Left empty: the screen is filled in onAfter, which runs on both success and
                    // error.
                    @Override
                    public void onSuccess(BaseBean<ProjectSchedulePlanBean> bean, Call call, Response response) {

                    }

                    // A CustomExcepiton only shows its message as a toast and leaves the current
                    // content in place. Any other error hides the scroll view and shows the
                    // no-network panel, whose refresh text runs initData again.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    // Only a bean with code 200 and non-null data changes the screen. Showing the
                    // scroll view and hiding the no-network panel here lets a refresh after a
                    // failed load recover. A response with another code leaves every view as it
                    // was.
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectSchedulePlanBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            planBean = bean.data;
                            initBaseInfo(planBean);
                        }
                    }
                });
    }


    /**
     * Each text view is set only when its value is non-empty or its user object is non-null.
     * Otherwise the view keeps the text it already had, from the layout or an earlier load.
     */
    public void initBaseInfo(ProjectSchedulePlanBean bean) {

        if (!StringUtils.isNullOrEmpty(bean.getAim_hinder())) {
            tvProjectScheduleTarget.setText(bean.getAim_hinder());
        }

        if (!StringUtils.isNullOrEmpty(bean.getImplementation_plan())) {
            tvProjectSchedulePlan.setText(bean.getImplementation_plan());
        }

        if (!StringUtils.isNullOrEmpty(bean.getImplement_at_str())) {
            tvProjectScheduleImplementTime.setText(bean.getImplement_at_str());
        }

        if (!StringUtils.isNullOrEmpty(bean.getExpected_result())) {
            tvProjectScheduleResult.setText(bean.getExpected_result());
        }

        if (!StringUtils.isNullOrEmpty(bean.getResource_application())) {
            tvProjectScheduleResource.setText(bean.getResource_application());
        }

        if (bean.getAudit_user() != null) {
            tvProjectSchedulePerson.setText(bean.getAudit_user().getName());
        }


        if (!StringUtils.isNullOrEmpty(bean.getStatus_name())) {
            tvProjectScheduleStatus.setText(bean.getStatus_name());
        }

        if (!StringUtils.isNullOrEmpty(bean.getCreated_at_str())) {
            tvProjectScheduleCreateTime.setText(bean.getCreated_at_str());
        }

        if (bean.getCreated_user() != null) {
            tvProjectScheduleCreatePerson.setText(bean.getCreated_user().getName());
        }

        // The result row is shown for status 4, 5 or 6 and hidden for any other status, and its
        // text is set from getReal_result.
        if (bean.getStatus() == 4 || bean.getStatus() == 5 || bean.getStatus() == 6) {//这些状态下显示排障结果
            rlProjectScheduleScheduleResult.setVisibility(View.VISIBLE);
            tvProjectScheduleScheduleResult.setText(bean.getReal_result());
        } else {
            rlProjectScheduleScheduleResult.setVisibility(View.GONE);
        }

        // Each permission flag drives one control: update drives the edit icon, and fail, pass,
        // reject, success and submit each drive the button of the same name. When the permissions
        // object is null, all of these keep their current visibility.
        if (bean.getPermissions() != null) {
            if (bean.getPermissions().isUpdate()) {
                closeButton.setVisibility(View.VISIBLE);
            }else{
                closeButton.setVisibility(View.GONE);
            }

            if (bean.getPermissions().isFail()) {
                btnProjectScheduleFail.setVisibility(View.VISIBLE);
            } else {
                btnProjectScheduleFail.setVisibility(View.GONE);
            }

            if (bean.getPermissions().isPass()) {//审核通过
                btnProjectSchedulePass.setVisibility(View.VISIBLE);

            } else {
                btnProjectSchedulePass.setVisibility(View.GONE);
            }

            if (bean.getPermissions().isReject()) {
                btnProjectScheduleReject.setVisibility(View.VISIBLE);
            } else {
                btnProjectScheduleReject.setVisibility(View.GONE);
            }

            if (bean.getPermissions().isSuccess()) {
                btnProjectScheduleSuccess.setVisibility(View.VISIBLE);
            } else {
                btnProjectScheduleSuccess.setVisibility(View.GONE);
            }

            if (bean.getPermissions().isSubmit()) {
                btnProjectScheduleSubmitResult.setVisibility(View.VISIBLE);
            } else {
                btnProjectScheduleSubmitResult.setVisibility(View.GONE);
            }
        }

        // Checked outside the permissions block, so it applies even when permissions are null.
        if (flag == 1) {
            btnProjectScheduleEnter.setVisibility(View.VISIBLE);
        } else {
            btnProjectScheduleEnter.setVisibility(View.GONE);
        }
    }

    /**
     * Only request code 2800 with RESULT_OK triggers a reload. Passing RESULT_OK on lets this
     * screen's own caller refresh as well. Other codes and cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2800 && resultCode == RESULT_OK){
            initData();
            setResult(RESULT_OK);
        }
    }

    /**
     * Delivered on the main thread, so it can touch views. Flag 1 reloads and marks the result OK,
     * and other flags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getFlag() == 1) {//收到更新事件后重新刷新界面数据
            initData();
            setResult(RESULT_OK);
        }
    }

    /**
     * Maps type to an endpoint: 1 fail, 2 pass, 3 reject, 4 success, 5 submit. It posts to that
     * URL + "/" + id. For example, type 3 with id 15 posts to the reject URL + "/15" with
     * real_result set to "".
     */
    public void ScheduleDetailOperate(String real_result) {
        String url="";
        if (type == 1) {//排障失败
            url=Api.getUrlStrategyTenderingPlanAimHinderFail();
        } else if (type == 2) {//审核通过
            url=Api.getUrlStrategyTenderingPlanAimHinderPass();
        } else if (type == 3) {//审核驳回
            url=Api.getUrlStrategyTenderingPlanAimHinderReject();
        } else if (type == 4) {//排障成功
            url=Api.getUrlStrategyTenderingPlanAimHinderSuccess();
        }else if (type == 5) {//递交
            url=Api.getUrlStrategyTenderingPlanAimHinderSubmit();
        }
        // The progress bar is shown before the request and hidden again in onSuccess or onError.
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<OperateBean>>post(url+"/"+id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("real_result", StringUtils.isNullOrEmpty(real_result)?"":real_result)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // When data.isSuccess() is true, the record is reloaded to pick up its new
                        // status and permissions. When it is false, a generic error toast is
                        // shown. A null bean or null data only hides the progress bar.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                initData();
                                setResult(RESULT_OK);
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    // A CustomExcepiton shows the server's message, and any other error shows the
                    // no-network toast. The displayed record is left unchanged in both cases.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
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
     * Each action case sets type first and then opens a popup. The window is dimmed to 0.6 alpha
     * while the popup is open, and the popup's dismiss listener restores it to 1.0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes the loaded record's centrally id as "key_id" to
            // StrategyManagerDetailActivity. This is not a result request, so nothing reloads on
            // return.
            case R.id.btnProjectScheduleEnter:
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", planBean.getCentrally_id());
                ISkipActivityUtil.startIntent(this, StrategyManagerDetailActivity.class, bundle);
                break;
            case R.id.btnProjectScheduleFail://排障失败
                type = 1;
                ProjectScheduleDetailPopUp popup = new ProjectScheduleDetailPopUp(this);
                // The popup is centred on the screen, anchored to the status view. After it is
                // shown, touches outside it are set not to count.
                popup.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                popup.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
            case R.id.btnProjectScheduleReject://项目推进详情-排障审核驳回
                type = 3;
                ProjectScheduleDetailPopUp rejectPopUp = new ProjectScheduleDetailPopUp(this);
                rejectPopUp.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                rejectPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                rejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
            // The submit case uses ScheduleSubmitPopUp, which collects free text as the result. It
            // is kept in a field so onDestroy can dismiss it, and unlike the other popups it does
            // not turn off outside touches.
            case R.id.btnProjectScheduleSubmitResult://排障递交结果
                type = 5;
                scheduleSubmitPopUp = new ScheduleSubmitPopUp(this);
                scheduleSubmitPopUp.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                scheduleSubmitPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
            case R.id.btnProjectScheduleSuccess://项目推进详情-排障成功
                type = 4;
                ProjectScheduleDetailPopUp winPopUp = new ProjectScheduleDetailPopUp(this);
                winPopUp.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                winPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                winPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
            case R.id.btnProjectSchedulePass://项目推进详情-排障通过
                type = 2;
                ProjectScheduleDetailPopUp passPopUp = new ProjectScheduleDetailPopUp(this);
                passPopUp.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                passPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                passPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Changes the alpha of the whole activity window through its layout params: 1.0 is fully
     * opaque, and 0.6 dims the screen behind a popup.
     */
    @Override
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Cancels any in-flight requests tagged with this activity and ends the EventBus registration
     * made in initData2. It also dismisses the submit popup if one was created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        if (scheduleSubmitPopUp != null) {
            scheduleSubmitPopUp.dismiss();
            scheduleSubmitPopUp = null;
        }
    }

    /**
     * Only the submit popup is held in a field; the confirmation popups are local to onClick and
     * are not dismissed here.
     */
    private ScheduleSubmitPopUp scheduleSubmitPopUp;

    /**
     * Popup with a text field and two buttons. Cancel just dismisses. Confirm sends the typed text
     * through ScheduleDetailOperate with the current type, which onClick has set to 5, and then
     * dismisses.
     */
    public class ScheduleSubmitPopUp extends BasePopupWindow {

        private Activity mActivity;

        public ScheduleSubmitPopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            View v = getPopupViewById(R.layout.pop_sale_detail_reject);
            final Button btnCancal = (Button) v.findViewById(R.id.btCancal);
            Button btnSure = (Button) v.findViewById(R.id.btSure);
            final EditText editText = (EditText) v.findViewById(R.id.etReject);
            // Setting the hint in code replaces any hint defined in the reused layout.
            editText.setHint("请输入排障结果");
            btnCancal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dismiss();
                }
            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The text is read when confirm is tapped. An empty field is posted as an
                    // empty real_result.
                    ScheduleDetailOperate(editText.getText().toString());
                    dismiss();
                }
            });

            return v;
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
     * Yes/no confirmation popup used for operation types 1 to 4. Its prompt is chosen from the
     * outer type field, and confirm posts the operation with an empty result.
     */
    public class ProjectScheduleDetailPopUp extends BasePopupWindow {


        private Activity mActivity;

        public ProjectScheduleDetailPopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            View v = getPopupViewById(R.layout.pop_sale_detail);
            Button btnCancal = (Button) v.findViewById(R.id.btCancal);
            Button btnSure = (Button) v.findViewById(R.id.btSure);

            TextView tvPop = (TextView) v.findViewById(R.id.tvPop);
            // Each of types 1 to 4 has its own prompt. Any other value leaves the text defined in
            // the layout.
            if (type == 1) {
                tvPop.setText("请确定排障是否失败?");
            } else if (type == 2) {
                tvPop.setText("请确定审核是否通过?");
            } else if (type == 3) {
                tvPop.setText("请确定审核是否驳回?");
            } else if (type == 4) {
                tvPop.setText("请确定排障是否成功?");
            }

            btnCancal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            btnSure.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // No result text is collected here, so an empty string is posted as
                    // real_result.
                    ScheduleDetailOperate("");
                    mPopupWindow.dismiss();
                }
            });

            return v;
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

}
