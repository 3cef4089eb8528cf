/*
 * Shows one project's contracts as a paged list and lets the user start a new contract tied to one
 * of the project's targets. The project id comes from the intent extra "key_id". The base list
 * class calls onRefresh with a flag: 1 resets to page 1, and 2 moves to the next page. initData
 * then fetches that page and either appends its items or shows the empty or no-network view.
 * Separately, initTargetData fills targetList for the picker that the toolbar close button opens.
 * When the create screen returns OK under request code 5300, the list reloads from page 1.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CreateSaleCommonBean;
import com.torralin.zixun.model.ProjectContractManagerAllBean;
import com.torralin.zixun.model.ProjectContractManagerBean;
import com.torralin.zixun.model.ProjectTargetBean;
import com.torralin.zixun.utils.CircleProgressBarMin;
import com.torralin.zixun.utils.CommonUtils;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pickerview.builder.OptionsPickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnOptionsSelectListener;
import com.torralin.zixun.widgets.pickerview.view.OptionsPickerView;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 项目合同列表
 */
public class ProjectContractListActivity extends BaseListActivity<ProjectContractManagerBean> implements View.OnClickListener {
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * 1-based number of the page last requested. onRefresh sets or increments it before each load,
     * and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Project id taken from the intent, or 0 when the extra is missing. It is used as a request
     * parameter, a URL suffix, part of the cache key, and is passed on to the screens opened from
     * here.
     */
    private int id;
    private OptionsPickerView pickerView;
    /**
     * Picker entries. Items are only ever appended, and the close button refetches only while the
     * list is still empty, so a successful load is not repeated from there.
     */
    private List<CreateSaleCommonBean> targetList;


