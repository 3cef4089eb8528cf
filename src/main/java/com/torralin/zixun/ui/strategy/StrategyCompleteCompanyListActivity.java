/*
 * Lists the competitor companies linked to one record, whose ID arrives as key_id, and lets the
 * user add and delete them. initData fetches the list with OkGo, and its onAfter handler either
 * shows a no-network layout, shows an empty-state view or appends the items to dataList. A long
 * press opens a confirmation popup, and its confirm button calls operation, which posts a delete
 * and removes the row locally. The toolbar's add button opens a selector with request code 5400,
 * and a RESULT_OK from it triggers a refresh. A successful delete and a successful add both set
 * RESULT_OK on this screen, so the screen that opened it can reload.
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
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectCompleteCompanyBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

//销售策略-竞品公司列表
public class StrategyCompleteCompanyListActivity extends BaseListActivity<ProjectCompleteCompanyBean.CompleteCompany> {
    private LinearLayout llHeader,llNoNetWork;
    private PopDetailPopUp popDetailPopUp;
    private ProgressBar progressBar;
    private RelativeLayout rl;
    /**
     * ID of the parent record, read from key_id. It is used in the list URL and the cache key, and
     * it is passed on to the add screen.
     */
    private int centrally_id;

    //长按监听popUp
    private class PopDetailPopUp extends BasePopupWindow {
        /**
         * The company ID to delete and its row index are captured when the popup is created, at
         * the moment of the long press.
         */
        private Activity mActivity;
        private int company_id;
        private int position;

        public PopDetailPopUp(Activity activity,  int company_id, int position) {
            super(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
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
            // Only the confirm button starts a delete. Both buttons dismiss the popup.
            View rootView = getPopupViewById(R.layout.pop_sale_detail);

            Button btCancal = (Button) rootView.findViewById(R.id.btCancal);
            Button btSure = (Button) rootView.findViewById(R.id.btSure);
            TextView tvPop = rootView.findViewById(R.id.tvPop);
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
                    // The delete request is started before the popup is dismissed. It uses the row
                    // index captured at the long press, which operation later removes from
                    // dataList.
                    operation(company_id,position);
                    dismiss();
                }
            });
            return rootView;
        }
    }
    //删除竞品公司
    private void operation(int companyId,final int position) {
        // The progress bar stays visible until the post ends, and both onSuccess and onError hide
        // it.
        progressBar.setVisibility(View.VISIBLE);
        // The company ID is appended to the delete URL as a path segment.
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategySwotAnalysisCompanyDelete() + "/" + companyId)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> occupationBeanBaseBean, Call call, Response response) {
                        progressBar.setVisibility(View.GONE);
                        // A missing body or missing data is reported as a generic error, and the
                        // list is left unchanged.
                        if (occupationBeanBaseBean == null || occupationBeanBaseBean.data == null) {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            return;
                        }
                        if (occupationBeanBaseBean.data.isSuccess()) {
                            // The row is removed locally instead of reloading the list. If that
                            // empties the list, a full refresh runs instead, so onAfter can
                            // install the empty-state view.
                            dataList.remove(position);
                            if (dataList.size()==0){
                                recycler.setRefreshing();
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                            // The opener is told that the data changed, even if the user later
                            // leaves this screen with back.
                            setResult(RESULT_OK);
                        }else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a server message, which is shown as it is. Any
                        // other exception is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String error = exception.msg;
                            ToastUtils.getInstance().showToast(error);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_company, parent, false);
        return new CompleteCompanyViewHolder(itemView);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // Defaults to 0 when the intent has no key_id.
        centrally_id = getIntent().getIntExtra("key_id", 0);
        // Starts a refresh only when no data has been loaded yet.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    public void backgroundAlpha(float b) {
        // Dims or restores the whole window. It is set to 0.6 while the delete popup is shown and
        // back to 1 when the popup is dismissed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = b;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void onRefresh(final int type) {
        // dataList is created here if it is missing, so that onAfter can clear it and append to
        // it.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        initData(type);
    }

    public void initData(final int type) {
        OkGo.<BaseBean<ProjectCompleteCompanyBean>>get(Api.getUrlStrategySwotAnalysisCompanyList() + "/" + centrally_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(StrategyCompleteCompanyListActivity.class.getSimpleName() + "_" + centrally_id)
                .execute(new DialogCallback<BaseBean<ProjectCompleteCompanyBean>>(StrategyCompleteCompanyListActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectCompleteCompanyBean> occupationBeanBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectCompleteCompanyBean> projectBeanBaseBean, @Nullable final Exception e) {
                        super.onAfter(projectBeanBaseBean, e);
                        // On an error, rows already on screen are kept and only a toast is shown.
                        // With no rows, the list and header are replaced by the no-network layout,
                        // whose refresh link calls initData again.
                        if (e != null) {
                            //无网情况下
                            //列表有数据时，弹网络异常这个提示
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The retry passes type 0, so it uses NO_CACHE and does
                                        // not clear dataList before appending.
                                        initData(0);
                                    }
                                });
                            }

                        } else {
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // Only a refresh (type 1) clears the old rows; other types append to
                            // them. The clear happens only after a successful response, so a
                            // failed refresh keeps the old rows on screen.
                            if (type == 1) {
                                dataList.clear();
                            }
                            // A null body, null data or zero items ends paging. The empty-state
                            // view is shown only when dataList holds no rows at all, for example
                            // after a refresh has cleared it.
                            if (projectBeanBaseBean == null || projectBeanBaseBean.data == null ||
                                    projectBeanBaseBean.data.getItems().size() == 0) {
                                //没有更多数据当做最后一页
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View inflate = LayoutInflater.from(StrategyCompleteCompanyListActivity.this)
                                            .inflate(R.layout.layout_empty_project, recycler, false);
                                    TextView tvEmptyName = (TextView) inflate.findViewById(R.id.tvEmptyName);
                                    tvEmptyName.setText("暂无竞品，请添加");
                                    recycler.getAdapter().setEmptyView(inflate);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recycler.getAdapter().removeEmptyView();
                                // Load-more is turned off for every successful page. The pager
                                // check below only decides whether the end marker is shown.
                                recycler.enableLoadMore(false);
                                dataList.addAll(projectBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();
                                // The end marker is shown only when current_page equals last_page,
                                // for example page 1 of 1. A missing pager leaves the end marker
                                // off.
                                if (projectBeanBaseBean.data.getPager() != null && projectBeanBaseBean.data
                                        .getPager().getCurrent_page() == projectBeanBaseBean.data.getPager()
                                        .getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            }
                        }
                        // The refresh indicator is ended on every path, after success and after
                        // error.
                        recycler.onRefreshCompleted();
                    }
                });

    }

    @Override
    protected void loadData() {
        // Sets the title and shows the right-hand toolbar button, labelled as an add action, which
        // opens the company selector.
        super.setToolbarTitle("竞品公司");
        toolbar_right_title.setVisibility(View.VISIBLE);
        toolbar_right_title.setText("添加");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The same record ID is passed on, so the selector adds companies to this record.
                bundle.putInt("key_id", centrally_id);
                ISkipActivityUtil.startIntentForResult(StrategyCompleteCompanyListActivity.this, StrategyCompleteCompanyListActivity.this, SelectorStrategyCompleteCompanyActivity.class, bundle,5400);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the selector request (5400) reloads the list. The result is also
        // passed up to the opener.
        if (requestCode==5400&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            recycler.setRefreshing();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list or delete request still running, since both are tagged with this
        // activity.
        OkGo.getInstance().cancelTag(this);
    }
    class CompleteCompanyViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public CompleteCompanyViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (dataList != null) {
                ProjectCompleteCompanyBean.CompleteCompany item = dataList.get(position);
                // Shows the name of the company nested inside the row item.
                tvCompanyName.setText(item.getCompany().getName());
            }
        }

        @Override
        public void onItemClick(View v, int position) {
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // Each long press creates a new popup for that row, capturing the row's ID and index.
            popDetailPopUp = new PopDetailPopUp(StrategyCompleteCompanyListActivity.this,
                    dataList.get(position).getId(), position);
            popDetailPopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
            popDetailPopUp.mPopupWindow.setOutsideTouchable(false);
            // The window is dimmed while the popup is up, and the dismiss listener below restores
            // full opacity.
            backgroundAlpha(0.6f);
            popDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // Returning true marks the long press as handled.
            return true;
        }
    }

}
