/*
 * Edits an existing strategy project passed in as the "centrallyItemBean" extra and sends the
 * changes back to the server. The detail bean fills the form and the string fields that hold ids
 * and values. A GET request then loads the areas, tendering types, company natures and category
 * tree that the pickers need. Popups, pickers and selector screens change those fields; the
 * selector screens report back through onActivityResult. edit() reads the text boxes, POSTs
 * everything to the update URL for the item's id, and on success returns RESULT_OK and finishes.
 * initBaseData writes to views bound in initView, so initView must run before initData2.
 */
package com.torralin.zixun.ui.strategy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.FirstAreaAdapter;
import com.torralin.zixun.adapter.SecondAreaAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.CentrallyItemBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.ui.CreateSaleSearchCompanyActivity;
import com.torralin.zixun.ui.SelectPartnerActivity;
import com.torralin.zixun.utils.ContactUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MyScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.permission.PermissionHelper;
import com.torralin.zixun.widgets.permission.PermissionInterface;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 编辑战略项目页面
 */
public class EditStrategyManagerActivity extends BaseActivity implements View.OnClickListener, PermissionInterface {

    /**
     * This holds the flattened category tree that the category selector receives whole. The
     * selector is only opened once this list has entries. It is cleared before each load refills it.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();

    /**
     * Holds the id of the province last tapped in the area popup, or of the first province when the
     * popup opens with no province name set. It is used as province_id when a city is picked.
     */
    private String flagProvince = "";
    /**
     * Name of the province last chosen in the area popup, or of the first province on a first
     * open. It starts empty even though the address label is prefilled from the detail. It picks
     * which province is highlighted when the popup reopens and is the prefix of the
     * "province-city" label.
     */
    private String parentProvinceName = "";
    /**
     * Ids of the chosen industry categories, sent as category_ids[] URL params. The list starts as
     * the detail bean's list and is replaced by the list returned from the category selector
     * (request 1300).
     */
    ArrayList<String> categoryIds = new ArrayList<>();
    /**
     * Category names that match categoryIds. They are handed to the selector so it can show the
     * current choice, and joined with commas for the label.
     */
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Partner user ids, sent as partner_user_ids[] URL params. They are replaced by the partner
     * selector's result (request 2000).
     */
    ArrayList<String> partnerUserIds = new ArrayList<>();
    /**
     * Partner names that match partnerUserIds. They are passed to SelectPartnerActivity and joined
     * with commas into the partner label.
     */
    private ArrayList<String> listPartnerName = new ArrayList<>();

    /**
     * The scroll view's change listener hides the soft keyboard whenever the form scrolls.
     */
    private MyScrollView scrollview;
    private RelativeLayout rlProjectCompany, rlProjectAddress, rlProjectStartTime, rlProjectEndTime, rlProjectBidType, rlProjectCategory, rlProjectPartner, rlProjectCompanyOfNature;
    /**
     * tv0 to tv7 are the labels for company, area, start date, end date, tendering type, category,
     * partner and company nature, in that order. Their hints are cleared when a value is picked.
     */
    private TextView tvProjectCompany, tvProjectAddress, tvProjectStartTime, tvProjectEndTime, tvProjectBidType, tvProjectCategory, tvProjectPartner, tvProjectCompanyOfNature;
    private EditText etDetailAddress, etProjectNum, etProjectClassification, etProjectLandingDecision, etProjectContactPerson, etProjectWork, etProjectPhone, etProjectDesc, etProjectHardcoverStrategy;
    /**
     * Tapping the add-phone icon asks for contact permissions and then opens the contact picker;
     * the chosen number lands in etProjectPhone.
     */
    private ImageView ivAddPhone;

    /**
     * Built again on every tap of a date row, so each opening is a new picker.
     */
    private TimePickerView saleSignTime;
    private OptionsPickerView companyNaturePicker;
    private OptionsPickerView saleProjectState;
    /**
     * A new confirmation popup is created on every back press or back button tap. onDestroy
     * dismisses the last one.
     */
    private CommonPopBack popBack;
    /**
     * Cities of the province shown in the popup's second column. getPopupView creates a new list
     * each time it builds the view, and the city click listener indexes this list by position.
     */
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    /**
     * Provinces from the base request. initData2 sets it to an empty list, and initArea refetches
     * while it is still empty.
     */
    private List<AreaProvinceBean> mAreaList;
    /**
     * Tendering types shown by initPicker. The list stays empty until the base request succeeds.
     */
    private List<CreateSaleCommonBean> bidTypeList;
    /**
     * Company nature options. A selected entry's id goes to company_nature_type and its name to
     * company_nature.
     */
    private List<CreateSaleCommonBean> companyNatureList;

