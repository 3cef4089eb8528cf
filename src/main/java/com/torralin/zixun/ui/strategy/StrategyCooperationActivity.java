/*
 * Shows a paged list driven by BaseListActivity's refresh states. onRefresh sets page (1 on
 * refresh, one more on load more) and calls initData, which picks the endpoint by index and sends
 * the developer group, the page and the filter extras. onAfter then updates the shared dataList
 * and switches between the header, list and no-network views. loadData only sets the title; a
 * subclass overrides it along with onCentrallyClick to reuse this list as a picker. Requests are
 * tagged with the activity so onDestroy can cancel them.
 */
package com.torralin.zixun.ui.strategy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CentrallyItemBean;
import com.torralin.zixun.model.CentrallyManagerBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 战略合作 -- the strategy (centrally) records of one developer group ("key_id"), from the list
 * chosen by "key_case_id" (1 my, 2 managed, 3 partner, 4 not cooperating, 5 my sent) with the
 * old strategy list's filters. A row opens the strategy's detail.
 */
public class StrategyCooperationActivity extends BaseListActivity<CentrallyItemBean> {
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * The page to request next; onRefresh changes it before each call, and onAfter undoes a failed
     * load-more step.
     */
    private int page = 1;
    /**
     * Developer group id from key_id, sent as developer_group_id; it is 0 when the extra is
     * absent.
     */
    private int id;
    /**
     * Which list to load, from key_case_id, with a default of 1.
     */
    private int index;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_cooperation, parent, false);
        return new CooperationViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        id = getIntent().getIntExtra("key_id", 0);
        index = getIntent().getIntExtra("key_case_id", 1);
        // Starts a refresh only while dataList is still null; onRefresh creates the list before
        // the first request.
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

    @Override
    protected void loadData() {
        // Sets the title only; a subclass overrides this to show its own title.
        setToolbarTitle("战略合作");
    }

    /**
     * A row opens the strategy's detail; its changes (RESULT_OK) reload this list and the caller's.
     */
    protected void onCentrallyClick(CentrallyItemBean bean) {
        // Passes the record id as key_id and waits for a result under
        // REQUEST_CODE_HOME_STRATEGY_DETAIL.
        Bundle bundle = new Bundle();
        bundle.putInt("key_id", bean.getId());
        ISkipActivityUtil.startIntentForResult(this, this, StrategyManagerDetailActivity.class, bundle, ConstantValues.REQUEST_CODE_HOME_STRATEGY_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantValues.REQUEST_CODE_HOME_STRATEGY_DETAIL && resultCode == RESULT_OK) {
            // Passes RESULT_OK on to this screen's caller, then resets to page 1 and refreshes.
            setResult(RESULT_OK);
            page = 1;
            recycler.setRefreshing();
        }
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        // A missing extra becomes an empty string, so every filter parameter is sent, possibly
        // blank.
        return value != null ? value : "";
    }

    /**
     * flag 1 clears the list before adding the page; 2 (load more) and 0 (retry) append.
     */
    public void initData(final int flag) {
        // Any index outside 2 to 5, including the default 1, uses the my-cooperation URL.
        String url = index == 2 ? Api.getUrlStrategyManagerCooperationManager()
                : index == 3 ? Api.getUrlStrategyManagerCooperationPartner()
                : index == 4 ? Api.getUrlStrategyManagerCooperationNotPartner()
                : index == 5 ? Api.getUrlStrategyManagerMySendPartner() : Api.getUrlStrategyManagerCooperationMy();
        OkGo.<BaseBean<CentrallyManagerBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("developer_group_id", id)
                .params("page", page)
                .params("select_province_id", extra("select_province_id"))
                .params("select_city_id", extra("select_city_id"))
                .params("appointment_start_at", extra("appointment_start_at"))
                .params("appointment_end_at", extra("appointment_end_at"))
                .params("status", extra("status"))
                .params("select_user_id", extra("select_user_id"))
                .execute(new DialogCallback<BaseBean<CentrallyManagerBean>>(this) {
                    // Left empty because all list handling is in onAfter, which receives either
                    // the data or the exception.
                    @Override
                    public void onSuccess(BaseBean<CentrallyManagerBean> data, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<CentrallyManagerBean> data, @Nullable Exception e) {
                        super.onAfter(data, e);
                        if (e != null) {
                            // A failed load more steps page back, so the next attempt asks for the
                            // same page. Example: page 3 fails, page goes back to 2, and the next
                            // load more asks for 3 again.
                            if (flag == 2) {
                                page--;
                            }
                            // If rows are already shown, only a toast appears; if there are none,
                            // the whole list is replaced by the no-network view, whose retry calls
                            // initData(0).
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retries with the current page value, since this call
                                        // bypasses onRefresh.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // The list is cleared only on a refresh whose request succeeded, so a
                            // failed refresh keeps the old rows.
                            if (flag == 1) {
                                dataList.clear();
                            }
                            // A non-empty page appends its items and turns load more back on; a
                            // null or empty page ends paging.
                            if (data != null && data.data != null && data.data.getItems() != null && data.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(data.data.getItems());
                                adapter.notifyDataSetChanged();
                                // When current_page equals last_page, load more is turned off and
                                // the end footer is shown. Example: after page 3 of 3 is appended,
                                // paging stops.
                                if (data.data.getPager() != null && data.data.getPager().getCurrent_page() == data.data.getPager().getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                // The empty view appears only when no earlier page added rows; an
                                // empty later page just ends paging.
                                if (dataList.size() == 0) {
                                    View empty = LayoutInflater.from(StrategyCooperationActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(empty);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    public void onRefresh(int state) {
        // dataList is created here on first use, before initData's callbacks clear or fill it.
        if (dataList == null) dataList = new ArrayList<>();
        // State 1 restarts from page 1 and state 2 moves to the next page; the state is passed on
        // as initData's flag.
        if (state == 1) {
            page = 1;
        } else if (state == 2) {
            page++;
        }
        initData(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this activity's tagged requests, so onAfter never touches views after the
        // activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    class CooperationViewHolder extends BaseViewHolder {
        private TextView tvStrategyCooperationCategory;
        private TextView tvStrategyCooperationStartTime;
        private TextView tvStrategyCooperationEndTime;

        public CooperationViewHolder(View itemView) {
            super(itemView);
            tvStrategyCooperationCategory = (TextView) itemView.findViewById(R.id.tvStrategyCooperationCategory);
            tvStrategyCooperationStartTime = (TextView) itemView.findViewById(R.id.tvStrategyCooperationStartTime);
            tvStrategyCooperationEndTime = (TextView) itemView.findViewById(R.id.tvStrategyCooperationEndTime);
        }

        @Override
        public void onBindViewHolder(int position) {
            CentrallyItemBean bean = dataList.get(position);
            tvStrategyCooperationCategory.setText("合作品类：" + bean.getCategory_names());
            tvStrategyCooperationStartTime.setText("战略合作开始时间：" + bean.getCooperation_start_at_str());
            tvStrategyCooperationEndTime.setText("战略合作结束时间：" + bean.getCooperation_end_at_str());
        }

        @Override
        public void onItemClick(View view, int position) {
            // Delegates to onCentrallyClick so a subclass can change what a row tap does.
            onCentrallyClick(dataList.get(position));
        }
    }
}
