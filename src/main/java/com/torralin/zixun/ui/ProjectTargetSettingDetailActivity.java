/*
 * Shows one project target fetched by id: the aim's text fields, a horizontal strip of product
 * messages and a vertical list of hinder entries. initData sends a GET for the id. Its callback's
 * onAfter fills the views through initBaseInfo and the list adapter, while onError shows a toast
 * or a no-network panel with a retry. The fetched aim is kept in AimBean so the title edit button
 * and the schedule add button can pass it to other screens. A RESULT_OK return from either screen,
 * or an EventBus message with flag 1, runs initData again, and each reload refills the same lists
 * in place.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectProductMessageAdapter;
import com.torralin.zixun.adapter.ProjectTargetListAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectTargetDetailBean;
import com.torralin.zixun.model.ProjectTargetTimeAxisBean;
import com.torralin.zixun.receiver.MessageEvent;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are bound in initView and the id is read in initData2. Both adapters are created on the
 * first successful load and reused afterwards.
 */
public class ProjectTargetSettingDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llNoNetWork;
    private ProgressBar progressBar;
    private TextView tvProjectTargetDetailGrade;
    private RecyclerView rvList;
    private TextView tvProjectTargetDetailName;
    private TextView tvProjectTargetDetailPain;
    private TextView tvProjectTargetDetailOther;
    private TextView tvProjectTargetDetailCreateTime;
    private TextView tvProjectTargetDetailCreatePeople;

    private RecyclerView rvProjectTargetDetail;
    /**
     * Backing list handed to messageAdapter. It is cleared and refilled in place, so the adapter,
     * which holds this same instance, sees the new rows after notifyDataSetChanged.
     */
    private List<ProjectTargetDetailBean.Aim.ProductMessages> productMessagesList;

    private List<ProjectTargetTimeAxisBean> mTargetTimeList;  //时间轴实体数据
    private int id;
    private ProjectProductMessageAdapter messageAdapter;
    private ProjectTargetListAdapter listAdapter;

    /**
     * Last aim received from the server. It is null until the first successful load and is read by
     * the edit button and the schedule add button.
     */
    private ProjectTargetDetailBean.Aim AimBean;
    private ImageView ivProjectScheduleAdd;

    /**
     * Runs on the main thread because a reload ends in view updates. An event with flag 1 triggers
     * a full reload and other flags are ignored. Delivery only happens between the register in
     * initView and the unregister in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        if (messageEvent.getFlag() == 1) {
            initData();
        }
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);

        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);

        rvList = (RecyclerView) findViewById(R.id.rvList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        tvProjectTargetDetailGrade = (TextView) findViewById(R.id.tvProjectTargetDetailGrade);
        tvProjectTargetDetailName = (TextView) findViewById(R.id.tvProjectTargetDetailName);
        tvProjectTargetDetailPain = (TextView) findViewById(R.id.tvProjectTargetDetailPain);
        tvProjectTargetDetailOther = (TextView) findViewById(R.id.tvProjectTargetDetailOther);
        tvProjectTargetDetailCreateTime = (TextView) findViewById(R.id.tvProjectTargetDetailCreateTime);
        tvProjectTargetDetailCreatePeople = (TextView) findViewById(R.id.tvProjectTargetDetailCreatePeople);

        rvProjectTargetDetail = (RecyclerView) findViewById(R.id.rvProjectTargetDetail);

        ivProjectScheduleAdd = (ImageView) findViewById(R.id.ivProjectScheduleAdd);
        ivProjectScheduleAdd.setOnClickListener(this);
        // Product messages are laid out in a horizontal row, while rvList below stacks the hinder
        // entries vertically.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetDetail.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        LinearLayoutManager linearLayoutManager2 = new MyLinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager2);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Defaults to 0 when the launching Intent has no "key_id" extra, and the request is still
        // sent with that id.
        id = getIntent().getIntExtra("key_id", 0);
        // Both lists are created here, before the first initData, because initBaseInfo and onAfter
        // clear and fill them without null checks.
        productMessagesList = new ArrayList<>();
        mTargetTimeList = new ArrayList<>();
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_target_setting_detail, R.string.title_project_target_setting_detail, MODE_BACK);
        // The base class's closeButton is reused here as the edit action for the loaded aim.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑项目目标
                Bundle bundle1 = new Bundle();
                // Passes the currently loaded aim. Request code 2300 is the one onActivityResult
                // matches to reload after a successful edit.
                bundle1.putSerializable("AimBean", AimBean);
                ISkipActivityUtil.startIntentForResult(ProjectTargetSettingDetailActivity.this, ProjectTargetSettingDetailActivity.this, EditProjectTargetActivity.class, bundle1, 2300);
            }
        });
    }

    private void initData() {
        // Example: with id 42 the request goes to the detail base URL followed by "/42".
        String url = Api.getUrlProjectTargetSettingDetail() + "/" + id;
        // The tag lets onDestroy cancel this request with cancelTag(this). The cache key is per
        // target, e.g. ProjectTargetSettingDetailActivity_42 for id 42.
        GetRequest request = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(ProjectTargetSettingDetailActivity.class.getSimpleName() + "_" + id);
        request.execute(new DialogCallback<BaseBean<ProjectTargetDetailBean>>(this) {
            @Override
            public void onSuccess(BaseBean<ProjectTargetDetailBean> projectTargetDetailBeanBaseBean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // A CustomExcepiton carries its own msg, which is shown as a toast while the
                // current content stays as it is. Any other exception hides the scroll view and
                // shows the no-network panel instead.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int code = customExcepiton.code;
                    String msg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    findViewById(R.id.scrollView).setVisibility(View.GONE);
                    findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                    // The refresh button calls initData again. A successful retry brings the
                    // content back and hides the panel in onAfter.
                    findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initData();
                        }
                    });
                }
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectTargetDetailBean> projectTargetDetailBeanBaseBean, @Nullable Exception e) {
                super.onAfter(projectTargetDetailBeanBaseBean, e);
                // Only a response with code 200 and non-null data is rendered. Anything else
                // leaves the views as they were, apart from what onError already changed.
                if (projectTargetDetailBeanBaseBean != null && projectTargetDetailBeanBaseBean.code == 200) {
                    if (projectTargetDetailBeanBaseBean.data != null) {
                        findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        if (projectTargetDetailBeanBaseBean.data.getAim() != null) {
                            initBaseInfo(projectTargetDetailBeanBaseBean.data.getAim());
                        }

                        // Hinders replace the timeline only when the list is non-empty, so a
                        // reload that returns none keeps the previous entries on screen.
                        if (projectTargetDetailBeanBaseBean.data.getHinders() != null && projectTargetDetailBeanBaseBean.data.getHinders().size() > 0) {
                            mTargetTimeList.clear();
                            mTargetTimeList.addAll(projectTargetDetailBeanBaseBean.data.getHinders());

                            // The adapter is created on the first load and bound to
                            // mTargetTimeList. Later loads only notify it, since the list was
                            // refilled in place.
                            if (listAdapter == null) {
                                listAdapter = new ProjectTargetListAdapter(ProjectTargetSettingDetailActivity.this, ProjectTargetSettingDetailActivity.this, mTargetTimeList);
                                rvList.setAdapter(listAdapter);
                            } else {
                                listAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            }
        });
    }


    /**
     * Copies an aim into the header views and the product strip and keeps it in AimBean. Each text
     * view is set only when its value is non-empty, or for the creator non-null, so a blank value
     * leaves whatever text the view already had.
     */
    public void initBaseInfo(ProjectTargetDetailBean.Aim aim) {
        AimBean = aim;
        // Same rule as the hinders: an empty or missing product message list leaves the previous
        // strip untouched.
        if (aim.getProduct_messages() != null && aim.getProduct_messages().size() > 0) {
            productMessagesList.clear();
            productMessagesList.addAll(aim.getProduct_messages());
            if (messageAdapter == null) {
                messageAdapter = new ProjectProductMessageAdapter(ProjectTargetSettingDetailActivity.this, productMessagesList);
                rvProjectTargetDetail.setAdapter(messageAdapter);
            } else {
                messageAdapter.notifyDataSetChanged();
            }
        }

        if (!StringUtils.isNullOrEmpty(aim.getGrade_name())) {
            tvProjectTargetDetailGrade.setText(aim.getGrade_name());
        }

        if (!StringUtils.isNullOrEmpty(aim.getName())) {
            tvProjectTargetDetailName.setText(aim.getName());
        }

        if (!StringUtils.isNullOrEmpty(aim.getPain_analysis())) {
            tvProjectTargetDetailPain.setText(aim.getPain_analysis());
        }

        if (!StringUtils.isNullOrEmpty(aim.getRest())) {
            tvProjectTargetDetailOther.setText(aim.getRest());
        }

        if (aim.getCreated_user() != null) {
            tvProjectTargetDetailCreatePeople.setText(aim.getCreated_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(aim.getCreated_at_str())) {
            tvProjectTargetDetailCreateTime.setText(aim.getCreated_at_str());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either a successful edit or a newly created schedule plan reloads the whole detail, so
        // the header and both lists reflect the server's current state.
        if (requestCode == 2300 && resultCode == Activity.RESULT_OK) {
            initData();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SCHEDULE_PLAN_CREATE && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivProjectScheduleAdd:
                // 目标数据尚未加载时不跳转
                if (AimBean == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // The schedule plan screen gets the project id under "key_id" and the aim id under
                // "KEY_AIM_ID", both taken from the loaded aim.
                bundle.putInt("key_id", AimBean.getProject_id());   //项目ID
                bundle.putInt("KEY_AIM_ID", AimBean.getId());
                ISkipActivityUtil.startIntentForResult(ProjectTargetSettingDetailActivity.this, ProjectTargetSettingDetailActivity.this, CreateProjectScheduePlanActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SCHEDULE_PLAN_CREATE);

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request tagged with this activity so its callbacks no longer reach the
        // views. Also unregisters from EventBus to match the register in initView.
        OkGo.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);

        if (messageAdapter != null) {
            messageAdapter = null;
        }

        if (listAdapter != null) {
            listAdapter = null;
        }
    }
}
