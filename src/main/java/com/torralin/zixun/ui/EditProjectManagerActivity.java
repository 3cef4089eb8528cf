/*
 * Edits an existing project: it takes a project detail bean from the launching intent, fills the
 * form from it, then loads the option lists (areas, stages, project types, decoration types,
 * category tree) from the edit-base endpoint. Each row opens a picker, a popup or a child
 * activity, and the choice lands in shared fields (id strings and parallel id/name lists); child
 * activity results come back through onActivityResult. ProjectEdit reads those fields plus the
 * trimmed text inputs, serializes them to JSON and posts them to the update endpoint with the
 * project's id. Leaving through the toolbar back button or the back key first asks for
 * confirmation in a popup.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.AreaProvinceBean;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectManagerDetailBean;
import com.torralin.zixun.model.ProjectPostBean;
import com.torralin.zixun.model.ProjectType;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ContactUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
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
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Acts as the single click listener for every selectable row, and as the PermissionInterface that
 * supplies the permission list and the grant and deny callbacks to PermissionHelper.
 */
public class EditProjectManagerActivity extends BaseActivity implements View.OnClickListener,PermissionInterface {
    private MyScrollView scrollview;
    private OptionsPickerView projectTypePicker;

    /**
     * Project being edited, taken from the "detailBean" intent extra; ProjectEdit reads its id to
     * build the update URL, so it must be set before the submit button is pressed.
     */
    private ProjectManagerDetailBean detailBean;
    private RelativeLayout rlProjectAddress;
    private RelativeLayout rlSaleProjectState;
    private RelativeLayout rlSaleSignTime;
    private RelativeLayout rlSaleProjectCompany;
    private RelativeLayout rlProjectPartner;
    private RelativeLayout rlSaleProjectType;
    private RelativeLayout rlSaleProjectDecorateType;
    private RelativeLayout rlSaleProjectCategory;
    private RelativeLayout rlSaleReturnTime;
    private TextView tvProjectNumName;
    private TextView tvProjectAddress;
    private TextView tvProjectState;
    //项目分类
    private TextView tvProjectCategory;
    private TextView tvProjectTime;
    private TextView tvProjectCompany;
    //合作方
    private TextView tvProjectPartner;
    //负责人
    private TextView tvProjectChargePerson;

    private TextView tvProjectType;
    private TextView tvProjectDecorateType;
    private TextView tvSaleReturnTime;
    /**
     * Province list from the edit-base response; it is empty until that request succeeds, and
     * initArea uses its size to decide between showing the popup and re-requesting.
     */
    private List<AreaProvinceBean> mAreaList;
    /**
     * Cities of the province shown in the area popup; the same list object is handed to
     * SecondAreaAdapter, so it is cleared and refilled in place and then the adapter is notified.
     */
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private AreaListPopUp areaPopup;

    private EditText etProjectName;
    private EditText etDetailAdress;
    private EditText etSupply;
    private EditText etProjectNum;
    private EditText etContact;
    private EditText etWork;
    private EditText etPhone;
    private EditText etProjectDecorateStandard;
    private EditText etProjectDesc;

    /**
     * Name of the chosen province; the area popup uses it to preselect a row, and it becomes the
     * text before the "-" in the address label.
     */
    private String parentProvinceName = "";
    /**
     * Sent as-is in the update; set to an empty string when the chosen province has no cities.
     */
    private String city_id;
    private String province_id;
    /**
     * Id of the province whose cities currently fill mAreaSubList; it is copied into province_id
     * only when a city is picked.
     */
    private String flag = "";
    /**
     * Stage id, set from the detail bean or from the state picker.
     */
    private String state;
    private String developer_group_id;
    private String category_id;
    //选择状态
    private OptionsPickerView saleProjectState;
    //选择装修类型
    private OptionsPickerView projectDecorationPicker;
    //选择预计回款时间
    private TimePickerView saleSignTime;
    /**
     * Discard-confirmation popup; a new one is created on each back press, and onDestroy dismisses
     * the latest.
     */
    private SaleEditPopUp saleEditPopUp;
    /**
     * Option lists below are replaced wholesale by the edit-base response, so any adapter or
     * picker built earlier keeps the old list.
     */
    private List<CreateSaleCommonBean> stages;
    private List<CreateSaleCommonBean> closesales;
    private List<CreateSaleCommonBean> projectTypelist;
    private List<CreateSaleCommonBean> projectDecorationTypeList;


