/*
 * Builds a form of repeatable rows, each pairing a product and a category with a free-text model
 * and a price, and submits all rows together with a chosen company as one JSON create request. On
 * start the activity reads two int extras, adds the first row and fetches base data that supplies
 * the product list and a category tree, which is flattened into mDatas. Each row's pickers start
 * another activity for a result, and the row that started one is parked in map. onActivityResult
 * then writes the chosen name as that row's text and the chosen id as its hint. create later reads
 * those hints back from every row in llAdd to build the request body.
 */
package com.torralin.zixun.ui.strategynew.productprinciple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProductGradingType;
import com.torralin.zixun.model.ProductModeBean;
import com.torralin.zixun.model.StrategyProductBranchCreateBean;
import com.torralin.zixun.ui.CreateProjectLostActivity;
import com.torralin.zixun.ui.SaleLeadsCategoryActivity;
import com.torralin.zixun.ui.SelectorLoseCompanyActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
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

public class CreateStrategyProductPrincipleActivity extends BaseActivity implements OnClickListener {
    private Button btnAdd;
    private TextView tvStrategyBranch;
    private RelativeLayout rlStrategyBranch;
    private CommonPopBack popBack;
    private LinearLayout llAdd;
    /**
     * Category tree flattened into one list and handed to the category picker; only the base-data
     * fetch fills it.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Holds at most the one row waiting for a picker result, always under key 1; each picker
     * launch clears it first, so a result lands on just that row.
     */
    private Map<Integer, View> map = new HashMap<>();
    /**
     * Company id from the 1400 picker result; it stays empty if no company is picked and is sent
     * as is.
     */
    private String company_id = "";
    /**
     * From the key_index extra, 0 when absent; it is sent in the request as a string.
     */
    private int type;
    private int dg_centrally_id;
    private DetailPopUp detailPopUp;
    /**
     * Products offered by the product picker; it starts as an empty list from initView and is
     * replaced by the base-data response.
     */
    private List<ProductModeBean> productModeBeanList;
    /**
     * Set by create when any row lacks a product or category id; create resets it at the start of
     * each call.
     */
    private boolean flag = false;
    private StrategyProductBranchCreateBean branchCreateBean;
    /**
     * Loading dialog shown by the submit button; create and its callbacks dismiss it on each of
     * their exit paths.
     */
    private LoadingDialog dialog;

