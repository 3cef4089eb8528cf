/*
 * Shows one troubleshooting plan, loaded by the id from the launching intent, and lets the user
 * act on it. initData fetches the plan with OkGo; onAfter stores it in planBean, and initBaseInfo
 * fills the text views and shows only the buttons that the plan's permissions allow. Each action
 * button stores an action code in the type field and opens a popup. Confirming the popup calls
 * ScheduleDetailOperate, which reads type to pick the endpoint, posts the action, and on success
 * reloads the plan and sets RESULT_OK. Reloads also follow a MessageEvent with flag 1 and a
 * successful return from the edit screen.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectSchedulePlanBean;
import com.torralin.zixun.receiver.MessageEvent;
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
 * 项目排障计划详情 ProjectSchedulePlanBean
 */
public class ProjectSchedulePlanDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvProjectScheduleTarget;
    private TextView tvProjectSchedulePlan;
    private TextView tvProjectScheduleImplementTime;
    private TextView tvProjectScheduleResult;
    private TextView tvProjectScheduleResource;
    private TextView tvProjectSchedulePerson;
    private TextView tvProjectScheduleStatus;
    private TextView tvProjectScheduleScheduleResult;
    private TextView tvProjectScheduleCreateTime;
    private TextView tvProjectScheduleCreatePerson;
    private Button btnProjectScheduleFail;
    private Button btnProjectSchedulePass;
    private Button btnProjectScheduleReject;
    private Button btnProjectScheduleSuccess;
    private Button btnProjectScheduleSubmitResult;
    /**
     * Row holding the actual result of the plan; initBaseInfo makes it visible only for statuses
     * 4, 5 and 6.
     */
    private RelativeLayout rlProjectScheduleScheduleResult;
    /**
     * Visibility depends only on the flag extra; a click opens the parent project's detail screen.
     */
    private Button btnProjectScheduleEnter;
    /**
     * Hidden once a load ends in an error or in usable data; nothing in this class shows it again,
     * so later reloads do not bring it back.
     */
    private ProgressBar progressBar;

    /**
     * Plan id from the key_id extra, defaulting to 0. It is appended after a slash to the detail
     * URL, to every action URL and to the cache key, so id 42 fetches ".../42" and is cached under
     * "ProjectSchedulePlanDetailActivity_42".
     */
    private int id;
    private int type; // 操作类型 1失败 2通过 3驳回 4成功 5提交
    private int flag; // 是否显示入口 1是
    private int msg_type; // 已读消息id
    /**
     * Last plan loaded with code 200 and non-null data; null until the first such load, and read
     * by the edit button and the enter button.
     */
    private ProjectSchedulePlanBean planBean;
    /**
     * Reads the extras before the first load because initData builds its URL from id. The EventBus
     * registration is paired with the unregister in onDestroy. msg_type defaults to 0, so the
     * message is marked read only when the launcher supplied a positive key_case_id.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id",0);
        flag = getIntent().getIntExtra("flag",0);
        msg_type = getIntent().getIntExtra("key_case_id",0);
        EventBus.getDefault().register(this);
        initData();
        if (msg_type>0){
            MessageUtil.SaleMessageRead(ProjectSchedulePlanDetailActivity.this,msg_type);
        }
    }

    /**
     * Delivered on the main thread; only an event whose flag is 1 reloads the plan, and events
     * with any other flag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent msg){
        if (msg.getFlag() == 1){
            initData();
        }
    }

    /**
     * Fetches the plan for the current id. The tag ties the request to this activity so that
     * cancelTag in onDestroy can stop it, and the cache key is unique per plan id. onSuccess is
     * empty; the display work is done in onAfter, so whether the content appears depends on the
     * checks there.
     */
    private void initData() {
        String url = Api.getUrlProjectSchedulePlanDetail()+"/"+id;
        OkGo.<BaseBean<ProjectSchedulePlanBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(ProjectSchedulePlanDetailActivity.class.getSimpleName()+"_"+id)
                .execute(new DialogCallback<BaseBean<ProjectSchedulePlanBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<ProjectSchedulePlanBean> baseBean, Call call, Response response) {}

                    // A CustomExcepiton carries a message from the server, shown as a toast while
                    // the current content stays on screen. Any other exception replaces the
                    // content with the no-network layout, whose refresh button runs this same
                    // request again.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }else{
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // Set again on every failure; setOnClickListener replaces the earlier
                            // listener, so repeated failures leave one retry handler, not several.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }
                    // Runs after both success and error, and baseBean may be null here. The
                    // content is shown only for a non-null bean with code 200 and non-null data;
                    // any other outcome leaves the views as onError left them.
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectSchedulePlanBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                        if (baseBean != null && baseBean.code == 200 && baseBean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // Stored before initBaseInfo so that the edit and enter buttons use
                            // the same bean that is on screen.
                            planBean = baseBean.data;
                            initBaseInfo(planBean);
                        }
                    }
                });
    }


    /**
     * The base layout's closeButton is reused as an edit button. It passes planBean, serialised in
     * a Bundle, to the edit screen under REQUEST_CODE_PROJECT_SCHEDULE_PLAN_EDIT, and
     * onActivityResult answers a successful edit with a reload. initBaseInfo later sets its
     * visibility from the update permission.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_schedule_plan_detail, R.string.title_project_schedule_plan_detail, MODE_BACK);
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProjectSchedulePlanBean", planBean);
                ISkipActivityUtil.startIntentForResult(ProjectSchedulePlanDetailActivity.this,
                        ProjectSchedulePlanDetailActivity.this, EditProjectSchedulePlanActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SCHEDULE_PLAN_EDIT);
            }
        });
    }

    /**
     * Looks up every view and sends all six buttons to this activity's onClick, which dispatches
     * on the view id. It must run before initBaseInfo, which writes to these fields.
     */
    @Override
    protected void initView() {
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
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
     * Copies the plan into the views. Each text is set only when its value is non-empty, so an
     * empty value leaves what the view already showed, either the layout default or the text from
     * an earlier load.
     */
    public void initBaseInfo(ProjectSchedulePlanBean bean) {
        if (!StringUtils.isNullOrEmpty(bean.getAim_hinder())){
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
        // The audit and creator users are nested objects; when one is null, its name view is left
        // untouched.
        if (bean.getAudit_user()!=null){
            tvProjectSchedulePerson.setText(bean.getAudit_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getStatus_name())) {
            tvProjectScheduleStatus.setText(bean.getStatus_name());
        }
        if (!StringUtils.isNullOrEmpty(bean.getCreated_at_str())) {
            tvProjectScheduleCreateTime.setText(bean.getCreated_at_str());
        }
        if (bean.getCreated_user()!=null){
            tvProjectScheduleCreatePerson.setText(bean.getCreated_user().getName());
        }
        // The actual-result row belongs only to statuses 4, 5 and 6; status 3, for example, hides
        // it. The real result text is set without an empty check, unlike the fields above.
        if (bean.getStatus() == 4||bean.getStatus() == 5||bean.getStatus() == 6){
            rlProjectScheduleScheduleResult.setVisibility(View.VISIBLE);
            tvProjectScheduleScheduleResult.setText(bean.getReal_result());
        }else{
            rlProjectScheduleScheduleResult.setVisibility(View.GONE);
        }
        // Each permission flag controls the visibility of exactly one control. When permissions is
        // null, none of these visibilities change, so the buttons keep their earlier state or the
        // layout default.
        if (bean.getPermissions()!=null){
            if (bean.getPermissions().isUpdate()){
                closeButton.setVisibility(View.VISIBLE);
            }else{
                closeButton.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isFail()){
                btnProjectScheduleFail.setVisibility(View.VISIBLE);
            }else{
                btnProjectScheduleFail.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isPass()){
                btnProjectSchedulePass.setVisibility(View.VISIBLE);
            }else{
                btnProjectSchedulePass.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isReject()){
                btnProjectScheduleReject.setVisibility(View.VISIBLE);
            }else{
                btnProjectScheduleReject.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isSuccess()){
                btnProjectScheduleSuccess.setVisibility(View.VISIBLE);
            }else{
                btnProjectScheduleSuccess.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isSubmit()){
                btnProjectScheduleSubmitResult.setVisibility(View.VISIBLE);
            }else{
                btnProjectScheduleSubmitResult.setVisibility(View.GONE);
            }
        }
        // Driven by the intent extra rather than by server data, so this button behaves the same
        // on every reload.
        if (flag==1){
            btnProjectScheduleEnter.setVisibility(View.VISIBLE);
        }else{
            btnProjectScheduleEnter.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads only when the edit screen returns RESULT_OK for the edit request code; a cancelled
     * edit keeps the data already shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SCHEDULE_PLAN_EDIT && resultCode == RESULT_OK) {
            initData();
        }
    }
    /**
     * Buttons 1 to 4 open a shared confirm popup whose title depends on type, and button 5 opens a
     * text-entry popup. In all five cases type is set before the popup is created, because the
     * popup and ScheduleDetailOperate both read it. Each popup dims the window to 0.6 and restores
     * 1 when it is dismissed.
     */
    @Override
    public void onClick(View view) {
        BasePopupWindow pop;
        switch (view.getId()) {
            case R.id.btnProjectScheduleFail:
                type = 1;
                pop = new ProjectScheduleDetailPopUp(this);
                // showAtLocation uses the status view only for its window token; Gravity.CENTER
                // with offsets 0, 0 centres the popup on the screen.
                pop.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                pop.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                pop.setOnDismissListener( new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectSchedulePass:
                type = 2;
                pop = new ProjectScheduleDetailPopUp(this);
                pop.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                pop.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                pop.setOnDismissListener( new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectScheduleReject:
                type = 3;
                pop = new ProjectScheduleDetailPopUp(this);
                pop.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                pop.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                pop.setOnDismissListener( new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectScheduleSuccess:
                type = 4;
                pop = new ProjectScheduleDetailPopUp(this);
                pop.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                pop.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                pop.setOnDismissListener( new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectScheduleSubmitResult:
                type = 5;
                // Unlike the confirm popups, this one is kept in the submitPopUp field, so
                // onDestroy can dismiss it.
                submitPopUp = new ScheduleSubmitPopUp(this);
                submitPopUp.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                pop = submitPopUp;
                pop.setOnDismissListener( new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectScheduleEnter:
                // Ignores a tap that comes before the first successful load has filled planBean.
                if (planBean == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // Passes the parent project's id under the same key_id extra name that this screen
                // reads for its own id.
                bundle.putInt("key_id", planBean.getProject_id());
                ISkipActivityUtil.startIntent(ProjectSchedulePlanDetailActivity.this, ProjectManagerDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * PopupWindow 弹窗
     */
    public class ProjectScheduleDetailPopUp extends BasePopupWindow {
        /**
         * Inner class, so it reads the outer type field and calls ScheduleDetailOperate directly;
         * its window is sized to its content.
         */
        private Activity mActivity;
        public ProjectScheduleDetailPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        /**
         * No show animation, animated view or tap-to-dismiss view is supplied, so all three hooks
         * return null.
         */
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        /**
         * Builds the confirm view and picks the question from type 1 to 4; any other value leaves
         * the layout's default title. Confirming sends an empty result, so these four actions
         * always post an empty real_result.
         */
        @Override

        public View getPopupView() {
            View popupView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) popupView.findViewById(R.id.btCancal);
            Button btSure = (Button)popupView.findViewById(R.id.btSure);
            TextView pop_title_name = (TextView)popupView.findViewById(R.id.tvPop);
            if (type == 1){
                pop_title_name.setText("请确定排障是否失败?");
            }else if (type==2) {
                pop_title_name.setText("请确定审核是否通过?");
            }else if (type==3){
                pop_title_name.setText("请确定审核是否驳回?");
            }else if (type==4){
                pop_title_name.setText("请确定排障是否成功?");
            }
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is started before the dismiss and reads type as it stands at
                    // this moment, the value set by the button that opened this popup.
                    ScheduleDetailOperate("");
                    mPopupWindow.dismiss();
                }
            });
            return popupView;
        }
    }

    /**
     * Posts the action chosen by type to its endpoint with the plan id appended; for example, type
     * 2 with id 42 posts to the pass URL followed by "/42". A null or empty result is sent as an
     * empty real_result. All branches handle the response the same way: a successful OperateBean
     * reloads the plan and sets RESULT_OK, isSuccess false shows a generic error toast, and a null
     * bean or null data does nothing.
     */
    public void ScheduleDetailOperate(String result){
        int type_id = 0;
        if (type == 1){//失败
            String url = Api.getUrlProjectSchedulePlanFail();
            type_id = id;
            url = url+"/"+type_id;
            OkGo.<BaseBean<OperateBean>>post(url)
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("real_result",StringUtils.isNullOrEmpty(result)?"":result)
                    .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                        @Override
                        public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                            if (baseBean != null && baseBean.data != null) {
                                if (baseBean.data.isSuccess()){
                                    initData();
                                    // RESULT_OK reaches the launching screen when this activity
                                    // finishes, telling it that the plan changed.
                                    setResult(RESULT_OK);
                                }else{
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                        // Server-side errors arrive as CustomExcepiton carrying their own message;
                        // any other exception is reported as no network. The displayed plan is
                        // left unchanged in both cases.
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (e instanceof CustomExcepiton) {
                                CustomExcepiton ce = (CustomExcepiton) e;
                                int code = ce.code;
                                String msg = ce.msg;
                                ToastUtils.getInstance().showToast(msg);
                            }else{
                                ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                            }
                        }
                    });
        }else if (type==2) { // 通过
            String url = Api.getUrlProjectSchedulePlanPass();
            type_id = id;
            url = url+"/"+type_id;
            OkGo.<BaseBean<OperateBean>>post(url)
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("real_result",StringUtils.isNullOrEmpty(result)?"":result)
                    .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                        @Override
                        public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                            if (baseBean != null && baseBean.data != null) {
                                if (baseBean.data.isSuccess()){
                                    initData();
                                    setResult(RESULT_OK);
                                }else{
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (e instanceof CustomExcepiton) {
                                CustomExcepiton ce = (CustomExcepiton) e;
                                int code = ce.code;
                                String msg = ce.msg;
                                ToastUtils.getInstance().showToast(msg);
                            }else{
                                ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                            }
                        }
                    });
        }else if (type==3){ // 驳回
            String url = Api.getUrlProjectSchedulePlanReject();
            type_id = id;
            url = url+"/"+type_id;
            OkGo.<BaseBean<OperateBean>>post(url)
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("real_result",StringUtils.isNullOrEmpty(result)?"":result)
                    .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                        @Override
                        public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                            if (baseBean != null && baseBean.data != null) {
                                if (baseBean.data.isSuccess()){
                                    initData();
                                    setResult(RESULT_OK);
                                }else{
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (e instanceof CustomExcepiton) {
                                CustomExcepiton ce = (CustomExcepiton) e;
                                int code = ce.code;
                                String msg = ce.msg;
                                ToastUtils.getInstance().showToast(msg);
                            }else{
                                ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                            }
                        }
                    });
        }else if (type==4){ // 成功
            String url = Api.getUrlProjectSchedulePlanSuccess();
            type_id = id;
            url = url+"/"+type_id;
            OkGo.<BaseBean<OperateBean>>post(url)
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("real_result",StringUtils.isNullOrEmpty(result)?"":result)
                    .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                        @Override
                        public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                            if (baseBean != null && baseBean.data != null) {
                                if (baseBean.data.isSuccess()){
                                    initData();
                                    setResult(RESULT_OK);
                                }else{
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (e instanceof CustomExcepiton) {
                                CustomExcepiton ce = (CustomExcepiton) e;
                                int code = ce.code;
                                String msg = ce.msg;
                                ToastUtils.getInstance().showToast(msg);
                            }else{
                                ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                            }
                        }
                    });
        }else{ // 提交结果，其余类型无接口地址
            // Type 5 comes from ScheduleSubmitPopUp, which passes the entered text as the result.
            String url = type==5 ? Api.getUrlProjectSchedulePlanSubmit() : "";
            type_id = id;
            url = url+"/"+type_id;
            OkGo.<BaseBean<OperateBean>>post(url)
                    .tag(this)
                    .headers(Api.OkGoHead())
                    .params("real_result",StringUtils.isNullOrEmpty(result)?"":result)
                    .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                        // Same handling as the other actions: reload and RESULT_OK on success, an
                        // error toast when isSuccess is false.
                        @Override
                        public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                            if (baseBean != null && baseBean.data != null) {
                                if (baseBean.data.isSuccess()){
                                    initData();
                                    setResult(RESULT_OK);
                                }else{
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            if (e instanceof CustomExcepiton) {
                                CustomExcepiton ce = (CustomExcepiton) e;
                                int code = ce.code;
                                String msg = ce.msg;
                                ToastUtils.getInstance().showToast(msg);
                            }else{
                                ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                            }
                        }
                    });
        }
    }


    /**
     * 提交结果
     */
     public class ScheduleSubmitPopUp extends BasePopupWindow {
        /**
         * Text-entry popup for the submit action, built from the same kind of BasePopupWindow as
         * the confirm popup.
         */
        private Activity mActivity;
        public ScheduleSubmitPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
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
        protected View getClickToDismissView() {
            return null;
        }

        @Override

        public View getPopupView() {
            // Uses the layout that holds the etReject text box; only the hint is changed here to
            // ask for the troubleshooting result.
            View popupView = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) popupView.findViewById(R.id.btCancal);
            Button btSure = (Button)popupView.findViewById(R.id.btSure);
            final EditText etReject = (EditText)popupView.findViewById(R.id.etReject);
            etReject.setHint("请输入排障结果");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses through BasePopupWindow, which runs the dismiss listener that
                    // restores the window alpha.
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the text at confirm time, so whatever the user typed, including
                    // nothing, becomes the real result, and an empty entry is sent as an empty
                    // string.
                    ScheduleDetailOperate(etReject.getText().toString());
                    dismiss();
                }
            });
            return popupView;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float alpha)
    {
        // Changes the alpha of the whole activity window: 0.6 dims the screen behind a popup, and
        // 1 restores it. The attributes must be written back with setAttributes for the change to
        // take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Holds only the submit popup, from its button press until onDestroy; each press replaces the
     * earlier reference.
     */
    private ScheduleSubmitPopUp submitPopUp;
    /**
     * Cancels every request tagged with this activity so their callbacks stop once the screen is
     * destroyed, then unregisters the subscriber registered in initData2.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        // Dismisses and drops the popup held by the activity.
        if (submitPopUp!=null){
            submitPopUp.dismiss();
            submitPopUp = null;
        }
    }
}
