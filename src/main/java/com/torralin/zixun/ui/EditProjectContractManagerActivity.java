/*
 * Edits an existing project contract. The screen takes a contract detail bean from the launching
 * intent and copies its values into the form fields and into cached strings. The user changes the
 * contract type, the three dates, the supplier company, the partners and the products through
 * pickers and child screens, whose results arrive in onActivityResult. Contract types come from a
 * separate GET request and are kept in contractTypeList. Submitting merges the text fields with
 * the cached values, posts them as JSON to the update URL with the contract id appended, and on
 * success returns RESULT_OK and finishes.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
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
import com.torralin.zixun.model.ProjectContractCreateBean;
import com.torralin.zixun.model.ProjectContractDeatailBean;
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
 * The fields below are shared state between the pickers, the child-screen results and the submit
 * request. EditProjectContract reads each cached string as it was last set, whether it came from
 * the detail bean or from a later pick.
 */
public class EditProjectContractManagerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built again over productInfoBeanList each time that list is filled, either from the detail
     * bean or after a product is picked.
     */
    public ProjectProductInfoAdapter messageAdapter;
    private EditText etProjectContractNumber, etProjectContractCompanyNumber, etProjectContractName, etProjectContractSupply, etProjectContractMoney, etProjectContractDesc;
    private RelativeLayout rlProjectContractType, rlProjectContractSignTime, rlProjectContractSupplyCompany, rlProjectContractDate, rlProjectContractProduct, rlProjectContractProductImage, rlProjectContractRemindDate, rlProjectContractPartner;
    private TextView tvProjectContractType, tvProjectContractSignTime, tvProjectContractSupplyCompany, tvProjectContractDate, tvProjectContractRemindDate, tvProjectContractPartner;
    private ImageView ivProjectContractAdd;
    private CommonPopBack commonPopBack;
    private ProjectContractCreateBean createBean;
    /**
     * Starts as an empty list in initView and is replaced by the server's contract types when the
     * base-data request succeeds. The option picker indexes into it, so the picker is opened only
     * when the list has entries.
     */
    private List<CreateSaleCommonBean> contractTypeList;
    /**
     * Holds the products from the detail bean plus any picked later. The adapter displays this
     * same list object, and EditProjectContract sends it as the product messages.
     */
    private List<ProjectProductInfoBean> productInfoBeanList = new ArrayList<>();
    /**
     * Selects which date the shared time picker fills: 1 is the sign date, 2 the delivery date and
     * 3 the guarantee reminder date. onClick sets it before opening the picker, and the selection
     * callback reads it when the user confirms.
     */
    private int type;
    private TimePickerView saleSignTime;
    /**
     * Values sent on submit. A date is either a yyyy-MM-dd string from getTime or the server's
     * preformatted string copied in initBaseData. developer_group_id and contract_type hold ids as
     * strings.
     */
    private String sign_at, deliver_at, guarantee_money_at, developer_name, developer_group_id, number, name, contract_type, company_number, desc, amount;
    private ProjectContractDeatailBean bean;
    private int project_id,aim_id;
    private RecyclerView rvProjectTargetProduct;
    /**
     * idList and listName are parallel lists of partner ids and names. They are seeded from the
     * detail bean, handed to the partner screen, and replaced by that screen's result.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();
    private OptionsPickerView contractTypePicker;

    /**
     * Keeps only the calendar date, as a four-digit year, a two-digit month and a two-digit day
     * joined by hyphens. A new formatter is made on each call and uses the default locale and time
     * zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Loads the create-form base data, of which only the contract types are used. It runs from
     * initData2 and again when the type row is tapped while contractTypeList is still empty. It
     * does not open the picker itself, so the user must tap the row again once the data has
     * arrived.
     */
    private void initAllData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlProjectContractManagerCreateBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {


                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> baseBean, @Nullable Exception e) {
                        super.onAfter(baseBean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as it
                        // stands. Any other failure shows the no-network text instead.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int serverErrorCode = customExcepiton.code;
                            String serverErrorMsg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(serverErrorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(EditProjectContractManagerActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> baseBean, Call call, Response response) {
                        // When the response has no data, contractTypeList keeps its previous
                        // contents, so the empty-list check in onClick fetches again on the next
                        // tap.
                        if (baseBean.data != null) {
                            contractTypeList = baseBean.data.getContract_types();
                        }
                    }
                });

    }

    /**
     * Builds a new single-column picker over contractTypeList on each call. Confirming a row
     * stores that type's id for submission and shows its name in the type row.
     */
    private void initContractTypePicker() {
        contractTypePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                contract_type = contractTypeList.get(options1).getId();
                tvProjectContractType.setText(contractTypeList.get(options1).getName());
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).build();
        contractTypePicker.setPicker(contractTypeList);
        // The picker opens positioned on the first contract type in the list.
        contractTypePicker.setSelectOptions(0, 1, 1);
        contractTypePicker.show();

    }

    /**
     * Builds a new date picker on each tap. The boolean array shows year, month and day and hides
     * hour, minute and second. The callback writes the chosen date both to the matching label and
     * to the matching submit field, chosen by type.
     */
    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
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
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }

    /*
     * 编辑商务信息
     * */
    public void EditProjectContract() {

        number = etProjectContractNumber.getText().toString().trim();
        name = etProjectContractName.getText().toString().trim();
        company_number = etProjectContractCompanyNumber.getText().toString().trim();
        desc = etProjectContractDesc.getText().toString().trim();
        developer_name = etProjectContractSupply.getText().toString().trim();
        amount = etProjectContractMoney.getText().toString().trim();

        createBean = new ProjectContractCreateBean();
        createBean.setProject_id(bean.getProject_id());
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
        // Gson omits null fields by default, so a date or type that was never set is left out of
        // the JSON rather than sent as null.
        String jsonStr = new Gson().toJson(createBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        // The contract id is appended as a path segment; for example, an id of 42 produces the
        // update URL followed by "/42".
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectContractManagerUpdate() + "/" + bean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(requestBody)
                .cacheKey(CreateProjectContractmanagerActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int serverErrorCode = customExcepiton.code;
                            String serverErrorMsg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(serverErrorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(EditProjectContractManagerActivity.this.getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // The activity closes only when the server reports success. If the server
                        // reports failure, a generic error toast is shown and the form stays open
                        // for another try. A response with no data does nothing.
                        if (baseBean != null && baseBean.data != null) {

                            if (baseBean.data.isSuccess()) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }

                    }


                });
    }

    /*
     * 处理数据
     * */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The detail bean may be absent from the intent; initBaseData then skips all prefilling.
        // The contract-type request is sent in either case.
        bean = (ProjectContractDeatailBean) getIntent().getSerializableExtra("ProjectContractDeatailBean");
        initBaseData(bean);
        initAllData();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window. The back popup uses 0.6 to dim the form while it
        // is shown and 1 to restore full opacity when it is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        // Uses the create-contract layout, with the edit title, a back button and a submit action
        // on the right.
        setContentView(R.layout.activity_create_project_contractmanager, R.string.title_contract_edit, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the leave-confirmation popup centred on the screen, using the number field
                // only as a window anchor, and dims the form behind it.
                commonPopBack.mPopupWindow.showAtLocation(etProjectContractNumber, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);

                // The dismiss listener is set again on each tap. It closes the popup and undoes
                // the dimming.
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
            public void onClick(View view) {
                // isFastClick drops quick repeated taps on submit, which would otherwise post the
                // update more than once.
                if (!isFastClick()) {
                    EditProjectContract();
                }
            }
        });
    }

    @Override
    protected void initView() {
        etProjectContractNumber = (EditText) findViewById(R.id.etProjectContractNumber);
        etProjectContractCompanyNumber = (EditText) findViewById(R.id.etProjectContractCompanyNumber);
        etProjectContractName = (EditText) findViewById(R.id.etProjectContractName);
        etProjectContractSupply = (EditText) findViewById(R.id.etProjectContractSupply);
        etProjectContractMoney = (EditText) findViewById(R.id.etProjectContractMoney);
        etProjectContractDesc = (EditText) findViewById(R.id.etProjectContractDesc);
        rlProjectContractType = (RelativeLayout) findViewById(R.id.rlProjectContractType);
        rlProjectContractSignTime = (RelativeLayout) findViewById(R.id.rlProjectContractSignTime);
        rlProjectContractSupplyCompany = (RelativeLayout) findViewById(R.id.rlProjectContractSupplyCompany);
        rlProjectContractDate = (RelativeLayout) findViewById(R.id.rlProjectContractDate);
        rlProjectContractProduct = (RelativeLayout) findViewById(R.id.rlProjectContractProduct);
        rlProjectContractProductImage = (RelativeLayout) findViewById(R.id.rlProjectContractProductImage);
        rlProjectContractRemindDate = (RelativeLayout) findViewById(R.id.rlProjectContractRemindDate);
        rlProjectContractPartner = (RelativeLayout) findViewById(R.id.rlProjectContractPartner);
        tvProjectContractPartner = (TextView) findViewById(R.id.tvProjectContractPartner);
        tvProjectContractType = (TextView) findViewById(R.id.tvProjectContractType);
        tvProjectContractRemindDate = (TextView) findViewById(R.id.tvProjectContractRemindDate);
        tvProjectContractSignTime = (TextView) findViewById(R.id.tvProjectContractSignTime);

        tvProjectContractSupplyCompany = (TextView) findViewById(R.id.tvProjectContractSupplyCompany);
        tvProjectContractDate = (TextView) findViewById(R.id.tvProjectContractDate);
        ivProjectContractAdd = (ImageView) findViewById(R.id.ivProjectContractAdd);
        rvProjectTargetProduct = (RecyclerView) findViewById(R.id.rvProjectTargetProduct);
        rlProjectContractType.setOnClickListener(this);

        rlProjectContractSignTime.setOnClickListener(this);
        rlProjectContractSupplyCompany.setOnClickListener(this);
        rlProjectContractProduct.setOnClickListener(this);
        rlProjectContractDate.setOnClickListener(this);
        rlProjectContractRemindDate.setOnClickListener(this);
        rlProjectContractPartner.setOnClickListener(this);
        ivProjectContractAdd.setOnClickListener(this);
        commonPopBack = new CommonPopBack(this);
        // MoneyTextWatcher formats the amount as the user types into that field.
        etProjectContractMoney.addTextChangedListener(new MoneyTextWatcher(etProjectContractMoney));
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetProduct.setLayoutManager(layoutManager);
        // Products are shown as a horizontal strip of items.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // An empty list rather than null, so the size check in onClick works before the base data
        // arrives.
        contractTypeList = new ArrayList<>();
    }

    /**
     * Fills the form from the detail bean and caches the values that EditProjectContract later
     * sends. The views must already exist, because every step writes into them. Most fields are
     * copied only when non-empty. The company number, the description and the reminder date are
     * set as they come.
     */
    public void initBaseData(ProjectContractDeatailBean bean) {
        if (bean != null) {

            if (!StringUtils.isNullOrEmpty(bean.getNumber())) {
                etProjectContractNumber.setText(bean.getNumber());
            }
            if (!StringUtils.isNullOrEmpty(bean.getName())) {
                etProjectContractName.setText(bean.getName());
            }
            if (!StringUtils.isNullOrEmpty(bean.getSign_at_str())) {
                sign_at = bean.getSign_at_str();
                tvProjectContractSignTime.setText(bean.getSign_at_str());
            }
            if (!StringUtils.isNullOrEmpty(bean.getDeveloper_name())) {
                etProjectContractSupply.setText(bean.getDeveloper_name());
            }
            if (bean.getDeveloper_group() != null) {
                // The numeric group id is turned into a string; for example, 7 becomes "7".
                developer_group_id = bean.getDeveloper_group().getId() + "";
                tvProjectContractSupplyCompany.setText(bean.getDeveloper_group().getName());
            }

            if (!StringUtils.isNullOrEmpty(bean.getAmount())) {
                etProjectContractMoney.setText(bean.getAmount());
            }
            if (!StringUtils.isNullOrEmpty(bean.getDeliver_at_str())) {
                tvProjectContractDate.setText(bean.getDeliver_at_str());
                deliver_at = bean.getDeliver_at_str();
            }
            etProjectContractCompanyNumber.setText(bean.getCompany_number());
            etProjectContractDesc.setText(bean.getDesc());
            tvProjectContractRemindDate.setText(bean.getGuarantee_money_at_str());
            guarantee_money_at = bean.getGuarantee_money_at_str();
            // A type of zero or below means none is set, so the label and contract_type keep their
            // defaults. This step reads the field bean, which initData2 sets to the same object
            // that is passed in here.
            if (bean.getContract_type() > 0) {
                tvProjectContractType.setText(this.bean.getContract_type_name());
                contract_type = bean.getContract_type() + "";
            }
            // Fills the parallel id and name lists and joins the names with commas. The last name
            // gets no trailing comma, so three partners A, B and C produce "A,B,C".
            if (bean!=null&&bean.getPartner_users()!=null&&bean.getPartner_users().size()>0) {
                String partner_u = "";

                for (int i = 0; i < bean.getPartner_users().size(); i++) {
                    idList.add(bean.getPartner_users().get(i).getId() + "");
                    listName.add(bean.getPartner_users().get(i).getName());
                    if (i == (bean.getPartner_users().size() - 1)) {
                        partner_u = partner_u + bean.getPartner_users().get(i).getName();

                    } else {
                        partner_u = partner_u + bean.getPartner_users().get(i).getName() + ",";
                    }

                }
                tvProjectContractPartner.setText(partner_u);
            }
            // When the contract has products, the empty add row is hidden and the image strip is
            // shown. Each product's id, name, price, quantity and first image URL are copied into
            // the submit-side bean type before the adapter is built over the list.
            if (bean.getProduct_messages() != null && bean.getProduct_messages().size() > 0) {
                rlProjectContractProduct.setVisibility(View.GONE);
                rlProjectContractProductImage.setVisibility(View.VISIBLE);
                List<ProjectTargetDetailBean.Aim.ProductMessages> productMessages = bean.getProduct_messages();
                for (int i = 0; i < productMessages.size(); i++) {
                    ProjectProductInfoBean projectProductInfoBean = new ProjectProductInfoBean();
                    projectProductInfoBean.setProduct_id(productMessages.get(i).getProduct_id());
                    projectProductInfoBean.setName(productMessages.get(i).getName());
                    projectProductInfoBean.setPrice(productMessages.get(i).getPrice());
                    projectProductInfoBean.setNumber(productMessages.get(i).getNumber());
                    projectProductInfoBean.setUrl(productMessages.get(i).getFirst_image_url());

                    productInfoBeanList.add(projectProductInfoBean);
                }
                messageAdapter = new ProjectProductInfoAdapter(rlProjectContractProduct, rlProjectContractProductImage, this, productInfoBeanList);
                rvProjectTargetProduct.setAdapter(messageAdapter);
            }

        }
    }

    /**
     * Handles three child screens: request code 1400 returns the supplier company, the
     * product-select code returns one product, and code 2000 returns the partner lists. Each
     * branch acts only when the result code is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1400 && resultCode == RESULT_OK) {
            // A missing result extra gives 0, which is stored as "0". The company label changes
            // only when the returned name is non-empty after trimming, but the id is updated in
            // either case.
            developer_group_id = String.valueOf(data.getIntExtra("result", 0));
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvProjectContractSupplyCompany.setText(data.getStringExtra("companyName").trim());
            }

        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT && resultCode == RESULT_OK) {
            // Each selection appends a single product to the list. The adapter is then built again
            // over the whole list, and the image strip replaces the add row.
            ProjectProductInfoBean projectProductInfoBean = (ProjectProductInfoBean) data.getSerializableExtra("productInfo");
            productInfoBeanList.add(projectProductInfoBean);
            if (productInfoBeanList.size() > 0) {
                rlProjectContractProduct.setVisibility(View.GONE);
                rlProjectContractProductImage.setVisibility(View.VISIBLE);
                messageAdapter = new ProjectProductInfoAdapter(rlProjectContractProduct, rlProjectContractProductImage, this, productInfoBeanList);
                rvProjectTargetProduct.setAdapter(messageAdapter);
            } else {
                rlProjectContractProduct.setVisibility(View.VISIBLE);
                rlProjectContractProductImage.setVisibility(View.GONE);
            }
        }
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            // The old lists are cleared and then swapped for the lists the partner screen returns.
            // The label is joined the same way as in initBaseData, so names X and Y become "X,Y".
            idList.clear();
            listName.clear();
            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String partner_u = "";
            for (int i = 0; i < listName.size(); i++) {
                if (i == (listName.size() - 1)) {
                    partner_u = partner_u + listName.get(i);

                } else {
                    partner_u = partner_u + listName.get(i) + ",";
                }
            }
            tvProjectContractPartner.setText(partner_u);
        }

    }

    @Override
    public void onClick(View view) {
        // The add icon and the product row both open product selection. The three date rows share
        // one picker and differ only in the type they set first.
        switch (view.getId()) {
            case R.id.ivProjectContractAdd:
            case R.id.rlProjectContractProduct:

                ISkipActivityUtil.startIntentForResult(this, this, SelectProjectTatgetProductActivity.class, ConstantValues.REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT);

                break;
            case R.id.rlProjectContractDate:
                this.type = 2;
                initTimePicker();
                break;
            case R.id.rlProjectContractPartner:
                // Hides the keyboard before moving to the partner screen. The current id and name
                // lists are passed to that screen so that it can start from the existing
                // selection.
                KeyboardUtils.hideKeyboard(this);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("idList", idList);
                bundle.putStringArrayList("listName", listName);
                ISkipActivityUtil.startIntentForResult(this, this, SelectPartnerActivity.class, bundle, 2000);
                break;
            case R.id.rlProjectContractRemindDate:
                this.type = 3;
                initTimePicker();
                break;
            case R.id.rlProjectContractSignTime:
                this.type = 1;
                initTimePicker();
                break;
            case R.id.rlProjectContractType:
                // With types loaded, the picker opens at once. Otherwise this tap only starts a
                // new fetch.
                if (contractTypeList.size()>0){
                    initContractTypePicker();
                }else{
                    initAllData();
                }

                break;
            case R.id.rlProjectContractSupplyCompany:
                ISkipActivityUtil.startIntentForResult(this, this, CreateSaleSearchCompanyActivity.class, 1400);

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the base-data and update requests, both tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        // The popup is dismissed before its reference is dropped, so it is not left showing over a
        // destroyed activity.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        // The picker and adapter references are cleared as the activity is torn down.
        if (saleSignTime != null)
            saleSignTime = null;
        if (messageAdapter != null)
            messageAdapter = null;
        if (contractTypePicker != null)
            contractTypePicker = null;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key presses open the same confirm popup as the title back button. The method
        // returns true only for the back key; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectContractNumber, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            // Returning true consumes the back key, so the activity does not close here. Leaving
            // depends on the choice made in the popup.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
