/*
 * Shows one project contract's details and its repayment plans, and links out to edit, transfer,
 * plan creation and the parent project. initData2 reads the contract id and flags from the intent,
 * then initData fetches the detail. On a successful detail load, initPlanData fetches the plan
 * list unless flag is set, and initBaseInfo fills the views. onActivityResult sets flag and
 * reloads after the editor, the plan creator or the record screen returns OK. A network failure on
 * either request swaps the scroll view for a no-network panel whose refresh control restarts from
 * initData.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ContractProductExcelAdapter;
import com.torralin.zixun.adapter.ProjectContractPlanAdapter;
import com.torralin.zixun.adapter.ProjectProductMessageAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ContractProductExcelBean;
import com.torralin.zixun.model.ProjectContractDeatailBean;
import com.torralin.zixun.model.ProjectContractDetailPlanBean;
import com.torralin.zixun.model.ProjectTargetDetailBean;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.MessageUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.UserUtils;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectContractManagerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Product-message row, shown horizontally by the adapter created in initBaseInfo.
     */
    private RecyclerView rvProjectContract;
    private RecyclerView rvProjectContractPlan;
    /**
     * Product file row; like rvProjectContract, it gets its adapter only once the loaded bean has
     * a non-empty list.
     */
    private RecyclerView rvProjectContractProduct;

    private RelativeLayout rlProjectContractPartner;

    /**
     * Page-level loading indicator, hidden when either request fails or when the plan request
     * succeeds.
     */
    private ProgressBar progressBar;
    private ProgressBar pbProjectContractDelivery;
    private ProgressBar pbProjectContract;

    private TextView tvProjectContractDelivery;
    private TextView tvProjectContractProjectName;
    private TextView tvProjectContractCompanyNumber;
    private TextView tvProjectContractType;
    private TextView tvProjectContractNumber;
    private TextView tvProjectContractName;
    private TextView tvProjectContractTime;
    private TextView tvProjectContractSupply;
    private TextView tvProjectContractSupplyCompany;
    private TextView tvProjectContractMoney;
    private TextView tvProjectContractDate;
    private TextView tvProjectContractRemindDate;
    private TextView tvProjectContractDesc;
    private TextView tvProjectContractPartner;
    private TextView tvProjectContractReturnMoney;

    private TextView tvProjectContractPerson;
    private TextView tvProjectContractPeopleDepartment;
    private TextView tvProjectContractCreateTime;
    private TextView tvProjectContractCreatePeople;

    private ImageView ivProjectContractPlanAdd;

    private Button btnProjectTransfer;
    private Button btnContractPlanOpen;

    private Button btnProjectEnter;

    /**
     * Created on the first non-empty load and reused afterwards, because it holds
     * productMessagesList and only needs notifyDataSetChanged.
     */
    private ProjectProductMessageAdapter messageAdapter;
    private ContractProductExcelAdapter contractProductExcelAdapter;
    /**
     * Rebuilt on every successful plan fetch instead of being notified, since each response brings
     * a new list instance.
     */
    public ProjectContractPlanAdapter planAdapter;

    /**
     * Backing list shared with messageAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same instance.
     */
    private List<ProjectTargetDetailBean.Aim.ProductMessages> productMessagesList;
    /**
     * Backing list shared with contractProductExcelAdapter, updated in place the same way as
     * productMessagesList.
     */
    private List<ContractProductExcelBean> contractProductList;

    /**
     * Latest loaded contract detail; null until the first successful detail response, and the
     * object serialized into the edit screen's bundle.
     */
    private ProjectContractDeatailBean bean;
    /**
     * Contract id from the "key_id" extra (0 if absent); it is appended to both request URLs and
     * to the cache key.
     */
    private int id;
    private int msg_type;//消息类型
    /**
     * From the "key_case_boolean" extra; only controls whether btnProjectEnter is shown.
     */
    private boolean isEnter = false;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Must be read before initData, which builds its URL from id.
        id = getIntent().getIntExtra("key_id", 0);
        msg_type = getIntent().getIntExtra("key_case_id", 0);
        isEnter = getIntent().getBooleanExtra("key_case_boolean", false);
        // The lists are created before the first request so initBaseInfo can always clear and fill
        // them.
        productMessagesList = new ArrayList<>();
        contractProductList = new ArrayList<>();
        initData();
        // Only a positive message type triggers marking the sale message as read, so a missing
        // extra (0) skips it.
        if (msg_type > 0) {
            MessageUtil.SaleMessageRead(this, msg_type);
        }
    }

    /**
     * When true, a detail reload skips initPlanData. Only onActivityResult changes it, so its last
     * value also applies to later reloads such as the no-network retry.
     */
    private boolean flag = false;

    private void initData() {
        // GET of the detail at the base URL plus "/" plus id. The cache key adds the id to the
        // class name, for example id 37 gives "ProjectContractManagerDetailActivity_37", so each
        // contract is cached separately.
        OkGo.get(Api.getUrlProjectContractManagerDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(ProjectContractManagerDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectContractDeatailBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectContractDeatailBean> bean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectContractDeatailBean> t, @Nullable Exception e) {
                        super.onAfter(t, e);
                        if (t != null && t.code == 200 && t.data != null) {
                            // The plan fetch starts before initBaseInfo runs. The scroll view and
                            // the no-network panel are switched back only in that fetch's onAfter,
                            // so with flag true they keep their current visibility.
                            if (!flag) {
                                initPlanData();
                            }
                            //初始化详情
                            ProjectContractManagerDetailActivity.this.bean = t.data;
                            if (ProjectContractManagerDetailActivity.this.bean != null)
                                initBaseInfo(ProjectContractManagerDetailActivity.this.bean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ProjectContractManagerDetailActivity.this.findViewById(R.id.scrollView).setVisibility(View.GONE);
                            ProjectContractManagerDetailActivity.this.findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // Retry restarts from initData, which fetches the detail again and
                            // then the plans if flag is false.
                            ProjectContractManagerDetailActivity.this.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                });
    }

    //获取回款计划信息
    private void initPlanData() {
        // GET of the repayment plans for the same contract id. No cache key is set, unlike the
        // detail request.
        OkGo.get(Api.getUrlProjectContractManagerDetailPlan() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ArrayList<ProjectContractDetailPlanBean>>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ArrayList<ProjectContractDetailPlanBean>> baseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<ProjectContractDetailPlanBean>> t, @Nullable Exception e) {
                        super.onAfter(t, e);
                        // Success here is what reveals the content, hides the no-network panel and
                        // stops the loading indicator.
                        if (t != null && t.code == 200 && t.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // With an empty list a previous adapter, if any, is replaced by an
                            // empty one, so plans deleted elsewhere are cleared.
                            if (t.data.size() > 0 || planAdapter != null) {
                                // The activity is passed twice, both as context and as a second
                                // constructor argument the adapter needs.
                                planAdapter = new ProjectContractPlanAdapter(ProjectContractManagerDetailActivity.this, ProjectContractManagerDetailActivity.this, t.data);
                                rvProjectContractPlan.setAdapter(planAdapter);
                                planAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Same failure handling as the detail request, including a retry that
                        // restarts from initData instead of this method.
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ProjectContractManagerDetailActivity.this.findViewById(R.id.scrollView).setVisibility(View.GONE);
                            ProjectContractManagerDetailActivity.this.findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            ProjectContractManagerDetailActivity.this.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }
                });


    }

    @Override
    protected void initLayout() {
        // closeButton comes from BaseActivity and is reused here as an edit button with an edit
        // icon.
        setContentView(R.layout.activity_project_contract_manager_detail_new, R.string.title_contract_manager_detail, MODE_BACK);
        closeButton.setImageResource(R.drawable.ic_edit);
        // Sends whatever bean holds at click time to the editor. An OK result under
        // REQUEST_CODE_PROJECT_CONTRACT_EDIT reloads only the detail.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProjectContractDeatailBean", bean);
                ISkipActivityUtil.startIntentForResult(ProjectContractManagerDetailActivity.this, ProjectContractManagerDetailActivity.this, EditProjectContractManagerActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_EDIT);
            }
        });
    }

    @Override
    protected void initView() {
        rvProjectContract = (RecyclerView) findViewById(R.id.rvProjectContract);
        pbProjectContractDelivery = (ProgressBar) findViewById(R.id.pbProjectContractDelivery);
        pbProjectContract = (ProgressBar) findViewById(R.id.pbProjectContract);
        tvProjectContractDelivery = (TextView) findViewById(R.id.tvProjectContractDelivery);
        tvProjectContractProjectName = (TextView) findViewById(R.id.tvProjectContractProjectName);
        tvProjectContractCompanyNumber = (TextView) findViewById(R.id.tvProjectContractCompanyNumber);
        tvProjectContractType = (TextView) findViewById(R.id.tvProjectContractType);
        tvProjectContractNumber = (TextView) findViewById(R.id.tvProjectContractNumber);
        tvProjectContractName = (TextView) findViewById(R.id.tvProjectContractName);
        tvProjectContractTime = (TextView) findViewById(R.id.tvProjectContractTime);
        tvProjectContractSupply = (TextView) findViewById(R.id.tvProjectContractSupply);
        tvProjectContractSupplyCompany = (TextView) findViewById(R.id.tvProjectContractSupplyCompany);
        tvProjectContractMoney = (TextView) findViewById(R.id.tvProjectContractMoney);
        tvProjectContractDate = (TextView) findViewById(R.id.tvProjectContractDate);
        tvProjectContractRemindDate = (TextView) findViewById(R.id.tvProjectContractRemindDate);
        tvProjectContractDesc = (TextView) findViewById(R.id.tvProjectContractDesc);
        tvProjectContractPartner = (TextView) findViewById(R.id.tvProjectContractPartner);
        rvProjectContractPlan = (RecyclerView) findViewById(R.id.rvProjectContractPlan);
        rvProjectContractProduct = (RecyclerView) findViewById(R.id.rvProjectContractProduct);
        rlProjectContractPartner = (RelativeLayout) findViewById(R.id.rlProjectContractPartner);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivProjectContractPlanAdd = (ImageView) findViewById(R.id.ivProjectContractPlanAdd);
        btnContractPlanOpen = (Button) findViewById(R.id.btnContractPlanOpen);
        tvProjectContractReturnMoney = (TextView) findViewById(R.id.tvProjectContractReturnMoney);

        tvProjectContractPerson = (TextView) findViewById(R.id.tvProjectContractPerson);
        tvProjectContractPeopleDepartment = (TextView) findViewById(R.id.tvProjectContractPeopleDepartment);
        tvProjectContractCreateTime = (TextView) findViewById(R.id.tvProjectContractCreateTime);
        tvProjectContractCreatePeople = (TextView) findViewById(R.id.tvProjectContractCreatePeople);

        btnProjectTransfer = (Button) findViewById(R.id.btnProjectTransfer);
        btnProjectEnter = (Button) findViewById(R.id.btnProjectEnter);
        // The four clickable views share the activity's onClick, which dispatches on the view id.
        btnContractPlanOpen.setOnClickListener(this);
        ivProjectContractPlanAdd.setOnClickListener(this);
        btnProjectTransfer.setOnClickListener(this);
        btnProjectEnter.setOnClickListener(this);
        // The product message and product file rows scroll horizontally, while the plan list is
        // vertical. Each orientation is set on its manager after it has been attached.
        MyLinearLayoutManager mLayoutManager = new MyLinearLayoutManager(this);
        rvProjectContract.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        MyLinearLayoutManager mLayoutManager1 = new MyLinearLayoutManager(this);
        rvProjectContractProduct.setLayoutManager(mLayoutManager1);
        mLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        MyLinearLayoutManager mLayoutManager2 = new MyLinearLayoutManager(this);
        rvProjectContractPlan.setLayoutManager(mLayoutManager2);
        mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * Fills every field from one detail bean. It runs after each successful detail load, so it
     * must tolerate being called repeatedly on the same views.
     */
    public void initBaseInfo(ProjectContractDeatailBean bean) {
        // When the current user id is 1, the contract id is shown in the left title.
        if (UserUtils.getUserId() == 1) {
            leftTitle.setVisibility(View.VISIBLE);
            leftTitle.setText("id:" + id);
        }

        //判断当前合同信息是否能进入编辑
        if (bean.getUser_id() == UserUtils.getUserId()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        if (isEnter) {
            btnProjectEnter.setVisibility(View.VISIBLE);
        } else {
            btnProjectEnter.setVisibility(View.GONE);
        }

        tvProjectContractProjectName.setText(bean.getProject().getName());
        // Both texts read "part/total" against the contract amount: the planned repayment amount
        // first, then the amount already returned below, each number formatted by
        // formatNumberWithCommaSplit.
        tvProjectContractDelivery.setText(CommonUtils.formatNumberWithCommaSplit(bean.getReturn_plan_amount()) + "/" + CommonUtils.formatNumberWithCommaSplit(bean.getAmount()));
        pbProjectContractDelivery.setProgress(bean.getDelivery());
        tvProjectContractReturnMoney.setText(CommonUtils.formatNumberWithCommaSplit(bean.getReturn_amount()) + "/" + CommonUtils.formatNumberWithCommaSplit(bean.getAmount()));
        pbProjectContract.setProgress(bean.getProgress());
        tvProjectContractType.setText(bean.getContract_type_name());
        tvProjectContractCompanyNumber.setText(bean.getCompany_number());
        tvProjectContractRemindDate.setText(bean.getGuarantee_money_at_str());
        tvProjectContractDesc.setText(bean.getDesc());

        // Names are joined with a comma only between entries, for example A, B, C gives "A,B,C".
        // With no partners the whole partner row is hidden.
        if (bean.getPartner_users() != null && bean.getPartner_users().size() > 0) {
            String partnerUser = "";
            for (int n = 0; n < bean.getPartner_users().size(); n++) {
                if (n == bean.getPartner_users().size() - 1) {
                    partnerUser += bean.getPartner_users().get(n).getName();
                } else {
                    partnerUser += bean.getPartner_users().get(n).getName() + ",";
                }
            }
            rlProjectContractPartner.setVisibility(View.VISIBLE);

            tvProjectContractPartner.setText(partnerUser);
        } else {
            rlProjectContractPartner.setVisibility(View.GONE);
        }

        // The fields below are written only when a value is present, so an empty value on reload
        // leaves the previous text or the layout default in place.
        if (!StringUtils.isNullOrEmpty(bean.getNumber())) {
            tvProjectContractNumber.setText(bean.getNumber());
        }
        if (!StringUtils.isNullOrEmpty(bean.getName())) {
            tvProjectContractName.setText(bean.getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getSign_at_str())) {
            tvProjectContractTime.setText(bean.getSign_at_str());
        }
        if (!StringUtils.isNullOrEmpty(bean.getDeveloper_name())) {
            tvProjectContractSupply.setText(bean.getDeveloper_name());
        }
        if (bean.getDeveloper_group() != null) {
            tvProjectContractSupplyCompany.setText(bean.getDeveloper_group().getName());
        }

        if (!StringUtils.isNullOrEmpty(bean.getAmount())) {
            tvProjectContractMoney.setText(CommonUtils.formatNumberWithCommaSplit(bean.getAmount()));
        }
        if (!StringUtils.isNullOrEmpty(bean.getDeliver_at_str())) {
            tvProjectContractDate.setText(bean.getDeliver_at_str());
        }
        if (bean.getUser() != null) {
            tvProjectContractPerson.setText(bean.getUser().getName());
            tvProjectContractPeopleDepartment.setText(bean.getUser().getDepart_name());
        }
        //转移合同
        if (UserUtils.getUserId() == (bean.getUser_id())) {
            btnProjectTransfer.setVisibility(View.VISIBLE);
        } else {
            btnProjectTransfer.setVisibility(View.GONE);
        }
        if (bean.getCreated_user() != null) {
            tvProjectContractCreatePeople.setText(bean.getCreated_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(bean.getCreated_at_str())) {
            tvProjectContractCreateTime.setText(bean.getCreated_at_str());
        }

        // When the reloaded list is null or empty this block is skipped, so rows from an earlier
        // load stay in productMessagesList and on screen.
        if (bean.getProduct_messages() != null && bean.getProduct_messages().size() > 0) {
            productMessagesList.clear();
            productMessagesList.addAll(bean.getProduct_messages());
            if (messageAdapter == null) {
                messageAdapter = new ProjectProductMessageAdapter(this, productMessagesList);
                rvProjectContract.setAdapter(messageAdapter);
            } else {
                messageAdapter.notifyDataSetChanged();
            }
        }
        // Same reuse-or-create pattern as product messages, applied to the product file list.
        if (bean.getProduct_files() != null && bean.getProduct_files().size() > 0) {
            contractProductList.clear();
            contractProductList.addAll(bean.getProduct_files());
            if (contractProductExcelAdapter == null) {
                contractProductExcelAdapter = new ContractProductExcelAdapter(this, contractProductList);
                rvProjectContractProduct.setAdapter(contractProductExcelAdapter);
            } else {
                contractProductExcelAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a record or a new plan returns OK, flag is cleared so the reload fetches the plan
        // list as well as the detail.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_RECORD && resultCode == RESULT_OK) {
            flag = false;
            initData();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_PLAN && resultCode == RESULT_OK) {
            flag = false;
            initData();
        }
        // After an edit, flag is set so only the detail is reloaded and the plan list is left as
        // it is.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_EDIT && resultCode == RESULT_OK) {
            flag = true;
            initData();
        }
        // 4400 is the request code used when starting TransferContractActivity. After a transfer,
        // this screen passes OK back to its own caller and closes.
        if (requestCode == 4400 && resultCode == RESULT_OK) {
            //合同转移
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the plan list's visibility and swaps the button label to match the new
            // state.
            case R.id.btnContractPlanOpen:
                if (rvProjectContractPlan.getVisibility() == View.VISIBLE) {
                    rvProjectContractPlan.setVisibility(View.GONE);
                    btnContractPlanOpen.setText("展示更多回款信息");
                } else {
                    rvProjectContractPlan.setVisibility(View.VISIBLE);
                    btnContractPlanOpen.setText("收起");
                }
                break;
            case R.id.ivProjectContractPlanAdd:
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", id);
                // Passes the contract id. An OK result reloads the detail and the plans.
                ISkipActivityUtil.startIntentForResult(this, this, CreateReimbursementPlanActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_PLAN);
                break;
            case R.id.btnProjectTransfer:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(this, this, TransferContractActivity.class, bundle2, 4400);
                break;
            case R.id.btnProjectEnter:
                Bundle bundle1 = new Bundle();
                // Opens the parent project using the project id from the loaded bean, not this
                // contract's id.
                bundle1.putInt("key_id", bean.getProject_id());
                ISkipActivityUtil.startIntent(this, ProjectManagerDetailActivity.class, bundle1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still tagged with this activity so their callbacks stop touching views
        // after it is destroyed.
        OkGo.getInstance().cancelTag(this);
        if (messageAdapter != null) {
            messageAdapter = null;
        }
        if (contractProductExcelAdapter != null) {
            contractProductExcelAdapter = null;
        }
    }

}
