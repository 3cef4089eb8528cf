/*
 * Shows one record fetched by id from the strategy-manager detail endpoint, fills a long form of
 * labels from it, and offers actions on it. initData2 reads the intent extras and calls initData,
 * whose onAfter callback stores the record in centrallyItemBean and hands it to initBaseInfo,
 * which fills the views and shows or hides the action buttons according to the record's
 * permissions. onClick either opens sub-screens with the record id or shows one of two
 * confirmation popups; their confirm buttons call ProjectDetailOperate, which posts the action and
 * then reloads through initData. onActivityResult reloads or closes the screen depending on which
 * sub-screen returned. id and centrallyItemBean are the shared state, and centrallyItemBean stays
 * null until the first load succeeds.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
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
import com.torralin.zixun.model.CentrallyItemBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectArchivesBean;
import com.torralin.zixun.ui.HomeSalesLeadsActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.MessageUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class StrategyManagerDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvProjectCompanyList;
    /**
     * Record id read from the "key_id" extra, 0 when absent; it is appended as "/" + id to every
     * request URL and passed as "key_id" to each sub-screen.
     */
    private int id;
    /**
     * Read from the "key_case_id" extra; only a positive value triggers the message-read call in
     * initData2.
     */
    private int msg_type;
    /**
     * Last record loaded with code 200 and non-null data. The edit button, the archives tab and
     * the company list link all read it, so those paths expect a successful load to have happened
     * first.
     */
    private CentrallyItemBean centrallyItemBean;
    private ProgressBar progressBar;
    //Tab
    private LinearLayout llProjectArchives;
    private LinearLayout llProjectProcess;
    private LinearLayout llProjectTargetSetting;
    private LinearLayout llProjectSwotAnalysis;
    private LinearLayout llProjectOrganizationStructure;

    //项目详情
    private TextView tvProjectName;
    private TextView tvProjectAddress;
    private TextView tvProjectDetailAddress;
    private TextView tvProjectStartTime;
    private TextView tvProjectEndTime;
    private TextView tvProjectBidType;
    private TextView tvProjectTenderCategory;
    private TextView tvProjectNum;
    private TextView tvProjectClassification;
    private TextView tvProjectLandDecision;
    private TextView tvProjectContact;
    private TextView tvProjectWork;
    private TextView tvProjectPhone;
    private TextView tvProjectPartner;
    private TextView tvProjectSignTime;
    private TextView tvProjectLose;
    private TextView tvProjectDesc;
    private TextView tvProjectCompanyNature;
    private TextView tvProjectHardcoverStrategy;
    private TextView tvProjectContractPerson;
    private TextView tvProjectContractPeopleDepartment;
    private TextView tvProjectContractCreateTime;
    private TextView tvProjectContractCreatePeople;
    private TextView tvProjectState;
    private TextView tvProjectEndUpdatePeople;
    private TextView tvProjectEndUpdateTime;
    private RelativeLayout rlProjectSignTime;
    private RelativeLayout rlProjectLose;
    private RelativeLayout rlProjectDesc;
    private Button btnProjectTransfer;
    private Button btnProjectLose;
    private Button btnProjectSign;

    /**
     * Replaced by a new popup on every sign click; the popup's own buttons dismiss through this
     * field, so it must hold the instance currently on screen.
     */
    private ProjectDetailPopUp projectDetailPopUp;
    /**
     * Same pattern as projectDetailPopUp, replaced on every lose click and used by the reject
     * popup's buttons to dismiss itself.
     */
    private ProjectDetailRejectPopUp RejectPopUp;
    private RelativeLayout RlProjectPartner;
    private ProjectArchivesBean projectArchivesBean;

    /**
     * Loads the record with a GET to the detail URL plus "/" + id, for example id 57 gives
     * ".../57". The request is tagged with this activity so onDestroy can cancel it, and the cache
     * key joins the class's simple name and the id, e.g. "StrategyManagerDetailActivity_57",
     * giving each record its own cache entry. The views are updated in onAfter, not onSuccess.
     */
    private void initData() {
        String endUrl = "/" + id;
        OkGo.<BaseBean<CentrallyItemBean>>get(Api.getUrlStrategyManagerDetail() + endUrl)
                .tag(this).headers(Api.OkGoHead())
                .cacheKey(StrategyManagerDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<CentrallyItemBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CentrallyItemBean> baseBean, Call call, Response response) {

                    }

                    // An error that is a CustomExcepiton carries a server message, which is only
                    // shown as a toast while the current content stays in place; any other
                    // exception is treated as a network failure and swaps the content for the
                    // no-network panel.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int ee = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // Setting the listener replaces the previous one, so repeated failures
                            // leave a single refresh action that calls initData again.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    // Runs after either outcome; only a body with code 200 and non-null data
                    // counts as loaded. It restores the scroll view, hides the no-network panel
                    // and the progress bar, and stores the record before initBaseInfo so later
                    // clicks see the freshly loaded values.
                    @Override
                    public void onAfter(@Nullable BaseBean<CentrallyItemBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                        if (baseBean != null && baseBean.code == 200 && baseBean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            centrallyItemBean = baseBean.data;
                            //主要信息数据
                            initBaseInfo(baseBean.data);
                        }

                    }
                });


    }

    /**
     * Sends an action on the current record: type 1 uses the "lost" URL with the typed reason as
     * desc, type 2 uses the "sign" URL, and any other type leaves the base URL empty. desc goes as
     * the form parameter "desc". On a reported success the page reloads and RESULT_OK is set for
     * the caller.
     */
    public void ProjectDetailOperate(final int type, String desc) {
        String endUrl = "";
        if (type == 1) {
            //放弃
            endUrl = Api.getUrlStrategyManagerDetailLost();
        } else if (type == 2) {
            //标记进入合同
            endUrl = Api.getUrlStrategyManagerDetailSign();
        }
        // The final URL is the chosen action URL plus "/" + id, e.g. the lost URL followed by
        // "/57".
        OkGo.<BaseBean<OperateBean>>post(endUrl + "/" + id)
                .tag(this).headers(Api.OkGoHead())
                .params("desc", desc)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // A null body or null data produces no reload and no toast; only data that
                        // reports failure shows the generic error text.
                        if (baseBean != null && baseBean.data != null) {
                            if (baseBean.data.isSuccess()) {
                                initData();
                                // The result is set without finishing, so the screen stays open
                                // with the reloaded record and RESULT_OK reaches the caller
                                // whenever the user leaves.
                                setResult(RESULT_OK);
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }

                    }

                    // Unlike the load error path, a failed action leaves the page content as it is
                    // and only shows a toast: the server message for a CustomExcepiton, otherwise
                    // the no-network text.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int ee = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });


    }

    /**
     * Reads the id and message-type extras before loading, since initData builds its URL from id.
     * A missing "key_id" makes the request go to "/0". The read mark is sent only for a positive
     * message type, independently of the load.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        msg_type = getIntent().getIntExtra("key_case_id", 0);
        initData();
        if (msg_type > 0) {
            MessageUtil.SaleMessageRead(this, msg_type);
        }
    }

    //弹出窗口主动变暗
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole window by setting its alpha, in the range 0.0 to 1.0. The
        // popups call it with 0.6 when shown and with 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Reuses the title bar's closeButton as the edit button by swapping its icon; initBaseInfo
     * later shows or hides it according to the edit permission.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_manager_detail_new, R.string.title_strategy_manager_detail, MODE_BACK);
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole loaded record is passed to the edit screen as a serializable under
                // "centrallyItemBean".
                Bundle bundle = new Bundle();
                bundle.putSerializable("centrallyItemBean", centrallyItemBean);
                // Started for a result with REQUEST_CODE_HOME_STRATEGY_EDIT; onActivityResult
                // reloads the record when it comes back with RESULT_OK.
                ISkipActivityUtil.startIntentForResult(StrategyManagerDetailActivity.this, StrategyManagerDetailActivity.this, EditStrategyManagerActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_STRATEGY_EDIT);
            }
        });
    }

    /**
     * Binds every view the load callbacks and initBaseInfo write to, so it must have run before a
     * load completes. All clickable tabs, buttons and the company-list link route to this
     * activity's onClick.
     */
    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        //tab
        llProjectArchives = (LinearLayout) findViewById(R.id.llProjectArchives);
        llProjectProcess = (LinearLayout) findViewById(R.id.llProjectProcess);
        llProjectTargetSetting = (LinearLayout) findViewById(R.id.llProjectTargetSetting);
        llProjectSwotAnalysis = (LinearLayout) findViewById(R.id.llProjectSwotAnalysis);
        llProjectOrganizationStructure = (LinearLayout) findViewById(R.id.llProjectOrganizationStructure);