    /**
     * Partner ids and names kept as parallel lists, passed to the partner selector as its current
     * selection and replaced by its result.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Selected category ids and names, passed to the category selector and replaced by its result.
     */
    private ArrayList<String> idCategoryList = new ArrayList<>();
    private ArrayList<String> listCategoryName = new ArrayList<>();
    /**
     * Selected project type ids; postTypeList holds the matching type objects that are sent in the
     * update.
     */
    private ArrayList<String> idListType = new ArrayList<>();
    private List<ProjectType> postTypeList = new ArrayList<>();

    /**
     * Start as empty strings so the post has a value even when the detail bean leaves these unset.
     */
    private String decoration_type = "";
    private String hardcover_standard = "";
    private String estimated_return_at = "";
    /**
     * Category tree flattened into one list of nodes, each node listed before its children; it is
     * passed to the category selector, which only opens when this list is not empty.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();


    //参数
    private String projectName;
    private String detailAdress;
    private String supply;
    private String projectNum;
    private String contact;
    private String work;
    private String phone;
    /**
     * Only set from the detail bean in this class, and sent back as the appointment time.
     */
    private String projectTime;
    private String desc;
    //权限
    private PermissionHelper mPermissionHelper;
    private ImageView ivAddPhone;

    /**
     * Reads the bean from the intent, prepares the permission helper, fills the form and then
     * requests the option lists; initDatas writes into views found in initView, so those lookups
     * must already have happened.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        detailBean = (ProjectManagerDetailBean) getIntent().getSerializableExtra("detailBean");
        //初始化权限请求
        mPermissionHelper = new PermissionHelper(this, this);
        initDatas(detailBean);
        initData();
    }

    /**
     * 屏幕背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        // Inflates the layout with the edit title and a back-mode toolbar; the right-hand title
        // text becomes the submit button.
        setContentView(R.layout.activity_edit_project_manager, R.string.title_edit_project, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The toolbar back button does not close the screen; it opens the confirmation popup, and
        // the dismiss listener undoes the dimming whichever button closes it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleEditPopUp = new SaleEditPopUp(EditProjectManagerActivity.this);
                saleEditPopUp.mPopupWindow.showAtLocation(etProjectName, Gravity.CENTER, 0, 0);
                saleEditPopUp.mPopupWindow.setOutsideTouchable(false);
                //弹出后背景变暗
                backgroundAlpha(0.6f);
                saleEditPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //弹出后背景变亮
                        backgroundAlpha(1f);
                    }
                });

            }
        });
        // Submits only when isFastClick returns false, so a quick second tap does not send a
        // second update.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFastClick()) {
                    ProjectEdit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Empty lists are created here so the size checks in initState and initArea work before
        // the edit-base response arrives.
        mAreaList = new ArrayList<>();
        stages = new ArrayList<>();
        closesales = new ArrayList<>();
        projectTypelist = new ArrayList<>();
        projectDecorationTypeList = new ArrayList<>();
        scrollview = findViewById(R.id.scrollView);
        rlProjectAddress = findViewById(R.id.rlProjectAddress);
        rlSaleProjectState = findViewById(R.id.rlSaleProjectState);
        rlSaleSignTime = findViewById(R.id.rlSaleSignTime);
        rlSaleProjectCategory = findViewById(R.id.rlSaleProjectCategory);
        rlSaleProjectCompany = findViewById(R.id.rlSaleProjectCompany);
        rlProjectPartner = findViewById(R.id.rlProjectPartner);
        rlSaleProjectType = findViewById(R.id.rlSaleProjectType);
        rlSaleProjectDecorateType = findViewById(R.id.rlSaleProjectDecorateType);
        tvProjectNumName = findViewById(R.id.tvProjectNumName);
        rlSaleReturnTime = findViewById(R.id.rlSaleReturnTime);
        tvProjectAddress = findViewById(R.id.tv1);
        tvProjectCategory = findViewById(R.id.tv2);
        tvProjectState = findViewById(R.id.tv3);
        tvProjectTime = findViewById(R.id.tv4);
        tvProjectCompany = findViewById(R.id.tv6);
        tvProjectPartner = findViewById(R.id.tv7);
        tvProjectChargePerson = findViewById(R.id.tvProjectChargePerson);
        tvProjectType = findViewById(R.id.tv8);
        tvProjectDecorateType = findViewById(R.id.tv9);
        tvSaleReturnTime = findViewById(R.id.tv10);

        etProjectName = findViewById(R.id.etProjectName);
        etDetailAdress = findViewById(R.id.etDetailAdress);
        etSupply = findViewById(R.id.etSupply);
        etProjectNum = findViewById(R.id.etProjectNum);
        etContact = findViewById(R.id.etContact);
        etWork = findViewById(R.id.etWork);
        etPhone = findViewById(R.id.etPhone);
        ivAddPhone = findViewById(R.id.ivAddPhone);
        etProjectDesc = findViewById(R.id.etProjectDesc);
        etProjectDecorateStandard = findViewById(R.id.etProjectDecorateStandard);

        // When the company code equals this fixed value, the quantity row's label switches to the
        // volume string.
        if (ApiUtil.getCompanyCode().equals("yg1022")) {
            tvProjectNumName.setText(R.string.text_detail_volume);
        }

        rlProjectPartner.setOnClickListener(this);
        rlProjectAddress.setOnClickListener(this);
        rlSaleProjectState.setOnClickListener(this);
        rlSaleSignTime.setOnClickListener(this);
        rlSaleProjectCategory.setOnClickListener(this);
        rlSaleProjectCompany.setOnClickListener(this);
        ivAddPhone.setOnClickListener(this);
        rlSaleProjectType.setOnClickListener(this);
        rlSaleProjectDecorateType.setOnClickListener(this);
        rlSaleReturnTime.setOnClickListener(this);
        // When the scroll view reports that it has reached the bottom, the keyboard is hidden 10
        // ms later from a posted runnable instead of inside the scroll callback.
        scrollview.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean isBottom, ScrollView scrollView, int l, int t, int oldl, int oldt) {
                if (isBottom) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(EditProjectManagerActivity.this);
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * 递归获取项目分类
     */
    public void getNode(List<CategoryCreateBean.Nodes> mDatas2) {
        // Depth-first walk that appends each node and then its children to mDatas without clearing
        // it; for A with child B, which has child C, it appends A, B, C in that order.
        for (int i = 0; i < mDatas2.size(); i++) {
            mDatas.add(new MyNodeBean(mDatas2.get(i).getId(), mDatas2.get(i).getParent_id(), mDatas2.get(i).getName(), "" + mDatas2.get(i).getLevel()));
            if (mDatas2.get(i).getNodes() != null) {
                getNode(mDatas2.get(i).getNodes());
            }
        }
    }

