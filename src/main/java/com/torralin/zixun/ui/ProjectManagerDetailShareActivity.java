/*
 * Shows the details of one shared project and sends the user on to follow-up screens. initData2
 * reads two ids from the launching intent, then sends up to three GET requests tagged with this
 * activity: the project detail (only when the id is positive), the project archive and the target
 * list. Each response is stored in a field that the click handlers read later. initBaseInfo fills
 * the text views and uses the server's permission flags to show or hide the action rows and
 * buttons. Child screens started for a result report back through onActivityResult, which reloads
 * the matching data or closes this screen, and onDestroy cancels any requests still pending under
 * the tag.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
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
import com.torralin.zixun.model.ProjectArchivesBean;
import com.torralin.zixun.model.ProjectManagerDetailBean;
import com.torralin.zixun.model.ProjectTargetBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.alertview.OnItemClickListener;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * describe:项目名称详情
 */

public class ProjectManagerDetailShareActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    //头部
    private TextView tvProjectName, tvProjectAddress, tvProjectDetailAddress;
    //基础信息
    private TextView tvProjectSupply, tvProjectSupplyCompany, tvProjectTenderCategory, tvProjectVolume,
            tvProjectStage, tvProjectContact, tvProjectWorker, tvProjectPhone, tvProjectPeople, tvProjectPartner,
            tvProjectSignTime, tvProjectPeopleDepartment, tvProjectDesc, tvProjectStatus, tvProjectEnterTime, tvProjectLostEnter;
    //最终更新者，最终跟进时间
    private TextView tvProjectEndUpdatePeople, tvProjectEndUpdateTime;
    //进入合同按钮
    private Button btnEnterContract;
    //转移,失败，签约
    private Button btnProjectTransfer, btnProjectLose, btnProjectSign;
    //项目档案，项目流程，swot分析,项目组织结构
    private LinearLayout llProjectArchives, llProjectProcess, llProjectSwotAnalysis, llProjectOrganizationStructure;
    /**
     * Rows that initBaseInfo hides when their value is missing: the sign time, the partners and
     * the description.
     */
    private RelativeLayout rlProjectSignTime, RlProjectPartner, rlProjectDesc;
    /**
     * Made visible when a detail request starts, and hidden again on any error or on a successful
     * response.
     */
    private ProgressBar progressBar;

    /**
     * Read from the "key_id" extra; it is used only to build the share-detail URL and its cache
     * key.
     */
    private int id;
    /**
     * Stays null until the first successful detail response; the contract and lost-project click
     * handlers read it.
     */
    private ProjectManagerDetailBean bean;
    //目标 pick
    private OptionsPickerView pickerView;
    /**
     * Options for the sign picker, filled by initTargetData. When filled, its first entry is
     * always the "无目标" placeholder with id "0".
     */
    private List<CreateSaleCommonBean> targetList;
    private ProjectArchivesBean projectArchivesBean;
    /**
     * Read from the "key_case_id" extra; it is used for the archive and target requests and for
     * every child screen that works on the project.
     */
    private int project_id;
    private int type;

    @Override
    protected void initLayout() {
        // Inflates the layout with a back-mode title bar; the right-hand title button opens the
        // replacement selector.
        setContentView(R.layout.activity_project_manager_detail_share, R.string.title_project_detail, MODE_BACK);
        setRightTitle(R.string.text_add1);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The two ids are put back under swapped keys compared with initData2: project_id
                // goes under "key_id" and id under "key_case_id". The result comes back through
                // onActivityResult under REQUEST_CODE_PROJECT_REPLACE.
                bundle.putInt("key_id", project_id);
                bundle.putInt("key_case_id", id);
                ISkipActivityUtil.startIntentForResult(ProjectManagerDetailShareActivity.this, ProjectManagerDetailShareActivity.this, SelectorProjectReplaceActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_REPLACE);
            }
        });
    }

    @Override
    protected void initView() {
        //项目档案，项目流程，swot分析,项目组织结构
        llProjectArchives = (LinearLayout) findViewById(R.id.llProjectArchives);
        llProjectProcess = (LinearLayout) findViewById(R.id.llProjectProcess);
        llProjectSwotAnalysis = (LinearLayout) findViewById(R.id.llProjectSwotAnalysis);
        llProjectOrganizationStructure = (LinearLayout) findViewById(R.id.llProjectOrganizationStructure);
        //头部
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectAddress = (TextView) findViewById(R.id.tvProjectAddress);
        tvProjectDetailAddress = (TextView) findViewById(R.id.tvProjectDetailAddress);
        //基础信息
        tvProjectSupply = (TextView) findViewById(R.id.tvProjectSupply);
        tvProjectSupplyCompany = (TextView) findViewById(R.id.tvProjectSupplyCompany);
        tvProjectTenderCategory = (TextView) findViewById(R.id.tvProjectTenderCategory);
        tvProjectVolume = (TextView) findViewById(R.id.tvProjectVolume);
        // The stage text is bound to the view with id tvProjectCategory, and the next field is
        // bound to tvProjectWork; initBaseInfo fills them with the stage name and the contact
        // position.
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

        btnEnterContract = (Button) findViewById(R.id.btnEnterContract);
        btnProjectTransfer = (Button) findViewById(R.id.btnProjectTransfer);
        btnProjectLose = (Button) findViewById(R.id.btnProjectLose);
        btnProjectSign = (Button) findViewById(R.id.btnProjectSign);

        rlProjectSignTime = (RelativeLayout) findViewById(R.id.rlProjectSignTime);
        RlProjectPartner = (RelativeLayout) findViewById(R.id.RlProjectPartner);
        rlProjectDesc = (RelativeLayout) findViewById(R.id.rlProjectDesc);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Every button, row and the lost-project link send their clicks to this activity's
        // onClick, which picks the action by view id.
        btnProjectLose.setOnClickListener(this);
        btnProjectTransfer.setOnClickListener(this);
        btnProjectSign.setOnClickListener(this);
        btnEnterContract.setOnClickListener(this);
        //项目档案，项目流程，swot分析,项目组织结构
        llProjectArchives.setOnClickListener(this);
        llProjectProcess.setOnClickListener(this);
        llProjectSwotAnalysis.setOnClickListener(this);
        llProjectOrganizationStructure.setOnClickListener(this);
        tvProjectLostEnter.setOnClickListener(this);

        // Created here so that the sign click and initTargetData can add to it before any response
        // arrives.
        targetList = new ArrayList<>();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both extras default to 0 when absent.
        id = getIntent().getIntExtra("key_id", 0);
        project_id = getIntent().getIntExtra("key_case_id", 0);
        // Only the detail request needs a positive id; the archive and target requests are always
        // sent, using project_id 0 if that extra was missing.
        if (id > 0) {
            initData();
        }
        initProjectArchive();
        initTargetData();
    }


    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // With id 42 this becomes the share-detail base URL followed by "/42".
        final String urlShare = Api.getUrlProjectShareDetail() + "/" + id;
        OkGo.get(urlShare).tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(ProjectManagerDetailShareActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectManagerDetailBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectManagerDetailBean> baseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a server message, which is shown as a toast
                        // while the content stays on screen. Any other exception swaps the content
                        // for the no-network panel.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton cec = (CustomExcepiton) e;
                            int code = cec.code;
                            String msg = cec.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The refresh link calls initData again, which shows the progress bar
                            // and sends the same request.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectManagerDetailBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                        // onAfter runs after both success and error, so it checks the payload
                        // itself. Only a 200 code with non-null data restores the content, stores
                        // bean and fills the views. Any other outcome leaves the screen as onError
                        // set it.
                        if (baseBean != null && baseBean.code == 200 && baseBean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            bean = baseBean.data;
                            //初始化基础信息
                            if (bean != null) {
                                initBaseInfo(bean);
                            }
                        }
                    }

                });
    }

    private void initProjectArchive() {
        // Uses project_id rather than id, so the archive belongs to the project, not to the shared
        // record.
        String urlArchive = Api.getUrlProjectDetailProjectArchive() + "/" + project_id;
        OkGo.get(urlArchive).tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectArchivesBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectArchivesBean> projectArchivesBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton cec = (CustomExcepiton) e;
                            int code = cec.code;
                            String msg = cec.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectArchivesBean> projectArchivesBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(projectArchivesBeanBaseBean, e);
                        if (projectArchivesBeanBaseBean != null && projectArchivesBeanBaseBean.code == 200 &&
                                projectArchivesBeanBaseBean.data != null) {
                            // An archive with an empty take_part_brand is treated as no archive.
                            // The field is set to null, and the archives row then opens the create
                            // screen instead of the edit screen.
                            if (StringUtils.isNullOrEmpty(projectArchivesBeanBaseBean.data.getTake_part_brand())) {
                                projectArchivesBean = null;
                            } else {
                                // Kept so that the archives click can pass it as a Serializable to
                                // the edit screen. On error or a non-200 code the previous value
                                // is kept.
                                projectArchivesBean = projectArchivesBeanBaseBean.data;
                            }
                        }
                    }
                });
    }

    /**
     * Fills the header, basic info and action visibility from one detail response. Most text
     * fields are set only when the value is non-empty, so on a reload an empty value leaves the
     * text already shown. The category, status and entry time are always overwritten.
     */
    public void initBaseInfo(ProjectManagerDetailBean bean) {
        if (!StringUtils.isNullOrEmpty(bean.getName())) {
            tvProjectName.setText(bean.getName());
        }
        if (bean.getProvince() != null && bean.getCity() != null) {
            // Needs both the province and the city; for example, names "A" and "B" give "A-B".
            tvProjectAddress.setText(bean.getProvince().getName() + "-" + bean.getCity().getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getAddress())) {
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
        // The sign-time row is visible only when there is an appointment string.
        if (!StringUtils.isNullOrEmpty(bean.getAppointment_at_str())) {
            rlProjectSignTime.setVisibility(View.VISIBLE);
            tvProjectSignTime.setText(bean.getAppointment_at_str());
        } else {
            rlProjectSignTime.setVisibility(View.GONE);
        }
        tvProjectStatus.setText(bean.getProject_status_name());
        // A project status of exactly 2 shows the link to the lost-project detail screen; any
        // other value hides it.
        if (bean.getProject_status() == 2) {
            tvProjectLostEnter.setVisibility(View.VISIBLE);
        } else {
            tvProjectLostEnter.setVisibility(View.GONE);
        }
        tvProjectEnterTime.setText(bean.getProject_at_str());
        //最终更新者
        if (bean.getLp_user_id() > 0) {
            tvProjectEndUpdatePeople.setText(bean.getLp_user().getName());
        }
        //最终更新时间
        if (!StringUtils.isNullOrEmpty(bean.getLp_updated_at_str())) {
            tvProjectEndUpdateTime.setText(bean.getLp_updated_at_str());
        }
        if (!StringUtils.isNullOrEmpty(bean.getDesc())) {
            rlProjectDesc.setVisibility(View.VISIBLE);
            tvProjectDesc.setText(bean.getDesc());
        } else {
            rlProjectDesc.setVisibility(View.GONE);
        }
        // Each flag controls one entry: is_archive controls the archives row, is_structure the
        // organization row, is_analysis the SWOT row and is_purchase the process row. The
        // contract, lose, sign and transfer flags control their buttons. If permissions is null,
        // all of these keep their previous visibility.
        if (bean.getPermissions() != null) {
            if (bean.getPermissions().isIs_archive()) {
                llProjectArchives.setVisibility(View.VISIBLE);
            } else {
                llProjectArchives.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isIs_structure()) {
                llProjectOrganizationStructure.setVisibility(View.VISIBLE);
            } else {
                llProjectOrganizationStructure.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isIs_analysis()) {
                llProjectSwotAnalysis.setVisibility(View.VISIBLE);
            } else {
                llProjectSwotAnalysis.setVisibility(View.GONE);
            }
            if (bean.getPermissions().isIs_purchase()) {
                llProjectProcess.setVisibility(View.VISIBLE);
            } else {
                llProjectProcess.setVisibility(View.GONE);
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
        }
        if (bean.getUser() != null) {
            tvProjectPeople.setText(bean.getUser().getName());
            tvProjectPeopleDepartment.setText(bean.getUser().getDepart_names());
        }
        // With no partners the row is hidden. With one partner the name is shown alone. With
        // several, each name is followed by a comma, so ["A", "B"] gives "A,B,".
        if (bean.getPartner_users().size() > 0) {
            RlProjectPartner.setVisibility(View.VISIBLE);
            if (bean.getPartner_users().size() == 1) {
                tvProjectPartner.setText(bean.getPartner_users().get(0).getName());
            } else {
                String partner = "";
                for (int i = 0; i < bean.getPartner_users().size(); i++) {
                    partner += bean.getPartner_users().get(i).getName() + "" + ",";
                }
                tvProjectPartner.setText(partner);
            }
        } else {
            RlProjectPartner.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are independent ifs, so each request code is matched against its own
        // branch.
        super.onActivityResult(requestCode, resultCode, data);
        // A 6000 result reloads the detail and also sets this screen's result to OK, so the caller
        // refreshes as well.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_REPLACE && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
        // Reloading the archive refreshes projectArchivesBean, which decides whether the next
        // archives click opens the edit screen or the create screen.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_PROJECT_ARCHIVE && resultCode == RESULT_OK) {
            //编辑项目档案成功，重新请求项目档案
            initProjectArchive();
        }
        // 4400 is the request code the transfer button uses. On success this screen passes OK back
        // to its caller and closes.
        if (requestCode == 4400 && resultCode == RESULT_OK) {
            //转移项目成功，返回上一页，并刷新上一页数据
            setResult(RESULT_OK);
            finish();
        }
        // After a loss or a new contract, the detail is reloaded so the status, the lost link and
        // the permission-driven buttons reflect the change.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_LOSE && resultCode == RESULT_OK) {
            //项目流失成功，重新请求项目信息
            initData();
        }
        // 5300 is the request code the target picker uses when it opens the contract-creation
        // screen.
        if (requestCode == 5300 && resultCode == RESULT_OK) {
            //填写合同成功，重新请求项目信息
            initData();
        }
    }

    @Override   //转移，签约，失败，进入合同
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btnProjectTransfer:   //转移
                bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                ISkipActivityUtil.startIntentForResult(this, this, TransferProjectActivity.class, bundle, 4400);
                break;
            case R.id.btnProjectSign:   //签约
                // If the targets have not loaded yet, the click only sends the request again; the
                // picker opens on a later tap once targetList has entries.
                if (targetList.size() > 0) {
                    initTargetPicker();
                } else {
                    initTargetData();
                }
                break;
            case R.id.btnProjectLose:   //失败
                bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                ISkipActivityUtil.startIntentForResult(this, this, CreateProjectLostActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_LOSE);
                break;
            case R.id.btnEnterContract: //进入合同详情
                // Reads the contract id from the loaded bean. The id is a string, so it is parsed
                // to an int before being passed to the contract detail screen.
                if (!StringUtils.isNullOrEmpty(bean.getProject_contract().getId())) {
                    bundle = new Bundle();
                    bundle.putInt("key_id", Integer.parseInt(bean.getProject_contract().getId()));
                    ISkipActivityUtil.startIntent(this, ProjectContractManagerDetailActivity.class, bundle);
                }
                break;
            case R.id.llProjectArchives:    //项目档案
                bundle = new Bundle();
                // Edit or create is decided by projectArchivesBean: the edit screen gets the whole
                // archive object, while the create screen gets only the project id.
                if (projectArchivesBean != null) {
                    bundle.putSerializable("projectArchivesBean", projectArchivesBean);
                    ISkipActivityUtil.startIntentForResult(this, this, EditProjectArchiveActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_PROJECT_ARCHIVE);
                } else {
                    bundle.putInt("key_id", project_id);
                    ISkipActivityUtil.startIntentForResult(this, this, ProjectArchivesActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_PROJECT_ARCHIVE);
                }
                break;
            case R.id.llProjectProcess: //项目流程
                bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                ISkipActivityUtil.startIntent(this, ProcurementProcessActivity.class, bundle);
                break;
            case R.id.llProjectSwotAnalysis:    //swot分析
                bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                ISkipActivityUtil.startIntent(this, ProjectSwotAnalysisActivity.class, bundle);
                break;
            case R.id.llProjectOrganizationStructure://组织架构
                bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                ISkipActivityUtil.startIntent(this, ProjectOrganizationStructureActivity.class, bundle);
                break;
            case R.id.tvProjectLostEnter:    //流失项目详情
                bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                // The lost-project detail gets the project id and also the owner's user id from
                // the loaded bean under "key_case_id".
                bundle.putInt("key_case_id", bean.getUser().getId());
                ISkipActivityUtil.startIntent(this, ProjectLoseDetailActivity.class, bundle);
                break;
        }
    }

    //选择目标的界面
    private void initTargetPicker() {
        //选项选择器
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String id = targetList.get(options1).getId();
                // The string id is parsed back to an int, because the picker entries store ids as
                // strings.
                int target_id = Integer.parseInt(id);
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                bundle.putInt("KEY_AIM_ID", target_id);
                ISkipActivityUtil.startIntentForResult(ProjectManagerDetailShareActivity.this, ProjectManagerDetailShareActivity.this, CreateProjectContractmanagerActivity.class, bundle, 5300);
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // A fresh picker is built on each sign click and fed the current targetList as a
        // single-level list.
        pickerView.setPicker(targetList);
        // Sets the picker's starting selection indexes for its three levels.
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();
    }

    //初始化目标数据
    public void initTargetData() {
        // Fetches the targets for project_id; the response decides what the sign picker offers.
        String url = Api.getUrlProjectTargetSettingIndex() + "/" + project_id;
        OkGo.get(url)
                .headers(Api.OkGoHead())
                .tag(this)
                .execute(new DialogCallback<BaseBean<ProjectTargetBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectTargetBean> projectTargetBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton cec = (CustomExcepiton) e;
                            int code = cec.code;
                            String msg = cec.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetBean> projectTargetBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(projectTargetBeanBaseBean, e);
                        // Only a 200 response with data changes targetList. On error or any other
                        // code the list stays as it was, so the next sign click sends the request
                        // again.
                        if (projectTargetBeanBaseBean != null && projectTargetBeanBaseBean.code == 200 && projectTargetBeanBaseBean.data != null) {
                            // Both branches put the placeholder first. With items whose ids are 7
                            // and 9 the list becomes "0", "7", "9"; with no items it holds only
                            // "0".
                            if (projectTargetBeanBaseBean.data.getItems() != null && projectTargetBeanBaseBean.data.getItems().size() > 0) {
                                //需要添加一个无目标，把id设置为0
                                CreateSaleCommonBean temp = new CreateSaleCommonBean();
                                temp.setId("0");
                                temp.setName("无目标");
                                targetList.add(temp);
                                //如果目标数据不为空
                                for (int i = 0; i < projectTargetBeanBaseBean.data.getItems().size(); i++) {
                                    CreateSaleCommonBean bean = new CreateSaleCommonBean();
                                    // The item id is turned into a string so that it fits the
                                    // common option model used by the picker.
                                    bean.setId(projectTargetBeanBaseBean.data.getItems().get(i).getId() + "");
                                    bean.setName(projectTargetBeanBaseBean.data.getItems().get(i).getName());
                                    targetList.add(bean);
                                }
                            } else {
                                CreateSaleCommonBean temp = new CreateSaleCommonBean();
                                temp.setId("0");
                                temp.setName("无目标");
                                targetList.add(temp);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three requests were tagged with this activity, so cancelling by tag stops any still
        // pending before their callbacks try to touch this screen's views.
        OkGo.getInstance().cancelTag(this);
        // Drops the reference to the picker, which holds this activity as its context.
        if (pickerView != null) {
            pickerView = null;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {

    }
}
