/*
 * Shows one sales lead fetched from the server by the id passed in the launching intent, and lets
 * the user act on it. initData loads the record. initBaseInfo fills in the descriptive fields, and
 * OtherInfo sets rows, the status icon and one button per permission flag. Each button either
 * opens another screen for a result or stores an operation code in type and shows a confirmation
 * popup. Confirming the popup calls SaleDetailOperate, which posts to the endpoint chosen by type
 * and then reloads. Every successful change calls setResult(RESULT_OK) so the calling screen can
 * refresh.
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
import android.widget.ImageView;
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
import com.torralin.zixun.model.SaleDetailBean;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.MessageUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.alertview.OnItemClickListener;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener for all the lead's action buttons and the close-reason link, and
 * dispatches on the view id in onClick.
 */
public class HomeSalesLeadsDetailActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    private ProgressBar progressBar;
    private RelativeLayout rlSignTime, rlReturnTime, RlProjectPeople, RlProjectPeopleDepartment, RlProjectState, RlProjectDismissal,
            RlProjectCreateTime, rlProjectDetailDesc, RlProjectCreatePeople;

    /**
     * Action buttons whose visibility is driven only by the permission flags read in OtherInfo.
     */
    private Button btnCityAssign, btnCognizance, btnDistribution, btnClaim, btnClaimSure, btnApprovalPass, btnReject, btnRejectClose, btnReceive, btnCloseSale, btnCloseSaleSure, btnCloseSaleSubmit, btnEnter, btnRetreat;

    private TextView tvProjectVolumeName, tvProjectName, tvProjectAdress, tvProjectDetailAdress, tvProjectSupply, tvProjectSupplyCompany, tvProjectTenderCategory, tvProjectVolume
            , tvProjectCategory, tvProjectType, tvProjectContect, tvProjectPhone, tvProjectWork, tvSignTime, tvReturnTime, tvProjectPeople, tvProjectPeopleDepartment, tvProjectState, tvProjectDismissal, tvProjectCreateTime, tvProjectCreatePeople, tvProjectDetailDesc, tvProjectDecorationType, tvProjectDecorationStandard, tvProjectCloseReason, tvSaleLeadCloseReason;
    /**
     * id is the lead id used in every request URL; position and msg_type come from the same
     * launching intent.
     */
    private int id, position, msg_type;
    /**
     * The operation code chosen by the last action button. SaleDetailOperate uses it to pick an
     * endpoint, and both popups use it to pick their text, so it must be set before the popup is
     * built.
     */
    private int type;
    /**
     * The last record loaded successfully. It stays null until the first fetch succeeds, which is
     * why the close-reason click checks it.
     */
    private SaleDetailBean detailBean;
    private OptionsPickerView saleProjectState;
    private List<CreateSaleCommonBean> closesales;
    private ImageView ivProjectState;
    /**
     * The reject or return popup is kept in a field so its own buttons and onDestroy can dismiss
     * it.
     */
    private SaleDetailRejectPopUp saleDetailRejectPopUp;

    /**
     * Reads the intent extras, which default to 0 when absent. A missing or zero id therefore
     * never triggers a fetch, and a positive message id is marked read independently of the load.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        position = getIntent().getIntExtra("key_index", 0);
        msg_type = getIntent().getIntExtra("key_case_id", 0);
        closesales = new ArrayList<>();
        if (id > 0) {
            initData();
        }
        // msg_type is the value passed under "key_case_id"; it is forwarded to MessageUtil only
        // when positive.
        if (msg_type > 0) {
            MessageUtil.SaleMessageRead(this, msg_type);
        }
    }

    /**
     * Fetches the lead detail with a GET request and redraws the screen from it. It is also the
     * reload path after every successful operation or returned result, so it can run many times
     * during one visit.
     */
    private void initData() {
        progressBar.setVisibility(View.VISIBLE);
        // The id is appended as a path segment; for example, id 42 requests the detail URL plus
        // "/42".
        String idPath = "/" + id;
        // The tag lets onDestroy cancel this request. The cache key is unique per lead, for
        // example "HomeSalesLeadsDetailActivity/42", so cached details of different leads never
        // mix.
        OkGo.get(Api.getUrlHomeSaleleadsDetail() + idPath)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(HomeSalesLeadsDetailActivity.class.getSimpleName() + idPath)
                .execute(new DialogCallback<BaseBean<SaleDetailBean>>(HomeSalesLeadsDetailActivity.this) {
                    // Intentionally empty; all rendering happens in onAfter.
                    @Override
                    public void onSuccess(BaseBean<SaleDetailBean> body, Call call, Response response) {
                    }

                    // Runs after the request finishes, whether it succeeded or not. The screen is
                    // redrawn only when the envelope code is 200 and data is present; a null body
                    // skips rendering entirely.
                    @Override
                    public void onAfter(@Nullable BaseBean<SaleDetailBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        if (body != null && body.code == 200 && body.data != null) {
                            progressBar.setVisibility(View.GONE);
                            // Swaps the no-network panel back to the content view, which matters
                            // when this is a retry after a network failure.
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            // The base fields are filled first, and then the status and permission
                            // section is drawn from the same bean.
                            detailBean = body.data;
                            if (detailBean != null) {
                                initBaseInfo(detailBean);
                                OtherInfo(detailBean);
                            }
                        }
                    }

                    // Separates server-reported failures from transport failures. The first kind
                    // keeps the current content and shows only a toast.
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
                            // Any other exception hides the content and shows the no-network
                            // panel. The refresh control on that panel calls initData again, and
                            // each failure reinstalls this listener.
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
     * Sets which status rows are shown, the status label and icon, and which action buttons
     * appear, all from sale_status and the permission flags. Any status outside 1 to 7 and 9
     * leaves the row visibility as it was before.
     */
    public void OtherInfo(SaleDetailBean detailBean) {
        // Status 1 shows the state, creation time and creator rows and hides the rejection-reason
        // row. Status 2 is the only status that shows the rejection-reason row.
        if (detailBean.getSale_status() == 1) {
            RlProjectState.setVisibility(View.VISIBLE);
            RlProjectCreateTime.setVisibility(View.VISIBLE);
            RlProjectCreatePeople.setVisibility(View.VISIBLE);
            RlProjectDismissal.setVisibility(View.GONE);


        } else if (detailBean.getSale_status() == 2) {
            RlProjectDismissal.setVisibility(View.VISIBLE);
            RlProjectState.setVisibility(View.VISIBLE);
            RlProjectCreateTime.setVisibility(View.VISIBLE);
            RlProjectCreatePeople.setVisibility(View.VISIBLE);

        } else if (detailBean.getSale_status() == 3 || detailBean.getSale_status() == 4 || detailBean.getSale_status() == 9 || detailBean.getSale_status() == 5 || detailBean.getSale_status() == 6 || detailBean.getSale_status() == 7) {
            // Statuses 3 to 7 and 9 add the assignee and assignee-department rows. For example,
            // status 6 shows those rows, hides the rejection row and later shows the close-reason
            // link.
            RlProjectPeople.setVisibility(View.VISIBLE);
            RlProjectPeopleDepartment.setVisibility(View.VISIBLE);
            RlProjectState.setVisibility(View.VISIBLE);
            RlProjectCreateTime.setVisibility(View.VISIBLE);
            RlProjectCreatePeople.setVisibility(View.VISIBLE);
            RlProjectDismissal.setVisibility(View.GONE);
        }
        // The assignee name and departments are written only when a user object is present;
        // otherwise the previous text stays.
        if (detailBean.getUser() != null) {
            tvProjectPeople.setText(detailBean.getUser().getName());
            tvProjectPeopleDepartment.setText(detailBean.getUser().getDepart_names());
        }
        // The status label, the close-reason link and the icon are all set only when the status
        // name is non-empty, so an empty name leaves the icon unchanged.
        if (!StringUtils.isNullOrEmpty(detailBean.getSale_status_name())) {
            tvProjectState.setText(detailBean.getSale_status_name());
            // The close-reason link appears only for statuses 6 and 7. These are the two statuses
            // onClick handles when the link is tapped.
            if (detailBean.getSale_status() == 6 ||
                    detailBean.getSale_status() == 7) {
                tvSaleLeadCloseReason.setVisibility(View.VISIBLE);

            } else {
                tvSaleLeadCloseReason.setVisibility(View.GONE);
            }
            // Each known status gets its own drawable. Status 8 and unknown values keep whatever
            // icon was already shown.
            if (detailBean.getSale_status() == 1) {
                ivProjectState.setImageResource(R.drawable.ic_home_sp);
            } else if (detailBean.getSale_status() == 2) {
                ivProjectState.setImageResource(R.drawable.ic_home_lq);
            } else if (detailBean.getSale_status() == 3) {
                ivProjectState.setImageResource(R.drawable.ic_home_dlq);
            } else if (detailBean.getSale_status() == 4) {
                ivProjectState.setImageResource(R.drawable.ic_home_qr);
            } else if (detailBean.getSale_status() == 5) {
                ivProjectState.setImageResource(R.drawable.ic_home_rl);
            } else if (detailBean.getSale_status() == 6) {
                ivProjectState.setImageResource(R.drawable.ic_home_dgb);
            } else if (detailBean.getSale_status() == 7) {
                ivProjectState.setImageResource(R.drawable.ic_home_gb);
            } else if (detailBean.getSale_status() == 9) {
                ivProjectState.setImageResource(R.drawable.ic_home_rd);
            }
        }
        // The rejection reason, close reason, creation time and creator are written only when
        // present, so a reload with a missing value keeps the older text.
        if (!StringUtils.isNullOrEmpty(detailBean.getReject_claim_reason())) {
            tvProjectDismissal.setText(detailBean.getReject_claim_reason());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getClose_reason())) {
            tvProjectCloseReason.setText(detailBean.getClose_reason());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getCreated_at_str())) {
            tvProjectCreateTime.setText(detailBean.getCreated_at_str());
        }
        if (detailBean.getCreated_user() != null) {
            tvProjectCreatePeople.setText(detailBean.getCreated_user().getName());
        }
        // Each permission flag maps one to one onto a control's visibility. When the permissions
        // object is null, every button keeps its previous visibility.
        if (detailBean.getPermissions() != null) {
            if (detailBean.getPermissions().isUpdate()) {
                // The title-bar closeButton was turned into the edit icon in initLayout, so the
                // update permission is what shows or hides editing.
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isAssign()) {
                btnDistribution.setVisibility(View.VISIBLE);
            } else {
                btnDistribution.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isApproval()) {
                btnApprovalPass.setVisibility(View.VISIBLE);
            } else {
                btnApprovalPass.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isClose()) {
                btnCloseSale.setVisibility(View.VISIBLE);
            } else {
                btnCloseSale.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isClaim()) {
                btnClaim.setVisibility(View.VISIBLE);
            } else {
                btnClaim.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isSubmit_close()) {
                btnCloseSaleSubmit.setVisibility(View.VISIBLE);
            } else {
                btnCloseSaleSubmit.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isReject_claim()) {
                btnReject.setVisibility(View.VISIBLE);
            } else {
                btnReject.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isConfirm_claim()) {
                btnClaimSure.setVisibility(View.VISIBLE);
            } else {
                btnClaimSure.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isReject_close()) {
                btnRejectClose.setVisibility(View.VISIBLE);
            } else {
                btnRejectClose.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isConfirm_close()) {
                btnCloseSaleSure.setVisibility(View.VISIBLE);
            } else {
                btnCloseSaleSure.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isConfirm_lead_assign()) {
                btnReceive.setVisibility(View.VISIBLE);
            } else {
                btnReceive.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isProject()) {
                btnEnter.setVisibility(View.VISIBLE);
            } else {
                btnEnter.setVisibility(View.GONE);
            }

            if (detailBean.getPermissions().isCognizance()) {
                btnCognizance.setVisibility(View.VISIBLE);
            } else {
                btnCognizance.setVisibility(View.GONE);
            }
            // The city-assign and distribute buttons open the same screen; onClick tells them
            // apart with a different key_index.
            if (detailBean.getPermissions().isCity_assign()) {
                btnCityAssign.setVisibility(View.VISIBLE);
            } else {
                btnCityAssign.setVisibility(View.GONE);
            }
            if (detailBean.getPermissions().isRetreat()) {
                btnRetreat.setVisibility(View.VISIBLE);
            } else {
                btnRetreat.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the operation stored in type for this lead as a POST and reloads on success. Code 1
     * claims, 2 confirms a claim, 3 approves, 4 rejects a claim, 7 closes, 10 marks as recognised
     * and 12 returns the lead.
     */
    public void SaleDetailOperate(String reason) {
        progressBar.setVisibility(View.VISIBLE);
        String baseUrl = "";
        // The endpoint is chosen by comparing type against each code in turn; codes 11 and above
        // 12 match no branch.
        if (type == 1) {
            baseUrl = Api.getUrlHomeSaleleadsClaim();
        } else if (type == 2) {
            baseUrl = Api.getUrlHomeSaleleadsConfireClaim();
        } else if (type == 3) {
            baseUrl = Api.getUrlHomeSaleleadsApproval();
        } else if (type == 4) {
            baseUrl = Api.getUrlHomeSaleleadsRejectClaim();
        } else if (type == 5) {//驳回关闭
            baseUrl = Api.getUrlHomeSaleleadsRejectClose();
        } else if (type == 6) {//领取
            baseUrl = Api.getUrlHomeSaleleadsConfireLeadAssign();
        } else if (type == 7) {
            baseUrl = Api.getUrlHomeSaleleadsClose();
        } else if (type == 8) {//关闭确认
            baseUrl = Api.getUrlHomeSaleleadsConfireClose();
        } else if (type == 9) {//提交关闭
            baseUrl = Api.getUrlHomeSaleleadsSubmitClose();
        } else if (type == 10) {
            baseUrl = Api.getUrlHomeSaleleadsCognizzance();
        } else if (type == 12) {
            baseUrl = Api.getUrlHomeSaleleadsRetreat();
        }
        // The lead id is appended to the chosen endpoint; for example, type 1 with id 42 posts to
        // the claim URL plus "/42".
        String url = baseUrl + "/" + id;
        // The same text is sent as reason, sale_close_status and desc. A null or empty reason
        // becomes "" for all three, which is what the confirmation popup always sends.
        OkGo.post(url)
                .tag(HomeSalesLeadsDetailActivity.this)
                .headers(Api.OkGoHead())
                .params("reason", StringUtils.isNullOrEmpty(reason) ? "" : reason)
                .params("sale_close_status", StringUtils.isNullOrEmpty(reason) ? "" : reason)
                .params("desc", StringUtils.isNullOrEmpty(reason) ? "" : reason)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> body, Call call, Response response) {
                        // Only a true success flag reloads the detail, and that reload shows the
                        // progress bar again until new data arrives. A response without data only
                        // hides the progress bar.
                        progressBar.setVisibility(View.GONE);
                        // The check on data.isSuccess separates a rejected operation from a
                        // transport failure, which is handled in onError.
                        if (body != null && body.data != null) {
                            if (body.data.isSuccess()) {
                                initData();
                                setResult(RESULT_OK);
                                // A successful return (code 12) also closes this screen, after the
                                // RESULT_OK set just above, so the caller still sees the change.
                                if (type == 12) {
                                    finish();
                                }
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));

                            }
                        }
                    }

                    // Server-reported errors show the server's message. Every other failure shows
                    // the generic no-network text, and the screen stays as it was.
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
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));

                        }
                    }
                });


    }

    /**
     * Dims or restores the whole activity window behind a popup by changing the window's alpha.
     * onClick passes 0.6 when a popup opens and 1.0 when it is dismissed.
     */
    @Override
    public void backgroundAlpha(float f) {
        //当需要让背景变暗时传入0-1f的任意值；当需要让背景变亮时传入1
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // setAttributes must be called again because changing the LayoutParams copy alone does not
        // update the window.
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the content view with its title and back mode, then turns the title bar's closeButton
     * into an edit action.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_sale_leads_detail, R.string.title_home_saleLeadDetail, MODE_BACK);
        // OtherInfo later shows or hides this icon according to the update permission.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("detailBean", detailBean);
                // The edit screen receives the currently loaded bean under "detailBean". A
                // RESULT_OK with REQUEST_CODE_EDIT brings control back to onActivityResult, which
                // reloads this lead.
                ISkipActivityUtil.startIntentForResult(HomeSalesLeadsDetailActivity.this, HomeSalesLeadsDetailActivity.this, EditSaleLeadsActivity.class, bundle, ConstantValues.REQUEST_CODE_EDIT);
            }
        });
    }

    /**
     * Binds every view once, registers this activity as the click listener for the actions, and
     * adjusts one label for a specific company code. It must run before initData, whose callbacks
     * write into these fields.
     */
    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // tv7 is the label next to the volume value, not the value itself, which is
        // tvProjectVolume.
        tvProjectVolumeName = (TextView) findViewById(R.id.tv7);
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectAdress = (TextView) findViewById(R.id.tvProjectAddress);
        tvProjectDetailAdress = (TextView) findViewById(R.id.tvProjectDetailAddress);
        tvProjectSupply = (TextView) findViewById(R.id.tvProjectSupply);
        tvProjectSupplyCompany = (TextView) findViewById(R.id.tvProjectSupplyCompany);
        tvProjectTenderCategory = (TextView) findViewById(R.id.tvProjectTenderCategory);
        tvProjectVolume = (TextView) findViewById(R.id.tvProjectVolume);
        tvProjectCategory = (TextView) findViewById(R.id.tvProjectCategory);
        tvProjectType = (TextView) findViewById(R.id.tvProjectType);
        tvProjectContect = (TextView) findViewById(R.id.tvProjectContact);
        tvProjectPhone = (TextView) findViewById(R.id.tvProjectPhone);
        tvProjectWork = (TextView) findViewById(R.id.tvProjectWork);
        tvSignTime = (TextView) findViewById(R.id.tvSignTime);
        tvSaleLeadCloseReason = (TextView) findViewById(R.id.tvSaleLeadCloseReason);

        rlSignTime = (RelativeLayout) findViewById(R.id.rlSignTime);
        rlReturnTime = (RelativeLayout) findViewById(R.id.rlReturnTime);

        RlProjectPeople = (RelativeLayout) findViewById(R.id.RlProjectPeople);
        RlProjectPeopleDepartment = (RelativeLayout) findViewById(R.id.RlProjectPeopleDepartment);
        RlProjectState = (RelativeLayout) findViewById(R.id.RlProjectState);
        RlProjectDismissal = (RelativeLayout) findViewById(R.id.RlProjectDismissal);
        rlProjectDetailDesc = (RelativeLayout) findViewById(R.id.rlProjectDetailDesc);
        RlProjectCreateTime = (RelativeLayout) findViewById(R.id.RlProjectCreateTime);
        RlProjectCreatePeople = (RelativeLayout) findViewById(R.id.RlProjectCreatePeople);

        tvProjectPeople = (TextView) findViewById(R.id.tvProjectPeople);
        tvProjectPeopleDepartment = (TextView) findViewById(R.id.tvProjectPeopleDepartment);
        tvProjectState = (TextView) findViewById(R.id.tvProjectState);
        tvProjectDismissal = (TextView) findViewById(R.id.tvProjectDismissal);
        tvProjectCloseReason = (TextView) findViewById(R.id.tvProjectCloseReason);
        tvProjectCreateTime = (TextView) findViewById(R.id.tvProjectCreateTime);
        tvProjectCreatePeople = (TextView) findViewById(R.id.tvProjectCreatePeople);


        ivProjectState = (ImageView) findViewById(R.id.ivProjectState);
        tvProjectDetailDesc = (TextView) findViewById(R.id.tvProjectDetailDesc);
        tvProjectDecorationType = (TextView) findViewById(R.id.tvProjectDecorationType);
        tvProjectDecorationStandard = (TextView) findViewById(R.id.tvProjectDecorationStandard);
        tvReturnTime = (TextView) findViewById(R.id.tvReturnTime);
        btnCognizance = (Button) findViewById(R.id.btnCognizance);
        btnDistribution = (Button) findViewById(R.id.btnDistribution);
        btnClaim = (Button) findViewById(R.id.btnClaim);
        btnClaimSure = (Button) findViewById(R.id.btnClaimSure);
        btnApprovalPass = (Button) findViewById(R.id.btnApprovalPass);
        btnReject = (Button) findViewById(R.id.btnReject);
        btnRejectClose = (Button) findViewById(R.id.btnRejectClose);
        btnReceive = (Button) findViewById(R.id.btnReceive);
        btnCloseSale = (Button) findViewById(R.id.btnCloseSale);
        btnCloseSaleSure = (Button) findViewById(R.id.btnCloseSaleSure);
        btnCloseSaleSubmit = (Button) findViewById(R.id.btnCloseSaleSubmit);
        btnEnter = (Button) findViewById(R.id.btnEnter);
        btnRetreat = (Button) findViewById(R.id.btnRetreat);
        btnCityAssign = (Button) findViewById(R.id.btnCityAssign);
        // Registering the close-reason text and all 14 buttons with this activity sends every tap
        // through the single onClick switch.
        tvSaleLeadCloseReason.setOnClickListener(this);
        btnDistribution.setOnClickListener(this);
        btnClaim.setOnClickListener(this);
        btnClaimSure.setOnClickListener(this);
        btnApprovalPass.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnRejectClose.setOnClickListener(this);
        btnReceive.setOnClickListener(this);
        btnCloseSale.setOnClickListener(this);
        btnCloseSaleSure.setOnClickListener(this);
        btnCloseSaleSubmit.setOnClickListener(this);
        btnEnter.setOnClickListener(this);
        btnCityAssign.setOnClickListener(this);
        btnRetreat.setOnClickListener(this);
        btnCognizance.setOnClickListener(this);


        // When the configured company code equals this literal, the volume label is switched to an
        // alternative string resource; every other company keeps the layout's default label.
        Boolean isSpecialCompany = ApiUtil.getCompanyCode().equals("yg1022");
        if (isSpecialCompany) {
            tvProjectVolumeName.setText(R.string.text_detail_volume);
        }


    }

    /**
     * Copies the descriptive fields of the lead into their text views. Most fields are written
     * only when non-empty, so on a reload an empty value keeps the text from the previous load.
     */
    public void initBaseInfo(SaleDetailBean detailBean) {
        // For the account whose user id is 1, the lead id is shown in the left title area, for
        // example "id:42".
        if (UserUtils.getUserId()==1){
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText("id:"+id);

        }
        if (!StringUtils.isNullOrEmpty(detailBean.getName())) {
            tvProjectName.setText(detailBean.getName());
        }
        // Province and city are joined with a hyphen, for example "A-B". Both objects must be
        // present; if either is missing the previous text stays.
        if (detailBean.getProvince() != null && detailBean.getCity() != null) {
            tvProjectAdress.setText(detailBean.getProvince().getName() + "-" + detailBean.getCity().getName());

        }
        if (!StringUtils.isNullOrEmpty(detailBean.getAddress())) {
            tvProjectDetailAdress.setText(detailBean.getAddress());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getDeveloper_name())) {
            tvProjectSupply.setText(detailBean.getDeveloper_name());
        }
        if (detailBean.getDeveloper_group() != null) {
            tvProjectSupplyCompany.setText(detailBean.getDeveloper_group().getName());
        }
        // Unlike the other fields, tender category, volume and project type are cleared to "" when
        // empty, so stale values never survive a reload.
        if (!StringUtils.isNullOrEmpty(detailBean.getCategory_names())) {
            tvProjectTenderCategory.setText(detailBean.getCategory_names());
        } else {
            tvProjectTenderCategory.setText("");
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getVolume())) {
            tvProjectVolume.setText(detailBean.getVolume());
        } else {
            tvProjectVolume.setText("");
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getStage_name())) {
            tvProjectCategory.setText(detailBean.getStage_name());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getContact_name())) {
            tvProjectContect.setText(detailBean.getContact_name());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getContact_position())) {
            tvProjectWork.setText(detailBean.getContact_position());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getContact_phone())) {
            tvProjectPhone.setText(detailBean.getContact_phone());
        }
        if (!StringUtils.isNullOrEmpty(detailBean.getProject_type_name())) {
            tvProjectType.setText(detailBean.getProject_type_name());
        } else {
            tvProjectType.setText("");

        }
        // An empty appointment time hides the whole sign-time row instead of showing a blank
        // value.
        if (!StringUtils.isNullOrEmpty(detailBean.getAppointment_at_str())) {
            tvSignTime.setText(detailBean.getAppointment_at_str());
        } else {
            rlSignTime.setVisibility(View.GONE);
        }
        // The description row and the return-time row below are shown or hidden on every load, so
        // they follow the latest data in both directions.
        if (!StringUtils.isNullOrEmpty(detailBean.getDesc())) {
            rlProjectDetailDesc.setVisibility(View.VISIBLE);
            tvProjectDetailDesc.setText(detailBean.getDesc());
        } else {
            rlProjectDetailDesc.setVisibility(View.GONE);
        }
        // Both decoration fields are written without a check, so a null value from the bean goes
        // straight to setText.
        tvProjectDecorationStandard.setText(detailBean.getHardcover_standard());
        tvProjectDecorationType.setText(detailBean.getDecoration_type_name());


        if (!StringUtils.isNullOrEmpty(detailBean.getEstimated_return_at_str())) {
            rlReturnTime.setVisibility(View.VISIBLE);
            tvReturnTime.setText(detailBean.getEstimated_return_at_str());
        } else {
            rlReturnTime.setVisibility(View.GONE);
        }
    }


    /**
     * Results from editing, distributing or closing the lead each trigger a reload and pass
     * RESULT_OK on to this screen's caller. Other request codes, or any result other than
     * RESULT_OK, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_DETAIL_DISTRIBUTE && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_LEADS_CLOSE && resultCode == RESULT_OK) {
            initData();
            setResult(RESULT_OK);
        }
    }

    /**
     * Routes each tap by view id. Actions that open another screen return straight away. Actions
     * that ask for confirmation store an operation code in type, show a centred popup and dim the
     * window, then break out of the switch so the dismiss listener can be attached.
     */
    @Override
    public void onClick(View v) {
        BasePopupWindow basePopupWindow;
        BasePopupWindow.OnDismissListener onDismissListener;
        Bundle bundle;
        // basePopupWindow and onDismissListener are assigned only in the popup cases, so every
        // case that doesn't create a popup has to return before the final line.
        switch (v.getId()) {
            // Only statuses 6 and 7 open a screen; for any other status the tap does nothing.
            case R.id.tvSaleLeadCloseReason:
                if (detailBean == null) {
                    return;
                }
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                // The assignee's user id goes under "key_case_id", with 0 when the lead has no
                // assignee.
                bundle.putInt("key_case_id", detailBean.getUser() != null ? detailBean.getUser().getId() : 0);
                if (detailBean.getSale_status() == 6) {
                    ISkipActivityUtil.startIntentForResult(this, this, SaleLeadsSubmitCloseDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_LEADS_CLOSE_DETAIL);
                } else if (detailBean.getSale_status() == 7) {
                    ISkipActivityUtil.startIntentForResult(this, this, SaleLeadsCloseResonActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_LEADS_CLOSE_DETAIL);
                }
                return;
            // key_index 1 tells the distribution screen it was opened from this button. The
            // city-assign case passes 2 to the same screen.
            case R.id.btnDistribution:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                bundle.putInt("key_index", 1);
                ISkipActivityUtil.startIntentForResult(this, HomeSalesLeadsDetailActivity.this, DistributionSalesCluesActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_DETAIL_DISTRIBUTE);
                return;
            case R.id.btnClaim:
                // 认领
                type = 1;
                //显示窗口
                basePopupWindow = new SaleDetailPopUp(this);
                // The popup is anchored to the address text view only to get a window token;
                // Gravity.CENTER places it in the middle of the screen.
                basePopupWindow.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                // Outside touches are turned off, so the popup can only be closed with its own
                // buttons.
                basePopupWindow.mPopupWindow.setOutsideTouchable(false);
                // The window is dimmed now and restored by the dismiss listener attached after the
                // switch.
                backgroundAlpha(0.6f);
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            // Submitting a close request and closing directly each open their own form screen.
            // Both use REQUEST_CODE_SALE_LEADS_CLOSE, so a successful result from either leads to
            // the same reload.
            case R.id.btnCloseSaleSubmit:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(this, this, CreateSaleLeadsSubmitCloseActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_LEADS_CLOSE);
                return;
            case R.id.btnCloseSale:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(this, this, CreateSaleLeadsCloseActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_LEADS_CLOSE);
                return;
            case R.id.btnCloseSaleSure:
                //关闭确认
                type = 8;
                basePopupWindow = new SaleDetailPopUp(this);
                basePopupWindow.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                basePopupWindow.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            case R.id.btnClaimSure:
                // 认领确认
                type = 2;
                basePopupWindow = new SaleDetailPopUp(this);
                basePopupWindow.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                basePopupWindow.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            case R.id.btnApprovalPass:
                // 审批通过
                type = 3;
                basePopupWindow = new SaleDetailPopUp(this);
                basePopupWindow.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                basePopupWindow.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            // Rejecting a claim (code 4) needs a typed reason, so it uses the reject popup with a
            // text field instead of the plain confirmation popup.
            case R.id.btnReject:
                // 拒绝认领
                type = 4;
                saleDetailRejectPopUp = new SaleDetailRejectPopUp(this);
                saleDetailRejectPopUp.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                saleDetailRejectPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                // The reject popup is also assigned to the shared local variable, so the common
                // line after the switch attaches its dismiss listener.
                basePopupWindow = saleDetailRejectPopUp;
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };

                break;
            case R.id.btnRejectClose:
                // 驳回关闭
                type = 5;
                basePopupWindow = new SaleDetailPopUp(this);
                basePopupWindow.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                basePopupWindow.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            case R.id.btnReceive:
                // 领取
                type = 6;
                basePopupWindow = new SaleDetailPopUp(this);
                basePopupWindow.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                basePopupWindow.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            // Opening the project screen uses no request code, so nothing is reloaded when the
            // user comes back from it.
            case R.id.btnEnter:
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntent(this, ProjectManagerDetailActivity.class, bundle);
                return;

            case R.id.btnCognizance:
                //确认认定
                type = 10;
                basePopupWindow = new SaleDetailPopUp(this);
                basePopupWindow.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                basePopupWindow.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            // Opens the same distribution screen as btnDistribution with key_index 2, and returns
            // through the same request code and reload.
            case R.id.btnCityAssign:
                //分派销售线索
                bundle = new Bundle();
                bundle.putInt("key_id", id);
                bundle.putInt("key_index", 2);
                ISkipActivityUtil.startIntentForResult(this, HomeSalesLeadsDetailActivity.this, DistributionSalesCluesActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_DETAIL_DISTRIBUTE);
                return;
            // Returning a lead (code 12) asks for a reason in the reject popup, and after success
            // SaleDetailOperate closes this screen.
            case R.id.btnRetreat:
                type = 12;
                saleDetailRejectPopUp = new SaleDetailRejectPopUp(this);
                saleDetailRejectPopUp.mPopupWindow.showAtLocation(tvProjectAdress, Gravity.CENTER, 0, 0);
                saleDetailRejectPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                basePopupWindow = saleDetailRejectPopUp;
                onDismissListener = new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                };
                break;
            default:
                return;
        }
        // Only the confirmation cases get here. Attaching the listener is what restores full
        // window brightness when the popup closes.
        basePopupWindow.setOnDismissListener(onDismissListener);
    }

    /**
     * Cancels every OkGo request tagged with this activity and dismisses any open reject popup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with this activity would otherwise still deliver callbacks that touch
        // views after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        if (saleProjectState != null) {
            saleProjectState = null;
        }
        if (saleDetailRejectPopUp != null) {
            saleDetailRejectPopUp.dismiss();
            saleDetailRejectPopUp = null;
        }
    }


    @Override
    public void onItemClick(Object bean, int position) {

    }

    //PopupWindow
    public class SaleDetailPopUp extends BasePopupWindow {
        private Activity mActivity;

        /**
         * A yes or no confirmation popup. It has no state of its own and reads the outer
         * activity's type and detailBean to decide its prompt.
         */
        public SaleDetailPopUp(Activity activity) {
            super(activity,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        /**
         * Builds the confirmation layout and chooses the prompt text from type. Codes with no
         * branch here keep the layout's default text.
         */
        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btnCancal = (Button) view.findViewById(R.id.btCancal);
            Button btnSure = (Button) view.findViewById(R.id.btSure);
            TextView tvPop = (TextView) view.findViewById(R.id.tvPop);
            if (type == 1) {
                tvPop.setText("请确认是否认领销售线索？");
            } else if (type == 2) {
                // For code 2 the prompt names the assignee; without an assignee the default text
                // stays.
                if (detailBean.getUser() != null) {
                    tvPop.setText("请确认是否“" + detailBean.getUser().getName() + "”可以认领该“销售线索”？");

                }
            } else if (type == 3) {
                tvPop.setText("请确认审批是否通过？");
            } else if (type == 5) {
                tvPop.setText("请确认是否将“销售线索”驳回关闭？");
            } else if (type == 6) {
                tvPop.setText("请确认是否领取“销售线索”？");
            } else if (type == 8) {//关闭销售线索
                tvPop.setText("请确认是否关闭销售线索?");
            } else if (type == 10) {
                tvPop.setText("请确定是否认定“销售线索”？");
            }
            //设置按钮监听
            btnCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            // The popup is dismissed before the request is sent, and the empty reason becomes ""
            // in all three request parameters.
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                    SaleDetailOperate("");
                }
            });
            return view;
        }

        /**
         * No dismiss-on-click view and no animation are supplied; all three hooks return null.
         */
        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }
    }

    /**
     * A popup with a text field for operations that need a reason: rejecting a claim (code 4) and
     * returning a lead (code 12).
     */
    public class SaleDetailRejectPopUp extends BasePopupWindow {
        private Activity mActivity;

        public SaleDetailRejectPopUp(Activity activity) {
            super(activity,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        /**
         * Builds the reason layout. Only the hint depends on type here; the empty-input warning
         * below depends on it too.
         */
        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btnCancal = (Button) view.findViewById(R.id.btCancal);
            Button btnSure = (Button) view.findViewById(R.id.btSure);
            EditText editText = (EditText) view.findViewById(R.id.etReject);

            if (type == 12) {
                editText.setHint("请输入退回原因");
            }
            //设置按钮监听
            btnCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses through the activity's field, which always holds the most recently
                    // created reject popup.
                    saleDetailRejectPopUp.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is sent only when the field is non-empty. In that case the popup
                    // closes after the request is queued; when the field is empty it stays open.
                    if (!StringUtils.isNullOrEmpty(editText.getText().toString())) {
                        SaleDetailOperate(editText.getText().toString());

                        saleDetailRejectPopUp.dismiss();


                    } else {
                        // The empty-input warning says "return reason" for code 12 and "rejection
                        // reason" for every other code.
                        if (type == 12) {
                            ToastUtils.getInstance().showToast("退回原因不能为空");
                        } else {
                            ToastUtils.getInstance().showToast("驳回原因不能为空");
                        }
                    }
                }
            });

            return view;
        }


        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }
    }

}