    @Override
    public String[] getPermissions() {
        // Contacts access is needed for the phone-number picker; the phone-state permission is
        // asked for in the same request.
        return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public int getPermissionsRequestCode() {
        // Code the helper uses to match its own result in onRequestPermissionsResult.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {
        //请求权限成功
        ContactUtil contactUtil = new ContactUtil(this);
        contactUtil.SkipContact();
    }

    /**
     * Nothing happens on denial; tapping the add-phone icon again asks again.
     */
    @Override
    public void requestPermissionsFail() {
        //请求权限失败
    }

    /**
     * Always re-requests the option lists, no matter what is already loaded.
     */
    public void initData() {
        initAllData();
    }

    /**
     * 初始化页面信息
     */
    public void initDatas(ProjectManagerDetailBean detailBean) {
        // With a null bean the form stays blank and every id field keeps its default.
        if (detailBean != null) {
            //项目名称
            etProjectName.setText(detailBean.getName());
            if (detailBean.getProvince() != null) {
                // A province without cities has no city, as when picked in AreaListPopUp.
                tvProjectAddress.setText(detailBean.getProvince().getName() + (detailBean.getCity() != null ? "-" + detailBean.getCity().getName() : ""));
                // Ids are stored as strings by concatenating them with an empty string, which
                // matches how the pickers later store ids.
                province_id = "" + detailBean.getProvince().getId();
                city_id = detailBean.getCity() != null ? "" + detailBean.getCity().getId() : "";
                parentProvinceName = detailBean.getProvince().getName();
            }
            if (!StringUtils.isNullOrEmpty(detailBean.getAddress())) {
                etDetailAdress.setText(detailBean.getAddress());
            }
            //供方
            if (!StringUtils.isNullOrEmpty(detailBean.getDeveloper_name())) {
                etSupply.setText(detailBean.getDeveloper_name());
            }

            if (detailBean.getDeveloper_group() != null) {
                tvProjectCompany.setText(detailBean.getDeveloper_group().getName());
                developer_group_id = "" + detailBean.getDeveloper_group().getId();
            }

            //项目分类
            idCategoryList = detailBean.getCategory_ids();
            if (detailBean.getCategories() != null && detailBean.getCategories().size() > 0) {
                for (int i = 0; i < detailBean.getCategories().size(); i++) {
                    listCategoryName.add(detailBean.getCategories().get(i).getName());
                }
            }

            tvProjectCategory.setText(detailBean.getCategory_names());
            if (!StringUtils.isNullOrEmpty(detailBean.getVolume())) {
                etProjectNum.setText(detailBean.getVolume());
            }

            // The stage id is taken only when a stage name exists, so a project without a stage
            // name leaves state null.
            if (!StringUtils.isNullOrEmpty(detailBean.getStage_name())) {
                tvProjectState.setText(detailBean.getStage_name());
                state = "" + detailBean.getStage();
            }

            if (!StringUtils.isNullOrEmpty(detailBean.getContact_name())) {
                etContact.setText(detailBean.getContact_name());
            }

            if (!StringUtils.isNullOrEmpty(detailBean.getContact_position())) {
                etWork.setText(detailBean.getContact_position());
            }
            if (!StringUtils.isNullOrEmpty(detailBean.getContact_phone())) {
                etPhone.setText(detailBean.getContact_phone());
            }
            //预计上门签约时间
            if (!StringUtils.isNullOrEmpty(detailBean.getAppointment_at_str())) {
                rlSaleSignTime.setVisibility(View.VISIBLE);
                tvProjectTime.setText(detailBean.getAppointment_at_str());
                projectTime = detailBean.getAppointment_at_str();
            } else {
                rlSaleSignTime.setVisibility(View.GONE);
            }

            //预计回款时间
            if (!StringUtils.isNullOrEmpty(detailBean.getEstimated_return_at_str())) {
                tvSaleReturnTime.setText(detailBean.getEstimated_return_at_str());
                estimated_return_at = detailBean.getEstimated_return_at_str();
            }

            if (detailBean.getUser() != null) {
                tvProjectChargePerson.setText(detailBean.getUser().getName());
            }
            //项目类型

            if (detailBean.getProject_type_ids().size() > 0) {
                idListType = detailBean.getProject_type_ids();
            }

            if (detailBean.getProject_types() != null && detailBean.getProject_types().size() > 0) {
                postTypeList = detailBean.getProject_types();
            }
            // The label shows the bean's combined type name, while postTypeList holds the type
            // objects that are sent back unchanged unless the user picks again.
            tvProjectType.setText(detailBean.getProject_type_name());

            //合作方
            if (detailBean.getPartner_users() != null) {
                // Each partner's id and name are recorded in step. With several partners, each name
                // is put in front of the text so far with a comma after it, so A then B shows "B,A,".
                // listName keeps the original order A, B.
                if (detailBean.getPartner_users().size() == 1) {
                    tvProjectPartner.setText(detailBean.getPartner_users().get(0).getName());
                    idList.add("" + detailBean.getPartner_users().get(0).getId());
                    listName.add(detailBean.getPartner_users().get(0).getName());
                } else {
                    String partnerName = "";
                    for (int i = 0; i < detailBean.getPartner_users().size(); i++) {
                        partnerName = detailBean.getPartner_users().get(i).getName() + "," + partnerName;
                        listName.add(detailBean.getPartner_users().get(i).getName());
                        idList.add("" + detailBean.getPartner_users().get(i).getId());
                    }
                    tvProjectPartner.setText(partnerName);
                }
            }


            etProjectDesc.setText(detailBean.getDesc());
            // The decoration type is kept as a string id for the post; the label shows its name
            // and the hardcover standard text is filled alongside.
            decoration_type = "" + detailBean.getDecoration_type();
            tvProjectDecorateType.setText(detailBean.getDecoration_type_name());
            etProjectDecorateStandard.setText(detailBean.getHardcover_standard());

        }
    }

    /**
     * Each block handles one child activity or picker, matched by the request code it was started
     * with, and only when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 选择项目公司
         */
        if (requestCode == 1400 && resultCode == RESULT_OK) {
            developer_group_id = String.valueOf(data.getIntExtra("result", 0));
            tvProjectCompany.setHint("");
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvProjectCompany.setText(data.getStringExtra("companyName").trim());
            }
        }
        /**
         * 选择项目类型
         */
        if (requestCode == 3300 && resultCode == RESULT_OK) {
            idListType = data.getStringArrayListExtra("idList");
            String typeName = "";
            postTypeList.clear();
            for (int i = 0; i < idListType.size(); i++) {
                for (int k = 0; k < projectTypelist.size(); k++) {
                    // A new ProjectType is made on every inner pass, but it is added only when the
                    // ids match.
                    ProjectType projectType = new ProjectType();
                    if (idListType.get(i).equals(projectTypelist.get(k).getId())) {
                        typeName = typeName + projectTypelist.get(k).getName() + ",";
                        projectType.setType(projectTypelist.get(k).getId());
                        projectType.setType_name(projectTypelist.get(k).getName());
                        postTypeList.add(projectType);
                    }
                }
            }
            tvProjectType.setText(typeName);

        }