    /**
     * Values POSTed by edit(). Ids from the detail bean are turned into strings by concatenating
     * them with an empty string, and pickers and popups overwrite them as the user makes choices.
     */
    private String developer_group_id = "";
    private String province_id = "";
    private String city_id = "";
    /**
     * address through desc and hardcover_strategy are read from the text boxes again at each
     * submit, so what the user typed is what gets sent.
     */
    private String address = "";
    private String cooperation_start_at = "";
    private String cooperation_end_at = "";
    private String tendering_type = "";
    private String number = "";
    private String class_principle = "";
    private String decision = "";
    private String contact_name = "";
    private String contact_position = "";
    private String contact_phone = "";
    private String desc = "";
    private String company_nature_type = "";
    private String company_nature = "";
    private String hardcover_strategy = "";

    /*详情页面的数据*/
    private CentrallyItemBean centrallyItemBean;

    /**
     * Requests the permissions listed by getPermissions and calls back requestPermissionsSuccess
     * or requestPermissionsFail.
     */
    private PermissionHelper mPermissionHelper;
    /**
     * Set by initArea and set to null after a city is picked or in onDestroy. Listeners check it
     * for null before dismissing.
     */
    private AreaListPopUp areaPopup;
    /**
     * Created lazily the first time company nature id 8 is chosen, then reused for later
     * selections.
     */
    private CompanyNaturePopUp companyNaturePopUp;
    private int type;

