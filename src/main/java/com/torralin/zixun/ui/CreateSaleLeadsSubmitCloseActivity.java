/*
 * A screen for submitting a close request on a sale lead. It first loads the list of close reasons
 * and the category tree with one GET request. The user picks a reason from a picker; one reason id
 * instead asks for free text in a popup. The user can also add any number of competitor product
 * rows, each choosing a company and a category through other screens. On submit, the reason and
 * all rows are posted as JSON to a URL ending in the sale id, and the screen finishes with
 * RESULT_OK when the server reports success.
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
import android.view.View.OnClickListener;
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
import com.torralin.zixun.constants.ConstantValues;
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
 * Implements View.OnClickListener so that one onClick can handle both the reason row and the
 * add-row button.
 */
public class CreateSaleLeadsSubmitCloseActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llAdd;
    private Button btnProjectLoseAdd;
    private RelativeLayout rlLoseReason;
    private TextView tvLoseReason;
    /**
     * Rebuilt from the views on every submit, so it only holds the rows from the most recent
     * submit attempt.
     */
    private List<ProjectLoseProduct> projectLoseBeanList = new ArrayList<>();
    /**
     * Stays null until the base data request succeeds; onClick and the company selector both check
     * for that.
     */
    private List<CreateSaleCommonBean> loseReasonlist;//丢失原因
    /**
     * A flat, depth-first list of every category node, with the parent id kept on each entry,
     * passed whole to the category screen.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private CommPopDetailUtil commPopDetailUtil;
    private SaleColosePopUp saleColosePopUp;
    private CommonPopBack commonPopBack;
    /**
     * Read from the "key_id" extra, and 0 when the extra is missing; appended to the submit URL,
     * so id 42 posts to ".../42".
     */
    private int sale_id;
    private ProjectLoseBean loseBean;
    private OptionsPickerView projectLosePickerView;
    /**
     * Sent as the reason field: either the name of the chosen option or the text typed in the
     * popup.
     */
    private String lose_reason = "";//失普原因，如果别选的有手动输入原因，提交原因显示
    /**
     * Holds the id of the chosen close reason and is sent as the status field; it stays empty
     * until a reason is applied.
     */
    private String status = "";
    /**
     * Holds the reason id while the free-text popup is open, and is copied into status only when
     * the popup confirms non-empty text.
     */
    private String pendingStatus = "";

    /**
     * Always cleared before a put under key 1, so it holds at most one row: the row whose company
     * or category selector was opened last.
     */
    Map<Integer, View> pendingItemViews = new HashMap<>();

    /**
     * A popup that asks for a free-text close reason; it writes into the activity's status,
     * lose_reason and tvLoseReason fields.
     */
    public class SaleColosePopUp extends BasePopupWindow {
        private Activity mActivity;

        public SaleColosePopUp(Activity activity) {
            super(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
            // Reuses the reject layout and only changes the hint of its input box.
            View view = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) view.findViewById(R.id.btCancal);
            Button btSure = (Button) view.findViewById(R.id.btSure);
            EditText etReject = (EditText) view.findViewById(R.id.etReject);
            etReject.setHint("请输入提交关闭原因");
            btCancal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Text that is empty after trimming shows a toast and leaves status and
                    // lose_reason as they were.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入提交原因");
                    } else {
                        status = pendingStatus;
                        lose_reason = etReject.getText().toString().trim();
                        tvLoseReason.setText(lose_reason);
                    }
                    // Runs on both branches, so the popup closes even when no text was entered;
                    // the user has to pick the reason again to retry.
                    dismiss();
                }
            });
            return view;
        }
    }

    @Override
    protected void initLayout() {
        // Shows a back-mode title bar whose right action is the submit button.
        setContentView(R.layout.activity_home_sale_close, R.string.title_sale_leads_submit_close_create, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops rapid repeated taps from posting the same close request more than once.
                if (!isFastClick()) {
                    createCloseReason();
                }

            }
        });
    }

    @Override
    protected void initView() {
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        rlLoseReason = (RelativeLayout) findViewById(R.id.rlLoseReason);
        tvLoseReason = (TextView) findViewById(R.id.tvLoseReason);
        btnProjectLoseAdd = (Button) findViewById(R.id.btnProjectLoseAdd);
        rlLoseReason.setOnClickListener(this);
        btnProjectLoseAdd.setOnClickListener(this);
        commonPopBack = new CommonPopBack(this);

    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Read before the base data request, so that sale_id is set before the user can submit.
        sale_id = getIntent().getIntExtra("key_id", 0);
        initCloseData();

    }

    private void initCloseData() {
        // Fetches the close reasons and the category tree; the request is tagged with this
        // activity so that onDestroy can cancel it.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlHomeSaleleadsCreateBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> response, Call call, Response response1) {
                        // When data is null, loseReasonlist stays null and mDatas is left as it
                        // was.
                        if (response.data != null) {
                            loseReasonlist = response.data.getSale_close_statuses();
                            // Cleared first, so a reload started by the company row replaces the
                            // tree instead of appending a second copy.
                            mDatas.clear();
                            if (response.data.getCategories() != null) {
                                for (int i = 0; i < response.data.getCategories().size(); i++) {
                                    CategoryCreateBean nodes = response.data.getCategories().get(i);
                                    // Level is turned into a string for MyNodeBean; each parent is
                                    // added before its children, so the order is depth-first
                                    // pre-order.
                                    mDatas.add(new MyNodeBean(nodes.getId(), nodes.getParent_id(), nodes.getName(), nodes.getLevel() + ""));
                                    if (nodes.getNodes() != null) {
                                        for (int j = 0; j < nodes.getNodes().size(); j++) {
                                            mDatas.add(new MyNodeBean(nodes.getNodes().get(j).getId(), nodes.getNodes().get(j).getParent_id(), nodes.getNodes().get(j).getName(), nodes.getNodes().get(j).getLevel() + ""));
                                            if (nodes.getNodes().get(j).getNodes() != null) {
                                                // Levels below the second are flattened by the
                                                // recursive getNode, in the same pre-order.
                                                getNode(nodes.getNodes().get(j).getNodes());
                                            }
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
                        // exception is reported as a network failure.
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
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> response, @Nullable Exception e) {
                        super.onAfter(response, e);

                    }
                });
    }

    /*
     *关闭原因
     */
    private void initCloseReasonPicker() {
        // Builds a new picker on every tap, so it always shows the current loseReasonlist.
        projectLosePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Reason id 5 asks for free text in a popup instead of taking the option name. The
                // id must parse as an integer, or a NumberFormatException is thrown. Its status is
                // applied only when the popup confirms a reason, so cancelling the popup keeps the
                // earlier status together with the previous lose_reason.
                if (Integer.parseInt(loseReasonlist.get(options1).getId()) == 5) {
                    pendingStatus = loseReasonlist.get(options1).getId();
                    if (null == saleColosePopUp) {
                        saleColosePopUp = new SaleColosePopUp(CreateSaleLeadsSubmitCloseActivity.this);
                    }
                    saleColosePopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                    saleColosePopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    saleColosePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);

                        }
                    });
                } else {
                    status = loseReasonlist.get(options1).getId();
                    lose_reason = loseReasonlist.get(options1).getName();
                    tvLoseReason.setText(lose_reason);
                }
            }
        })
                .build();
        // The option list is the reason beans themselves; the listener gets back an index into
        // loseReasonlist.
        projectLosePickerView.setPicker(loseReasonlist);
        projectLosePickerView.setSelectOptions(0, 1, 1);
        projectLosePickerView.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLoseReason:
                // Nothing opens before the reasons have loaded or when the server sent none.
                if (loseReasonlist != null && loseReasonlist.size() > 0) {
                    initCloseReasonPicker();
                }
                break;
            case R.id.btnProjectLoseAdd:
                addLose();
                break;
        }
    }


    /**
     * 动态增加关闭原因
     */
    public void addLose() {
        // Each row is inflated from item_project_lost_reason; its tv1 and tv2 hints later hold the
        // chosen company and category ids.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_lost_reason, null);
        Button btAdd = (Button) itemView.findViewById(R.id.btnAdd);
        RelativeLayout rlBranch = (RelativeLayout) itemView.findViewById(R.id.rlBranch);
        RelativeLayout rlCategory = (RelativeLayout) itemView.findViewById(R.id.rlCategory);

        EditText etProductPrice = (EditText) itemView.findViewById(R.id.etPrice);
        // Price input is run through MoneyTextWatcher as the user types.
        etProductPrice.addTextChangedListener(new MoneyTextWatcher(etProductPrice));

        rlBranch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the base data failed to load, a tap reloads it instead of opening the company
                // selector; the user must tap again afterwards.
                if (loseReasonlist == null) {
                    initCloseData();
                } else {

                    // Records this row as the target, because the result comes back in
                    // onActivityResult and has no other link to the row that asked for it.
                    pendingItemViews.clear();
                    pendingItemViews.put(1, itemView);

                    // Request code 4700 is matched in onActivityResult to fill tv1 of the recorded
                    // row.
                    ISkipActivityUtil.startIntentForResult(CreateSaleLeadsSubmitCloseActivity.this, CreateSaleLeadsSubmitCloseActivity.this, SelectorLoseCompanyActivity.class, 4700);

                }
            }
        });
        rlCategory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(CreateSaleLeadsSubmitCloseActivity.this);
                // Does nothing while the category tree is empty, for example before the base
                // request finishes.
                if (mDatas.size() > 0) {
                    pendingItemViews.clear();
                    pendingItemViews.put(1, itemView);
                    Bundle bundle = new Bundle();
                    // The whole flattened tree is passed to the category screen as a Serializable.
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(CreateSaleLeadsSubmitCloseActivity.this, CreateSaleLeadsSubmitCloseActivity.this, SaleLeadsCategoryActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);

                }
            }
        });
        btAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new CommPopDetailUtil is made on every tap and given this row; only the most
                // recent one is kept for onDestroy to dismiss.
                commPopDetailUtil = new CommPopDetailUtil(CreateSaleLeadsSubmitCloseActivity.this, llAdd, itemView);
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
        // Rows are appended at the bottom, and submit reads them in child order, so products are
        // sent in the order they were added.
        llAdd.addView(itemView);

    }


    /**
     * 创建
     */
    public void createCloseReason() {
        // The list and the bean are rebuilt on each submit, so rows from an earlier failed attempt
        // are not sent twice.
        projectLoseBeanList.clear();
        loseBean = new ProjectLoseBean();
        // Assumes every child of llAdd is a row made by addLose, since it looks up tv1, tv2 and
        // both EditTexts in each one.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            ProjectLoseProduct lose = new ProjectLoseProduct();
            View view = llAdd.getChildAt(i);
            TextView tvCompany = (TextView) view.findViewById(R.id.tv1);
            TextView category = (TextView) view.findViewById(R.id.tv2);
            EditText tvProductModel = (EditText) view.findViewById(R.id.etProductModel);
            EditText etPrice = (EditText) view.findViewById(R.id.etPrice);
            // A hint that still equals the layout's placeholder text means no company was picked,
            // so an empty id is sent; otherwise the hint is the id that setBranch stored.
            if (tvCompany.getHint().toString().equals("请选择")) {
                lose.setCompany_id("");
            } else {
                lose.setCompany_id(tvCompany.getHint().toString());
            }
            if (category.getHint().toString().equals("请选择")) {
                lose.setCategory_id("");
            } else {
                lose.setCategory_id(category.getHint().toString());
            }
            // Model and price are sent as the raw text, empty when left blank.
            lose.setProduct_model(tvProductModel.getText().toString());
            lose.setPrice(etPrice.getText().toString());
            projectLoseBeanList.add(lose);
        }

        // If no reason was applied, status and reason are sent as empty strings.
        loseBean.setStatus(status);
        loseBean.setReason(lose_reason);
        loseBean.setSale_submit_close_products(projectLoseBeanList);
        // Gson turns the bean into the JSON body, e.g.
        // {"status":…,"reason":…,"sale_submit_close_products":[…]}.
        String json = new Gson().toJson(loseBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // The sale id is a path segment, and the body is posted as UTF-8 JSON.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlHomeSaleleadsSubmitClose() + "/" + sale_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(requestBody)
                .cacheKey(CreateSaleLeadsSubmitCloseActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(CreateSaleLeadsSubmitCloseActivity.this) {

                    @Override
                    public void onSuccess(BaseBean<OperateBean> response, Call call, Response response1) {
                        if (response != null && response.data != null) {
                            // Only a reply whose data reports success closes the screen; a null
                            // reply or null data does nothing, so the user can submit again.
                            if (response.data.isSuccess()) {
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
                        // Same error handling as the base request: the server message when one is
                        // present, otherwise the no-network text.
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
     * 分类多级
     *
     * @param nodes
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        // Recurses once per level that has a nodes list, adding each node before its children to
        // mDatas.
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(nodes.get(i).getId(), nodes.get(i).getParent_id(), nodes.get(i).getName(), nodes.get(i).getLevel() + ""));
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result branches write only into the single row held in pendingItemViews; cancelled
        // results leave the row unchanged.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> entry : pendingItemViews.entrySet()) {
                setCategory(entry.getValue(), data.getStringExtra("createCategoryName"), data.getStringExtra("createCategoryId"));
            }
        }
        // 4700 is the code used by the company row; "result" holds the company id and
        // "companyName" the label.
        if (requestCode == 4700 && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> entry : pendingItemViews.entrySet()) {
                setBranch(entry.getValue(), data.getStringExtra("companyName"), data.getStringExtra("result"));
            }
        }
    }

    /**
     * 品牌
     *
     * @param view
     */
    public void setBranch(View view, String companyName, String companyId) {
        // The visible text gets the company name and the hint gets the id, which createCloseReason
        // later reads back as the company_id.
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(companyName);
        tv1.setHint(companyId);
    }

    public void setCategory(View view, String categoryName, String categoryId) {
        // Same pattern as setBranch: the name is shown, and the id is kept in the hint for
        // createCloseReason to read.
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText(categoryName);
        tv2.setHint(categoryId);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window while a popup is open; the callers pass 0.6 on show and 1 on
        // dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request tagged with this activity, so its callbacks do not touch
        // views after the screen is gone.
        OkGo.getInstance().cancelTag(this);
        if (null != commonPopBack) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (null != commPopDetailUtil) {
            commPopDetailUtil.dismiss();
            commPopDetailUtil = null;
        }
        if (null != saleColosePopUp) {
            saleColosePopUp.dismiss();
            saleColosePopUp = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The back key only shows the leave-confirmation popup; the screen is not closed here.
            commonPopBack.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });

        }
        // Returns true for the back key without calling super, so the default finish is skipped;
        // other keys go to the base handler.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
