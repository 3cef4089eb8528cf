/*
 * Builds and submits a "create strategy" form: initData2 fetches the choice data (areas, company
 * natures, pay types, categories, principles) through initAllData, and each form row then opens a
 * picker, a popup or another activity whose result is written into the activity's fields. Child
 * activities report back through onActivityResult, matched by the request code used in onClick.
 * The submit button calls ProjectCreate, which copies every field into a CreateStrategyBean, posts
 * it as JSON and finishes with RESULT_OK when the server reports success. The principle bottom
 * dialogs need principleList to be loaded first and handed to AreaParser. The back button and back
 * key open a confirmation popup instead of leaving directly.
 */
package com.torralin.zixun.ui.strategynew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.CreateShareholderAdapter;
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
import com.torralin.zixun.model.CreateStrategyBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ShareholderBean;
import com.torralin.zixun.ui.CreateSaleSearchCompanyActivity;
import com.torralin.zixun.ui.SelectPartnerActivity;
import com.torralin.zixun.ui.strategy.SelectorStrategyManagerActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.AreaListSelector;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MyScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.bottomPop.AreaBean;
import com.torralin.zixun.widgets.bottomPop.AreaParser;
import com.torralin.zixun.widgets.bottomPop.BottomDialog;
import com.torralin.zixun.widgets.bottomPop.ListBean;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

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
 * 功能：创建策略
 */
