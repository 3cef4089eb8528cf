/*
 * Lets the user edit an existing sales lead and send the changes to the server. The lead arrives
 * as a SaleDetailBean intent extra. initDatas copies its values into the form and into id fields,
 * while initAllData fetches the areas, stages, project types, decoration types and category tree
 * that the pickers and child screens offer. Picker callbacks and onActivityResult write the chosen
 * ids into shared fields. saleCreate reads those fields plus the text inputs into a
 * SaleLeadsPostBean, posts it as JSON to the edit URL with the lead's id, and on success returns
 * RESULT_OK and closes.
 */
package com.torralin.zixun.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torralin.zixun.R;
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
import com.torralin.zixun.model.ProjectType;
import com.torralin.zixun.model.SaleDetailBean;
import com.torralin.zixun.model.SaleLeadsPostBean;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.ContactUtil;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaListSelector;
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
 * Acts as the click listener for the rows and the phone button registered in initView, and as the
 * PermissionInterface that PermissionHelper is built with.
 */
public class EditSaleLeadsActivity extends BaseActivity implements View.OnClickListener, PermissionInterface {

    private RelativeLayout rlProjectAddress, rlSaleProjectState, rlSaleSignTime, rlSaleProjectCategory, rlSaleProjectCompany,
            rlSaleProjectType, rlSaleProjectDecorateType, rlSaleReturnTime;
    private TextView tvProjectAddress, tvProjectCategory, tvProjectState, tvProjectTime, tvProjectCompany, tvProjectNum,
            tvProjectType, tvProjectDecorateType, tvSaleReturnTime;
    private EditText etProjectName, etDetailAdress, etSupply, etProjectNum, etContact, etWork, etPhone, etProjectDesc, etProjectDecorateStandard;
    private ImageView ivAddPhone;
    /**
     * Option lists filled by initAllData's response; initView starts them as empty lists so the
     * pickers can check their size before any response has arrived.
     */
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private List<CreateSaleCommonBean> stages;
    private List<CreateSaleCommonBean> closesales;
    private List<CreateSaleCommonBean> projectTypelist;
    private List<CreateSaleCommonBean> projectDecorationTypeList;
    /**
     * Flattened category tree handed to the category selector; cleared and rebuilt on each
     * successful fetch.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private CommonPopBack commonPopBack;
    private OptionsPickerView saleProjectState, projectTypePicker, projectDecorationPicker;
    private TimePickerView saleSignTime;
    private LoadingDialog dialog;
    private AreaListSelector areaListSelector;

    private String projectName, detailAdress, supplyCompany, projectNum, contact, work, phone, desc, state;
    /**
     * Server ids for the current choices, kept as strings; set from the incoming lead, overwritten
     * by pickers or result screens, then read by saleCreate.
     */
    private String province_id, city_id, category_id, developer_group_id, hardcover_standard = "", decoration_type = "";
    /**
     * Dates as yyyy-MM-dd text from getTime, or the date string the incoming lead already carried.
     */
    private String projectTime, estimated_return_at = "";
    private String supply;
    private MyScrollView scrollview;
    /**
     * Category ids and names picked in SelectorStrategyManagerActivity; both are passed to it
     * again so it can show the current choice.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Selected project type ids; postTypeList holds the same choices as ProjectType objects for
     * the request body.
     */
    private ArrayList<String> idListType = new ArrayList<>();
    /**
     * Lead being edited; its id becomes the last path segment of the edit URL in saleCreate.
     */
    private SaleDetailBean detailBean;
    private List<ProjectType> postTypeList = new ArrayList<>();
    private PermissionHelper mPermissionHelper;

