/*
 * Shows one record's detail screen, loaded over HTTP by the id passed in the launching Intent, and
 * links from it to related screens. initData2 reads the id, starts initData, and may mark a linked
 * message as read. The request's onAfter callback stores the record in centrallyItemBean and hands
 * it to initBaseInfo, which fills the views and applies the record's edit and transfer
 * permissions. onClick reads the stored record to open section screens. onActivityResult calls
 * initData again after an edit or transfer returns RESULT_OK, and onDestroy cancels requests still
 * in flight.
 */
package com.torralin.zixun.ui.strategynew;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.StrategyCollectingShareholderAdapter;
import com.torralin.zixun.adapter.StrategyPayTypeAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CentrallyItemBean;
import com.torralin.zixun.ui.strategy.TransferStrategyActivity;
import com.torralin.zixun.ui.strategynew.building.EstateClassificationActivity;
import com.torralin.zixun.ui.strategynew.cooperationunit.StrategyCooperationUnitActivity;
import com.torralin.zixun.ui.strategynew.customernews.CustomerNewsActivity;
import com.torralin.zixun.ui.strategynew.development.StrategyDevelopmentActivity;
import com.torralin.zixun.ui.strategynew.historyyear.StrategyHistoryYearActivity;
import com.torralin.zixun.ui.strategynew.plan.TenderingPlanActivity;
import com.torralin.zixun.ui.strategynew.productprinciple.StrategyProductPrincipleActivity;
import com.torralin.zixun.ui.strategynew.struct.StrategyStructActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.MessageUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.bottomPop.ListBean;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 开发商详情
 */
