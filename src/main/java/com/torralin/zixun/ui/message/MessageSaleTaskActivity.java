/*
 * Shows a paged list of sales-lead tasks, and opens a lead's detail screen when a row with a
 * positive id is tapped. The list's onRefresh callback sets the page number and then calls
 * initData. initData fetches that page and, in onAfter, either fills the shared dataList or
 * switches to an empty or no-network view. The fields page and dataList are shared by onRefresh,
 * initData, the view holder and onActivityResult. When the detail screen returns RESULT_OK, the
 * list reloads from page 1 and passes RESULT_OK on to this screen's own caller.
 */
package com.torralin.zixun.ui.message;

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
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageSaleTaskBean;
import com.torralin.zixun.ui.HomeSalesLeadsDetailActivity;
import com.torralin.zixun.utils.CustomView;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class MessageSaleTaskActivity extends BaseListActivity<MessageSaleTaskBean.SaleTask> implements View.OnClickListener {

    /**
     * One-based page number sent as the page parameter; onRefresh changes it before each request,
     * and initData steps it back when a load-more fails.
     */
    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // dataList stays null until the first onRefresh call creates it, so a null list here means
        // nothing has been loaded yet.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    /**
     * Requests the current page. Mode 1 replaces the list and any other mode appends to it.
     * onSuccess is empty, so all handling is in onAfter, which runs on both success and failure.
     * Each page has its own cache key.
     */
    public void initData(final int mode) {

        // The request is tagged with this activity so onDestroy can cancel it through cancelTag.
        OkGo.<BaseBean<MessageSaleTaskBean>>get(Api.getUrlMessageSaleTaskIndex()).tag(this)
                .headers(Api.OkGoHead())
                .params("page", this.page)
                .cacheKey(MessageSaleTaskActivity.class.getSimpleName() + "_" + this.page)
                .execute(new DialogCallback<BaseBean<MessageSaleTaskBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<MessageSaleTaskBean> messageSaleProjectBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<MessageSaleTaskBean> messageSaleProjectBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(messageSaleProjectBeanBaseBean, e);
                        // An exception means the page was not loaded; what the screen does depends
                        // on whether rows are already showing.
                        if (e != null) {
                            if (dataList != null && dataList.size() > 0) {
                                // A failed load-more undoes onRefresh's increment. For example,
                                // page 3 became 4 and the request failed, so page goes back to 3
                                // and the next load-more asks for page 4 again. Other modes leave
                                // page unchanged.
                                if (mode == 2)
                                    page -= 1;
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                // With no rows to keep, the header and list are hidden and the
                                // no-network view is shown instead.
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Mode 0 neither resets nor advances page and skips the
                                        // mode-1 clear, so the retry asks for the same page again
                                        // and appends to a list that has no rows at this point.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // A response arrived, so the normal views come back even if an earlier
                            // failure hid them.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // mode 1 is a pull-to-refresh: start from an empty list
                            if (mode == 1)
                                dataList.clear();
                            // A page counts as having rows only when the wrapper, its data and a
                            // non-empty item list are all present; anything else takes the
                            // no-more-data branch.
                            if (messageSaleProjectBeanBaseBean != null && messageSaleProjectBeanBaseBean.data != null && messageSaleProjectBeanBaseBean.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                // Load-more is switched on for every page that has rows, then
                                // switched off below if this was the last page.
                                recycler.enableLoadMore(true);
                                dataList.addAll(messageSaleProjectBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                                // For example, current_page 5 with last_page 5 stops paging and
                                // shows the end footer; a response without a pager leaves
                                // load-more on.
                                if (messageSaleProjectBeanBaseBean.data.getPager() != null && messageSaleProjectBeanBaseBean.data.getPager().getCurrent_page() == messageSaleProjectBeanBaseBean.data.getPager().getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty page stops paging. The empty-state layout is set only
                                // when no rows are held, so an empty load-more keeps the rows
                                // already shown.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View noDataView = LayoutInflater.from(MessageSaleTaskActivity.this)
                                            .inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(noDataView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Reached after both outcomes, so the refresh indicator is stopped whether
                        // the request succeeded or failed.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The indicator is also stopped here on the error path.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("销售线索任务");

        // Tapping the title closes the screen with RESULT_OK.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sale_task, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100, the code onItemClick uses, together with RESULT_OK triggers the
        // reload from page 1.
        if (100 == requestCode && RESULT_OK == resultCode) {
            this.page = 1;
            this.recycler.onRefresh();
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁请求
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(final int mode) {
        // The list is created on the first refresh, before initData, which clears it or appends to
        // it.
        if (dataList == null)
            dataList = new ArrayList<>();
        // Modes other than 1 and 2 leave page unchanged.
        if (mode == 1) {
            this.page = 1;
        } else if (mode == 2) {
            this.page += 1;
        }
        initData(mode);
    }

    /**
     * ViewHolder
     */
    class ProjectViewHolder extends BaseViewHolder {

        private CustomView cvSaleTaskHead;
        private TextView tvSaleTaskUserName, tvSaleTaskTime, tvSaleMessageStage, tvSaleTaskProjectName, tvSaleTaskSupply, tvSaleTaskVolume;
        private ImageView ivSaleMessageStage;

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
            // The volume text is hidden for every row.
            tvSaleTaskVolume.setVisibility(View.GONE);
        }

        @Override
        public void onBindViewHolder(int position) {
            MessageSaleTaskBean.SaleTask bean = dataList.get(position);
            if (bean != null) {
                // Every field is blanked first because holders are reused; a missing value then
                // shows as empty instead of the previous row's text.
                cvSaleTaskHead.setVisibility(View.VISIBLE);
                cvSaleTaskHead.setText("");
                tvSaleTaskUserName.setText("");
                tvSaleTaskTime.setText("");
                tvSaleMessageStage.setText("");
                ivSaleMessageStage.setImageDrawable(null);
                tvSaleTaskProjectName.setText("");
                tvSaleTaskSupply.setText("");
                // The avatar shows the first character of the trimmed name. A null or blank name
                // leaves both fields empty, and the length check keeps substring(0, 1) from
                // running on an empty string.
                if (bean.getLs_user() != null && bean.getLs_user().getName() != null && bean.getLs_user().getName().trim().length() > 0) {
                    cvSaleTaskHead.setText(bean.getLs_user().getName().trim().substring(0, 1).toString());
                    tvSaleTaskUserName.setText(bean.getLs_user().getName().trim());
                }

                if (!StringUtils.isNullOrEmpty(bean.getUpdated_at_str())) {
                    tvSaleTaskTime.setText(bean.getUpdated_at_str());
                }

                // The stage icon is set only when a stage name exists; without one, the icon stays
                // cleared from the reset above.
                if (!StringUtils.isNullOrEmpty(bean.getSale_status_name())) {
                    tvSaleMessageStage.setText(bean.getSale_status_name());
                    // Only status codes 1, 3, 4 and 6 set an icon. Any other code clears the icon.
                    if (bean.getSale_status() == 1) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_sp);
                    } else if (bean.getSale_status() == 3) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_dlq);
                    } else if (bean.getSale_status() == 4) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_qr);
                    } else if (bean.getSale_status() == 6) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_dgb);
                    } else {
                        ivSaleMessageStage.setImageDrawable(null);
                    }
                }

                if (!StringUtils.isNullOrEmpty(bean.getName())) {
                    tvSaleTaskProjectName.setText("项目名称：" + bean.getName());
                }

                if (!StringUtils.isNullOrEmpty(bean.getDeveloper_name())) {
                    tvSaleTaskSupply.setText("所属开发商：" + bean.getDeveloper_name());
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Rows with an id of 0 or below do not open the detail screen. The id and row position
            // go into the bundle as key_id and key_index, and request code 100 routes the result
            // back to onActivityResult.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dataList.get(position).getId());
                bundle.putInt("key_index", position);
                ISkipActivityUtil.startIntentForResult(MessageSaleTaskActivity.this, MessageSaleTaskActivity.this, HomeSalesLeadsDetailActivity.class, bundle, 100);
            }
        }
    }
}