        /**
         * 选择合作方
         */

        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SELECT_PARTNER && resultCode == RESULT_OK) {
            idList.clear();
            listName.clear();

            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");


            String nameType = "";
            for (int i = 0; i < listName.size(); i++) {
                nameType = nameType.equals("") ? nameType + listName.get(i) : nameType + "," + listName.get(i);
            }
            tvProjectPartner.setText(nameType);
        }

        // Category result from the selector started with code 1300; the ids and names are replaced
        // and the names are joined the same way as the partner names.
        if (requestCode == 1300 && resultCode == RESULT_OK) {

            idCategoryList.clear();
            listCategoryName.clear();

            idCategoryList = data.getStringArrayListExtra("listNode");
            listCategoryName = data.getStringArrayListExtra("listName");

            String name = "";
            for (int i = 0; i < listCategoryName.size(); i++) {
                name = name.equals("") ? name + listCategoryName.get(i) : name + "," + listCategoryName.get(i);
            }
            tvProjectCategory.setText(name);
        }

        // Contact picker result: the URI is resolved through ContactUtil, and the second element
        // of the returned array is written into the phone field.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Uri uri = data.getData();
            ContactUtil contactUtil = new ContactUtil(this);
            String[] contact = contactUtil.getPhoneContacts(uri);
            etPhone.setText(contact[1]);
        }
    }

    /**
     * 格式化时间
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProjectPartner:
                // The keyboard is hidden before leaving for the selector, passing the current
                // partner ids and names so they show as selected.
                KeyboardUtils.hideKeyboard(this);
                Bundle partnerBundle = new Bundle();
                partnerBundle.putStringArrayList("idList", idList);
                partnerBundle.putStringArrayList("listName", listName);
                ISkipActivityUtil.startIntentForResult(this, this, SelectPartnerActivity.class, partnerBundle, ConstantValues.REQUEST_CODE_PROJECT_SELECT_PARTNER);

                break;
            case R.id.rlProjectAddress:
                KeyboardUtils.hideKeyboard(this);
                // Opens the area popup, or starts loading the areas if none are loaded yet.
                initArea();
                break;

            case R.id.rlSaleProjectState:
                KeyboardUtils.hideKeyboard(this);
                initState();
                break;

            // This row has no action on click.
            case R.id.rlSaleSignTime:

                break;
            case R.id.rlSaleProjectCategory:
                KeyboardUtils.hideKeyboard(this);
                // The category selector opens only when the flattened tree has nodes; otherwise
                // the click is ignored, and unlike the area and state rows no reload is started.
                if (mDatas.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", idCategoryList);
                    bundle.putStringArrayList("listName", listCategoryName);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorStrategyManagerActivity.class, bundle, 1300);
                } else {
                    return;
                }
                break;

            case R.id.rlSaleProjectCompany:
                KeyboardUtils.hideKeyboard(this);
                // Company search returns with code 1400, handled in onActivityResult.
                ISkipActivityUtil.startIntentForResult(this, this, CreateSaleSearchCompanyActivity.class, 1400);
                break;

            case R.id.ivAddPhone:
                // Starts the permission request; when it is granted, requestPermissionsSuccess
                // opens the contact picker.
                mPermissionHelper.requestPermissions();
                break;

            case R.id.rlSaleProjectType:
                // The project type list is sent even when it is empty, along with the current
                // selection, and the result returns with code 3300.
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("typeList", (Serializable) projectTypelist);
                bundle3.putStringArrayList("idList", idListType);
                ISkipActivityUtil.startIntentForResult(this, this, SelectProjectTypeActivity.class, bundle3, 3300);
                break;

            case R.id.rlSaleProjectDecorateType:
                KeyboardUtils.hideKeyboard(this);
                initSaleProjectDecorationPicker();
                break;

            case R.id.rlSaleReturnTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker();
                break;

        }
    }

    /**
     * Builds a new options picker on each tap over projectDecorationTypeList; a selected index
     * past the end of the list is ignored, and a valid one sets both the label (via the item's
     * toString) and decoration_type.
     */
    private void initSaleProjectDecorationPicker() {
        projectDecorationPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (options1 >= projectDecorationTypeList.size()) {
                    return;
                }
                tvProjectDecorateType.setHint("");
                tvProjectDecorateType.setText(projectDecorationTypeList.get(options1).toString());
                decoration_type = projectDecorationTypeList.get(options1).getId();

            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        })
                .build();

        projectDecorationPicker.setPicker(projectDecorationTypeList);

        // The picker opens on the first entry rather than on the project's current decoration
        // type.
        projectDecorationPicker.setSelectOptions(0, 1, 1);
        projectDecorationPicker.show();
    }

    /**
     * 跟进状态
     */
    private void initSaleProjectStatePicker() {
        saleProjectState = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tvProjectState.setHint("");
                tvProjectState.setText(stages.get(options1).toString());
                state = stages.get(options1).getId();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        })
                .build();
        saleProjectState.setPicker(stages);
        saleProjectState.setSelectOptions(0, 1, 1);
        saleProjectState.show();
    }

    /**
     * 选择地址
     */
    private void initArea() {
        if (mAreaList != null && mAreaList.size() > 0) {
            areaPopup = new AreaListPopUp(this);
            areaPopup.mPopupWindow.setFocusable(true);
            areaPopup.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
        } else {
            initAllData();
        }
    }

    /**
     * 请求编辑项目所需的基础数据
     */
    private void initAllData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlProjectEditBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> responseBean, Call call, Response response) {
                        if (responseBean.data != null) {
                            mAreaList = responseBean.data.getAreas();
                            stages = responseBean.data.getStages();
                            closesales = responseBean.data.getSale_close_statuses();
                            projectTypelist = responseBean.data.getProject_types();
                            projectDecorationTypeList = responseBean.data.getProject_decoration_types();
                            if (responseBean.data.getCategories() != null) {
                                mDatas.clear();
                                for (int i = 0; i < responseBean.data.getCategories().size(); i++) {
                                    CategoryCreateBean categories = responseBean.data.getCategories().get(i);
                                    mDatas.add(new MyNodeBean(categories.getId(), categories.getParent_id(), categories.getName(), "" + categories.getLevel()));
                                    if (categories.getNodes() != null) {
                                        for (int k = 0; k < categories.getNodes().size(); k++) {
                                            mDatas.add(new MyNodeBean(categories.getNodes().get(k).getId(), categories.getNodes().get(k).getParent_id(), categories.getNodes().get(k).getName(), "" + categories.getNodes().get(k).getLevel()));
                                            if (categories.getNodes().get(k).getNodes() != null) {
                                                getNode(categories.getNodes().get(k).getNodes());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // A CustomExcepiton shows the server's message; any other failure shows the
                    // no-network text.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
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
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> o, @Nullable Exception e) {
                        super.onAfter(o, e);

                    }
                });

    }

    /**
     * Opens the stage picker if stages are loaded; otherwise it requests them, and the user must
     * tap the row again.
     */
    private void initState() {
        if (stages.size() > 0) {
            initSaleProjectStatePicker();
        } else {
            initAllData();
        }
    }

    /**
     * Date-only picker (year, month and day switched on, time parts off); the chosen date is shown
     * and also stored as estimated_return_at, both formatted by getTime.
     */
    private void initTimePicker() {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvSaleReturnTime.setText(getTime(date));
                estimated_return_at = getTime(date);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        saleSignTime.show();
    }

    /**
     * 请求编辑项目接口
     */
    public void ProjectEdit() {
        projectName = etProjectName.getText().toString().trim();
        detailAdress = etDetailAdress.getText().toString().trim();
        supply = etSupply.getText().toString().trim();
        projectNum = etProjectNum.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        work = etWork.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        desc = etProjectDesc.getText().toString().trim();
        hardcover_standard = etProjectDecorateStandard.getText().toString().trim();
        ProjectPostBean postBean = new ProjectPostBean();
        postBean.setProvince_id(province_id);
        postBean.setCity_id(city_id);
        postBean.setName(projectName);
        postBean.setAddress(detailAdress);
        postBean.setCategory_id(category_id);
        postBean.setDeveloper_name(supply);
        postBean.setDeveloper_group_id(developer_group_id);
        postBean.setVolume(projectNum);
        postBean.setStage(state);
        postBean.setContact_name(contact);
        postBean.setContact_position(work);
        postBean.setContact_phone(phone);
        postBean.setAppointment_at(projectTime);
        postBean.setDesc(desc);
        postBean.setDecoration_type(decoration_type);
        postBean.setHardcover_standard(hardcover_standard);
        postBean.setCategory_ids(idCategoryList);
        postBean.setPartner_user_ids(idList);
        postBean.setProject_types(postTypeList);
        postBean.setEstimated_return_at(estimated_return_at);
        // Gson leaves out null fields by default, so an id that was never set, such as province_id
        // for a project without a province, is absent from the JSON rather than sent as null.
        String requestJson = new Gson().toJson(postBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                requestJson);
        // The project id is appended as a path segment, so id 42 posts to the update URL followed
        // by "/42".
        int id = detailBean.getId();
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectEditUpdate() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(requestBody)

                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {


                    @Override
                    public void onSuccess(BaseBean<OperateBean> responseBean, Call call, Response response) {

                        if (responseBean != null && responseBean.data != null) {
                            if (responseBean.data.isSuccess()) {
                                // The caller receives RESULT_OK only after the server confirms the
                                // update.
                                setResult(RESULT_OK);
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
     * 放弃编辑确认弹出框
     */
    public class SaleEditPopUp extends BasePopupWindow {
        private Activity mActivity;

        public SaleEditPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            // Returning null gives no view that dismisses the popup on tap, so only the two
            // buttons close it.
            return null;
        }

        @Override
        public View getPopupView() {
            // The cancel button goes through the outer saleEditPopUp field, which points to this
            // popup because it is assigned before the popup is shown.
            View v = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = v.findViewById(R.id.btCancal);
            Button btSure = v.findViewById(R.id.btSure);
            TextView tvPop = v.findViewById(R.id.tvPop);
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关闭弹出框
                    saleEditPopUp.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    finish();
                }
            });

            return v;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        if (areaPopup != null) {
            areaPopup.dismiss();
            areaPopup = null;
        }
        if (saleEditPopUp != null) {
            saleEditPopUp.dismiss();
            saleEditPopUp = null;
        }
        if (saleSignTime != null) {
            saleSignTime = null;
        }
        if (projectDecorationPicker != null) {
            projectDecorationTypeList = null;
        }
    }

    /**
     * 显示省市列表弹窗
     */
    private class AreaListPopUp extends BasePopupWindow {


        private ListView lvFirst;
        private ListView lvSecond;

        private RelativeLayout rlPop;
        private Activity mActivity;

        public AreaListPopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.mActivity = context;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Builds both lists on the shared mAreaList and mAreaSubList. setIndex marks the
            // highlighted row (-1 means not highlighted), and the previous choice is restored by
            // matching the province name and then the city id.
            View v = getPopupViewById(R.layout.layout_pop_area_center);
            lvFirst = v.findViewById(R.id.lvFirst);
            lvSecond = v.findViewById(R.id.lvSecond);
            rlPop = v.findViewById(R.id.rlPop);
            mAreaSubList = new ArrayList<>();
            final FirstAreaAdapter firstAreaAdapter = new FirstAreaAdapter(EditProjectManagerActivity.this, mAreaList);
            final SecondAreaAdapter secondAreaAdapter = new SecondAreaAdapter(EditProjectManagerActivity.this, mAreaSubList);
            lvFirst.setAdapter(firstAreaAdapter);
            // Tapping the background layout closes the popup without changing the address.
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (areaPopup != null) {
                        areaPopup.dismiss();
                    }
                }
            });


            // Picking a province updates the name and flag, refills the city column and moves the
            // highlight. If the province has no cities, it is itself the result: city_id becomes
            // "" and the popup closes. Otherwise province_id changes only once a city is picked.
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg) {
                    parentProvinceName = mAreaList.get(index).getName();
                    flag = "" + mAreaList.get(index).getId();
                    mAreaSubList.clear();
                    if (mAreaList.get(index).getNodes() != null) {
                        mAreaSubList.addAll(mAreaList.get(index).getNodes());
                    }
                    for (AreaProvinceBean areaProvinceBean : mAreaList) {
                        areaProvinceBean.setIndex(-1);
                    }
                    mAreaList.get(index).setIndex(index);

                    firstAreaAdapter.notifyDataSetChanged();
                    secondAreaAdapter.notifyDataSetChanged();
                    if (mAreaList.get(index).getNodes() == null || mAreaList.get(index).getNodes().size() == 0) {
                        province_id = "" + mAreaList.get(index).getId();
                        city_id = "";
                        tvProjectAddress.setHint("");
                        tvProjectAddress.setText(parentProvinceName);
                        if (areaPopup != null) {
                            areaPopup.dismiss();
                        }
                    }
                }
            });
            firstAreaAdapter.notifyDataSetChanged();
            mAreaSubList.clear();
            // The province matching the stored name is highlighted, and so is its city whose id
            // equals city_id; the loop stops at the first name match, and provinces checked before
            // it have their highlight cleared.
            if (!StringUtils.isNullOrEmpty(parentProvinceName)) {
                for (int i = 0; i < mAreaList.size(); i++) {
                    mAreaList.get(i).setIndex(-1);
                    if (mAreaList.get(i).getName().equals(parentProvinceName)) {
                        mAreaList.get(i).setIndex(i);
                        flag = "" + mAreaList.get(i).getId();
                        if (mAreaList.get(i).getNodes() != null) {
                            mAreaSubList.addAll(mAreaList.get(i).getNodes());
                        }
                        for (int k = 0; k < mAreaSubList.size(); k++) {
                            mAreaSubList.get(k).setIndex(-1);
                            if (mAreaSubList.get(k).getId().equals(city_id)) {
                                mAreaSubList.get(k).setIndex(k);
                            }
                        }
                        break;
                    }
                }
            } else {
                // With no earlier choice, the first province's cities are shown if it has any;
                // indexing the first item is possible because initArea opens this popup only when
                // mAreaList is not empty.
                if (mAreaList.get(0).getNodes() != null && mAreaList.get(0).getNodes().size() > 0) {
                    mAreaSubList.addAll(mAreaList.get(0).getNodes());
                    parentProvinceName = mAreaList.get(0).getName();
                    flag = "" + mAreaList.get(0).getId();
                }
            }

            lvSecond.setAdapter(secondAreaAdapter);
            // Picking a city commits the province held in flag together with this city, sets the
            // text to "Province-City" and closes the popup.
            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    // The city list belongs to the province whose id was stored in flag.
                    province_id = flag;
                    city_id = mAreaSubList.get(index).getId();
                    tvProjectAddress.setHint("");
                    tvProjectAddress.setText(parentProvinceName + "-" + mAreaSubList.get(index).getName());
                    if (areaPopup != null) {
                        areaPopup.dismiss();
                    }
                }
            });
            secondAreaAdapter.notifyDataSetChanged();
            return v;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            saleEditPopUp = new SaleEditPopUp(this);
            saleEditPopUp.mPopupWindow.showAtLocation(etDetailAdress, Gravity.CENTER, 0, 0);
            saleEditPopUp.mPopupWindow.setOutsideTouchable(false);
            backgroundAlpha(0.6f);
            saleEditPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });


            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The helper gets the result first and returns true when the request code is its own; only
        // unhandled results go to the superclass.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
