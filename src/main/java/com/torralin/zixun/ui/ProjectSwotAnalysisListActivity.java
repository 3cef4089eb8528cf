/*
 * Shows a paged list of SWOT analysis entries for one project and company, filtered by a category
 * type, and fetches each page from the server with OkGo. The base list calls onRefresh with a load
 * status, which sets the shared page counter and then calls initData. The onAfter callback of that
 * request fills or clears dataList, switches between the list and the no-network layout, and
 * installs an empty view with an add button. Tapping a row opens the edit screen, and
 * long-pressing opens a DeletePopUp that posts a delete and then either reloads the list or
 * removes the row. A successful result from the create or edit screen resets to page one,
 * refreshes, and reports RESULT_OK to this screen's caller.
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
import com.torralin.zixun.model.ProjectSwotAnalysisListBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectSwotAnalysisListActivity extends BaseListActivity<ProjectSwotAnalysisListBean.Item> {
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    private int project_id;
    private int company_id;
    /**
     * Current server page, counted from 1. onRefresh sets it to 1 for a refresh (status 1) and
     * increments it for load-more (status 2), and onAfter steps it back when a load-more fails, so
     * the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Holds the most recent delete confirmation; each long press replaces it with a new instance.
     */
    private DeletePopUp deletePopUp;
    /**
     * initData2 replaces this value with the intent's "type" extra, which is 0 when the caller did
     * not supply it.
     */
    private int type = 1;//SWOT项目分析类型（1客户关系，2产品，3价格，4品牌，5服务，6其他）

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself; the holder
        // reads its item from dataList at bind time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swot_analysis_list, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Reads the project id, company id and type that the caller placed under "key_id",
        // "key_case_id" and "type"; each is 0 when absent. A null dataList means nothing has been
        // loaded yet, so the list is put into its refreshing state for the first load.
        super.initData2(savedInstanceState);
        project_id = getIntent().getIntExtra("key_id", 0);
        company_id = getIntent().getIntExtra("key_case_id", 0);
        type = getIntent().getIntExtra("type", 0);
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    public void backgroundAlpha(float x) {
        // Dims or restores the whole window through its alpha. The long-press handler sets 0.6
        // while the delete popup shows, and the popup's dismiss listener sets it back to 1.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = x;
        getWindow().setAttributes(wl);
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }


    /**
     * loadStatus is 1 for a refresh, 2 for load-more and 0 for the retry button. The GET puts the
     * project id in the path and sends company_id, type and the current page as query parameters.
     */
    public void initData(final int loadStatus) {
        String url = Api.getUrlProjectSwotAnalysisList() + "/" + project_id;
        GetRequest getRequest = OkGo.get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("company_id", company_id)
                .params("type", type)
                .params("page", page);
        // Only a refresh may fall back to cached data when the request fails. The cache key joins
        // class name, project, company and type, so each list variant keeps its own copy and the
        // page is not part of the key; for example, project 12, company 3 and type 1 give
        // ProjectSwotAnalysisListActivity_12_3_1.
        getRequest.cacheMode(loadStatus == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(ProjectSwotAnalysisListActivity.class.getSimpleName() + "_" + project_id + "_" + company_id + "_" + type)
                .execute(new DialogCallback<BaseBean<ProjectSwotAnalysisListBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectSwotAnalysisListBean> baseBean, Call call, Response response) {

                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectSwotAnalysisListBean> s, @Nullable Exception e) {
                        // onAfter runs after both success and failure, so all list updating
                        // happens here; a non-null e marks a failed request.
                        super.onAfter(s, e);
                        if (e != null) {// 出现异常 ，加载本地
                            // Undoes the increment that onRefresh made for load-more. For example,
                            // a failed request for page 3 sets page back to 2, so the next
                            // load-more asks for page 3 again.
                            if (loadStatus == 2 && page > 1) {
                                page--;
                            }
                            // Rows already on screen are kept and only a toast is shown. With no
                            // rows, the list is replaced by the no-network layout, whose refresh
                            // button calls initData(0); that call uses no cache and keeps the
                            // current page.
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {// 正常返回数据
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            // A refresh clears the old rows before appending; load-more appends
                            // after them.
                            if (loadStatus == 1) {
                                dataList.clear();
                            }
                            // A non-empty page removes any empty view, re-enables load-more and
                            // appends the items. When current_page equals last_page (for example 2
                            // of 2), load-more is turned off and the end footer is shown.
                            if (s != null && s.data != null && s.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(s.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (s.data.getPager() != null && s.data.getPager().getCurrent_page() == s.data.getPager().getLast_page()) {
                                    recycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty or missing page stops load-more. Rows already loaded
                                // stay; the empty view is built only when the list holds no rows
                                // at all.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    {
                                        //处理空视图逻辑
                                        View emptyView = LayoutInflater.from(ProjectSwotAnalysisListActivity.this).inflate(R.layout.layout_empty_sale, recycler, false);
                                        TextView tvAdd = emptyView.findViewById(R.id.tvAdd);
                                        // The add button's label follows the type; for any type
                                        // outside 1 to 6 the layout's own text is kept.
                                        if (type == 1) {
                                            tvAdd.setText("添加客户关系");
                                        }else if(type == 2){
                                            tvAdd.setText("添加产品");
                                        }else if(type == 3){
                                            tvAdd.setText("添加价格");
                                        }else if(type == 4){
                                            tvAdd.setText("添加品牌");
                                        }else if(type == 5){
                                            tvAdd.setText("添加服务");
                                        }else if(type == 6){
                                            tvAdd.setText("添加其他");
                                        }
                                        // Opens the create screen with the same three ids and the
                                        // same request code as the toolbar add button, so
                                        // onActivityResult handles both paths.
                                        emptyView.findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("key_id", project_id);
                                                bundle.putInt("key_case_id", company_id);
                                                bundle.putInt("type", type);
                                                ISkipActivityUtil.startIntentForResult(ProjectSwotAnalysisListActivity.this, ProjectSwotAnalysisListActivity.this, CreateProjectSwotAnalysisActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_CREATE);
                                            }
                                        });
                                        recycler.getAdapter().setEmptyView(emptyView);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        // Ends the refresh indicator on both the failure branch and the success
                        // branch.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    protected void loadData() {
        // Sets a generic title first, then installs an add icon that opens the create screen. The
        // title view's text is then chosen by type; for any type outside 1 to 6 the first text
        // remains.
        super.setToolbarTitle("客户关系列表");
        setCloseIcon(R.drawable.ic_toolbar_add);
        setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                bundle.putInt("key_case_id", company_id);
                bundle.putInt("type", type);
                ISkipActivityUtil.startIntentForResult(ProjectSwotAnalysisListActivity.this, ProjectSwotAnalysisListActivity.this, CreateProjectSwotAnalysisActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_CREATE);
            }
        });
        if (type == 1) {
            title.setText("客户关系列表");
        } else if (type == 2) {
            title.setText("产品列表");
        } else if (type == 3) {
            title.setText("价格列表");
        } else if (type == 4) {
            title.setText("品牌列表");
        } else if (type == 5) {
            title.setText("服务列表");
        } else if (type == 6) {
            title.setText("其他列表");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The create and edit screens both return with this request code, so either one succeeding
        // reloads from page 1. setResult passes the change on to whichever screen opened this
        // list.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_CREATE && resultCode == RESULT_OK) {
            page = 1;
            recycler.onRefresh();
            setResult(RESULT_OK);
        }
    }

    class ProjectViewHolder extends BaseViewHolder {
        private TextView tvName;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The text is blanked when the description is null or empty, so a recycled row does
            // not keep a previous item's text.
            ProjectSwotAnalysisListBean.Item responseItemBean = dataList.get(position);
            if (responseItemBean != null) {
                if (!StringUtils.isNullOrEmpty(responseItemBean.getEvent_desc())) {
                    tvName.setText(responseItemBean.getEvent_desc());
                } else {
                    tvName.setText("");
                }
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {
            // Only rows with a positive id open the edit screen, which receives the whole item
            // under "SwotAnalysisListBean".
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("SwotAnalysisListBean", (Serializable) dataList.get(position));
                ISkipActivityUtil.startIntentForResult(ProjectSwotAnalysisListActivity.this, ProjectSwotAnalysisListActivity.this, EditProjectSwotAnalysisActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_SWOT_ANALYSIS_CREATE);
            }
        }

        @Override
        public boolean onItemLongClick(View itemView, int position) {
            // Each long press builds a new popup for that row's id and adapter position, shows it
            // centred over the list and dims the window; dismissing the popup restores full
            // brightness.
            deletePopUp = new DeletePopUp(ProjectSwotAnalysisListActivity.this, dataList.get(position).getId(), position);
            deletePopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
            deletePopUp.mPopupWindow.setOutsideTouchable(false);
            backgroundAlpha(0.6f);
            deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            return super.onItemLongClick(itemView, position);
        }
    }

    /**
     * Confirmation dialog sized to wrap its content. It keeps the server id and list position of
     * the row it was created for, and uses both when the delete is confirmed.
     */
    public class DeletePopUp extends com.torralin.zixun.widgets.basepopup.BasePopupWindow {
        private int id;
        private int position;
        private Activity mActivity;

        public DeletePopUp(Activity context, int id, int position) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = context;
            this.id = id;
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
            // Reuses a shared confirmation layout with its own prompt text. Cancel only dismisses;
            // confirm starts the delete request and dismisses right away, without waiting for the
            // response.
            View popView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = popView.findViewById(R.id.btCancal);
            Button btSure = popView.findViewById(R.id.btSure);
            TextView tvPop = popView.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detletSwotAnalysis(id, position);
                    mPopupWindow.dismiss();
                }
            });
            return popView;
        }

        /**
         * Posts to the delete URL with the id as the last path segment. When the server reports
         * success, a row at position 0 causes a full reload from page 1; any other row is removed
         * locally at index. A reply with isSuccess false shows a generic error toast, and a null
         * body or null data changes nothing.
         */
        public void detletSwotAnalysis(int w_id, final int index) {
            String url = Api.getUrlProjectSwotAnalysisDelete() + "/" + w_id;
            OkGo.post(url)
                    .tag(ProjectSwotAnalysisListActivity.this)
                    .headers(Api.OkGoHead())
                    .execute(new DialogCallback<BaseBean<OperateBean>>(ProjectSwotAnalysisListActivity.this) {
                        @Override
                        public void onSuccess(final BaseBean<OperateBean> data, Call call, Response response) {
                            if (data != null) {
                                OperateBean operateBean = data.data;
                                if (operateBean != null) {
                                    if (operateBean.isSuccess()) {
                                        if (position == 0) {
                                            page = 1;
                                            recycler.setRefreshing();
                                        } else {
                                            dataList.remove(index);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            // A CustomExcepiton carries the server's message, which is shown
                            // as-is; any other failure is reported as no network.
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the list request and the delete request are tagged with this activity, so this
        // cancels them and their callbacks cannot reach views after destruction.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int loadStatus) {
        // Creates dataList on first use so that initData can clear and append to it. Any status
        // other than 1 or 2, such as 0, leaves page unchanged.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (loadStatus == 1) {
            page = 1;
        } else if (loadStatus == 2) {
            page++;
        }
        initData(loadStatus);
    }

}