    /**
     * Fetches the base data. On success the product list is replaced and mDatas is rebuilt: each
     * top-level category, then each of its direct nodes, with getNode recursing into anything
     * deeper, so a parent always comes before its descendants. Level is turned into a string for
     * MyNodeBean. A response with null data leaves both lists as they were.
     */
    private void initData() {
        OkGo.get(Api.getUrlStrtegyProductBranchCreateBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(CreateStrategyProductPrincipleActivity.this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server-side errors carry their own message; any other failure is
                        // reported as no network.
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
                        if (bean.data != null) {
                            productModeBeanList = bean.data.getProducts();
                            // Cleared before refilling, so a repeat fetch started from a row's
                            // product picker does not duplicate nodes.
                            mDatas.clear();
                            if (bean.data.getCategories() != null) {

                                for (int i = 0; i < bean.data.getCategories().size(); i++) {

                                    CategoryCreateBean categoryCreateBean = bean.data.getCategories().get(i);
                                    mDatas.add(new MyNodeBean(categoryCreateBean.getId(), categoryCreateBean.getParent_id(), categoryCreateBean.getName(), categoryCreateBean.getLevel() + ""));
                                    if (categoryCreateBean.getNodes() != null) {
                                        for (int j = 0; j < categoryCreateBean.getNodes().size(); j++) {
                                            mDatas.add(new MyNodeBean(categoryCreateBean.getNodes().get(j).getId(), categoryCreateBean.getNodes().get(j).getParent_id(), categoryCreateBean.getNodes().get(j).getName(), categoryCreateBean.getNodes().get(j).getLevel() + ""));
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
     * Reads the two ids, adds the first row and then requests the base data; addLose appends to
     * llAdd, which initView assigns.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        type = getIntent().getIntExtra("key_index", 0);
        // Flag 1 hides this row's delete button, so the first row cannot be removed.
        addLose(1);
        initData();
    }

    /**
     * Inflates one row and appends it to llAdd. Any _flag other than 1 shows the row's delete
     * button. The listeners close over addView, so each row's pickers and delete act on that row
     * alone. The price field gets a MoneyTextWatcher.
     */
    public void addLose(int _flag) {
        final View addView = LayoutInflater.from(this).inflate(R.layout.item_strategy_product_principle_create, null);
        Button btnAdd = addView.findViewById(R.id.btnAdd);
        RelativeLayout rlBranch = addView.findViewById(R.id.rlBranch);
        RelativeLayout rlCategory = addView.findViewById(R.id.rlCategory);
        EditText edtPrice = addView.findViewById(R.id.etPrice);
        edtPrice.addTextChangedListener(new MoneyTextWatcher(edtPrice));
        rlBranch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no products loaded yet, a tap retries the base-data fetch instead of
                // opening the picker, and the user must tap again once the data has arrived.
                if (productModeBeanList.size() > 0) {
                    // Remembers this row so the 4700 result is written back to it.
                    map.clear();
                    map.put(1, addView);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productModeList", (Serializable) productModeBeanList);
                    ISkipActivityUtil.startIntentForResult(CreateStrategyProductPrincipleActivity.this, CreateStrategyProductPrincipleActivity.this, SelectorStrategyProductListActivity.class, bundle, 4700);
                } else {
                    CreateStrategyProductPrincipleActivity.this.initData();
                }
            }
        });
        rlCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(CreateStrategyProductPrincipleActivity.this);
                // A tap does nothing until the category tree has loaded; unlike the product
                // picker, it does not retry the fetch.
                if (mDatas.size() > 0) {
                    map.clear();
                    map.put(1, addView);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(CreateStrategyProductPrincipleActivity.this, CreateStrategyProductPrincipleActivity.this, SaleLeadsCategoryActivity.class, bundle, 1300);
                }
            }
        });
        btnAdd.setVisibility(_flag == 1 ? View.GONE : View.VISIBLE);
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirmation popup bound to this row; confirming removes addView from llAdd.
                detailPopUp = new DetailPopUp(CreateStrategyProductPrincipleActivity.this, llAdd, addView);
                detailPopUp.mPopupWindow.showAtLocation(CreateStrategyProductPrincipleActivity.this.llAdd, Gravity.CENTER, 0, 0);
                detailPopUp.mPopupWindow.setOutsideTouchable(false);
                // Dims the window while the popup is shown; the dismiss listener restores full
                // opacity.
                backgroundAlpha(0.6f);
                detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        llAdd.addView(addView);
    }

    /**
     * Walks every row in llAdd and builds one ProductGradingType from each, using the ids held in
     * the tv1 and tv2 hints, the model text and the price text. All rows are read before the
     * decision, and one row without a product or category id stops the whole submit with a toast.
     * For example, with three rows where only the second lacks a category, all three are read,
     * flag ends true and nothing is sent.
     */
    public void create() {
        flag = false;
        List<ProductGradingType> typeList = new ArrayList<>();
        branchCreateBean = new StrategyProductBranchCreateBean();
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            ProductGradingType type = new ProductGradingType();
            View view = llAdd.getChildAt(i);
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            EditText tv3 = view.findViewById(R.id.etProductModel);
            EditText tv4 = view.findViewById(R.id.etPrice);
            // The pickers store the chosen id as the hint, so a hint still equal to this literal
            // means nothing was picked for this row.
            if (tv1.getHint().toString().equals("请选择")) {
                type.setProduct_id("");
                flag = true;
            } else {
                type.setProduct_id(tv1.getHint().toString());
            }
            if (tv2.getHint().toString().equals("请选择")) {
                type.setCategory_id("");
                flag = true;
            } else {
                type.setCategory_id(tv2.getHint().toString());
            }

            type.setDesc(tv3.getText().toString());
            type.setPrice(tv4.getText().toString());
            typeList.add(type);
        }
        if (flag) {
            ToastUtils.getInstance().showToast("合作产品必填");
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        // The company is not checked here; an unpicked company goes out as an empty string.
        branchCreateBean.setCompany_id(company_id);
        branchCreateBean.setType(type + "");
        branchCreateBean.setDg_centrally_id(dg_centrally_id + "");
        branchCreateBean.setProduct_grading_products(typeList);
        String s = new Gson().toJson(branchCreateBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        // Posts the JSON body to the create endpoint with a fixed /0 suffix, tagged with this
        // activity so onDestroy can cancel it.
        OkGo.post(Api.getUrlStrtegyProductBranchCreate() + "/0")
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(requestBody)
                .cacheKey(CreateProjectLostActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateStrategyProductPrincipleActivity.this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (null != dialog && dialog.isShowing()) {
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
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // With a null body or null data, the dialog is closed and nothing else
                        // happens, so the user stays on the form.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                // RESULT_OK tells the caller that a record was created.
                                CreateStrategyProductPrincipleActivity.this.setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }
                });
    }

    @Override
    protected void initLayout() {
        // Sets the layout and toolbar, sends the toolbar back button through the same
        // leave-confirmation popup as the hardware back key, and wires the right title as the
        // submit action.
        setContentView(R.layout.activity_create_strategy_product_principle, R.string.title_strategy_product_principle_create, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popBack = new CommonPopBack(CreateStrategyProductPrincipleActivity.this);
                popBack.mPopupWindow.showAtLocation(tvStrategyBranch, Gravity.CENTER, 0, 0);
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
        setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick filters repeated taps so a double tap does not send two create
                // requests. The loading dialog is created before create runs, so create's early
                // return can dismiss it.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateStrategyProductPrincipleActivity.this);
                    dialog.show();
                    create();
                }
            }
        });
    }

    /**
     * Binds the header views. productModeBeanList starts empty so a row's product picker can check
     * its size before any data arrives.
     */
    @Override
    protected void initView() {
        tvStrategyBranch = findViewById(R.id.tvStrategyBranch);
        rlStrategyBranch = findViewById(R.id.rlStrategyBranch);
        llAdd = findViewById(R.id.llAdd);
        btnAdd = findViewById(R.id.btnAdd);
        rlStrategyBranch.setOnClickListener(this);
        // The activity-level add button appends deletable rows through onClick.
        btnAdd.setOnClickListener(this);
        productModeBeanList = new ArrayList<>();
    }

    /**
     * Appends each node and recurses into its children before moving to the next sibling, giving a
     * pre-order flattening at any depth; a null child list ends that branch.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int k = 0; k < nodes.size(); k++) {
            mDatas.add(new MyNodeBean(nodes.get(k).getId(), nodes.get(k).getParent_id(), nodes.get(k).getName(), nodes.get(k).getLevel() + ""));
            if (nodes.get(k).getNodes() != null) {
                getNode(nodes.get(k).getNodes());
            }
        }
    }

    /**
     * Dispatches on request code. For 1300 (category) and 4700 (product), the name and id are
     * written into the row stored in map; 1400 sets the company. A cancelled picker changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1300 && resultCode == Activity.RESULT_OK) {
            for (Map.Entry<Integer, View> entry : map.entrySet()) {
                setCategory(entry.getValue(), data.getStringExtra("createCategoryName"), data.getStringExtra("createCategoryId"));
            }
        }
        if (requestCode == 4700 && resultCode == Activity.RESULT_OK) {
            for (Map.Entry<Integer, View> entry : map.entrySet()) {
                setBranch(entry.getValue(), data.getStringExtra("productName"), data.getStringExtra("productId"));
            }
        }
        if (requestCode == 1400 && resultCode == Activity.RESULT_OK) {
            company_id = data.getStringExtra("result");
            // Clearing the hint lets the company name show in place of the placeholder; the id is
            // kept in company_id, not in the hint.
            tvStrategyBranch.setHint("");
            // A blank company name leaves the shown text unchanged, although company_id is still
            // updated.
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvStrategyBranch.setText(data.getStringExtra("companyName").trim());
            }
        }
    }

    /**
     * Opens the company picker for result 1400, or appends a new row with its delete button shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlStrategyBranch:
                ISkipActivityUtil.startIntentForResult(this, this, SelectorLoseCompanyActivity.class, 1400);
                break;
            case R.id.btnAdd:
                addLose(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity: the base-data fetch and the create.
        OkGo.getInstance().cancelTag(this);
        // Closes any row-delete popup and loading dialog that are still open, so they do not
        // outlive the activity.
        if (detailPopUp != null) {
            detailPopUp.dismiss();
            detailPopUp = null;
        }
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Consumes the back key on press and asks for confirmation through CommonPopBack instead of
     * finishing; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            popBack = new CommonPopBack(CreateStrategyProductPrincipleActivity.this);
            popBack.mPopupWindow.showAtLocation(tvStrategyBranch, Gravity.CENTER, 0, 0);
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

    /**
     * Delete confirmation for one row. It holds the row container and the row; confirming removes
     * the row from the container and then dismisses, while cancel only dismisses. The overrides
     * return null, so there is no click-to-dismiss view and no show animation.
     */
    public class DetailPopUp extends BasePopupWindow {
        private Activity mActivity;
        private LinearLayout linearLayout;
        private View view2;

        public DetailPopUp(Activity context, LinearLayout linearLayout, View view) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = context;
            this.linearLayout = linearLayout;
            this.view2 = view;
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
            View contentView = getPopupViewById(R.layout.pop_sale_detail);

            Button btCancal = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) contentView.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            btCancal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    linearLayout.removeView(view2);
                    dismiss();
                }
            });
            return contentView;
        }
    }


    /**
     * Shows the category name as text and keeps its id in the hint, which create reads back as
     * category_id.
     */
    public void setCategory(View view, String name, String id) {
        TextView textview = view.findViewById(R.id.tv2);
        textview.setText(name);
        textview.setHint(id);
    }

    /**
     * Same pattern for the product: the name goes in as text and the id in the hint, which create
     * reads back as product_id.
     */
    public void setBranch(View view, String name, String branchId) {
        TextView textview = view.findViewById(R.id.tv1);
        textview.setText(name);
        textview.setHint(branchId);
    }
}
