/*
 * Shows a paged, pull-to-refresh list of resource-application records fetched from one of two
 * endpoints, picked by `index` (1 or 2) through a drop-down popup on the title bar. onRefresh sets
 * `page` for a full refresh (action 1) or for the next page (action 2), then calls initData.
 * initData's onAfter callback merges the response into the inherited `items` and switches between
 * list, empty view and no-network panel. Tapping a row opens a detail screen, chosen by the same
 * `index`, with request code 100. A RESULT_OK reply restarts the list from page 1, and picking a
 * popup entry changes `index`, clears the rows and refreshes.
 */
package com.torralin.zixun.ui;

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

public class MessageResourceApplicationActivity extends BaseListActivity<MessageResourceBean.Item> implements View.OnClickListener {


    /**
     * Page sent as the "page" parameter: reset to 1 on a full refresh, raised by one on load-more,
     * and stepped back again if that load fails.
     */
    private int page = 1;
    /**
     * The popup's two choices, built by StrategyData. Each entry's id string becomes `index` when
     * picked, and its index field marks which row is selected.
     */
    private List<SupplyFilterBean> strategyList;


    private LinearLayout llHeader;

    /**
     * Kept so the popup's own listeners can dismiss it; initStrategy replaces it with a new popup
     * on every call.
     */
    private StrategyListPopUp projectListPopUp;
    private String projectName = "";
    /**
     * Data source selector, starting at 1. Its value picks the URL and the cache key suffix in
     * initData, and the detail activity in onItemClick.
     */
    private int index = 1;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sale_task, parent, false);
        return new ProjectViewHolder(v);
    }

    /**
     * Rebuilds strategyList with ids "1" and "2". These ids must match the index values tested in
     * initData and onItemClick, since any other value leaves the request URL empty.
     */
    public void StrategyData() {
        strategyList = new ArrayList<>();
        SupplyFilterBean supplyFilterBean = new SupplyFilterBean();
        supplyFilterBean.setName("项目资源申请");
        supplyFilterBean.setId("1");

        strategyList.add(supplyFilterBean);
        SupplyFilterBean supplyFilterBeans = new SupplyFilterBean();
        supplyFilterBeans.setName("战略资源申请");
        supplyFilterBeans.setId("2");
        strategyList.add(supplyFilterBeans);
    }

    @Override
    protected void onPrepareData(Bundle icicle) {
        super.onPrepareData(icicle);
        StrategyData();
        // Starts the first automatic refresh only while items is still null; an already loaded
        // list is shown without refetching.
        if (null == items) {
            pullList.setRefreshing();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    @Override
    protected void initTitleBar() {
        super.setTitle("项目资源申请");
        ivMore.setVisibility(View.VISIBLE);
        // Both the more icon and the title open the same source picker popup.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                initStrategy();

            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStrategy();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests that initData tagged with this activity.
        OkGo.getInstance().cancelTag(this);

    }

    @Override
    public void onRefresh(int action) {
        // Ensures items exists before onAfter calls clear or addAll on it.
        if (null == items) items = new ArrayList<>();
        // Action 1 restarts at page 1 and action 2 asks for the next one, e.g. page 3 becomes 4.
        // Any other action, such as the 0 sent by the retry button, keeps page unchanged.
        if (action == 1) {
            page = 1;
        } else if (action == 2) {
            page++;
        }
        initData(action);
    }

    /**
     * Fetches one page for the current index and applies it in onAfter. The action decides the
     * cache mode, whether items is cleared first, and whether a failure rolls page back.
     */
    public void initData(final int action) {
        String mUrl = "";
        // An index other than 1 or 2 leaves mUrl as the empty string.
        if (index == 1) {
            mUrl = Api.getUrlMessageHinderTaskIndex();
        } else if (index == 2) {
            mUrl = Api.getUrlMessageStragetgyHinderTaskIndex();
        }
        // Full refreshes fall back to the cached response if the request fails, and later actions
        // never use the cache. The cache key joins the class name with index, so each source keeps
        // its own cached page.
        OkGo.<BaseBean<MessageResourceBean>>get(mUrl)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .cacheMode(action == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(MessageResourceApplicationActivity.class.getSimpleName() + index)
                .execute(new DialogCallback<BaseBean<MessageResourceBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<MessageResourceBean> response, Call call, okhttp3.Response raw) {
                    }

                    @Override
                    public void onError(okhttp3.Call call, okhttp3.Response response, Exception e) {
                        // Ends the refresh spinner here; onAfter also ends it on every path.
                        super.onError(call, response, e);
                        pullList.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<MessageResourceBean> data, @Nullable Exception e) {
                        super.onAfter(data, e);
                        if (e != null) {
                            // Undoes the increment from onRefresh so the next load-more asks for
                            // the same page again. For example, if page 4 fails, page returns to 3
                            // and the next load-more requests 4.
                            if (action == 2) {
                                page--;
                            }
                            // If rows are already shown they stay and only a toast appears. With
                            // no rows, the list and header are swapped for the no-network panel,
                            // whose retry button reloads.
                            if (items != null && items.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullList.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Action 0 leaves page as it is, does not clear items and
                                        // skips the cache, so a retry simply repeats the last page
                                        // request.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            pullList.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a full refresh replaces the rows; every other action appends to
                            // them.
                            if (action == 1) {
                                items.clear();
                            }
                            // A missing or empty page turns off load-more. The empty view appears
                            // only if no rows remain, so an empty page 2 keeps page 1's rows and
                            // just stops paging.
                            if (data == null || data.data == null || data.data.getItems().size() == 0) {
                                pullList.enableLoadMore(false);
                                if (items != null && items.size() == 0) {
                                    pullList.getAdapter().removeEndView();
                                    View inflate = LayoutInflater.from(MessageResourceApplicationActivity.this).inflate(R.layout.layout_empty_project, pullList, false);
                                    pullList.getAdapter().setEmptyView(inflate);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-empty page removes any empty view, turns paging back on
                                // and appends the new rows.
                                pullList.getAdapter().removeEmptyView();
                                pullList.enableLoadMore(true);
                                items.addAll(data.data.getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Runs on success and failure alike, so the pull indicator always stops.
                        pullList.onRefreshCompleted();
                    }
                });
    }


    /**
     * Builds a new popup on each call and drops it down under anchorView. The more icon shows the
     * "up" arrow while it is open and switches back to "down" on dismiss.
     */
    public void initStrategy() {
        ivMore.setImageResource(R.drawable.toobar_more_up);
        projectListPopUp = new StrategyListPopUp(MessageResourceApplicationActivity.this);
        projectListPopUp.showPopupWindowAsDropDown(anchorView);
        projectListPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivMore.setImageResource(R.drawable.toobar_more_down);
            }
        });
    }

    /**
     * Holder for one item_message_sale_task row, filled from items at its position.
     */
    class ProjectViewHolder extends BaseViewHolder {
        private CustomView cvSaleTaskHead;

        private TextView tvSaleTaskUserName;
        private TextView tvSaleTaskTime;
        private TextView tvSaleMessageStage;
        private ImageView ivSaleMessageStage;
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
        public void onBindViewHolder(int pos) {
            MessageResourceBean.Item item = items.get(pos);
            if (item != null) {
                cvSaleTaskHead.setVisibility(View.VISIBLE);
                // The avatar shows the first character of the trimmed name. For example, " Lee "
                // gives "L" in the avatar and "Lee" as the name, while a blank or missing name
                // sets neither.
                if (null != item.getUser() && null != item.getUser().getName() && item.getUser().getName().trim().length() > 0) {
                    cvSaleTaskHead.setText((item.getUser().getName()).trim().substring(0, 1).toString());
                    tvSaleTaskUserName.setText(item.getUser().getName().trim());
                }
                tvSaleTaskTime.setText("");
                tvSaleMessageStage.setText("");
                ivSaleMessageStage.setImageDrawable(null);
                tvSaleTaskProjectName.setText("");
                tvSaleTaskSupply.setText("");
                tvSaleTaskVolume.setText("");
                if (!StringUtils.isNullOrEmpty(item.getUpdated_at_str())) {
                    tvSaleTaskTime.setText(item.getUpdated_at_str());
                }
                if (!StringUtils.isNullOrEmpty(item.getStatus_name())) {
                    tvSaleMessageStage.setText(item.getStatus_name());

                    // Only statuses 1 and 4 have an icon; any other status shows its name with no
                    // icon.
                    if (item.getStatus() == 1) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_dsh);

                    } else if (item.getStatus() == 4) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_schedule_ytj);

                    }
                }
                if (!StringUtils.isNullOrEmpty(item.getResource_application())) {
                    tvSaleTaskProjectName.setText("资源申请：" + item.getResource_application());
                }
                if (!StringUtils.isNullOrEmpty(item.getImplement_at_str())) {
                    tvSaleTaskSupply.setText("执行时间：" + item.getImplement_at_str());
                }
                if (!StringUtils.isNullOrEmpty(item.getImplementation_plan())) {
                    tvSaleTaskVolume.setText("实施计划：" + item.getImplementation_plan());
                }
            }
        }

        @Override
        public void onItemClick(View view, int pos) {
            // Rows with an id of 0 or less do nothing on tap. Request code 100 must match the
            // check in onActivityResult for the list to reload after the detail screen returns.
            if (items.get(pos).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", items.get(pos).getId());
                bundle.putInt("key_index", pos);
                bundle.putInt("flag", 1);
                if (index == 1) {
                    ISkipActivityUtil.startIntentForResult(MessageResourceApplicationActivity.this, MessageResourceApplicationActivity.this, ProjectSchedulePlanDetailActivity.class, bundle, 100);
                } else if (index == 2) {
                    ISkipActivityUtil.startIntentForResult(MessageResourceApplicationActivity.this, MessageResourceApplicationActivity.this, StrategySchedulePlanDetailActivity.class, bundle, 100);
                }
            }
        }
    }

    /**
     * Drop-down listing strategyList. It has no show animation, and it is closed by a click on its
     * shadow layout or by picking an entry.
     */
    public class StrategyListPopUp extends BasePopupWindow {
        private Activity mActivity;
        private ListView lvFirst;

        public StrategyListPopUp(Activity act) {
            // Spans the full width, and its height wraps the list.
            super(act, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = act;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            View popupView = getPopupViewById(R.layout.layout_popup_great);
            lvFirst = (ListView) popupView.findViewById(R.id.lvFirst);
            RelativeLayout rlFather = (RelativeLayout) popupView.findViewById(R.id.pop_shadow);
            final ProjectGreatsAdapter firstAdapter = new ProjectGreatsAdapter(MessageResourceApplicationActivity.this, strategyList);
            lvFirst.setAdapter(firstAdapter);
            rlFather.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectListPopUp.dismiss();
                }
            });
            lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Resets every entry's index to -1, then sets each entry with the picked name
                    // to its own position, which the adapter uses as the selection mark. index is
                    // then parsed from the entry's id, so picking position 1 (id "2") sets index
                    // to 2.
                    projectName = strategyList.get(position).getName();
                    for (SupplyFilterBean supplyFilterBea : strategyList) {
                        supplyFilterBea.setIndex(-1);
                    }
                    for (int i = 0; i < strategyList.size(); i++) {
                        if (strategyList.get(i).getName().equals(projectName)) {
                            strategyList.get(i).setIndex(i);
                        }
                    }
                    index = Integer.parseInt(strategyList.get(position).getId());
                    firstAdapter.notifyDataSetChanged();
                    tvTitle.setText(projectName);
                    // Starts the new source from its first page, with the old source's rows removed.
                    page = 1;
                    items.clear();
                    adapter.notifyDataSetChanged();
                    pullList.setRefreshing();
                    if (projectListPopUp != null) {
                        projectListPopUp.dismiss();
                    }
                }
            });
            return popupView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            page = 1;
            pullList.onRefresh();
            setResult(RESULT_OK);
        }
    }
}
