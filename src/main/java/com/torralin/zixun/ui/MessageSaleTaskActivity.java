/*
 * Shows a paged list of sales-lead task messages fetched with OkGo and displayed through the base
 * list activity's recycler and adapter. The recycler drives loading by calling onRefresh with a
 * refresh type, which adjusts the page counter and passes the type to initData. initData's
 * callback then fills or clears the shared dataList, switches between the header, list and
 * no-network views, and stops the refresh indicator. Tapping a row opens a detail screen for a
 * result, and a positive result reloads from page 1. Requests are tagged with the activity so
 * onDestroy can cancel them.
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
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageSaleTaskBean;
import com.torralin.zixun.utils.CustomView;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 销售线索任务消息列表
 */
public class MessageSaleTaskActivity extends BaseListActivity<MessageSaleTaskBean.SaleTask> implements View.OnClickListener {

    /**
     * Page number sent as the page query parameter. It is reset to 1 on a type-1 refresh, raised
     * before a type-2 load-more, and stepped back when that load-more fails.
     */
    private int page = 1;
    private LinearLayout llHeader, llNoNetWork;
    private RelativeLayout rl;

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, and ProjectViewHolder binds its
        // data.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_sale_task, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // A null dataList means nothing has been loaded yet, so the recycler's refresh is started
        // to trigger the first load.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }

