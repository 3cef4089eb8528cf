/*
 * Collects the fields of a new project contract on one form and posts them as JSON to create it.
 * On start it reads the project id, aim id and flag from the intent, then sends two requests: one
 * to prefill sign date, developer, company, partners and products from the project and aim, and
 * one to load the contract types. Pickers and child screens for company, product and partner
 * selection fill shared fields such as sign_at, developer_group_id, idList and
 * productInfoBeanList. CreateProjectContract reads all of these when the right title button is
 * tapped. On success it either returns RESULT_OK to the caller or opens the contract list, then
 * finishes.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectProductInfoAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectContractBaseBean;
import com.torralin.zixun.model.ProjectContractCreateBean;
import com.torralin.zixun.model.ProjectManagerDetailBean;
import com.torralin.zixun.model.ProjectProductInfoBean;
import com.torralin.zixun.model.ProjectTargetDetailBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * explain： 新增合同
 **/
public class CreateProjectContractmanagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built anew each time the type row is tapped, and set to null in onDestroy.
     */
    private OptionsPickerView contractTypePicker;
    /**
     * One time picker shared by the three date rows. It is rebuilt on each tap, and type decides
     * which date field the chosen value fills.
     */
    private TimePickerView saleSignTime;
    private RelativeLayout rlProjectContractType, rlProjectContractSignTime, rlProjectContractSupplyCompany, rlProjectContractPartner,
            rlProjectContractDate, rlProjectContractRemindDate, rlProjectContractProduct, rlProjectContractProductImage;
    private EditText etProjectContractNumber, etProjectContractCompanyNumber, etProjectContractName, etProjectContractSupply
            , etProjectContractDesc, etProjectContractMoney;
    private TextView tvProjectContractType, tvProjectContractSignTime, tvProjectContractSupplyCompany, tvProjectContractDate
            , tvProjectContractRemindDate, tvProjectContractPartner;
    /**
     * Records which date row opened the picker: 1 is the sign date, 2 the delivery date, 3 the
     * guarantee money reminder date. onClick sets it before initTimePicker, and onTimeSelect reads
     * it when a date is chosen.
     */
    private int type;
    /**
     * Holds the contract types once initAllData succeeds. While it is empty, tapping the type row
     * reloads the list instead of showing the picker.
     */
    private List<CreateSaleCommonBean> contractTypeList;
    /**
     * All three come from intent extras and default to 0. A flag of 1 makes a successful create
     * return RESULT_OK instead of opening the contract list.
     */
    private int project_id, aim_id, flag;
    /**
     * Partner ids at matching positions to listName. Both are filled by the prefill in
     * initBaseData, passed to SelectPartnerActivity as the current selection, and replaced by its
     * result. idList is sent as partner_user_ids.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Products attached to the contract. Aim prefill and each product selection append to it, the
     * adapter displays it, and the submit sends it as product_messages.
     */
    private List<ProjectProductInfoBean> productInfoBeanList = new ArrayList<>();
    public ProjectProductInfoAdapter messageAdapter;
    private RecyclerView rvProjectTargetProduct;
    private ImageView ivProjectContractAdd;
    private ProjectContractCreateBean createBean;
    /**
     * Values copied into the create request. The text fields are read at submit time; the others
     * are set by pickers, child results or prefill, and stay null if never set.
     */
    private String number, company_number, name, developer_name, amount, sign_at, deliver_at, guarantee_money_at, desc, developer_group_id, contract_type;

    @Override
    protected void initLayout() {
        // Uses the back-mode title bar; the right title text is the submit button.
        setContentView(R.layout.activity_create_project_contractmanager, R.string.title_contract_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The title back button leaves nothing directly. It shows the confirmation popup centered
        // over the screen and dims the window to 0.6 alpha.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText only supplies the window to attach to; Gravity.CENTER with zero
                // offsets places the popup in the middle.
                commonPopBack.mPopupWindow.showAtLocation(etProjectContractNumber,
                        Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                // When the popup is dismissed, full window opacity is restored.
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when isFastClick returns false, so taps it flags do not post a
                // second create request.
                if (!BaseActivity.isFastClick()) {
                    CreateProjectContract();
                }
            }
        });
    }

    private CommonPopBack commonPopBack;

    /**
     * Changes the whole activity window's alpha. The popup handlers pass 0.6 to dim the form
     * behind them and 1 to restore it.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        etProjectContractNumber = findViewById(R.id.etProjectContractNumber);
        etProjectContractCompanyNumber = findViewById(R.id.etProjectContractCompanyNumber);
        etProjectContractName = findViewById(R.id.etProjectContractName);
        etProjectContractSupply = findViewById(R.id.etProjectContractSupply);
        etProjectContractMoney = findViewById(R.id.etProjectContractMoney);
        etProjectContractDesc = findViewById(R.id.etProjectContractDesc);
        rlProjectContractType = findViewById(R.id.rlProjectContractType);
        rlProjectContractSignTime = findViewById(R.id.rlProjectContractSignTime);
        rlProjectContractSupplyCompany = findViewById(R.id.rlProjectContractSupplyCompany);
        rlProjectContractDate = findViewById(R.id.rlProjectContractDate);
        rlProjectContractProduct = findViewById(R.id.rlProjectContractProduct);
        rlProjectContractProductImage = findViewById(R.id.rlProjectContractProductImage);
        rlProjectContractRemindDate = findViewById(R.id.rlProjectContractRemindDate);
        rlProjectContractPartner = findViewById(R.id.rlProjectContractPartner);
        tvProjectContractType = findViewById(R.id.tvProjectContractType);
        tvProjectContractSignTime = findViewById(R.id.tvProjectContractSignTime);
        tvProjectContractSupplyCompany = findViewById(R.id.tvProjectContractSupplyCompany);
        tvProjectContractDate = findViewById(R.id.tvProjectContractDate);
        tvProjectContractRemindDate = findViewById(R.id.tvProjectContractRemindDate);
        tvProjectContractPartner = findViewById(R.id.tvProjectContractPartner);
        ivProjectContractAdd = findViewById(R.id.ivProjectContractAdd);
        rvProjectTargetProduct = findViewById(R.id.rvProjectTargetProduct);
        rlProjectContractType.setOnClickListener(this);
        rlProjectContractSignTime.setOnClickListener(this);
        rlProjectContractSupplyCompany.setOnClickListener(this);
        rlProjectContractProduct.setOnClickListener(this);
        rlProjectContractDate.setOnClickListener(this);
        rlProjectContractRemindDate.setOnClickListener(this);
        rlProjectContractPartner.setOnClickListener(this);
        ivProjectContractAdd.setOnClickListener(this);
        // The popup is created here, so both back handlers depend on initView having run.
        commonPopBack = new CommonPopBack(this);
        // The watcher is attached to the amount field. Its trimmed text is sent as the amount
        // string without further parsing.
        etProjectContractMoney.addTextChangedListener(new MoneyTextWatcher(etProjectContractMoney));
        // Product cards scroll sideways because the orientation is set to horizontal just after
        // the manager is attached.
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetProduct.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Starts empty so the size check in onClick works before the type request returns.
        contractTypeList = new ArrayList<>();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Extras are read under the keys "key_id", "KEY_AIM_ID" and "flag". A missing key yields
        // 0, which initBaseData then places in its URL.
        project_id = getIntent().getIntExtra("key_id", 0);
        aim_id = getIntent().getIntExtra("KEY_AIM_ID", 0);
        flag = getIntent().getIntExtra("flag", 0);
        // Both requests start together and neither waits for the other. They are tagged with this
        // activity so onDestroy can cancel them.
        initBaseData();
        initAllData();
    }

    //获取合同类型
    private void initAllData() {
        // Fetches base data for contract creation and keeps only its contract types. A success
        // does not open the picker, so the user taps the row again.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlProjectContractManagerCreateBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> data, Call call, Response response) {
                        CreateSalesleadsFilterBean filterBean = data.data;
                        // If the response has no data, the previous list is kept.
                        if (filterBean != null) {
                            contractTypeList = filterBean.getContract_types();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton shows its own message as a toast; any other failure
                        // shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ex = (CustomExcepiton) e;
                            int code = ex.code;
                            String msg = ex.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }
                });
    }

    //选择合同类型
    private void initContractTypePicker() {
        // Selecting an option stores the chosen type's id in contract_type and shows its name in
        // the row.
        contractTypePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes contractTypeList, the same list given to setPicker below, so
                // the index and the list stay aligned.
                contract_type = contractTypeList.get(options1).getId();
                tvProjectContractType.setText(contractTypeList.get(options1).getName());
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        // The picker shows the list that was current when it was built; a later reload needs
        // another tap to appear.
        contractTypePicker.setPicker(contractTypeList);
        contractTypePicker.setSelectOptions(0, 1, 1);
        contractTypePicker.show();
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Produces a four-digit year, two-digit month and two-digit day joined by hyphens, in the
        // default locale and time zone. The same string is shown and sent.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    //选择时间
    private void initTimePicker() {
        // The type flags passed to setType show only the year, month and day columns. On
        // selection, type picks the target: 1 fills sign_at, 2 deliver_at, and 3
        // guarantee_money_at, each with the matching text view.
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (type == 1) {
                    tvProjectContractSignTime.setText(getTime(date));
                    sign_at = getTime(date);
                } else if (type == 2) {
                    tvProjectContractDate.setText(getTime(date));
                    deliver_at = getTime(date);
                } else if (type == 3) {
                    guarantee_money_at = getTime(date);
                    tvProjectContractRemindDate.setText(getTime(date));
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        saleSignTime.show();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.rlProjectContractType://选择合同形式
                // If the types have not loaded yet, for example because the first request failed,
                // this reloads them; the picker opens on a later tap.
                if (contractTypeList.size() > 0) {
                    initContractTypePicker();
                } else {
                    initAllData();
                }
                break;
            case R.id.rlProjectContractSignTime://选择合同签订时间
                // type must be set before the picker is built, because the select callback reads
                // it when a date is chosen.
                type = 1;
                initTimePicker();
                break;
            case R.id.rlProjectContractDate://选择交付日期
                type = 2;
                initTimePicker();
                break;
            case R.id.rlProjectContractRemindDate://选择保证金交付时间  提醒日期
                type = 3;
                initTimePicker();
                break;
            case R.id.rlProjectContractSupplyCompany://选择公司
                // Request code 1400 is matched by the company branch in onActivityResult.
                ISkipActivityUtil.startIntentForResult(this, this, CreateSaleSearchCompanyActivity.class,
                        1400);
                break;
            // The add icon and the empty product row both open the product selector, and each
            // result appends one product.
            case R.id.ivProjectContractAdd:
            case R.id.rlProjectContractProduct:
                ISkipActivityUtil.startIntentForResult(this, this, SelectProjectTatgetProductActivity.class, ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT);
                break;
            case R.id.rlProjectContractPartner:
                // Hides the keyboard before switching screens.
                KeyboardUtils.hideKeyboard(this);
                bundle = new Bundle();
                // The current ids and names go to the partner screen under "idList" and
                // "listName", so it can start from the existing selection.
                bundle.putStringArrayList("idList", idList);
                bundle.putStringArrayList("listName", listName);
                // Request code 2000 is matched by the partner branch in onActivityResult.
                ISkipActivityUtil.startIntentForResult(this, this, SelectPartnerActivity.class,
                        bundle, 2000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The company id arrives as an int under "result" and is kept as a string; a missing extra
        // becomes "0". The row text changes only when the returned name is non-empty.
        if (requestCode == 1400 && resultCode == RESULT_OK) {//选择公司回调
            developer_group_id = String.valueOf(data.getIntExtra("result", 0));
            String companyName = data.getStringExtra("companyName").trim();
            if (!StringUtils.isNullOrEmpty(companyName))
                tvProjectContractSupplyCompany.setText(data.getStringExtra("companyName").trim());
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT && resultCode == RESULT_OK) {//选择产品回调
            // The returned product is appended to the shared list. A new adapter is then built
            // over the whole list, which replaces the product row with the image strip.
            ProjectProductInfoBean infoBean = (ProjectProductInfoBean) data.getSerializableExtra("productInfo");
            productInfoBeanList.add(infoBean);
            if (productInfoBeanList.size() > 0) {
                rlProjectContractProduct.setVisibility(View.GONE);
                rlProjectContractProductImage.setVisibility(View.VISIBLE);
                messageAdapter = new ProjectProductInfoAdapter(rlProjectContractProduct,
                        rlProjectContractProductImage, this, productInfoBeanList);
                rvProjectTargetProduct.setAdapter(messageAdapter);
            } else {
                rlProjectContractProduct.setVisibility(View.VISIBLE);
                rlProjectContractProductImage.setVisibility(View.GONE);
            }
        }
        if (requestCode == 2000 && resultCode == RESULT_OK) {//选择合作人员方法回调
            idList.clear();
            listName.clear();
            // Both lists are replaced by the arrays returned under "listNode" and "listName". The
            // ids from here are what the submit sends.
            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String userName = "";
            // Joins the names with commas and no trailing comma. For example, names A, B and C
            // display as "A,B,C".
            for (int i = 0; i < listName.size(); i++) {
                if (i == listName.size() - 1) {
                    userName = userName + listName.get(i);
                } else {
                    userName = userName + listName.get(i) + ",";
                }
            }
            tvProjectContractPartner.setText(userName);
        }
    }

    /**
     * 新增合同
     */
    public void CreateProjectContract() {
        // Only the text fields are read at submit time. Dates, contract type, company id, partners
        // and products come from the fields set earlier, so an untouched picker leaves its value
        // null.
        number = etProjectContractNumber.getText().toString().trim();
        company_number = etProjectContractCompanyNumber.getText().toString().trim();
        desc = etProjectContractDesc.getText().toString().trim();
        name = etProjectContractName.getText().toString().trim();
        developer_name = etProjectContractSupply.getText().toString().trim();
        amount = etProjectContractMoney.getText().toString().trim();
        createBean = new ProjectContractCreateBean();
        createBean.setProject_id(project_id);
        createBean.setNumber(number);
        createBean.setCompany_number(company_number);
        createBean.setName(name);
        createBean.setDeveloper_name(developer_name);
        createBean.setDeveloper_group_id(developer_group_id);
        createBean.setSign_at(sign_at);
        createBean.setAmount(amount);
        createBean.setDeveloper_group_id(developer_group_id);
        createBean.setDeliver_at(deliver_at);
        createBean.setGuarantee_money_at(guarantee_money_at);
        createBean.setDesc(desc);
        createBean.setPartner_user_ids(idList);
        createBean.setContract_type(contract_type);
        createBean.setProduct_messages(productInfoBeanList);
        // Gson serializes the bean, and the JSON is posted as the raw body with a UTF-8 JSON
        // content type.
        String json = new Gson().toJson(createBean);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectContractManagerCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(requestBody)
                .cacheKey(CreateProjectContractmanagerActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateProjectContractmanagerActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> data, Call call, Response response) {
                        // Only a response whose data reports isSuccess leaves the screen. Other
                        // successes show a generic error toast, and a null body does nothing.
                        if (data != null && data.data != null) {
                            if (data.data.isSuccess()) {
                                // With flag 1 the caller receives RESULT_OK; otherwise the
                                // contract list opens for this project_id. Either way this screen
                                // finishes.
                                if (flag == 1) {
                                    setResult(RESULT_OK);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_id", project_id);
                                    ISkipActivityUtil.startIntent(CreateProjectContractmanagerActivity.this, ProjectContractListActivity.class, bundle);
                                }
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ex = (CustomExcepiton) e;
                            int code = ex.code;
                            String msg = ex.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    /**
     * 获取项目下目标
     */
    public void initBaseData() {
        // Loads the project and aim for this contract from a path built from project_id and
        // aim_id. The work is done in onAfter, which receives the parsed bean or null.
        OkGo.<BaseBean<ProjectContractBaseBean>>get(Api.getUrlUserHost() + "/api/project/" + project_id + "/project-contract/aim/" + aim_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectContractBaseBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectContractBaseBean> data, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // Only a CustomExcepiton is shown to the user; other failures here are
                        // silent, unlike in initAllData.
                        if (exception instanceof CustomExcepiton) {
                            CustomExcepiton ex = (CustomExcepiton) exception;
                            int code = ex.code;
                            String msg = ex.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectContractBaseBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // The prefill runs only when the code is 200 and a project is present. Aim
                        // products are also handled inside this block, so a missing project skips
                        // them too.
                        if (bean != null && bean.code == 200 && bean.data != null && bean.data.getProject() != null) {
                            ProjectManagerDetailBean projectManagerDetailBean = bean.data.getProject();
                            if (!StringUtils.isNullOrEmpty(projectManagerDetailBean.getAppointment_at_str())) {
                                // The project's appointment string becomes both the shown and the
                                // submitted sign date; the date picker can still overwrite it.
                                tvProjectContractSignTime.setText(projectManagerDetailBean.getAppointment_at_str());
                                sign_at = projectManagerDetailBean.getAppointment_at_str();
                            }
                            if (!StringUtils.isNullOrEmpty(projectManagerDetailBean.getDeveloper_name())) {
                                etProjectContractSupply.setText(projectManagerDetailBean.getDeveloper_name());
                            }
                            if (projectManagerDetailBean.getDeveloper_group() != null) {
                                // The group id is turned into a string by concatenation so it
                                // matches the type of the company result.
                                developer_group_id = projectManagerDetailBean.getDeveloper_group().getId() + "";
                                tvProjectContractSupplyCompany.setText(projectManagerDetailBean.getDeveloper_group().getName());
                            }
                            if (projectManagerDetailBean.getPartner_users() != null && projectManagerDetailBean.getPartner_users().size() > 0) {
                                String userName = "";
                                for (int i = 0; i < projectManagerDetailBean.getPartner_users().size(); i++) {
                                    // Partners are appended without clearing, and the same comma
                                    // join used for the partner result builds the display text.
                                    idList.add(projectManagerDetailBean.getPartner_users().get(i).getId() + "");
                                    listName.add(projectManagerDetailBean.getPartner_users().get(i).getName());
                                    if (i == projectManagerDetailBean.getPartner_users().size() - 1) {
                                        userName = userName + projectManagerDetailBean.getPartner_users().get(i).getName();
                                    } else {
                                        userName = userName + projectManagerDetailBean.getPartner_users().get(i).getName() + ",";
                                    }
                                }
                                tvProjectContractPartner.setText(userName);
                            }
                            ProjectTargetDetailBean.Aim aim = bean.data.getAim();
                            // Each aim product message is copied into a ProjectProductInfoBean,
                            // taking the first image URL. These go into the shared list, so they
                            // are submitted unless the adapter removes them.
                            if (aim != null && aim.getProduct_messages() != null && aim.getProduct_messages().size() > 0) {
                                rlProjectContractProduct.setVisibility(View.GONE);
                                rlProjectContractProductImage.setVisibility(View.VISIBLE);
                                List<ProjectTargetDetailBean.Aim.ProductMessages> tempList = aim.getProduct_messages();
                                for (int i = 0; i < tempList.size(); i++) {
                                    ProjectProductInfoBean productInfoBean = new ProjectProductInfoBean();
                                    productInfoBean.setProduct_id(tempList.get(i).getProduct_id());
                                    productInfoBean.setName(tempList.get(i).getName());
                                    productInfoBean.setPrice(tempList.get(i).getPrice());
                                    productInfoBean.setNumber(tempList.get(i).getNumber());
                                    productInfoBean.setUrl(tempList.get(i).getFirst_image_url());
                                    productInfoBeanList.add(productInfoBean);
                                }
                                messageAdapter = new ProjectProductInfoAdapter(rlProjectContractProduct,
                                        rlProjectContractProductImage, CreateProjectContractmanagerActivity.this,
                                        productInfoBeanList);
                                rvProjectTargetProduct.setAdapter(messageAdapter);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity: the contract type, aim and create requests.
        OkGo.getInstance().cancelTag(this);
        // Dismisses the popup and drops the references to the pickers and the adapter.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (saleSignTime != null) {
            saleSignTime = null;
        }
        if (messageAdapter != null) {
            messageAdapter = null;
        }
        if (contractTypePicker != null) {
            contractTypePicker = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts on ACTION_DOWN by showing the same centered popup and dimming as the title back
        // button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectContractNumber,
                    Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
        }
        // This returns true for back, so the system back action never runs. Leaving the
        // screen always goes through the confirmation popup. Other keys keep their usual handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
