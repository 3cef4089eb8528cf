/*
 * Loads and shows one strategy target, picked by the "key_id" intent extra, and opens the screens
 * that edit the target or add a schedule plan to it. initData2 reads the id, registers for
 * EventBus and calls initData, which fetches the detail. On a 200 response with data, initBaseInfo
 * fills the header texts, the product-message strip and the image grid, and the hinder list is
 * refilled. initData runs again when the edit screen (2300) or the schedule screen (2900) returns
 * RESULT_OK, when a MessageEvent with flag 1 arrives, and from the retry button. AimBean holds the
 * last loaded target, and both action buttons do nothing until it is set.
 */
package com.torralin.zixun.ui.strategy;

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
import com.torralin.zixun.adapter.StrategyArchiveRecycleViewAdapter;
import com.torralin.zixun.adapter.StrategyTargetListAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.FilterBean;
import com.torralin.zixun.model.ProjectTargetDetailBean;
import com.torralin.zixun.model.ProjectTargetTimeAxisBean;
import com.torralin.zixun.receiver.MessageEvent;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.browseimage.BrowseImageActivity;
import com.torralin.zixun.widgets.pull.layoutmanager.MyGridLayoutManager;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 目标设置详情
 */
public class StrategyTargetSettingDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Target id taken from the intent, or 0 when the extra is missing. It forms both the request
     * URL and the cache key.
     */
    private int id;
    private RecyclerView rvProjectTargetDetail;
    private ProjectProductMessageAdapter messageAdapter;
    /**
     * Backing list of messageAdapter. It is cleared and refilled in place, so the adapter keeps
     * seeing the same list object across reloads.
     */
    private List<ProjectTargetDetailBean.Aim.ProductMessages> productMessagesList;
    /**
     * Last target received from the server, or null until the first successful load. The edit
     * screen gets it whole, and the schedule-plan screen gets two of its ids.
     */
    private ProjectTargetDetailBean.Aim AimBean;

    /**
     * Backing list of listAdapter, filled from the response's hinders in the same in-place way.
     */
    private List<ProjectTargetTimeAxisBean> mTargetTimeList;

    private StrategyTargetListAdapter listAdapter;
    private RecyclerView rvList;
    private RecyclerView rvStrategyArchive;
    private LinearLayout llNoNetWork;
    private TextView tvProjectTargetDetailGrade;
    private TextView tvProjectTargetDetailName;
    private TextView tvProjectTargetDetailPain;
    private TextView tvProjectTargetDetailOther;
    private TextView tvProjectTargetDetailCreateTime;
    private TextView tvProjectTargetDetailCreatePeople;
    private ImageView ivProjectScheduleAdd;
    /**
     * listImage and urlList are rebuilt together with one entry per target image in the same
     * order, so a grid position also indexes urlList.
     */
    private List<FilterBean> listImage = new ArrayList<>();
    private StrategyArchiveRecycleViewAdapter adapter;
    private ArrayList<String> urlList = new ArrayList<>();
    private ProgressBar progressBar;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_target_setting_detail, R.string.title_strategy_manager_target_detail, MODE_BACK);
        // The title bar's close button is reused as the edit button.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first load there is no target to edit, so the tap is ignored.
                if (AimBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("AimBean", AimBean);
                // Request code 2300 is matched in onActivityResult to reload the detail after an
                // edit.
                ISkipActivityUtil.startIntentForResult(StrategyTargetSettingDetailActivity.this, StrategyTargetSettingDetailActivity.this, EditStrategyTargetSettingActivity.class,
                        bundle, 2300);
            }
        });
    }

    @Override
    protected void initView() {
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rvList = (RecyclerView) findViewById(R.id.rvList);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvProjectTargetDetailGrade = (TextView) findViewById(R.id.tvProjectTargetDetailGrade);
        tvProjectTargetDetailName = (TextView) findViewById(R.id.tvProjectTargetDetailName);
        tvProjectTargetDetailPain = (TextView) findViewById(R.id.tvProjectTargetDetailPain);
        tvProjectTargetDetailOther = (TextView) findViewById(R.id.tvProjectTargetDetailOther);
        rvProjectTargetDetail = (RecyclerView) findViewById(R.id.rvProjectTargetDetail);
        tvProjectTargetDetailCreateTime = (TextView) findViewById(R.id.tvProjectTargetDetailCreateTime);
        tvProjectTargetDetailCreatePeople = (TextView) findViewById(R.id.tvProjectTargetDetailCreatePeople);
        ivProjectScheduleAdd = (ImageView) findViewById(R.id.ivProjectScheduleAdd);
        ivProjectScheduleAdd.setOnClickListener(this);

        // Product messages scroll in one horizontal row.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetDetail.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager linearLayoutManager1 = new MyLinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager1);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);

        rvStrategyArchive = (RecyclerView) findViewById(R.id.rvStrategyArchive);
        // Target images are laid out three per row.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        rvStrategyArchive.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        productMessagesList = new ArrayList<>();
        mTargetTimeList = new ArrayList<>();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        // For id 42 this requests the detail URL followed by "/42".
        String requestURL = Api.getUrlStrategyTargetSettingDetail() + "/" + id;

        // The tag lets onDestroy cancel this request. The cache key carries the id, so different
        // targets get different keys.
        OkGo.get(requestURL)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyTargetSettingDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectTargetDetailBean>>(StrategyTargetSettingDetailActivity.this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetDetailBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // A non-200 code or a null data field changes nothing on screen.
                        if (bean != null && bean.code == 200) {
                            if (bean.data != null) {
                                // loading success
                                findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                                findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);

                                // Without an aim, the header, images and AimBean from any earlier
                                // load stay as they were.
                                if (bean.data.getAim() != null) {
                                    initBaseInfo(bean.data.getAim());
                                }
                                // A missing or empty hinder list leaves the previously shown rows
                                // in place.
                                if (bean.data.getHinders() != null && bean.data.getHinders().size() > 0) {
                                    mTargetTimeList.clear();
                                    mTargetTimeList.addAll(bean.data.getHinders());
                                    // The adapter is created on the first non-empty list. Later
                                    // loads only notify it because the list object is reused.
                                    if (listAdapter == null) {
                                        listAdapter = new StrategyTargetListAdapter(StrategyTargetSettingDetailActivity.this,
                                                StrategyTargetSettingDetailActivity.this, mTargetTimeList);
                                        rvList.setAdapter(listAdapter);
                                    } else {
                                        listAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectTargetDetailBean> distributionListFatherBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // An error reported as CustomExcepiton only shows its message, and the
                        // current content stays. Any other error hides the content and shows the
                        // no-network panel.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The listener is set on every such failure, and a tap simply reruns
                            // initData.
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Stores the target for the action buttons, then fills each view. A text view is written only
     * when its value is non-empty, so an empty value keeps the earlier text.
     */
    public void initBaseInfo(ProjectTargetDetailBean.Aim aimBean) {
        AimBean = aimBean;
        // An empty message list keeps the adapter and any old items unchanged.
        if (aimBean.getProduct_messages() != null && aimBean.getProduct_messages().size() > 0) {
            productMessagesList.clear();
            productMessagesList.addAll(aimBean.getProduct_messages());
            if (messageAdapter == null) {
                messageAdapter = new ProjectProductMessageAdapter(this, productMessagesList);
                rvProjectTargetDetail.setAdapter(messageAdapter);
            } else {
                messageAdapter.notifyDataSetChanged();
            }
        }
        if (!StringUtils.isNullOrEmpty(aimBean.getGrade_name())) {
            tvProjectTargetDetailGrade.setText(aimBean.getGrade_name());
        }
        if (!StringUtils.isNullOrEmpty(aimBean.getName())) {
            tvProjectTargetDetailName.setText(aimBean.getName());
        }
        if (!StringUtils.isNullOrEmpty(aimBean.getPain_analysis())) {
            tvProjectTargetDetailPain.setText(aimBean.getPain_analysis());
        }
        if (!StringUtils.isNullOrEmpty(aimBean.getRest())) {
            tvProjectTargetDetailOther.setText(aimBean.getRest());
        }
        if (aimBean.getCreated_user() != null) {
            tvProjectTargetDetailCreatePeople.setText(aimBean.getCreated_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(aimBean.getCreated_at_str())) {
            tvProjectTargetDetailCreateTime.setText(aimBean.getCreated_at_str());
        }

        // With no images the grid keeps whatever it showed before, including its click listener.
        if (aimBean.getAim_images() != null && aimBean.getAim_images().size() > 0) {
            listImage.clear();
            urlList.clear();
            // For two images this builds two FilterBeans, each with id set to image_id and name
            // set to the url, and a two-url urlList in the same order.
            for (int i = 0; i < aimBean.getAim_images().size(); i++) {
                FilterBean filterBean = new FilterBean();
                filterBean.setId(aimBean.getAim_images().get(i).getImage_id());
                filterBean.setName(aimBean.getAim_images().get(i).getUrl());
                urlList.add(aimBean.getAim_images().get(i).getUrl());
                listImage.add(filterBean);
            }
            if (adapter == null) {
                adapter = new StrategyArchiveRecycleViewAdapter(this, listImage);
                rvStrategyArchive.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // The listener is attached again on each load. Tapping the third tile opens the
            // browser at initpage 2 over all urls.
            adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imageList", urlList);
                    bundle.putInt("initpage", position);
                    bundle.putInt("type", 1);
                    // No branch in onActivityResult matches 4600, so coming back from the browser
                    // does not reload.
                    ISkipActivityUtil.startIntentForResult(StrategyTargetSettingDetailActivity.this,
                            StrategyTargetSettingDetailActivity.this,
                            BrowseImageActivity.class, bundle, 4600);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the edit screen and the schedule screen cause a full reload when they finish with
        // RESULT_OK.
        if (requestCode == 2300 && resultCode == RESULT_OK) {
            initData();
        }
        if (requestCode == 2900 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Runs on the main thread because initData touches views. Flags other than 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getFlag() == 1) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivProjectScheduleAdd: {
                // Before the first load the ids below are unavailable, so the tap is ignored.
                if (AimBean == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // The target's centrally_id goes out as "key_id" and its own id as "KEY_AIM_ID".
                // Request code 2900 brings a reload on return.
                bundle.putInt("key_id", AimBean.getCentrally_id());
                bundle.putInt("KEY_AIM_ID", AimBean.getId());
                ISkipActivityUtil.startIntentForResult(this, this, CreateStrategyScheduePlanActivity.class, bundle, 2900);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this activity, then stops EventBus delivery.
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
