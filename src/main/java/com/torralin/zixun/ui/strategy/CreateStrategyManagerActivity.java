/*
 * Builds a form for creating a strategy record linked to a developer group id passed in the
 * launching intent. On start it fetches the option data into fields: areas, bidding types, company
 * nature types and a category tree. Each form row opens a picker, a popup or a selector screen,
 * which stores the chosen id in a string field and shows the chosen name in a TextView. Category
 * and partner choices come back through onActivityResult as id and name lists. The submit action
 * reads every input and posts them, then finishes with RESULT_OK when the server reports success.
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
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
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
 * Acts as the click listener for every selectable row and as the PermissionInterface that
 * PermissionHelper calls back. The string fields below hold the values that ProjectCreate sends.
 * Until the user picks something they stay empty strings, and they are sent that way.
 */
public class CreateStrategyManagerActivity extends BaseActivity implements View.OnClickListener, PermissionInterface {


    private MyScrollView scrollview;
    private RelativeLayout rlProjectAddress;
    private RelativeLayout rlProjectStartTime;
    private RelativeLayout rlProjectEndTime;
    private RelativeLayout rlProjectBidType;
    private RelativeLayout rlProjectCategory;
    private RelativeLayout rlProjectPartner;
    private RelativeLayout rlProjectCompanyOfNature;
    private TextView tvProjectAddress;
    private TextView tvProjectStartTime;
    private TextView tvProjectEndTime;
    private TextView tvProjectBidType;
    private TextView tvProjectCategory;
    private TextView tvProjectPartner;
    private TextView tvProjectCompanyOfNature;
    private EditText etDetailAddress;
    private EditText etProjectNum;
    private EditText etProjectClassification;
    private EditText etProjectLandingDecision;
    private EditText etProjectContactPerson;
    private EditText etProjectWork;
    private EditText etProjectPhone;
    private ImageView ivAddPhone;//通讯录
    private EditText etProjectDesc;
    private EditText etProjectHardcoverStrategy;
    /**
     * Rebuilt on every tap of the start or end date row, so it only holds the most recent picker.
     */
    private TimePickerView saleSignTime;

    private CommonPopBack popBack;
    private List<AreaProvinceBean> mAreaList;
    /**
     * Created again each time the area row is tapped while the area list is loaded. It is set to
     * null after a city is picked, but not after a province-only pick.
     */
    private AreaListPopUp areaPopup;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private OptionsPickerView saleProjectState;

    private String province_id = "";//省份 id
    private String city_id = "";//城市 id
    private String address = "";//详细地址
    private String cooperation_start_at = "";//合作开始
    private String cooperation_end_at = "";//合作结束
    private String tendering_type = "";//竞标方式
    private String number = "";//项目个数
    private String class_principle = "";//集采分配原则
    private String decision = "";     //项目落地决策
    private String contact_name = ""; //项目中心联系人
    private String contact_position = "";//岗位
    private String contact_phone = "";//联系电话
    private String desc = "";        //项目中心备注
    /**
     * Set from the picker even when the user types the nature name by hand, so the server always
     * receives the picked id alongside company_nature.
     */
    private String company_nature_type = "";//公司性质 id
    private String company_nature = ""; //公司性质类型
    private String hardcover_strategy = ""; //硬包入驻策略

    private List<CreateSaleCommonBean> bidTypeList;//竞标方式列表
    private List<CreateSaleCommonBean> companyNatureList;//公司性质
    private OptionsPickerView companyNaturePicker;
    private CompanyNaturePopUp companyNaturePopUp;//展示输入框


    /**
     * Read from the "key_id" intent extra. It is 0 when the extra is absent, and it is sent with
     * the create request.
     */
    private int developer_group_id; //开发商id
    private int type;