//主要信息
        tvProjectCompanyList = (TextView) findViewById(R.id.tvProjectCompanyList);
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectAddress = (TextView) findViewById(R.id.tvProjectAddress);
        tvProjectDetailAddress = (TextView) findViewById(R.id.tvProjectDetailAddress);
        tvProjectStartTime = (TextView) findViewById(R.id.tvProjectStartTime);
        tvProjectEndTime = (TextView) findViewById(R.id.tvProjectEndTime);
        tvProjectBidType = (TextView) findViewById(R.id.tvProjectBidType);
        tvProjectTenderCategory = (TextView) findViewById(R.id.tvProjectTenderCategory);
        tvProjectNum = (TextView) findViewById(R.id.tvProjectNum);
        tvProjectClassification = (TextView) findViewById(R.id.tvProjectClassification);
        tvProjectLandDecision = (TextView) findViewById(R.id.tvProjectLandDecision);
        tvProjectContact = (TextView) findViewById(R.id.tvProjectContact);
        tvProjectWork = (TextView) findViewById(R.id.tvProjectWork);
        tvProjectPhone = (TextView) findViewById(R.id.tvProjectPhone);
        tvProjectPartner = (TextView) findViewById(R.id.tvProjectPartner);
        tvProjectSignTime = (TextView) findViewById(R.id.tvProjectSignTime);
        tvProjectLose = (TextView) findViewById(R.id.tvProjectLose);
        tvProjectDesc = (TextView) findViewById(R.id.tvProjectDesc);
        tvProjectCompanyNature = (TextView) findViewById(R.id.tvProjectCompanyNature);
        tvProjectHardcoverStrategy = (TextView) findViewById(R.id.tvProjectHardcoverStrategy);

        tvProjectContractPerson = (TextView) findViewById(R.id.tvProjectContractPerson);
        tvProjectContractPeopleDepartment = (TextView) findViewById(R.id.tvProjectContractPeopleDepartment);
        tvProjectContractCreateTime = (TextView) findViewById(R.id.tvProjectContractCreateTime);
        tvProjectContractCreatePeople = (TextView) findViewById(R.id.tvProjectContractCreatePeople);
        tvProjectState = (TextView) findViewById(R.id.tvProjectState);
        tvProjectEndUpdatePeople = (TextView) findViewById(R.id.tvProjectEndUpdatePeople);
        tvProjectEndUpdateTime = (TextView) findViewById(R.id.tvProjectEndUpdateTime);
        rlProjectSignTime = (RelativeLayout) findViewById(R.id.rlProjectSignTime);
        rlProjectLose = (RelativeLayout) findViewById(R.id.rlProjectLose);
        rlProjectDesc = (RelativeLayout) findViewById(R.id.rlProjectDesc);

        btnProjectTransfer = (Button) findViewById(R.id.btnProjectTransfer);
        btnProjectLose = (Button) findViewById(R.id.btnProjectLose);
        btnProjectSign = (Button) findViewById(R.id.btnProjectSign);

        // One shared listener for all nine clickable views; onClick tells them apart by view id.
        tvProjectCompanyList.setOnClickListener(this);
        llProjectArchives.setOnClickListener(this);
        llProjectProcess.setOnClickListener(this);
        llProjectTargetSetting.setOnClickListener(this);
        llProjectSwotAnalysis.setOnClickListener(this);
        llProjectOrganizationStructure.setOnClickListener(this);

        btnProjectTransfer.setOnClickListener(this);
        btnProjectSign.setOnClickListener(this);
        btnProjectLose.setOnClickListener(this);

    }

    /**
     * 初始化项目基本信息
     *
     * @param data
     */
    public void initBaseInfo(CentrallyItemBean data) {
        // Most fields are written only when the value is present and non-empty, so an empty value
        // keeps whatever text the layout or an earlier load put there; for example, a reload where
        // the address became empty still shows the old address. The tender category is the
        // exception and is cleared to "".
        if (data.getDeveloper_group() != null) {
            tvProjectName.setText(data.getDeveloper_group().getName());
        }
        // Joins province and city names with "-", e.g. "A-B"; both objects are expected to be
        // present, since neither is checked.
        tvProjectAddress.setText(data.getProvince().getName() + "-" + data.getCity().getName());
        if (!StringUtils.isNullOrEmpty(data.getAddress())) {
            tvProjectDetailAddress.setText(data.getAddress());
        }
        if (!StringUtils.isNullOrEmpty(data.getCooperation_start_at_str())) {
            tvProjectStartTime.setText(data.getCooperation_start_at_str());
        }
        if (!StringUtils.isNullOrEmpty(data.getCooperation_end_at_str())) {
            tvProjectEndTime.setText(data.getCooperation_end_at_str());
        }
        if (!StringUtils.isNullOrEmpty(data.getTendering_type_name())) {
            tvProjectBidType.setText(data.getTendering_type_name());
        }
        if (!StringUtils.isNullOrEmpty(data.getCategory_names())) {
            tvProjectTenderCategory.setText(data.getCategory_names());
        } else {
            tvProjectTenderCategory.setText("");
        }
        // The number and, below, the contact position are set without the emptiness check used for
        // the other fields.
        tvProjectNum.setText(data.getNumber());
        if (!StringUtils.isNullOrEmpty(data.getClass_principle())) {
            tvProjectClassification.setText(data.getClass_principle());
        }
        if (!StringUtils.isNullOrEmpty(data.getDecision())) {
            tvProjectLandDecision.setText(data.getDecision());
        }
        if (!StringUtils.isNullOrEmpty(data.getContact_name())) {
            tvProjectContact.setText(data.getContact_name());
        }
        tvProjectWork.setText(data.getContact_position());
        if (!StringUtils.isNullOrEmpty(data.getContact_phone())) {
            tvProjectPhone.setText(data.getContact_phone());
        }
        if (!StringUtils.isNullOrEmpty(data.getPartner_user_names())) {
            tvProjectPartner.setText(data.getPartner_user_names());
        }
        // Unlike the plain fields, the sign-time row is hidden entirely when the value is empty
        // and shown only when it has text.
        if (!StringUtils.isNullOrEmpty(data.getAppointment_at_str())) {
            rlProjectSignTime.setVisibility(View.VISIBLE);
            tvProjectSignTime.setText(data.getAppointment_at_str());
        } else {
            rlProjectSignTime.setVisibility(View.GONE);
        }

        if (data.getUser() != null) {
            tvProjectContractPerson.setText(data.getUser().getName());
        }
        if (!StringUtils.isNullOrEmpty(data.getCentrally_status_name())) {
            tvProjectState.setText(data.getCentrally_status_name());
        }
        if (data.getCreated_user() != null) {
            tvProjectContractCreatePeople.setText(data.getCreated_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(data.getCreated_at_str())) {
            tvProjectContractCreateTime.setText(data.getCreated_at_str());
        }
        if (!StringUtils.isNullOrEmpty(data.getDepart_names())) {
            tvProjectContractPeopleDepartment.setText(data.getDepart_names());
        }
        if (!StringUtils.isNullOrEmpty(data.getCompany_nature())) {
            tvProjectCompanyNature.setText(data.getCompany_nature());
        }
        if (!StringUtils.isNullOrEmpty(data.getHardcover_strategy())) {
            tvProjectHardcoverStrategy.setText(data.getHardcover_strategy());
        }
        // Only status 2 shows the lose row with its reason; every other status hides the row.
        if (data.getStatus() == 2) {
            rlProjectLose.setVisibility(View.VISIBLE);
            tvProjectLose.setText(data.getLose_reason());
        } else {
            rlProjectLose.setVisibility(View.GONE);
        }
        // The last updater's name is read only when lc_user_id is positive, and at that point
        // lc_user is expected to be present.
        if (data.getLc_user_id() > 0) {
            tvProjectEndUpdatePeople.setText(data.getLc_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(data.getLc_updated_at_str())) {
            tvProjectEndUpdateTime.setText(data.getLc_updated_at_str());
        }
        // The description row follows the same show-or-hide rule as the sign-time row.
        if (!StringUtils.isNullOrEmpty(data.getDesc())) {
            rlProjectDesc.setVisibility(View.VISIBLE);
            tvProjectDesc.setText(data.getDesc());
        } else {
            rlProjectDesc.setVisibility(View.GONE);
        }
        // Each permission toggles its own control independently: edit drives closeButton, and
        // lose, sign and transfer drive the matching buttons. When permissions are null, all four
        // keep their current visibility.
        if (data.getPermissions() != null) {
            if (data.getPermissions().isEdit()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            if (data.getPermissions().isLose()) {
                btnProjectLose.setVisibility(View.VISIBLE);
            } else {
                btnProjectLose.setVisibility(View.GONE);
            }
            if (data.getPermissions().isSign()) {
                btnProjectSign.setVisibility(View.VISIBLE);
            } else {
                btnProjectSign.setVisibility(View.GONE);
            }
            if (data.getPermissions().isTransfer()) {
                btnProjectTransfer.setVisibility(View.VISIBLE);
            } else {
                btnProjectTransfer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The three request codes are checked one after another. 4400, used for the transfer screen,
     * passes RESULT_OK up to this screen's caller and closes it. The edit code and 4300, used for
     * both archive screens, reload the record in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4400 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_STRATEGY_EDIT && resultCode == RESULT_OK) {
            initData();
        }
        if (requestCode == 4300 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * A new Bundle is made in each branch that needs one; every sub-screen receives the record id
     * under "key_id".
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            // Chooses the archive screen from the loaded record: an empty take_part_brand opens
            // StragegyArchivesActivity, otherwise EditStrategyArchiveActivity. Both use request
            // code 4300, so a RESULT_OK return reloads this page. It needs a loaded record with an
            // archive object.
            case R.id.llProjectArchives:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                if (StringUtils.isNullOrEmpty(centrallyItemBean.getCentrally_archive().getTake_part_brand())) {
                    ISkipActivityUtil.startIntentForResult(StrategyManagerDetailActivity.this, StrategyManagerDetailActivity.this, StragegyArchivesActivity.class, bundle, 4300);
                } else {
                    ISkipActivityUtil.startIntentForResult(StrategyManagerDetailActivity.this, StrategyManagerDetailActivity.this, EditStrategyArchiveActivity.class, bundle, 4300);
                }
                break;
            // The process, target-setting, SWOT and organization tabs are started without a
            // result, so returning from them does not reload this page.
            case R.id.llProjectProcess:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(StrategyManagerDetailActivity.this, StrategyManagerProcessActivity.class, bundle);
                break;
            case R.id.llProjectTargetSetting:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(StrategyManagerDetailActivity.this, StrategyTargetSettingActivity.class, bundle);
                break;
            case R.id.llProjectSwotAnalysis:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(StrategyManagerDetailActivity.this, StrategySwotAnalysisActivity.class, bundle);
                break;
            case R.id.llProjectOrganizationStructure:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(StrategyManagerDetailActivity.this, StrategyOrganizationStructureActivity.class, bundle);
                break;
            // Transfer uses request code 4400, so onActivityResult closes this screen after a
            // successful transfer.
            case R.id.btnProjectTransfer:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(StrategyManagerDetailActivity.this, StrategyManagerDetailActivity.this, TransferStrategyActivity.class, bundle, 4400);
                break;
            // Shows the reject popup centred in the window that holds tvProjectAddress, turns off
            // outside touches, and dims the window to 0.6; the dismiss listener restores alpha 1
            // whichever button closes it.
            case R.id.btnProjectLose:
                RejectPopUp = new ProjectDetailRejectPopUp(StrategyManagerDetailActivity.this);
                RejectPopUp.mPopupWindow.showAtLocation(tvProjectAddress,
                        Gravity.CENTER, 0, 0);
                RejectPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                RejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                break;
            // Same pattern as the lose branch, for the sign-confirmation popup.
            case R.id.btnProjectSign:
                projectDetailPopUp = new ProjectDetailPopUp(StrategyManagerDetailActivity.this);
                projectDetailPopUp.mPopupWindow.showAtLocation(tvProjectAddress,
                        Gravity.CENTER, 0, 0);
                projectDetailPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                projectDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });

                break;
            // Opens the sales-leads list filtered to this record's developer group: the name (""
            // when there is no group), the group id as a string, the cooperation start and end
            // strings, and timeType "1". It reads the loaded record, so it expects a successful
            // load first.
            case R.id.tvProjectCompanyList:
                bundle = new Bundle();
                bundle.putString("companyName", centrallyItemBean.getDeveloper_group() != null ? centrallyItemBean.getDeveloper_group().getName() : "");
                bundle.putString("companyId", String.valueOf(centrallyItemBean.getDeveloper_group_id()));
                bundle.putString("startTime", centrallyItemBean.getCooperation_start_at_str());
                bundle.putString("endTime", centrallyItemBean.getCooperation_end_at_str());
                bundle.putString("timeType", "1");
                ISkipActivityUtil.startIntent(StrategyManagerDetailActivity.this, HomeSalesLeadsActivity.class, bundle);
                break;
        }
    }

    /**
     * Cancels every request tagged with this activity, so no load or action callback writes to
     * views after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }


    /***********************
     * 商务进入合同
     ******************************/
    public class ProjectDetailPopUp extends BasePopupWindow {
        private Activity mActivity;

        /**
         * The popup is sized to wrap its content in both directions.
         */
        public ProjectDetailPopUp(Activity activity) {
            super(activity, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        /**
         * No show animation, no click-to-dismiss view and no animated view are supplied, so the
         * popup appears without animation and only its own buttons close it.
         */
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        /**
         * Inflates the confirmation layout and sets its prompt asking whether to move the record
         * into contract. Confirm sends type 2 with an empty desc and dismisses at once, without
         * waiting for the request's outcome.
         */
        @Override
        public View getPopupView() {
            View popView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) popView.findViewById(R.id.btCancal);
            Button btSure = (Button) popView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) popView.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否进入合同?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the outer field, which is read at click time, after
                    // onClick has assigned this instance to it.
                    projectDetailPopUp.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProjectDetailOperate(2, "");
                    projectDetailPopUp.dismiss();
                }
            });
            return popView;
        }
    }

    /*************
     * 填写丢失原因
     *
     * **************/
    public class ProjectDetailRejectPopUp extends BasePopupWindow {
        private Activity mActivity;

        /**
         * Same wrap-content sizing as the sign popup.
         */
        public ProjectDetailRejectPopUp(Activity activity) {
            super(activity, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        /**
         * As in the sign popup, the three hooks return null, so the popup shows without animation
         * and without a click-to-dismiss area.
         */
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        /**
         * Inflates the reject layout, whose text box asks for the brand and the loss reason.
         * Confirm is accepted only with non-empty text, which becomes the desc for a type 1 call;
         * empty text shows a toast and keeps the popup open so the user can fill it in.
         */
        @Override
        public View getPopupView() {
            View popView = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) popView.findViewById(R.id.btCancal);
            Button btSure = (Button) popView.findViewById(R.id.btSure);
            final EditText etReject = (EditText) popView.findViewById(R.id.etReject);
            etReject.setHint("请确定品牌及丢失原因");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RejectPopUp.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is read again for the request, so the value sent is the same
                    // non-empty string just checked.
                    if (!StringUtils.isNullOrEmpty(etReject.getText().toString())) {
                        ProjectDetailOperate(1, etReject.getText().toString());
                        RejectPopUp.dismiss();
                    } else {
                        ToastUtils.getInstance().showToast("请填写丢失原因");
                    }
                }
            });
            return popView;
        }
    }

}
