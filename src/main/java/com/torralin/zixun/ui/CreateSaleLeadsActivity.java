/*
 * Screen for creating a sales lead: it loads option data from the server, lets the user fill a
 * form through text fields, pickers, a popup and other screens, and posts the result as JSON.
 * initAllData fills the area, stage, status, project-type and decoration-type lists and flattens
 * the category tree into mDatas, and the row handlers in onClick read those lists to open their
 * pickers or screens. Each picker callback and each onActivityResult branch writes a selection
 * field (ids, dates, lists), and saleCreate later reads all of them together with the trimmed text
 * fields. A successful post sets RESULT_OK and finishes, while both back paths first show a
 * confirm popup.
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

public class CreateSaleLeadsActivity extends BaseActivity implements View.OnClickListener, PermissionInterface {
    private TimePickerView saleSignTime;
    private LoadingDialog dialog;
    private EditText etProjectName, etDetailAdress, etSupply, etProjectNum, etContact, etWork, etPhone, etProjectDesc, etProjectDecorateStandard;
    /**
     * In a Java multi-declaration only the last name gets the initializer, so only
     * hardcover_standard starts as "" and the others start as null until saleCreate reads the text
     * fields.
     */
    private String projectName, detailAdress, supply, projectNum, contact, work, phone, desc, hardcover_standard = "";
    /**
     * province_id through category_id start null and stay null until a picker or result sets them,
     * while decoration_type and estimated_return_at start as "". Gson leaves null fields out of
     * the posted JSON by default, so an unpicked value is omitted rather than sent empty.
     */
    private String province_id, city_id, state, projectTime, developer_group_id, category_id, decoration_type = "", estimated_return_at = "";
    private TextView tvProjectAddress, tvProjectCategory, tvProjectState, tvProjectTime, tvProjectCompany, tvProjectType, tvProjectDecorateType, tvSaleReturnTime, tvProjectNum;
    private RelativeLayout rlProjectAddress, rlSaleProjectState, rlSaleSignTime, rlSaleProjectCategory, rlSaleProjectCompany, rlSaleProjectType, rlSaleProjectDecorateType, rlSaleReturnTime;
    private AreaListSelector areaListSelector;
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private OptionsPickerView saleProjectState, projectTypePicker, projectDecorationPicker;
    private ImageView ivAddPhone;
    private CommonPopBack commonPopBack;
    private List<CreateSaleCommonBean> closesales, stages, projectTypelist, projectDecorationTypeList;
    private MyScrollView scrollView;
    /**
     * Category ids and names chosen on the category screen; they are sent back to that screen to
     * preselect them, and idList is posted as category_ids.
     */
    private ArrayList<String> idList = new ArrayList<>();
    private ArrayList<String> listName = new ArrayList<>();
    /**
     * Project-type ids returned by SelectProjectTypeActivity, passed back on the next open so the
     * earlier choice is preselected.
     */
    private ArrayList<String> idListType = new ArrayList<>();
    /**
     * Category tree flattened depth-first, parent before children, built by initAllData and
     * getNode and handed to the category selector.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * ProjectType entries rebuilt from idListType in onActivityResult and posted as project_types.
     */
    private List<ProjectType> postTypeList = new ArrayList<>();
    private PermissionHelper mPermissionHelper;

    /**
     * Formats only the calendar date as a four-digit year, two-digit month and two-digit day
     * joined by hyphens. This is the string shown in the text views and posted for both date
     * fields.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * GETs the option bundle for the form. The request is tagged with this activity so onDestroy
     * can cancel it. initArea and initState call it again when their list is still empty, but that
     * reload only refills the lists; the user has to tap the row again to open the picker.
     */
    private void initAllData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlHomeSaleleadsCreateBase())
                .tag(this)//
                .headers(Api.OkGoHead())//
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(CreateSaleLeadsActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> body, Call call, Response response) {
                        // With null data nothing is replaced, and the lists keep the empty
                        // instances created in initView.
                        if (body.data != null) {
                            mAreaList = body.data.getAreas();
                            stages = body.data.getStages();
                            closesales = body.data.getSale_close_statuses();
                            projectTypelist = body.data.getProject_types();
                            projectDecorationTypeList = body.data.getProject_decoration_types();
                            // Cleared first so a repeated load rebuilds the tree instead of
                            // appending a second copy.
                            mDatas.clear();
                            // The first two levels are walked inline and deeper levels through
                            // getNode, so a category A with child B and grandchild C yields mDatas
                            // in the order A, B, C.
                            for (int x = 0; x < body.data.getCategories().size(); x++) {
                                CategoryCreateBean categories = body.data.getCategories().get(x);
                                mDatas.add(new MyNodeBean(categories.getId(), categories.getParent_id(), categories.getName(), categories.getLevel() + ""));
                                if (categories.getNodes() != null) {
                                    for (int j = 0; j < categories.getNodes().size(); j++) {
                                        mDatas.add(new MyNodeBean(categories.getNodes().get(j).getId(), categories.getNodes().get(j).getParent_id(), categories.getNodes().get(j).getName(), categories.getNodes().get(j).getLevel() + ""));
                                        if (categories.getNodes().get(j).getNodes() != null) {
                                            getNode(categories.getNodes().get(j).getNodes());
                                        }
                                    }
                                }

                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // CustomExcepiton carries a server message that is shown as is; any other
                        // failure is reported as having no network.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                    }
                });
    }

    /**
     * Shows the province/city popup once area data exists. The selector is built on first use and
     * reused later, so a selection made earlier stays in the same popup instance.
     */
    private void initArea() {
        if (null != mAreaList && mAreaList.size() > 0) {
            if (areaListSelector == null) {
                areaListSelector = new AreaListSelector(this, mAreaList, mAreaSubList, tvProjectAddress);
            }
            areaListSelector.areaListPopUp.mPopupWindow.setFocusable(true);
            areaListSelector.areaListPopUp.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
            // Both callbacks store the pair the same way: the first id as province and the second
            // as city, which saleCreate posts.
            areaListSelector.areaListPopUp.setClickListener(new AreaListSelector.ClickListener() {
                @Override
                public void click(String id1, String id2) {
                    province_id = id1;
                    city_id = id2;
                }

                @Override
                public void click1(String id1, String id2) {
                    province_id = id1;
                    city_id = id2;
                }
            });
        } else {
            initAllData();
        }
    }

    /**
     * Builds a one-level picker over projectDecorationTypeList each time the row is tapped. Each
     * option's toString is the shown text and its id is stored in decoration_type.
     */
    private void initSaleProjectDecorationPicker() {
        projectDecorationPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Guards against an index past the list, which can happen when the decoration list
                // is still empty because nothing was loaded.
                if (options1 >= projectDecorationTypeList.size()) {
                    return;
                }
                // The hint is cleared so it does not show behind the chosen value.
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
        projectDecorationPicker.setPicker(projectDecorationTypeList);//一级选择器
        projectDecorationPicker.setSelectOptions(0, 1, 1);
        projectDecorationPicker.show();
    }

    /**
     * One-level picker over stages that stores the chosen stage id in state. It has no bounds
     * check because initState opens it only when stages is non-empty.
     */
    private void initSaleProjectStatePicker() {
        saleProjectState = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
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
        saleProjectState.setPicker(stages);//一级选择器
        saleProjectState.setSelectOptions(0, 1, 1);
        saleProjectState.show();
    }

    /**
     * Opens the stage picker only when stages has entries; otherwise it reloads the option data
     * instead.
     */
    private void initState() {
        if (stages.size() > 0) {
            initSaleProjectStatePicker();
        } else {
            initAllData();
        }
    }

    /**
     * type selects the target field: 1 fills the pre-signing date (projectTime) and 2 fills the
     * expected return date (estimated_return_at). Any other value shows the picker but changes
     * nothing.
     */
    private void initTimePicker(final int type) {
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
        // The six flags enable only the first three columns, and getTime keeps only the date part
        // of the chosen Date.
        saleSignTime.show();
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The helper is created before any click can call requestPermissions from the add-phone
        // icon.
        mPermissionHelper = new PermissionHelper(this, this);
        initData();
    }

    @Override
    protected void initLayout() {
        // Back and the hardware back key both show the same CommonPopBack confirm popup rather
        // than closing the screen. The window behind is dimmed to 0.6 alpha and set back to 1 when
        // the popup is dismissed.
        setContentView(R.layout.activity_create_sale_leads1, R.string.title_sale_create, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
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

        // isFastClick guards against double submits from the title button. A new loading dialog is
        // shown for each submit and is dismissed when the response arrives or in onDestroy.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateSaleLeadsActivity.this);
                    dialog.show();
                    saleCreate();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The lists start empty so the size checks in initState, initArea and the decoration
        // picker work before any server data has arrived.
        mAreaList = new ArrayList<>();
        stages = new ArrayList<>();
        closesales = new ArrayList<>();
        projectTypelist = new ArrayList<>();
        projectDecorationTypeList = new ArrayList<>();
        scrollView = findViewById(R.id.scrollView);
        rlProjectAddress = findViewById(R.id.rlProjectAddress);
        rlSaleProjectState = findViewById(R.id.rlSaleProjectState);
        rlSaleSignTime = findViewById(R.id.rlSaleSignTime);
        rlSaleProjectCategory = findViewById(R.id.rlSaleProjectCategory);
        rlSaleProjectCompany = findViewById(R.id.rlSaleProjectCompany);
        rlSaleProjectType = findViewById(R.id.rlSaleProjectType);
        rlSaleProjectDecorateType = findViewById(R.id.rlSaleProjectDecorateType);
        rlSaleReturnTime = findViewById(R.id.rlSaleReturnTime);
        tvProjectNum = findViewById(R.id.tvProjectNum);
        tvProjectAddress = findViewById(R.id.tv1);
        tvProjectCategory = findViewById(R.id.tv2);
        tvProjectState = findViewById(R.id.tv3);
        tvProjectTime = findViewById(R.id.tv4);
        tvProjectCompany = findViewById(R.id.tv6);
        tvProjectType = findViewById(R.id.tv7);
        tvProjectDecorateType = findViewById(R.id.tv8);
        tvSaleReturnTime = findViewById(R.id.tv9);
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
        // For this one company code the count label uses the volume text instead of the default
        // label.
        if (ApiUtil.getCompanyCode().equals("yg1022")) {
            tvProjectNum.setText(R.string.text_detail_volume);//数量:
        }
        rlProjectAddress.setOnClickListener(this);
        rlSaleProjectState.setOnClickListener(this);
        rlSaleSignTime.setOnClickListener(this);
        rlSaleProjectCategory.setOnClickListener(this);
        rlSaleProjectCompany.setOnClickListener(this);
        rlSaleProjectType.setOnClickListener(this);
        rlSaleProjectDecorateType.setOnClickListener(this);

        ivAddPhone.setOnClickListener(this);
        rlSaleReturnTime.setOnClickListener(this);
        commonPopBack = new CommonPopBack(CreateSaleLeadsActivity.this);
        // When the scroll view reports scrollToTop, the keyboard is hidden through a Handler post
        // 10 ms later rather than right away in the scroll callback.
        scrollView.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean scrollToTop, ScrollView who, int l, int t, int oldl, int oldt) {
                if (scrollToTop) {//如果滚动
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            KeyboardUtils.hideKeyboard(CreateSaleLeadsActivity.this);//收起键盘
                        }
                    }, 10);
                }
            }
        });
    }

    /**
     * Recursively appends each node and then its children, keeping the parent-before-child order
     * that initAllData started. Recursion depth follows the depth of the tree from the server.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int x = 0; x < nodes.size(); x++) {
            mDatas.add(new MyNodeBean(nodes.get(x).getId(), nodes.get(x).getParent_id(), nodes.get(x).getName(), nodes.get(x).getLevel() + ""));
            if (nodes.get(x).getNodes() != null) {
                getNode(nodes.get(x).getNodes());
            }
        }
    }

    @Override
    public String[] getPermissions() {
        // Contacts and phone state are both requested before the contact picker opens from the
        // add-phone icon.
        return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public int getPermissionsRequestCode() {
        // Code that PermissionHelper uses to match the grant result in onRequestPermissionsResult.
        return 10000;
    }

    public void initData() {
        initAllData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Contact-pick result: ContactUtil resolves the returned Uri into a string array, and its
        // second element is put into the phone field.
        if (resultCode == RESULT_OK && requestCode == 0) {
            //达标操作 处理请求结果
            Uri uri = data.getData();
            //获取联系人信息
            String[] contacts = new ContactUtil(this).getPhoneContacts(uri);

            //获取从用户选择回来后的数据
            etPhone.setText(contacts[1]);
        }
        // Project-type result: each returned id is matched against projectTypelist, and each match
        // adds a ProjectType and the name with a trailing comma. For example, ids "3","5" against
        // types 3 Office and 5 Hotel give the text "Office,Hotel," and two entries. Ids with no
        // match are dropped, and a repeated id is added twice.
        if (requestCode == 3300 && resultCode == RESULT_OK) {
            idListType = data.getStringArrayListExtra("idList");
            postTypeList.clear();
            String type = "";
            for (int i = 0; i < idListType.size(); i++) {
                for (int j = 0; j < projectTypelist.size(); j++) {
                    ProjectType mProject = new ProjectType();
                    if (idListType.get(i).equals(projectTypelist.get(j).getId())) {
                        type = type + projectTypelist.get(j).getName() + ",";
                        mProject.setType(projectTypelist.get(j).getId());
                        mProject.setType_name(projectTypelist.get(j).getName());
                        postTypeList.add(mProject);
                    }

                }

            }
            tvProjectType.setText(type);
        }
        // Company result: the id arrives as an int extra and becomes "0" when missing. The hint is
        // cleared either way, but the name is shown only if it is non-empty after trimming.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_COMPANY && resultCode == RESULT_OK) {
            developer_group_id = String.valueOf(data.getIntExtra("result", 0));
            tvProjectCompany.setHint("");
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvProjectCompany.setText(data.getStringExtra("companyName").trim());
            }
        }
        // Category result: the lists are replaced by the returned ones and the names are joined
        // with commas and no trailing comma, so "A","B","C" becomes "A,B,C".
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY && resultCode == RESULT_OK) {
            idList.clear();
            listName.clear();
            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String nameList = "";
            for (int i = 0; i < listName.size(); i++) {
                if (nameList.equals("")) {
                    nameList = nameList + listName.get(i);
                } else {
                    nameList = nameList + "," + listName.get(i);
                }
            }
            tvProjectCategory.setText(nameList);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Most rows hide the keyboard before opening a popup or picker so it does not cover it.
        switch (v.getId()) {
            case R.id.ivAddPhone:
                mPermissionHelper.requestPermissions();
                break;
            case R.id.rlProjectAddress:
                KeyboardUtils.hideKeyboard(CreateSaleLeadsActivity.this);//收起键盘
                initArea();//地址
                break;
            case R.id.rlSaleProjectState:
                KeyboardUtils.hideKeyboard(CreateSaleLeadsActivity.this);//收起键盘
                initState();//项目阶段
                break;
            case R.id.rlSaleSignTime:
                KeyboardUtils.hideKeyboard(CreateSaleLeadsActivity.this);//收起键盘
                initTimePicker(1);//预签约时间
                break;
            case R.id.rlSaleReturnTime:
                KeyboardUtils.hideKeyboard(CreateSaleLeadsActivity.this);//收起键盘
                initTimePicker(2);//预返/收款时间
                break;
            case R.id.rlSaleProjectCategory:
                KeyboardUtils.hideKeyboard(CreateSaleLeadsActivity.this);//收起键盘
                // The category screen opens only after the tree has loaded, and it gets the
                // current selections so it can preselect them.
                if (mDatas.size() > 0) {
                    bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", idList);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(CreateSaleLeadsActivity.this, CreateSaleLeadsActivity.this, SelectorStrategyManagerActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                }
                break;
            case R.id.rlSaleProjectCompany:
                ISkipActivityUtil.startIntentForResult(CreateSaleLeadsActivity.this, CreateSaleLeadsActivity.this, CreateSaleSearchCompanyActivity.class, ConstantValues.REQUEST_CODE_SALE_CREATE_COMPANY);
                break;
            case R.id.rlSaleProjectType:
                bundle = new Bundle();
                bundle.putSerializable("typeList", (Serializable) projectTypelist);
                bundle.putStringArrayList("idList", idListType);
                // 3300 is the request code that the project-type branch of onActivityResult checks
                // for.
                ISkipActivityUtil.startIntentForResult(CreateSaleLeadsActivity.this, CreateSaleLeadsActivity.this, SelectProjectTypeActivity.class, bundle, 3300);
                break;
            case R.id.rlSaleProjectDecorateType:
                initSaleProjectDecorationPicker();//装修形式
                break;
            // This submit path calls saleCreate without creating a LoadingDialog, so its callbacks
            // find dialog either null or left over from an earlier title-button submit.
            case R.id.btnCreate:
                KeyboardUtils.hideKeyboard(CreateSaleLeadsActivity.this);//收起键盘
                saleCreate();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both tagged requests, so their callbacks do not run against views that have been
        // torn down.
        OkGo.getInstance().cancelTag(this);//移除当前请求tag的请求
        // The popup is dismissed before the references are dropped so its window does not outlive
        // the activity.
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
        // Consumes only the key-down of back by returning true, so the activity stays open until
        // the confirm popup acts. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etProjectName, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            // The dismiss listener is set again on each press; it dismisses the popup and removes
            // the dimming.
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionHelper gets the first chance at the result; when it reports the result as
        // handled, the default handling is skipped.
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void requestPermissionsSuccess() {
        //获取权限成功后的业务逻辑代码
        new ContactUtil(CreateSaleLeadsActivity.this).SkipContact();
    }

    @Override
    public void requestPermissionsFail() {
        //获取权限失败后的业务逻辑代码
    }


    /**
     * Reads every text field trimmed and combines it with the stored picker and screen selections
     * into one SaleLeadsPostBean. The bean is serialized with Gson and posted as a UTF-8 JSON body
     * to the create URL with "/0" appended. Fields never picked keep their start values, null or
     * "".
     */
    public void saleCreate() {
        projectName = etProjectName.getText().toString().trim();
        detailAdress = etDetailAdress.getText().toString().trim();
        supply = etSupply.getText().toString().trim();
        projectNum = etProjectNum.getText().toString().trim();
        contact = etContact.getText().toString().trim();
        work = etWork.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        desc = etProjectDesc.getText().toString().trim();
        hardcover_standard = etProjectDecorateStandard.getText().toString().trim();
        SaleLeadsPostBean params = new SaleLeadsPostBean();
        params.setProvince_id(province_id);
        params.setCity_id(city_id);
        params.setName(projectName);
        params.setAddress(detailAdress);
        params.setCategory_id(category_id);
        params.setDeveloper_name(supply);
        params.setDeveloper_group_id(developer_group_id);
        params.setVolume(projectNum);
        params.setStage(state);
        params.setContact_name(contact);
        params.setContact_position(work);
        params.setContact_phone(phone);
        params.setAppointment_at(projectTime);
        params.setDesc(desc);
        params.setDecoration_type(decoration_type);
        params.setHardcover_standard(hardcover_standard);
        params.setCategory_ids(idList);
        params.setProject_types(postTypeList);
        params.setEstimated_return_at(estimated_return_at);
        String paramsJson = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsJson);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlHomeSaleleadsCreate() + "/0")
                .tag(this)//
                .headers(Api.OkGoHead())//
                .requestBody(body)
                .cacheKey(CreateSaleLeadsActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateSaleLeadsActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> body, Call call, Response response) {
                        // The loading dialog from the title-button submit is closed before the
                        // result is checked, so it does not stay over a toast or a finishing
                        // screen.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (body != null) {
                            if (body.data != null) {
                                // Only a body whose data reports success finishes the screen with
                                // RESULT_OK for the caller. A failed flag shows a generic error,
                                // and a null body or data shows nothing.
                                if (body.data.isSuccess()) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The dialog is closed on failure too, so the user can correct the form
                        // and submit again.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                });
    }
}
