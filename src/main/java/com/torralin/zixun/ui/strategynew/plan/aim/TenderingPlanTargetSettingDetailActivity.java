/*
 * Loads one tendering-plan target by the id passed in the intent and shows its text fields, a
 * horizontal list of product messages, a three-column image grid and a vertical list of the items
 * returned as hinders. A single GET request in initData feeds everything: its callback hands the
 * aim to initBaseInfo and copies the hinders into the list adapter's backing list. The screen
 * reloads through initData when an EventBus MessageEvent with flag 1 arrives, when the edit screen
 * returns OK for request 2300, or when the add-schedule screen returns OK for request 2900. The
 * response callbacks use views looked up in initView, so those lookups must be done before a reply
 * can arrive.
 */
package com.torralin.zixun.ui.strategynew.plan.aim;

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
 * Function:招采方案目标设置详情
 */
public class TenderingPlanTargetSettingDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "key_id" extra and set to 0 when that extra is absent. It is appended to the
     * request URL and to the cache key.
     */
    private int id;
    //目标进度list
    private List<ProjectTargetTimeAxisBean> mTargetTimeList;
    private LinearLayout llNoNetWork;
    private RecyclerView rvList;
    private ProgressBar progressBar;
    private TextView tvProjectTargetDetailGrade, tvProjectTargetDetailName, tvProjectTargetDetailPain, tvProjectTargetDetailOther, tvProjectTargetDetailCreateTime, tvProjectTargetDetailCreatePeople;
    private RecyclerView rvProjectTargetDetail;
    /**
     * Backing list for messageAdapter. It is cleared and refilled in place, so the adapter keeps
     * pointing at the same list object and only needs notifyDataSetChanged.
     */
    private List<ProjectTargetDetailBean.Aim.ProductMessages> productMessagesList;
    private ProjectProductMessageAdapter messageAdapter;
    private ImageView ivProjectScheduleAdd;
    //targetlist
    private StrategyTargetListAdapter listAdapter;
    /**
     * Holds the most recently loaded aim. It stays null until a load with a non-null aim reaches
     * initBaseInfo, and both the edit button and the add-schedule button read it.
     */
    private ProjectTargetDetailBean.Aim AimBean;
    private RecyclerView rvStrategyArchive;
    /**
     * listImage and urlList are filled in the same loop and in the same order, so a grid position
     * is also a valid index into urlList.
     */
    private List<FilterBean> listImage = new ArrayList<>();
    private ArrayList<String> urlList = new ArrayList<>();
    private StrategyArchiveRecycleViewAdapter adapter;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        productMessagesList = new ArrayList<>();
        mTargetTimeList = new ArrayList<>();
        // Registration here is paired with the unregister call in onDestroy, which keeps the bus
        // from holding on to a destroyed activity.
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * MAIN thread mode lets initData and the view updates it triggers run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Only flag 1 starts a reload; any other flag is ignored.
        if (event.getFlag() == 1) {
            initData();
        }
    }

    private void initData() {
        // With id 15 the request goes to the base aim-detail URL plus "/15" and is cached under
        // "TenderingPlanTargetSettingDetailActivity_15". The tag(this) call is what lets onDestroy
        // cancel the request.
        OkGo.<BaseBean<ProjectTargetDetailBean>>get(Api.getUrlStrategyTenderingPlanAimDetail() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TenderingPlanTargetSettingDetailActivity.class.getSimpleName() + "_" + id)
                .execute(new DialogCallback<BaseBean<ProjectTargetDetailBean>>(this) {

                    // Rendering happens here rather than in onSuccess. A null result returns early
                    // and leaves every view as it was.
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetDetailBean> projectTargetDetailBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(projectTargetDetailBeanBaseBean, e);
                        if (projectTargetDetailBeanBaseBean == null) {
                            return;
                        }
                        // Views change only when the code is 200 and data is non-null. Any other
                        // reply leaves the views as they were, including the progress bar.
                        if (projectTargetDetailBeanBaseBean.code == 200 && projectTargetDetailBeanBaseBean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            if (projectTargetDetailBeanBaseBean.data.getAim() != null) {
                                initBaseInfo(projectTargetDetailBeanBaseBean.data.getAim());
                            }
                            // The hinders list is replaced only when the reply has at least one
                            // entry. A null or empty list keeps the previous entries on screen.
                            if (projectTargetDetailBeanBaseBean.data.getHinders() != null && projectTargetDetailBeanBaseBean.data.getHinders().size() > 0) {
                                //项目进度
                                mTargetTimeList.clear();
                                mTargetTimeList.addAll(projectTargetDetailBeanBaseBean.data.getHinders());
                                // The adapter is created on the first non-empty load and only
                                // refreshed on later loads.
                                if (listAdapter == null) {
                                    listAdapter = new StrategyTargetListAdapter(TenderingPlanTargetSettingDetailActivity.this, TenderingPlanTargetSettingDetailActivity.this, mTargetTimeList);
                                    rvList.setAdapter(listAdapter);
                                } else {
                                    listAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    // Left empty because all result handling is done in onAfter.
                    @Override
                    public void onSuccess(BaseBean<ProjectTargetDetailBean> projectTargetDetailBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton shows only its message as a toast and leaves the
                        // content visible. Any other exception swaps the content for the
                        // no-network layout.
                        if (e instanceof CustomExcepiton) {
                            final CustomExcepiton exception = (CustomExcepiton) e;
                            int cusCode = exception.code;
                            String msg = exception.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            // The retry listener is set again on every such error, and each tap on
                            // it issues a fresh initData request.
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

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_strategy_target_setting_detail, R.string.title_strategy_manager_target_detail, MODE_BACK);
        // The title bar's close button is reused here as an edit button with an edit icon.
        closeButton.setImageResource(R.drawable.ic_edit);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current AimBean under the key "AimBean". Request code 2300 is matched
                // in onActivityResult to reload once the edit succeeds.
                Bundle bundle = new Bundle();
                bundle.putSerializable("AimBean", AimBean);
                ISkipActivityUtil.startIntentForResult(TenderingPlanTargetSettingDetailActivity.this, TenderingPlanTargetSettingDetailActivity.this, EditTenderingplanTargetSettingActivity.class, bundle, 2300);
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
        // The product-message list scrolls horizontally.
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        rvProjectTargetDetail.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The hinders list scrolls vertically.
        LinearLayoutManager linearLayoutManager2 = new MyLinearLayoutManager(this);
        rvList.setLayoutManager(linearLayoutManager2);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvStrategyArchive = (RecyclerView) findViewById(R.id.rvStrategyArchive);
        // Target images are laid out three per row.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        rvStrategyArchive.setLayoutManager(gridLayoutManager);
    }


    /**
     * Each text field is set only when its value is non-null and non-empty, so an empty value in a
     * reload keeps the text that was already shown.
     */
    public void initBaseInfo(final ProjectTargetDetailBean.Aim aim) {
        AimBean = aim;
        // This follows the same rule as the hinders: an empty or null product-message list keeps
        // whatever entries were shown before.
        if (aim.getProduct_messages() != null && aim.getProduct_messages().size() > 0) {
            productMessagesList.clear();
            productMessagesList.addAll(aim.getProduct_messages());
            if (messageAdapter == null) {
                messageAdapter = new ProjectProductMessageAdapter(this, productMessagesList);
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
        // The creator's name is shown only when a creator object is present.
        if (aim.getCreated_user() != null) {
            tvProjectTargetDetailCreatePeople.setText(aim.getCreated_user().getName());
        }
        if (!StringUtils.isNullOrEmpty(aim.getCreated_at_str())) {
            tvProjectTargetDetailCreateTime.setText(aim.getCreated_at_str());
        }
        // For each image, a FilterBean gets the image id as its id and the URL as its name, and
        // the same URL goes into urlList. For example, two images give two FilterBeans and two
        // URLs, in matching order.
        if (aim.getAim_images() != null && aim.getAim_images().size() > 0) {
            listImage.clear();
            urlList.clear();
            for (int i = 0; i < aim.getAim_images().size(); i++) {
                FilterBean filterBean = new FilterBean();
                filterBean.setId(aim.getAim_images().get(i).getImage_id());
                filterBean.setName(aim.getAim_images().get(i).getUrl());
                urlList.add(aim.getAim_images().get(i).getUrl());
                listImage.add(filterBean);
            }
            if (adapter == null) {
                adapter = new StrategyArchiveRecycleViewAdapter(this, listImage);
                rvStrategyArchive.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // The click listener is set again on every load that has images. The clicked position
            // becomes "initpage", an index into urlList, which is passed whole as "imageList"
            // together with type 1.
            adapter.setOnItemClickListener(new StrategyArchiveRecycleViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int postion) {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("imageList", urlList);
                    bundle.putInt("initpage", postion);
                    bundle.putInt("type", 1);
                    ISkipActivityUtil.startIntentForResult(TenderingPlanTargetSettingDetailActivity.this, TenderingPlanTargetSettingDetailActivity.this,
                            BrowseImageActivity.class, bundle, 4600);
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2300 is the one used by the edit button in initLayout.
        if (requestCode == 2300 && resultCode == Activity.RESULT_OK) {
            //编辑目标成功
            initData();
        }
        // Request code 2900 is the one used by the add-schedule button in onClick.
        if (requestCode == 2900 && resultCode == Activity.RESULT_OK) {
            initData();
            //新增进度之后
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivProjectScheduleAdd: {
                // details not loaded yet
                if (AimBean == null) {
                    break;
                }
                // Passes the aim's dg_centrally id as "key_id", its tendering-plan id as
                // "key_index" and its own id as "KEY_AIM_ID".
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", AimBean.getDg_centrally_id());
                bundle.putInt("key_index", AimBean.getDg_centrally_tendering_plan_id());
                bundle.putInt("KEY_AIM_ID", AimBean.getId());
                ISkipActivityUtil.startIntentForResult(TenderingPlanTargetSettingDetailActivity.this, this, CreateTenderingPlanScheduePlanActivity.class, bundle, 2900);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so a late reply does not reach views
        // that have been destroyed.
        OkGo.getInstance().cancelTag(this);
        // Pairs with the register call in initData2.
        EventBus.getDefault().unregister(this);
        // Clears the adapter references when the activity is destroyed.
        if (messageAdapter != null) {
            messageAdapter = null;
        }

        if (listAdapter != null) {
            listAdapter = null;
        }
    }
}
