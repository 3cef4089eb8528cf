/*
 * Shows one strategy schedule plan fetched by id, lets the user edit it, and moves it through its
 * review steps. initData2 reads the intent extras, registers for EventBus and calls initData,
 * which stores the GET result in planBean and renders it through initBaseInfo. Each action button
 * stores an operation code in the shared type field, then opens a popup. Confirming the popup
 * calls ScheduleDetailOperate, which picks the endpoint from type. A successful operation, an edit
 * returned with RESULT_OK, or an event with flag 1 reloads the detail and sets RESULT_OK for the
 * caller.
 */
package com.torralin.zixun.ui.strategy;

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

public class StrategySchedulePlanDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvProjectScheduleTarget, tvProjectSchedulePlan, tvProjectScheduleImplementTime, tvProjectScheduleResult,
            tvProjectScheduleResource, tvProjectSchedulePerson, tvProjectScheduleStatus,
            tvProjectScheduleCreateTime, tvProjectScheduleCreatePerson, tvProjectScheduleScheduleResult;

    /**
     * Shown or hidden by initBaseInfo: the first five follow the server's permission flags, and
     * the enter button follows flag.
     */
    private Button btnProjectScheduleFail, btnProjectScheduleReject, btnProjectScheduleSubmitResult,
            btnProjectScheduleSuccess, btnProjectSchedulePass, btnProjectScheduleEnter;
    private ProgressBar progressBar;
    /**
     * Plan id from the "key_id" extra, defaulting to 0; it is the last path segment of both the
     * detail URL and every operation URL.
     */
    private int id;
    /**
     * Operation code shared between onClick, the popups and ScheduleDetailOperate: 1 fail, 2 pass,
     * 3 reject, 4 success, 5 submit result. It must be set before a popup is built, because
     * ProjectScheduleDetailPopUp.getPopupView reads it to choose its prompt text.
     */
    private int type;
    /**
     * Value of the "flag" extra; only 1 makes the enter button visible.
     */
    private int flag;
    private RelativeLayout rlProjectScheduleScheduleResult;
    /**
     * Latest plan returned by the detail request; it stays null until the first successful load.
     */
    private ProjectSchedulePlanBean planBean;
    /**
     * Value of the "key_case_id" extra; any value above 0 is passed to MessageUtil.SaleMessageRead
     * once on start.
     */
    private int msg_type;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_schedule_plan_detail, R.string.title_project_schedule_plan_detail, MODE_BACK);
        // closeButton comes from BaseActivity and is reused here as an edit button. initBaseInfo
        // later shows or hides it through the update permission.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current planBean, which is still null if the detail has not loaded
                // yet. Request code 2800 must match the check in onActivityResult, or a saved edit
                // will not trigger a reload.
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProjectSchedulePlanBean", planBean);
                ISkipActivityUtil.startIntentForResult(StrategySchedulePlanDetailActivity.this, StrategySchedulePlanDetailActivity.this,
                        EditStrategySchedulePlanActivity.class, bundle, 2800);
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = findViewById(R.id.progressBar);
        tvProjectScheduleTarget = findViewById(R.id.tvProjectScheduleTarget);
        tvProjectSchedulePlan = findViewById(R.id.tvProjectSchedulePlan);
        tvProjectScheduleImplementTime = findViewById(R.id.tvProjectScheduleImplementTime);
        tvProjectScheduleResult = findViewById(R.id.tvProjectScheduleResult);
        tvProjectScheduleResource = findViewById(R.id.tvProjectScheduleResource);
        tvProjectSchedulePerson = findViewById(R.id.tvProjectSchedulePerson);
        tvProjectScheduleStatus = findViewById(R.id.tvProjectScheduleStatus);
        tvProjectScheduleScheduleResult = findViewById(R.id.tvProjectScheduleScheduleResult);
        tvProjectScheduleCreateTime = findViewById(R.id.tvProjectScheduleCreateTime);
        tvProjectScheduleCreatePerson = findViewById(R.id.tvProjectScheduleCreatePerson);

        btnProjectScheduleFail = findViewById(R.id.btnProjectScheduleFail);
        btnProjectScheduleReject = findViewById(R.id.btnProjectScheduleReject);
        btnProjectScheduleSubmitResult = findViewById(R.id.btnProjectScheduleSubmitResult);
        btnProjectScheduleSuccess = findViewById(R.id.btnProjectScheduleSuccess);
        btnProjectSchedulePass = findViewById(R.id.btnProjectSchedulePass);
        rlProjectScheduleScheduleResult = findViewById(R.id.rlProjectScheduleScheduleResult);
        btnProjectScheduleEnter = findViewById(R.id.btnProjectScheduleEnter);

        // The activity is the single listener for all six buttons; onClick tells them apart by
        // view id.
        btnProjectScheduleFail.setOnClickListener(this);
        btnProjectScheduleReject.setOnClickListener(this);
        btnProjectScheduleSubmitResult.setOnClickListener(this);
        btnProjectScheduleSuccess.setOnClickListener(this);
        btnProjectSchedulePass.setOnClickListener(this);
        btnProjectScheduleEnter.setOnClickListener(this);

    }

    /**
     * Runs the first load right after registering for EventBus, so an event that arrives while the
     * request is in flight still causes a reload.
     */
    @Override
    protected void initData2(Bundle bundle) {
        id = getIntent().getIntExtra("key_id", 0);
        flag = getIntent().getIntExtra("flag", 0);
        msg_type = getIntent().getIntExtra("key_case_id", 0);
        EventBus.getDefault().register(this);
        initData();

        // A missing extra gives 0, so no read mark is sent when the activity was not opened from a
        // message.
        if(msg_type > 0){
            MessageUtil.SaleMessageRead(this, msg_type);
        }
    }

    /**
     * Delivered on the main thread, so initData and setResult touch views and activity state
     * safely. Events with any flag other than 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getFlag() == 1) {
            initData();
            setResult(RESULT_OK);
        }
    }

    /**
     * Loads the plan by id, e.g. id 42 gives the detail URL followed by "/42" and the cache key
     * "StrategySchedulePlanDetailActivity_42". The request is tagged with this activity so
     * onDestroy can cancel it.
     */
    private void initData() {
        String url = Api.getUrlStrategySchedulePlanDetail();
        String finalUrl = url + "/" + id;
        OkGo.<BaseBean<ProjectSchedulePlanBean>>get(finalUrl)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategySchedulePlanDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectSchedulePlanBean>>(this) {
                    // Left empty; the result is handled in onAfter instead, which receives the
                    // bean when there is one and null otherwise.
                    @Override
                    public void onSuccess(BaseBean<ProjectSchedulePlanBean> projectSchedulePlanBeanBaseBean, Call call, Response response) {

                    }

                    // The content is revealed and planBean replaced only when the bean is
                    // non-null, its code is 200 and its data is non-null. In every other case the
                    // views keep their current state and planBean keeps the earlier plan.
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectSchedulePlanBean> projectSchedulePlanBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(projectSchedulePlanBeanBaseBean, e);
                        if (projectSchedulePlanBeanBaseBean != null) {
                            if (projectSchedulePlanBeanBaseBean.code == 200) {
                                if (projectSchedulePlanBeanBaseBean.data != null) {
                                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                    findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    planBean = projectSchedulePlanBeanBaseBean.data;
                                    initBaseInfo(planBean);
                                }
                            }
                        }

                    }

                    // Hides the progress bar on every error. A CustomExcepiton only shows its
                    // message as a toast and leaves the content as it was; any other exception
                    // swaps the content for the no-network layout.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The retry link calls initData again; a success then makes scrollView
                            // visible and hides llNoNetWork again.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fills the text views from the bean. A null or empty field skips its setText, so the view
     * keeps whatever it already showed, either the layout's text or an earlier load's value.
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

        // Person fields are objects, so only a null check guards them; a null name inside a
        // non-null user still reaches setText.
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

        // Statuses 4, 5 and 6 reveal the real-result row with getReal_result; any other status
        // hides the row. For example, status 3 leaves the row gone.
        if (bean.getStatus() == 4 || bean.getStatus() == 5 || bean.getStatus() == 6) {
            rlProjectScheduleScheduleResult.setVisibility(View.VISIBLE);
            tvProjectScheduleScheduleResult.setText(bean.getReal_result());
        } else {
            rlProjectScheduleScheduleResult.setVisibility(View.GONE);
        }

        // When permissions is null, none of the six controls below is touched, so each keeps its
        // earlier visibility.
        if (bean.getPermissions() != null) {
            if (bean.getPermissions().isUpdate()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }

            if (bean.getPermissions().isFail()) {
                btnProjectScheduleFail.setVisibility(View.VISIBLE);
            } else {
                btnProjectScheduleFail.setVisibility(View.GONE);
            }

            if (bean.getPermissions().isPass()) {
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

        // Unlike the permission buttons, the enter button depends only on the launch extra, not on
        // server data.
        if (flag == 1) {
            btnProjectScheduleEnter.setVisibility(View.VISIBLE);
        } else {
            btnProjectScheduleEnter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2800 is the request code used when launching the edit screen. Reloading keeps this
        // screen current, and RESULT_OK passes the change on to whoever opened it.
        if (requestCode == 2800 && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each branch sets type before constructing the popup, since the popup reads type when
            // it builds its prompt. The window behind is dimmed to 0.6 while the popup is open and
            // restored to 1 on dismiss.
            case R.id.btnProjectScheduleFail:
                type = 1;
                ProjectScheduleDetailPopUp projectScheduleDetailPopUp = new ProjectScheduleDetailPopUp(this);
                projectScheduleDetailPopUp.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                projectScheduleDetailPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                projectScheduleDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectSchedulePass:
                type = 2;
                ProjectScheduleDetailPopUp projectScheduleDetailPopUps = new ProjectScheduleDetailPopUp(this);
                projectScheduleDetailPopUps.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                projectScheduleDetailPopUps.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                projectScheduleDetailPopUps.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectScheduleReject:
                type = 3;
                ProjectScheduleDetailPopUp projectScheduleDetailPopUpReject = new ProjectScheduleDetailPopUp(this);
                projectScheduleDetailPopUpReject.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                projectScheduleDetailPopUpReject.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                projectScheduleDetailPopUpReject.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            // Result submission uses ScheduleSubmitPopUp, which has a text field. It is kept in
            // submitPopUp so onDestroy can dismiss it; the other popups are local to their branch.
            case R.id.btnProjectScheduleSubmitResult:
                type = 5;
                submitPopUp = new ScheduleSubmitPopUp(this);
                submitPopUp.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                submitPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectScheduleSuccess:
                type = 4;
                ProjectScheduleDetailPopUp projectScheduleDetailPopUpSuccess = new ProjectScheduleDetailPopUp(this);
                projectScheduleDetailPopUpSuccess.mPopupWindow.showAtLocation(tvProjectScheduleStatus, Gravity.CENTER, 0, 0);
                projectScheduleDetailPopUpSuccess.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                projectScheduleDetailPopUpSuccess.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnProjectScheduleEnter:
                // planBean is null until the first load succeeds, so a tap before then does
                // nothing.
                if (planBean == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // The linked record's id is sent under the same "key_id" extra name this activity
                // reads for its own id.
                bundle.putInt("key_id", planBean.getCentrally_id());
                ISkipActivityUtil.startIntent(StrategySchedulePlanDetailActivity.this, com.torralin.zixun.ui.strategy.StrategyManagerDetailActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Yes/no confirmation shared by fail, pass, reject and success; its prompt depends on the type
     * the activity set before construction.
     */
    public class ProjectScheduleDetailPopUp extends BasePopupWindow {
        private Activity mActivity;

        public ProjectScheduleDetailPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = view.findViewById(R.id.btCancal);
            Button btSure = view.findViewById(R.id.btSure);
            TextView tvPop = view.findViewById(R.id.tvPop);
            // Type 5 never reaches this popup, so it has no prompt branch; any other code leaves
            // the layout's own text.
            if (type == 1) {
                tvPop.setText("请确定排障是否失败?");
            } else if (type == 2) {
                tvPop.setText("请确定审核是否通过?");
            } else if (type == 3) {
                tvPop.setText("请确定审核是否驳回?");
            } else if (type == 4) {
                tvPop.setText("请确定排障是否成功?");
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
                    // These operations carry no text, so an empty real_result is sent, which
                    // ScheduleDetailOperate turns into "" in the request.
                    ScheduleDetailOperate("");
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }

        @Override
        public View getAnimaView() {
            return null;
        }
    }


    private ScheduleSubmitPopUp submitPopUp;

    /**
     * Collects free text for submitting a result. Its confirm button sends the entered text as
     * real_result with whatever type is current, which onClick sets to 5.
     */
    public class ScheduleSubmitPopUp extends BasePopupWindow {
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
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = view.findViewById(R.id.btCancal);
            Button btSure = view.findViewById(R.id.btSure);
            final EditText etReject = view.findViewById(R.id.etReject);
            etReject.setHint("请输入排障结果");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calls the popup's own dismiss rather than mPopupWindow.dismiss as the other
                    // popup does; both paths run the dismiss listener that restores the alpha.
                    dismiss();
                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read at confirm time and may be empty; ScheduleDetailOperate
                    // sends "" in that case rather than null.
                    ScheduleDetailOperate(etReject.getText().toString());
                    dismiss();
                }
            });
            return view;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

    }

    // type: 1 fail, 2 pass, 3 reject, 4 success, 5 submit result
    public void ScheduleDetailOperate(String real_result) {
        // The endpoint follows the current type; a code outside 1 to 5 leaves url empty, so the
        // request goes to "/" + id alone.
        String url = "";
        if (type == 1) {
            url = Api.getUrlStrategySchedulePlanFail();
        } else if (type == 2) {
            url = Api.getUrlStrategySchedulePlanPass();
        } else if (type == 3) {
            url = Api.getUrlStrategySchedulePlanReject();
        } else if (type == 4) {
            url = Api.getUrlStrategySchedulePlanSuccess();
        } else if (type == 5) {
            url = Api.getUrlStrategySchedulePlanSubmit();
        }

        String finalUrl = url + "/" + id;
        // POSTs real_result to the chosen endpoint plus "/" + id, e.g. the pass endpoint with id
        // 42 gives ".../42".
        OkGo.<BaseBean<OperateBean>>post(finalUrl)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("real_result", (StringUtils.isNullOrEmpty(real_result)) ? "" : real_result)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    // Only an explicit success flag in data reloads the plan and sets RESULT_OK; a
                    // false flag shows the generic error toast, and a null bean or data does
                    // nothing.
                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                            if (operateBeanBaseBean.data.isSuccess()) {
                                initData();
                                setResult(RESULT_OK);
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }

                        }
                    }

                    // A CustomExcepiton shows the message it carries; any other failure shows the
                    // no-network text. The detail view is left unchanged either way.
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
                });
    }

    /**
     * Changes the alpha of the whole activity window. Popups call it with 0.6 when they open and 1
     * on dismiss.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Cancels requests tagged with this activity so their callbacks do not touch destroyed views,
     * and unregisters to match the register in initData2. The submit popup is dismissed and
     * released; the confirmation popups are not kept anywhere, so they are not handled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        if (submitPopUp != null) {
            submitPopUp.dismiss();
            submitPopUp = null;
        }
    }
}
