/*
 * Closes a sale lead by collecting a close status, an optional free-text reason and any number of
 * product rows, then posting them as JSON to the close endpoint with sale_id appended to the path.
 * initCloseData fills loseReasonlist and the flattened category list mDatas, and the reason picker
 * and category selector only open once those are filled. Each product row is an inflated view
 * added to llAdd. Brand and category picks go through selector activities, and pendingViews
 * remembers which row should receive the result. status and lose_reason are set by the picker or
 * by the popup, and createCloseReason reads them together with every row when the submit button is
 * tapped.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectLoseBean;
import com.torralin.zixun.model.ProjectLoseProduct;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommPopDetailUtil;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 销售创建关闭原因
 */
public class CreateSaleLeadsCloseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container holding one inflated product row per addLose call; createCloseReason walks its
     * children in order, and it also serves as the anchor for every popup.
     */
    private LinearLayout llAdd;
    private RelativeLayout rlLoseReason;
    private TextView tvLoseReason;
    private Button btnProjectLoseAdd;
    /**
     * Comes from the "key_id" intent extra and defaults to 0 when absent; it is appended to the
     * close URL path.
     */
    private int sale_id;                                                                            //关闭id
    private OptionsPickerView projectLosePickerView;

    private CommPopDetailUtil commPopDetailUtil;                                                        //弹出界面
    private SaleColosePopUp saleColosePopUp;
    /**
     * Stays null until a fetch succeeds with data; the brand click and the reason picker both
     * check it before use.
     */
    private List<CreateSaleCommonBean> loseReasonlist;
    /**
     * Sent as an empty string when no reason has been picked.
     */
    private String lose_reason = "";                                                                    //关闭原因
    private String status = "";                                                                        //关闭状态
    /**
     * Holds the id of the free-text reason between the picker choice and the popup confirm, so
     * status only changes once a reason is actually entered.
     */
    private String pendingStatus = "";

    private CommonPopBack commonPopBack;
    private ProjectLoseBean loseBean;
    /**
     * Category tree flattened depth-first: each node is followed by all of its descendants before
     * its next sibling. It is passed whole to the category selector.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private List<ProjectLoseProduct> projectLoseBeanList = new ArrayList<>();
    /**
     * Only key 1 is ever used, and the map is cleared before each put, so it holds at most the one
     * row whose selector was last opened.
     */
    Map<Integer, View> pendingViews = new HashMap<>();

    //关闭原因
    private void initCloseData() {
        // Fetches close statuses and categories; on failure nothing is stored, so loseReasonlist
        // can remain null.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlHomeSaleleadsCreateBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        // Only delegates to the base callback.
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries a server message that is shown as is; any
                        // other exception is reported as a network failure.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = ((CustomExcepiton) e);
                            int mErrorCode = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                        // A null data field leaves both lists untouched, so the reason picker
                        // stays unavailable.
                        CreateSalesleadsFilterBean data = bean.data;
                        if (data != null) {
                            loseReasonlist = data.getSale_close_statuses();
                            // Clearing first keeps a repeated fetch, for example the retry from a
                            // brand click, from duplicating categories.
                            mDatas.clear();
                            //获取最外层的数据
                            if (bean.data.getCategories() != null) {
                                // Levels one and two are added here and deeper levels go through
                                // getNode. For a category A with child B and grandchild C, mDatas
                                // becomes [A, B, C]. Each level is stored as its decimal string,
                                // such as "2".
                                for (int i = 0; i < bean.data.getCategories().size(); i++) {
                                    CategoryCreateBean categoryCreateBean = bean.data.getCategories().get(i);
                                    mDatas.add(new MyNodeBean(categoryCreateBean.getId(), categoryCreateBean.getParent_id(), categoryCreateBean.getName(), "" + categoryCreateBean.getLevel()));                //直接添加在第一层
                                    if (categoryCreateBean.getNodes() != null) {
                                        for (int j = 0; j < categoryCreateBean.getNodes().size(); j++) {
                                            mDatas.add(new MyNodeBean(categoryCreateBean.getNodes().get(j).getId(), categoryCreateBean.getNodes().get(j).getParent_id(), categoryCreateBean.getNodes().get(j).getName(), "" + categoryCreateBean.getNodes().get(j).getLevel()));
                                            if (categoryCreateBean.getNodes().get(j).getNodes() != null) {
                                                getNode(categoryCreateBean.getNodes().get(j).getNodes());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * A new picker is built and shown on every call instead of reusing the earlier instance.
     */
    private void initCloseReasonPicker() {
        //创建
        projectLosePickerView = new OptionsPickerBuilder(CreateSaleLeadsCloseActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,
                                        View v) {
                // Reason id 5 takes free text from the popup instead of the list name. Its status
                // is applied only when the popup confirms a non-empty reason, so cancelling keeps
                // the earlier status and lose_reason together. Integer.parseInt throws on an id
                // that is not numeric.
                if (Integer.parseInt(loseReasonlist.get(options1).getId()) == 5) {
                    // The id is kept as the string from the list and becomes status only after the
                    // popup confirms.
                    pendingStatus = loseReasonlist.get(options1).getId();
                    if (saleColosePopUp == null) {
                        saleColosePopUp = new SaleColosePopUp(CreateSaleLeadsCloseActivity.this);
                    }
                    // The popup is created once and reused, shown centred over llAdd. The window
                    // is dimmed to 0.6 until dismissal restores it to 1.
                    saleColosePopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                    saleColosePopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    // The dismiss listener is set again on each selection, replacing the previous
                    // one.
                    saleColosePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);

                        }
                    });
                } else {
                    // Any other reason applies at once: its id becomes the status and its list
                    // name becomes the reason text shown.
                    status = loseReasonlist.get(options1).getId();
                    lose_reason = loseReasonlist.get(options1).getName();
                    tvLoseReason.setText(lose_reason);
                }


            }
        }).build();

        // The list has a single level, so the listener reads only options1 as the index into
        // loseReasonlist.
        projectLosePickerView.setPicker(loseReasonlist);
        projectLosePickerView.setSelectOptions(0, 1, 1);
        projectLosePickerView.show();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Starts the data fetch as soon as the sale id is read.
        sale_id = getIntent().getIntExtra("key_id", 0);
        initCloseData();
    }

    //添加关闭原因
    public void addLose() {
        // Each click inflates a fresh row. Its listeners capture v, so brand, category and the
        // detail popup all act on this same row.
        View v = LayoutInflater.from(CreateSaleLeadsCloseActivity.this).inflate(R.layout.item_project_lost_reason, null);
        Button btnAdd = v.findViewById(R.id.btnAdd);
        RelativeLayout rlBranch = v.findViewById(R.id.rlBranch);
        RelativeLayout rlCategory = v.findViewById(R.id.rlCategory);
        EditText etPrice = v.findViewById(R.id.etPrice);
        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
        rlBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gated on loseReasonlist rather than brand data. If the first fetch failed, the
                // click retries it instead of opening the brand selector, whose result returns
                // under code 4700.
                if (loseReasonlist != null) {
                    pendingViews.clear();
                    pendingViews.put(1, v);
                    ISkipActivityUtil.startIntentForResult(CreateSaleLeadsCloseActivity.this, CreateSaleLeadsCloseActivity.this, SelectorLoseCompanyActivity.class, 4700);       //选择品牌
                } else {
                    initCloseData();
                }

            }
        });

        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until categories have loaded. Otherwise it passes the whole
                // flattened list under "category", and the result returns under code 1300.
                KeyboardUtils.hideKeyboard(CreateSaleLeadsCloseActivity.this);
                if (mDatas.size() > 0) {
                    pendingViews.clear();
                    pendingViews.put(1, v);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(CreateSaleLeadsCloseActivity.this, CreateSaleLeadsCloseActivity.this,
                            SaleLeadsCategoryActivity.class, bundle, 1300);                  //品类
                }

            }
        });


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new detail popup is built around this row on each click. The field keeps only
                // the latest one, which is the one onDestroy dismisses.
                commPopDetailUtil = new CommPopDetailUtil(CreateSaleLeadsCloseActivity.this, llAdd, v);
                commPopDetailUtil.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);
                commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);

                    }
                });
            }
        });


        // Rows are appended at the end, so sale_close_products follows the order in which rows
        // were added.
        llAdd.addView(v);


    }


    /**
     * 设置透明度
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changing the whole window's alpha dims the screen behind a popup; every popup's dismiss
        // listener resets it to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the request body from the current reason fields and every row, then posts it.
     */
    public void createCloseReason() {
        projectLoseBeanList.clear();
        loseBean = new ProjectLoseBean();
        // Each row becomes one product, including rows left completely blank.
        for (int i = 0; i < llAdd.getChildCount(); i++) {                                   //遍历所有子view
            ProjectLoseProduct projectLoseProduct = new ProjectLoseProduct();

            View viewChild = llAdd.getChildAt(i);                                           //得到子view
            TextView tv1 = viewChild.findViewById(R.id.tv1);
            TextView tv2 = viewChild.findViewById(R.id.tv2);
            EditText etProductModel = viewChild.findViewById(R.id.etProductModel);
            EditText etPrice = viewChild.findViewById(R.id.etPrice);

            // setBranch and setCategory store the chosen id in the hint. An unchanged hint of
            // "请选择" means nothing was picked and is sent as an empty id; a brand picked with id
            // "12" gives company_id "12".
            if(tv1.getHint().toString().equals("请选择")){
                projectLoseProduct.setCompany_id("");
            }else{
                projectLoseProduct.setCompany_id(tv1.getHint().toString());
            }
            if(tv2.getHint().toString().equals("请选择")){
                projectLoseProduct.setCategory_id("");
            }else{
                projectLoseProduct.setCategory_id(tv2.getHint().toString());
            }

            // Model and price are sent as typed text; the price is only formatted while typing by
            // the row's MoneyTextWatcher.
            projectLoseProduct.setProduct_model(etProductModel.getText().toString());
            projectLoseProduct.setPrice(etPrice.getText().toString());


            projectLoseBeanList.add(projectLoseProduct);

        }
        loseBean.setStatus(status);
        loseBean.setReason(lose_reason);
        loseBean.setSale_close_products(projectLoseBeanList);
        Gson gson = new Gson();
        String send = gson.toJson(loseBean);
        // For sale_id 37 the JSON is posted to the close URL followed by "/37".
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), send);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlHomeSaleleadsClose() + "/" + sale_id)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(CreateSaleLeadsCloseActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = ((CustomExcepiton) e);
                            int mErrorCode = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // Only a true isSuccess returns RESULT_OK and finishes. A false result
                        // shows a generic error, and a missing bean or data leaves the screen as
                        // it is.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {//判断关闭是否成功
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });
    }

    /**
     * 加载界面布局文件
     */
    @Override
    protected void initLayout() {
        // Submit sits in the title bar and calls createCloseReason only when isFastClick() returns
        // false.
        setContentView(R.layout.activity_home_sale_close, R.string.title_sale_leads_close_create, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFastClick()) {
                    createCloseReason();
                }
            }
        });
    }

    @Override
    protected void initView() {
        llAdd = findViewById(R.id.llAdd);
        rlLoseReason = findViewById(R.id.rlLoseReason);
        tvLoseReason = findViewById(R.id.tvLoseReason);
        btnProjectLoseAdd = findViewById(R.id.btnProjectLoseAdd);
        rlLoseReason.setOnClickListener(this);
        btnProjectLoseAdd.setOnClickListener(this);
        // Created once here; onKeyDown relies on it being non-null whenever Back is pressed.
        commonPopBack = new CommonPopBack(this);
    }


    /**
     * Appends each node and then its whole subtree, so recursion depth matches how deeply the
     * server nests categories.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int j = 0; j < nodes.size(); j++) {
            mDatas.add(new MyNodeBean(nodes.get(j).getId(), nodes.get(j).getParent_id(), nodes.get(j).getName(), "" + nodes.get(j).getLevel()));
            if (nodes.get(j).getNodes() != null) {
                getNode(nodes.get(j).getNodes());
            }
        }
    }

    /**
     * 分类弹窗跳转执行的方法
     * 品牌弹窗跳转执行的方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results are written into the single pending row. Category results use the
        // createCategoryName and createCategoryId extras. Brand results pass "companyName" as the
        // visible text and "result" as the id kept in the hint.
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> entry : pendingViews.entrySet()) {
                setCategory(entry.getValue(), data.getStringExtra("createCategoryName"), data.getStringExtra("createCategoryId"));
            }
        }
        if (requestCode == 4700 && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> entry : pendingViews.entrySet()) {
                setBranch(entry.getValue(), data.getStringExtra("companyName"), data.getStringExtra("result"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the activity-level views registered in initView.
        switch (v.getId()) {
            case R.id.btnProjectLoseAdd://添加关闭原因
                addLose();
                break;

            case R.id.rlLoseReason://关闭原因
                // Opens the picker only when statuses exist; unlike the brand click, it does not
                // retry the fetch.
                if (loseReasonlist != null && loseReasonlist.size() > 0) {
                    initCloseReasonPicker();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses each popup still held and drops the references; the picker reference is only
        // cleared.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }

        if (commPopDetailUtil != null) {
            commPopDetailUtil.dismiss();
            commPopDetailUtil = null;
        }
        if (saleColosePopUp != null) {
            saleColosePopUp.dismiss();
            saleColosePopUp = null;
        }
        if (projectLosePickerView != null) {
            projectLosePickerView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only shows the confirm popup, never closing the activity directly.
        // Other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Shows the confirm popup centred and dimmed; its dismiss listener dismisses it and
            // restores full opacity.
            commonPopBack.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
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


    /**
     * The visible text carries the brand name while the hint carries its id, which
     * createCloseReason later reads back as company_id.
     */
    public void setBranch(View v, String result, String id) {
        TextView textView = v.findViewById(R.id.tv1);
        textView.setText(result);
        textView.setHint(id);
    }

    /**
     * 分类
     */
    public void setCategory(View v, String theName, String theId) {
        // Same text and hint scheme as setBranch, read back as category_id.
        TextView textView = v.findViewById(R.id.tv2);
        textView.setText(theName);
        textView.setHint(theId);
    }

    //关闭原因输入弹窗
    public class SaleColosePopUp extends BasePopupWindow {
        private Activity mActivity;

        public SaleColosePopUp(Activity activity) {
            // Sized to wrap its content.
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mActivity = activity;

        }

        @Override
        protected View getClickToDismissView() {
            // Supplies no click-to-dismiss view, no show animation and no animated view; the popup
            // closes through its own buttons or through onDestroy.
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
            // Reuses the reject dialog layout with a close-reason hint.
            View inflate = getPopupViewById(R.layout.pop_sale_detail_reject);
            final Button btCancal = inflate.findViewById(R.id.btCancal);
            final Button btSure = inflate.findViewById(R.id.btSure);
            final EditText etReject = inflate.findViewById(R.id.etReject);
            etReject.setHint("请输入关闭原因");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes after either branch, so an empty or blank entry shows the
                    // toast and closes without changing status or lose_reason. A confirmed reason
                    // is stored trimmed.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入关闭原因");
                    } else {
                        status = pendingStatus;
                        lose_reason = etReject.getText().toString().trim();
                        tvLoseReason.setText(lose_reason);
                    }
                    dismiss();
                }
            });


            return inflate;
        }
    }

}
