/*
 * Builds and submits a cooperation record for the `centrally_id` received as "key_id". On start it
 * fetches the category tree and flattens it into `mDatas`. Tapping a row opens one of three
 * pickers: the category list (request 1300), the company list, or a day picker for the start or
 * end date. Each picker's result is stored in a field. The title-bar submit button posts those
 * fields through `CreateSubmit`, and on success the activity returns RESULT_OK and closes. All
 * requests are tagged with the activity and cancelled in `onDestroy`.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
import com.torralin.zixun.ui.SaleLeadsCategoryActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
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

public class CreateCooperativeInformationActivity extends BaseActivity implements View.OnClickListener {


    /*=============================================控件变量区=======================================================*/
    private RelativeLayout rlRStrategyCooperationCategory, rlRStrategyCooperationBranch, rlRStrategyCooperationStartTime, rlRStrategyCooperationEndTime;
    private TextView tvRStrategyCooperationCategory, tvRStrategyCooperationBranch, tvRStrategyCooperationStartTime, tvRStrategyCooperationEndTime;
    private TimePickerView strategyCooperationTime;
    /*=============================================变量区=======================================================*/
    private String cooperation_start_time = "";
    private String cooperation_end_time = "";
    /**
     * Stays 0 when the starting intent carries no "key_id".
     */
    private int centrally_id;
    /**
     * Empty until the category picker returns, and posted as is.
     */
    private String categoty_id = "";
    /**
     * The category tree flattened depth-first, each node placed before its children. `initAllData`
     * clears and refills it.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * The last company selection, which is handed back to the company picker each time it opens.
     */
    private List<CreateSaleCommonBean> companyList = new ArrayList<>();
    /**
     * Ids in the same order as `companyList`, rebuilt on every company result.
     */
    private List<String> companyIdList = new ArrayList<>();
    /*=============================================覆写方法区=======================================================*/

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_cooperative_infomation, R.string.title_strategy_cooperation_information_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When `isFastClick` reports true the tap is dropped, so a quick double tap does
                // not send a second create request.
                if (isFastClick()) return;
                CreateSubmit();
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        centrally_id = getIntent().getIntExtra("key_id", 0);
        // Categories are requested up front so the category row usually has data by the time it is
        // tapped.
        initAllData();
    }

    @Override
    protected void initView() {
        rlRStrategyCooperationCategory = (RelativeLayout) findViewById(R.id.rlRStrategyCooperationCategory);
        rlRStrategyCooperationBranch = (RelativeLayout) findViewById(R.id.rlRStrategyCooperationBranch);
        rlRStrategyCooperationStartTime = (RelativeLayout) findViewById(R.id.rlRStrategyCooperationStartTime);
        rlRStrategyCooperationEndTime = (RelativeLayout) findViewById(R.id.rlRStrategyCooperationEndTime);
        tvRStrategyCooperationCategory = (TextView) findViewById(R.id.tvRStrategyCooperationCategory);
        tvRStrategyCooperationBranch = (TextView) findViewById(R.id.tvRStrategyCooperationBranch);
        tvRStrategyCooperationStartTime = (TextView) findViewById(R.id.tvRStrategyCooperationStartTime);
        tvRStrategyCooperationEndTime = (TextView) findViewById(R.id.tvRStrategyCooperationEndTime);
        rlRStrategyCooperationCategory.setOnClickListener(this);
        rlRStrategyCooperationBranch.setOnClickListener(this);
        rlRStrategyCooperationStartTime.setOnClickListener(this);
        rlRStrategyCooperationEndTime.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1300 is the same literal request code that `onClick` uses to open the category picker.
        if (requestCode == 1300 && resultCode == Activity.RESULT_OK) {
            categoty_id = data.getStringExtra("createCategoryId");
            tvRStrategyCooperationCategory.setText(data.getStringExtra("createCategoryName"));
        }
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_INFO_CREATE_COMAPNY && resultCode == Activity.RESULT_OK) {
            // The returned list replaces `companyList` outright (an unchecked cast), so the next
            // picker launch receives this selection.
            companyList = (List<CreateSaleCommonBean>) data.getSerializableExtra("companyList");
            String name = "";
            // Cleared first so ids from an earlier selection do not stay in the submitted list.
            companyIdList.clear();
            for (int i = 0; i < companyList.size(); i++) {
                // With one company the name is shown bare. With two or more, every name gets a
                // trailing comma: picking A and B shows "A,B,".
                name += companyList.size() == 1 ? companyList.get(i).getName() : (companyList.get(i).getName() + ",");
                companyIdList.add(companyList.get(i).getId());
            }
            tvRStrategyCooperationBranch.setText(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests tagged with this activity, so their callbacks do not touch
        // views after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRStrategyCooperationCategory:
                // An empty list means the fetch has not succeeded yet. The tap then only restarts
                // the fetch, and the user must tap again once it loads.
                if (mDatas.size() > 0) {
                    Bundle bundle = new Bundle();
                    // `mDatas` is an `ArrayList`, so the cast to `Serializable` holds.
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(this, this, SaleLeadsCategoryActivity.class, bundle, 1300);
                } else {
                    initAllData();
                }
                break;
            case R.id.rlRStrategyCooperationBranch:
                Bundle bundle = new Bundle();
                bundle.putSerializable("companyList", (Serializable) companyList);
                ISkipActivityUtil.startIntentForResult(this, this, StrategyCooperationInfoCompanyActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_INFO_CREATE_COMAPNY);
                break;
            case R.id.rlRStrategyCooperationStartTime:
                // `pickerType` 1 writes the start date and 2 writes the end date.
                initTimePicker(1);
                break;
            case R.id.rlRStrategyCooperationEndTime:
                initTimePicker(2);
                break;
        }
    }
    /*=============================================自定义方法区=======================================================*/

    //获取分类数据
    private void initAllData() {
        // Cleared when the request is sent, not when it answers. A refetch therefore never
        // duplicates nodes, but the list is empty while the request is pending.
        mDatas.clear();
        OkGo.<BaseBean<CreateSalesleadsFilterBean>>get(Api.getUrlStrategyManagerCreateBase()).tag(this).headers(Api.OkGoHead()).execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
            @Override
            public void onSuccess(BaseBean<CreateSalesleadsFilterBean> baseBean, Call call, Response response) {
                // If `data` is null the list stays empty, and the next tap on the category row
                // fetches again.
                CreateSalesleadsFilterBean data = baseBean.data;
                if (data != null) {
                    // Top-level categories and their direct children are added inline here.
                    // Anything deeper goes through `getNode`, which keeps a pre-order: parent,
                    // then its whole subtree, then the next sibling.
                    for (int i = 0; i < baseBean.data.getCategories().size(); i++) {
                        CategoryCreateBean categoryCreateBean = baseBean.data.getCategories().get(i);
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

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A `CustomExcepiton` shows the server's message. Any other exception shows the
                // no-network text.
                if (e instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) e).code;
                    String msg = ((CustomExcepiton) e).msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
            }
        });
    }

    /**
     * Appends each node and then recurses into its children, so the depth handled is bounded only
     * by the tree itself.
     */
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int k = 0; k < nodes.size(); k++) {
            mDatas.add(new MyNodeBean(nodes.get(k).getId(), nodes.get(k).getParent_id(), nodes.get(k).getName(), nodes.get(k).getLevel() + ""));
            if (nodes.get(k).getNodes() != null) {
                getNode(nodes.get(k).getNodes());
            }
        }
    }

    private void initTimePicker(final int pickerType) {
        // A new picker is built on every tap, and the field keeps only the latest one.
        strategyCooperationTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (pickerType) {
                    case 1:
                        cooperation_start_time = getTime(date);
                        tvRStrategyCooperationStartTime.setText(getTime(date));
                        break;
                    case 2:
                        cooperation_end_time = getTime(date);
                        tvRStrategyCooperationEndTime.setText(getTime(date));
                        break;
                }
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        strategyCooperationTime.show();
    }

    //创建合作信息
    public void CreateSubmit() {
        // The path ends in "/0". `centrally_id`, the category and the dates go as request params.
        // Each id in `companyIdList` goes into the URL under "company_ids[]".
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyCooperationInfoCreate() + "/" + 0).tag(this).headers(Api.OkGoHead())
                .params("centrally_id", centrally_id)
                .params("category_id", categoty_id)
                .params("cooperation_start_at", cooperation_start_time)
                .params("cooperation_end_at", cooperation_end_time)
                .addUrlParams("company_ids[]", companyIdList)
                .cacheKey(CreateCooperativeInformationActivity.class.getSimpleName()).execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> baseBean, Call call, Response response) {
                // A null body or null `data` does nothing, leaving the screen open with no
                // message.
                if (baseBean != null && baseBean.data != null) {
                    if (baseBean.data.isSuccess()) {
                        // RESULT_OK tells the caller that a record was created.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (e instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) e).code;
                    String msg = ((CustomExcepiton) e).msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

        });
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // A new formatter is made per call, using the default locale and time zone, so no
        // `SimpleDateFormat` instance is shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

}