    // 构建Target PickerView弹框
    private void initTargetPicker() {
        // options1 indexes targetList. Its id string is parsed back to an int and sent to the
        // create screen together with the project id and flag 1.
        pickerView = new OptionsPickerBuilder(ProjectContractListActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Every id was built from an int or set to "0" in initTargetData, so the parse
                // succeeds; the "no target" entry yields 0.
                int AIMID = Integer.parseInt(targetList.get(options1).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", id);
                bundle.putInt("KEY_AIM_ID", AIMID);
                bundle.putInt("flag", 1);
                ISkipActivityUtil.startIntentForResult(ProjectContractListActivity.this, ProjectContractListActivity.this, CreateProjectContractmanagerActivity.class, bundle, 5300);
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        }).build();

        // Only a first level is supplied, so options2 and options3 carry no meaning in the select
        // callback.
        pickerView.setPicker(targetList);//一级选择器
        pickerView.setSelectOptions(0, 1, 1);
        pickerView.show();

    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false so the RecyclerView can attach the row itself.
        return new ProjectContractViewholder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contract_list, viewGroup, false));
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        id = getIntent().getIntExtra("key_id", 0);
        // Targets are loaded up front so the picker can open on the first tap of the close button.
        initTargetData();
        // dataList stays null until onRefresh creates it, so this starts a load only when none has
        // run yet.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        // Created here so the close button can check its size before any target response has
        // arrived.
        targetList = new ArrayList<>();
    }

    /**
     * flag 1 is a refresh that falls back to the cached copy when the request fails; other flags
     * bypass the cache. The cache key joins project id and page, e.g. project 12, page 3 gives
     * "ProjectContractListActivity_12_3". tag(this) lets onDestroy cancel the request.
     */
    public void initData(int flag) {
        ((GetRequest) OkGo.get(Api.getUrlProjectContractList()).tag(this)
                .headers(Api.OkGoHead())
                .params("project_id", id)
                .params("page", page))
                .cacheMode(flag == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(ProjectContractListActivity.class.getSimpleName() + "_" + id + "_" + page)
                .execute(new DialogCallback<BaseBean<ProjectContractManagerAllBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectContractManagerAllBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);

                        if (e != null) {
                            // A failed load-more rolls the page back so the next attempt asks for
                            // the same page; e.g. page 3 fails, page returns to 2, and the next
                            // flag 2 requests 3 again.
                            if (flag == 2) {
                                page--;
                            }
                            // If rows are already shown, a toast is enough. Otherwise the header
                            // and list are hidden in favour of the no-network panel, whose retry
                            // reloads the current page with flag 0, so no cache is used and the
                            // page is not reset.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A refresh replaces the rows, so the old ones are cleared before the
                            // new page is added.
                            if (flag == 1) {
                                dataList.clear();
                            }
                            // A missing or empty page means the end: load-more is switched off,
                            // and if nothing is listed at all an empty view reading "暂无合同" (no
                            // contracts) is set.
                            if (bean == null || bean.data.getItems() == null || bean.data.getItems().size() == 0) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(ProjectContractListActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    TextView textView = (TextView) view.findViewById(R.id.tvEmptyName);
                                    textView.setText("暂无合同");
                                    recycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();

                                }

                            } else {
                                // A page with items removes any empty view left by an earlier
                                // empty result and re-enables load-more before appending.
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Runs for success and failure alike, so the refresh indicator is always
                        // stopped here.
                        recycler.onRefreshCompleted();
                    }

                    // Left empty because onAfter receives both the bean and the exception and does
                    // all the handling.
                    @Override
                    public void onSuccess(BaseBean<ProjectContractManagerAllBean> projectContractManagerAllBeanBaseBean, Call call, Response response) {
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }
                });
    }

    /**
     * Fetches the project's targets by appending the project id to the target-settings URL path.
     */
    public void initTargetData() {
        ((GetRequest) OkGo.get(Api.getUrlProjectTargetSettingIndex() + "/" + id)
                .headers(Api.OkGoHead())
                .tag(this))
                .execute(new DialogCallback<BaseBean<ProjectTargetBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Only a code-200 response carrying data changes targetList. Any other
                        // result leaves it empty, so the next tap on the close button retries.
                        if (bean != null && bean.code == 200 && bean.data != null) {

                            // A "无目标" (no target) entry with id "0" goes first, followed by each
                            // target with its int id turned into a string. E.g. targets 7 and 9
                            // give ["0", "7", "9"], and picking index 2 sends KEY_AIM_ID 9.
                            if (bean.data.getItems() != null && bean.data.getItems().size() > 0) {
                                CreateSaleCommonBean targetBean = new CreateSaleCommonBean();
                                targetBean.setId("0");
                                targetBean.setName("无目标");
                                targetList.add(targetBean);
                                for (int i = 0; i < bean.data.getItems().size(); i++) {
                                    CreateSaleCommonBean mCreateSalaCommonBean = new CreateSaleCommonBean();
                                    mCreateSalaCommonBean.setId(bean.data.getItems().get(i).getId() + "");
                                    mCreateSalaCommonBean.setName(bean.data.getItems().get(i).getName());
                                    targetList.add(mCreateSalaCommonBean);
                                }
                            } else {
                                // With no targets the list still holds the single no-target entry,
                                // so the picker can open and a contract can be created without
                                // one.
                                CreateSaleCommonBean targetBean = new CreateSaleCommonBean();
                                targetBean.setId("0");
                                targetBean.setName("无目标");
                                targetList.add(targetBean);
                            }

                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectTargetBean> projectTargetBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only a CustomExcepiton carries a server message to show; other errors
                        // are left to the superclass handler.
                        if (e instanceof CustomExcepiton) {
                            int code = ((CustomExcepiton) e).code;
                            String msg = ((CustomExcepiton) e).msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }
                });
    }

    /**
     * Binds one contract row: name, update time, progress ring, amount, overdue icon and delivery
     * percentage.
     */
    class ProjectContractViewholder extends BaseViewHolder {
        private CircleProgressBarMin circleProgressBar;
        private TextView tvProjectContractName;
        private TextView tvProjectContactTime;
        private TextView tvProjectContactMoney;
        private ImageView ivProjectContractOverdue;
        private TextView tvProjectContactDeliverAmount;

        public ProjectContractViewholder(View itemView) {
            super(itemView);
            circleProgressBar = itemView.findViewById(R.id.circleProgressBar);
            tvProjectContractName = (TextView) itemView.findViewById(R.id.tvProjectContractName);
            tvProjectContactTime = (TextView) itemView.findViewById(R.id.tvProjectContactTime);
            tvProjectContactMoney = (TextView) itemView.findViewById(R.id.tvProjectContactMoney);
            ivProjectContractOverdue = (ImageView) itemView.findViewById(R.id.ivProjectContractOverdue);
            tvProjectContactDeliverAmount = (TextView) itemView.findViewById(R.id.tvProjectContactDeliverAmount);
        }

        @Override
        public void onBindViewHolder(int pos) {
            // pos indexes dataList directly, so rows follow the list's order.
            ProjectContractManagerBean projectContractManagerBean = dataList.get(pos);

            if (projectContractManagerBean != null) {
                tvProjectContractName.setText(projectContractManagerBean.getName());
                tvProjectContactTime.setText(projectContractManagerBean.getUpdated_at_str());
                circleProgressBar.setProgress(projectContractManagerBean.getProgress());
                tvProjectContactMoney.setText(CommonUtils.formatNumberWithCommaSplit(projectContractManagerBean.getAmount()));
                // Visibility is set in both branches because holders are reused; only the value 1
                // shows the overdue icon.
                if (projectContractManagerBean.getIs_overdue() == 1) {
                    ivProjectContractOverdue.setVisibility(View.VISIBLE);
                } else {
                    ivProjectContractOverdue.setVisibility(View.GONE);
                }
                // Delivery is shown as a percentage after the label "发货量" (shipped quantity).
                tvProjectContactDeliverAmount.setText("发货量：" + projectContractManagerBean.getDelivery() + "%");
            }
        }

        @Override
        public void onItemClick(View view, int pos) {
            Bundle bundle = new Bundle();
            // Opens the contract detail with the contract id. onActivityResult here reacts only to
            // 5300, so coming back from the detail screen does not reload the list.
            bundle.putInt("key_id", dataList.get(pos).getId());
            bundle.putBoolean("key_case_boolean", true);
            ISkipActivityUtil.startIntentForResult(ProjectContractListActivity.this, ProjectContractListActivity.this, ProjectContractManagerDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_CONTRACT_REFRESH);
        }
    }

    @Override
    protected void loadData() {
        // The title reads "合同列表" (contract list). The close button is reused to open the target
        // picker. If the targets have not arrived yet, it fetches them instead, and the user must
        // tap again once they load.
        super.setToolbarTitle("合同列表");
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetList.size() > 0) {
                    initTargetPicker();
                } else {
                    initTargetData();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5300 is the request code used when opening the create screen from the picker. A new
        // contract sends the list back to page 1.
        if (requestCode == 5300 && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are tagged with this activity, so cancelling the tag stops callbacks from
        // touching views after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int flag) {
        // Created lazily on the first refresh.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Flag 1 loads the first page and flag 2 the next one. Any other flag reloads the current
        // page unchanged.
        if (flag == 1) {
            page = 1;
        } else if (flag == 2) {
            page++;
        }
        initData(flag);
    }
}
