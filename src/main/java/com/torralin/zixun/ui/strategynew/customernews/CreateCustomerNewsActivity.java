/*
 * Collects a form with five text fields, a date and a set of selected users, then posts it to the
 * customer-news create URL. initData2 stores the "key_id" extra as dg_centrally_id and calls
 * initAllData. initAllData loads the department and user tree and flattens it into mDatas,
 * recursing through getNode. The people row passes mDatas and the current selection to
 * SelectorNewsUserActivity with request code 2000, and the result replaces the id and name lists.
 * The submit button shows a loading dialog and calls Create. A successful create returns
 * RESULT_OK, and both the title back button and the hardware back key open a confirmation popup
 * instead of leaving.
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

/**
 * 创建新的客情解析
 */
public class CreateCustomerNewsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlCustomerNewsTime, rlCustomerNewsPeople;//时间，人员选择
    private TextView tvCustomerNewsTime, tvCustomerNewsPeople;
    private EditText etCustomerNewHinder, etCustomerNewSolution, etCustomerNewPlan, etCustomerNewProgress, etContent;  //困难,解决方案,跟进计划,下月进展,其他说明
    private TimePickerView timePickerView; //时间
    private CommonPopBack commonPopBack;//退出提示框


    /**
     * Read from the "key_id" extra, defaulting to 0, and sent unchanged as the dg_centrally_id
     * form field.
     */
    private int dg_centrally_id;
    private String obstacle = "";// 困难
    private String solution = ""; //解决方案''
    private String follow_up_plan = "";//跟进计划''
    private String progress_next_month = "";//下月进展''
    /**
     * Set only by the date picker in yyyy-MM-dd form. If no date is picked, it is submitted as an
     * empty string.
     */
    private String time_at = "";//时间
    private String desc = "";//其他说明''

    /**
     * Flat list of department and user nodes in the order they were parsed. It must be non-empty
     * before the people selector can open.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();//人员列表

    /**
     * Ids of the selected users, sent as repeated user_ids[] URL parameters. The selector's result
     * replaces the list object entirely.
     */
    private ArrayList<String> idPartnerList = new ArrayList<String>();//id集合
    private ArrayList<String> listPartnerName = new ArrayList<String>();//姓名集合

    private LoadingDialog dialog; //请求框


    /**
     * A new formatter is built on each call. The output has zero-padded month and day and no time
     * part.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    //初始化人员选择基本信息
    private void initAllData() {
        // No cache key is set here. On failure the tree stays empty, so the next tap on the people
        // row calls this method again.
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyCustomerNewsBaseData())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> bean, Call call, okhttp3.Response response) {
                        if (bean.data != null) {
                            // The list is cleared first so that a repeated load does not add every
                            // node twice.
                            mDatas.clear();
                            //分部门
                            for (int i = 0; i < bean.data.getDepart_users().size(); i++) {
                                DistributionSaleLeadsBean disBean = bean.data.getDepart_users().get(i);
                                // Department ids and parent ids are negated, while user ids keep
                                // their sign. For positive server ids, a department and a user
                                // therefore never share a node id. For example, department 5 under
                                // department 1 becomes node -5 with parent -1, and its user 42
                                // becomes node 42 with parent -5.
                                MyNodeBean node = new MyNodeBean(-disBean.getId(), -disBean.getParent_id(), disBean.getName(), "3323");

                                mDatas.add(node);
                                //部门成员
                                for (int j = 0; j < disBean.getUsers().size(); j++) {
                                    MyNodeBean myNodeBean = new MyNodeBean(disBean.getUsers().get(j).getId(), -disBean.getId(), disBean.getUsers().get(j).getName(), "");
                                    mDatas.add(myNodeBean);
                                }
                                // Nested groups are appended after this department's direct users,
                                // so the list is in depth-first order.
                                if (disBean.getNodes() != null) {
                                    //递归调用子组
                                    getNode(disBean.getNodes());
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            final int code = excepiton.code;
                            final String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    //选择日期
    private void initTimePicker(final TextView timeView) {
        timePickerView = new TimePickerBuilder(CreateCustomerNewsActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                timeView.setText(getTime(date));
                time_at = getTime(date);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .build();
        timePickerView.show();
    }


    //递归调用，所有部门，所有成员
    public void getNode(List<DistributionSaleLeadsBean.Nodes> needListNodes) {//递归解析机构
        // Works the same way as the top level. Each group node is added first, then its users
        // under the group's negated id, then its subgroups through recursion. Recursion depth
        // therefore equals the nesting depth of the groups.
        for (int i = 0; i < needListNodes.size(); i++) {
            MyNodeBean needNode = new MyNodeBean(-needListNodes.get(i).getId(), -needListNodes.get(i).getParent_id(), needListNodes.get(i).getName(), "88888");

            mDatas.add(needNode);
            for (int j = 0; j < needListNodes.get(i).getUsers().size(); j++) {
                MyNodeBean myNodeBean = new MyNodeBean(needListNodes.get(i).getUsers().get(j).getId(), -needListNodes.get(i).getId(), needListNodes.get(i).getUsers().get(j).getName(), "");
                mDatas.add(myNodeBean);
            }

            if (needListNodes.get(i).getNodes() != null) {
                getNode(needListNodes.get(i).getNodes());
            }
        }
    }


    /**
     * 创建数据
     */
    public void Create() {
        // The text fields are read and trimmed only at submit time. Empty fields are sent as empty
        // strings, and nothing here checks that fields are filled.
        obstacle = etCustomerNewHinder.getText().toString().trim();
        solution = etCustomerNewSolution.getText().toString().trim();
        follow_up_plan = etCustomerNewPlan.getText().toString().trim();
        progress_next_month = etCustomerNewProgress.getText().toString().trim();
        desc = etContent.getText().toString().trim();
        // The path always ends in "/0". The selected user ids go on the URL, while the other
        // fields go as form parameters. All values are read from fields as they stand at the
        // moment of the tap.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyCustomerNewsCreate() + "/" + 0)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .params("obstacle", obstacle) //困难
                .params("solution", solution) //解决方案
                .params("follow_up_plan", follow_up_plan) //跟进计划
                .params("progress_next_month", progress_next_month)//下月进展
                .params("time_at", time_at) //时间
                .params("desc", desc) //其他说明
                .addUrlParams("user_ids[]", idPartnerList) //选择相关人员
                .cacheKey(CreateCustomerNewsActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> responseBean, Call call, okhttp3.Response response) {
                        // The screen returns RESULT_OK and closes only when the server reports
                        // success. A null response or null data only closes the loading dialog.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (responseBean != null && responseBean.data != null) {
                            if (responseBean.data.isSuccess()) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // When the server reports failure, a generic error toast is shown
                                // and the form stays open so the user can submit again.
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        // The loading dialog created by the submit click is closed before the
                        // error toast, so the user can edit and retry.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            final int code = excepiton.code;
                            final String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);

                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        initAllData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_customer_news_create, R.string.title_strategy_customer_news_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);

        //返回弹框
        backButton.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                // The confirmation popup is centered over the form and the background is dimmed to
                // 0.6. A new dismiss listener is set on every tap, and it closes the popup and
                // restores full opacity.
                commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.6f);//0.0-1.0
                commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        commonPopBack.dismiss();
                        backgroundAlpha(1f);
                    }
                });
            }
        });
        //提交数据
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick blocks rapid repeated taps from sending duplicate creates. Each
                // accepted tap builds a new loading dialog, which Create's callbacks close.
                if (!isFastClick()) {
                    dialog = new LoadingDialog(CreateCustomerNewsActivity.this);
                    dialog.show();
                    Create();
                }
            }
        });

    }

    @Override
    protected void initView() {
        // The popup is created here, before any back action can need it.
        commonPopBack = new CommonPopBack(this);
        etCustomerNewHinder = findViewById(R.id.etCustomerNewHinder);
        etCustomerNewSolution = findViewById(R.id.etCustomerNewSolution);
        etCustomerNewPlan = findViewById(R.id.etCustomerNewPlan);
        etCustomerNewProgress = findViewById(R.id.etCustomerNewProgress);
        etContent = findViewById(R.id.etContent);
        rlCustomerNewsTime = findViewById(R.id.rlCustomerNewsTime);
        rlCustomerNewsPeople = findViewById(R.id.rlCustomerNewsPeople);
        tvCustomerNewsTime = findViewById(R.id.tvCustomerNewsTime);
        tvCustomerNewsPeople = findViewById(R.id.tvCustomerNewsPeople);
        rlCustomerNewsTime.setOnClickListener(this);
        rlCustomerNewsPeople.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 matches the request code used when the selector is opened from the people row. The
        // returned lists replace the current ones, so data must carry both extras.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            idPartnerList.clear();
            listPartnerName.clear();
            idPartnerList = data.getStringArrayListExtra("listNode");
            listPartnerName = data.getStringArrayListExtra("listName");
            String people = "";
            for (int i = 0; i < listPartnerName.size(); i++) {
                // A comma is added only once the string is non-empty. For example, names
                // ["A","B","C"] become "A,B,C", and an empty selection leaves the label blank.
                people = people.equals("") ? people : people + ",";
                people += listPartnerName.get(i);
            }
            tvCustomerNewsPeople.setText(people);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlCustomerNewsTime:
                initTimePicker(tvCustomerNewsTime);
                break;
            case R.id.rlCustomerNewsPeople:
                KeyboardUtils.hideKeyboard(CreateCustomerNewsActivity.this);
                // If the tree has not loaded yet, the tap reloads it instead of opening the
                // selector, and the user must tap again.
                if (mDatas.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mData", (Serializable) mDatas);//人员
                    bundle.putStringArrayList("idList", idPartnerList);//id集合
                    bundle.putStringArrayList("listName", listPartnerName);//名字集合
                    ISkipActivityUtil.startIntentForResult(this, this, SelectorNewsUserActivity.class, bundle, 2000);
                } else {
                    initAllData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with this activity are cancelled here: the base-data load and create.
        OkGo.getInstance().cancelTag(this);
        // The loading dialog and popup are closed and released so they are not left attached to
        // the destroyed window.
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

    //监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//捕捉返回事件按钮
        // The back key-down is consumed and the popup is shown instead, so the hardware back key
        // never closes the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            commonPopBack.mPopupWindow.showAtLocation(etContent, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.6f);//0.0-1.0
            commonPopBack.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    commonPopBack.dismiss();
                    backgroundAlpha(1f);
                }
            });
            return true;
        }
        // Other key codes go to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

}