    /**
     * Category tree flattened parent-first. It is passed whole to the category selector, which is
     * only opened when this list is non-empty.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Id of the province whose cities are currently listed in the area popup. A city tap copies it
     * into province_id.
     */
    private String flagProvince = "";
    /**
     * Name of the province last shown or chosen. It is the prefix of the address label and the key
     * used to restore the selection when the area popup is reopened.
     */
    private String parentProvinceName = "";


    /**
     * Replaced by the list the category selector returns, and passed back to it so earlier choices
     * can be shown.
     */
    ArrayList<String> categoryIds = new ArrayList<>();//新增匹配品类
    private ArrayList<String> listName = new ArrayList<>();    //品类名称用于回显


    /**
     * Works like categoryIds, but for the partner selector, which uses request code 2000.
     */
    ArrayList<String> partnerIds = new ArrayList<>();//合作伙伴id
    private ArrayList<String> listPartnerName = new ArrayList<>();    //合作伙伴名称用于回显


    private PermissionHelper mPermissionHelper;//权限对象


    /**
     * 将时间转换成"yyyy-MM-dd"格式
     *
     * @param date 日期
     * @return 返回时间,格式"yyyy-MM-dd"
     */
    private String getTime(Date date) {
        // A new formatter is made on each call and uses the default locale, giving a zero-padded
        // year-month-day string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * 获取数据
     */
    private void initAllData() {
        // The GET is tagged with this activity so that onDestroy's cancelTag can cancel it. Its
        // headers come from Api.OkGoHead.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyManagerCreateBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        // Only delegates to DialogCallback and adds nothing.
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message, which is shown as is. Any
                        // other failure shows the generic no-network string.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        // When data is null nothing is replaced, so the lists keep the empty
                        // values set in initData2.
                        if (null != bean.data) {
                            //所选区域
                            mAreaList = bean.data.getAreas();
                            //竞标方式
                            bidTypeList = bean.data.getTendering_types();
                            //所属公司性质列表
                            companyNatureList = bean.data.getCentrally_company_nature_types();

                            // Flattens the category tree depth-first into mDatas, each parent
                            // before its children, with level turned into a string. mDatas is
                            // cleared first, since initArea can call this method again when the
                            // area list is empty.
                            mDatas.clear();
                            for (int i = 0; i < bean.data.getCategories().size(); i++) {
                                CategoryCreateBean tempBean = bean.data.getCategories().get(i);
                                mDatas.add(new MyNodeBean(tempBean.getId(), tempBean.getParent_id(), tempBean.getName(), tempBean.getLevel() + ""));
                                // Top-level and second-level categories are added inline here.
                                // Anything deeper goes to getNode, so a category A with child B
                                // and grandchild C ends up in mDatas as A, B, C.
                                if (tempBean.getNodes() != null) {
                                    for (int j = 0; j < tempBean.getNodes().size(); j++) {
                                        mDatas.add(new MyNodeBean(tempBean.getNodes().get(j).getId(), tempBean.getNodes().get(j).getParent_id(), tempBean.getNodes().get(j).getName(), tempBean.getNodes().get(j).getLevel() + ""));
                                        if (tempBean.getNodes().get(j).getNodes() != null) {
                                            getNode(tempBean.getNodes().get(j).getNodes());
                                        }

                                    }
                                }
                            }


                        }
                    }


                });
    }

    /**
     * 递归调用
     *
     * @param nodeBeans
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodeBeans) {
        // Appends each node and then its whole subtree before moving to the next sibling, keeping
        // the same parent-first order. An empty list adds nothing.
        for (int i = 0; i < nodeBeans.size(); i++) {
            mDatas.add(new MyNodeBean(nodeBeans.get(i).getId(), nodeBeans.get(i).getParent_id(), nodeBeans.get(i).getName(), nodeBeans.get(i).getLevel() + ""));
            if (nodeBeans.get(i).getNodes() != null) {
                getNode(nodeBeans.get(i).getNodes());
            }
        }
    }

    /**
     * 展示区域
     */
    private void initArea() {
        // The popup is shown only when areas are loaded. Otherwise the tap just starts a new
        // fetch, and the user must tap again once the data arrives.
        if (mAreaList != null && mAreaList.size() > 0) {
            areaPopup = new AreaListPopUp(this);
            // Focusable is set before the popup is shown so it can take input focus.
            areaPopup.mPopupWindow.setFocusable(true);
            areaPopup.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
        } else {
            initAllData();
        }

    }


    /**
     * 所属公司性质类型
     */
    private void initCompanyNaturePicker() {
        // A new picker is built on each tap and reads companyNatureList at the moment an option is
        // confirmed.
        companyNaturePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //点击完确定后的操作
                if (options1 >= companyNatureList.size()) {
                    return;
                }
                company_nature_type = companyNatureList.get(options1).getId();
                // An empty id stops here, leaving the previous nature name and label unchanged.
                if (StringUtils.isNullOrEmpty(company_nature_type))
                    return;
                // Ids are parsed as integers, so a non-numeric id would throw
                // NumberFormatException. When the id is 8, the name is typed into
                // CompanyNaturePopUp instead of being taken from the list entry.
                if (Integer.parseInt(company_nature_type) == 8) {
                    // Created once and then reused for later selections of id 8.
                    if (companyNaturePopUp == null) {
                        companyNaturePopUp = new CompanyNaturePopUp(CreateStrategyManagerActivity.this);
                    }
                    companyNaturePopUp.mPopupWindow.showAtLocation(etDetailAddress, Gravity.CENTER, 0, 0);
                    companyNaturePopUp.mPopupWindow.setOutsideTouchable(false);
                    // Dims the window while the popup is open. The dismiss listener set just after
                    // restores full opacity.
                    backgroundAlpha(0.6f);
                    companyNaturePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    // For every other id the list entry's name becomes the nature name and the
                    // label.
                    company_nature = companyNatureList.get(options1).getName();
                    tvProjectCompanyOfNature.setText(company_nature);
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).build();

        // The nature list is the only level of the picker. The first index of setSelectOptions
        // preselects entry 0.
        companyNaturePicker.setPicker(companyNatureList);//一级选择器
        companyNaturePicker.setSelectOptions(0, 1, 1);
        companyNaturePicker.show();
    }

    /**
     * A non-static inner popup that writes straight into the activity's company_nature field and
     * its label. It reuses the pop_sale_detail_reject layout with a new hint.
     */
    public class CompanyNaturePopUp extends BasePopupWindow {

        private Activity mActivity;

        public CompanyNaturePopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected View getClickToDismissView() {
            // Returns null for the dismiss view, show animation and anim view, so the popup closes
            // only through its own buttons.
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
            final View inflate = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = inflate.findViewById(R.id.btCancal);
            Button btSure = inflate.findViewById(R.id.btSure);
            final EditText etReject = inflate.findViewById(R.id.etReject);
            etReject.setHint("请输入公司性质");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input is rejected with a toast, and the popup stays
                    // open.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入公司性质");
                        return;
                    }
                    // Only the name changes here. company_nature_type keeps the id the picker
                    // already set.
                    company_nature = etReject.getText().toString().trim();
                    tvProjectCompanyOfNature.setText(company_nature);
                    dismiss();
                }
            });
            return inflate;
        }
    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha 透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window, where 0.6 dims it behind a popup and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化竞标方式picker
     */
    private void initPicker() {
        //条件选择器
        saleProjectState = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //点击完确定后的操作
                if (options1 >= bidTypeList.size()) {
                    return;
                }
                // The label uses the bean's toString, and its id goes into tendering_type.
                tvProjectBidType.setText(bidTypeList.get(options1).toString());
                tendering_type = bidTypeList.get(options1).getId();
            }
        })
                //选项选中监听
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        saleProjectState.setPicker(bidTypeList);
        saleProjectState.setSelectOptions(0, 1, 1);
        saleProjectState.show();
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker(final int timeType) {
        // A timeType of 1 fills the start date and 2 fills the end date. Any other value discards
        // the chosen date.
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //开始时间
                if (timeType == 1) {
                    tvProjectStartTime.setText(getTime(date));
                    cooperation_start_at = getTime(date);
                } else if (timeType == 2) {//结束时间
                    tvProjectEndTime.setText(getTime(date));
                    cooperation_end_at = getTime(date);
                }
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                //只展示年月日
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();

        saleSignTime.show();
    }

    @Override
    protected void initData2(Bundle state) {
        // Reads the developer group id first, so it is already set when the user submits.
        developer_group_id = getIntent().getIntExtra("key_id", 0);

        // Lists start empty, so the pickers and the area popup's size checks work before the fetch
        // returns.
        mAreaList = new ArrayList<>();
        bidTypeList = new ArrayList<>();
        companyNatureList = new ArrayList<>();
        // The helper uses this activity both as the host and as the PermissionInterface for
        // callbacks.
        mPermissionHelper = new PermissionHelper(this, this);

        initAllData();


    }

    @Override
    protected void initLayout() {
        // BaseActivity's setContentView sets the layout, the title and back-button mode in one
        // call.
        setContentView(R.layout.activity_create_strategy_manager, R.string.title_strategy_manager_create, MODE_BACK);

        setRightTitle(R.string.sale_create_submit);

        // The toolbar back button opens a new CommonPopBack with a dimmed window instead of
        // leaving. It does the same as a hardware back press in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack = new CommonPopBack(CreateStrategyManagerActivity.this);
                popBack.mPopupWindow.showAtLocation(etDetailAddress, Gravity.CENTER, 0, 0);
                popBack.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                popBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });

        // The right title button submits right away. No field is checked here, so empty inputs are
        // posted as empty strings.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProjectCreate();
            }
        });
    }

    @Override
    protected void initView() {
        scrollview = findViewById(R.id.scrollView);

        rlProjectAddress = findViewById(R.id.rlProjectAddress);//所在区域
        rlProjectStartTime = findViewById(R.id.rlProjectStartTime);//开始时间
        rlProjectEndTime = findViewById(R.id.rlProjectEndTime);//结束时间
        rlProjectBidType = findViewById(R.id.rlProjectBidType);//竞标方式
        rlProjectCategory = findViewById(R.id.rlProjectCategory);//匹配品类
        rlProjectPartner = findViewById(R.id.rlProjectPartner);//合作伙伴
        rlProjectCompanyOfNature = findViewById(R.id.rlProjectCompanyOfNature);//公司性质

        // tv1 to tv7 show, in order, the area, start date, end date, bid type, categories,
        // partners and company nature.
        tvProjectAddress = findViewById(R.id.tv1);
        tvProjectStartTime = findViewById(R.id.tv2);
        tvProjectEndTime = findViewById(R.id.tv3);
        tvProjectBidType = findViewById(R.id.tv4);
        tvProjectCategory = findViewById(R.id.tv5);
        tvProjectPartner = findViewById(R.id.tv6);
        tvProjectCompanyOfNature = findViewById(R.id.tv7);

        etDetailAddress = findViewById(R.id.etDetailAddress);//详细地址
        etProjectNum = findViewById(R.id.etProjectNum);//项目个数
        etProjectClassification = findViewById(R.id.etProjectClassification);//集采分配原则
        etProjectLandingDecision = findViewById(R.id.etProjectLandingDecision);//落地决策
        etProjectContactPerson = findViewById(R.id.etProjectContactPerson);//联系人
        etProjectWork = findViewById(R.id.etProjectWork);//岗位
        etProjectPhone = findViewById(R.id.etProjectPhone);//联系电话
        ivAddPhone = findViewById(R.id.ivAddPhone);//添加本地通讯录
        etProjectDesc = findViewById(R.id.etProjectDesc);//备注
        etProjectHardcoverStrategy=findViewById(R.id.etProjectHardcoverStrategy);//入驻策略

        rlProjectAddress.setOnClickListener(this);
        rlProjectStartTime.setOnClickListener(this);
        rlProjectEndTime.setOnClickListener(this);
        rlProjectBidType.setOnClickListener(this);
        rlProjectCategory.setOnClickListener(this);
        rlProjectPartner.setOnClickListener(this);
        rlProjectCompanyOfNature.setOnClickListener(this);
        ivAddPhone.setOnClickListener(this);

        // When the custom listener reports a true result, the keyboard is hidden after a 10 ms
        // delay on a new Handler.
        scrollview.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean result, ScrollView source, int l, int t, int oldl, int oldt) {
                if (result) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(CreateStrategyManagerActivity.this);
                        }
                    }, 10);

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            //添加本地通讯录
            case R.id.ivAddPhone:
                // 适配6.0以上
                mPermissionHelper.requestPermissions();
                break;
            //合作伙伴
            case R.id.rlProjectPartner:
                KeyboardUtils.hideKeyboard(this);
                bundle = new Bundle();
                // The current partner ids and names go along with the request so the selector can
                // show what is already chosen. The result returns under request code 2000.
                bundle.putStringArrayList("idList", partnerIds);
                bundle.putStringArrayList("listName", listPartnerName);
                ISkipActivityUtil.startIntentForResult(this, this, SelectPartnerActivity.class, bundle, 2000);
                break;
            //所在区域
            case R.id.rlProjectAddress:
                KeyboardUtils.hideKeyboard(this);
                initArea();
                break;
            //开始时间
            case R.id.rlProjectStartTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(1);
                break;
            //结束时间
            case R.id.rlProjectEndTime:
                KeyboardUtils.hideKeyboard(this);
                initTimePicker(2);
                break;
            //竞标方式
            case R.id.rlProjectBidType:
                KeyboardUtils.hideKeyboard(this);
                initPicker();
                break;
            //匹配品类
            case R.id.rlProjectCategory:
                KeyboardUtils.hideKeyboard(this);
                // If the category tree is still empty, because it is not loaded yet or the fetch
                // failed, the tap does nothing.
                if (mDatas.size() > 0) {
                    bundle = new Bundle();
                    // The cast works because mDatas is an ArrayList, which is Serializable.
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", categoryIds);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorStrategyManagerActivity.class, bundle, 1300);
                }
                break;
            //公司性质类型
            case R.id.rlProjectCompanyOfNature:
                KeyboardUtils.hideKeyboard(this);
                initCompanyNaturePicker();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, so their callbacks do not touch views
        // after it is destroyed. The popups are dismissed and dropped.
        OkGo.getInstance().cancelTag(this);
        if (popBack != null) {
            popBack.dismiss();
            popBack = null;
        }

        if (areaPopup != null) {
            areaPopup.dismiss();
            areaPopup = null;
        }
        // The pickers are only dropped here, not dismissed, while the popups are also dismissed.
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

    // 监听手机物理键返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key-down, showing the same popup as the toolbar back button. Other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            popBack = new CommonPopBack(CreateStrategyManagerActivity.this);
            popBack.mPopupWindow.showAtLocation(etDetailAddress, Gravity.CENTER, 0, 0);
            popBack.mPopupWindow.setOutsideTouchable(false);
            backgroundAlpha(0.6f);
            popBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A full-screen popup with a province list and a city list. It shares mAreaList, mAreaSubList,
     * flagProvince, parentProvinceName, province_id and city_id with the activity.
     */
    private class AreaListPopUp extends BasePopupWindow {

        private Activity mActivity;
        private ListView lvFirst;
        private ListView lvSecond;
        private RelativeLayout rlPop;

        public AreaListPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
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
            final View inflate = getPopupViewById(R.layout.layout_pop_area_center);

            lvFirst = (ListView) inflate.findViewById(R.id.lvFirst);
            lvSecond = (ListView) inflate.findViewById(R.id.lvSecond);
            rlPop = (RelativeLayout) inflate.findViewById(R.id.rlPop);
            // A new city list is made for each popup and shared with the city adapter, so later
            // clears and addAll calls are what the adapter displays.
            mAreaSubList = new ArrayList<>();
            final FirstAreaAdapter firstAdapter = new FirstAreaAdapter(CreateStrategyManagerActivity.this, mAreaList);
            final SecondAreaAdapter adapter = new SecondAreaAdapter(CreateStrategyManagerActivity.this, mAreaSubList);

            lvFirst.setAdapter(firstAdapter);

            // Tapping the popup's root layout dismisses it without changing any selection.
            rlPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (areaPopup != null) {
                        areaPopup.dismiss();//收起
                    }
                }
            });

            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    parentProvinceName = mAreaList.get(position).getName();
                    // The tapped province's id is kept in flagProvince. province_id changes only
                    // when a city is picked or the province turns out to have none.
                    flagProvince = mAreaList.get(position).getId() + "";

                    //先清空 保存的集合
                    mAreaSubList.clear();
                    if (mAreaList.get(position).getNodes() != null) {
                        mAreaSubList.addAll(mAreaList.get(position).getNodes());//选择一级更新二级
                    }
                    // The index field holds the row's own position when it is selected and -1
                    // otherwise. Every province is reset first so only one stays marked.
                    for (AreaProvinceBean areaProvinceBean : mAreaList) {//清除所有省份的选中状态
                        areaProvinceBean.setIndex(-1);
                    }
                    //标记选中的省份，并刷新两层数据
                    mAreaList.get(position).setIndex(position);
                    firstAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                    //选择的省份下的数据有没有下级区域---有就显示下级地区，没有就将此次的结果当做最终的结果，直接收起并返回到了界面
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
            // When the popup reopens after an earlier choice, the saved province is found by name
            // and its cities are loaded. The city whose id equals city_id is marked: with cities X
            // and Y and Y chosen before, Y gets index 1.
            firstAdapter.notifyDataSetChanged();
            mAreaSubList.clear();
            if (!StringUtils.isNullOrEmpty(parentProvinceName)) {
                for (int i = 0; i < mAreaList.size(); i++) {
                    mAreaList.get(i).setIndex(-1);
                    if (mAreaList.get(i).getName().equals(parentProvinceName)) {
                        mAreaList.get(i).setIndex(i);
                        if (mAreaList.get(i).getNodes() != null) {
                            mAreaSubList.addAll(mAreaList.get(i).getNodes());
                        }
                        for (int j = 0; j < mAreaSubList.size(); j++) {
                            mAreaSubList.get(j).setIndex(-1);
                            if (mAreaSubList.get(j).getId().equals(city_id)) {
                                mAreaSubList.get(j).setIndex(j);
                            }
                        }
                        break;
                    }
                }
            } else {
                // With no earlier choice, the first province's cities are listed, and flagProvince
                // points to it so a city tap records that province. initArea already ensures the
                // list is non-empty.
                if (mAreaList.get(0).getNodes() != null && mAreaList.get(0).getNodes().size() > 0) {
                    mAreaSubList.addAll(mAreaList.get(0).getNodes());
                    parentProvinceName = mAreaList.get(0).getName();
                    flagProvince = mAreaList.get(0).getId() + "";
                }
            }
            lvSecond.setAdapter(adapter);

            lvSecond.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // flagProvince holds the id of the province whose cities are shown, whether
                    // tapped or the default first province.
                    province_id = flagProvince;

                    // The label is then shown as "province-city", and the popup is released.
                    city_id = mAreaSubList.get(position).getId();
                    //建立关联关系
                    tvProjectAddress.setHint("");
                    tvProjectAddress.setText(parentProvinceName + "-" + mAreaSubList.get(position).getName());
                    if (areaPopup != null) {
                        areaPopup.dismiss();
                        areaPopup = null;
                    }
                }
            });
            adapter.notifyDataSetChanged();
            return inflate;
        }
    }


    @Override
    public String[] getPermissions() {
        // Both permissions are needed before ContactUtil opens the contact chooser.
        return new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        //触发获取信息的方法
        new ContactUtil(this).SkipContact();
    }

    /**
     * A refusal does nothing, so the phone field stays as typed.
     */
    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // 设置权限，请求码。
        return 10000;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissionsResult，传递到声明对象中。
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //通过
        } else {
            //拒绝
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 1300 && resultCode == RESULT_OK) {//品类
            // The old lists are cleared, then replaced by the lists the selector returns.
            categoryIds.clear();
            listName.clear();
            categoryIds = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");

            //设置回显 将所有的数据拼接起来
            String text = "";
            // Names are joined with commas, so ["A","B","C"] shows as "A,B,C".
            for (int i = 0; i < listName.size(); i++) {
                text = text.equals("") ? (text + listName.get(i)) : (text + "," + listName.get(i));
            }
            tvProjectCategory.setText(text);
        }

        if (requestCode == 2000 && resultCode == RESULT_OK) {//合作伙伴
            // The same replace-and-join steps as for categories, applied to the partner ids and
            // names.
            partnerIds.clear();
            listPartnerName.clear();
            partnerIds = data.getStringArrayListExtra("listNode");
            listPartnerName = data.getStringArrayListExtra("listName");

            //设置回显 将所有的数据拼接起来
            String text = "";
            for (int i = 0; i < listPartnerName.size(); i++) {
                text = text.equals("") ? (text + listPartnerName.get(i)) : (text + "," + listPartnerName.get(i));
            }
            tvProjectPartner.setText(text);
        }

        /**通讯录相关
         *
         */
        if (resultCode == Activity.RESULT_OK&&requestCode==0) {
            Uri contactData = data.getData();
            ContactUtil util = new ContactUtil(this);
            // The second element of the array from getPhoneContacts goes into the phone field.
            String phone[] = util.getPhoneContacts(contactData);
            etProjectPhone.setText(phone[1]);
        }

    }




    /**
     * 开发创建客户接口
     *
     */

    public void ProjectCreate(){
        // All text inputs are read at submit time. Only desc is trimmed; the other values are sent
        // exactly as typed.
        address = etDetailAddress.getText().toString();
        number = etProjectNum.getText().toString();
        class_principle = etProjectClassification.getText().toString();
        decision = etProjectLandingDecision.getText().toString();
        contact_name = etProjectContactPerson.getText().toString();
        contact_position = etProjectWork.getText().toString();
        contact_phone = etProjectPhone.getText().toString();
        desc = etProjectDesc.getText().toString().trim();
        hardcover_strategy=etProjectHardcoverStrategy.getText().toString();

        // Path segment 0 is appended to the create URL. The scalar fields go as request params,
        // and partner and category ids go as repeated URL params whose names end in "[]".
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyManagerCreate() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("developer_group_id", developer_group_id+"")
                .params("province_id", province_id)
                .params("city_id", city_id)
                .params("address", address)
                .params("cooperation_start_at", cooperation_start_at)//合作开始
                .params("cooperation_end_at", cooperation_end_at)//合作结束
                .params("tendering_type", tendering_type)
                .params("number", number)
                .params("hardcover_strategy", hardcover_strategy)//硬包入驻策略
                .params("company_nature_type", company_nature_type)
                .params("company_nature", company_nature)//公司性质
                .params("class_principle", class_principle)
                .params("decision", decision)//落地决策
                .params("contact_name", contact_name)
                .params("contact_position", contact_position)
                .params("contact_phone", contact_phone)
                .params("desc", desc)
                .addUrlParams("partner_user_ids[]", partnerIds)//合作伙伴
                .addUrlParams("category_ids[]",categoryIds)
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // On success the activity returns RESULT_OK and closes. A false result
                        // shows an error toast, and a null body does nothing.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });
    }


}
