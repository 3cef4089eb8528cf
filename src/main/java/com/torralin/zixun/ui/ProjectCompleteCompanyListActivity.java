/*
 * Shows the competitor companies of one project, where the project id comes from the launching
 * intent. It lets the user add entries through a selector screen and delete them with a long-press
 * and a confirm dialog. The list is loaded by an OkGo GET request whose result is applied in
 * onAfter rather than onSuccess, so success and failure share one place that switches between the
 * list, the empty view and the no-network panel. Adding or deleting calls setResult(RESULT_OK),
 * which tells the caller the project's competitors changed.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.core.BaseActivity;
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

/**
 * 竞品公司列表
 */

public class ProjectCompleteCompanyListActivity extends BaseListActivity<ProjectCompleteCompanyBean.CompleteCompany> {
    /**
     * Read from the "key_id" extra and defaults to 0 when it is missing. It is appended to both
     * the list URL and the cache key, and passed on to the selector screen.
     */
    private int project_id;//项目id
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Replaced with a new popup on every long-press.
     */
    private PopDetailPopUp popDetailPopUp;//删除弹窗
    /**
     * Shown while a delete request is running.
     */
    private ProgressBar progressBar;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_company, parent, false);
        return new CompleteCompanyViewHolder(view);
    }


    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        // The id must be set before the first refresh, because initData builds the URL from it.
        project_id = getIntent().getIntExtra("key_id", 0);
        // In this class dataList is only created in onRefresh, so null here means no load has
        // happened yet.
        if (dataList == null) {
            recycler.setRefreshing();
        }

    }

    /**
     * 设置屏幕背景透明效果
     * 0.0 完全透明 1.0 完全不透明
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // The alpha of the window attributes dims the whole activity window. The list uses 0.6
        // while the delete popup is open and 1 to restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = findViewById(R.id.llHeader);
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        progressBar=findViewById(R.id.progressBar);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the list request and the delete request are tagged with this activity, so this
        // cancels any that are still pending once the screen is gone.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void loadData() {
        super.setToolbarTitle("竞品公司");
        // toolbar_right_title is a static field on BaseActivity, so this screen sets its
        // visibility and text itself.
        BaseActivity.toolbar_right_title.setVisibility(View.VISIBLE);
        BaseActivity.toolbar_right_title.setText("添加");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Uses the same "key_id" key under which this screen received the project id.
                bundle.putInt("key_id", project_id);
                ISkipActivityUtil.startIntentForResult(ProjectCompleteCompanyListActivity.this, ProjectCompleteCompanyListActivity.this, SelectorProjectCompleteCompanyActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_COMPANY_LIST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add is passed up to this screen's caller and triggers a reload of the list.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_COMPANY_LIST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            recycler.setRefreshing();
        }
    }

    @Override
    public void onRefresh(int cacheType) {
        // initData calls clear and addAll on dataList, so the list must exist first.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        initData(cacheType);

    }

    /**
     * 请求数据
     */
    public void initData(final int cacheType) {
        // With cacheType 1 the request falls back to the cached response when the network fails;
        // any other value never uses the cache. The cache key is per project, for example
        // "ProjectCompleteCompanyListActivity_42" for project 42.
        OkGo.<BaseBean<ProjectCompleteCompanyBean>>get(Api.getUrlProjectSwotAnalysisCompanyList() + "/" + project_id)
                .tag(this)//
                .headers(Api.OkGoHead())//
                .cacheMode(cacheType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(ProjectCompleteCompanyListActivity.class.getSimpleName() + "_" + project_id).execute(new DialogCallback<BaseBean<ProjectCompleteCompanyBean>>(ProjectCompleteCompanyListActivity.this) {
            // Left empty because the response is handled in onAfter, which receives either the
            // bean or the exception.
            @Override
            public void onSuccess(BaseBean<ProjectCompleteCompanyBean> bean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                // Ends the refresh indicator on errors; onAfter also ends it on every outcome.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onAfter(@Nullable BaseBean<ProjectCompleteCompanyBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                if (e != null) {
                    // A failure with nothing on screen replaces the list with the no-network
                    // panel. Its retry button calls initData(0), which skips the cache. A failure
                    // while items are shown keeps them and only shows a toast.
                    if (dataList == null || dataList.size() <= 0) {
                        llHeader.setVisibility(View.GONE);
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initData(0);
                            }
                        });
                    }else {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    }
                } else {
                    llHeader.setVisibility(View.VISIBLE);
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    // Only cacheType 1 clears the list first; any other value appends the new
                    // items to what is already there.
                    if (cacheType == 1) {
                        dataList.clear();
                    }
                    // getItems() is used without a null check, so the response must always carry
                    // an item list.
                    if (bean != null && bean.data != null && bean.data.getItems().size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        // Load-more is turned off whenever items arrive, so the list always comes
                        // from a single request.
                        recycler.enableLoadMore(false);
                        dataList.addAll(bean.data.getItems());
                        adapter.notifyDataSetChanged();
                        // When the current page equals the last page, the end-of-list footer is
                        // shown.
                        if (bean.data.getPager() != null && bean.data.getPager().getCurrent_page() == bean.data.getPager().getLast_page()) {
                            recycler.enableLoadMore(false);
                            adapter.onShowEnd(true);
                        }

                    } else {
                        // No items came back, so load-more is disabled and the end footer is
                        // hidden.
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        // The empty view is only set when nothing is displayed, so an empty
                        // response does not hide items that are already in the list.
                        if (dataList != null && dataList.size() == 0) {
                            View inflate = LayoutInflater.from(ProjectCompleteCompanyListActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            TextView tvEmpty = inflate.findViewById(R.id.tvEmptyName);
                            // The prompt reads "no competitors yet, please add one".
                            tvEmpty.setText("暂无竞品，请添加");
                            recycler.getAdapter().setEmptyView(inflate);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }

                // Runs after both the error and the success paths, so the refresh state is always
                // reset.
                recycler.onRefreshCompleted();
            }
        });

    }


    /**
     * Binds each row to the company name of one competitor entry; a long-press on a row starts
     * deletion.
     */
    class CompleteCompanyViewHolder extends BaseViewHolder {
        private TextView tvCompanyName;

        public CompleteCompanyViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
        }

        @Override
        public void onBindViewHolder(int position) {
            if (dataList != null) {
                ProjectCompleteCompanyBean.CompleteCompany dataBean = dataList.get(position);
                // getCompany() is used without a null check, so every entry must include its
                // company.
                tvCompanyName.setText(dataBean.getCompany().getName() );
            }
        }

        @Override
        public void onItemClick(View v, int viewType) {

        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // Passes the entry's own id, not the company's, together with its list position, which
            // is later used to remove the row locally.
            popDetailPopUp = new PopDetailPopUp(ProjectCompleteCompanyListActivity.this, dataList.get(position).getId(), position);
            popDetailPopUp.mPopupWindow.showAtLocation(recycler,
                    Gravity.CENTER, 0, 0);
            // Set after the popup is already showing, so touches outside it do not close it.
            popDetailPopUp.mPopupWindow.setOutsideTouchable(false);
            // The dismiss listener below undoes this dimming whenever the popup closes.
            backgroundAlpha(0.6f);//设置屏幕透明度
            popDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //popupwindow消失时恢复透明度
                    backgroundAlpha(1f);
                }
            });
            // Returning true marks the long-press as consumed.
            return true;
        }
    }

    /**
     * 删除确认弹窗
     */
    private class PopDetailPopUp extends BasePopupWindow {
        private Activity mActivity;
        private int company_id;
        private int position;

        public PopDetailPopUp(Activity activity, int company_id, int position) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.company_id = company_id;
            this.position = position;

        }

        /**
         * Returning null here and in the next two methods supplies no show animation, no animated
         * view and no tap-to-dismiss view.
         */
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // The dialog layout is reused, and its message is replaced with a question asking
            // whether to delete.
            View contentView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = contentView.findViewById(R.id.btCancal);
            Button btSure = contentView.findViewById(R.id.btSure);
            TextView tvPop = contentView.findViewById(R.id.tvPop);
            tvPop.setText("请确定是否删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete is started before the dialog closes; the dialog's dismissal
                    // restores the window alpha.
                    operation(company_id, position);
                    dismiss();
                }
            });
            return contentView;
        }
    }


    /**
     * 删除数据
     *
     * @param company_id 竞品记录id
     * @param position   列表中的位置
     */
    private void operation(int company_id, final int position) {
        // Hidden again in onError and in every outcome of a response.
        progressBar.setVisibility(View.VISIBLE);
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlProjectSwotAnalysisCompanyDelete() + "/" + company_id)
                .tag(this)//
                .headers(Api.OkGoHead())//
                .execute(new DialogCallback<BaseBean<OperateBean>>(ProjectCompleteCompanyListActivity.this) {

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        progressBar.setVisibility(View.GONE);
                        // A CustomExcepiton carries a message that is shown to the user. Any other
                        // exception is reported as no network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else { //没有网络
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }


                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        if (bean != null && bean.data != null) {
                            // Only a response whose data reports success removes the row; a
                            // missing body or data, or a reported failure, shows a generic error
                            // toast.
                            if (bean.data.isSuccess()) {
                                progressBar.setVisibility(View.GONE);
                                dataList.remove(position);
                                // Deleting the last row triggers a full refresh, which brings up
                                // the empty view; otherwise only the adapter is redrawn.
                                if (dataList.size() == 0) {
                                    recycler.setRefreshing();
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                                setResult(RESULT_OK );
                            } else {
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }

                    }
                });
    }
}
