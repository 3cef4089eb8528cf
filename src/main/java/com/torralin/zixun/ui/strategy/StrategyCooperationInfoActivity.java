/*
 * Shows the list of cooperation records for one strategic cooperation, loaded page by page from
 * the server for the id in the intent extra "key_id". onRefresh sets the page number and calls
 * initData. The initData callback fills the shared dataList, switches between the list with its
 * header and a no-network panel, and turns load-more off on the last page. Tapping a row opens its
 * detail screen, and a long press opens a confirm popup whose sure button calls operation to
 * delete the record on the server and drop it from dataList. The toolbar close button opens the
 * create screen, and a successful create result reloads from page 1.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.StrategyCooperationInfoBean;
import com.torralin.zixun.model.StrategyCooperationInfoItemBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 战略合作 -- 合作信息
 */

public class StrategyCooperationInfoActivity extends BaseListActivity<StrategyCooperationInfoItemBean> implements View.OnClickListener {
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Page number sent with each list request. onRefresh resets or advances it, and initData's
     * failure path steps it back after a failed load-more.
     */
    private int page = 1;
    /**
     * Cooperation id from the intent. It ends the list URL, is part of the cache key and is passed
     * on to the create screen.
     */
    private int id;
    /**
     * Holds the most recent confirm popup; each long press replaces it.
     */
    private PopDetailPopUp popDetailPopUp;
    /**
     * Shown while a delete request runs and hidden again in both of its callbacks.
     */
    private ProgressBar progressBar;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_strategy_manager_detail_cooperation, parent, false);
        return new StrategyViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Defaults to 0 when the extra is missing, which still builds a URL ending in "/0".
        id = getIntent().getIntExtra("key_id", 0);
        // onRefresh creates dataList when it is null, so the refresh starts here only while no
        // list exists yet.
        if (dataList == null) {
            recycler.setRefreshing();
        }

    }

    /**
     * 半透明
     *
     * @param bgAlpha
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window through its alpha: 0.6f while a popup is open, 1.0f to
        // restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Binds one cooperation record from dataList to its row and handles taps and long presses on
     * that row.
     */
    class StrategyViewHolder extends BaseViewHolder {

        private TextView tvStrategyCooperationCategory;
        private TextView tvStrategyCooperationBranch;
        private TextView tvStrategyCooperationStartTime;
        private TextView tvStrategyCooperationEndTime;


        public StrategyViewHolder(View itemView) {
            super(itemView);
            tvStrategyCooperationCategory = (TextView) itemView.findViewById(R.id.tvStrategyCooperationCategory);
            tvStrategyCooperationBranch = (TextView) itemView.findViewById(R.id.tvStrategyCooperationBranch);
            tvStrategyCooperationStartTime = (TextView) itemView.findViewById(R.id.tvStrategyCooperationStartTime);
            tvStrategyCooperationEndTime = (TextView) itemView.findViewById(R.id.tvStrategyCooperationEndTime);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads the shared dataList by adapter position, so dataList must match what the
            // adapter was last notified of.
            StrategyCooperationInfoItemBean strategyCooperationInfoItem = dataList.get(position);
            if (strategyCooperationInfoItem != null) {
                // The category line is only filled when category_id is positive, otherwise cleared.
                if (strategyCooperationInfoItem.getCategory_id() > 0) {
                    tvStrategyCooperationCategory.setText("合作品类：" + strategyCooperationInfoItem.getCategory().getName());
                } else {
                    tvStrategyCooperationCategory.setText("");
                }
                // Joins company names with commas and no trailing comma. For example, [A, B, C]
                // gives "A,B,C" and [A] gives "A". An empty list clears the brand text.
                if (strategyCooperationInfoItem.getCompanies().size() > 0) {
                    String companiesName = "";
                    for (int i = 0; i < strategyCooperationInfoItem.getCompanies().size(); i++) {
                        if (strategyCooperationInfoItem.getCompanies().size() == 1) {
                            companiesName += strategyCooperationInfoItem.getCompanies().get(i).getName();
                        } else if (i != strategyCooperationInfoItem.getCompanies().size() - 1) {
                            companiesName += strategyCooperationInfoItem.getCompanies().get(i).getName() + ",";
                        } else {
                            companiesName += strategyCooperationInfoItem.getCompanies().get(i).getName();
                        }
                    }
                    tvStrategyCooperationBranch.setText("合作品牌：" + companiesName);
                } else {
                    tvStrategyCooperationBranch.setText("");
                }

                // Start and end times are shown as the preformatted strings carried by the item.
                tvStrategyCooperationStartTime.setText("战略合作开始时间：" + strategyCooperationInfoItem.getCooperation_start_at_str());
                tvStrategyCooperationEndTime.setText("战略合作结束时间：" + strategyCooperationInfoItem.getCooperation_end_at_str());
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // Request code 600 is not checked in onActivityResult here, so returning from the
            // detail screen does not reload the list.
            bundle.putInt("key_id", dataList.get(position).getId());
            ISkipActivityUtil.startIntentForResult(StrategyCooperationInfoActivity.this, StrategyCooperationInfoActivity.this, StrategyCooperationInfoDetailActivity.class, bundle, 600);
        }

        @Override
        public boolean onItemLongClick(View view, final int position) {
            // The item id and row position are captured now, and a confirmed delete later removes
            // dataList at this position.
            popDetailPopUp = new PopDetailPopUp(StrategyCooperationInfoActivity.this, dataList.get(position).getId(), position);
            popDetailPopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
            popDetailPopUp.mPopupWindow.setOutsideTouchable(false);
            // Dims the window behind the popup; the dismiss listener below restores full opacity.
            backgroundAlpha(0.6f);//背景色
            popDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1.0f);
                }
            });
            // Returns true to report the long press as handled.
            return true;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Loads one page of records for id. flag is the onRefresh state: 1 means refresh, 2 means
     * load-more, and 0 comes from the retry button on the no-network panel.
     */
    public void initData(final int flag) {
        // Only a refresh (flag 1) falls back to the cached response when the request fails. The
        // cache key joins the class name, "strategy" and id, so id 7 gives
        // "StrategyCooperationInfoActivitystrategy_7" and each cooperation is cached on its own.
        // The request is tagged with the activity so onDestroy can cancel it.
        OkGo.<BaseBean<StrategyCooperationInfoBean>>get(Api.getUrlStrategyCooperationInfoIndex() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("page", page)
                .cacheMode(flag == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(StrategyCooperationInfoActivity.class.getSimpleName() + "strategy" + "_" + id)
                .execute(new DialogCallback<BaseBean<StrategyCooperationInfoBean>>(this) {

                    // List handling is done in onAfter, which receives either the parsed data or
                    // the exception.
                    @Override
                    public void onSuccess(BaseBean<StrategyCooperationInfoBean> data, Call call, Response
                            response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Stops the refresh indicator on error; onAfter also stops it on every
                        // path.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<StrategyCooperationInfoBean> data, @Nullable Exception e) {
                        super.onAfter(data, e);
                        // A failed load-more steps page back. For example, load-more moves page
                        // from 2 to 3; if that fails, page returns to 2 so the next load-more asks
                        // for page 3 again.
                        if (e != null) {
                            if (flag == 2) {
                                page--;
                            }
                            // If rows are already shown, they stay and only a toast appears. If
                            // there are none, the header and list are hidden and the no-network
                            // panel is shown.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                // The retry calls initData(0), which uses no cache fallback and
                                // leaves page and dataList unchanged.
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // A successful response always brings back the header and list and
                            // hides the no-network panel.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A refresh replaces the rows; a load-more or retry appends to them.
                            if (flag == 1) {
                                dataList.clear();
                            }
                            // A non-empty page removes any empty view, allows further load-more
                            // and appends its items.
                            if (data != null && data.data != null && data.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(data.data.getItems());
                                adapter.notifyDataSetChanged();

                                // When the pager reports the current page equal to the last page,
                                // for example page 3 of 3, load-more is switched off and the end
                                // footer is shown.
                                if (data.data.getPager() != null && data.data.getPager().getCurrent_page() == data.data.getPager().getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty or missing page ends load-more. The empty placeholder
                                // is added only when dataList has no rows at all.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View empty = LayoutInflater.from(StrategyCooperationInfoActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    TextView emptyView = (TextView) empty.findViewById(R.id.tvEmptyName);
                                    emptyView.setText("暂无合作信息");
                                    recycler.getAdapter().setEmptyView(empty);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // Runs on every outcome so the refresh or load-more indicator always
                        // stops.
                        recycler.onRefreshCompleted();
                    }
                });

    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("合作信息");
        // The close button opens the create screen and passes it the cooperation id.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", id);
                ISkipActivityUtil.startIntentForResult(StrategyCooperationInfoActivity.this, StrategyCooperationInfoActivity.this, CreateCooperativeInformationActivity.class, bundle, ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_INFO_CREATE);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending list and delete requests tagged with this activity, so they stop once
        // the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int state) {
        // Creates dataList on the first refresh. initData2 checks it for null to decide whether to
        // start the first load.
        if (dataList == null) dataList = new ArrayList<>();

        // State 1 resets to page 1 and state 2 moves to the next page; any other state reloads the
        // current page. The state is passed on to initData as its flag.
        if (state == 1) {
            page = 1;
        } else if (state == 2) {
            page++;
        }
        initData(state);
    }

    /**
     * Confirm dialog for deleting one record. company_id holds the item's id and position holds
     * its row index in dataList.
     */
    private class PopDetailPopUp extends BasePopupWindow {
        private Activity mActivity;
        private int company_id;
        private int position;

        public PopDetailPopUp(Activity mActivity, int company_id, int position) {
            super(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
            this.company_id = company_id;
            this.position = position;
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
            // Builds the dialog from the pop_sale_detail layout. Cancel only closes it; sure sends
            // the delete and then closes it.
            View mPopupView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) mPopupView.findViewById(R.id.btCancal);
            Button btSure = (Button) mPopupView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) mPopupView.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    operation(company_id,position);

                    dismiss();
                }
            });
            return mPopupView;
        }
    }

    /**
     * Posts a delete for record id. Only when the response reports success is the row at position
     * removed from dataList.
     */
    private void operation(int id, final int position) {
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyCooperationInfoDelete() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> data, Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        if (data != null && data.data != null) {
                            if (data.data.isSuccess()) {
                                // Removes by the index captured when the long press happened.
                                dataList.remove(position);
                                // Removing the last row resets to page 1 and refreshes, so the
                                // empty view is rebuilt from the server response.
                                if (dataList.size() == 0) {
                                    page = 1;
                                    recycler.setRefreshing();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);

                        // A CustomExcepiton carries a server message, which is shown as is; any
                        // other failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the create screen resets to page 1 and reloads the list.
        if (requestCode == ConstantValues.REQUEST_CODE_STRATEGY_COOPERATION_INFO_CREATE && resultCode == RESULT_OK) {
            page = 1;
            recycler.setRefreshing();
        }
    }
}