    @Override
    protected void initTitleBar() {
        super.setToolbarTitle("\u9500\u552e\u7ebf\u7d22\u4efb\u52a1");
        // Leaving through the back button always returns RESULT_OK to the caller.
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Type 1 reloads from page 1, type 2 fetches the next page, and 0 (the retry button) repeats
     * the current page. Only type 1 falls back to the cached response when the request fails. All
     * types share the class simple name as cache key, so a single cached response is kept.
     */
    public void initData(final int refreshType) {
        GetRequest request = OkGo.get(Api.getUrlMessageSaleTaskIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page);
        if (refreshType == 1) {
            request.cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE).cacheKey(MessageSaleTaskActivity.class.getSimpleName());
        } else {
            request.cacheMode(CacheMode.NO_CACHE).cacheKey(MessageSaleTaskActivity.class.getSimpleName());
        }
        request.execute(new DialogCallback<BaseBean<MessageSaleTaskBean>>(this) {

            // Left empty; both success and failure are handled in onAfter.
            @Override
            public void onSuccess(BaseBean<MessageSaleTaskBean> response, Call call, okhttp3.Response response1) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<MessageSaleTaskBean> response, @Nullable Exception e) {
                super.onAfter(response, e);
                // A failed load-more has already advanced page, so it is rolled back. For example,
                // if page 3 fails, page returns to 2 and the next load-more asks for 3 again.
                if (e != null) {
                    if (refreshType == 2) {
                        page--;
                    }
                    // Rows already shown stay in place and a toast is shown. With no rows, the
                    // whole list is replaced by the no-network view, whose refresh button retries
                    // with type 0 and without the cache.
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
                    // A type-1 result replaces the list; other types append to it.
                    if (refreshType == 1) {
                        dataList.clear();
                    }
                    // A non-empty page removes any empty placeholder and keeps load-more on. An
                    // empty or missing page turns load-more off, and the empty layout is installed
                    // only when nothing at all is loaded.
                    if (response != null && response.data != null && response.data.getItems().size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(response.data.getItems());
                        adapter.notifyDataSetChanged();
                    } else {
                        recycler.enableLoadMore(false);
                        if (dataList != null && dataList.size() == 0) {
                            View emptyView = LayoutInflater.from(MessageSaleTaskActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            recycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs for both outcomes, so the refresh or load-more indicator stops either way.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                recycler.onRefreshCompleted();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the detail screen opened from onItemClick. A RESULT_OK return
        // reloads from page 1 and passes RESULT_OK on to this screen's own caller.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            page = 1;
            recycler.onRefresh();

            setResult(RESULT_OK);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity so their callbacks do not update
        // views after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int refreshType) {
        // Created here so the clear and addAll calls in initData have a list to work on.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (refreshType == 1) {
            page = 1;
        } else if (refreshType == 2) {
            page++;
        }
        initData(refreshType);
    }


    /**
     * Binds one SaleTask row by position from the activity's dataList and opens the lead detail
     * when tapped.
     */
    class ProjectViewHolder extends BaseViewHolder {
        private CustomView cvSaleTaskHead;
        private TextView tvSaleTaskUserName;
        private TextView tvSaleTaskTime;
        private ImageView ivSaleMessageStage;
        private TextView tvSaleTaskProjectName;
        private TextView tvSaleTaskSupply;
        private TextView tvSaleTaskVolume;
        private TextView tvSaleMessageStage;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            cvSaleTaskHead = itemView.findViewById(R.id.cvSaleTaskHead);
            tvSaleTaskUserName = itemView.findViewById(R.id.tvSaleTaskUserName);
            tvSaleTaskTime = itemView.findViewById(R.id.tvSaleTaskTime);
            tvSaleMessageStage = itemView.findViewById(R.id.tvSaleMessageStage);
            ivSaleMessageStage = itemView.findViewById(R.id.ivSaleMessageStage);
            tvSaleTaskProjectName = itemView.findViewById(R.id.tvSaleTaskProjectName);
            tvSaleTaskSupply = itemView.findViewById(R.id.tvSaleTaskSupply);
            tvSaleTaskVolume = itemView.findViewById(R.id.tvSaleTaskVolume);
        }

        @Override
        public void onBindViewHolder(int position) {
            MessageSaleTaskBean.SaleTask task = dataList.get(position);
            if (task != null) {
                cvSaleTaskHead.setVisibility(View.VISIBLE);
                // The avatar shows the first character of the trimmed name, and the name view
                // shows the full trimmed name; for example, "  Abc " gives "A" and "Abc". Both are
                // skipped when the name is missing or blank.
                if (task.getLs_user() != null && task.getLs_user().getName() != null && task.getLs_user().getName().trim().length() > 0) {
                    cvSaleTaskHead.setText(task.getLs_user().getName().trim().substring(0, 1).toString());
                    tvSaleTaskUserName.setText(task.getLs_user().getName().trim());
                }
                // Texts and the stage icon are cleared first because holders are reused for other
                // rows. Any field whose value is null or empty therefore stays blank.
                tvSaleTaskTime.setText("");
                tvSaleMessageStage.setText("");
                ivSaleMessageStage.setImageDrawable(null);
                tvSaleTaskProjectName.setText("");
                tvSaleTaskSupply.setText("");
                tvSaleTaskVolume.setText("");
                if (!StringUtils.isNullOrEmpty(task.getUpdated_at_str())) {
                    tvSaleTaskTime.setText(task.getUpdated_at_str());
                }
                // The icon is set only when a status name exists. sale_status 1, 3, 4 and 6 each
                // map to their own drawable, and any other status leaves the icon empty.
                if (!StringUtils.isNullOrEmpty(task.getSale_status_name())) {
                    tvSaleMessageStage.setText(task.getSale_status_name());
                    if (task.getSale_status() == 1) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_sp);
                    } else if (task.getSale_status() == 3) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_dlq);
                    } else if (task.getSale_status() == 4) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_qr);
                    } else if (task.getSale_status() == 6) {
                        ivSaleMessageStage.setImageResource(R.drawable.ic_home_dgb);
                    }
                }
                if (!StringUtils.isNullOrEmpty(task.getName())) {
                    tvSaleTaskProjectName.setText("项目名称：" + task.getName());
                }
                if (!StringUtils.isNullOrEmpty(task.getDeveloper_name())) {
                    tvSaleTaskSupply.setText("所属开发商：" + task.getDeveloper_name());
                }
                if (!StringUtils.isNullOrEmpty(task.getVolume())) {
                    tvSaleTaskVolume.setText("项目体量：" + task.getVolume());
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only rows with a positive id open the detail screen. The id and row position are
            // passed under key_id and key_index, and request code 100 is handled in
            // onActivityResult.
            if (dataList.get(position).getId() > 0) {
                Bundle b = new Bundle();
                b.putInt("key_id", dataList.get(position).getId());
                b.putInt("key_index", position);
                ISkipActivityUtil.startIntentForResult(MessageSaleTaskActivity.this, MessageSaleTaskActivity.this, HomeSalesLeadsDetailActivity.class, b, 100);
            }
        }
    }

}
