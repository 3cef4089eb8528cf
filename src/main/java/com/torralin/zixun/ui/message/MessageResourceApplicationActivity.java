/*
 * Shows a paged list of resource-application messages, switchable between a project and a strategy
 * category through a drop-down popup under the toolbar. onRefresh sets the page (back to 1 for
 * type 1, one more for type 2) and calls initData. initData picks the endpoint from index and
 * fetches one page with OkGo. Its onAfter callback fills dataList and switches between the list,
 * the empty view and the no-network layout. Choosing a category in the popup updates index and the
 * title, then refreshes. Tapping a row opens a detail screen for result, and an OK result reloads
 * from page 1.
 */
package com.torralin.zixun.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectGreatsAdapter;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageResourceBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.ProjectSchedulePlanDetailActivity;
import com.torralin.zixun.ui.strategy.StrategySchedulePlanDetailActivity;
import com.torralin.zixun.utils.CustomView;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 消息中心--资源申请消息
 */
public class MessageResourceApplicationActivity extends BaseListActivity<MessageResourceBean.Item> implements View.OnClickListener {

    /**
     * Page number sent with each request. It is reset to 1 on refresh, on a category change and
     * after an OK result from a detail screen. It is raised by load-more and stepped back in
     * onAfter when a load-more fails.
     */
    private int page = 1;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup viewGroup, int i) {
        // Rows use the sale-task item layout; ProjectViewHolder binds each one from dataList by
        // position.
        return new ProjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_message_sale_task, viewGroup, false));
    }

    @Override
    protected void initData2(Bundle args) {
        // StrategyData must fill the popup choices before initStrategy can build the popup.
        // dataList stays null until onRefresh creates it, so setRefreshing starts the first load
        // only when no list exists yet.
        super.initData2(args);
        StrategyData();
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;

    @Override
    protected void initView() {
        super.initView();
        // onAfter toggles the visibility of these three views, so they must be looked up before
        // any load result arrives.
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("项目资源申请");
        // The more button and the title both open the same category popup.
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStrategy();
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStrategy();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button always returns RESULT_OK to the caller, whether or not
                // anything changed.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one ProjectViewHolder.onItemClick uses for both detail screens.
        // page is reset before onRefresh so the list starts again from the first page, and
        // RESULT_OK is forwarded so the caller also sees the change.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            page = 1;
            recycler.onRefresh();
            setResult(RESULT_OK);
        }
    }

    public void initData(final int refreshType) {
        // index comes from the popup ids "1" and "2", which select the project or strategy
        // endpoint. The same index also keys the cache below.
        String url = "";
        if (index == 1) {
            url = Api.getUrlMessageHinderTaskIndex();
        } else if (index == 2) {
            url = Api.getUrlMessageStragetgyHinderTaskIndex();
        }
        // The cache key is per endpoint but the same for every page, so a failed refresh can
        // show whatever response was cached last for this endpoint.
        OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .cacheMode(refreshType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(MessageResourceApplicationActivity.class.getSimpleName() + index)
                .execute(new DialogCallback<BaseBean<MessageResourceBean>>(this) {

                    // Results are handled in onAfter instead, which receives either the parsed
                    // bean or the exception.
                    @Override
                    public void onSuccess(BaseBean<MessageResourceBean> bean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<MessageResourceBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // On failure, a load-more undoes the page increment made in onRefresh. For
                        // example, if page 3 fails, page drops back to 2, so the next load-more
                        // asks for 3 again. With rows already on screen only a toast appears;
                        // otherwise the list is replaced by the no-network layout.
                        if (e != null) {
                            if (refreshType == 2) {
                                page--;
                            }
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry uses type 0: no cache, no clearing and no page
                                        // change. This branch is only reached when dataList is
                                        // empty, so appending the result has the same effect as
                                        // replacing the list.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a refresh clears the old rows; a load-more appends to them.
                            if (refreshType == 1) {
                                dataList.clear();
                            }
                            // A non-empty page removes the empty view, re-enables load-more and
                            // appends its items.
                            if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(bean.data.getItems());
                                adapter.notifyDataSetChanged();

                                // 最后一页
                                if (bean.data.getPager() != null && bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty or missing page stops paging. The empty layout appears
                                // only when no rows are held at all, so an empty later page keeps
                                // the earlier rows on screen.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(MessageResourceApplicationActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // This runs after both success and failure, so the refresh indicator
                        // always stops. onError calls the same method.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }
                });
    }

    private StrategyListPopUp projectListPopUp;

    public void initStrategy() {
        // The arrow points up while the popup is open, and the dismiss listener sets it back down.
        // Each call builds a new popup, so getPopupView makes a fresh adapter over the shared
        // strategyList.
        moreButton.setImageResource(R.drawable.toobar_more_up);
        projectListPopUp = new StrategyListPopUp(this);
        projectListPopUp.showPopupWindowAsDropDown(toolbar);
        projectListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
    }

    /**
     * projectName holds the chosen category name, which is also set as the toolbar title.
     */
    private String projectName = "";
    private List<SupplyFilterBean> strategyList;
    /**
     * Selected category id. It starts at 1, matching the title set in loadData. It chooses the
     * endpoint and cache key in initData and the detail screen in onItemClick.
     */
    private int index = 1;

    /**
     * Builds the two popup entries. Their ids are parsed into index when an entry is picked, and
     * their names become the toolbar title.
     */
    public void StrategyData() {
        strategyList = new ArrayList<>();
        SupplyFilterBean item1 = new SupplyFilterBean();
        item1.setName("项目资源申请");
        item1.setId("1");
        strategyList.add(item1);
        SupplyFilterBean item2 = new SupplyFilterBean();
        item2.setName("战略资源申请");
        item2.setId("2");
        strategyList.add(item2);
    }

    public class StrategyListPopUp extends BasePopupWindow {
        private ListView lvFirst;

        private Activity mActivity;

        public StrategyListPopUp(Activity context) {
            // The popup is full width and only as tall as its content.
            super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = context;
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
            View v = getPopupViewById(R.layout.layout_popup_great);

            lvFirst = (ListView) v.findViewById(R.id.lvFirst);
            // Tapping the shadow area outside the list closes the popup.
            RelativeLayout popShadow = (RelativeLayout) v.findViewById(R.id.pop_shadow);
            final ProjectGreatsAdapter adapter = new ProjectGreatsAdapter(MessageResourceApplicationActivity.this, strategyList);
            lvFirst.setAdapter(adapter);
            popShadow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Every entry's index is cleared to -1, then the entry whose name matches the
                    // pick gets its own position. For example, picking the second entry leaves the
                    // indexes at -1 and 1. The names are distinct, so only one entry is marked.
                    projectName = strategyList.get(position).getName();
                    for (SupplyFilterBean itemBean : strategyList) {
                        itemBean.setIndex(-1);
                    }
                    for (int i = 0; i < strategyList.size(); i++) {
                        if (strategyList.get(i).getName().equals(projectName)) {
                            strategyList.get(i).setIndex(i);
                        }
                    }
                    // Parsing the id here drives which endpoint and detail screen are used. page
                    // is reset before setRefreshing so the new category loads from its first page.
                    index = Integer.parseInt(strategyList.get(position).getId());
                    adapter.notifyDataSetChanged();

                    title.setText(projectName);
                    page = 1;
                    recycler.setRefreshing();
                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                    }
                }
            });
            return v;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so their callbacks do not touch views after
        // the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so this listener does nothing for any view.
        switch (view.getId()) {
        }
    }

    @Override
    public void onRefresh(int type) {
        // dataList is created lazily here; initData2 relies on it being null to decide whether to
        // start the first load.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Any other type, such as the 0 sent by the retry button, leaves page as it is.
        if (type == 1) {
            // refresh
            page = 1;
        } else if (type == 2) {
            // load-more
            page++;
        }
        initData(type);
    }

    class ProjectViewHolder extends BaseViewHolder {

        private CustomView cvSaleTaskHead;
        private TextView tvSaleTaskUserName;
        private TextView tvSaleTaskTime;
        private ImageView ivSaleMessageStage;
        private TextView tvSaleMessageStage;
        private TextView tvSaleTaskProjectName;
        private TextView tvSaleTaskSupply;
        private TextView tvSaleTaskVolume;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            cvSaleTaskHead = (CustomView) itemView.findViewById(R.id.cvSaleTaskHead);
            tvSaleTaskUserName = (TextView) itemView.findViewById(R.id.tvSaleTaskUserName);
            tvSaleTaskTime = (TextView) itemView.findViewById(R.id.tvSaleTaskTime);
            tvSaleMessageStage = (TextView) itemView.findViewById(R.id.tvSaleMessageStage);
            ivSaleMessageStage = (ImageView) itemView.findViewById(R.id.ivSaleMessageStage);
            tvSaleTaskProjectName = (TextView) itemView.findViewById(R.id.tvSaleTaskProjectName);
            tvSaleTaskSupply = (TextView) itemView.findViewById(R.id.tvSaleTaskSupply);
            tvSaleTaskVolume = (TextView) itemView.findViewById(R.id.tvSaleTaskVolume);

        }

        @Override
        public void onBindViewHolder(int position) {
            // Rows map one-to-one onto dataList, which onAfter fills and clears.
            final MessageResourceBean.Item item = dataList.get(position);
            if (item != null) {
                cvSaleTaskHead.setVisibility(View.VISIBLE);
                if (item.getUser() != null && item.getUser().getName() != null && item.getUser().getName().trim().length() > 0) {
                    // Blank user names are skipped. The first character becomes the avatar text,
                    // and substring(0, 1) throws on an empty string.
                    cvSaleTaskHead.setText(item.getUser().getName().trim().substring(0, 1).toString());
                    tvSaleTaskUserName.setText(item.getUser().getName().trim());
                }
                // The time, status and text fields are set to an empty string when missing, so a
                // reused row does not keep values from an earlier item.
                if (!StringUtils.isNullOrEmpty(item.getUpdated_at_str())) {
                    tvSaleTaskTime.setText(item.getUpdated_at_str());
                } else {
                    tvSaleTaskTime.setText("");
                }
                if (!StringUtils.isNullOrEmpty(item.getStatus_name())) {
                    tvSaleMessageStage.setText(item.getStatus_name());
                    // Only statuses 1 and 4 set an icon. Other statuses clear the image view.
                    if (item.getStatus() == 1) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_dsh);
                    } else if (item.getStatus() == 4) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ytj);
                    } else {
                        ivSaleMessageStage.setImageDrawable(null);
                    }
                } else {
                    tvSaleMessageStage.setText("");
                    ivSaleMessageStage.setImageDrawable(null);
                }
                if (!StringUtils.isNullOrEmpty(item.getResource_application())) {
                    // Each text field gets a fixed label in front of the server value: resource
                    // application, execution time and implementation plan.
                    tvSaleTaskProjectName.setText("资源申请：" + item.getResource_application());
                } else {
                    tvSaleTaskProjectName.setText("");
                }
                if (!StringUtils.isNullOrEmpty(item.getImplement_at_str())) {
                    tvSaleTaskSupply.setText("执行时间：" + item.getImplement_at_str());
                } else {
                    tvSaleTaskSupply.setText("");
                }
                if (!StringUtils.isNullOrEmpty(item.getImplementation_plan())) {
                    tvSaleTaskVolume.setText("实施计划：" + item.getImplementation_plan());
                } else {
                    tvSaleTaskVolume.setText("");
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only rows with an id above zero open a detail screen. The bundle carries the id, the
            // row position and a flag of 1. Request code 100 brings the result back to
            // onActivityResult, and index picks which detail screen opens.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_index", position);
                bundle.putInt("flag", 1);
                if (index == 1) { // 项目资源申请
                    ISkipActivityUtil.startIntentForResult(MessageResourceApplicationActivity.this, MessageResourceApplicationActivity.this, ProjectSchedulePlanDetailActivity.class, bundle, 100);
                } else if (index == 2) {// 战略资源申请
                    ISkipActivityUtil.startIntentForResult(MessageResourceApplicationActivity.this, MessageResourceApplicationActivity.this, StrategySchedulePlanDetailActivity.class, bundle, 100);
                }
            }
        }
    }
}
