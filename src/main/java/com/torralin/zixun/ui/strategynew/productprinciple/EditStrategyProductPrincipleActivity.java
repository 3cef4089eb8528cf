/*
 * Edits one saved product-principle record of a strategy branch. The detail bean from the
 * launching intent pre-fills the company and adds one row per saved graded product. Base data (the
 * product list and the category tree) is fetched so each row can open a product picker or a
 * category picker. Picker results come back through onActivityResult and are written into the row
 * stored in map. Submit walks every row in llAdd, reads the chosen ids from the TextView hints,
 * and posts the JSON to the edit endpoint with the record id appended to the URL.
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
import com.torralin.zixun.model.ProductGradeBean;
import com.torralin.zixun.model.ProductGradingType;
import com.torralin.zixun.model.ProductModeBean;
import com.torralin.zixun.model.StrategyProductBranchCreateBean;
import com.torralin.zixun.model.StrategyProductBranchDetailBean;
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

public class EditStrategyProductPrincipleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvStrategyBranch;
    private RelativeLayout rlStrategyBranch;
    private LinearLayout llAdd;
    private Button btnAdd;
    private DetailPopUp detailPopUp;
    private LoadingDialog dialog;
    private CommonPopBack popBack;
    /**
     * Flattened category tree, each node placed before its descendants, rebuilt by initData and
     * getNode; it is handed to the category picker, and an empty list makes a category tap do
     * nothing.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Starts as an empty list in initView, then is replaced by the server's product list; while it
     * is empty, a product tap refetches base data instead of opening the picker.
     */
    private List<ProductModeBean> productModeBeanList;
    /**
     * Holds at most one entry, key 1, for the row whose picker is open; it is cleared before every
     * put, so the result loops in onActivityResult update only that row.
     */
    private Map<Integer, View> map = new HashMap<>();
    private StrategyProductBranchCreateBean branchCreateBean;
    /**
     * String id of the chosen company; it stays empty until initBaseDetail loads one (id > 0) or
     * the company picker returns one.
     */
    private String company_id = "";
    /**
     * Reset at the start of each create and set when any row lacks a product or a category; it
     * blocks the request.
     */
    private boolean flag = false;
    /**
     * These three are copied from the detail bean; id is appended to the edit URL, and the other
     * two are sent as strings in the body. Without a bean they stay 0.
     */
    private int id;
    private int dg_centrally_id;
    private int type;
    private StrategyProductBranchDetailBean bean;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // initBaseDetail writes into tvStrategyBranch and llAdd, so initView must already have
        // bound those views when this runs.
        bean = (StrategyProductBranchDetailBean) getIntent().getSerializableExtra("detailBean");
        if (bean != null) {
            id = bean.getId();
            dg_centrally_id = bean.getDg_centrally_id();
            type = bean.getType();
            initBaseDetail(bean);
        }
        // Base data is fetched whether or not a detail bean arrived, because every row's pickers
        // need it.
        initData();
    }

    @Override
    protected void initLayout() {
        // The layout is the create screen's layout, with the edit title and a submit action on the
        // right.
        setContentView(R.layout.activity_create_strategy_product_principle, R.string.title_strategy_product_principle_Edit, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        // Back asks for confirmation instead of leaving; the window is dimmed to 0.6 and restored
        // to 1 when the popup is dismissed, the same as the hardware back key in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBack = new CommonPopBack(EditStrategyProductPrincipleActivity.this);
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
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick filters double taps; the loading dialog is dismissed either by
                // create's validation failure or by the request callbacks.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditStrategyProductPrincipleActivity.this);
                    dialog.show();
                    create();
                }
            }
        });
    }

    @Override
    protected void initView() {
        tvStrategyBranch = (TextView) findViewById(R.id.tvStrategyBranch);
        rlStrategyBranch = (RelativeLayout) findViewById(R.id.rlStrategyBranch);
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        btnAdd = (Button) findViewById(R.id.btnAdd);
        rlStrategyBranch.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // An empty list rather than null, so the size checks in the row click handlers work before
        // the base data arrives.
        productModeBeanList = new ArrayList<>();
    }

    /**
     * GETs the base data; on success it replaces productModeBeanList and rebuilds mDatas. It runs
     * once at start and again whenever a product tap finds the list empty.
     */
    private void initData() {
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrtegyProductBranchCreateBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> t, @Nullable Exception e) {
                        super.onAfter(t, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as is;
                        // any other failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, Call call, Response response) {
                        // If data is null, the previous lists stay unchanged.
                        if (createSalesleadsFilterBeanBaseBean.data != null) {
                            productModeBeanList = createSalesleadsFilterBeanBaseBean.data.getProducts();
                            // Cleared first, so a repeated fetch does not duplicate nodes.
                            mDatas.clear();
                            if (createSalesleadsFilterBeanBaseBean.data.getCategories() != null) {
                                for (int i = 0; i < createSalesleadsFilterBeanBaseBean.data.getCategories().size(); i++) {
                                    CategoryCreateBean node = createSalesleadsFilterBeanBaseBean.data.getCategories().get(i);
                                    // The level is turned into a string for MyNodeBean. For
                                    // category A with child A1 and grandchild A1a, the list grows
                                    // A, A1, A1a before the next top-level category.
                                    mDatas.add(new MyNodeBean(node.getId(), node.getParent_id(), node.getName(), node.getLevel() + ""));
                                    if (node.getNodes() != null) {
                                        for (int j = 0; j < node.getNodes().size(); j++) {
                                            mDatas.add(new MyNodeBean(node.getNodes().get(j).getId(), node.getNodes().get(j).getParent_id(), node.getNodes().get(j).getName(), node.getNodes().get(j).getLevel() + ""));
                                            if (node.getNodes().get(j).getNodes() != null) {
                                                // Levels below the second are added by the recursion
                                                // in getNode.
                                                getNode(node.getNodes().get(j).getNodes());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlStrategyBranch:
                //选择合适分公司
                ISkipActivityUtil.startIntentForResult(this,this,SelectorLoseCompanyActivity.class,1400);
                break;
            // Rows added here get index 2, so their delete button is visible.
            case R.id.btnAdd:
                addLose(2);
                break;
        }
    }

    /**
     * Request codes: 1300 is the category picker, 4700 the product picker, and 1400 the company
     * picker. For rows, the picked name becomes the text and the picked id becomes the hint that
     * create later reads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> entry : map.entrySet()) {
                setCategory(entry.getValue(), data.getStringExtra("createCategoryName"), data.getStringExtra("createCategoryId"));
            }
        }
        if (requestCode == 4700 && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> entry : map.entrySet()) {
                setBranch(entry.getValue(), data.getStringExtra("productName"), data.getStringExtra("productId"));
            }
        }
        if (requestCode==1400&&resultCode==RESULT_OK){
            // The company id comes from the "result" extra. The hint is cleared, and the text
            // changes only when the trimmed name is non-empty; otherwise the previous text stays.
            company_id=data.getStringExtra("result");
            tvStrategyBranch.setHint("");
            if (!StringUtils.isNullOrEmpty(data.getStringExtra("companyName").trim())) {
                tvStrategyBranch.setText(data.getStringExtra("companyName").trim());
            }
        }
    }

    /**
     * Inflates one empty row and appends it to the end of llAdd. An index of 1 hides its delete
     * button, and any other value shows it. The row is inflated without a parent and gets its
     * layout params only when added.
     */
    public void addLose(int index) {
        final View itemView = LayoutInflater.from(EditStrategyProductPrincipleActivity.this).inflate(R.layout.item_strategy_product_principle_create, null);
        Button btnAdd = itemView.findViewById(R.id.btnAdd);
        RelativeLayout rlBranch = itemView.findViewById(R.id.rlBranch);
        RelativeLayout rlCategory = itemView.findViewById(R.id.rlCategory);
        EditText etPrice = itemView.findViewById(R.id.etPrice);
        // Formats the price field as money while the user types.
        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
        rlBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no products loaded, the tap only starts a refetch; the user must tap again
                // after it finishes.
                if (productModeBeanList.size() > 0) {
                    // Marks this row as the target for the 4700 result.
                    map.clear();
                    map.put(1, itemView);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("productModeList", (Serializable) productModeBeanList);
                    ISkipActivityUtil.startIntentForResult(EditStrategyProductPrincipleActivity.this, EditStrategyProductPrincipleActivity.this, SelectorStrategyProductListActivity.class, bundle, 4700);
                } else {
                    initData();
                }
            }
        });
        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before leaving for the category picker. Unlike the
                // product tap, an empty mDatas does not trigger a refetch.
                KeyboardUtils.hideKeyboard(EditStrategyProductPrincipleActivity.this);
                if (mDatas.size() > 0) {
                    map.clear();
                    map.put(1, itemView);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(EditStrategyProductPrincipleActivity.this, EditStrategyProductPrincipleActivity.this, SaleLeadsCategoryActivity.class, bundle, 1300);
                }
            }
        });
        btnAdd.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the delete confirmation for this row; the row is removed from llAdd only
                // if the user confirms.
                detailPopUp = new DetailPopUp(EditStrategyProductPrincipleActivity.this, llAdd, itemView);
                detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                detailPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        llAdd.addView(itemView);
    }

    /**
     * Writes into tv1 of the given row. The hint keeps the id; the hint stays hidden while the
     * text is non-empty, and create reads it back.
     */
    public void setBranch(View view, String name, String id) {
        TextView tv1 = view.findViewById(R.id.tv1);
        tv1.setText(name);
        tv1.setHint(id);
    }

    /**
     * Same as setBranch, but for the category TextView tv2.
     */
    public void setCategory(View view, String name, String id) {
        TextView tv2 = view.findViewById(R.id.tv2);
        tv2.setText(name);
        tv2.setHint(id);
    }

    /**
     * Depth-first: each node is appended, then its children. A null child list ends that branch,
     * and an empty list adds nothing.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(nodes.get(i).getId(), nodes.get(i).getParent_id(),
                    nodes.get(i).getName(), nodes.get(i).getLevel() + ""));
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    /**
     * Delete confirmation popup for one row; it keeps the container and the row so the confirm
     * button can remove exactly that row.
     */
    public class DetailPopUp extends BasePopupWindow {
        private View itemView;
        private Activity mActivity;
        private LinearLayout linearLayout;

        public DetailPopUp(Activity activity, LinearLayout rlAdd, View view) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            linearLayout = rlAdd;
            itemView = view;
        }

        /**
         * The three hooks return null, so no click-to-dismiss view, show animation or animated
         * view is given; the popup closes through the dismiss calls in its buttons.
         */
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

        /**
         * The removal happens only in the layout; it reaches the server only when the user
         * submits.
         */
        @Override
        public View getPopupView() {
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = view.findViewById(R.id.btCancal);
            Button btSure = view.findViewById(R.id.btSure);
            TextView tvPop = view.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linearLayout.removeView(itemView);
                    dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Builds one ProductGradingType per child of llAdd, in display order. If any row still has the
     * placeholder hint for product or category, it shows a toast, dismisses the loading dialog and
     * sends nothing. For example, with two rows where the second has no category, flag becomes
     * true and no request is made. Desc and price are sent as typed, even when empty.
     */
    public void create() {
        flag = false;
        List<ProductGradingType> productGradingTypeList = new ArrayList<>();
        branchCreateBean = new StrategyProductBranchCreateBean();
        // With no rows, the loop adds nothing, flag stays false, and an empty product list is
        // posted.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            ProductGradingType product = new ProductGradingType();
            View view = llAdd.getChildAt(i);
            TextView tv1 = view.findViewById(R.id.tv1);
            TextView tv2 = view.findViewById(R.id.tv2);
            EditText etProductModel = view.findViewById(R.id.etProductModel);
            EditText etPrice = view.findViewById(R.id.etPrice);
            // the hint carries the selected id; the placeholder hint means nothing was chosen
            if (tv1.getHint().toString().equals("请选择")) {
                product.setProduct_id("");
                flag = true;
            } else {
                product.setProduct_id(tv1.getHint().toString());
            }
            if (tv2.getHint().toString().equals("请选择")) {
                product.setCategory_id("");
                flag = true;
            } else {
                product.setCategory_id(tv2.getHint().toString());
            }
            product.setDesc(etProductModel.getText().toString());
            product.setPrice(etPrice.getText().toString());
            productGradingTypeList.add(product);
        }
        if (flag) {
            ToastUtils.getInstance().showToast("合作产品必填");
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        // company_id may still be empty here if no company was loaded or picked.
        branchCreateBean.setCompany_id(company_id);
        branchCreateBean.setType(type + "");
        branchCreateBean.setDg_centrally_id(dg_centrally_id+"");
        branchCreateBean.setProduct_grading_products(productGradingTypeList);
        // Gson serializes the bean, and the JSON is sent as the raw request body with a UTF-8 JSON
        // media type.
        String json = new Gson().toJson(branchCreateBean);
        RequestBody body3 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The record id becomes the last path segment; for id 57 the request goes to the edit URL
        // followed by "/57".
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrtegyProductBranchEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body3)
                .cacheKey(EditStrategyProductPrincipleActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog is dismissed before the error message so it does not
                        // stay on screen.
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

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Only a success flag in data sets RESULT_OK and closes the screen. A
                        // false flag shows the generic error, and a null body or data leaves the
                        // screen open with the dialog dismissed.
                        if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                            if (operateBeanBaseBean.data.isSuccess()) {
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
     * Loads the company only when its id is positive, then adds one row per saved product with
     * name and price filled in. The category and product ids are placed in the hints, so create
     * treats these rows as already chosen. The click handlers match those set up in addLose.
     */
    public void initBaseDetail(StrategyProductBranchDetailBean detailBean) {
        if (detailBean.getCompany_id()>0){
            tvStrategyBranch.setText(detailBean.getCompany().getName());
            company_id = detailBean.getCompany_id() + "";
        }
        if (detailBean.getDg_centrally_product_grading_products() != null && detailBean.getDg_centrally_product_grading_products().size() > 0) {
            for (int i = 0; i < detailBean.getDg_centrally_product_grading_products().size(); i++) {
                final View itemView = LayoutInflater.from(EditStrategyProductPrincipleActivity.this).inflate(R.layout.item_strategy_product_principle_create, null);
                Button btnAdd = itemView.findViewById(R.id.btnAdd);
                RelativeLayout rlBranch = itemView.findViewById(R.id.rlBranch);
                RelativeLayout rlCategory = itemView.findViewById(R.id.rlCategory);
                TextView tvBranch = itemView.findViewById(R.id.tv1);
                TextView tvCategory = itemView.findViewById(R.id.tv2);
                EditText etPrice = itemView.findViewById(R.id.etPrice);
                EditText etProductModel = itemView.findViewById(R.id.etProductModel);
                etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
                tvCategory.setText(detailBean.getDg_centrally_product_grading_products().get(i).getCategory().getName());
                // Ids are turned into strings because create reads them back through
                // getHint().toString().
                tvCategory.setHint(detailBean.getDg_centrally_product_grading_products().get(i).getCategory().getId()+"");
                tvBranch.setText(detailBean.getDg_centrally_product_grading_products().get(i).getProduct().getName());
                tvBranch.setHint(detailBean.getDg_centrally_product_grading_products().get(i).getProduct().getId()+"");
                etPrice.setText(detailBean.getDg_centrally_product_grading_products().get(i).getPrice());
                // Puts the cursor at the end of the loaded price.
                etPrice.setSelection(etPrice.getText().length());
                etProductModel.setText(detailBean.getDg_centrally_product_grading_products().get(i).getDesc());
                // The first loaded row cannot be deleted, like a row added with addLose(1); the
                // others can.
                if (i == 0) {
                    btnAdd.setVisibility(View.GONE);
                } else {
                    btnAdd.setVisibility(View.VISIBLE);
                }
                rlBranch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (productModeBeanList.size() > 0) {
                            map.clear();
                            map.put(1, itemView);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("productModeList", (Serializable) productModeBeanList);
                            ISkipActivityUtil.startIntentForResult(EditStrategyProductPrincipleActivity.this, EditStrategyProductPrincipleActivity.this, SelectorStrategyProductListActivity.class, bundle, 4700);
                        } else {
                            initData();
                        }
                    }
                });
                rlCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyboardUtils.hideKeyboard(EditStrategyProductPrincipleActivity.this);
                        if (mDatas.size() > 0) {
                            map.clear();
                            map.put(1, itemView);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", (Serializable) mDatas);
                            ISkipActivityUtil.startIntentForResult(EditStrategyProductPrincipleActivity.this, EditStrategyProductPrincipleActivity.this, SaleLeadsCategoryActivity.class, bundle, 1300);
                        }
                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailPopUp = new DetailPopUp(EditStrategyProductPrincipleActivity.this, llAdd, itemView);
                        detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                        detailPopUp.mPopupWindow.setOutsideTouchable(false);
                        backgroundAlpha(0.6f);
                        detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                            }
                        });
                    }
                });
                // Rows are appended in the order of the saved list, so create posts them back in
                // that order.
                llAdd.addView(itemView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除请求
        OkGo.getInstance().cancelTag(this);
        // The popup and the loading dialog are dismissed and released so neither outlives the
        // activity.
        if (detailPopUp != null) {
            detailPopUp.dismiss();
            detailPopUp = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (it returns true) and shows the same leave-confirmation popup
        // as the title-bar back button; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            popBack = new CommonPopBack(this);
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
}