    /**
     * Pattern yyyy-MM-dd gives a four-digit year, then zero-padded month and day, separated by
     * dashes; a new formatter is built on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Fetches every option list in one GET, tagged with the activity so onDestroy can cancel it.
     * Pickers call this again whenever their list is still empty.
     */
    private void initAllData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlHomeSaleleadsCreateBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server-side failures arrive as CustomExcepiton and show its message; any
                        // other exception is reported as no network.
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
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        // Without data, the lists from any earlier response stay as they were.
                        if (bean.data != null) {
                            mAreaList = bean.data.getAreas();
                            stages = bean.data.getStages();
                            closesales = bean.data.getSale_close_statuses();
                            projectTypelist = bean.data.getProject_types();
                            projectDecorationTypeList = bean.data.getProject_decoration_types();
                            // Cleared first so a repeated fetch does not duplicate nodes.
                            mDatas.clear();
                            // Flattens the tree depth-first: a category A whose nodes are B (with
                            // children C and D) and E yields mDatas A, B, C, D, E. Levels are
                            // stored as strings.
                            for (int i = 0; i < bean.data.getCategories().size(); i++) {
                                CategoryCreateBean categories = bean.data.getCategories().get(i);
                                mDatas.add(new MyNodeBean(categories.getId(), categories.getParent_id(), categories.getName(), categories.getLevel() + ""));
                                if (categories.getNodes() != null) {
                                    for (int n = 0; n < categories.getNodes().size(); n++) {
                                        mDatas.add(new MyNodeBean(categories.getNodes().get(n).getId(), categories.getNodes().get(n).getParent_id(), categories.getNodes().get(n).getName(), categories.getNodes().get(n).getLevel() + ""));
                                        if (categories.getNodes().get(n).getNodes() != null) {
                                            getNode(categories.getNodes().get(n).getNodes());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void initArea() {
        if (mAreaList != null && mAreaList.size() > 0) {
            // The selector is built once and reused; later taps only show it again.
            if (areaListSelector == null) {
                areaListSelector = new AreaListSelector(this, mAreaList, mAreaSubList, tvProjectAddress);
            }
            areaListSelector.areaListPopUp.mPopupWindow.setFocusable(true);
            areaListSelector.areaListPopUp.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
            // Both callbacks store the chosen province and city ids; the listener is set again on
            // every show.
            areaListSelector.areaListPopUp.setClickListener(new AreaListSelector.ClickListener() {
                @Override
                public void click(String id, String id2) {
                    province_id = id;
                    city_id = id2;
                }

                @Override
                public void click1(String id, String id2) {
                    province_id = id;
                    city_id = id2;
                }
            });
        } else {
            // No areas yet, so this starts the fetch and no popup opens; the user has to tap again
            // once the data has arrived.
            initAllData();
        }
    }

    private void initSaleProjectDecorationPicker() {
        // An empty list means no successful fetch yet; this retries it and shows nothing this
        // time.
        if (projectDecorationTypeList.size() == 0) {
            initAllData();
            return;
        }
        projectDecorationPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Selection fills the label with the row's text and stores the row's id for the
                // request.
                tvProjectDecorateType.setHint("");
                tvProjectDecorateType.setText(projectDecorationTypeList.get(options1).toString());
                decoration_type = projectDecorationTypeList.get(options1).getId();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        projectDecorationPicker.setPicker(projectDecorationTypeList);
        projectDecorationPicker.setSelectOptions(0, 1, 1);
        projectDecorationPicker.show();
    }

    /**
     * A new picker is built on every open, so it always shows the current stages list.
     */
    private void initSaleProjectStatePicker() {
        saleProjectState = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Selected stage text fills the label and its id becomes state, which saleCreate
                // sends as the stage.
                tvProjectState.setHint("");
                tvProjectState.setText(stages.get(options1).toString());
                state = stages.get(options1).getId();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        saleProjectState.setPicker(stages);
        saleProjectState.setSelectOptions(0, 1, 1);
        saleProjectState.show();
    }

    private void initState() {
        // Opens the stage picker only when stages are loaded; otherwise it starts the fetch and
        // the user taps again.
        if (stages.size() > 0) {
            initSaleProjectStatePicker();
        } else {
            initAllData();
        }
    }

    /**
     * type picks the target: 1 writes the appointment date, 2 the estimated return date, and any
     * other value leaves the selection unused.
     */
    private void initTimePicker(int type) {
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (type == 1) {
                    tvProjectTime.setText(getTime(date));
                    projectTime = getTime(date).toString();
                } else if (type == 2) {
                    tvSaleReturnTime.setText(getTime(date));
                    estimated_return_at = getTime(date);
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


    @Override
    protected void initData2(Bundle savedInstanceState) {

        // Lead passed by the caller under the detailBean key; when absent, initDatas leaves the
        // form empty.
        detailBean = (SaleDetailBean) getIntent().getSerializableExtra("detailBean");
        mPermissionHelper = new PermissionHelper(this, this);

        // initDatas writes into the view fields, so it relies on them having been bound in
        // initView.
        initDatas(detailBean);
    }

    @Override
    protected void initLayout() {
        // Reuses the create-lead layout with an edit title; the right title acts as the submit
        // button.
        setContentView(R.layout.activity_create_sale_leads1, R.string.title_sale_edit, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);

        // The toolbar back arrow shows the confirmation popup instead of closing, dimming the
        // window to 0.6 until the popup is dismissed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etProjectName, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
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
                // Skips the submit when isFastClick reports a quick repeat; the loading dialog
                // made here is dismissed by saleCreate's callbacks or by onDestroy.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditSaleLeadsActivity.this);
                    dialog.show();
                    saleCreate();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Lists start empty, not null, so the size checks in initState and
        // initSaleProjectDecorationPicker work before any response.
        mAreaList = new ArrayList<>();
        stages = new ArrayList<>();
        closesales = new ArrayList<>();
        projectTypelist = new ArrayList<>();
        projectDecorationTypeList = new ArrayList<>();
        scrollview = (MyScrollView) findViewById(R.id.scrollView);

        rlProjectAddress = (RelativeLayout) findViewById(R.id.rlProjectAddress);
        rlSaleProjectState = (RelativeLayout) findViewById(R.id.rlSaleProjectState);
        rlSaleSignTime = (RelativeLayout) findViewById(R.id.rlSaleSignTime);
        rlSaleProjectCategory = (RelativeLayout) findViewById(R.id.rlSaleProjectCategory);
        rlSaleProjectCompany = (RelativeLayout) findViewById(R.id.rlSaleProjectCompany);
        rlSaleProjectType = (RelativeLayout) findViewById(R.id.rlSaleProjectType);
        rlSaleProjectDecorateType = (RelativeLayout) findViewById(R.id.rlSaleProjectDecorateType);
        rlSaleReturnTime = (RelativeLayout) findViewById(R.id.rlSaleReturnTime);
        tvProjectNum = (TextView) findViewById(R.id.tvProjectNum);

        // The generic tv ids map to the picker labels: address, category, stage, appointment date,
        // company, type, decoration type and return date.
        tvProjectAddress = (TextView) findViewById(R.id.tv1);
        tvProjectCategory = (TextView) findViewById(R.id.tv2);
        tvProjectState = (TextView) findViewById(R.id.tv3);
        tvProjectTime = (TextView) findViewById(R.id.tv4);
        tvProjectCompany = (TextView) findViewById(R.id.tv6);
        tvProjectType = (TextView) findViewById(R.id.tv7);
        tvProjectDecorateType = (TextView) findViewById(R.id.tv8);
        tvSaleReturnTime = (TextView) findViewById(R.id.tv9);

        etProjectName = (EditText) findViewById(R.id.etProjectName);
        etDetailAdress = (EditText) findViewById(R.id.etDetailAdress);
        etSupply = (EditText) findViewById(R.id.etSupply);
        etProjectNum = (EditText) findViewById(R.id.etProjectNum);
        etContact = (EditText) findViewById(R.id.etContact);
        etWork = (EditText) findViewById(R.id.etWork);
        etPhone = (EditText) findViewById(R.id.etPhone);
        ivAddPhone = (ImageView) findViewById(R.id.ivAddPhone);
        etProjectDesc = (EditText) findViewById(R.id.etProjectDesc);
        etProjectDecorateStandard = (EditText) findViewById(R.id.etProjectDecorateStandard);

        // For one specific company code, the quantity label shows the volume text instead.
        if (ApiUtil.getCompanyCode().equals("yg1022")) {
            tvProjectNum.setText(R.string.text_detail_volume);
        }

        rlProjectAddress.setOnClickListener(this);
        rlSaleProjectState.setOnClickListener(this);
        rlSaleSignTime.setOnClickListener(this);
        rlSaleProjectCategory.setOnClickListener(this);
        rlSaleProjectCompany.setOnClickListener(this);
        rlSaleProjectType.setOnClickListener(this);
        rlSaleProjectDecorateType.setOnClickListener(this);
        rlSaleReturnTime.setOnClickListener(this);
        ivAddPhone.setOnClickListener(this);

        // Confirmation popup used by both back paths, the toolbar arrow and the hardware key.
        commonPopBack = new CommonPopBack(this);

        // Reaching the top of the scroll view hides the keyboard after a 10 ms delay, posted
        // through a Handler created on the UI thread.
        scrollview.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean isTop, ScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (isTop) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(EditSaleLeadsActivity.this);
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * Recursive helper for initAllData: appends each node and then its descendants, which keeps
     * the depth-first order; it writes only to mDatas.
     */
    public void getNode(List<CategoryCreateBean.Nodes> datas) {
        for (int i = 0; i < datas.size(); i++) {
            mDatas.add(new MyNodeBean(datas.get(i).getId(), datas.get(i).getParent_id(), datas.get(i).getName(), datas.get(i).getLevel() + ""));
            if (datas.get(i).getNodes() != null) {
                getNode(datas.get(i).getNodes());
            }
        }
    }

    @Override
    public String[] getPermissions() {
        // Permissions and request code supplied to PermissionHelper through PermissionInterface
        // for the add-phone button.
        return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public int getPermissionsRequestCode() {
        return 10000;
    }

    @Override
    public void requestPermissionsFail() {

    }

    /**
     * Called back by PermissionHelper; only the success path goes on to ContactUtil, while failure
     * does nothing.
     */
    @Override
    public void requestPermissionsSuccess() {
        ContactUtil contactUtil = new ContactUtil(EditSaleLeadsActivity.this);
        contactUtil.SkipContact();
    }

    /**
     * Starts the option-list fetch; initDatas calls it before filling the form and does not wait
     * for the response.
     */
    public void initData() {
        initAllData();
    }

    public void initDatas(SaleDetailBean saleDetailBean) {
        initData();

        if (saleDetailBean != null) {
            etProjectName.setText(saleDetailBean.getName());

            // The address label shows province then city, so province A and city B appear as
            // "A-B"; ids are kept only when both are present.
            if (saleDetailBean.getProvince() != null && saleDetailBean.getCity() != null) {
                tvProjectAddress.setText(saleDetailBean.getProvince().getName() + "-" + saleDetailBean.getCity().getName());
                province_id = saleDetailBean.getProvince().getId() + "";
                city_id = saleDetailBean.getCity().getId() + "";
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getAddress())) {
                etDetailAdress.setText(saleDetailBean.getAddress());
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getDeveloper_name())) {
                etSupply.setText(saleDetailBean.getDeveloper_name());
            }
            if (saleDetailBean.getDeveloper_group() != null) {
                tvProjectCompany.setText(saleDetailBean.getDeveloper_group().getName());
                developer_group_id = saleDetailBean.getDeveloper_group().getId() + "";
            }
            // The lead's category ids become the starting selection, and its category names are
            // appended to listName so the selector can show them.
            idList = saleDetailBean.getCategory_ids();
            if (saleDetailBean.getCategories() != null && saleDetailBean.getCategories().size() > 0) {
                for (int i = 0; i < saleDetailBean.getCategories().size(); i++) {
                    listName.add(saleDetailBean.getCategories().get(i).getName());
                }
            }
            tvProjectCategory.setText(saleDetailBean.getCategory_names());

            if (!StringUtils.isNullOrEmpty(saleDetailBean.getVolume())) {
                etProjectNum.setText(saleDetailBean.getVolume());
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getStage_name())) {
                tvProjectState.setText(saleDetailBean.getStage_name());
                state = saleDetailBean.getStage();
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getContact_name())) {
                etContact.setText(saleDetailBean.getContact_name());
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getContact_position())) {
                etWork.setText(saleDetailBean.getContact_position());
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getContact_phone())) {
                etPhone.setText(saleDetailBean.getContact_phone());
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getAppointment_at_str())) {
                tvProjectTime.setText(saleDetailBean.getAppointment_at_str());
                projectTime = saleDetailBean.getAppointment_at_str();
            }
            if (!StringUtils.isNullOrEmpty(saleDetailBean.getEstimated_return_at_str())) {
                tvSaleReturnTime.setText(saleDetailBean.getEstimated_return_at_str());
                estimated_return_at = saleDetailBean.getEstimated_return_at_str();
            }
            etProjectDesc.setText(saleDetailBean.getDesc());
            // Type ids and types replace the defaults only when the lead has some, so a lead
            // without types keeps the empty lists.
            if (saleDetailBean.getProject_type_ids().size() > 0) {
                idListType = saleDetailBean.getProject_type_ids();
            }
            if (saleDetailBean.getProject_types() != null && saleDetailBean.getProject_types().size() > 0) {
                postTypeList = saleDetailBean.getProject_types();
            }
            tvProjectType.setText(saleDetailBean.getProject_type_name());

            // The decoration type is kept as text by appending an empty string to the lead's
            // value.
            decoration_type = saleDetailBean.getDecoration_type() + "";
            tvProjectDecorateType.setText(saleDetailBean.getDecoration_type_name());
            etProjectDecorateStandard.setText(saleDetailBean.getHardcover_standard());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category result replaces both lists and joins the names with commas, so names X, Y,
        // Z show as "X,Y,Z".
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY && resultCode == RESULT_OK) {
            idList.clear();
            listName.clear();
            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String name = "";
            for (int i = 0; i < listName.size(); i++) {
                if (name.equals("")) {
                    name = name + listName.get(i);
                } else {
                    name = name + "," + listName.get(i);
                }
            }
            tvProjectCategory.setText(name);
        }
        // Each returned id is matched against projectTypelist, and every match adds its name plus
        // a comma to the label and a ProjectType to postTypeList. For example, ids "2" and "5"
        // matching types named P and Q show "P,Q,". Ids with no match are dropped.
        if (requestCode == 3300 && resultCode == RESULT_OK) {
            idListType = data.getStringArrayListExtra("idList");
            postTypeList.clear();
            String name = "";
            for (int i = 0; i < idListType.size(); i++) {
                for (int j = 0; j < projectTypelist.size(); j++) {
                    ProjectType projectType = new ProjectType();
                    if (idListType.get(i).equals(projectTypelist.get(j).getId())) {
                        name = name + projectTypelist.get(j).getName() + ",";
                        projectType.setType(projectTypelist.get(j).getId());
                        projectType.setType_name(projectTypelist.get(j).getName());
                        postTypeList.add(projectType);
                    }
                }
            }
            tvProjectType.setText(name);
        }
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_COMPANY && resultCode == RESULT_OK) {
            // The company id arrives as an int extra defaulting to 0 and is stored as text; the
            // name is shown only when it is non-blank after trimming.
            int index = data.getIntExtra("result", 0);
            developer_group_id = String.valueOf(index);
            tvProjectCompany.setHint("");
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvProjectCompany.setText(data.getStringExtra("companyName").trim());
            }
        }
        if (resultCode == RESULT_OK && requestCode == 0) {//此处的 RESULT_OK 是系统自定义得一个常量
            //获取联系人信息
            ContactUtil phoneContacts1 = new ContactUtil(EditSaleLeadsActivity.this);
            // The second entry of the array ContactUtil returns for the picked contact is written
            // into the phone field.
            Uri uri = data.getData();
            String[] num = phoneContacts1.getPhoneContacts(uri);
            etPhone.setText(num[1]);
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        // Most rows hide the soft keyboard first; the company row, the project type row and the
        // phone button open without doing so.
        switch (view.getId()) {
            case R.id.rlProjectAddress:
                KeyboardUtils.hideKeyboard(this);
                initArea();
                break;

            case R.id.rlSaleProjectState:
                KeyboardUtils.hideKeyboard(this);
                initState();
                break;

            case R.id.rlSaleSignTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(1);
                break;

            case R.id.rlSaleReturnTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(2);
                break;

            case R.id.rlSaleProjectCategory:
                KeyboardUtils.hideKeyboard(this);
                // The selector opens only after the category tree has loaded; before that the tap
                // does nothing.
                if (mDatas.size() > 0) {
                    bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", idList);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorStrategyManagerActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                }
                break;

            case R.id.rlSaleProjectCompany:
                ISkipActivityUtil.startIntentForResult(this, this, CreateSaleSearchCompanyActivity.class, ConstantValues.REQUEST_CODE_SALE_CREATE_COMPANY);
                break;

            case R.id.rlSaleProjectType:
                bundle = new Bundle();
                // Project types and the current ids go to the type screen; its result comes back
                // with request code 3300.
                bundle.putSerializable("typeList", (Serializable) projectTypelist);
                bundle.putStringArrayList("idList", idListType);
                ISkipActivityUtil.startIntentForResult(this, this, SelectProjectTypeActivity.class, bundle, 3300);
                break;

            case R.id.rlSaleProjectDecorateType:
                KeyboardUtils.hideKeyboard(this);
                initSaleProjectDecorationPicker();
                break;

            case R.id.ivAddPhone:
                mPermissionHelper.requestPermissions();
                break;

            case R.id.btnCreate:
                KeyboardUtils.hideKeyboard(this);
                saleCreate();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending request tagged with this activity, then dismisses the popups and the
        // dialog and drops the references. A successful edit finishes without dismissing the
        // loading dialog, so it is dismissed here.
        OkGo.getInstance().cancelTag(this);
        if (areaListSelector != null) {
            areaListSelector.areaListPopUp.dismiss();
            areaListSelector.areaListPopUp = null;
            areaListSelector = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (projectTypePicker != null) {
            projectTypePicker = null;
        }
        if (projectDecorationPicker != null) {
            projectDecorationPicker = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The hardware back key shows the same confirmation popup and dimming as the toolbar
            // arrow.
            commonPopBack.mPopupWindow.showAtLocation(etProjectName, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
        }
        // Back is consumed here; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void saleCreate() {

        // Text inputs are read and trimmed at submit time; the picker-backed fields already hold
        // ids from earlier selections or from the incoming lead.
        projectName = etProjectName.getText().toString().trim();
        detailAdress = etDetailAdress.getText().toString().trim();
        supply = etSupply.getText().toString().trim();
        projectNum = etProjectNum.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        work = etWork.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        desc = etProjectDesc.getText().toString().trim();
        hardcover_standard = etProjectDecorateStandard.getText().toString().trim();

        SaleLeadsPostBean bean = new SaleLeadsPostBean();
        bean.setProvince_id(province_id);
        bean.setCity_id(city_id);
        bean.setName(projectName);
        bean.setAddress(detailAdress);
        bean.setCategory_id(category_id);
        bean.setDeveloper_name(supply);
        bean.setDeveloper_group_id(developer_group_id);
        bean.setVolume(projectNum);
        bean.setStage(state);
        bean.setContact_name(contact);
        bean.setContact_position(work);
        bean.setContact_phone(phone);
        bean.setAppointment_at(projectTime);
        bean.setEstimated_return_at(estimated_return_at);
        bean.setDesc(desc);
        bean.setDecoration_type(decoration_type);
        bean.setHardcover_standard(hardcover_standard);
        bean.setCategory_ids(idList);
        bean.setProject_types(postTypeList);
        // Serialises the bean with Gson and sends it as a UTF-8 JSON body.
        String json = (new Gson()).toJson(bean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The lead id from the intent extra is appended as a path segment of the edit URL.
        int id = detailBean.getId();

        OkGo.<BaseBean<OperateBean>>post(Api.getUrlHomeSaleleadsEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .execute(new DialogCallback<BaseBean<OperateBean>>(EditSaleLeadsActivity.this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Dismisses the loading dialog started by the submit button before showing
                        // the error.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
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
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // On success the result is RESULT_OK and the activity finishes, leaving
                        // the dialog to onDestroy. A reply whose success flag is false shows a
                        // generic error. The dialog is dismissed here in every case except
                        // success.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                                return;
                            }
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
    }
}
