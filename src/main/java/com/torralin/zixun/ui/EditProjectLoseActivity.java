/*
 * Edits the loss record of an existing project and submits it back to the server. The screen is
 * prefilled from a ProjectLoseDetailBean passed in the intent. It then fetches the loss-reason
 * list and the category tree, which the pickers need. The user can change the reason, the loss
 * date and a list of product rows, each row holding a company, category, model, price and number.
 * Company and category ids are kept in the hint of each row's TextViews. On submit, editLoseReason
 * reads every row back out of llAdd and posts the result as JSON to the edit endpoint for the
 * project id.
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
import com.torralin.zixun.model.ProjectLoseDetailBean;
import com.torralin.zixun.model.ProjectLoseProduct;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.MoneyTextWatcher;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * State shared across callbacks: status and lose_reason hold the chosen reason, project_lose_at
 * holds the chosen date, and the children of llAdd are the product rows that are submitted.
 * initLoseDetail writes into views that initView looks up, so those views must exist before
 * initData2 runs.
 */
public class EditProjectLoseActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llAdd;
    private TextView tvLoseReason;//放弃原因
    private RelativeLayout rlLoseReason;//放弃原因
    private Button btnProjectLoseAdd;
    private TextView tvLoseTime;//记录时间
    private RelativeLayout rlLoseTime;//记录时间
    private CommonPopBack commonPopBack;
    private TimePickerView lostTime;//时间选择popupwindow
    private OptionsPickerView projectLosePickerView;//丢失原因选择popupwindow
    /*放弃原因选择*/
    private ProjectLoseBean loseBean;
    /**
     * Stays null until initCloseData succeeds. The reason picker and each row's company picker
     * check this for null before opening, and reload the base data instead when it is missing.
     */
    private List<CreateSaleCommonBean> loseReasonlist;
    /*提交的各个参数*/
    private String lose_reason = "";
    private String project_lose_at = "";
    private String status = "";
    /**
     * Holds the id of the free-text reason between the picker choice and the popup's confirm.
     * status only takes it on a non-empty confirm.
     */
    private String pendingStatus = "";
    /**
     * Flattened category tree in depth-first order, passed as a Serializable to the category
     * picker screen.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private List<ProjectLoseProduct> projectLoseBeanList = new ArrayList<>();
    /**
     * Holds at most one entry, under key 1: the row that launched the company or category picker.
     * onActivityResult writes the picked values into that row.
     */
    Map<Integer, View> pendingRowViews = new HashMap<>();
    private ProjectDetailRejectPopUp projectDetailRejectPopUp;
    private DetailPopUp detailPopUp;
    private ProjectLoseDetailBean bean;
    /**
     * Defaults to 0 when the intent carries no key_id. It forms the last path segment of the edit
     * URL.
     */
    private int id;//项目id


    private String getTime(Date date) {
        // Formats as zero-padded year-month-day with no time part. This same string is shown in
        // tvLoseTime and sent as project_lose_at.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }


    private void initCloseData() {
        // Loads the base data for the pickers. It replaces loseReasonlist with the sale close
        // statuses and rebuilds mDatas from the category tree. Errors show the server message for
        // a CustomExcepiton, and the no-network text otherwise.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlHomeSaleleadsCreateBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton myException = (CustomExcepiton) e;
                            int code = myException.code;
                            String msg = myException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, Call call, Response response) {
                        // A response without data leaves both loseReasonlist and mDatas as they
                        // were.
                        if(createSalesleadsFilterBeanBaseBean.data==null){
                            return;
                        }
                        // Set even when null, in which case the pickers keep triggering reloads.
                        loseReasonlist = createSalesleadsFilterBeanBaseBean.data.getSale_close_statuses();
                        // Cleared first so that a repeated load does not append duplicate nodes.
                        mDatas.clear();
                        if (createSalesleadsFilterBeanBaseBean.data.getCategories() != null) {
                            for (int i = 0; i < createSalesleadsFilterBeanBaseBean.data.getCategories().size(); i++) {
                                CategoryCreateBean categoryCreateBean = createSalesleadsFilterBeanBaseBean.data.getCategories().get(i);
                                // The level is stored as a string, so level 1 becomes "1". The
                                // first two tree levels are added inline here, and deeper levels
                                // go through getNode.
                                mDatas.add(new MyNodeBean(categoryCreateBean.getId(), categoryCreateBean.getParent_id(), categoryCreateBean.getName(), categoryCreateBean.getLevel() + ""));
                                if (categoryCreateBean.getNodes() != null) {
                                    for (int j = 0; j < categoryCreateBean.getNodes().size(); j++) {
                                        mDatas.add(new MyNodeBean(categoryCreateBean.getNodes().get(j).getId(), categoryCreateBean.getNodes().get(j).getParent_id(),
                                                categoryCreateBean.getNodes().get(j).getName(), categoryCreateBean.getNodes().get(j).getLevel() + ""));
                                        if (categoryCreateBean.getNodes().get(j).getNodes() != null) {
                                            // Recurses into the third and deeper levels, so each
                                            // node is added right after its parent.
                                            getNode(categoryCreateBean.getNodes().get(j).getNodes());
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    private void initCloseReasonPicker() {
        // Builds and shows a new single-level picker on each call, listing loseReasonlist.
        projectLosePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Reason id 5 takes free text: the popup sets lose_reason and then the status. Any
                // other id uses the list entry's name as the reason.
                if (Integer.parseInt(loseReasonlist.get(options1).getId()) == 5) {
                    // Deferred: status only changes after the popup's confirm copies
                    // pendingStatus.
                    pendingStatus = loseReasonlist.get(options1).getId();
                    if (projectDetailRejectPopUp == null) {
                        projectDetailRejectPopUp = new ProjectDetailRejectPopUp(EditProjectLoseActivity.this);
                    }
                    // The reject popup is created once and reused. llAdd serves only as the window
                    // anchor for centering it.
                    projectDetailRejectPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                    projectDetailRejectPopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    projectDetailRejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //添加pop窗口关闭事件 改变透明度
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    // A plain list reason sets status, lose_reason and the label together, so the
                    // three always match after this branch.
                    status = loseReasonlist.get(options1).getId();
                    lose_reason = loseReasonlist.get(options1).getName();
                    tvLoseReason.setText(lose_reason);
                }
            }
        }).build();
        projectLosePickerView.setPicker(loseReasonlist);//一级选择器
        // Starts on the first reason. Only one level is set, so the other two indexes refer to
        // empty levels.
        projectLosePickerView.setSelectOptions(0, 1, 1);
        projectLosePickerView.show();
    }

    /*时间选择器初始化*/
    private void initTimePicker() {
        // Builds a new date-only picker on each call. Confirming writes the formatted date to both
        // the label and project_lose_at.
        lostTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tvLoseTime.setText(getTime(date));
                project_lose_at = getTime(date).toString();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();
        lostTime.show();
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The intent is expected to carry the detail under "detailBean". initLoseDetail reads from
        // it without a null check.
        bean = (ProjectLoseDetailBean) getIntent().getSerializableExtra("detailBean");
        id = getIntent().getIntExtra("key_id", 0);
        // Prefills the screen and ends by starting the base-data request.
        initLoseDetail(bean);
    }

    /**
     * Appends an empty product row to llAdd. Its company, category and delete handlers match the
     * ones initLoseDetail wires for prefilled rows, but its delete button keeps the visibility it
     * had when inflated.
     */
    public void addLose() {
        // Inflated without a parent and attached by the addView at the end. Each handler captures
        // this itemView so that it acts on its own row.
        final View itemView = LayoutInflater.from(EditProjectLoseActivity.this).inflate(R.layout.item_project_lost_reason, null);
        Button btnAdd = itemView.findViewById(R.id.btnAdd);
        final RelativeLayout rlBranch = itemView.findViewById(R.id.rlBranch);
        final RelativeLayout rlCategory = itemView.findViewById(R.id.rlCategory);
        final EditText etPrice = itemView.findViewById(R.id.etPrice);
        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
        rlBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company picker opens only after the base data has loaded. Otherwise the tap
                // only starts a reload, and the user has to tap again.
                if (loseReasonlist != null) {
                    // Cleared so that only this row receives the result. Two rows could otherwise
                    // both be overwritten by one pick.
                    pendingRowViews.clear();//防止多条回显出错
                    pendingRowViews.put(1, itemView);
                    ISkipActivityUtil.startIntentForResult(EditProjectLoseActivity.this, EditProjectLoseActivity.this, SelectorLoseCompanyActivity.class, 4700);
                } else {
                    initCloseData();
                }
            }
        });

        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(EditProjectLoseActivity.this);
                // With no categories loaded the tap does nothing, and no reload is started here.
                if (mDatas.size() > 0) {
                    pendingRowViews.clear();//防止多条回显出错
                    pendingRowViews.put(1, itemView);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(EditProjectLoseActivity.this, EditProjectLoseActivity.this,
                            SaleLeadsCategoryActivity.class, bundle, 1300);
                }
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirm popup bound to this row is made per tap. Confirming removes the
                // row, so it is left out of the next submit.
                detailPopUp = new DetailPopUp(EditProjectLoseActivity.this, llAdd, itemView);
                detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                detailPopUp.mPopupWindow.setOutsideTouchable(false);
                backgroundAlpha(0.6f);
                detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //添加pop窗口关闭事件 改变透明度
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        // Rows appear in llAdd in the order they were added, which is also the order they are
        // submitted.
        llAdd.addView(itemView);
    }


    /**
     * 屏幕透明度
     **/
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The popups set 0.6 to dim the screen behind them, and their dismiss listeners restore 1.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_project_lost, R.string.title_project_lose_edit, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the submit when isFastClick reports a rapid repeat tap, so one press sends
                // one edit request.
                if (!isFastClick()) {
                    editLoseReason();
                }
            }
        });
        /*返回信息*/
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button shows the same leave-confirmation popup that onKeyDown
                // shows for the Back key.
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


    public void editLoseReason() {
        // The list is rebuilt on each submit. Without the clear, rows from an earlier failed
        // attempt would be sent again.
        projectLoseBeanList.clear();
        loseBean = null;
        loseBean = new ProjectLoseBean();
        // Each child of llAdd is assumed to be a product row with tv1, tv2 and the three
        // EditTexts.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            ProjectLoseProduct projectLoseProduct = new ProjectLoseProduct();
            View v = llAdd.getChildAt(i);
            TextView tvBranch = v.findViewById(R.id.tv1);
            TextView tvCategory = v.findViewById(R.id.tv2);
            EditText etProductModel = v.findViewById(R.id.etProductModel);
            EditText etPrice = v.findViewById(R.id.etPrice);
            EditText etNumber = v.findViewById(R.id.etNumber);
            // A hint that still equals the placeholder text means no company was picked, so an
            // empty id is sent. Otherwise the hint holds the id set by setBranch or
            // initLoseDetail.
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
            // Text fields are trimmed and sent as strings, with no numeric check here.
            projectLoseProduct.setProduct_model(etProductModel.getText().toString().trim());
            projectLoseProduct.setPrice(etPrice.getText().toString().trim());
            projectLoseProduct.setNumber(etNumber.getText().toString().trim());
            projectLoseBeanList.add(projectLoseProduct);
        }
        loseBean.setStatus(status);
        loseBean.setReason(lose_reason);
        loseBean.setProject_lose_at(project_lose_at);
        loseBean.setProject_lose_products(projectLoseBeanList);
        // Gson serializes the bean's fields as the JSON body, including the product list built
        // above.
        String jsonBody = new Gson().toJson(loseBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        // The edit target is the project whose loss the detail screen showed; its id comes from
        // that screen, because the detail's project_reason may be missing.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectLoseEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(CreateProjectLostActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton myException = (CustomExcepiton) e;
                            int code = myException.code;
                            String msg = myException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        // A missing body or data ends silently, with no toast and the screen left
                        // open.
                        if (operateBeanBaseBean == null) {
                            return;
                        }
                        if (operateBeanBaseBean.data == null) {
                            return;
                        }
                        // Only a reported success returns RESULT_OK to the caller and closes the
                        // screen.
                        if (operateBeanBaseBean.data.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A reply with success false keeps the screen open with the user's
                            // edits intact.
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                });
    }


    @Override
    protected void initView() {
        // Looks up the fixed views and routes their clicks to onClick.
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        tvLoseReason = (TextView) findViewById(R.id.tvLoseReason);
        rlLoseReason = (RelativeLayout) findViewById(R.id.rlLoseReason);
        btnProjectLoseAdd = (Button) findViewById(R.id.btnProjectLoseAdd);
        rlLoseTime = (RelativeLayout) findViewById(R.id.rlLoseTime);
        tvLoseTime = (TextView) findViewById(R.id.tvLoseTime);
        rlLoseReason.setOnClickListener(this);
        rlLoseTime.setOnClickListener(this);
        // The back-confirmation popup made below is needed by both back handlers, so initView must
        // run before either can fire.
        btnProjectLoseAdd.setOnClickListener(this);
        //返回提示框
        commonPopBack = new CommonPopBack(this);
    }


    /**
     * Depth-first pre-order flattening. For a node A with child B and grandchild C, the order
     * added is A, B, C, each with its own parent id and its level as a string.
     */
    public void getNode(List<CategoryCreateBean.Nodes> categoryCreateBeanList) {
        for (int i = 0; i < categoryCreateBeanList.size(); i++) {
            mDatas.add(new MyNodeBean(categoryCreateBeanList.get(i).getId(), categoryCreateBeanList.get(i).getParent_id(),
                    categoryCreateBeanList.get(i).getName(), categoryCreateBeanList.get(i).getLevel() + ""));
            if (categoryCreateBeanList.get(i).getNodes() != null) {
                getNode(categoryCreateBeanList.get(i).getNodes());
            }
        }
    }

    /**
     * Prefills the reason, the time and one row per stored product, then requests the base data.
     * With no stored products, no rows are created.
     */
    public void initLoseDetail(ProjectLoseDetailBean bean) {
        // Without a stored reason, status and lose_reason stay empty until the user picks one.
        if (bean.getProject_reason() != null) {
            tvLoseReason.setText(bean.getProject_reason().getDesc());
            status=bean.getProject_reason().getId()+"";
            lose_reason=bean.getProject_reason().getDesc();
        }
        // The stored time string is sent back unchanged unless a new date is picked.
        tvLoseTime.setText(bean.getProject_lose_at_time());
        project_lose_at=bean.getProject_lose_at_time();
        // Prefilled rows get the same handlers as rows from addLose, so later edits behave the
        // same.
        if (bean.getProject_lose_product() != null&&bean.getProject_lose_product().size()>0) {
            for(int i=0;i<bean.getProject_lose_product().size();i++){
                final View itemView =LayoutInflater.from(EditProjectLoseActivity.this).inflate(R.layout.item_project_lost_reason, null);
                final RelativeLayout rlBranch = itemView.findViewById(R.id.rlBranch);
                final RelativeLayout rlCategory = itemView.findViewById(R.id.rlCategory);
                TextView tv1=itemView.findViewById(R.id.tv1);
                TextView tv2=itemView.findViewById(R.id.tv2);
                EditText etModel=itemView.findViewById(R.id.etProductModel);
                EditText etPrice=itemView.findViewById(R.id.etPrice);
                EditText etNumber=itemView.findViewById(R.id.etNumber);
                Button btnAdd = itemView.findViewById(R.id.btnAdd);
                // The first prefilled row has its delete button hidden, so it cannot be removed.
                if(i==0){
                    btnAdd.setVisibility(View.GONE);
                }else{
                    btnAdd.setVisibility(View.VISIBLE);
                }
                if(bean.getProject_lose_product().get(i).getCompany()!=null){
                    tv1.setText(bean.getProject_lose_product().get(i).getCompany().getName());
                    // The id goes into the hint so editLoseReason can read it back. A company id
                    // of 12 gives the hint "12". Since the text is set, the hint is not visible.
                    tv1.setHint(bean.getProject_lose_product().get(i).getCompany().getId()+"");
                }
                if(bean.getProject_lose_product().get(i).getCategory()!=null){
                    tv2.setText(bean.getProject_lose_product().get(i).getCategory().getName());
                    tv2.setHint(bean.getProject_lose_product().get(i).getCategory().getId()+"");
                }
                etModel.setText(bean.getProject_lose_product().get(i).getProduct_model());
                etPrice.setText(bean.getProject_lose_product().get(i).getPrice());
                etNumber.setText(bean.getProject_lose_product().get(i).getNumber());
                // Same company-picker rule as in addLose: it opens only once loseReasonlist has
                // loaded.
                rlBranch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loseReasonlist != null) {
                            pendingRowViews.clear();//防止多条回显出错
                            pendingRowViews.put(1, itemView);
                            ISkipActivityUtil.startIntentForResult(EditProjectLoseActivity.this, EditProjectLoseActivity.this, SelectorLoseCompanyActivity.class, 4700);
                        } else {
                            initCloseData();
                        }
                    }
                });

                rlCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        KeyboardUtils.hideKeyboard(EditProjectLoseActivity.this);
                        if (mDatas.size() > 0) {
                            pendingRowViews.clear();//防止多条回显出错
                            pendingRowViews.put(1, itemView);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category", (Serializable) mDatas);
                            ISkipActivityUtil.startIntentForResult(EditProjectLoseActivity.this, EditProjectLoseActivity.this,
                                    SaleLeadsCategoryActivity.class, bundle, 1300);
                        }
                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailPopUp = new DetailPopUp(EditProjectLoseActivity.this, llAdd, itemView);
                        detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
                        detailPopUp.mPopupWindow.setOutsideTouchable(false);//true 则popwindow消失
                        backgroundAlpha(0.6f);
                        detailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                //添加pop窗口关闭事件 改变透明度
                                backgroundAlpha(1f);
                            }
                        });
                    }
                });
                // Rows are added in the stored product order.
                llAdd.addView(itemView);
            }
        }
        // Loads the reason list and categories after prefilling, so the pickers have data.
        initCloseData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category picker returns a name and an id. These go into the single row stored in
        // pendingRowViews.
        if (requestCode == 1300 && resultCode == Activity.RESULT_OK) {
            for (Map.Entry<Integer, View> entry : pendingRowViews.entrySet()) {
                setCategory(entry.getValue(), data.getStringExtra("createCategoryName"), data.getStringExtra("createCategoryId"));
            }
        }

        // The company picker returns its name under companyName and its id under result.
        if (requestCode == 4700 && resultCode == Activity.RESULT_OK) {
            for (Map.Entry<Integer, View> entry : pendingRowViews.entrySet()) {
                setBranch(entry.getValue(), data.getStringExtra("companyName"), data.getStringExtra("result"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Appends an empty product row.
            case R.id.btnProjectLoseAdd:
                addLose();
                break;
            // Opens the reason picker if the list has loaded. Otherwise it only reloads, and a
            // second tap is needed.
            case R.id.rlLoseReason:
                if (loseReasonlist != null) {
                    initCloseReasonPicker();
                } else {
                    initCloseData();
                }
                break;
            // The keyboard is hidden first so it does not sit over the date picker.
            case R.id.rlLoseTime:
                KeyboardUtils.hideKeyboard(EditProjectLoseActivity.this);
                initTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity: the base-data and edit requests.
        OkGo.getInstance().cancelTag(this);
        // The pickers and popups are released, and any open popup is dismissed so it does not
        // outlive the activity window.
        if (projectLosePickerView != null) {
            projectLosePickerView = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (projectDetailRejectPopUp != null) {
            projectDetailRejectPopUp.dismiss();
            projectDetailRejectPopUp = null;
        }
        if (detailPopUp != null) {
            detailPopUp.dismiss();
            detailPopUp = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the leave-confirmation popup instead of finishing. Only Back is consumed;
        // other key events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // commonPopBack comes from initView, so this relies on initView having run.
            commonPopBack.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            // Returning true stops the default Back handling, so the activity only closes through
            // the popup.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /*
    * 设置企业分支
    * */
    public void setBranch(View view, String name, String id) {
        // The visible text is the company name, and the hint carries the id that editLoseReason
        // sends.
        final TextView tvBranch = view.findViewById(R.id.tv1);
        tvBranch.setText(name);
        tvBranch.setHint(id);
    }

    /*
    * 设置商品分类
    * */
    public void setCategory(View view, String name, String id) {
        // Same scheme as setBranch, for the category name and id in tv2.
        final TextView tvCategory = view.findViewById(R.id.tv2);
        tvCategory.setText(name);
        tvCategory.setHint(id);
    }

    /*弹框*/
    public class DetailPopUp extends BasePopupWindow {
        private Activity mActivity;
        private LinearLayout linearLayout;
        private View itemView;
        /**
         * Confirms deletion of one product row. The row and its parent layout are fixed when the
         * popup is built.
         */
        public DetailPopUp(Activity context, LinearLayout layout, View view) {

            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
            this.linearLayout = layout;
            this.itemView = view;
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
            // Confirm removes the bound row from llAdd and dismisses. Cancel only dismisses.
            View view = getPopupViewById(R.layout.pop_sale_detail);
            final Button btCancal = view.findViewById(R.id.btCancal);
            final Button btSure = view.findViewById(R.id.btSure);
            final TextView tvPop = view.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once removed from llAdd, the row is skipped by editLoseReason's loop.
                    linearLayout.removeView(itemView);
                    dismiss();
                }
            });
            return view;
        }
    }

    /*丢失原因弹框*/
    public class ProjectDetailRejectPopUp extends BasePopupWindow {
        private Activity mActivity;

        /**
         * Collects the free-text loss reason when the picker's entry with id 5 is chosen.
         */
        public ProjectDetailRejectPopUp(Activity context) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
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
            // The EditText hint prompts for the loss reason.
            View view = getPopupViewById(R.layout.pop_sale_detail_reject);
            final Button btCancal = view.findViewById(R.id.btCancal);
            final Button btSure = view.findViewById(R.id.btSure);
            final EditText etReject = view.findViewById(R.id.etReject);
            etReject.setHint("请输入丢失原因");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input only shows a toast and still dismisses, leaving lose_reason and
                    // the label unchanged, while status keeps the earlier id.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入丢失原因");
                    } else {
                        // Status changes only together with a non-empty reason, so the id-5 status
                        // is always paired with typed text.
                        status = pendingStatus;
                        lose_reason = etReject.getText().toString().trim();
                        tvLoseReason.setText(lose_reason);
                    }
                    dismiss();
                }
            });
            return view;
        }
    }
}
