/*
 * Lets the user edit the close reason of a sales lead. It also edits the list of products lost
 * with it, built from the ProjectLoseDetailBean passed in the intent as one inflated row per
 * product under llAdd. Company and category for a row are chosen in other activities started for
 * result. pendingItemViews remembers the row that started the choice, so onActivityResult can
 * write the name into that row's text and the id into its hint. Submitting reads each row back
 * from those hints and fields, sends status, reason and rows as JSON in a POST keyed by project
 * id, and finishes with RESULT_OK on success. Picker and category options come from the GET in
 * initCloseData, and the back key and back button show a leave confirmation instead of closing.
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EditSaleLeadsSubmitCloseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds one row view per lost product; editSubmitCloseReason walks its children by index, so
     * child order is the order in which products are submitted.
     */
    private LinearLayout llAdd;
    private TextView tvLoseReason;
    private RelativeLayout rlLoseReason;
    private Button btnProjectLoseAdd;
    /**
     * Stays null until initCloseData succeeds. A null value makes the reason picker and the
     * company selector start a fetch instead of opening, so the first tap after a failed load only
     * retries.
     */
    private List<CreateSaleCommonBean> loseReasonlist;
    private ProjectDetailRejectPopUp projectDetailRejectPopUp;
    /**
     * Reason text sent on submit, taken from the detail's desc, from a picker item's name, or from
     * the trimmed text typed into the popup for id 5.
     */
    private String lose_reason = "";
    private CommonPopBack commonPopBack;
    /**
     * Reason id as a string, sent as the status field; it stays empty when the detail has no
     * project_reason and nothing is picked.
     */
    private String status = "";
    /**
     * Holds id 5 while the text popup is open; it is copied into status only when the popup is
     * confirmed with non-blank text.
     */
    private String pendingStatus = "";
    private CommPopDetailUtil commPopDetailUtil;
    private OptionsPickerView projectLosePickerView;
    private ProjectLoseDetailBean bean;

    /**
     * Flat, depth-first list of every category node, passed whole to SaleLeadsCategoryActivity;
     * while it is empty, tapping a category does nothing.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    private ProjectLoseBean loseBean;
    /**
     * Rebuilt from scratch on every submit, so repeated submits never carry rows from an earlier
     * attempt.
     */
    private List<ProjectLoseProduct> projectLoseBeanList = new ArrayList<>();

    /**
     * 记录发起选择的条目视图，选择结果返回后回填到该条目
     */
    Map<Integer, View> pendingItemViews = new HashMap<>();

    /**
     * Expects a ProjectLoseDetailBean under "detailBean". initSubmitCloseDetail dereferences it
     * without a null check and uses the views found in initView, so those must already be
     * assigned.
     */
    @Override
    protected void initData2( Bundle savedInstanceState) {
        bean = (ProjectLoseDetailBean) getIntent().getSerializableExtra("detailBean");
        initSubmitCloseDetail(bean);
    }

    /**
     * Appends an empty product row wired the same way as the prefilled rows in
     * initSubmitCloseDetail; a change to the row wiring in one place needs the same change in the
     * other.
     */
    public void addLose() {
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_lost_reason, null);
        Button btnAdd = (Button)itemView.findViewById(R.id.btnAdd);
        RelativeLayout rlBranch = (RelativeLayout)itemView.findViewById(R.id.rlBranch);
        RelativeLayout rlCategory = (RelativeLayout)itemView.findViewById(R.id.rlCategory);
        EditText etPrice = (EditText) itemView.findViewById(R.id.etPrice);
        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
        rlBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company choice opens only after the close data has loaded; otherwise this tap
                // starts the fetch and the user has to tap again.
                if (loseReasonlist != null) {
                    pendingItemViews.clear();
                    // Only key 1 is ever used, and the map is cleared first, so it holds just this
                    // row and the result goes back only to it.
                    pendingItemViews.put(1, itemView);
                    // 4700 is the request code that onActivityResult matches to write the company
                    // name and id into this row.
                    ISkipActivityUtil.startIntentForResult(EditSaleLeadsSubmitCloseActivity.this, EditSaleLeadsSubmitCloseActivity.this, SelectorLoseCompanyActivity.class, 4700);
                } else {
                    initCloseData();
                }

            }
        });

        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(EditSaleLeadsSubmitCloseActivity.this);
                // Unlike the company selector, an empty category list does not trigger a fetch, so
                // the tap is silently ignored until initCloseData has filled mDatas.
                if (mDatas.size() > 0) {
                    pendingItemViews.clear();
                    pendingItemViews.put(1, itemView);
                    Bundle bundle = new Bundle();
                    // The cast holds because mDatas is created as an ArrayList, which is
                    // Serializable.
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(EditSaleLeadsSubmitCloseActivity.this, EditSaleLeadsSubmitCloseActivity.this, SaleLeadsCategoryActivity.class,  bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                }}
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and replaces the field, so onDestroy can
                // dismiss only the most recent one.
                commPopDetailUtil = new CommPopDetailUtil(EditSaleLeadsSubmitCloseActivity.this,llAdd,itemView);
                commPopDetailUtil.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                // Dims the window while the popup shows; the dismiss listener restores full
                // opacity with 1f.
                backgroundAlpha(0.6f);
                commPopDetailUtil.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        // New rows go to the end of llAdd, so they are submitted after the prefilled ones.
        llAdd.addView(itemView);
    }

    /**
     * 设置屏幕背景透明度
     *
     * @param alpha 透明度
     *
     */
    @Override
    public void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window alpha runs from 0.0 (invisible) to 1.0 (opaque); callers use 0.6 while a popup is
        // up and 1 after.
        lp.alpha = alpha; // 0.0-1.0
        getWindow().setAttributes(lp);

    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.activity_edit_sale_leads_close_reason, R.string.title_sale_leads_submit_close_detail_edit, 0);
        this.setRightTitle(R.string.sale_create_submit);//设置标题栏右侧可见文本框及标题信息
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission is skipped when isFastClick reports a repeat tap, which stops one
                // quick double tap from posting twice.
                if(!isFastClick()) {
                    editSubmitCloseReason();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button shows the leave confirmation instead of closing; commonPopBack
                // is created in initView, which must have run before this click can arrive.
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
     * Builds a ProjectLoseBean from status, lose_reason and every row under llAdd, then posts it
     * as JSON. The screen stays open unless the server reports success.
     */
    public void editSubmitCloseReason() {
        projectLoseBeanList.clear();
        loseBean = null;
        loseBean = new ProjectLoseBean();
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            ProjectLoseProduct loseProduct = new ProjectLoseProduct();
            View layout = llAdd.getChildAt(i);
            TextView tv1 = (TextView) layout.findViewById(R.id.tv1);
            TextView tv2 = (TextView) layout.findViewById(R.id.tv2);
            EditText etProductModel = (EditText) layout.findViewById(R.id.etProductModel);
            EditText etPrice = (EditText) layout.findViewById(R.id.etPrice);

            // The hint stores the chosen id, while the text shows the name. A hint still equal to
            // "请选择" counts as no choice and is sent as an empty id.
            if (tv1.getHint().toString().equals("请选择")) {
                loseProduct.setCompany_id("");
            } else {
                loseProduct.setCompany_id(tv1.getHint().toString());
            }

            if (tv2.getHint().toString().equals("请选择")) {
                loseProduct.setCategory_id("");
            } else {
                loseProduct.setCategory_id(tv2.getHint().toString());
            }

            // Model and price go out exactly as typed, empty strings included; nothing here
            // validates them.
            loseProduct.setProduct_model(etProductModel.getText().toString());
            loseProduct.setPrice(etPrice.getText().toString());
            projectLoseBeanList.add(loseProduct);
        }
        loseBean.setStatus(status);
        loseBean.setReason(lose_reason);
        loseBean.setSale_submit_close_products(projectLoseBeanList);

        String json = new Gson().toJson(loseBean);
        // The body is raw JSON from Gson rather than form fields, so the field names of
        // ProjectLoseBean and ProjectLoseProduct define the request format.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        // The project id appended to the URL comes from the detail's project_reason, so submitting
        // needs that object present. The activity tag lets onDestroy cancel the request.
        PostRequest request = OkGo.post(Api.getUrlHomeSaleleadsSubmitCloseReasonEdit() + "/" + bean.getProject_reason().getProject_id()).tag(EditSaleLeadsSubmitCloseActivity.this).headers(Api.OkGoHead()).requestBody(requestBody).cacheKey(EditSaleLeadsSubmitCloseActivity.class.getSimpleName());
        request.execute(new DialogCallback<BaseBean<OperateBean>>(EditSaleLeadsSubmitCloseActivity.this) {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries the server's message, which is shown as is; any other
                // error is reported as no network.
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
                // A null body or null data ends the callback without any message, and the user
                // stays on the screen.
                if (bean == null) return;
                if (bean.data == null) return;
                if (bean.data.isSuccess()) {
                    // RESULT_OK tells the caller the edit was saved before this screen closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                }
            }
        });


    }

    @Override
    protected void initView() {
        // Finds the views and creates commonPopBack; the back button, the back key and
        // initSubmitCloseDetail all depend on these being set.
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        tvLoseReason = (TextView) findViewById(R.id.tvLoseReason);
        rlLoseReason = (RelativeLayout) findViewById(R.id.rlLoseReason);
        btnProjectLoseAdd = (Button) findViewById(R.id.btnProjectLoseAdd);
        rlLoseReason.setOnClickListener(this);
        btnProjectLoseAdd.setOnClickListener(this);
        commonPopBack = new CommonPopBack(this);

    }

    /**
     * Walks the nodes depth first, adding each node before its children. For example, A with child
     * B, which has child C, adds A, B, C in that order. The list is never cleared here, so the
     * caller must clear it first.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            // Level is turned into a string by appending "", because MyNodeBean is built with it
            // in that form.
            mDatas.add(new MyNodeBean(nodes.get(i).getId(), nodes.get(i).getParent_id(), nodes.get(i).getName(), nodes.get(i).getLevel() + ""));
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    public void initSubmitCloseDetail(ProjectLoseDetailBean bean) {
        // Without a project_reason the reason label, status and lose_reason keep their defaults;
        // status and lose_reason stay empty.
        if (bean.getProject_reason() != null) {
            tvLoseReason.setText(bean.getProject_reason().getDesc());
            // The numeric reason id becomes a string, for example 3 becomes "3", matching the
            // string ids the picker writes.
            status = bean.getProject_reason().getId() + "";
            lose_reason = bean.getProject_reason().getDesc();
        }
        if (bean.getSale_submit_close_product() != null && bean.getSale_submit_close_product().size() > 0) {
            for (int i = 0; i < bean.getSale_submit_close_product().size(); i++) {
                final View itemView = LayoutInflater.from(EditSaleLeadsSubmitCloseActivity.this).inflate(R.layout.item_project_lost_reason, null);
                RelativeLayout rlBranch = (RelativeLayout) itemView.findViewById(R.id.rlBranch);
                RelativeLayout rlCategory = (RelativeLayout) itemView.findViewById(R.id.rlCategory);
                TextView tv1 = (TextView) itemView.findViewById(R.id.tv1);
                TextView tv2 = (TextView) itemView.findViewById(R.id.tv2);
                EditText etProductModel = (EditText) itemView.findViewById(R.id.etProductModel);
                EditText etPrice = (EditText) itemView.findViewById(R.id.etPrice);
                Button btnAdd = (Button) itemView.findViewById(R.id.btnAdd);
                if (bean.getSale_submit_close_product().get(i).getCompany() != null) {
                    tv1.setText(bean.getSale_submit_close_product().get(i).getCompany().getName());
                    // The id goes into the hint because editSubmitCloseReason reads it back from
                    // there. When the company is null, the hint keeps its layout value and is sent
                    // as empty if that value is "请选择".
                    tv1.setHint(bean.getSale_submit_close_product().get(i).getCompany().getId() + "");
                }
                if (bean.getSale_submit_close_product().get(i).getCategory() != null) {
                    tv2.setText(bean.getSale_submit_close_product().get(i).getCategory().getName());
                    tv2.setHint(bean.getSale_submit_close_product().get(i).getCategory().getId() + "");
                }
                etProductModel.setText(bean.getSale_submit_close_product().get(i).getProduct_model());
                etPrice.setText(bean.getSale_submit_close_product().get(i).getPrice());
                // The watcher is attached after setText, so the stored price is shown exactly as
                // received and only later edits pass through it.
                etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
                rlBranch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (loseReasonlist != null) {
                            pendingItemViews.clear();
                            pendingItemViews.put(1, itemView);
                            ISkipActivityUtil.startIntentForResult(EditSaleLeadsSubmitCloseActivity.this, EditSaleLeadsSubmitCloseActivity.this, SelectorLoseCompanyActivity.class, 4700);
                        } else {
                            initCloseData();
                        }

                    }
                });

                rlCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        KeyboardUtils.hideKeyboard(EditSaleLeadsSubmitCloseActivity.this);
                        if (mDatas.size() > 0) {
                            pendingItemViews.clear();
                            pendingItemViews.put(1, itemView);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", (Serializable) mDatas);
                            ISkipActivityUtil.startIntentForResult(EditSaleLeadsSubmitCloseActivity.this, EditSaleLeadsSubmitCloseActivity.this, SaleLeadsCategoryActivity.class, bundle, ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY);
                        }}
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commPopDetailUtil = new CommPopDetailUtil(EditSaleLeadsSubmitCloseActivity.this,llAdd,itemView);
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
        // Loads picker and category data after the rows are built, since every row's company and
        // category selectors need it.
        initCloseData();
    }

    /**
     * Name goes into the visible text and id into the hint; submit reads the hint, so both must be
     * written together.
     */
    public void setBranch(View view, String name, String id) {
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(name);
        tv1.setHint(id);
    }

    public void setCategory(View view, String name, String id) {
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText(name);
        tv2.setHint(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is read only on RESULT_OK; a cancelled selection leaves the row unchanged and keeps
        // it in the map until the next selection clears it.
        if (requestCode == ConstantValues.REQUEST_CODE_SALE_CREATE_CATEGORY && resultCode == RESULT_OK) {
            // The map holds only the row last tapped. For example, choosing a category from the
            // second row writes createCategoryName and createCategoryId into that row's tv2 text
            // and hint.
            for (Map.Entry<Integer, View> entry : pendingItemViews.entrySet())
                setCategory(entry.getValue(), data.getStringExtra("createCategoryName"), data.getStringExtra("createCategoryId"));
        }
        if (requestCode == 4700 && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> entry : pendingItemViews.entrySet())
                setBranch(entry.getValue(), data.getStringExtra("companyName"), data.getStringExtra("result"));
        }
    }

    /**
     * Fetches close statuses and categories. Each success clears mDatas before refilling it, so
     * calling this again does not duplicate nodes.
     */
    private void initCloseData() {
        GetRequest getRequest = OkGo.get(Api.getUrlHomeSaleleadsCreateBase()).tag(EditSaleLeadsSubmitCloseActivity.this).headers(Api.OkGoHead());
        getRequest.execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);

            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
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
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, Response response) {
                // When data is null, neither list changes, so the screen behaves as if nothing had
                // loaded and the next tap retries.
                if (bean.data != null) {
                    // Assigned directly, so a missing status list leaves loseReasonlist null and
                    // the next tap on a selector fetches again.
                    loseReasonlist = bean.data.getSale_close_statuses();
                    mDatas.clear();
                    if (bean.data.getCategories() != null) {

                        // The first two levels are flattened inline and deeper levels through
                        // getNode, giving the same depth-first order that getNode alone produces.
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
     * Builds a new picker on every call from the current loseReasonlist, so reasons loaded by a
     * later fetch show up the next time it opens.
     */
    private void initCloseReasonPicker() {
        projectLosePickerView = new OptionsPickerBuilder(EditSaleLeadsSubmitCloseActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // For id 5, status, lose_reason and tvLoseReason only change if the popup is
                // confirmed with text.
                String selectedId = loseReasonlist.get(options1).getId();
                // The id is parsed as an integer, so a non-numeric id from the server throws here
                // instead of being compared.
                if (Integer.parseInt(selectedId) == 5) {
                    pendingStatus = selectedId;
                    // The popup is created once and reused on later selections of id 5.
                    if (projectDetailRejectPopUp == null) {
                        projectDetailRejectPopUp = new ProjectDetailRejectPopUp(EditSaleLeadsSubmitCloseActivity.this);
                    }
                    projectDetailRejectPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                    // Touches outside the popup do not close it, so the user must choose cancel or
                    // confirm.
                    projectDetailRejectPopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    projectDetailRejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    // Any other reason applies at once: its id becomes status and its name becomes
                    // the reason text shown and submitted.
                    status = selectedId;
                    lose_reason = loseReasonlist.get(options1).getName();
                    tvLoseReason.setText(lose_reason);
                }
            }
        }).build();

        projectLosePickerView.setPicker(loseReasonlist);
        // The first reason is preselected each time the picker opens, not the reason currently
        // set.
        projectLosePickerView.setSelectOptions(0, 1, 1);
        projectLosePickerView.show();
    }


    /**
     * 输入关闭原因的弹出窗
     */
    public class ProjectDetailRejectPopUp extends BasePopupWindow {
        private Activity mActivity = null;

        /**
         * Sized to wrap its content.
         */
        public ProjectDetailRejectPopUp(Activity mActivity) {
            super(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Inflates the reason-entry layout and wires its two buttons; this view is the popup's
            // content.
            View contentView = getPopupViewById(R.layout.pop_sale_detail_reject);
            Button btCancal = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);
            final EditText etReject = (EditText) contentView.findViewById(R.id.etReject);
            etReject.setHint("请输入关闭原因");

            // 取消按钮
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ProjectDetailRejectPopUp.this.dismiss();
                }
            });
            // 确定按钮
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Blank or whitespace-only text shows a toast, and the popup still closes
                    // below, so the previous status and reason stay in place.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入关闭原因");
                    } else {
                        // The text is trimmed both for the emptiness check above and when stored.
                        status = pendingStatus;
                        lose_reason = etReject.getText().toString().trim();
                        tvLoseReason.setText(lose_reason);
                    }
                    // Dismissing in both branches fires the listener set in initCloseReasonPicker,
                    // which restores window opacity.
                    ProjectDetailRejectPopUp.this.dismiss();
                }
            });
            return contentView;
        }


        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged with this activity are cancelled, which here are the GET in
        // initCloseData and the submit POST.
        OkGo.getInstance().cancelTag(this);
        if (projectLosePickerView != null) {
            // Only drops the reference; the picker is not dismissed here.
            projectLosePickerView = null;
        }
        // Each open popup is dismissed before its reference is dropped, so no popup window stays
        // attached to the finished activity.
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN makes a single press of back open the confirmation only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
        // Only back is consumed here. It shows the leave confirmation instead of finishing the
        // activity, and every other key goes on to the default handling.
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View view) {
        // Handles the two views that initView registers with this listener.
        switch (view.getId()) {
            case R.id.rlLoseReason:
                // The picker needs loaded statuses; without them this tap only starts the fetch,
                // and a second tap opens the picker.
                if (loseReasonlist != null) {
                    initCloseReasonPicker();
                } else {
                    initCloseData();
                }
                break;
            case R.id.btnProjectLoseAdd:
                // Appends a blank row; its company and category stay unset until chosen, so they
                // are submitted as empty ids.
                addLose();
                break;
        }
    }
}
