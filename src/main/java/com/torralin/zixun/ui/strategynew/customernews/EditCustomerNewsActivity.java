/*
 * Edits an existing customer news entry passed in under the "detailBean" extra. The form is
 * prefilled from that entry, and the department and user tree is fetched so participants can be
 * picked on SelectorNewsUserActivity. Submitting posts the form fields and the chosen user ids to
 * the edit endpoint. The fields at the top are the shared state: idPartnerList and listPartnerName
 * hold the selection and are replaced when the selector returns under request code 2000, time_at
 * is set by prefill or the date picker, and mDatas holds the flattened tree. Both the toolbar back
 * button and the hardware back key show a confirmation popup instead of leaving.
 */
package com.torralin.zixun.ui.strategynew.customernews;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.CustomerNewsItemBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.KeyboardUtils;
import com.torralin.zixun.utils.LoadingDialog;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.popup.CommonPopBack;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EditCustomerNewsActivity extends BaseActivity implements View.OnClickListener {
    private EditText etCustomerNewHinder, etCustomerNewSolution, etCustomerNewPlan, etCustomerNewProgress, etContent;
    private RelativeLayout rlCustomerNewsTime, rlCustomerNewsPeople;
    private TextView tvCustomerNewsTime, tvCustomerNewsPeople;
    /**
     * Form values are copied from the views just before submit. time_at is the exception: it has
     * no text field and is set only by initBase or the date picker.
     */
    private String obstacle = "", solution = "", follow_up_plan = "", progress_next_month = "", time_at = "", desc = "";
    private LoadingDialog dialog;
    private CommonPopBack commonPopBack;
    private TimePickerView timePickerView;
    /**
     * Flat list of tree nodes built by initAllData and getNode. Departments use negated ids, which
     * keeps them in a separate range from user ids when the server's ids are positive.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * User ids and display names of the chosen participants, kept in the same order so that index
     * i of one list matches index i of the other.
     */
    private ArrayList<String> idPartnerList = new ArrayList<>();
    private ArrayList<String> listPartnerName = new ArrayList<>();
    private CustomerNewsItemBean bean;
    /**
     * Id of the entry being edited and its dg_centrally_id. Both stay 0 if no detailBean was
     * passed; id is appended to the edit URL.
     */
    private int id, dg_centrally_id;

    /**
     * Formats a date as year-month-day only, which is the form sent as time_at and shown in the
     * time row. A new formatter is built on each call.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Loads department and user data asynchronously and rebuilds mDatas from it. The request is
     * tagged with this activity so onDestroy can cancel it. On error, a CustomExcepiton shows the
     * server's message; any other error shows the no-network text.
     */
    private void initAllData() {
        OkGo.get(Api.getUrlStrategyCustomerNewsBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {


                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(createSalesleadsFilterBeanBaseBean, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int msgCode = customExcepiton.code;
                            String msgContent = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msgContent);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> createSalesleadsFilterBeanBaseBean, Call call, Response response) {
                        // A response without data leaves mDatas as it was, so while the list is
                        // empty the people row keeps falling back to reloading.
                        if (createSalesleadsFilterBeanBaseBean.data != null) {
                            mDatas.clear();
                            for (int i = 0; i < createSalesleadsFilterBeanBaseBean.data.getDepart_users().size(); i++) {
                                DistributionSaleLeadsBean b = createSalesleadsFilterBeanBaseBean.data.getDepart_users().get(i);
                                // Each department row gets its negated id and negated parent id,
                                // and each user row points at the negated department id. For
                                // example, department 5 under parent 1 becomes (-5, -1), and its
                                // user 12 becomes (12, -5). Department rows carry a non-empty last
                                // value; user rows carry an empty one.
                                mDatas.add(new MyNodeBean(-b.getId(), -b.getParent_id(), b.getName(), "3323"));
                                for (int j = 0; j < b.getUsers().size(); j++) {
                                    mDatas.add(new MyNodeBean(b.getUsers().get(j).getId(), -b.getId(), b.getUsers().get(j).getName(), ""));
                                }
                                // Nested departments are appended after the department's own
                                // users, depth first.
                                if (b.getNodes() != null) {
                                    getNode(b.getNodes());
                                }
                            }
                        }
                    }
                });
    }


    /**
     * initBase writes into the form views, so it relies on initView having run first. The tree
     * load starts whether or not a bean arrived.
     */
    @Override
    protected void initData2(Bundle bundle) {
        bean = (CustomerNewsItemBean) getIntent().getSerializableExtra("detailBean");
        if (bean != null) {
            id = bean.getId();
            dg_centrally_id = bean.getDg_centrally_id();
            initBase(bean);
        }
        initAllData();

    }

    @Override
    protected void initLayout() {
        // The right title acts as the submit button.
        setContentView(R.layout.activity_strategy_customer_news_create, R.string.title_strategy_customer_news_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        // The toolbar back button asks for confirmation through the shared popup rather than
        // finishing. The background is dimmed to 0.6 while the popup shows and restored to 1 when
        // it is dismissed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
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
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rapid repeat tap is ignored, so one tap sends one edit request. A new loading
                // dialog is created for each submit and is closed by either edit callback.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(EditCustomerNewsActivity.this);
                    dialog.show();
                    edit();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The popup is created here because both back handlers use it, with etContent as the
        // anchor view.
        commonPopBack = new CommonPopBack(this);
        etContent = (EditText) findViewById(R.id.etContent);
        etCustomerNewHinder = (EditText) findViewById(R.id.etCustomerNewHinder);
        etCustomerNewSolution = (EditText) findViewById(R.id.etCustomerNewSolution);
        etCustomerNewPlan = (EditText) findViewById(R.id.etCustomerNewPlan);
        etCustomerNewProgress = (EditText) findViewById(R.id.etCustomerNewProgress);

        rlCustomerNewsTime = (RelativeLayout) findViewById(R.id.rlCustomerNewsTime);
        rlCustomerNewsPeople = (RelativeLayout) findViewById(R.id.rlCustomerNewsPeople);

        tvCustomerNewsTime = (TextView) findViewById(R.id.tvCustomerNewsTime);
        tvCustomerNewsPeople = (TextView) findViewById(R.id.tvCustomerNewsPeople);

        rlCustomerNewsTime.setOnClickListener(this);
        rlCustomerNewsPeople.setOnClickListener(this);
    }

    /**
     * Recursively flattens sub-departments into mDatas with the same id scheme as initAllData: a
     * parent first, then its users, then its children. Each node's user list must be non-null; a
     * null child list ends that branch.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> node) {
        for (int i = 0; i < node.size(); i++) {
            mDatas.add(new MyNodeBean(-node.get(i).getId(), -node.get(i).getParent_id(), node.get(i).getName(), "88888"));
            for (int j = 0; j < node.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(node.get(i).getUsers().get(j).getId(), -node.get(i).getId(), node.get(i).getUsers().get(j).getName(), ""));
            }
            if (node.get(i).getNodes() != null) {
                getNode(node.get(i).getNodes());
            }
        }
    }

    /**
     * Prefills the form from the entry. getObstacle must be non-null, because its length places
     * the cursor at the end of the text. The id list is taken from the bean as is, and the names
     * come from its users list, so both selection lists start in step.
     */
    public void initBase(CustomerNewsItemBean bean) {
        etCustomerNewHinder.setText(bean.getObstacle());
        etCustomerNewHinder.setSelection(bean.getObstacle().length());
        etCustomerNewSolution.setText(bean.getSolution());
        etCustomerNewPlan.setText(bean.getFollow_up_plan());
        etCustomerNewProgress.setText(bean.getProgress_next_month());
        etContent.setText(bean.getDesc());
        tvCustomerNewsTime.setText(this.bean.getTime_at_str());
        time_at = this.bean.getTime_at_str();
        tvCustomerNewsPeople.setText(this.bean.getUser_names());
        idPartnerList = bean.getUser_ids();
        if (bean.getUsers() != null && bean.getUsers().size() > 0) {
            for (int i = 0; i < bean.getUsers().size(); i++) {
                listPartnerName.add(bean.getUsers().get(i).getName());
            }
        }

    }

    /**
     * Reads and trims the text fields, then posts them with dg_centrally_id and time_at to the
     * edit URL ending in the entry id. The selected ids go in the query string as repeated
     * user_ids[] parameters. Only a response whose data reports success closes the screen with
     * RESULT_OK; a failed operation shows an error toast and keeps the form open.
     */
    public void edit() {
        obstacle = etCustomerNewHinder.getText().toString().trim();
        solution = etCustomerNewSolution.getText().toString().trim();
        follow_up_plan = etCustomerNewPlan.getText().toString().trim();
        progress_next_month = etCustomerNewProgress.getText().toString().trim();
        desc = etContent.getText().toString().trim();

        OkGo.post(Api.getUrlStrategyCustomerNewsEdit() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("obstacle", obstacle)
                .params("solution", solution)
                .params("follow_up_plan", follow_up_plan)
                .params("progress_next_month", progress_next_month)
                .params("time_at", time_at)
                .params("desc", desc)
                .addUrlParams("user_ids[]", idPartnerList)
                .cacheKey(EditCustomerNewsActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog is closed on both outcomes, so it cannot stay on
                        // screen after a failure.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int msgCode = customExcepiton.code;
                            String msgContent = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msgContent);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // A null body or null data closes the dialog but neither finishes the
                        // screen nor shows a message.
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
     * Request code 2000 matches the selector launch in onClick. Any other result, including a
     * result other than RESULT_OK, keeps the current selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            idPartnerList.clear();
            listPartnerName.clear();
            // Both lists are replaced by the selector's lists, which hold the whole selection
            // rather than only the changes.
            idPartnerList = data.getStringArrayListExtra("listNode");
            listPartnerName = data.getStringArrayListExtra("listName");
            String partnerStr = "";
            // Joins names with commas and no spaces: ["A","B","C"] gives "A,B,C". An empty list
            // gives an empty label.
            for (int i = 0; i < listPartnerName.size(); i++) {
                partnerStr = (partnerStr.equals("") ? "" : partnerStr + ",") + listPartnerName.get(i);
            }
            tvCustomerNewsPeople.setText(partnerStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCustomerNewsTime:
                initTimePicker(tvCustomerNewsTime);
                break;
            case R.id.rlCustomerNewsPeople:
                // The keyboard is hidden before the selector opens so it does not stay up over it.
                KeyboardUtils.hideKeyboard(this);
                // The selector opens only once the tree has loaded. Otherwise the tap starts
                // another load, and the user must tap again after it finishes.
                if (mDatas.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mData", (Serializable) mDatas);
                    bundle.putStringArrayList("idList", idPartnerList);
                    bundle.putStringArrayList("listName", listPartnerName);
                    ISkipActivityUtil.startIntentForResult(this, EditCustomerNewsActivity.this, SelectorNewsUserActivity.class, bundle, 2000);
                } else {
                    initAllData();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh picker each time the time row is tapped, with only the first three of the six
     * field flags enabled. A chosen date updates both the label and time_at in the same day-only
     * format.
     */
    private void initTimePicker(final TextView textView) {
        timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(getTime(date));
                time_at = getTime(date);
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .build();
        timePickerView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The base-data and edit requests carry this tag, so both are cancelled here.
        OkGo.getInstance().cancelTag(this);
        // The dialog and the popup are dismissed so their windows are not left attached to a
        // destroyed activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (commonPopBack != null) {
            commonPopBack.dismiss();
            commonPopBack = null;
        }
        if (timePickerView != null) {
            timePickerView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirmation popup instead of closing the screen and is consumed; other
        // key presses go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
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
}
