/*
 * Shows one project-update request, loaded by id, and lets the viewer approve or reject it.
 * initData2 reads the id and a flag from the launching Intent, then initData fetches the detail; a
 * 200 response with data is kept in projectUpdateBean and passed to initBaseInfo, which fills the
 * text views and shows or hides the two action buttons from the returned permissions. Each button
 * opens a confirmation popup whose confirm button calls SaleDetailOperate, which posts to the pass
 * or reject endpoint and, on success, reloads the detail. Every request is tagged with this
 * activity so onDestroy can cancel it.
 */
package com.torralin.zixun.ui.message;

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
import com.torralin.zixun.model.MessageProjectUpdateBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.ui.ProjectManagerDetailActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 项目更新申请详情
 */
public class MessageProjectUpdateDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Views bound in initView and written by initBaseInfo, so they must be bound before any detail
     * response is applied.
     */
    private TextView tvProjectName;
    private TextView tvProjectSupply;
    private TextView tvProjectPeople;
    private TextView tvProjectPeopleDepartment;
    private TextView tvProjectStatus;
    private TextView tvProjectUpdateStatus;
    private TextView tvProjectUpdateReason;
    private TextView tvProjectRejectReason;
    /**
     * Row holding the reject reason; it is shown only when the request status is 3.
     */
    private RelativeLayout rlProjectRejectReason;
    private Button btnAgreedModify;
    private Button btnAgainstApply;
    /**
     * Request id from the Intent extra "key_id", default 0; it is appended to every URL, so id 5
     * gives a path ending in "/5".
     */
    private int id;
    /**
     * Read from "key_case_id"; only when it equals 1 is the right-title entry to the project page
     * left out.
     */
    private int flag;
    private ProgressBar progressBar;
    /**
     * Last detail that loaded with code 200; it stays null until then, and the right-title click
     * does nothing while it is null.
     */
    private MessageProjectUpdateBean projectUpdateBean;
    /**
     * Kept so onDestroy can dismiss whichever popup is still showing; each button tap replaces the
     * previous instance.
     */
    private ProjectApplyRejectPopUp projectApplyRejectPopUp;
    private ProjectApplyPopUp projectApplyPopUp;

    /**
     * Copies the loaded bean into the views; it runs again after every reload, so each branch sets
     * visibility both ways where it can.
     */
    private void initBaseInfo(MessageProjectUpdateBean projectUpdateBean){
        // A missing extra gives flag 0, so the right title is set and links to the project detail.
        if (flag != 1){
            setRightTitle(R.string.project_enter);
        }

        // Project fields are written only for a positive project_id; otherwise these views keep
        // whatever text they already had.
        if (projectUpdateBean.getProject_id() > 0){
            tvProjectName.setText(projectUpdateBean.getProject().getName());
            tvProjectSupply.setText(projectUpdateBean.getProject().getDeveloper_name());
            tvProjectStatus.setText(projectUpdateBean.getProject().getProject_status_name());
        }
        tvProjectPeople.setText(projectUpdateBean.getUser_name());
        tvProjectPeopleDepartment.setText(projectUpdateBean.getDepart_names());
        tvProjectUpdateStatus.setText(projectUpdateBean.getProject_task_status_name());
        tvProjectUpdateReason.setText(projectUpdateBean.getApply_modify_reason());
        if (projectUpdateBean.getStatus() == 3){
            rlProjectRejectReason.setVisibility(View.VISIBLE);
            tvProjectRejectReason.setText(projectUpdateBean.getReject_modify_reason());
        }else {
            rlProjectRejectReason.setVisibility(View.GONE);
        }
        // With null permissions the button visibility is left as the layout or an earlier load set
        // it.
        if (projectUpdateBean.getPermissions() != null){
            if (projectUpdateBean.getPermissions().isPass_modify()){
                btnAgreedModify.setVisibility(View.VISIBLE);
            }else {
                btnAgreedModify.setVisibility(View.GONE);
            }

            if (projectUpdateBean.getPermissions().isReject_modify()){
                btnAgainstApply.setVisibility(View.VISIBLE);
            }else {
                btnAgainstApply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the progress bar and requests the detail for the current id; also used as the retry
     * action and as the refresh after an approve or reject.
     */
    private void initData(){
        progressBar.setVisibility(View.VISIBLE);
        String url = Api.getUrlMessageProjectUpdateTaskDetail() + "/" + id;
        OkGo.<BaseBean<MessageProjectUpdateBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(MessageProjectUpdateDetailActivity.class.getSimpleName()+ "_" + id)
                .execute(new DialogCallback<BaseBean<MessageProjectUpdateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<MessageProjectUpdateBean> bean, Call call, Response response) {
                    }

                    // The result is applied here rather than in onSuccess; bean may be null, so it
                    // is checked before use.
                    @Override
                    public void onAfter(@Nullable BaseBean<MessageProjectUpdateBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Only this case reveals the content and hides the progress bar; failures
                        // that reach onError hide the progress bar there.
                        if (bean != null && bean.code == 200 && bean.data != null){
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            projectUpdateBean = bean.data;
                            initBaseInfo(projectUpdateBean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton has its msg shown as a toast while the current layout
                        // stays as it is.
                        if (e instanceof CustomExcepiton){
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }else {
                            // Any other failure swaps the content for the no-network panel; its
                            // refresh view calls initData again, which shows the progress bar once
                            // more.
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
                });
    }

    /**
     * Sends a decision on the request: type 1 posts to the pass URL, type 2 to the reject URL,
     * each followed by "/" and the id, with desc as the "desc" form field. For example, a reject
     * with id 5 and reason "late" posts desc=late to the reject URL ending in "/5".
     */
    public void SaleDetailOperate(final int type, String desc){
        String url = "";
        if (type == 1){
            url = Api.getUrlProjectDetailApplyPass();
        }else if (type == 2){
            url = Api.getUrlProjectDetailApplyReject();
        }
        url += "/" + id;
        OkGo.<BaseBean<OperateBean>>post(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("desc",desc)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // Only data.isSuccess() counts as done; the reload then refreshes the
                        // status and buttons, and RESULT_OK is set for the activity that started
                        // this one.
                        if (bean != null&& bean.data != null){
                            if (bean.data.isSuccess()){
                                initData();
                                setResult(RESULT_OK);
                            }else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton shows its own message; any other failure shows the
                        // generic no-network text.
                        if (e instanceof CustomExcepiton){
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both extras default to 0 when absent; the load starts once they are read because the URL
        // needs the id.
        id = getIntent().getIntExtra("key_id", 0);
        flag = getIntent().getIntExtra("key_case_id",0);
        initData();
    }

    @Override
    protected void initLayout() {
        // Sets the layout with a title and back mode; the right-title click opens
        // ProjectManagerDetailActivity with the project's id under "key_id".
        setContentView(R.layout.activity_message_project_update_detail, R.string.title_project_update_detail, MODE_BACK);
        setRightClickListener(new         View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projectUpdateBean != null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_id",projectUpdateBean.getProject_id());
                    ISkipActivityUtil.startIntent(MessageProjectUpdateDetailActivity.this,
                            ProjectManagerDetailActivity.class,bundle);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Both action buttons share this activity's onClick, which tells them apart by view id.
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectSupply = (TextView) findViewById(R.id.tvProjectSupply);
        tvProjectPeople = (TextView) findViewById(R.id.tvProjectPeople);
        tvProjectPeopleDepartment = (TextView) findViewById(R.id.tvProjectPeopleDepartment);
        tvProjectStatus = (TextView) findViewById(R.id.tvProjectStatus);
        tvProjectUpdateStatus = (TextView) findViewById(R.id.tvProjectUpdateStatus);
        tvProjectUpdateReason = (TextView) findViewById(R.id.tvProjectUpdateReason);
        tvProjectRejectReason = (TextView) findViewById(R.id.tvProjectRejectReason);
        rlProjectRejectReason = (RelativeLayout) findViewById(R.id.rlProjectRejectReason);
        btnAgreedModify = (Button) findViewById(R.id.btnAgreedModify);
        btnAgainstApply = (Button) findViewById(R.id.btnAgainstApply);
        btnAgainstApply.setOnClickListener(this);
        btnAgreedModify.setOnClickListener(this);
    }

    /**
     * Popup for rejecting a request; it requires a non-empty reason before anything is sent.
     */
    public class ProjectApplyRejectPopUp extends BasePopupWindow {

        private Activity mActivity;

        public ProjectApplyRejectPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            View convertView = getPopupViewById(R.layout.pop_sale_detail_reject);
            final Button btC = (Button) convertView.findViewById(R.id.btCancal);
            final Button btS = (Button) convertView.findViewById(R.id.btSure);

            final EditText etReject = (EditText) convertView.findViewById(R.id.etReject);
            // The hint prompts for the rejection reason.
            etReject.setHint("请输入驳回申请原因");

            btC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

            btS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty reason shows a toast and leaves the popup open so the user can type
                    // one.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString())){
                        ToastUtils.getInstance().showToast("驳回申请原因不能为空");
                    }else {
                        // Sends the reject with the typed reason, then dismisses, which fires the
                        // dismiss listener that restores the window alpha.
                        SaleDetailOperate(2,etReject.getText().toString());
                        dismiss();
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getAnimaView() {
            return null;
        }
    }

    /**
     * Popup that asks for confirmation before approving; confirming sends type 1 with an empty
     * desc.
     */
    public class ProjectApplyPopUp extends BasePopupWindow {

        private Activity mActivity;

        public ProjectApplyPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            View convertView = getPopupViewById(R.layout.pop_sale_detail);
            final Button btC = (Button) convertView.findViewById(R.id.btCancal);
            final Button btS = (Button) convertView.findViewById(R.id.btSure);
            TextView popTv = (TextView) convertView.findViewById(R.id.tvPop);
            // The prompt asks whether to approve the request.
            popTv.setText("请确定是否同意申请？");

            btC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            btS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the popup first, then sends the approval; the reload that follows a
                    // success updates the screen.
                    mPopupWindow.dismiss();
                    SaleDetailOperate(1,"");
                }
            });

            return convertView;
        }

        @Override
        public View getAnimaView() {
            return null;
        }
    }

    /**
     * Sets the whole activity window's alpha: 0.6 dims it while a popup shows, and 1.0 restores it
     * when the popup is dismissed.
     */
    public void backgroundAlpha(float bgAlpha){
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each tap builds a fresh popup, shows it centred using tvProjectName as the anchor, dims
        // the window, and registers a listener that undims on dismiss.
        switch (v.getId()) {
            case R.id.btnAgainstApply:
                projectApplyRejectPopUp = new ProjectApplyRejectPopUp(this);
                projectApplyRejectPopUp.mPopupWindow.showAtLocation(tvProjectName, Gravity.CENTER, 0, 0);
                // Outside touches are turned off after showing, so the popup is closed through its
                // own buttons.
                projectApplyRejectPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                projectApplyRejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
            case R.id.btnAgreedModify:
                projectApplyPopUp = new ProjectApplyPopUp(this);
                projectApplyPopUp.mPopupWindow.showAtLocation(tvProjectName, Gravity.CENTER, 0, 0);
                // Same steps as the reject case, for the approve popup.
                projectApplyPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                projectApplyPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
                break;
        }
    }

    /**
     * Only passes the result on to the superclass; this screen reads no result of its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity so no callback touches views after
        // destruction; the popups are then dismissed and cleared.
        OkGo.getInstance().cancelTag(this);
        if (projectApplyRejectPopUp != null){
            projectApplyRejectPopUp.dismiss();
            projectApplyRejectPopUp = null;
        }
        if (projectApplyPopUp != null){
            projectApplyPopUp.dismiss();
            projectApplyPopUp = null;
        }
    }
}
