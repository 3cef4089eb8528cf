/*
 * Edits an existing strategy cooperation record. It reads the record passed in the launching
 * intent, shows its category, companies and start and end dates, lets the user change each one,
 * and posts the edited values back. Category and company choices come from two child screens
 * started for result with request codes 1300 and 5600, while dates come from a picker. The
 * category tree is fetched when the screen loads and flattened into mDatas, which must be filled
 * before the category screen can open. The string fields and the two company lists hold the shared
 * state, and the submit request reads them as they stand at tap time.
 */
package com.torralin.zixun.ui.strategy;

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
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CategoryCreateBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.CreateSalesleadsFilterBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.StrategyCooperationInfoItemBean;
import com.torralin.zixun.ui.SaleLeadsCategoryActivity;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EditCooperativeInformationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout                rlRStrategyCooperationCategory, rlRStrategyCooperationBranch, rlRStrategyCooperationStartTime, rlRStrategyCooperationEndTime;
    private TextView                      tvRStrategyCooperationCategory, tvRStrategyCooperationBranch, tvRStrategyCooperationStartTime, tvRStrategyCooperationEndTime;
    /**
     * Record being edited. Its id forms the last path segment of the submit URL, and its
     * centrally_id is sent back unchanged.
     */
    private StrategyCooperationInfoItemBean infoItemBean;
    private TimePickerView                strategyCooperationTime;
    /**
     * Date strings as sent to the server. They start as the record's own date strings and are
     * replaced by formatted picker values when a date is chosen.
     */
    private String                        cooperation_start_time = "";
    private String                        cooperation_end_time   = "";
    /**
     * Stays empty when the record's category_id is not above zero and nothing is picked; it is
     * then posted as an empty string.
     */
    private String                        categoty_id            = "";
    /**
     * Flat category list in depth-first order, with each parent directly before its descendants.
     * It is filled by initAllData and handed to the category screen.
     */
    private List<MyNodeBean>              mDatas                 = new ArrayList<>();
    private List<CreateSaleCommonBean>    companyList            = new ArrayList<>();//客户公司
    /**
     * Kept in step with companyList, holding one id string per selected company; it is sent as
     * repeated company_ids[] URL parameters.
     */
    private List<String>                  companyIdList          = new ArrayList<>();//客户公司

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_create_cooperative_infomation, R.string.title_strategy_cooperation_information_create, MODE_BACK);
        setRightTitle(R.string.project_edit_submit);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits only when isFastClick returns false, so taps it rejects do nothing.
                if (!isFastClick()) {
                    CreateSubmit();
                }
            }
        });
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
        // All four rows route to this activity's onClick, which tells them apart by view id.
        rlRStrategyCooperationCategory.setOnClickListener(this);
        rlRStrategyCooperationBranch.setOnClickListener(this);
        rlRStrategyCooperationStartTime.setOnClickListener(this);
        rlRStrategyCooperationEndTime.setOnClickListener(this);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // May be absent, in which case the fields keep their empty defaults and no record values
        // are shown.
        infoItemBean = (StrategyCooperationInfoItemBean) getIntent().getSerializableExtra("infoItemBean");
        if (infoItemBean != null) {
            initBaseInfo(infoItemBean);
        }
        // Runs whether or not a record arrived. The request is asynchronous, so mDatas can still
        // be empty when the user first taps the category row.
        initAllData();
    }

    public void initBaseInfo(StrategyCooperationInfoItemBean bean) {
        // The category name and id are read only when category_id is positive, so the category
        // text is left untouched otherwise.
        if (bean.getCategory_id() > 0) {
            tvRStrategyCooperationCategory.setText(bean.getCategory().getName());
            categoty_id = bean.getCategory().getId()+"";
        }
        tvRStrategyCooperationBranch.setText(bean.getCompany_names());
        // Appends without clearing, so it relies on being called once, while both company lists
        // are still empty.
        if (bean.getCompanies() != null && bean.getCompanies().size() > 0) {
            for (int i = 0; i < bean.getCompanies().size(); i++) {
                companyIdList.add(bean.getCompanies().get(i).getId()+"");
                CreateSaleCommonBean commonBean = new CreateSaleCommonBean();
                commonBean.setId(bean.getCompanies().get(i).getId()+"");
                commonBean.setName(bean.getCompanies().get(i).getName());
                companyList.add(commonBean);
            }
        }
        tvRStrategyCooperationStartTime.setText(bean.getCooperation_start_at_str());
        tvRStrategyCooperationEndTime.setText(bean.getCooperation_end_at_str());
        // The server's own date strings are kept as the values to submit, so unchanged dates go
        // back exactly as received.
        cooperation_start_time = bean.getCooperation_start_at_str();
        cooperation_end_time = bean.getCooperation_end_at_str();
    }

    private void initAllData() {
        // Clearing first means a retry from onClick does not append a second copy of the tree.
        mDatas.clear();
        OkGo.get(Api.getUrlStrategyManagerCreateBase()).tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<CreateSalesleadsFilterBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<CreateSalesleadsFilterBean> resultBean, okhttp3.Call call, Response response) {
                        if (resultBean.data != null) {
                            // Top-level categories and their direct children are added here, and
                            // deeper levels go through getNode. This keeps depth-first order: a
                            // root A with child B and grandchild C yields A, B, C.
                            for (int i = 0; i < resultBean.data.getCategories().size(); i++) {
                                CategoryCreateBean bean = resultBean.data.getCategories().get(i);
                                mDatas.add(new MyNodeBean(bean.getId(), bean.getParent_id(), bean.getName(), bean.getLevel() + ""));
                                if (bean.getNodes() != null) {
                                    for (int j = 0; j < bean.getNodes().size(); j++) {
                                        mDatas.add(new MyNodeBean(bean.getNodes().get(j).getId(), bean.getNodes().get(j).getParent_id(), bean.getNodes().get(j).getName(), bean.getNodes().get(j).getLevel() + ""));
                                        if (bean.getNodes().get(j).getNodes() != null) {
                                            getNode(bean.getNodes().get(j).getNodes());
                                        }

                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CreateSalesleadsFilterBean> resultBean, @Nullable Exception e) {
                        super.onAfter(resultBean, e);
                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        // A CustomExcepiton carries a server message, which is shown as is; any
                        // other failure shows the generic no-network text.
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                    }
                });
    }

    // Recursively flattens nested category nodes into mDatas
    public void getNode(List<CategoryCreateBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(nodes.get(i).getId(), nodes.get(i).getParent_id(), nodes.get(i).getName(), nodes.get(i).getLevel() + ""));
            if (nodes.get(i).getNodes() != null) getNode(nodes.get(i).getNodes());
        }
    }

    public void CreateSubmit() {
        // Category, dates and centrally_id go as request parameters, while company ids are added
        // to the URL. All values are taken from the fields at the moment of the tap, whether they
        // came from the record or from later picks.
        PostRequest post = OkGo.post(Api.getUrlStrategyCooperationInfoEdit() + "/" + infoItemBean.getId())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("centrally_id", infoItemBean.getCentrally_id())
                .params("category_id", categoty_id)
                .params("cooperation_start_at", cooperation_start_time)
                .params("cooperation_end_at", cooperation_end_time);
        post.addUrlParams("company_ids[]", companyIdList).cacheKey(EditCooperativeInformationActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> resultBean, okhttp3.Call call, Response response) {
                        // A reply without data does nothing. A reply whose data reports failure
                        // shows the generic error toast and leaves the screen open.
                        if (resultBean != null && resultBean.data != null) {
                            if (resultBean.data.isSuccess()) {
                                // RESULT_OK tells the caller the record was changed, and finish
                                // returns to it.
                                setResult(RESULT_OK);
                                finish();
                            } else ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                    }
                });
    }

    private String getTime(Date date) {
        // Keeps only year, month and day, zero-padded and joined by hyphens; any time of day in
        // the picked Date is dropped.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnDate) {
        super.onActivityResult(requestCode, resultCode, returnDate);
        // 1300 matches the category screen started in onClick. That screen returns the chosen id
        // and name as string extras.
        if (requestCode == 1300 && resultCode == RESULT_OK) {
            categoty_id = returnDate.getStringExtra("createCategoryId");
            tvRStrategyCooperationCategory.setText(returnDate.getStringExtra("createCategoryName"));
        }
        if (requestCode == 5600 && resultCode == RESULT_OK) {
            // The returned list replaces the current selection as a whole. The id list is then
            // rebuilt from it, so both lists stay parallel.
            companyList = (List<CreateSaleCommonBean>) returnDate.getSerializableExtra("companyList");
            companyIdList.clear();
            String customer = "";
            for (int i = 0; i < companyList.size(); i++) {
                if (companyList.size() == 1) customer += companyList.get(i).getName();
                else customer += companyList.get(i).getName() + ",";
                companyIdList.add(companyList.get(i).getId());
            }
            tvRStrategyCooperationBranch.setText(customer);
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.rlRStrategyCooperationCategory:
                // Without a loaded tree, the tap only starts a refetch; the user has to tap again
                // once the data arrives.
                if (mDatas.size() > 0) {
                    bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) mDatas);
                    ISkipActivityUtil.startIntentForResult(EditCooperativeInformationActivity.this, EditCooperativeInformationActivity.this, SaleLeadsCategoryActivity.class, bundle, 1300);
                } else {
                    initAllData();
                }
                break;
            case R.id.rlRStrategyCooperationBranch:
                bundle = new Bundle();
                // The current selection is passed along so the company screen starts from it.
                bundle.putSerializable("companyList", (Serializable) companyList);
                ISkipActivityUtil.startIntentForResult(EditCooperativeInformationActivity.this, EditCooperativeInformationActivity.this, StrategyCooperationInfoCompanyActivity.class, bundle, 5600);
                break;
            case R.id.rlRStrategyCooperationStartTime:
                // 1 and 2 choose which date field and label the picker's callback writes.
                initTimePicker(1);
                break;
            case R.id.rlRStrategyCooperationEndTime:
                initTimePicker(2);
                break;
            default:
                break;
        }
    }

    private void initTimePicker(final int timeType) {
        // A new picker is built on every tap, so nothing carries over between choosing the start
        // date and the end date.
        strategyCooperationTime = new TimePickerBuilder(EditCooperativeInformationActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The type captured at build time decides the target. Picking the start date sets
                // cooperation_start_time and its label, and the end date works the same way.
                switch (timeType) {
                    case 1:
                        cooperation_start_time = getTime(date);
                        tvRStrategyCooperationStartTime.setText(getTime(date));
                        break;
                    case 2:
                        cooperation_end_time = getTime(date);
                        tvRStrategyCooperationEndTime.setText(getTime(date));
                        break;
                    default:

                        break;
                }

            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .build();
        strategyCooperationTime.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, as both the category and submit
        // requests are, so they stop once the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