public class CreateStrategyManagerNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row containers that each open a picker, popup or child activity from onClick; the
     * shareholder and second-principle rows swap visibility with their list views once entries
     * exist.
     */
    private RelativeLayout rlProjectCompany, rlProjectAddress, rlProjectStartTime, rlProjectCategory, rlProjectPartner, rlProjectCompanyOfNature, rlProjectPayMethod, rlProjectShareholder, rlProjectShareholderList, rlProjectCollectingPrinciple, rlProjectSecondCollectingPrinciple, rlProjectSecondPrincipleView;
    private LinearLayout llProjectSecondPrinciple;
    private ImageView ivProjectSecondPrincipleAdd, ivProjectShareholderAdd;
    private RecyclerView rvProjectShareholder;                          //股东列表
    private CreateShareholderAdapter shareholderAdapter;
    /**
     * Shown while no secondary principle is chosen and hidden while at least one is, together with
     * the add row.
     */
    private View ViewPrinciple;
    /**
     * Category tree flattened parent-first by initAllData and getNode; the category selector only
     * opens when this list is non-empty.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Principle tree flattened parent-first; it is handed to AreaParser before either principle
     * bottom dialog is shown.
     */
    private List<AreaBean> principleList = new ArrayList<>(); //底部弹出框数据
    /**
     * Assigned the same list object as principleList before the secondary dialog opens, so both
     * names refer to one list.
     */
    private List<AreaBean> principleSecondList = new ArrayList<>();
    private TextView tvProjectCompany, tvProjectAddress, tvProjectStartTime, tvProjectCategory, tvProjectPartner, tvProjectCompanyOfNature, tvProjectPayMethod, tvProjectCollectingPrinciple;
    private EditText etDetailAbbreviation, etDetailRegisterMoney, etProjectCustomerCredit, etProjectDesc, etTermsPayment;
    private LoadingDialog dialog;
    /**
     * Submitted values; province_id and city_id come from the area selector, found_at from the
     * date picker, and the rest are read from the edit texts in ProjectCreate.
     */
    private String developer_group_name = "", province_id = "", city_id = "", found_at = "", registered_capital = "", desc = "", terms_payment = "";
    /**
     * company_nature_type is the picked nature id and company_nature its display name or typed
     * text; centrally_principle_id stays empty until a principle is picked.
     */
    private String company_nature_type = "", company_nature = "", negative_credit_info = "", centrally_principle_id = "";
    /**
     * Lists returned by the pickers replace these references, and they are passed back when a
     * picker is reopened so earlier choices appear preselected.
     */
    private ArrayList<String> idPayMethodList = new ArrayList<>(), idList = new ArrayList<>(), listName = new ArrayList<>();
    private ArrayList<String> idPartnerList = new ArrayList<>(), listPartnerName = new ArrayList<>();
    /**
     * Set from the company search result; a result without the "result" extra gives "0" through
     * the getIntExtra default.
     */
    private String developer_group_id = "";
    private List<ShareholderBean> shareholderList = new ArrayList<>();
    /**
     * Secondary principle indices kept as strings; a new pick is compared against them to reject
     * duplicates, and the delete button removes one.
     */
    private List<String> secondaryPrincipleIds = new ArrayList<>();
    private MyScrollView scrollview;
    // 地址
    private List<AreaProvinceBean> mAreaList;
    private List<AreaProvinceBean.ProvincesBean> mAreaSubList;
    private List<CreateSaleCommonBean> companyNatureList, payMethodList;
    // 时间选择器
    private TimePickerView saleSignTime;
    private OptionsPickerView companyNaturePicker;
    // 弹框
    private AreaListSelector areaListSelector;
    private CompanyNaturePopUp companyNaturePopUp;
    private CommonPopBack popBack;

    /**
     * bottomDialog is created once and reused, while bottomDialog1 is built again on every
     * secondary-principle tap.
     */
    private BottomDialog bottomDialog = null, bottomDialog1 = null;

    @Override
    protected void initLayout() {
        // Sets the layout and title, and turns the right-hand title into the submit action.
        setContentView(R.layout.activity_create_new_strategy_manager, R.string.title_strategy_manager_create, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh confirmation popup is created on each tap; the window is dimmed to 0.6
                // alpha and restored when it is dismissed.
                popBack = new CommonPopBack(CreateStrategyManagerNewActivity.this);
                popBack.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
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

        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so a single submission is not posted twice.
                if (BaseActivity.isFastClick()) {
                    return;
                }
                // The loading dialog is dismissed on every error or failure path in ProjectCreate;
                // on success the activity finishes.
                dialog = new LoadingDialog(CreateStrategyManagerNewActivity.this);
                dialog.show();
                ProjectCreate();
            }
        });
    }

    @Override
    protected void initView() {
        // Binds views and routes all row clicks to this activity's onClick.
        scrollview = (MyScrollView) findViewById(R.id.scrollView);
        rlProjectCompany = (RelativeLayout) findViewById(R.id.rlProjectCompany);
        rlProjectAddress = (RelativeLayout) findViewById(R.id.rlProjectAddress);
        rlProjectStartTime = (RelativeLayout) findViewById(R.id.rlProjectStartTime);
        rlProjectCategory = (RelativeLayout) findViewById(R.id.rlProjectCategory);
        rlProjectPartner = (RelativeLayout) findViewById(R.id.rlProjectPartner);
        rlProjectCompanyOfNature = (RelativeLayout) findViewById(R.id.rlProjectCompanyOfNature);
        rlProjectPayMethod = (RelativeLayout) findViewById(R.id.rlProjectPayMethod);
        rlProjectCollectingPrinciple = (RelativeLayout) findViewById(R.id.rlProjectCollectingPrinciple);
        rlProjectShareholder = (RelativeLayout) findViewById(R.id.rlProjectShareholder);
        rlProjectShareholderList = (RelativeLayout) findViewById(R.id.rlProjectShareholderList);
        rlProjectSecondCollectingPrinciple = (RelativeLayout) findViewById(R.id.rlProjectSecondCollectingPrinciple);
        rlProjectSecondPrincipleView = (RelativeLayout) findViewById(R.id.rlProjectSecondPrincipleView);
        ivProjectSecondPrincipleAdd = (ImageView) findViewById(R.id.ivProjectSecondPrincipleAdd);
        llProjectSecondPrinciple = (LinearLayout) findViewById(R.id.llProjectSecondPrinciple);
        rvProjectShareholder = (RecyclerView) findViewById(R.id.rvProjectShareholder);
        ivProjectShareholderAdd = (ImageView) findViewById(R.id.ivProjectShareholderAdd);
        tvProjectCompany = (TextView) findViewById(R.id.tv0);
        tvProjectAddress = (TextView) findViewById(R.id.tv1);
        tvProjectStartTime = (TextView) findViewById(R.id.tv2);
        tvProjectCategory = (TextView) findViewById(R.id.tv5);
        tvProjectPayMethod = (TextView) findViewById(R.id.tv8);
        tvProjectCollectingPrinciple = (TextView) findViewById(R.id.tv9);
        tvProjectPartner = (TextView) findViewById(R.id.tv6);
        tvProjectCompanyOfNature = (TextView) findViewById(R.id.tv7);
        etDetailAbbreviation = (EditText) findViewById(R.id.etDetailAbbreviation);
        etDetailRegisterMoney = (EditText) findViewById(R.id.etDetailRegisterMoney);
        etProjectCustomerCredit = (EditText) findViewById(R.id.etProjectCustomerCredit);
        etProjectDesc = (EditText) findViewById(R.id.etProjectDesc);
        etTermsPayment = (EditText) findViewById(R.id.etTermsPayment);
        ViewPrinciple = findViewById(R.id.ViewPrinciple);

        rlProjectCompany.setOnClickListener(this);
        rlProjectAddress.setOnClickListener(this);
        rlProjectStartTime.setOnClickListener(this);
        rlProjectCategory.setOnClickListener(this);
        rlProjectPartner.setOnClickListener(this);
        rlProjectCompanyOfNature.setOnClickListener(this);
        rlProjectPayMethod.setOnClickListener(this);
        rlProjectCollectingPrinciple.setOnClickListener(this);
        rlProjectShareholder.setOnClickListener(this);
        rlProjectShareholderList.setOnClickListener(this);
        ivProjectShareholderAdd.setOnClickListener(this);
        rlProjectSecondCollectingPrinciple.setOnClickListener(this);
        ivProjectSecondPrincipleAdd.setOnClickListener(this);

        // The shareholder list scrolls horizontally.
        LinearLayoutManager manager = new MyLinearLayoutManager(this);
        rvProjectShareholder.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        scrollview.setOnScrollChangedListener2(new MyScrollView.OnScrollChangedListener2() {
            @Override
            public void onScrollChanged(Boolean scrollState, ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // When the scroll view reports a scroll state, the soft keyboard is hidden after a
                // 10 ms delay so scrolling away from an edit text closes it.
                if (scrollState) {
                    //软件盘收回
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideKeyboard(CreateStrategyManagerNewActivity.this);
                        }
                    }, 10);
                }
            }
        });
    }


    // 获取NODE
    public void getNode(List<CategoryCreateBean.Nodes> node) {
        // Flattens category nodes depth-first in pre-order, adding each node before its children;
        // for example A with children B and C gives A, B, C.
        for (int j = 0; j < node.size(); j++) {
            mDatas.add(new MyNodeBean(node.get(j).getId(), node.get(j).getParent_id(), node.get(j).getName(), node.get(j).getLevel() + ""));
            if (node.get(j).getNodes() != null)
                getNode(node.get(j).getNodes());
        }
    }

    /**
     * Same pre-order flattening for principle nodes, built as AreaBean with arguments in the order
     * id, level, name, parent id.
     */
    public void getNode1(List<CategoryCreateBean.Nodes> node) {
        for (int j = 0; j < node.size(); j++) {
            principleList.add(new AreaBean(node.get(j).getId(), node.get(j).getLevel() + "", node.get(j).getName(), node.get(j).getParent_id()));
            if (node.get(j).getNodes() != null)
                getNode1(node.get(j).getNodes());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Holds the joined pay method names built in the pay method branch below.
        String payMethodList_ = "";
        // Company search result, matching the 1400 request code used in onClick.
        if (requestCode == 1400 && resultCode == RESULT_OK) {
            developer_group_id = String.valueOf(data.getIntExtra("result", 0));
            tvProjectCompany.setHint("");
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvProjectCompany.setText(data.getStringExtra("companyName").trim());
            }
        }
        //分类
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            // Clears the old lists and then replaces the references with the lists from the
            // intent.
            idList.clear();
            listName.clear();
            idList = data.getStringArrayListExtra("listNode");
            listName = data.getStringArrayListExtra("listName");
            String showString = "";
            for (int i = 0; i < listName.size(); i++) {
                // Joins names with commas and no trailing separator; for example ["A","B","C"]
                // becomes "A,B,C".
                showString = showString.equals("") ? showString + listName.get(i) : showString + "," + listName.get(i);
            }
            tvProjectCategory.setText(showString);
        }
        //合作伙伴
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            idPartnerList.clear();
            listPartnerName.clear();
            idPartnerList = data.getStringArrayListExtra("listNode");
            listPartnerName = data.getStringArrayListExtra("listName");
            String showString = "";
            for (int i = 0; i < listPartnerName.size(); i++) {
                showString = showString.equals("") ? showString + listPartnerName.get(i) : showString + "," + listPartnerName.get(i);
            }
            tvProjectPartner.setText(showString);
        }
        //股东
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_SHAREHOLDER && resultCode == RESULT_OK) {
            // Each returned shareholder is appended; the adapter is created on the first one and
            // later refreshed with setmList.
            ShareholderBean shareholderBean = (ShareholderBean) data.getSerializableExtra("shareholderBean");
            shareholderList.add(shareholderBean);
            if (shareholderList.size() > 0) {
                rlProjectShareholderList.setVisibility(View.VISIBLE);
                rlProjectShareholder.setVisibility(View.GONE);
                if (shareholderAdapter == null) {
                    // The adapter receives both the add row and the list row along with the list.
                    shareholderAdapter = new CreateShareholderAdapter(this, shareholderList, rlProjectShareholder, rlProjectShareholderList);
                    rvProjectShareholder.setAdapter(shareholderAdapter);
                } else {
                    shareholderAdapter.setmList(shareholderList);
                }
            } else {
                rlProjectShareholderList.setVisibility(View.GONE);
                rlProjectShareholder.setVisibility(View.VISIBLE);
            }
        }
        //付款方式
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_PAYMETHOD && resultCode == RESULT_OK) {
            // For each selected id in selection order, appends the name of every pay type with
            // that id, each followed by a comma; ids ["3","1"] matching names X and Y give "X,Y,".
            idPayMethodList = data.getStringArrayListExtra("idList");
            for (int i = 0; i < idPayMethodList.size(); i++) {
                for (int j = 0; j < payMethodList.size(); j++) {
                    if (idPayMethodList.get(i).equals(payMethodList.get(j).getId())) {
                        payMethodList_ = payMethodList_ + payMethodList.get(j).getName() + ",";
                    }
                }
            }
            tvProjectPayMethod.setText(payMethodList_);
        }
    }

    @Override
    public void onClick(View view) {
        // A new Bundle on every click carries the current selections to the opened screen.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.rlProjectCompany:
                // Opens the company search with key_index 1; its result comes back under request
                // code 1400.
                bundle.putInt("key_index", 1);
                ISkipActivityUtil.startIntentForResult(this, this, CreateSaleSearchCompanyActivity.class, bundle, 1400);
                break;
            case R.id.rlProjectAddress:  //地址
                KeyboardUtils.hideKeyboard(this);
                initArea();
                break;
            case R.id.rlProjectStartTime: //时间
                KeyboardUtils.hideKeyboard(this);
                initTimePicker();
                break;
            case R.id.rlProjectCategory: //分类
                KeyboardUtils.hideKeyboard(this);
                // Does nothing when categories have not loaded yet; unlike the principle rows,
                // this path does not trigger a reload.
                if (mDatas.size() > 0) {
                    bundle.putSerializable("category", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", idList);
                    bundle.putStringArrayList("listName", listName);
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorStrategyManagerActivity.class, bundle, 1300);
                }
                break;
            case R.id.rlProjectPartner: //合作伙伴
                KeyboardUtils.hideKeyboard(this);
                bundle.putStringArrayList("idList", idPartnerList);
                bundle.putStringArrayList("listName", listPartnerName);
                ISkipActivityUtil.startIntentForResult(this, this, SelectPartnerActivity.class, bundle, 2000);
                break;
            case R.id.rlProjectCompanyOfNature: //公司性质
                KeyboardUtils.hideKeyboard(this);
                initCompanyNaturePicker();
                break;
            case R.id.rlProjectPayMethod:
                // Passes the loaded pay types and the current selection so the selector can mark
                // them; results arrive under REQUEST_CODE_STRATEGY_PAYMETHOD.
                bundle.putSerializable("characterList", (Serializable) payMethodList);
                bundle.putStringArrayList("idList", idPayMethodList);
                ISkipActivityUtil.startIntentForResult(this, this, SelectPayMethodActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_PAYMETHOD);
                break;
            case R.id.rlProjectShareholder:
            case R.id.ivProjectShareholderAdd:
                // Passes the shareholders added so far; one new shareholder is returned per visit.
                bundle.putSerializable("shareholderList", (Serializable) shareholderList);
                ISkipActivityUtil.startIntentForResult(this, this, CreateControllingShareholderActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_SHAREHOLDER);
                break;
            case R.id.rlProjectSecondCollectingPrinciple:
            case R.id.ivProjectSecondPrincipleAdd:
                // Shares principleList itself, so an empty or unloaded principle list sends this
                // branch to the reload below.
                principleSecondList = principleList;
                //集采链词库
                //初始化集采链数据 转换
                if (principleSecondList.size() > 0){
                    // The parser is given the list before the dialog is built, in the same order
                    // as the primary principle row.
                    AreaParser.getInstance(principleSecondList);
                    bottomDialog1 = new BottomDialog(CreateStrategyManagerNewActivity.this, null);
                    bottomDialog1.show();
                    bottomDialog1.setResultCallBack(new BottomDialog.OnSelectedResultCallBack() {

                        @Override
                        public void onResult(int selectedIndex, List<ListBean>selectedPath) {
                            // Rejects an index already added; for example with stored ["12"],
                            // selecting index 12 shows a toast and adds nothing.
                            if (secondaryPrincipleIds.size() > 0) {
                                for (int i = 0; i < secondaryPrincipleIds.size(); i++) {
                                    if (selectedIndex == Integer.parseInt(secondaryPrincipleIds.get(i))) {
                                        ToastUtils.getInstance().showToast("不能添加重复的次要集采原则");
                                        return;
                                    }
                                }
                            }

                            secondaryPrincipleIds.add("" + selectedIndex);

                            // With at least one secondary principle, the add row and divider are
                            // hidden and the list container is shown.
                            rlProjectSecondCollectingPrinciple.setVisibility(View.GONE);
                            rlProjectSecondPrincipleView.setVisibility(View.VISIBLE);
                            ViewPrinciple.setVisibility(View.GONE);
                            String secondResultText = "";
                            // Joins the selected path from root to leaf with "->", for example
                            // "A->B->C".
                            for (int i = 0; i < selectedPath.size(); i++) {
                                if (i == selectedPath.size() - 1) {
                                    secondResultText += selectedPath.get(i).getName();
                                } else {
                                    secondResultText += selectedPath.get(i).getName() + "->";
                                }
                            }

                            // Each pick inflates its own row, and the selected index is kept in
                            // the name view's hint so the row's delete button can find its entry.
                            final View view = LayoutInflater.from(CreateStrategyManagerNewActivity.this).inflate(R.layout.item_second_principle, null);
                            final TextView tvName = (TextView) view.findViewById(R.id.tvName);
                            Button btDelete = (Button) view.findViewById(R.id.btDelete);
                            tvName.setText(secondResultText);
                            tvName.setHint(selectedIndex + "");
                            btDelete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Removes the entry for this row; when none are left, the add
                                    // row and divider are shown again before the row view is
                                    // removed.
                                    secondaryPrincipleIds.remove(tvName.getHint());
                                    if (secondaryPrincipleIds.size() == 0) {
                                        rlProjectSecondCollectingPrinciple.setVisibility(View.VISIBLE);
                                        rlProjectSecondPrincipleView.setVisibility(View.GONE);
                                        ViewPrinciple.setVisibility(View.VISIBLE);
                                    }
                                    llProjectSecondPrinciple.removeView(view);
                                }
                            });
                            llProjectSecondPrinciple.addView(view);
                        }
                    });
                } else {
                    // 数据为空时重新加载
                    initAllData();
                }
                break;
            case R.id.rlProjectCollectingPrinciple: //集采原则
                if (principleList.size() > 0) {
                    //初始化集采链数据 转换
                    AreaParser.getInstance(principleList);
                    // The dialog is reused across opens, but a new result callback is set each
                    // time.
                    if (bottomDialog == null)
                        bottomDialog = new BottomDialog(CreateStrategyManagerNewActivity.this, null);
                    bottomDialog.show();
                    bottomDialog.setResultCallBack(new BottomDialog.OnSelectedResultCallBack() {
                        @Override
                        public void onResult(int selectedIndex, List<ListBean> selectedPath) {
                            // A single primary principle is kept; each new pick overwrites the
                            // index and the displayed path.
                            centrally_principle_id = "" + selectedIndex;
                            String resultText = "";
                            for (int i = 0; i < selectedPath.size(); i++) {
                                if (i == selectedPath.size() - 1)
                                    resultText += selectedPath.get(i).getName();
                                else
                                    resultText += selectedPath.get(i).getName() + "->";
                            }
                            tvProjectCollectingPrinciple.setText(resultText);
                        }
                    });
                } else {
                    // 数据为空时重新加载
                    initAllData();
                }
                break;
        }
    }

    /**
     * Loads the data on first use if areas are missing, otherwise reuses one selector and sets its
     * listener again on every open; both callbacks store the chosen province and city ids.
     */
    private void initArea() {
        if (mAreaList == null || mAreaList.size() <= 0) {
            initAllData();
        } else {
            if (areaListSelector == null)
                areaListSelector = new AreaListSelector(this, mAreaList, mAreaSubList, tvProjectAddress);
            areaListSelector.areaListPopUp.mPopupWindow.setFocusable(true);
            areaListSelector.areaListPopUp.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
            areaListSelector.areaListPopUp.setClickListener(new AreaListSelector.ClickListener() {
                @Override
                public void click(String mProvinceID, String mCityID) {
                    province_id = mProvinceID;
                    city_id = mCityID;
                }

                @Override
                public void click1(String mProvinceID, String mCityID) {
                    province_id = mProvinceID;
                    city_id = mCityID;
                }
            });
        }
    }

    /**
     * Popup for typing a custom company nature; confirming writes directly into the outer
     * activity's company_nature field and display text.
     */
    public class CompanyNaturePopUp extends BasePopupWindow {
        private Activity mActivity;

        public CompanyNaturePopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
        }

        /**
         * No show animation, no click-to-dismiss view and no animated view are supplied.
         */
        @Override
        protected Animation initShowAnimation() {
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
            // Reuses a layout with an edit field and cancel and confirm buttons, with the hint
            // changed to ask for the company nature.
            View popupView = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button close = (Button) popupView.findViewById(R.id.btCancal);
            Button confirm = (Button) popupView.findViewById(R.id.btSure);
            final EditText etReject = (EditText) popupView.findViewById(R.id.etReject);
            etReject.setHint("请输入公司性质");
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only input is refused with a toast and the popup stays
                    // open.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入公司性质");
                        return;
                    }
                    company_nature = etReject.getText().toString().trim();
                    tvProjectCompanyOfNature.setText(company_nature);
                    dismiss();
                }
            });
            return popupView;
        }
    }

    /**
     * A new picker is built on every tap from the currently loaded companyNatureList.
     */
    private void initCompanyNaturePicker() {
        companyNaturePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int optionsContext, int optionsNature, View v) {
                // Guards against an index outside the list, including an empty list before the
                // data has loaded.
                if (options1 < 0 || options1 >= companyNatureList.size()) {
                    return;
                }
                company_nature_type = companyNatureList.get(options1).getId();
                if (!StringUtils.isNullOrEmpty(company_nature_type)) {
                    // The id must parse as an integer here, or parseInt throws
                    // NumberFormatException; id 8 opens the free-text popup, and any other id uses
                    // the list entry's name.
                    if (Integer.parseInt(company_nature_type) == 8) {
                        if (companyNaturePopUp == null) {
                            companyNaturePopUp = new CompanyNaturePopUp(CreateStrategyManagerNewActivity.this);
                        }
                        companyNaturePopUp.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
                        companyNaturePopUp.mPopupWindow.setOutsideTouchable(false);
                        backgroundAlpha(0.6f);
                        companyNaturePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                    } else {
                        company_nature = companyNatureList.get(options1).getName();
                        tvProjectCompanyOfNature.setText(company_nature);
                    }
                }
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).build();

        companyNaturePicker.setPicker(companyNatureList);
        // Opens with the first entry preselected.
        companyNaturePicker.setSelectOptions(0, 1, 1);
        companyNaturePicker.show();
    }

    /**
     * A new date picker is built on each tap, showing only year, month and day, because the type
     * flags turn off hour, minute and second.
     */
    private void initTimePicker() {
//时间选择器
        saleSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same formatted string is shown and stored for submission.
                tvProjectStartTime.setText(getTime(date));
                found_at = getTime(date);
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

    private String getTime(Date date) {
        // Formats as year-month-day with zero-padded month and day and no time part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Reads the edit texts, gathers every stored selection into a CreateStrategyBean and posts it
     * as a JSON body; only the description is trimmed.
     */
    public void ProjectCreate() {
        developer_group_name = etDetailAbbreviation.getText().toString();
        registered_capital = etDetailRegisterMoney.getText().toString();
        negative_credit_info = etProjectCustomerCredit.getText().toString();
        terms_payment = etTermsPayment.getText().toString();
        desc = etProjectDesc.getText().toString().trim();

        CreateStrategyBean createStrategyBean = new CreateStrategyBean();
        createStrategyBean.setDeveloper_group_id(developer_group_id);
        createStrategyBean.setDeveloper_group_name(developer_group_name);
        createStrategyBean.setProvince_id(province_id);
        createStrategyBean.setCity_id(city_id);
        createStrategyBean.setFound_at(found_at);
        createStrategyBean.setCategory_ids(idList);
        createStrategyBean.setCompany_nature(company_nature);
        createStrategyBean.setCompany_nature_type(company_nature_type);
        createStrategyBean.setRegistered_capital(registered_capital);
        createStrategyBean.setNegative_credit_info(negative_credit_info);
        createStrategyBean.setDg_centrally_pay_type_ids(idPayMethodList);
        createStrategyBean.setDg_centrally_shareholders(shareholderList);
        createStrategyBean.setCentrally_principle_id(centrally_principle_id);
        createStrategyBean.setPartner_user_ids(idPartnerList);
        createStrategyBean.setTerms_payment(terms_payment);
        createStrategyBean.setSecondary_centrally_principle_ids(secondaryPrincipleIds);
        createStrategyBean.setDesc(desc);

        Gson gson = new Gson();
        // Gson serializes the bean's fields, including the id lists and the shareholder list, into
        // the request body.
        String json = gson.toJson(createStrategyBean);
        Log.i("xiaoming", "数组Wie：" + secondaryPrincipleIds.toString());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);

        // Posts to the create URL with "/0" appended, tagged with this activity so onDestroy can
        // cancel it.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyManagerNewCreate() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateStrategyManagerNewActivity.this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Closes the loading dialog opened by the submit button before reporting
                        // the error.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Server errors wrapped in CustomExcepiton show their own message; any
                        // other failure shows the no-network text.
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
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // An empty response only closes the loading dialog and shows no message.
                        if (operateBeanBaseBean == null || operateBeanBaseBean.data == null) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            return;
                        }
                        // On success the caller gets RESULT_OK and this screen closes; otherwise a
                        // generic error toast is shown and the user can try again.
                        if (operateBeanBaseBean.data.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    /**
     * Fetches the choice data and replaces the areas, company natures and pay types, then rebuilds
     * the category and principle lists; it runs at start and again whenever a picker finds its
     * data empty.
     */
    private void initAllData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyManagerCreateNewBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(CreateStrategyManagerNewActivity.this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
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

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, Call call, Response response) {

                        // A response without data leaves every list as it was.
                        if (createSalesleadsFilterBeanBaseBean.data != null) {
                            mAreaList = createSalesleadsFilterBeanBaseBean.data.getAreas();
                            companyNatureList = createSalesleadsFilterBeanBaseBean.data.getDg_centrally_company_nature_types();
                            payMethodList = createSalesleadsFilterBeanBaseBean.data.getDg_centrally_pay_types();

                            // Clearing first keeps a repeat load from duplicating categories.
                            mDatas.clear();
                            //分类
                            for (int i = 0; i < createSalesleadsFilterBeanBaseBean.data.getCategories().size(); i++) {
                                CategoryCreateBean dataBean = createSalesleadsFilterBeanBaseBean.data.getCategories().get(i);
                                mDatas.add(new MyNodeBean(dataBean.getId(), dataBean.getParent_id(), dataBean.getName(), dataBean.getLevel() + ""));
                                if (dataBean.getNodes() != null) {
                                    for (int j = 0; j < dataBean.getNodes().size(); j++) {
                                        mDatas.add(new MyNodeBean(dataBean.getNodes().get(j).getId(), dataBean.getNodes().get(j).getParent_id(), dataBean.getNodes().get(j).getName(), dataBean.getNodes().get(j).getLevel() + ""));
                                        if (dataBean.getNodes().get(j).getNodes() != null)
                                            getNode(dataBean.getNodes().get(j).getNodes());
                                    }
                                }
                            }
                            //集采原则
                            principleList.clear();
                            for (int i = 0; i < createSalesleadsFilterBeanBaseBean.data.getPrinciples().size(); i++) {
                                CategoryCreateBean principleDatabean = createSalesleadsFilterBeanBaseBean.data.getPrinciples().get(i);
                                principleList.add(new AreaBean(principleDatabean.getId(), principleDatabean.getLevel() + "", principleDatabean.getName(), principleDatabean.getParent_id()));
                                if (principleDatabean.getNodes() != null) {
                                    for (int j = 0; j < principleDatabean.getNodes().size(); j++) {
                                        principleList.add(new AreaBean(principleDatabean.getNodes().get(j).getId(), principleDatabean.getNodes().get(j).getLevel() + "", principleDatabean.getNodes().get(j).getName(), principleDatabean.getNodes().get(j).getParent_id()));
                                        if (principleDatabean.getNodes().get(j).getNodes() != null)
                                            getNode1(principleDatabean.getNodes().get(j).getNodes());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Starts with empty lists so that the pickers and size checks run before the request
        // completes.
        mAreaList = new ArrayList<>();
        companyNatureList = new ArrayList<>();
        payMethodList = new ArrayList<>();
        initAllData();  // 初始化默认数据
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so their callbacks are not run after it is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
        if (popBack != null) {
            popBack.dismiss();
            popBack = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // The pickers are only dropped, not dismissed.
        if (saleSignTime != null)
            saleSignTime = null;
        if (companyNaturePicker != null)
            companyNaturePicker = null;
        if (companyNaturePopUp != null) {
            companyNaturePopUp.dismiss();
            companyNaturePopUp = null;
        }
        if (areaListSelector != null) {
            areaListSelector.areaListPopUp.dismiss();
            areaListSelector.areaListPopUp = null;
            areaListSelector = null;
        }
        if (bottomDialog != null) {
            bottomDialog.dismiss();
            bottomDialog = null;
            // Resets the parser only when the primary principle dialog was created.
            AreaParser.getInstance(principleList).setmInstance();
        }
        if (bottomDialog1 != null) {
            bottomDialog1.dismiss();
            bottomDialog1 = null;
        }
    }

    /**
     * Consumes the back key and shows the same confirmation popup as the title back button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键弹出确认框
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            popBack = new CommonPopBack(this);
            popBack.mPopupWindow.showAtLocation(rlProjectAddress, Gravity.CENTER, 0, 0);
            popBack.mPopupWindow.setOutsideTouchable(false);
            backgroundAlpha(0.6f);
            popBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
