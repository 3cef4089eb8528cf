/*
 * Shows one project record, fetched by the id passed in the intent under "key_id", and lets the
 * user act on it. Three GET requests run at start: initData fills the detail views,
 * initProjectArchive stores archive data, and initTargetData fills targetList for the sign picker.
 * Flags in the loaded bean decide which action buttons and toolbar menu items are visible. Each
 * action opens another screen with the same id or posts to the server. onActivityResult reloads
 * the detail, reloads the archive or closes this screen, depending on the request code. The fields
 * id, bean, projectArchivesBean and targetList are shared by the callbacks, click handlers and
 * inner popups; targetList is created in initView, so initTargetData and the picker need initView
 * to have run first.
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
import android.widget.LinearLayout;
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
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectArchivesBean;
import com.torralin.zixun.model.ProjectManagerDetailBean;
import com.torralin.zixun.model.ProjectTargetBean;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.MessageUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.alertview.OnItemClickListener;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One listener serves every button and section registered in initView; onClick tells them apart by
 * view id. The onItemClick method required by OnItemClickListener does nothing.
 */
public class ProjectManagerDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    /**
     * Made visible when initData starts, and hidden again by initData's success path or its error
     * path.
     */
    private ProgressBar progressBar;
    private LinearLayout llProjectArchives, llProjectProcess, llProjectTargetSetting, llProjectSwotAnalysis, llProjectOrganizationStructure;
    private TextView tvProjectName, tvProjectAddress, tvProjectDetailAddress, tvProjectSupply, tvProjectSupplyCompany, tvProjectTenderCategory,
            tvProjectType, tvProjectDecorationType, tvProjectDecorationStandard, tvProjectVolume, tvProjectStage, tvProjectContact, tvProjectWorker,
            tvProjectPhone, tvProjectPeople, tvProjectPartner, tvProjectSignTime, tvProjectPeopleDepartment, tvProjectDesc, tvProjectStatus,
            tvProjectEnterTime, tvProjectLostEnter, tvProjectEndUpdatePeople, tvProjectEndUpdateTime, tvProjectUpdateReason, tvProjectUpdateEnter,
            tvProjectUpdateStatus, tvProjectRejectReason, tvProjectVolumeName, tvProjectReturnTime;
    /**
     * Optional rows. initBaseInfo shows each row only when its field has content or its flag is
     * set.
     */
    private RelativeLayout rlProjectSignTime, rlProjectDesc, rlProjectUpdateReason, rlProjectUpdateStatus, rlProjectRejectReason, rlProjectReturnTime, RlProjectPartner;
    /**
     * The visibility of each button comes from the matching permission flag in the loaded bean.
     */
    private Button btnEnterContract, btnProjectSign, btnProjectTransfer, btnProjectLose, btnApplyModify, btnApplyComplete;
    /**
     * The latest detail loaded by initData. It stays null until a load succeeds. SharePopUp, the
     * contract button and the lost-detail entry all read it.
     */
    private ProjectManagerDetailBean bean;
    /**
     * id comes from the "key_id" extra and defaults to 0. It is appended to every request URL and
     * passed as "key_id" to each child screen. msg_type comes from "key_case_id" and is used only
     * to mark a message as read.
     */
    private int id, msg_type;
    /**
     * Created once, on the first tap of the toolbar button, and reused after that.
     */
    private SharePopUp sharePopUp;

    /**
     * Built again on each tap of the sign button. onDestroy clears the reference.
     */
    private OptionsPickerView pickerView;
    private ProjectDetailPopUp projectDetailPopUp;
    /**
     * When null, the archive section opens the create screen. Otherwise this bean is handed to the
     * edit screen.
     */
    private ProjectArchivesBean projectArchivesBean;
    /**
     * Options for the sign picker. After a successful load its first entry always has id "0", and
     * the rest follow the server's order.
     */
    private List<CreateSaleCommonBean> targetList;

    /**
     * Loads the project detail. The cache key includes the id, so each project has its own cache
     * entry. All handling happens in onAfter, which receives the parsed body or null.
     */
    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // With id 42 the request goes to the detail URL followed by "/42".
        GetRequest getRequest =
                (GetRequest) OkGo.get(Api.getUrlProjectManagerDetail() + "/" + id)
                        .tag(this)
                        .headers(Api.OkGoHead())
                        .cacheKey(ProjectManagerDetailActivity.class.getSimpleName() + "_" + id);
        getRequest.execute(new DialogCallback<BaseBean<ProjectManagerDetailBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<ProjectManagerDetailBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                // Only a 200 code with data reveals the content and hides the no-network panel and
                // the progress bar. Any other outcome leaves the views as they are here, and
                // onError handles failures.
                if (baseBean != null && baseBean.code == 200 && baseBean.data != null) {
                    findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    bean = baseBean.data;
                    if (bean != null){
                        initBaseInfo(bean);
                    }
                }
            }

            @Override
            public void onSuccess(BaseBean<ProjectManagerDetailBean> baseBean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton carries a server message, which is shown as a toast while the
                // current content stays in place. Any other exception hides the content and shows
                // the no-network panel with a retry button.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    // The retry runs initData again, which shows the progress bar first. Each
                    // failure sets a new listener that replaces the previous one.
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
     * Fetches the archive for this project. It runs at start and again when an archive screen
     * returns RESULT_OK.
     */
    private void initProjectArchive() {
        GetRequest getRequest =
                (GetRequest) OkGo.get(Api.getUrlProjectDetailProjectArchive() + "/" + id)
                        .tag(this)
                        .headers(Api.OkGoHead());
        getRequest.execute(new DialogCallback<BaseBean<ProjectArchivesBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<ProjectArchivesBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                if (baseBean != null && baseBean.code == 200 && baseBean.data != null) {
                    // An archive whose take_part_brand is empty counts as absent. The archive
                    // section then opens the create screen and not the edit screen.
                    if (StringUtils.isNullOrEmpty(baseBean.data.getTake_part_brand())) {
                        projectArchivesBean = null;
                    } else {
                        projectArchivesBean = baseBean.data;
                    }
                }
            }

            @Override
            public void onSuccess(BaseBean<ProjectArchivesBean> baseBean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only server messages are shown. Other failures leave projectArchivesBean
                // unchanged and say nothing.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }
        });
    }

    /**
     * Builds and shows a single-column picker over targetList. Choosing an entry starts the
     * contract-creation screen with request code 5300, and onActivityResult reloads the detail
     * when that screen returns RESULT_OK.
     */
    private void initTargetPicker() {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into targetList. Its string id is parsed back to an int,
                // so an entry built from server id 17 sends 17 as "KEY_AIM_ID", and the first
                // entry sends 0.
                int aimType = Integer.parseInt(targetList.get(options1).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", id);
                bundle.putInt("KEY_AIM_ID", aimType);
                ISkipActivityUtil.startIntentForResult(ProjectManagerDetailActivity.this,
                        ProjectManagerDetailActivity.this, CreateProjectContractmanagerActivity.class, bundle, 5300);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        // The picker shows the list as it is now. If initTargetData reloads later, the contents
        // change only for the next picker that is built.
        pickerView.setPicker(targetList);
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    /**
     * Posts a modification action for this project. Type 1 comes from the apply popup with the
     * user's reason, and type 2 comes from the finish popup with an empty description. Only these
     * two values are mapped to an endpoint.
     */
    public void SaleDetailOperate(int type, String desc) {
        String url = "";
        switch (type) {
            case 1: // 申请修改
                url = Api.getUrlProjectDetailApplyModify();
                break;
            case 2: // 完成修改
                url = Api.getUrlProjectDetailApplyFinish();
                break;
        }
        PostRequest postRequest =
                (PostRequest) OkGo.post(url + "/" + id)
                        .tag(this)
                        .headers(Api.OkGoHead())
                        .params("desc", StringUtils.isNullOrEmpty(desc) ? "" : desc);
        // Unlike the GET requests, this handler uses onSuccess. The server signals the outcome
        // through data.isSuccess().
        postRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // When the body or its data is null, nothing happens.
                if (baseBean != null && baseBean.data != null) {
                    // A successful action reloads the detail, so the status rows and the buttons
                    // reflect the new state.
                    if (baseBean.data.isSuccess()) {
                        initData();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failures only show a toast, either the server message or the generic no-network
                // text. The page is not changed.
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
     * Reads the intent extras and starts the loads. The detail request runs only for a positive
     * id, but the archive and target requests run whatever the id is.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        msg_type = getIntent().getIntExtra("key_case_id", 0);
        if (id > 0) {
            initData();
        }
        // A positive "key_case_id" is passed on to MessageUtil so that message counts as read.
        if (msg_type > 0) {
            MessageUtil.SaleMessageRead(this, msg_type);
        }
        initProjectArchive();
        initTargetData();
    }

    /**
     * Sets the alpha of the whole window. The popups set it to 0.6 when they open, and their
     * dismiss listeners set it back to 1.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The toolbar close button is reused to open SharePopUp. initBaseInfo later shows it only when
     * editing or sharing is permitted.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_manager_detail, R.string.title_project_detail, MODE_BACK);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSharePop();
            }
        });
    }

    /**
     * Binds every view and registers this activity as their click listener. Some field names
     * differ from their layout ids: tvProjectStage uses tvProjectCategory, tvProjectWorker uses
     * tvProjectWork, and tvProjectVolumeName uses tv7.
     */
    @Override
    protected void initView() {
        llProjectArchives = (LinearLayout) findViewById(R.id.llProjectArchives);
        llProjectProcess = (LinearLayout) findViewById(R.id.llProjectProcess);
        llProjectTargetSetting = (LinearLayout) findViewById(R.id.llProjectTargetSetting);
        llProjectSwotAnalysis = (LinearLayout) findViewById(R.id.llProjectSwotAnalysis);
        llProjectOrganizationStructure = (LinearLayout) findViewById(R.id.llProjectOrganizationStructure);
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectAddress = (TextView) findViewById(R.id.tvProjectAddress);
        tvProjectDetailAddress = (TextView) findViewById(R.id.tvProjectDetailAddress);
        tvProjectSupply = (TextView) findViewById(R.id.tvProjectSupply);
        tvProjectSupplyCompany = (TextView) findViewById(R.id.tvProjectSupplyCompany);
        tvProjectTenderCategory = (TextView) findViewById(R.id.tvProjectTenderCategory);
        tvProjectType = (TextView) findViewById(R.id.tvProjectType);
        tvProjectDecorationType = (TextView) findViewById(R.id.tvProjectDecorationType);
        tvProjectDecorationStandard = (TextView) findViewById(R.id.tvProjectDecorationStandard);
        tvProjectVolume = (TextView) findViewById(R.id.tvProjectVolume);
        tvProjectStage = (TextView) findViewById(R.id.tvProjectCategory);
        tvProjectContact = (TextView) findViewById(R.id.tvProjectContact);
        tvProjectWorker = (TextView) findViewById(R.id.tvProjectWork);
        tvProjectPhone = (TextView) findViewById(R.id.tvProjectPhone);
        tvProjectPeople = (TextView) findViewById(R.id.tvProjectPeople);
        tvProjectPartner = (TextView) findViewById(R.id.tvProjectPartner);
        tvProjectSignTime = (TextView) findViewById(R.id.tvProjectSignTime);
        tvProjectPeopleDepartment = (TextView) findViewById(R.id.tvProjectPeopleDepartment);
        tvProjectDesc = (TextView) findViewById(R.id.tvProjectDesc);
        tvProjectStatus = (TextView) findViewById(R.id.tvProjectStatus);
        tvProjectEnterTime = (TextView) findViewById(R.id.tvProjectEnterTime);
        tvProjectLostEnter = (TextView) findViewById(R.id.tvProjectLostEnter);
        tvProjectEndUpdatePeople = (TextView) findViewById(R.id.tvProjectEndUpdatePeople);
        tvProjectEndUpdateTime = (TextView) findViewById(R.id.tvProjectEndUpdateTime);
        tvProjectUpdateReason = (TextView) findViewById(R.id.tvProjectUpdateReason);
        tvProjectUpdateEnter = (TextView) findViewById(R.id.tvProjectUpdateEnter);
        tvProjectUpdateStatus = (TextView) findViewById(R.id.tvProjectUpdateStatus);
        tvProjectRejectReason = (TextView) findViewById(R.id.tvProjectRejectReason);
        tvProjectVolumeName = (TextView) findViewById(R.id.tv7);
        tvProjectReturnTime = (TextView) findViewById(R.id.tvProjectReturnTime);
        btnEnterContract = (Button) findViewById(R.id.btnEnterContract);
        btnProjectTransfer = (Button) findViewById(R.id.btnProjectTransfer);
        btnProjectLose = (Button) findViewById(R.id.btnProjectLose);
        btnProjectSign = (Button) findViewById(R.id. btnProjectSign);
        btnApplyModify = (Button) findViewById(R.id.btnApplyModify);
        btnApplyComplete = (Button) findViewById(R.id.btnApplyComplete);
        rlProjectSignTime = (RelativeLayout) findViewById(R.id.rlProjectSignTime);
        RlProjectPartner = (RelativeLayout) findViewById(R.id.RlProjectPartner);
        rlProjectDesc = (RelativeLayout) findViewById(R.id.rlProjectDesc);
        rlProjectUpdateReason = (RelativeLayout) findViewById(R.id.rlProjectUpdateReason);
        rlProjectUpdateStatus = (RelativeLayout) findViewById(R.id.rlProjectUpdateStatus);
        rlProjectRejectReason = (RelativeLayout) findViewById(R.id.rlProjectRejectReason);
        rlProjectReturnTime = (RelativeLayout) findViewById(R.id.rlProjectReturnTime);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The volume label is replaced only when the company code matches this exact string. For
        // every other code the label from the layout stays.
        if (ApiUtil.getCompanyCode().equals("yg1022")){
            tvProjectVolumeName.setText(R.string.text_detail_volume);
        }
        btnProjectLose.setOnClickListener(this);
        btnProjectTransfer.setOnClickListener(this);
        btnProjectSign.setOnClickListener(this);
        btnEnterContract.setOnClickListener(this);
        btnApplyModify.setOnClickListener(this);
        btnApplyComplete.setOnClickListener(this);
        llProjectArchives.setOnClickListener(this);
        llProjectProcess.setOnClickListener(this);
        llProjectTargetSetting.setOnClickListener(this);
        llProjectSwotAnalysis.setOnClickListener(this);
        llProjectOrganizationStructure.setOnClickListener(this);
        tvProjectLostEnter.setOnClickListener(this);
        tvProjectUpdateEnter.setOnClickListener(this);
        // Must exist before initTargetData's callback runs, because that callback clears this list
        // and appends to it.
        targetList = new ArrayList<>();
    }

    /**
     * Copies the bean into the views. Many text fields are set only when the value is non-empty,
     * so on a reload an old value stays if the new one is empty. The category and type fields are
     * cleared to "" in that case.
     */
    public void initBaseInfo(ProjectManagerDetailBean bean) {
        // Only the user whose id is 1 sees the project id in the left title, for example "id:42".
        if (UserUtils.getUserId() == 1) {
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText("id:" + id);
        }
        if (!StringUtils.isNullOrEmpty(bean.getName())) {
            tvProjectName.setText(bean.getName());
        }
        // The region is written only when both province and city are present, as "province-city",
        // for example "A-B".
        if (bean.getProvince() != null && bean.getCity() != null){
            tvProjectAddress.setText(bean.getProvince().getName() + "-" + bean.getCity().getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getAddress())){
            tvProjectDetailAddress.setText(bean.getAddress());
        }
        if (!StringUtils.isNullOrEmpty(bean.getDeveloper_name())) {
            tvProjectSupply.setText(bean.getDeveloper_name());
        }
        if (bean.getDeveloper_group() != null) {
            tvProjectSupplyCompany.setText(bean.getDeveloper_group().getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getCategory_names())) {
            tvProjectTenderCategory.setText(bean.getCategory_names());
        } else {
            tvProjectTenderCategory.setText("");
        }
        if (!StringUtils.isNullOrEmpty(bean.getProject_type_name())) {
            tvProjectType.setText(bean.getProject_type_name());
        } else {
            tvProjectType.setText("");
        }
        if (!StringUtils.isNullOrEmpty(bean.getVolume())) {
            tvProjectVolume.setText(bean.getVolume());
        }
        if (!StringUtils.isNullOrEmpty(bean.getStage_name())) {
            tvProjectStage.setText(bean.getStage_name());
        }
        if (!StringUtils.isNullOrEmpty(bean.getContact_name())) {
            tvProjectContact.setText(bean.getContact_name());
        }
        if (!StringUtils.isNullOrEmpty(bean.getContact_position())) {
            tvProjectWorker.setText(bean.getContact_position());
        }
        if (!StringUtils.isNullOrEmpty(bean.getContact_phone())) {
            tvProjectPhone.setText(bean.getContact_phone());
        }
        // Rows with dates are shown only when the formatted string is present, and are hidden
        // otherwise so an old value does not remain visible.
        if (!StringUtils.isNullOrEmpty(bean.getAppointment_at_str())) {
            rlProjectSignTime.setVisibility(View.VISIBLE);
            tvProjectSignTime.setText(bean.getAppointment_at_str());
        } else {
            rlProjectSignTime.setVisibility(View.GONE);
        }
        if (!StringUtils.isNullOrEmpty(bean.getEstimated_return_at_str())) {
            rlProjectReturnTime.setVisibility(View.VISIBLE);
            tvProjectReturnTime.setText(bean.getEstimated_return_at_str());
        } else {
            rlProjectReturnTime.setVisibility(View.GONE);
        }
        // These setters run on every load without a check, so a missing value overwrites the
        // previous text.
        tvProjectStatus.setText(bean.getProject_status_name());
        // Only status 2 shows the entry that opens the lost-project detail.
        if (bean.getProject_status() == 2) {
            tvProjectLostEnter.setVisibility(View.VISIBLE);
        } else {
            tvProjectLostEnter.setVisibility(View.GONE);
        }
        tvProjectEnterTime.setText(bean.getProject_at_str());
        // The last updater's name is read only when lp_user_id is positive.
        if (bean.getLp_user_id() > 0) {
            tvProjectEndUpdatePeople.setText(bean.getLp_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getLp_updated_at_str())) {
            tvProjectEndUpdateTime.setText(bean.getLp_updated_at_str());
        }
        if (!StringUtils.isNullOrEmpty(bean.getDesc())) {
            rlProjectDesc.setVisibility(View.VISIBLE);
            tvProjectDesc.setText(bean.getDesc());
        } else {
            rlProjectDesc.setVisibility(View.GONE);
        }
        tvProjectDecorationStandard.setText(bean.getHardcover_standard());
        tvProjectDecorationType.setText(bean.getDecoration_type_name());
        // have_modify shows the rows for the modification reason and the modification sub-status
        // together.
        if (bean.isHave_modify()) { // 修改申请结果
            rlProjectUpdateReason.setVisibility(View.VISIBLE);
            rlProjectUpdateStatus.setVisibility(View.VISIBLE);
            tvProjectUpdateReason.setText(bean.getApply_modify_reason());
            tvProjectUpdateStatus.setText(bean.getProject_sub_status_name());
        } else {
            rlProjectUpdateStatus.setVisibility(View.GONE);
            rlProjectUpdateReason.setVisibility(View.GONE);
        }
        // Sub-status 4 shows the reject reason. This check does not depend on have_modify.
        if (bean.getProject_sub_status() == 4) { // 修改驳回原因
            rlProjectRejectReason.setVisibility(View.VISIBLE);
            tvProjectRejectReason.setText(bean.getReject_modify_reason());
        } else {
            rlProjectRejectReason.setVisibility(View.GONE);
        }
        // When permissions is null, none of these visibilities change. On the first load the
        // buttons keep their layout defaults.
        if (bean.getPermissions() != null) {
            // The toolbar button appears when at least one of its two menu items would be visible.
            if (bean.getPermissions().isEdit() || bean.getPermissions().isShare()){
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isContract()) {
                btnEnterContract.setVisibility(View.VISIBLE);
            } else {
                btnEnterContract.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isLose()) {
                btnProjectLose.setVisibility(View.VISIBLE);
            } else {
                btnProjectLose.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isSign()) {
                btnProjectSign.setVisibility(View.VISIBLE);
            } else {
                btnProjectSign.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isTransfer()) {
                btnProjectTransfer.setVisibility(View.VISIBLE);
            } else {
                btnProjectTransfer.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isApply_modify()) {
                btnApplyModify.setVisibility(View.VISIBLE);
            } else {
                btnApplyModify.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isFinish_modify()) {
                btnApplyComplete.setVisibility(View.VISIBLE);
            } else {
                btnApplyComplete.setVisibility(View.GONE);
            }
        }
        // Sets the owner's name and department. Both texts keep their previous values when the
        // bean has no user.
        if (bean.getUser() != null) {
            tvProjectPeople.setText(bean.getUser().getName());
            tvProjectPeopleDepartment.setText(bean.getUser().getDepart_names());
        }
        // With one partner the plain name is shown. With several, each name is followed by a
        // comma, so two partners A and B show as "A,B,".
        if (bean.getPartner_users().size() > 0) {
            RlProjectPartner.setVisibility(View.VISIBLE);
            if (bean.getPartner_users().size() == 1) {
                tvProjectPartner.setText(bean.getPartner_users().get(0).getName());
            } else {
                String partnerName = "";
                for (int i = 0; i < bean.getPartner_users().size(); i++) {
                    partnerName = partnerName + bean.getPartner_users().get(i).getName() + ",";
                }
                tvProjectPartner.setText(partnerName);
            }
        } else {
            RlProjectPartner.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the toolbar menu below the toolbar. The same SharePopUp instance is shown on each tap.
     */
    public void initSharePop() {
        if (sharePopUp == null) {
            sharePopUp = new SharePopUp(this);
        }
        sharePopUp.showPopupWindowAsDropDown(toolbar);
    }

    /**
     * Fetches the project's targets and refills targetList with them behind a "无目标" entry. An empty
     * or missing item list still adds that single entry. Nothing is added on error or on a non-200
     * code.
     */
    public void initTargetData() {
        // Sent without a cache key. The method runs at start, and again from the sign button when
        // the list is still empty.
        GetRequest getRequest =
                (GetRequest) OkGo.get(Api.getUrlProjectTargetSettingIndex() + "/" + id)
                        .headers(Api.OkGoHead())
                        .tag(this);
        getRequest.execute(new DialogCallback<BaseBean<ProjectTargetBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<ProjectTargetBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                if (baseBean != null && baseBean.code == 200 && baseBean.data != null) {
                    // The list is cleared first, so calling this again does not duplicate entries.
                    targetList.clear();
                    if (baseBean.data.getItems() != null && baseBean.data.getItems().size() > 0) {
                        CreateSaleCommonBean targetItem = new CreateSaleCommonBean();
                        targetItem.setId("0");
                        targetItem.setName("无目标");
                        targetList.add(targetItem);
                        for (int i = 0; i < baseBean.data.getItems().size(); i++) {
                            CreateSaleCommonBean item = new CreateSaleCommonBean();
                            // Server ids are stored as strings, for example 17 becomes "17", which
                            // initTargetPicker parses back with Integer.parseInt.
                            item.setId("" + baseBean.data.getItems().get(i).getId());
                            item.setName(baseBean.data.getItems().get(i).getName());
                            targetList.add(item);
                        }
                    } else {
                        CreateSaleCommonBean targetItem = new CreateSaleCommonBean();
                        targetItem.setId("0");
                        targetItem.setName("无目标");
                        targetList.add(targetItem);
                    }
                }
            }

            @Override
            public void onSuccess(BaseBean<ProjectTargetBean> baseBean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Only server messages are shown. On any failure targetList keeps whatever it held
                // before.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }
        });
    }

    /**
     * Every branch needs RESULT_OK. The edit code reloads the detail, and the archive code
     * refetches the archive. 4400, from the transfer screen, closes this screen. The lose code and
     * 5300, from contract creation, reload the detail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            initData();
            // This passes RESULT_OK on to the screen that started this one.
            setResult(RESULT_OK);
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_PROJECT_ARCHIVE && resultCode == RESULT_OK) {
            initProjectArchive();
        }
        if (requestCode == 4400 && resultCode == RESULT_OK) {
            // After a transfer, the result is passed back and this screen closes without
            // reloading.
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_LOSE && resultCode == RESULT_OK) {
            initData();
        }
        if (requestCode == 5300 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // With no archive, the create screen gets only the id. With an archive, the edit
            // screen gets the whole ProjectArchivesBean as a Serializable. Both return with the
            // archive request code, which triggers initProjectArchive.
            case R.id.llProjectArchives:
                Bundle bundleProjectArchives = new Bundle();
                if (projectArchivesBean == null){
                    bundleProjectArchives.putInt("key_id", id);
                    ISkipActivityUtil.startIntentForResult(this, this,
                            ProjectArchivesActivity.class, bundleProjectArchives, ConstantValues.REQUEST_CODE_PROJECT_PROJECT_ARCHIVE);
                } else {
                    bundleProjectArchives.putSerializable("projectArchivesBean", projectArchivesBean);
                    ISkipActivityUtil.startIntentForResult(this, this,
                            EditProjectArchiveActivity.class, bundleProjectArchives, ConstantValues.REQUEST_CODE_PROJECT_PROJECT_ARCHIVE);
                }
                break;
            // These sections open their screens with the project id and do not wait for a result.
            case R.id.llProjectProcess:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(this, ProcurementProcessActivity.class, bundle);
                break;
            case R.id.llProjectTargetSetting:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(this, ProjectTargetSettingActivity.class, bundle);
                break;
            case R.id.llProjectSwotAnalysis:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(this, ProjectSwotAnalysisActivity.class, bundle);
                break;
            case R.id.llProjectOrganizationStructure:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(this, ProjectOrganizationStructureActivity.class, bundle);
                break;
            case R.id.btnEnterContract:
                // The contract list opens only when the bean's contract has a non-empty id.
                // Otherwise the tap does nothing.
                if (!StringUtils.isNullOrEmpty(bean.getProject_contract().getId())) {
                    bundle = new Bundle();
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(this, ProjectContractListActivity.class, bundle);
                }
                break;
            case R.id.btnProjectTransfer:// 转移
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                // Started for a result with code 4400, which onActivityResult treats as leaving
                // this screen.
                ISkipActivityUtil.startIntentForResult(this, this, TransferProjectActivity.class, bundle, 4400);
                break;
            case R.id.btnProjectLose:// 流失
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(this, this, CreateProjectLostActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_LOSE);
                break;
            case R.id.btnProjectSign:// 签单
                // When targets are loaded, the picker opens. When the list is empty, the tap only
                // starts loading the targets, and the picker opens on a later tap.
                if (targetList.size() > 0) {
                    initTargetPicker();
                } else {
                    initTargetData();
                }
                break;
            case R.id.btnApplyModify:// 申请修改
                // A new popup is created on each tap and replaces the reference that onDestroy and
                // the popup's own buttons use.
                projectDetailApplyPopUp = new ProjectDetailApplyPopUp(this);
                projectDetailApplyPopUp.mPopupWindow.showAtLocation(tvProjectName, Gravity.CENTER, 0, 0);
                // Outside touches are turned off after the popup is shown, so the popup's buttons
                // are the intended way to close it.
                projectDetailApplyPopUp.mPopupWindow.setOutsideTouchable(false);
                // The window is dimmed while the popup is open, and the dismiss listener restores
                // full alpha.
                backgroundAlpha(0.6f);
                projectDetailApplyPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.btnApplyComplete:// 完成修改
                // The confirmation popup is also created on each tap. Unlike the apply popup, it
                // does not call setOutsideTouchable.
                projectDetailPopUp = new ProjectDetailPopUp(this);
                projectDetailPopUp.mPopupWindow.showAtLocation(tvProjectName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                projectDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.tvProjectLostEnter:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                // The project owner's user id goes in as "key_case_id", next to the project id.
                bundle.putInt("key_case_id", bean.getUser().getId());
                ISkipActivityUtil.startIntent(this, ProjectLoseDetailActivity.class, bundle);
                break;
            // Opens the modification history for this project with its id.
            case R.id.tvProjectUpdateEnter:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(this, ProjectHistoryUpdateActivity.class, bundle);
                break;
        }
    }

    /**
     * Cancels every OkGo request tagged with this activity, so no callback changes views after
     * destruction. It also dismisses any open popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (pickerView != null) {
            pickerView = null;
        }
        if (projectDetailApplyPopUp != null) {
            projectDetailApplyPopUp.dismiss();
            projectDetailApplyPopUp = null;
        }
        if (projectDetailPopUp != null) {
            projectDetailPopUp.dismiss();
            projectDetailPopUp = null;
        }
    }

    /**
     * Confirmation popup for finishing a modification. Cancel only closes it. Confirm closes it
     * and then posts action type 2 with an empty description.
     */
    public class ProjectDetailPopUp extends BasePopupWindow {
        private Activity mActivity;
        public ProjectDetailPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }
        /**
         * No click-to-dismiss view, no show animation and no animated view are supplied. The popup
         * appears as it is and closes through its buttons.
         */
        @Override
        protected View getClickToDismissView() {
            return null;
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
        public View getPopupView() {
            View contentView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancel = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) contentView.findViewById(R.id.tvPop);
            // The layout's message text is replaced with the finish-confirmation question.
            tvPop.setText("确定已将项目信息修改完成？");
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is dismissed before the request starts. The result then shows up
                    // through the page reload or a toast.
                    mPopupWindow.dismiss();
                    SaleDetailOperate(2, "");
                }
            });
            return contentView;
        }

    }

    /**
     * Holds the most recent apply popup. Its buttons dismiss through this field, so they close the
     * instance stored here, not the captured one.
     */
    private ProjectDetailApplyPopUp projectDetailApplyPopUp;

    /**
     * 销售详情申请修改
     */
    public class ProjectDetailApplyPopUp extends BasePopupWindow {
        private Activity mActivity;
        public ProjectDetailApplyPopUp(Activity activity) {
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
        public View getAnimaView() {
            return null;
        }
        @Override
        public View getPopupView() {
            // Uses the layout that contains a text field. The hint asks for the reason for the
            // requested change.
            View contentView = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancel = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);
            // Declared final so the confirm listener can read the entered reason.
            final EditText etReject = (EditText) contentView.findViewById(R.id.etReject);
            etReject.setHint("请输入申请修改原因");
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    projectDetailApplyPopUp.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty reason blocks the request and shows a toast. The popup stays
                    // open so the user can type.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString())) {
                        ToastUtils.getInstance().showToast("申请修改原因不能为空");
                    } else {
                        // The request is posted first, with type 1 and the entered text, and then
                        // the popup is dismissed.
                        SaleDetailOperate(1, etReject.getText().toString());
                        projectDetailApplyPopUp.dismiss();
                    }
                }
            });
            return contentView;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {

    }

    /**
     * Full-width menu shown below the toolbar with edit and share items. Its view reads
     * bean.getPermissions(), so it relies on a detail bean that has been loaded.
     */
    private class SharePopUp extends BasePopupWindow {

        public SharePopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View contentView = getPopupViewById(R.layout.pop_project_share);
            RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.rlPop);
            TextView tvEdit = (TextView)contentView.findViewById(R.id.tvEdit);
            TextView tvShare = (TextView)contentView.findViewById(R.id.tvShare);
            // The visibility of each item follows its own permission flag, matching the rule that
            // shows the toolbar button when either flag is set.
            if (bean.getPermissions().isShare()){
                tvShare.setVisibility(View.VISIBLE);
            } else {
                tvShare.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isEdit()){
                tvEdit.setVisibility(View.VISIBLE);
            } else {
                tvEdit.setVisibility(View.GONE);
            }
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the next screen starts.
                    dismiss();
                    Bundle bundle = new Bundle();
                    // The whole detail bean goes to the edit screen. When that screen returns
                    // RESULT_OK under REQUEST_CODE_EDIT, this screen reloads and passes the result
                    // to its caller.
                    bundle.putSerializable("detailBean", bean);
                    ISkipActivityUtil.startIntentForResult(ProjectManagerDetailActivity.this, ProjectManagerDetailActivity.this,
                            EditProjectManagerActivity.class, bundle, ConstantValues.REQUEST_CODE_EDIT);
                }
            });
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Bundle bundle = new Bundle();
                    // Sharing needs only the project id. No result is expected.
                    bundle.putInt("key_id", id);
                    ISkipActivityUtil.startIntent(ProjectManagerDetailActivity.this,
                            SelectProjectShareItemActivity.class, bundle);
                }
            });
            // Tapping the popup's background layout closes the menu, because no click-to-dismiss
            // view is supplied.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return contentView;
        }
    }
}