    /**
     * @param date 日期
     * @return 返回yyyy-MM-dd格式的日期
     */
    private String getTime(Date date) {
        // A formatter is made on each call and uses the default time zone and locale, so the
        // picked calendar day comes out as a zero-padded year-month-day string, the form used for
        // both the labels and the submitted dates.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 初始化  地区  招标类型  公司性质  行业分类
     */
    private void initAllData() {
        // Loads every option list in one request. The tag lets onDestroy cancel it, and
        // DialogCallback receives the activity.
        OkGo.get(Api.getUrlStrategyManagerCreateBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as a toast.
                        // Any other exception shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(createSalesleadsFilterBeanBaseBean, e);
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> response, Call call, Response execute) {
                        // When data is null, the lists keep their earlier contents: empty after
                        // initData2, or the last successful load.
                        if (response.data != null) {
                            // These assignments replace the lists wholesale. Popups built
                            // afterwards see the new data; adapters built earlier keep the old
                            // references.
                            mAreaList = response.data.getAreas();//地区
                            bidTypeList = response.data.getTendering_types();//招标类型
                            companyNatureList = response.data.getCentrally_company_nature_types();//公司性质

                            // Cleared first so that a reload triggered by initArea does not append
                            // a second copy of the tree.
                            mDatas.clear();
                            /*遍历出一级的分类*/
                            for (int i = 0; i < response.data.getCategories().size(); i++) {
                                // The tree is flattened in pre-order. A root A with children B and
                                // D, where B has a child C, yields A, B, C, D. Each node keeps its
                                // parent id and its level as text, so the selector can rebuild the
                                // hierarchy.
                                CategoryCreateBean beanRoot = response.data.getCategories().get(i);
                                mDatas.add(new MyNodeBean(beanRoot.getId(), beanRoot.getParent_id(), beanRoot.getName(), beanRoot.getLevel() + ""));
                                /**
                                 * 根节点下加入该节点
                                 * 递归获取该节点的下一级节点
                                 */
                                if (beanRoot.getNodes() != null) {
                                    for (int j = 0; j < beanRoot.getNodes().size(); j++) {
                                        mDatas.add(new MyNodeBean(beanRoot.getNodes().get(j).getId(), beanRoot.getNodes().get(j).getParent_id(), beanRoot.getNodes().get(j).getName(), beanRoot.getNodes().get(j).getLevel() + ""));
                                        if (beanRoot.getNodes().get(j).getNodes() != null) {
                                            // Levels below the second are handed to getNode, which
                                            // recurses to any depth.
                                            getNode(beanRoot.getNodes().get(j).getNodes());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * view初始化数据
     */

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // initBaseData dereferences this bean straight away, so the caller must supply the extra.
        centrallyItemBean = (CentrallyItemBean) getIntent().getSerializableExtra("centrallyItemBean");
        // The activity serves as both host and callback for the permission helper.
        mPermissionHelper = new PermissionHelper(this, this);
        initBaseData(centrallyItemBean);
        // Empty lists give the pickers and popups non-null data until initAllData's response
        // arrives. The request runs after the form has been filled from the detail.
        mAreaList = new ArrayList<>();//地区
        bidTypeList = new ArrayList<>();//招标类型
        companyNatureList = new ArrayList<>();//公司性质
        initAllData();//业务请求
    }

    /**
     * popupwindow让背景变暗，透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole window. It is set to 0.6 while a popup is up and back to
        // 1.0 in each popup's dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        // Uses the create screen's layout with the edit title. The right-hand title item acts as
        // the submit button.
        setContentView(R.layout.activity_create_strategy_manager, R.string.title_strategy_manager_edit, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出返回pop
                popBack = new CommonPopBack(EditStrategyManagerActivity.this);
                // The back button opens the confirmation popup instead of finishing.
                // showAtLocation needs an attached view for its window, and etDetailAddress serves
                // as that anchor.
                popBack.mPopupWindow.showAtLocation(etDetailAddress, Gravity.CENTER, 0, 0);
                popBack.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                popBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1.0f);
                    }
                });
            }
        });


        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, so a double tap sends only one update request.
                if (isFastClick()) {
                    return;
                }
                edit();
            }
        });
    }

    @Override
    protected void initView() {
        // The ids must match the shared layout. A missing id would leave a null view, and the
        // setOnClickListener calls below would then throw.
        scrollview = (MyScrollView) findViewById(R.id.scrollView);
        rlProjectCompany = (RelativeLayout) findViewById(R.id.rlProjectCompany);
        rlProjectAddress = (RelativeLayout) findViewById(R.id.rlProjectAddress);
        rlProjectStartTime = (RelativeLayout) findViewById(R.id.rlProjectStartTime);
        rlProjectEndTime = (RelativeLayout) findViewById(R.id.rlProjectEndTime);
        rlProjectBidType = (RelativeLayout) findViewById(R.id.rlProjectBidType);
        rlProjectCategory = (RelativeLayout) findViewById(R.id.rlProjectCategory);
        rlProjectPartner = (RelativeLayout) findViewById(R.id.rlProjectPartner);
        rlProjectCompanyOfNature = (RelativeLayout) findViewById(R.id.rlProjectCompanyOfNature);
        tvProjectCompany = (TextView) findViewById(R.id.tv0);
        tvProjectAddress = (TextView) findViewById(R.id.tv1);
        tvProjectStartTime = (TextView) findViewById(R.id.tv2);
        tvProjectEndTime = (TextView) findViewById(R.id.tv3);
        tvProjectBidType = (TextView) findViewById(R.id.tv4);
        tvProjectCategory = (TextView) findViewById(R.id.tv5);
        tvProjectPartner = (TextView) findViewById(R.id.tv6);
        tvProjectCompanyOfNature = (TextView) findViewById(R.id.tv7);
        etDetailAddress = (EditText) findViewById(R.id.etDetailAddress);
        etProjectNum = (EditText) findViewById(R.id.etProjectNum);
        etProjectClassification = (EditText) findViewById(R.id.etProjectClassification);
        etProjectLandingDecision = (EditText) findViewById(R.id.etProjectLandingDecision);
        etProjectContactPerson = (EditText) findViewById(R.id.etProjectContactPerson);
        etProjectWork = (EditText) findViewById(R.id.etProjectWork);
        etProjectPhone = (EditText) findViewById(R.id.etProjectPhone);
        ivAddPhone = (ImageView) findViewById(R.id.ivAddPhone);
        etProjectDesc = (EditText) findViewById(R.id.etProjectDesc);
        etProjectHardcoverStrategy = (EditText) findViewById(R.id.etProjectHardcoverStrategy);

        rlProjectCompany.setOnClickListener(this);
        rlProjectAddress.setOnClickListener(this);
        rlProjectStartTime.setOnClickListener(this);
        rlProjectEndTime.setOnClickListener(this);
        rlProjectBidType.setOnClickListener(this);
        rlProjectCategory.setOnClickListener(this);
        rlProjectPartner.setOnClickListener(this);
        rlProjectCompanyOfNature.setOnClickListener(this);
        ivAddPhone.setOnClickListener(this);

        // Any scroll hides the keyboard. The 10 ms post runs the hide on the main thread after the
        // scroll event has been handled.
        scrollview.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean isScrolledChanged, ScrollView scrollView, int l, int t, int oldl, int oldt) {
                if (isScrolledChanged) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(EditStrategyManagerActivity.this);

                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * 获取更小一级的节点
     */

    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        // Appends each node, then its subtree, to mDatas. This continues the same pre-order walk
        // that initAllData starts for the first two levels.
        for (int j = 0; j < nodes.size(); j++) {
            mDatas.add(new MyNodeBean(nodes.get(j).getId(), nodes.get(j).getParent_id(), nodes.get(j).getName(), nodes.get(j).getLevel() + ""));
            if (nodes.get(j).getNodes() != null) {
                getNode(nodes.get(j).getNodes());
            }
        }
    }

    @Override
    public String[] getPermissions() {
        // Both permissions must be granted before ContactUtil opens the contact picker from
        // requestPermissionsSuccess.
        return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public int getPermissionsRequestCode() {
        // The helper matches this code in requestPermissionsResult to recognise its own results.
        return 10000;
    }

    /**
     * 详情页面的初始化基本数据
     */
    public void initBaseData(final CentrallyItemBean centrallyItemBean) {

        /*公司名称*/
        tvProjectCompany.setText(centrallyItemBean.getDeveloper_group().getName());
        // The company label and id come from the detail. Picking a company on the search screen
        // (request 1400) replaces both.
        developer_group_id = centrallyItemBean.getDeveloper_group_id() + "";

        /*招标类型*/
        tendering_type = centrallyItemBean.getTendering_type() + "";

        /*地区*/
        tvProjectAddress.setText(centrallyItemBean.getProvince().getName() + "-" + centrallyItemBean.getCity().getName());
        // The area label is set as "province-city" from the detail names. The two ids stay the
        // submitted values until a city, or a province without cities, is chosen in the popup.
        province_id = centrallyItemBean.getProvince_id() + "";
        city_id = centrallyItemBean.getCity_id() + "";

        /*详细地址*/
        if (!StringUtils.isNullOrEmpty(centrallyItemBean.getAddress())) {
            etDetailAddress.setText(centrallyItemBean.getAddress());
        }

        /*开始时间和结束时间*/
        tvProjectStartTime.setText(centrallyItemBean.getCooperation_start_at_str());
        // The detail's display strings serve as both label and submitted date until a date is
        // picked, after which getTime's format is used.
        cooperation_start_at = centrallyItemBean.getCooperation_start_at_str();
        tvProjectEndTime.setText(centrallyItemBean.getCooperation_end_at_str());
        cooperation_end_at = centrallyItemBean.getCooperation_end_at_str();

        /*招标类型*/
        tvProjectBidType.setText(centrallyItemBean.getTendering_type_name());

        /*行业分类*/
        tvProjectCategory.setText(centrallyItemBean.getCategory_names());
        // Reuses the detail bean's id list. Category names are collected separately from
        // getCategories() so the selector receives both lists.
        categoryIds = centrallyItemBean.getCategory_ids();
        if (centrallyItemBean.getCategories() != null && centrallyItemBean.getCategories().size() > 0) {
            for (int i = 0; i < centrallyItemBean.getCategories().size(); i++) {
                listName.add(centrallyItemBean.getCategories().get(i).getName());
            }
        }

        /*合作伙伴*/
        if (centrallyItemBean.getPartner_user_ids().size() > 0) {
            // The partner id list is taken only when it is non-empty; otherwise the field keeps
            // its empty list.
            partnerUserIds = centrallyItemBean.getPartner_user_ids();
        }
        if (centrallyItemBean.getPartner_users() != null && centrallyItemBean.getPartner_users().size() > 0) {
            for (int i = 0; i < centrallyItemBean.getPartner_users().size(); i++) {
                listPartnerName.add(centrallyItemBean.getPartner_users().get(i).getName());
            }
        }

        /*项目编号*/
        etProjectNum.setText(centrallyItemBean.getNumber());
        /*项目分类*/
        etProjectClassification.setText(centrallyItemBean.getClass_principle());
        /*项目立项决策人*/
        etProjectLandingDecision.setText(centrallyItemBean.getDecision());
        /*真实项目联系人*/
        etProjectContactPerson.setText(centrallyItemBean.getContact_name());
        /*项目联系人职务*/
        etProjectWork.setText(centrallyItemBean.getContact_position());
        /*项目联系人联系方式*/
        etProjectPhone.setText(centrallyItemBean.getContact_phone());
        /*合作伙伴名称*/
        if (!StringUtils.isNullOrEmpty(centrallyItemBean.getPartner_user_names())) {
            // The partner label is set only when the detail has names, which leaves the layout's
            // hint in place otherwise.
            tvProjectPartner.setText(centrallyItemBean.getPartner_user_names());
        }
        /*项目情况描述*/
        etProjectDesc.setText(centrallyItemBean.getDesc());
        /*公司性质*/
        company_nature_type = centrallyItemBean.getCompany_nature_type() + "";
        // The company nature id and name are prefilled. Choosing id 8 later replaces the name with
        // free text from CompanyNaturePopUp.
        company_nature = centrallyItemBean.getCompany_nature();
        hardcover_strategy = centrallyItemBean.getHardcover_strategy();
        tvProjectCompanyOfNature.setText(centrallyItemBean.getCompany_nature());
        etProjectHardcoverStrategy.setText(centrallyItemBean.getHardcover_strategy());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch tests its own request code together with RESULT_OK, so a cancelled screen
        // leaves every field as it was.
        super.onActivityResult(requestCode, resultCode, data);

        /*当前跳转的是行业分类*/
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            categoryIds.clear();
            listName.clear();
            categoryIds = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            // Joins the names with commas; for example, ["A","B","C"] becomes "A,B,C". An empty
            // list gives an empty label.
            String strName = "";
            for (int i = 0; i < listName.size(); i++) {
                if (strName.equals("")) {
                    strName += listName.get(i);
                } else strName += "," + listName.get(i);
            }
            tvProjectCategory.setText("" + strName);
        }

        /*当前跳转的是合作伙伴*/
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            partnerUserIds.clear();
            listPartnerName.clear();
            // The partner result is joined into its label the same way as the category names.
            partnerUserIds = data.getStringArrayListExtra("listNode");
            listPartnerName = data.getStringArrayListExtra("listName");
            String strName = "";
            for (int i = 0; i < listPartnerName.size(); i++) {
                if (strName.equals("")) {
                    strName += listPartnerName.get(i);
                } else strName += "," + listPartnerName.get(i);
            }
            tvProjectPartner.setText("" + strName);
        }

        /*当前跳转的是搜索公司*/
        if (requestCode == 1400 && resultCode == RESULT_OK) {
            // The picked company's id is sent on submit. A missing "companyName" extra would throw
            // on trim().
            developer_group_id = data.getIntExtra("result", 0) + "";
            // The hint is cleared even when the returned company name is blank, in which case the
            // label keeps its previous text.
            tvProjectCompany.setHint("");
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvProjectCompany.setText(data.getStringExtra("companyName").trim());
            }
        }
        /*当前跳转的是手机联系人界面*/
        if (resultCode == RESULT_OK && requestCode == 0) {
            // Request code 0 is treated as the contact picker's result. The second element of the
            // array from getPhoneContacts goes into the phone box.
            Uri uri = data.getData();
            //解析Contacts文件  把Uri 传给ContactUtils对象 得到String数组
            ContactUtil contactUtil = new ContactUtil(EditStrategyManagerActivity.this);
            String[] strings = contactUtil.getPhoneContacts(uri);
            etProjectPhone.setText(strings[1]);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id. Picker rows hide the keyboard first so the picker is not
        // covered.
        Bundle bundle;
        Class targetActivity;
        int requestCode;
        switch (v.getId()) {
            case R.id.rlProjectCompany:
                // Opens company search. The picked id and name come back under request code 1400.
                ISkipActivityUtil.startIntentForResult(this, EditStrategyManagerActivity.this, CreateSaleSearchCompanyActivity.class, 1400);
                break;
            case R.id.rlProjectAddress:
                KeyboardUtils.hideKeyboard(this);
                initArea();
                break;
            case R.id.rlProjectStartTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(1);
                break;
            case R.id.rlProjectEndTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(2);
                break;
            case R.id.rlProjectBidType:
                KeyboardUtils.hideKeyboard(this);
                initPicker();
                break;
            case R.id.rlProjectCategory:
                KeyboardUtils.hideKeyboard(this);
                // The category selector opens only after the tree has loaded; before that, the tap
                // does nothing. It receives the whole flattened tree plus the current ids and
                // names so it can preselect them.
                if (mDatas.size() > 0) {
                    bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", categoryIds);
                    bundle.putStringArrayList("listName", listName);
                    targetActivity = SelectorStrategyManagerActivity.class;
                    requestCode = 1300;
                    ISkipActivityUtil.startIntentForResult(EditStrategyManagerActivity.this, EditStrategyManagerActivity.this,
                            targetActivity, bundle, requestCode);
                }
                break;
            case R.id.rlProjectPartner:
                KeyboardUtils.hideKeyboard(this);
                // The partner selector always opens and is seeded with the current ids and names.
                // Its result returns under request code 2000.
                bundle = new Bundle();
                bundle.putStringArrayList("idList", partnerUserIds);
                bundle.putStringArrayList("listName", listPartnerName);
                targetActivity = SelectPartnerActivity.class;
                requestCode = 2000;
                ISkipActivityUtil.startIntentForResult(EditStrategyManagerActivity.this, EditStrategyManagerActivity.this,
                        targetActivity, bundle, requestCode);
                break;
            case R.id.rlProjectCompanyOfNature:
                KeyboardUtils.hideKeyboard(this);
                initCompanyNaturePicker();
                break;

            case R.id.ivAddPhone:
                // Only starts the permission flow. The contact picker itself opens in
                // requestPermissionsSuccess.
                mPermissionHelper.requestPermissions();
                break;
        }
    }

    /**
     * 地址筛选器
     */
    private class AreaListPopUp extends BasePopupWindow {
        private ListView lvFirst;
        private ListView lvSecond;
        private RelativeLayout rlPop;
        private Activity mActivity;

        public AreaListPopUp(Activity activity) {
            // Full-screen popup with a province column and a city column. Tapping the surrounding
            // rlPop dismisses it without any change.
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity = activity;
        }


        @Override
        protected Animation initShowAnimation() {
            // Returning null for the show animation, dismiss view and anima view leaves those
            // features unused.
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

        @Override
        public View getPopupView() {
            // Builds the view and both adapters each time it is called. mAreaSubList is replaced
            // here, so the city adapter and click listener always share the same new list.
            View view = getPopupViewById(R.layout.layout_pop_area_center);
            lvFirst = (ListView) view.findViewById(R.id.lvFirst);
            lvSecond = (ListView) view.findViewById(R.id.lvSecond);
            rlPop = (RelativeLayout) view.findViewById(R.id.rlPop);
            mAreaSubList = new ArrayList<>();

            //初始化 第一级adapter
            final FirstAreaAdapter adapterFirst = new FirstAreaAdapter(EditStrategyManagerActivity.this, mAreaList);
            //初始化 第二级adapter
            final SecondAreaAdapter adapterSecond = new SecondAreaAdapter(EditStrategyManagerActivity.this, mAreaSubList);
            lvFirst.setAdapter(adapterFirst);

            //设置监听
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the field, which stays set, so initArea's next call still
                    // builds a fresh popup.
                    if (areaPopup != null) {
                        areaPopup.dismiss();
                    }
                }
            });

            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a province only keeps its id in flagProvince. province_id and city_id
                    // change together when a city is tapped or the province turns out to have no
                    // cities.
                    // Selection is marked by setIndex: -1 means unselected, and the row's own
                    // position means selected.
                    parentProvinceName = mAreaList.get(position).getName();//更新目前省级地区的名称
                    flagProvince = mAreaList.get(position).getId() + "";//省级地区id
                    mAreaSubList.clear();
                    if (mAreaList.get(position).getNodes() != null) {
                        mAreaSubList.addAll(mAreaList.get(position).getNodes());//更新市级地区数据
                    }
                    //将数据设置全部为未选中
                    for (AreaProvinceBean areaProvinceBean : mAreaList) {
                        areaProvinceBean.setIndex(-1);
                    }
                    //初始化第一级选中的为被点中的index
                    mAreaList.get(position).setIndex(position);
                    // Refreshing both adapters redraws the province highlight and the new city
                    // column together.
                    adapterFirst.notifyDataSetChanged();
                    adapterSecond.notifyDataSetChanged();
                    //如果点击的省级地区下边没有二级目录，则直接收起
                    if (mAreaList.get(position).getNodes() == null || mAreaList.get(position).getNodes().size() == 0) {
                        province_id = mAreaList.get(position).getId() + "";
                        city_id = "";
                        tvProjectAddress.setHint("");
                        tvProjectAddress.setText(parentProvinceName);
                        if (areaPopup != null) {
                            areaPopup.dismiss();
                        }
                    }
                }
            });
            adapterFirst.notifyDataSetChanged();

            //二级初始化数据
            mAreaSubList.clear();
            //当省级地区字段parentProvinceName为空的时候，默认显示第一个省级地区下的内容
            if (!StringUtils.isNullOrEmpty(parentProvinceName)) {
                // When reopening, the province is found by name and the city by comparing city_id
                // with each city's getId() as strings. A matched province with a null node list
                // shows no cities.
                for (int i = 0; i < mAreaList.size(); i++) {
                    // Every province is reset to -1 until the one matching parentProvinceName is
                    // found. That match gets its own index and the loop stops, so rows after it
                    // are not reset.
                    mAreaList.get(i).setIndex(-1);//重置刷新
                    if (mAreaList.get(i).getName().equals(parentProvinceName)) {
                        mAreaList.get(i).setIndex(i);
                        if (mAreaList.get(i).getNodes() != null) {
                            mAreaSubList.addAll(mAreaList.get(i).getNodes());
                        }
                        //设置被选中的等级地区

                        for (int j = 0; j < mAreaSubList.size(); j++) {
                            mAreaSubList.get(j).setIndex(-1);
                            if (mAreaSubList.get(j).getId().equals(city_id)) {
                                mAreaSubList.get(j).setIndex(j);
                            }
                        }
                        break;
                    }
                }
            } else {//第一次进来执行
                // With no remembered province, the first province's cities are shown and its name
                // and id are stored, but no province row is marked. If that province has no
                // cities, both fields stay empty. initArea opens the popup only when the list is
                // non-empty.
                if (mAreaList.get(0).getNodes().size() > 0) {
                    mAreaSubList.addAll(mAreaList.get(0).getNodes());
                    parentProvinceName = mAreaList.get(0).getName();
                    flagProvince = mAreaList.get(0).getId() + "";
                }
            }
            lvSecond.setAdapter(adapterSecond);
            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // province_id takes the tapped province's id, or the first province's id when a
                    // city is picked straight from the default column.
                    if (!StringUtils.isNullOrEmpty(flagProvince)) {
                        province_id = flagProvince;
                    }
                    // Example: on a first open, tapping the third city of the default column sets
                    // province_id to the first province's id, sets city_id to that city's id, and
                    // shows "FirstProvince-ThatCity".
                    city_id = mAreaSubList.get(position).getId();
                    tvProjectAddress.setHint("");
                    tvProjectAddress.setText(parentProvinceName + "-" + mAreaSubList.get(position).getName());
                    // Setting the field to null after a city pick means onDestroy has nothing left
                    // to dismiss.
                    if (areaPopup != null) {
                        areaPopup.dismiss();
                        areaPopup = null;
                    }
                }
            });
            adapterSecond.notifyDataSetChanged();
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request tagged with this activity, so callbacks do not touch views after
        // destruction, and dismisses the popups that may still be showing.
        super.onDestroy();
        //取消网络请求
        OkGo.getInstance().cancelTag(this);
        if (popBack != null) {
            popBack.dismiss();
            popBack = null;
        }
        if (areaPopup != null) {
            areaPopup.dismiss();
            areaPopup = null;
        }
        // The pickers are only dropped; they are not dismissed here.
        if (saleProjectState != null) {
            saleProjectState = null;
        }
        if (saleSignTime != null) {
            saleSignTime = null;
        }
        if (companyNaturePicker != null) {
            companyNaturePicker = null;
        }
        if (companyNaturePopUp != null) {
            companyNaturePopUp.dismiss();
            companyNaturePopUp = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key on key-down and returns true. The activity is not finished
        // here; the confirmation popup decides what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //弹出返回pop
            popBack = new CommonPopBack(EditStrategyManagerActivity.this);
            popBack.mPopupWindow.showAtLocation(etDetailAddress, Gravity.CENTER, 0, 0);
            popBack.mPopupWindow.setOutsideTouchable(false);
            backgroundAlpha(0.6f);
            popBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 公司性质供选择
    private void initCompanyNaturePicker() {

        companyNaturePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Ignores a selected index past the end of the list, for example when the list is
                // still empty because the base request has not succeeded.
                if (options1 >= companyNatureList.size()) {
                    return;
                }
                company_nature_type = companyNatureList.get(options1).getId();
                //公司性质选择的是其他，则弹框填入公司性质
                if (!StringUtils.isNullOrEmpty(company_nature_type)) {
                    // The id is parsed as an integer. Id 8 opens the free-text popup and leaves
                    // company_nature as it was until the user confirms; any other id takes that
                    // entry's name at once.
                    if (Integer.parseInt(company_nature_type) == 8) {
                        if (companyNaturePopUp == null) {
                            companyNaturePopUp = new CompanyNaturePopUp(EditStrategyManagerActivity.this);
                        }
                        companyNaturePopUp.mPopupWindow.showAtLocation(etDetailAddress, Gravity.CENTER, 0, 0);
                        companyNaturePopUp.mPopupWindow.setOutsideTouchable(false);
                        backgroundAlpha(0.6f);
                        companyNaturePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1.0f);
                            }
                        });
                    } else {
                        company_nature = companyNatureList.get(options1).getName();
                        tvProjectCompanyOfNature.setText(company_nature);
                    }
                }
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // The options are the company nature beans from the base request. setSelectOptions(0, 1,
        // 1) starts on the first entry.
        companyNaturePicker.setPicker(companyNatureList);
        companyNaturePicker.setSelectOptions(0, 1, 1);
        companyNaturePicker.show();
    }


    /**
     * Text-entry popup used when company nature id 8 is picked. It reuses the reject dialog layout
     * with a new hint; confirming stores the trimmed text as company_nature and in the label, and
     * company_nature_type stays 8.
     */
    public class CompanyNaturePopUp extends BasePopupWindow {
        private Activity mActivity;

        public CompanyNaturePopUp(Activity activity) {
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
            View view = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancel = (Button) view.findViewById(R.id.btCancal);
            Button btSure = (Button) view.findViewById(R.id.btSure);
            final EditText etReject = (EditText) view.findViewById(R.id.etReject);
            // Replaces the layout's own hint so the reused dialog asks for the company nature.
            etReject.setHint("请输入公司性质");
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The emptiness check runs on the trimmed text, the same value that is stored.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入公司性质");
                        return;
                    }
                    company_nature = etReject.getText().toString().trim();
                    tvProjectCompanyOfNature.setText(company_nature);
                    dismiss();
                }
            });
            return view;
        }
    }

    // 地址筛选的选择方式
    private void initArea() {
        // Opens the popup only when provinces are loaded. Otherwise it triggers a reload, and the
        // user has to tap again once the load finishes.
        if (mAreaList != null && mAreaList.size() > 0) {
            areaPopup = new AreaListPopUp(EditStrategyManagerActivity.this);
            // The popup is focusable, so touch and key events go to it while it is showing.
            areaPopup.mPopupWindow.setFocusable(true);
            areaPopup.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
        } else {
            // mDatas is cleared and refilled when this fetch succeeds.
            initAllData();
        }
    }

    // 日期筛选的选择方式
    private void initTimePicker(final int type) {

        //　时间选择器
        saleSignTime = new TimePickerBuilder(EditStrategyManagerActivity.this, new OnTimeSelectListener() {
            // The type passed to initTimePicker is captured here, so one builder serves both date
            // rows.
            @Override
            public void onTimeSelect(Date date, View v) {
                /**
                 * 设置时间选择文字
                 */
                switch (type) {
                    // Type 1 writes the start date label and type 2 the end date label. The picker
                    // shows year, month and day only, and the label and submitted value both change.
                    case 1:
                        tvProjectStartTime.setText(getTime(date));
                        cooperation_start_at = getTime(date);
                        break;
                    case 2:
                        tvProjectEndTime.setText(getTime(date));
                        cooperation_end_at = getTime(date);
                        break;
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
        // The picker shows only year, month and day, as set by the setType flags.
        saleSignTime.show();
    }

    // 招标类型方式
    private void initPicker() {
        //条件选择器
        saleProjectState = new OptionsPickerBuilder(EditStrategyManagerActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // The tendering types fill the single column, and the picker starts on the first entry.
        saleProjectState.setPicker(bidTypeList);
        saleProjectState.setSelectOptions(0, 1, 1);
        saleProjectState.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requests that carry the helper's code are handled there and stop here. Any other request
        // code falls through to the base class.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissionsSuccess() {
        // Opens the contact picker once both permissions are granted. The chosen contact comes
        // back through onActivityResult.
        new ContactUtil(EditStrategyManagerActivity.this).SkipContact();
    }

    @Override
    public void requestPermissionsFail() {

    }

    /*提交编辑 接口*/
    public void edit() {

        /*详细地址*/
        address = etDetailAddress.getText().toString();
        /*项目编号*/
        number = etProjectNum.getText().toString();
        /*项目分类*/
        class_principle = etProjectClassification.getText().toString();
        /*项目立项决策人*/
        decision = etProjectLandingDecision.getText().toString();
        /*真实项目联系人*/
        contact_name = etProjectContactPerson.getText().toString();
        /*项目联系人职务*/
        contact_position = etProjectWork.getText().toString();
        /*项目联系人联系方式*/
        contact_phone = etProjectPhone.getText().toString();
        /*项目情况描述*/
        desc = etProjectDesc.getText().toString().trim();
        // The text boxes are read again at submit, and only desc is trimmed. The request then
        // POSTs to the update URL plus "/" and the item id (id 42 gives ".../42"). Partner and
        // category ids go as repeated URL params under the [] names, and the rest as form params.
        hardcover_strategy = etProjectHardcoverStrategy.getText().toString();

        /**
         * 提交的参数
         */
        OkGo.post(Api.getUrlStrategyManagerUpdate()+"/"+centrallyItemBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("developer_group_id", centrallyItemBean.getDeveloper_group_id()+"")//公司唯一标识
                .params("province_id", province_id)//省
                .params("city_id", city_id)//市
                .params("developer_group_id", developer_group_id)//公司唯一标识
                .params("address", address)//详细地址
                .params("cooperation_start_at", cooperation_start_at)//开始时间
                .params("cooperation_end_at", cooperation_end_at)//结束时间
                .params("tendering_type", tendering_type)//招标类型
                .params("hardcover_strategy", hardcover_strategy)//精装战略
                .params("company_nature_type", company_nature_type)//公司性质唯一标识
                .params("company_nature", company_nature)//公司性质
                .params("number", number)//项目编号
                .params("class_principle", class_principle)//项目分类
                .params("decision", decision)//项目立项决策人
                .params("contact_name", contact_name)//真实项目联系人
                .params("contact_position", contact_position)//项目联系人职务
                .params("contact_phone", contact_phone)//项目联系人联系方式
                .params("desc", desc)//项目情况
                .addUrlParams("partner_user_ids[]", partnerUserIds)
                .addUrlParams("category_ids[]", categoryIds)
                .execute(new DialogCallback<BaseBean<OperateBean>>(EditStrategyManagerActivity.this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Errors are reported as in initAllData: the server message for a
                        // CustomExcepiton, otherwise the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> response, Call call, Response execute) {
                        // Only a response whose data reports success returns RESULT_OK and closes
                        // the screen. Data that reports failure shows a generic error toast, and a
                        // null response or null data does nothing.
                        if (response != null) {
                            if (response.data != null) {
                                if (response.data.isSuccess()) {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }
                });
    }
}