public class StrategyManagerNewDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llStrategyDetailProductPrinciple;
    private LinearLayout llStrategyDetailStruct;
    private LinearLayout llStrategyDetailPlan;
    private LinearLayout llStrategyDetailCooperation;
    private LinearLayout llStrategyDetailHistoryData;
    private LinearLayout llStrategyDetailDevelop;
    private LinearLayout llStrategyDetailBuilding;
    private LinearLayout llStrategyDetailNews;
    private TextView tvProjectName;
    private TextView tvProjectSmallName;
    private TextView tvProjectAddress;
    private TextView tvProjectDetailCreateTime;
    private TextView tvProjectMoney;
    private TextView tvProjectTenderCategory;
    private TextView tvProjectCompanyNature;
    private TextView tvProjectCustomerCredit;
    private TextView tvProjectContractPeopleDepartment;
    private TextView tvProjectEndUpdatePeople;
    private TextView tvProjectEndUpdateTime;
    private TextView tvProjectCollectingPrinciple;
    private TextView tvProjectCollectingShareholder;
    private TextView tvProjectTermsPayment;
    private TextView tvProjectContractPerson;
    private TextView tvProjectPartner;
    private TextView tvProjectDesc;
    private TextView tvProjectState;
    private TextView tvProjectContractCreateTime;
    private TextView tvProjectContractCreatePeople;
    private RecyclerView rvPay;
    private StrategyCollectingShareholderAdapter shareholderAdapter;
    private RecyclerView rvProjectCollectingShareholder;
    private Button btnProjectTransfer;
    private ProgressBar progressBar;
    private RelativeLayout rlProjectShareholder;

    private StrategyPayTypeAdapter payTypeAdapter;
    private LinearLayout llSecondPrinciple;


    /**
     * Record id from the "key_id" extra, or 0 when the extra is absent. It builds the request URL
     * and cache key, and the transfer and shareholder screens receive it as well.
     */
    private int id;
    /**
     * Null until a load succeeds in onAfter, and replaced on each later successful load; the edit
     * button and the section rows read it.
     */
    private CentrallyItemBean centrallyItemBean;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_manager_new_detail, R.string.title_strategy_manager_detail, MODE_BACK);
        // The base class's close button is reused as an edit button; initBaseInfo later shows or
        // hides it from the record's edit permission.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("centrallyItemBean", centrallyItemBean);
                // Passes whatever record is currently loaded, which is null if no load has
                // succeeded yet; a RESULT_OK reply under this request code makes onActivityResult
                // reload the record.
                ISkipActivityUtil.startIntentForResult(StrategyManagerNewDetailActivity.this, StrategyManagerNewDetailActivity.this,
                        EditStrategyManagerNewActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_STRATEGY_EDIT);
            }
        });
    }


    /**
     * Id read from the "key_case_id" extra; a positive value means the screen was opened for a
     * message that should be marked read.
     */
    private int msg_type;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        // Missing extras default to 0, which skips the read-marking below.
        msg_type = getIntent().getIntExtra("key_case_id", 0);
        initData();
        // The read call is made only for positive ids and runs after the detail request has been
        // queued.
        if (msg_type > 0) {
            MessageUtil.SaleMessageRead(this, msg_type);
        }
    }

    private void initData() {
        // The record id is appended as a path segment, so id 42 requests the base detail URL
        // followed by "/42".
        String url = Api.getUrlStrategyManagerNewDetail() + "/" + id;
        // Tagging with this activity lets onDestroy cancel the call. The cache key holds the class
        // name and the id, e.g. "StrategyManagerNewDetailActivity_42", so each record gets its own
        // cache entry.
        OkGo.get(url).tag(this).headers(Api.OkGoHead())
                .cacheKey(StrategyManagerNewDetailActivity.class.getSimpleName() + "_" + id)
        .execute(new DialogCallback<BaseBean<CentrallyItemBean>>(this) {
            // Left empty because rendering happens in onAfter, which covers both success and
            // failure.
            @Override
            public void onSuccess(BaseBean<CentrallyItemBean> baseBean, Call call, Response
                    response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Failures hide the progress bar here; the success path hides it in onAfter.
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton carries a server message that is shown as a toast, and the
                // current layout stays as it is.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton excepiton = (CustomExcepiton) e;
                    int code = excepiton.code;
                    String message = excepiton.msg;
                    ToastUtils.getInstance().showToast(message);
                } else {
                    // Any other exception swaps the content for the no-network layout, whose
                    // refresh view runs the same request again with the same id.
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

            @Override
            public void onAfter(@Nullable BaseBean<CentrallyItemBean> baseBean, @Nullable
                    Exception e) {
                super.onAfter(baseBean, e);
                // Null results, codes other than 200 and empty data all return early, which leaves
                // the current views and centrallyItemBean unchanged.
                if (baseBean == null||baseBean.code!=200||baseBean.data==null) {
                    return;
                }
                // A successful load also undoes the no-network layout that an earlier failed
                // attempt may have shown.
                findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // The record is stored before rendering so that onClick and the edit button work
                // from the data now on screen.
                centrallyItemBean = baseBean.data;
                initBaseInfo(baseBean.data);
            }
        });
    }

    @Override
    protected void initView() {
        // Binds views only. The rows, shareholder area and transfer button all send their clicks
        // to this activity's onClick.
        llStrategyDetailProductPrinciple = (LinearLayout) findViewById(R.id.llStrategyDetailProductPrinciple);
        llStrategyDetailStruct = (LinearLayout) findViewById(R.id.llStrategyDetailStruct);
        llStrategyDetailPlan = (LinearLayout) findViewById(R.id.llStrategyDetailPlan);
        llStrategyDetailCooperation = (LinearLayout) findViewById(R.id.llStrategyDetailCooperation);
        rlProjectShareholder = (RelativeLayout) findViewById(R.id.rlProjectShareholder);
        llStrategyDetailHistoryData = (LinearLayout) findViewById(R.id.llStrategyDetailHistoryData);
        llStrategyDetailDevelop = (LinearLayout) findViewById(R.id.llStrategyDetailDevelop);
        llStrategyDetailBuilding = (LinearLayout) findViewById(R.id.llStrategyDetailBuilding);
        llStrategyDetailNews = (LinearLayout) findViewById(R.id.llStrategyDetailNews);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProjectName = (TextView) findViewById(R.id.tvProjectName);
        tvProjectSmallName = (TextView) findViewById(R.id.tvProjectSmallName);
        tvProjectAddress = (TextView) findViewById(R.id.tvProjectAddress);
        tvProjectDetailCreateTime = (TextView) findViewById(R.id.tvProjectDetailCreateTime);
        tvProjectMoney = (TextView) findViewById(R.id.tvProjectMoney);
        tvProjectTenderCategory = (TextView) findViewById(R.id.tvProjectTenderCategory);
        tvProjectCompanyNature = (TextView) findViewById(R.id.tvProjectCompanyNature);
        tvProjectCustomerCredit = (TextView) findViewById(R.id.tvProjectCustomerCredit);
        tvProjectCollectingPrinciple = (TextView) findViewById(R.id.tvProjectCollectingPrinciple);
        tvProjectPartner = (TextView) findViewById(R.id.tvProjectPartner);
        tvProjectDesc = (TextView) findViewById(R.id.tvProjectDesc);
        tvProjectContractPerson = (TextView) findViewById(R.id.tvProjectContractPerson);
        tvProjectContractPeopleDepartment = (TextView) findViewById(R.id.tvProjectContractPeopleDepartment);
        tvProjectState = (TextView) findViewById(R.id.tvProjectState);
        tvProjectContractCreateTime = (TextView) findViewById(R.id.tvProjectContractCreateTime);
        tvProjectContractCreatePeople = (TextView) findViewById(R.id.tvProjectContractCreatePeople);
        tvProjectEndUpdatePeople = (TextView) findViewById(R.id.tvProjectEndUpdatePeople);
        tvProjectEndUpdateTime = (TextView) findViewById(R.id.tvProjectEndUpdateTime);
        // This TextView is the shareholder heading, whose text initBaseInfo replaces with the
        // shareholder count.
        tvProjectCollectingShareholder = (TextView) findViewById(R.id.tv10);
        tvProjectTermsPayment = (TextView) findViewById(R.id.tvProjectTermsPayment);
        rvPay = (RecyclerView) findViewById(R.id.rvPay);
        rvProjectCollectingShareholder = (RecyclerView) findViewById(R.id.rvProjectCollectingShareholder);
        btnProjectTransfer = (Button) findViewById(R.id.btnProjectTransfer);
        llSecondPrinciple = (LinearLayout) findViewById(R.id.llSecondPrinciple);

        llStrategyDetailProductPrinciple.setOnClickListener(this);
        llStrategyDetailStruct.setOnClickListener(this);
        llStrategyDetailPlan.setOnClickListener(this);
        llStrategyDetailCooperation.setOnClickListener(this);
        llStrategyDetailHistoryData.setOnClickListener(this);
        llStrategyDetailDevelop.setOnClickListener(this);
        llStrategyDetailBuilding.setOnClickListener(this);
        llStrategyDetailNews.setOnClickListener(this);

        rlProjectShareholder.setOnClickListener(this);
        btnProjectTransfer.setOnClickListener(this);

        // Both lists scroll horizontally; the orientation is set on the manager object after it
        // has been attached to its RecyclerView.
        LinearLayoutManager linearLayoutManagerPayType = new MyLinearLayoutManager(this);
        rvPay.setLayoutManager(linearLayoutManagerPayType);
        linearLayoutManagerPayType.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvProjectCollectingShareholder.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Tapping the shareholder list behaves like tapping its row
        rvProjectCollectingShareholder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP
                        && rvProjectCollectingShareholder.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    rlProjectShareholder.performClick();
                }
                // Returning false leaves the event to the RecyclerView, so horizontal scrolling
                // keeps working. An ACTION_UP at the end of a scroll does not open the shareholder
                // screen.
                return false;
            }
        });
    }

    /**
     * Fills the screen from one record and can run again on every reload. Setters guarded by a
     * null, empty or id check keep whatever text the view showed before, while unguarded setters
     * always overwrite it.
     */
    public void initBaseInfo(CentrallyItemBean item) {
        if (item.getDeveloper_group_id() > 0) {
            // The group name is read only when the group id is positive; otherwise the view keeps
            // its earlier text.
            tvProjectName.setText(item.getDeveloper_group().getName());
        }
        tvProjectSmallName.setText(item.getDeveloper_group_name());
        // Joins province and city names with a hyphen, so a province named "A" and a city named
        // "B" give "A-B".
        tvProjectAddress.setText(item.getProvince().getName() + "-" + item.getCity().getName());
        tvProjectDetailCreateTime.setText(item.getFound_at_str());
        tvProjectMoney.setText(item.getRegistered_capital());
        tvProjectCustomerCredit.setText(item.getNegative_credit_info());
        if (item.getUser() != null) {
            this.tvProjectContractPerson.setText(item.getUser().getName());
        }
        if (!StringUtils.isNullOrEmpty(item.getDg_centrally_status_name())) {
            this.tvProjectState.setText(item.getDg_centrally_status_name());
        }
        if (item.getCreated_user() != null) {
            this.tvProjectContractCreatePeople.setText(item.getCreated_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(item.getCreated_at_str())) {
            this.tvProjectContractCreateTime.setText(item.getCreated_at_str());
        }
        if (!StringUtils.isNullOrEmpty(item.getDepart_names())) {
            this.tvProjectContractPeopleDepartment.setText(item.getDepart_names());
        }
        if (!StringUtils.isNullOrEmpty(item.getCompany_nature())) {
            this.tvProjectCompanyNature.setText(item.getCompany_nature());
        }
        if (item.getLc_user_id() > 0) {
            // As with the developer group, the last editor's name is read only when its user id is
            // positive.
            this.tvProjectEndUpdatePeople.setText(item.getLc_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(item.getLc_updated_at_str())) {
            this.tvProjectEndUpdateTime.setText(item.getLc_updated_at_str());
        }
        this.tvProjectDesc.setText(item.getDesc());
        this.tvProjectTermsPayment.setText(item.getTerms_payment());
        if (item.getDg_centrally_pay_types() != null && item.getDg_centrally_pay_types().size() > 0) {
            // The adapter is created on the first load that has pay types and is fed the new list
            // on later loads. An empty or null list leaves the previous items in place.
            if (payTypeAdapter == null) {
                payTypeAdapter = new StrategyPayTypeAdapter(this, item.getDg_centrally_pay_types());
                rvPay.setAdapter(payTypeAdapter);
            } else {
                payTypeAdapter.setmList(item.getDg_centrally_pay_types());
            }
        }
        if (item.getDg_centrally_shareholders() != null && item.getDg_centrally_shareholders().size() > 0) {
            // The heading includes the list size, so three shareholders give "控股股东（股东数量：3）".
            tvProjectCollectingShareholder.setText("控股股东（股东数量：" + item.getDg_centrally_shareholders().size() + "）");
            if (shareholderAdapter == null) {
                shareholderAdapter = new StrategyCollectingShareholderAdapter(this, item.getDg_centrally_shareholders());
                rvProjectCollectingShareholder.setAdapter(shareholderAdapter);
            } else {
                shareholderAdapter.setmList(item.getDg_centrally_shareholders());
            }
        }
        if (item.getDg_centrally_secondary_principle_names() != null && item.getDg_centrally_secondary_principle_names().size() > 0) {
            // Old rows are cleared first so that a reload does not append duplicate rows; this
            // happens only when the new list is non-empty.
            llSecondPrinciple.removeAllViews();
            for (int i = 0; i < item.getDg_centrally_secondary_principle_names().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_second_principle_detail, null);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                View viewDivider = view.findViewById(R.id.view1);
                tvName.setText(item.getDg_centrally_secondary_principle_names().get(i).getName());
                // The divider is hidden on the final row only, so three names show dividers under
                // the first two rows.
                if (i == item.getDg_centrally_secondary_principle_names().size() - 1) {
                    viewDivider.setVisibility(View.GONE);
                } else {
                    viewDivider.setVisibility(View.VISIBLE);
                }
                llSecondPrinciple.addView(view);
            }
        }

        if (!StringUtils.isNullOrEmpty(item.getPartner_user_names())) {
            this.tvProjectPartner.setText(item.getPartner_user_names());
        }
        // An empty or null category string is displayed as blank text.
        this.tvProjectTenderCategory.setText(!StringUtils.isNullOrEmpty(item.getCategory_names()) ? item.getCategory_names() : "");
        this.tvProjectCollectingPrinciple.setText(item.getCentrally_principle_name());
        // Without a permissions object, the visibility of the edit button and the transfer button
        // stays as it was.
        if (item.getPermissions() != null) {
            if (item.getPermissions().isEdit()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
            if (item.getPermissions().isTransfer()) {
                btnProjectTransfer.setVisibility(View.VISIBLE);
            } else {
                btnProjectTransfer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4400 comes from the transfer button in onClick; each matching RESULT_OK
        // runs initData again to pick up the changed record.
        if (requestCode == 4400 && resultCode == RESULT_OK) {
            initData();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_STRATEGY_EDIT && resultCode == RESULT_OK) {
            initData();
        }
        // Code 4300 is handled the same way and also reloads the record on RESULT_OK.
        if (requestCode == 4300 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Every case either returns or assigns both variables before break, so the shared launch
        // at the end always has a bundle and a target class.
        Bundle bundle;
        Class<?> targetClass;
        switch (v.getId()) {
            // The section rows take the id from centrallyItemBean, which is set only after a load
            // has succeeded in onAfter.
            case R.id.llStrategyDetailProductPrinciple:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                targetClass = StrategyProductPrincipleActivity.class;
                break;
            case R.id.llStrategyDetailStruct:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                targetClass = StrategyStructActivity.class;
                break;
            case R.id.llStrategyDetailPlan:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                targetClass = TenderingPlanActivity.class;
                break;
            case R.id.llStrategyDetailCooperation:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                targetClass = StrategyCooperationUnitActivity.class;
                break;
            case R.id.llStrategyDetailHistoryData:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                targetClass = StrategyHistoryYearActivity.class;
                break;
            case R.id.llStrategyDetailDevelop:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                // The development screen also gets the developer group id as "key_index".
                bundle.putInt("key_index", centrallyItemBean.getDeveloper_group_id());
                targetClass = StrategyDevelopmentActivity.class;
                break;
            case R.id.llStrategyDetailBuilding:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                targetClass = EstateClassificationActivity.class;
                break;
            case R.id.llStrategyDetailNews:
                bundle = new Bundle();
                bundle.putInt("key_id", centrallyItemBean.getId());
                targetClass = CustomerNewsActivity.class;
                break;
            case R.id.btnProjectTransfer:
                bundle = new Bundle();
                // Transfer uses the id from the Intent rather than the loaded record and passes a
                // fixed "key_index" of 1. Request code 4400 ties the result to the reload in
                // onActivityResult.
                bundle.putInt("key_id", id);
                bundle.putInt("key_index", 1);
                ISkipActivityUtil.startIntentForResult(this, this, TransferStrategyActivity.class, bundle, 4400);
                return;
            case R.id.rlProjectShareholder:
                // A record with a null or empty shareholder list shows a toast instead of
                // navigating.
                if (centrallyItemBean != null && centrallyItemBean.getDg_centrally_shareholders() != null
                        && centrallyItemBean.getDg_centrally_shareholders().size() > 0) {
                    bundle = new Bundle();
                    // The shareholder screen is also given the id from the Intent.
                    bundle.putInt("key_id", id);
                    targetClass = StrategyControllingShareholderActivity.class;
                } else {
                    ToastUtils.getInstance().showToast("暂无控股股东");
                    return;
                }
                break;
            default:
                // Views with other ids are ignored.
                return;
        }
        // Section and shareholder screens open without a result, so returning from them does not
        // reload this record.
        ISkipActivityUtil.startIntent(this, targetClass, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, so its callbacks do not update
        // views after the activity has been destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
