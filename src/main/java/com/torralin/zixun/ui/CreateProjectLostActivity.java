/*
 * Builds and submits a project-loss record for one project, whose id arrives in the launching
 * intent. The screen holds a vertical list of product rows and, above them, a loss reason and a
 * loss date. Each row has a company and a category chosen in other activities, plus a typed model,
 * price and quantity. Reasons and the category tree come from one base-data request; until it
 * returns, tapping the reason or company field re-sends that request instead of opening a chooser.
 * Chooser results come back through onActivityResult to the single row recorded in pendingViews,
 * which keeps each chosen id in a TextView hint. On submit every row is read back from the layout
 * and posted with reason, status and date as one JSON body, and a successful reply closes the
 * screen with RESULT_OK.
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

public class CreateProjectLostActivity extends BaseActivity implements View.OnClickListener {


    /**
     * llAdd is both the anchor for every popup and the container of the product rows; its children
     * are the only source read at submit time.
     */
    private LinearLayout llAdd;
    private RelativeLayout rlLoseReason,rlLoseTime;
    private TextView tvLoseReason,tvLoseTime;
    private Button btnProjectLoseAdd;
    private TimePickerView lostTime;
    private OptionsPickerView projectLosePickerView;
    private CommonPopBack commonPopBack;
    private DetailPopUp detailPopUp;
    private ProjectDetailRejectPopUp projectDetailRejectPopUp;

    /**
     * These start empty and are sent as empty strings when the user never picks a reason or date;
     * status holds the reason id, lose_reason its shown name or typed text.
     */
    private String lose_reason = "", project_lose_at = "", status = "";
    /**
     * Holds the id of the free-text reason while its popup is open; it is copied into status only
     * once text is confirmed.
     */
    private String pendingStatus = "";
    /**
     * Flat list of the whole category tree, rebuilt on each base-data response and handed to the
     * category chooser.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Null until a base-data response assigns it; the null check doubles as a "base data not
     * loaded yet" test for the reason and company fields.
     */
    private List<CreateSaleCommonBean> loseReasonlist;
    private List<ProjectLoseProduct> projectLoseBeanList = new ArrayList<>();
    private ProjectLoseBean loseBean;
    /**
     * project_id falls back to 0 when the extra is missing; type 1 marks the first row, which gets
     * no delete button.
     */
    private int project_id,type=1;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_project_lost, R.string.title_project_lose_add, MODE_BACK);
        setRightTitle(R.string.sale_create_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission runs only when isFastClick() returns false, so rapid repeated taps do
                // not post twice.
                if (!isFastClick()) {
                    createLoseReason();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not leave at once: it shows a confirmation popup and dims the window,
                // and the listener restores full brightness when the popup closes.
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

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The id is appended to the create URL; for example, an extra of 42 posts to the create
        // path followed by "/42".
        project_id = getIntent().getIntExtra("key_id", 0);
        // The first row is added before the base data arrives, so its choosers check the loaded
        // state on each tap.
        addLose(type);
        initCloseData();
    }

    @Override
    protected void initView() {
        llAdd = (LinearLayout) findViewById(R.id.llAdd);
        rlLoseReason = (RelativeLayout) findViewById(R.id.rlLoseReason);
        tvLoseReason = (TextView) findViewById(R.id.tvLoseReason);
        rlLoseTime = (RelativeLayout) findViewById(R.id.rlLoseTime);
        tvLoseTime = (TextView) findViewById(R.id.tvLoseTime);
        btnProjectLoseAdd = (Button) findViewById(R.id.btnProjectLoseAdd);
        rlLoseReason.setOnClickListener(this);
        rlLoseTime.setOnClickListener(this);
        btnProjectLoseAdd.setOnClickListener(this);
        commonPopBack = new CommonPopBack(this);
    }

    /**
     * Only key 1 is ever used, and the map is cleared before each chooser launch, so it holds at
     * most one row: the one whose chooser is open.
     */
    Map<Integer, View> pendingViews = new HashMap<>();

    /**
     * 添加详细信息 item
     */
    public void addLose(int type) {

        // Each call inflates a fresh row and appends it to the end of llAdd; the listeners capture
        // this row, so chooser results and deletion affect the row that was tapped.
        final View itemView = LayoutInflater.from(this).inflate(R.layout.item_project_lost_reason, null);
        Button btnAdd = (Button) itemView.findViewById(R.id.btnAdd);
        RelativeLayout rlBranch = (RelativeLayout) itemView.findViewById(R.id.rlBranch);
        RelativeLayout rlCategory = (RelativeLayout) itemView.findViewById(R.id.rlCategory);
        EditText etPrice = (EditText) itemView.findViewById(R.id.etPrice);
        etPrice.addTextChangedListener(new MoneyTextWatcher(etPrice));
        rlBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the base data is missing, the tap only re-requests it; the user must tap
                // again after it loads to open the company chooser under request code 4700.
                if (loseReasonlist!=null) {
                    pendingViews.clear();
                    pendingViews.put(1, itemView);
                    ISkipActivityUtil.startIntentForResult(CreateProjectLostActivity.this, CreateProjectLostActivity.this, SelectorLoseCompanyActivity.class, 4700);
                }else {
                    initCloseData();
                }
            }
        });

        rlCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(CreateProjectLostActivity.this);
                // With an empty category list the tap does nothing, and unlike the company field
                // it does not re-request the base data.
                if (mDatas.size() > 0) {
                    pendingViews.clear();
                    pendingViews.put(1, itemView);
                    Bundle bd = new Bundle();
                    // mDatas is an ArrayList, so the cast to Serializable holds for the Bundle.
                    bd.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(CreateProjectLostActivity.this, CreateProjectLostActivity.this, SaleLeadsCategoryActivity.class, bd, 1300);
                }
            }
        });

        // Type 1 hides the delete button, so the first row cannot be removed; rows added through
        // btnProjectLoseAdd pass 2 and show it.
        btnAdd.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and bound to this row; the field keeps only the
                // latest one, which onDestroy dismisses.
                detailPopUp = new DetailPopUp(CreateProjectLostActivity.this, llAdd, itemView);
                detailPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0); // 设置popupWindow显示的位置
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

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window by setting its alpha attribute; popups pass
        // 0.6 when shown and 1 when dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Delete confirmation for one row: confirming removes that row from the container, while
     * cancel only closes the popup.
     */
    public class DetailPopUp extends BasePopupWindow {

        private Activity mActivity;
        private LinearLayout container;
        private View itemView;

        public DetailPopUp(Activity activity, LinearLayout container, View itemView) {
            super(activity, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.container = container;
            this.itemView = itemView;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {

            View contentView = getPopupViewById(R.layout.pop_sale_detail);

            Button btCancal = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);

            TextView tvPop = (TextView) contentView.findViewById(R.id.tvPop);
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
                    // Removing the view is the whole deletion; submit reads only the current
                    // children of llAdd, so the row's values simply drop out.
                    container.removeView(itemView);
                    dismiss();
                }
            });

            return contentView;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }


        @Override
        public View getAnimaView() {
            return null;
        }
    }

    /**
     * Text-entry popup for the reason that needs typed input; it is created once and reused for
     * later selections.
     */
    public class ProjectDetailRejectPopUp extends BasePopupWindow {

        private Activity mActivity;

        public ProjectDetailRejectPopUp(Activity activity) {
            super(activity, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getPopupView() {

            View contentView = getPopupViewById(R.layout.pop_sale_detail_reject);

            Button btCancal = (Button) contentView.findViewById(R.id.btCancal);
            Button btSure = (Button) contentView.findViewById(R.id.btSure);

            final EditText etReject = (EditText) contentView.findViewById(R.id.etReject);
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
                    // Blank text shows a toast and keeps the previous status and reason; the popup
                    // closes in both cases, so the user must reopen the picker to try again.
                    if (StringUtils.isNullOrEmpty(etReject.getText().toString().trim())) {
                        ToastUtils.getInstance().showToast("请输入丢失原因");
                    } else {
                        status = pendingStatus;
                        lose_reason = etReject.getText().toString().trim();
                        tvLoseReason.setText(lose_reason);
                    }
                    dismiss();
                }
            });

            return contentView;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }


        @Override
        public View getAnimaView() {
            return null;
        }
    }

    /**
     * 丢失原因选择器
     */
    private void initCloseReasonPicker() {
        // A new picker is built each time the reason field is tapped, over the list from the
        // latest base-data load.
        projectLosePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Id 5 asks for text: its status, like the reason text, changes only after valid
                // input. The id is parsed as an int here. An id that is not numeric throws
                // NumberFormatException.
                if (Integer.parseInt(loseReasonlist.get(options1).getId()) == 5) {
                    pendingStatus = loseReasonlist.get(options1).getId();
                    if (projectDetailRejectPopUp == null) {
                        projectDetailRejectPopUp = new ProjectDetailRejectPopUp(CreateProjectLostActivity.this);
                    }
                    projectDetailRejectPopUp.mPopupWindow.showAtLocation(llAdd, Gravity.CENTER, 0, 0); // 设置popupWindow显示的位置
                    projectDetailRejectPopUp.mPopupWindow.setOutsideTouchable(false);
                    backgroundAlpha(0.6f);
                    projectDetailRejectPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                        }
                    });
                } else {
                    // For any other id, the id goes to status and the reason's name is both shown
                    // and submitted as the reason text.
                    status = loseReasonlist.get(options1).getId();
                    lose_reason = loseReasonlist.get(options1).getName();
                    tvLoseReason.setText(lose_reason);
                }
            }
        }).build();
        projectLosePickerView.setPicker(loseReasonlist);
        // Preselects the first reason in the list.
        projectLosePickerView.setSelectOptions(0, 1, 1);
        projectLosePickerView.show();
    }

    /**
     * 时间选择器内的UI和时间变化监听
     */
    private void initTimePicker() {
        // The setType flags enable only the year, month and day columns, so no time of day is ever
        // chosen.
        lostTime = new TimePickerBuilder(CreateProjectLostActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The same formatted string is shown and stored, so the submitted date always
                // matches the label.
                tvLoseTime.setText(getTime(date));
                project_lose_at = getTime(date).toString();
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        lostTime.show();
    }

    private String getTime(Date date) {
        // Uses the pattern yyyy-MM-dd with the default locale and time zone; a new formatter is
        // made per call, which matters because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 丢失原因提交
     */
    public void createLoseReason() {
        // The list is cleared and the bean recreated on each submit, so a retry after a failed
        // attempt does not carry over rows from the earlier one.
        projectLoseBeanList.clear();
        loseBean = new ProjectLoseBean();
        // Rows are read back from the layout in display order, with no validation, so empty fields
        // go out as empty strings.
        for (int i = 0; i < llAdd.getChildCount(); i++) {
            ProjectLoseProduct loseReasonBean = new ProjectLoseProduct();
            View itemView = llAdd.getChildAt(i);
            TextView tv1 = (TextView) itemView.findViewById(R.id.tv1);
            TextView tv2 = (TextView) itemView.findViewById(R.id.tv2);
            EditText etProductModel = (EditText) itemView.findViewById(R.id.etProductModel);
            EditText etPrice = (EditText) itemView.findViewById(R.id.etPrice);
            EditText etNumber = (EditText) itemView.findViewById(R.id.etNumber);
            // After setBranch the hint holds the chosen id; while it still reads 请选择, nothing was
            // chosen and an empty id is sent. For example, a chooser returning name "A" and id
            // "12" makes tv1 show "A" and submit company_id "12".
            if (tv1.getHint().toString().equals("请选择")) {
                loseReasonBean.setCompany_id("");
            } else {
                loseReasonBean.setCompany_id(tv1.getHint().toString());
            }
            if (tv2.getHint().toString().equals("请选择")) {
                loseReasonBean.setCategory_id("");
            } else {
                loseReasonBean.setCategory_id(tv2.getHint().toString());
            }
            loseReasonBean.setProduct_model(etProductModel.getText().toString().trim());
            loseReasonBean.setPrice(etPrice.getText().toString().trim());
            loseReasonBean.setNumber(etNumber.getText().toString().trim());

            projectLoseBeanList.add(loseReasonBean);
        }
        loseBean.setStatus(status);
        loseBean.setReason(lose_reason);
        loseBean.setProject_lose_at(project_lose_at);
        loseBean.setProject_lose_products(projectLoseBeanList);

        // Gson serializes the bean's fields to JSON, which is sent as the raw request body with a
        // UTF-8 JSON content type rather than as form parameters.
        Gson gson = new Gson();
        String json = gson.toJson(loseBean);
        RequestBody body
                = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectLoseCreate() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .requestBody(body)
                .cacheKey(CreateProjectLostActivity.class.getSimpleName())//此key为请求网络的唯一标识
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                        // The screen closes only when the reply and its data are non-null and data
                        // reports success; a false flag shows a generic error toast, and a null
                        // reply or null data does nothing.
                        if (baseBean != null) {
                            if (baseBean.data != null) {
                                if (baseBean.data.isSuccess()) {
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
                        // Errors wrapped as CustomExcepiton show their own message; any other
                        // exception is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton cusException = (CustomExcepiton) e;
                            int code = cusException.code;
                            String msg = cusException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    private void initCloseData() {
        // One request feeds both the reason list and the category tree; it is tagged with the
        // activity so onDestroy can cancel it.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlHomeSaleleadsCreateBase())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> baseBean, Call call, Response response) {
                        if (baseBean.data != null) {
                            // Assigned before mDatas is rebuilt, so a repeated load replaces both
                            // the reasons and the categories.
                            loseReasonlist=baseBean.data.getSale_close_statuses();
                            mDatas.clear();
                            if (baseBean.data.getCategories() != null) {
                                // Flattens the tree in pre-order: each node is added before its
                                // children, the top two levels inline and deeper levels through
                                // getNode. For example, a root A with child B whose child is C
                                // yields A, B, C in mDatas.
                                for (int i = 0; i < baseBean.data.getCategories().size(); i++) {
                                    CategoryCreateBean categories = baseBean.data.getCategories().get(i);
                                    // The level is turned into text by concatenation because
                                    // MyNodeBean takes it as a string; level 2 becomes "2".
                                    mDatas.add(new MyNodeBean(categories.getId(), categories.getParent_id(), categories.getName(), "" + categories.getLevel()));
                                    if (categories.getNodes() != null) {
                                        for (int j = 0; j < categories.getNodes().size(); j++) {
                                            mDatas.add(new MyNodeBean(categories.getNodes().get(j).getId(), categories.getNodes().get(j).getParent_id(),
                                                    categories.getNodes().get(j).getName(), "" + categories.getNodes().get(j).getLevel()));
                                            if (categories.getNodes().get(j).getNodes() != null) {
                                                getNode(categories.getNodes().get(j).getNodes());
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
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton cusException = (CustomExcepiton) e;
                            int code = cusException.code;
                            String msg = cusException.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                    }
                });
    }

    /**
     * Recursively appends each node and then its subtree to mDatas, continuing the same pre-order
     * walk; a null child list ends that branch.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes2) {
        for (int i = 0; i < nodes2.size(); i++) {
            mDatas.add(new MyNodeBean(nodes2.get(i).getId(), nodes2.get(i).getParent_id(),
                    nodes2.get(i).getName(), "" + nodes2.get(i).getLevel()));
            if (nodes2.get(i).getNodes() != null) {
                getNode(nodes2.get(i).getNodes());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1300 is the category chooser; its name and id go into tv2 of the pending row.
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            // This loop visits at most the one pending row.
            for (Map.Entry<Integer, View> view : pendingViews.entrySet()) {
                setCategory(view.getValue(), data.getStringExtra("createCategoryName"),
                        data.getStringExtra("createCategoryId"));
            }
        }

        // 4700 is the company chooser, whose id arrives under the extra "result".
        if (requestCode == 4700 && resultCode == RESULT_OK) {
            for (Map.Entry<Integer, View> view : pendingViews.entrySet()) {
                setBranch(view.getValue(), data.getStringExtra("companyName"),
                        data.getStringExtra("result"));
            }
        }
    }

    /**
     * The text shows the name, and the hint stores the id that createLoseReason reads back.
     */
    public void setBranch(View view, String name1,String id) {
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        tv1.setText(name1);
        tv1.setHint(id);
    }

    public void setCategory(View view, String name2,String id) {
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv2.setText(name2);
        tv2.setHint(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlLoseReason:
                // Uses the same loaded-state test as the company field: without reasons the tap
                // only re-sends the base-data request.
                if (loseReasonlist != null) {
                    initCloseReasonPicker();
                } else {
                    initCloseData();
                }
                break;
            case R.id.rlLoseTime:
                KeyboardUtils.hideKeyboard(CreateProjectLostActivity.this);
                initTimePicker();
                break;
            case R.id.btnProjectLoseAdd:
                // Rows added here use type 2 and so get a delete button.
                addLose(2);
                break;
        }
    }

    /**
     * Requests tagged with this activity, the base data load and the create, are cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // The picker fields are only cleared, while each popup that exists is dismissed before its
        // reference is dropped.
        if (null != projectLosePickerView) {
            projectLosePickerView = null;
        }
        if (null != commonPopBack) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (null != projectDetailRejectPopUp) {
            projectDetailRejectPopUp.dismiss();
            projectDetailRejectPopUp = null;
        }
        if (null != detailPopUp) {
            detailPopUp.dismiss();
            detailPopUp = null;
        }
        if (null != lostTime) {
            lostTime = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
            // Returning true consumes the press, so the activity stays open until the user acts in
            // the confirmation popup.
            return true;
        }
        // Only back is consumed; every other key reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
