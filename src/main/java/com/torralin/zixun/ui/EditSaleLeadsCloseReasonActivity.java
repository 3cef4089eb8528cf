/*
 * Lets the user edit a sales lead's close reason and its list of lost-product rows, then posts the
 * result as JSON. initData2 reads the detail bean from the intent, and initLoseDetail fills in the
 * saved reason and builds one row per saved product before fetching the reason options and
 * category tree through initCloseData. Each row is a child view of llAdd; its company and category
 * ids are kept in the hints of tv1 and tv2 and are filled in by onActivityResult, which writes
 * into the row parked in pendingViews before a selector is launched. The reason picker and the
 * custom-reason popup update the shared status and lose_reason fields. editLoseReason reads every
 * row back from the views, posts them, and finishes with RESULT_OK when the server reports
 * success.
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
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectLoseBean;
import com.torralin.zixun.model.ProjectLoseDetailBean;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 销售线索关闭原因编辑页面
 */
public class EditSaleLeadsCloseReasonActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llAdd;
    private TextView tvLoseReason;
    private RelativeLayout rlLoseReason;
    private Button btnProjectLoseAdd;
    private CommonPopBack commonPopBack;
    private OptionsPickerView projectLosePickerView;
    /**
     * Reason options from the last successful fetch; while null, the picker and the company
     * selector start a new fetch instead of opening.
     */
    private List<CreateSaleCommonBean> loseReasonlist;
    private ProjectLoseBean loseBean;
    private CommPopDetailUtil commPopDetailUtil;
    /**
     * The reason text that is submitted; it is set together with status by initLoseDetail, the
     * picker or the custom-reason popup.
     */
    private String lose_reason = "";
    /**
     * Category tree flattened in depth-first order, with each node followed by its descendants,
     * passed whole to the category selector.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Reused between submits; editLoseReason clears it before refilling it from the rows.
     */
    private List<ProjectLoseProduct> projectLoseBeanList = new ArrayList<>();
    /**
     * Status id that is submitted; it stays "" if the detail bean has no project_reason and the
     * user never picks a reason.
     */
    private String status = "";
    /**
     * Id picked in the picker that is not yet committed to status.
     */
    private String pendingStatus = "";
    private ProjectLoseDetailBean bean;//关闭原因详情

    /**
     * 获取关闭原因项及分类数据
     */
    private void initCloseData() {
        // GET for the reason options and categories, tagged with this activity so onDestroy can
        // cancel it.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlHomeSaleleadsCreateBase())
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
                        // A CustomExcepiton carries a server message that is shown as is; any
                        // other failure shows the generic no-network text.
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
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> responseBean, Call call, Response response) {
                        // With null data nothing changes, so an earlier loseReasonlist and mDatas
                        // stay in place.
                        if (responseBean.data != null) {
                            loseReasonlist = responseBean.data.getSale_close_statuses();
                            // Cleared before the rebuild so that a repeated fetch does not
                            // duplicate nodes.
                            mDatas.clear();
                            if (responseBean.data.getCategories() != null) {
                                for (int i = 0; i < responseBean.data.getCategories().size(); i++) {//一级节点
                                    CategoryCreateBean categoryCreate = responseBean.data.getCategories().get(i);
                                    // The level is turned into a String by concatenation, as
                                    // MyNodeBean takes it in that form.
                                    mDatas.add(new MyNodeBean(categoryCreate.getId(), categoryCreate.getParent_id(), categoryCreate.getName(), categoryCreate.getLevel() + ""));
                                    if (categoryCreate.getNodes() != null) {
                                        for (int j = 0; j < categoryCreate.getNodes().size(); j++) {//二级节点
                                            mDatas.add(new MyNodeBean(categoryCreate.getNodes().get(j).getId(), categoryCreate.getNodes().get(j).getParent_id(),
                                                    categoryCreate.getNodes().get(j).getName(), categoryCreate.getNodes().get(j).getLevel() + ""));
                                            if (categoryCreate.getNodes().get(j).getNodes() != null) {//三级节点
                                                // Levels below the second go through getNode
                                                // recursively; for example, category A with child B
                                                // and grandchild C adds A, then B, then C.
                                                getNode(categoryCreate.getNodes().get(j).getNodes());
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
     * 销售线索关闭原因显示
     */
    private void initCloseReasonPicker() {
        // The first tap before the options load only starts the fetch and shows no picker, so the
        // user has to tap again.
        if (loseReasonlist == null) {
            initCloseData();
            return;
        }
        // A new picker is built on each tap, so it always shows the current loseReasonlist.
        projectLosePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The status id is held until a reason is set for it, including id 5.
                pendingStatus = loseReasonlist.get(options1).getId();
                // The id is parsed as an int, so every option id must be numeric text. Id 5 asks
                // for free text in a popup, and status is only committed there.
                if (Integer.parseInt(loseReasonlist.get(options1).getId()) == 5) {
                    // The popup is created once and reused on later picks of id 5.
                    if (projectDetailRejectPopUp == null) {
                        projectDetailRejectPopUp = new ProjectDetailRejectPopUp(EditSaleLeadsCloseReasonActivity.this);
                    }
                    projectDetailRejectPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                    // Set after showing, so a touch outside the popup does not dismiss it.
                    projectDetailRejectPopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    projectDetailRejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    // For any other id, the status and the option name are committed at once and
                    // shown.
                    status = pendingStatus;
                    lose_reason = loseReasonlist.get(options1).getName();
                    tvLoseReason.setText(lose_reason);
                }
            }
        }).build();
        projectLosePickerView.setPicker(loseReasonlist);//添加数据源
        // Preselects the item at index 0 of the list.
        projectLosePickerView.setSelectOptions(0, 1, 1);//设置默认选中项
        projectLosePickerView.show();
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The caller must supply a detailBean extra; without one the bean is null and
        // initLoseDetail fails on it.
        bean = (ProjectLoseDetailBean) this.getIntent().getSerializableExtra("detailBean");
        initLoseDetail(bean);//初始化关闭原因数据
    }

    /**
     * Appends an empty product row whose click handlers match those that initLoseDetail gives to
     * saved rows.
     */
    public void addLose() {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_lost_reason, null);
        final Button btnAdd = itemView.findViewById(R.id.btnAdd);
        final RelativeLayout rlBranch = itemView.findViewById(R.id.rlBranch);
        final RelativeLayout rlCategory = itemView.findViewById(R.id.rlCategory);
        final EditText etPrice = itemView.findViewById(R.id.etPrice);
        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
        rlBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company selector opens only after the reason options have loaded; otherwise
                // the tap just retries the fetch.
                if (loseReasonlist != null) {
                    // Clearing the map and storing under key 1 means only one row waits for a
                    // result at a time, and onActivityResult writes into that row.
                    pendingViews.clear();
                    pendingViews.put(1, itemView);
                    // Request code 4700 is matched in onActivityResult to fill the company of the
                    // parked row.
                    ISkipActivityUtil.startIntentForResult(EditSaleLeadsCloseReasonActivity.this, EditSaleLeadsCloseReasonActivity.this, SelectorLoseCompanyActivity.class, 4700);
                } else {
                    initCloseData();
                }
            }
        });
        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(EditSaleLeadsCloseReasonActivity.this);
                // Unlike the company tap, an empty tree does nothing here and does not refetch.
                if (mDatas.size() > 0) {
                    pendingViews.clear();
                    pendingViews.put(1, itemView);
                    Bundle bundle = new Bundle();
                    // The cast works because mDatas is an ArrayList, which is Serializable.
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(EditSaleLeadsCloseReasonActivity.this, EditSaleLeadsCloseReasonActivity.this, SaleLeadsCategoryActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                }
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is made on each click and bound to this row, replacing the previous
                // reference that onDestroy dismisses.
                commPopDetailUtil = new CommPopDetailUtil(EditSaleLeadsCloseReasonActivity.this, llAdd, itemView);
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
        // New rows go at the end, so the submitted product order matches the on-screen order.
        llAdd.addView(itemView);
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // 0.6 dims the window while a popup is open; every popup's dismiss listener restores 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;  //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_edit_sale_leads_close_reason, R.string.sale_create_close_reason_edit, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit runs only when isFastClick returns false.
                if (!BaseActivity.isFastClick()) {
                    editLoseReason();
                }
            }
        });
        // The toolbar back button shows the same leave-confirm popup as the hardware back key
        // instead of finishing. commonPopBack comes from initView, which must run first.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        });
    }

    /**
     * 编辑关闭原因
     */
    public void editLoseReason() {
        // The payload is rebuilt from the current views on each submit, so nothing stale from an
        // earlier attempt is sent.
        projectLoseBeanList.clear();
        loseBean = null;
        loseBean = new ProjectLoseBean();
        // Every child of llAdd must be an inflated item_project_lost_reason row, since the lookups
        // below expect tv1, tv2 and the two EditTexts.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            ProjectLoseProduct projectLoseProduct = new ProjectLoseProduct();
            View listView = llAdd.getChildAt(i);
            TextView tvBranch = listView.findViewById(R.id.tv1);
            TextView tvCategory = listView.findViewById(R.id.tv2);
            EditText etProductModel = listView.findViewById(R.id.etProductModel);
            EditText etPrice = listView.findViewById(R.id.etPrice);
            // The hint holds the chosen id; if it still equals the placeholder text, no company
            // was chosen and "" is sent. A row whose company hint is "12" sends company_id "12".
            if (tvBranch.getHint().toString().equals("请选择")) {
                projectLoseProduct.setCompany_id("");
            } else {
                projectLoseProduct.setCompany_id(tvBranch.getHint().toString());
            }
            if (tvCategory.getHint().toString().equals("请选择")) {
                projectLoseProduct.setCategory_id("");
            } else {
                projectLoseProduct.setCategory_id(tvCategory.getHint().toString());
            }
            projectLoseProduct.setProduct_model(etProductModel.getText().toString());
            projectLoseProduct.setPrice(etPrice.getText().toString());
            projectLoseBeanList.add(projectLoseProduct);
        }
        // Status and reason come from the shared fields, not from the tvLoseReason text.
        loseBean.setStatus(status);
        loseBean.setReason(lose_reason);
        loseBean.setSale_close_products(projectLoseBeanList);
        Gson gson = new Gson();
        String json = gson.toJson(loseBean);
        // The bean goes out as a raw JSON body rather than form fields.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        // The project id comes from the detail bean passed in, so project_reason must be non-null
        // here. Tagged with this activity so onDestroy can cancel it.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlHomeSaleleadsCloseReasonEdit() + "/" + bean.getProject_reason().getProject_id())
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(CreateProjectLostActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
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
                    public void onSuccess(BaseBean<OperateBean> responseBean, Call call, Response response) {
                        // A null response or null data leaves the screen open with no message; a
                        // false isSuccess shows the generic error text.
                        if (responseBean != null && responseBean.data != null) {
                            if (responseBean.data.isSuccess()) {
                                // RESULT_OK tells the launching screen that the edit was saved.
                                setResult(RESULT_OK);
                                finish();
                            } else ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        llAdd = findViewById(R.id.llAdd);
        tvLoseReason = findViewById(R.id.tvLoseReason);
        rlLoseReason = findViewById(R.id.rlLoseReason);
        btnProjectLoseAdd = findViewById(R.id.btnProjectLoseAdd);
        // Both clicks go to this activity's onClick switch.
        rlLoseReason.setOnClickListener(this);
        btnProjectLoseAdd.setOnClickListener(this);
        commonPopBack = new CommonPopBack(this);
    }

    /**
     * Walks the subtree depth-first, adding each node before its children, so the order in mDatas
     * mirrors the tree.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(nodes.get(i).getId(), nodes.get(i).getParent_id(), nodes.get(i).getName(), nodes.get(i).getLevel() + ""));
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    public void initLoseDetail(ProjectLoseDetailBean bean) {
        if (bean.getProject_reason() != null) {
            tvLoseReason.setText(bean.getProject_reason().getDesc());
            // The numeric id becomes a String because status is sent as text.
            status = bean.getProject_reason().getId() + "";
            lose_reason = bean.getProject_reason().getDesc();
        }
        // Builds one row per saved product, using the same layout and handlers as addLose.
        if (bean.getSale_close_product() != null && bean.getSale_close_product().size() > 0) {
            for (int i = 0; i < bean.getSale_close_product().size(); i++) {
                final View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_lost_reason, null);
                final RelativeLayout rlBranch = itemView.findViewById(R.id.rlBranch);
                final RelativeLayout rlCategory = itemView.findViewById(R.id.rlCategory);
                final TextView tvBranch = itemView.findViewById(R.id.tv1);
                final TextView tvCategory = itemView.findViewById(R.id.tv2);
                final EditText etProductModel = itemView.findViewById(R.id.etProductModel);
                final EditText etPrice = itemView.findViewById(R.id.etPrice);
                Button btnAdd = itemView.findViewById(R.id.btnAdd);
                if (bean.getSale_close_product().get(i).getCompany() != null) {
                    tvBranch.setText(bean.getSale_close_product().get(i).getCompany().getName());
                    // The id goes into the hint, which is the convention editLoseReason reads. If
                    // the company is null, the hint keeps the layout default and that row is sent
                    // with an empty id.
                    tvBranch.setHint(bean.getSale_close_product().get(i).getCompany().getId() + "");
                }
                if (bean.getSale_close_product().get(i).getCategory() != null) {
                    tvCategory.setText(bean.getSale_close_product().get(i).getCategory().getName());
                    tvCategory.setHint(bean.getSale_close_product().get(i).getCategory().getId() + "");
                }
                etProductModel.setText(bean.getSale_close_product().get(i).getProduct_model());
                etPrice.setText(bean.getSale_close_product().get(i).getPrice());
                rlBranch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loseReasonlist != null) {

                            // Parks this row so the company result fills it and not another row.
                            pendingViews.clear();
                            pendingViews.put(1, itemView);
                            ISkipActivityUtil.startIntentForResult(EditSaleLeadsCloseReasonActivity.this, EditSaleLeadsCloseReasonActivity.this, SelectorLoseCompanyActivity.class, 4700);
                        } else {
                            initCloseData();
                        }
                    }
                });
                rlCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(EditSaleLeadsCloseReasonActivity.this);
                        if (mDatas.size() > 0) {

                            // Parks this row so the category result fills it.
                            pendingViews.clear();
                            pendingViews.put(1, itemView);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", (Serializable) mDatas);
                            ISkipActivityUtil.startIntentForResult(EditSaleLeadsCloseReasonActivity.this, EditSaleLeadsCloseReasonActivity.this, SaleLeadsCategoryActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                        }
                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commPopDetailUtil = new CommPopDetailUtil(EditSaleLeadsCloseReasonActivity.this, llAdd, itemView);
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
                llAdd.addView(itemView);
            }
        }
        // Runs after the rows are built, so the pickers and selectors only work once this fetch
        // returns.
        initCloseData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pendingViews holds at most one row (key 1), so the loop fills exactly the row that
        // launched the selector. The map is not cleared here; the next selector tap clears it.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY && resultCode == RESULT_OK) {
            Iterator<Map.Entry<Integer, View>> iterator = pendingViews.entrySet().iterator();
            while (iterator.hasNext()) {
                View view = iterator.next().getValue();
                // Expects the category selector to return createCategoryName and createCategoryId
                // extras.
                setCategory(view, data.getStringExtra("createCategoryName"), data.getStringExtra("createCategoryId"));
            }
        }
        if (requestCode == 4700 && resultCode == RESULT_OK) {
            Iterator<Map.Entry<Integer, View>> iterator = pendingViews.entrySet().iterator();
            while (iterator.hasNext()) {
                View view = iterator.next().getValue();
                // The company selector returns the name under companyName and the id under result.
                setBranch(view, data.getStringExtra("companyName"), data.getStringExtra("result"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the reason picker, or starts a fetch if the options are not loaded yet.
            case R.id.rlLoseReason://销售线索关闭原因
                initCloseReasonPicker();
                break;
            case R.id.btnProjectLoseAdd://添加关闭原因
                // Adds an empty product row at the end of the list.
                addLose();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback runs against a destroyed
        // screen.
        OkGo.getInstance().cancelTag(this);
        if (projectLosePickerView != null) projectLosePickerView = null;
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        // The reject popup exists only if option id 5 was ever picked, hence the null check.
        if (projectDetailRejectPopUp != null) {
            projectDetailRejectPopUp.dismiss();
            projectDetailRejectPopUp = null;
        }
        if (commPopDetailUtil != null) {
            commPopDetailUtil.dismiss();
            commPopDetailUtil = null;
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent event) {
        if (i == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { //按下返回键
            // A back press shows the leave-confirm popup; the listener is set again on each show.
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
        // Only the back key is reported as handled, so the default back action never runs from here.
        return super.onKeyDown(i, event);
    }

    /**
     * The text shows the company name and the hint keeps its id, which is the only place a row
     * stores that id for the submit.
     */
    public void setBranch(View view, String companyName, String companyId) {
        TextView tv1 = view.findViewById(R.id.tv1);
        tv1.setText(companyName);
        tv1.setHint(companyId);
    }

    /**
     * Mirrors setBranch for the category: the name goes into the text and the id into the hint of
     * tv2.
     */
    public void setCategory(View view, String categoryName, String categoryId) {
        TextView tv2 = view.findViewById(R.id.tv2);
        tv2.setText(categoryName);
        tv2.setHint(categoryId);
    }

    /**
     * The only key ever used is 1.
     */
    Map<Integer, View> pendingViews = new HashMap<>();//等待回填选择结果的条目

    //输入自定义关闭原因
    public class ProjectDetailRejectPopUp extends BasePopupWindow {
        private Activity mActivity;

        /**
         * The popup is sized to wrap its content.
         */
        public ProjectDetailRejectPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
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
            // The view holds a cancel button, a confirm button and the text field for the custom
            // reason.
            View contentView = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);
            EditText et = (EditText) contentView.findViewById(R.id.etReject);
            et.setHint("请输入关闭原因");
            // Cancel leaves status and lose_reason as they were, so the earlier reason remains in
            // force.
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty check runs on the trimmed text, so input of only spaces counts as
                    // empty.
                    if (StringUtils.isNullOrEmpty(et.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入关闭原因");
                    } else {
                        // Only non-empty input commits the pending id together with the typed text
                        // as the reason.
                        status = pendingStatus;
                        lose_reason = et.getText().toString().trim();
                        tvLoseReason.setText(lose_reason);
                    }
                    // The popup closes after either branch, including after the empty-input toast.
                    dismiss();
                }
            });
            return contentView;
        }
    }

    /**
     * Created lazily by the reason picker on the first pick of id 5, and dismissed in onDestroy.
     */
    private ProjectDetailRejectPopUp projectDetailRejectPopUp;
}
