/*
 * Shows one category of SWOT analysis entries for a tendering plan as a paged, pull-to-refresh
 * list. Entries are loaded with GET requests and changed through separate create and edit screens.
 * The plan, company and category ids come from intent extras in initData2. They are reused for the
 * request, the title, the empty-state label and every bundle passed on. onRefresh moves the shared
 * page counter and calls initData, whose onAfter callback fills dataList, switches load-more and
 * shows either the no-network view or the empty view. Screens opened with request code 3100 reload
 * the list on RESULT_OK, and the long-press popup posts a delete, then either reloads the list or
 * drops the row.
 */
package com.torralin.zixun.ui.strategynew.plan.swot;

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
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * List screen whose rows are ProjectSwotAnalysisListBean.Item objects, held in the inherited
 * dataList and drawn by ProjectViewHolder.
 */
public class TenderingPlanSwotAnalysisListActivity extends BaseListActivity<ProjectSwotAnalysisListBean.Item> {

    /**
     * 1-based page requested next. onRefresh resets or advances it, and a failed load-more steps
     * it back so the next attempt asks for the same page.
     */
    private int page = 1;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * These ids are read from the intent in initData2 and copied unchanged into every bundle sent
     * to the create screen. dg_centrally_plan_id is also the last path segment of the list URL.
     */
    private int dg_centrally_id;
    private int dg_centrally_plan_id;
    private int company_id;
    /**
     * Last popup shown by a long press, kept so onDestroy can dismiss it.
     */
    private DeletePopUp deletePopUp;
    /**
     * Entry category, 1 to 6, which chooses the title, the empty-state label and the type query
     * parameter. initData2 overwrites this initializer with the extra's value, which falls back to
     * 0, and 0 matches none of the title branches.
     */
    private int type = 1;


    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since the adapter adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swot_analysis_list, parent, false);
        return new ProjectViewHolder(view);
    }


    @Override
    protected void initData2(Bundle bundle) {
        super.initData2(bundle);
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_plan_id = getIntent().getIntExtra("key_index", 0);//计划ID
        company_id = getIntent().getIntExtra("key_case_id", 0);//客户ID
        type = getIntent().getIntExtra("type", 0);//当前类型
        // onRefresh creates dataList when it is null, so a null list here means no load has run
        // yet, and the refresh indicator is started for the first page.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    /*
     * 背景变暗 或 恢复
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window: to 0.6 while the delete popup shows and back to 1 when
        // it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initView() {
        super.initView();
        llNoNetWork = findViewById(R.id.llNoNetWork);
        rl = findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
    }


    /**
     * The parameter is the refresh state from onRefresh (1 refresh, 2 load more, 0 retry button),
     * while this.type is the category sent to the server. The request uses the page field as it
     * stands, so callers must adjust page first.
     */
    public void initData(final int type) {
        // Example: plan 12, company 5, category 2 and page 3 request the index URL ending in /12,
        // with company_id=5, type=2 and page=3 as query parameters.
        GetRequest baseBeanGetRequest = OkGo.get(Api.getUrlStrategyTenderingPlanAnalysisIndex() + "/" + dg_centrally_plan_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("company_id", company_id)
                .params("type", this.type)
                .params("page", page);
        // Only a refresh (state 1) may fall back to the cached response when the request fails.
        // The cache key includes plan, company and type, so each list has its own cached entry.
        baseBeanGetRequest.cacheMode(type == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE).cacheKey(TenderingPlanSwotAnalysisListActivity.class.getSimpleName() + "_" + dg_centrally_plan_id + "_" + company_id + "_" + this.type).execute(new DialogCallback<BaseBean<ProjectSwotAnalysisListBean>>(this) {
            // All result handling sits here rather than in onSuccess, because onAfter runs for
            // both outcomes with either the parsed bean or the exception.
            @Override
            public void onAfter(@Nullable BaseBean<ProjectSwotAnalysisListBean> o, @Nullable Exception e) {
                super.onAfter(o, e);
                if (e != null) {
                    // A failed load-more undoes the increment made in onRefresh, so a failure on
                    // page 3 sets page back to 2.
                    if (type == 2) {
                        page--;
                    }
                    // When rows are already shown, a toast keeps them visible; only an empty list
                    // is swapped for the no-network view.
                    if (dataList != null && dataList.size() > 0) {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        View view = llNoNetWork.findViewById(R.id.tvRefesh);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // State 0 keeps page as it is, skips the cache and does not clear
                                // the list, which holds no rows in this branch.
                                initData(0);
                            }
                        });
                    }
                } else {
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    //缓存
                    if (type == 1) {
                        // A refresh replaces the rows, so old ones are cleared before the new page
                        // is added; load-more and retry append instead.
                        dataList.clear();
                    }
                    // An empty items array is handled the same way as a missing body.
                    if (o != null && o.data != null && o.data.getItems().size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(true);
                        dataList.addAll(o.data.getItems());
                        adapter.notifyDataSetChanged();
                        if (o.data.getPager() != null) {
                            // On the last page, for example current_page 4 with last_page 4,
                            // load-more is turned off and the end marker is shown.
                            if (o.data.getPager().getCurrent_page() == o.data.getPager().getLast_page()) {
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(true);
                            }
                        }
                    } else {
                        // With no items, paging stops. The empty view is built only when the list
                        // holds nothing, so an empty later page leaves earlier rows in place.
                        recycler.enableLoadMore(false);
                        adapter.onShowEnd(false);
                        if (dataList != null && dataList.size() == 0) {
                            View view = LayoutInflater.from(TenderingPlanSwotAnalysisListActivity.this).inflate(R.layout.layout_empty_sale, recycler, false);
                            TextView addText = (TextView) view.findViewById(R.id.tvAdd);
                            // The add-button label uses the same category numbers as the toolbar
                            // title in loadData.
                            if (TenderingPlanSwotAnalysisListActivity.this.type == 1) {
                                addText.setText("添加客户关系");
                            } else if (TenderingPlanSwotAnalysisListActivity.this.type == 2) {
                                addText.setText("添加产品");
                            } else if (TenderingPlanSwotAnalysisListActivity.this.type == 3) {
                                addText.setText("添加价格");
                            } else if (TenderingPlanSwotAnalysisListActivity.this.type == 4) {
                                addText.setText("添加品牌");
                            } else if (TenderingPlanSwotAnalysisListActivity.this.type == 5) {
                                addText.setText("添加服务");
                            } else if (TenderingPlanSwotAnalysisListActivity.this.type == 6) {
                                addText.setText("添加其他");
                            }
                            view.findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("key_id", dg_centrally_id);
                                    bundle.putInt("key_index", dg_centrally_plan_id);//计划ID
                                    bundle.putInt("key_case_id", company_id);//客户ID
                                    bundle.putInt("type", TenderingPlanSwotAnalysisListActivity.this.type);
                                    // Request code 3100 makes a saved entry reload this list
                                    // through onActivityResult.
                                    ISkipActivityUtil.startIntentForResult(TenderingPlanSwotAnalysisListActivity.this, TenderingPlanSwotAnalysisListActivity.this, CreateTenderingPlanSwotAnalysisActivity.class, bundle, 3100);
                                }
                            });
                            recycler.getAdapter().setEmptyView(view);
                            adapter.notifyDataSetChanged();

                        }
                    }
                }
                // Runs on every outcome so the pull indicator stops.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onSuccess(BaseBean<ProjectSwotAnalysisListBean> bean, Call call, Response response) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Stops the refresh indicator as soon as the error arrives.
                recycler.onRefreshCompleted();
            }
        });
    }

    @Override
    protected void loadData() {
        // Starts with the category-1 title; the type branches below then overwrite the title view
        // for categories 1 to 6.
        super.setToolbarTitle("客户关系列表");
        // The toolbar close icon becomes an add icon that opens the create screen with the same
        // ids and category.
        setCloseIcon(R.drawable.ic_toolbar_add);
        setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                bundle.putInt("key_index", dg_centrally_plan_id);//计划ID
                bundle.putInt("key_case_id", company_id);//客户ID
                bundle.putInt("type", type);
                ISkipActivityUtil.startIntentForResult(TenderingPlanSwotAnalysisListActivity.this, TenderingPlanSwotAnalysisListActivity.this, CreateTenderingPlanSwotAnalysisActivity.class, bundle, 3100);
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

        // Only successful returns from the create and edit screens, both opened with 3100, reload
        // from page 1. setResult passes the change on to the screen that opened this one.
        if (requestCode == 3100 && RESULT_OK == resultCode) {
            page = 1;
            recycler.onRefresh();
            setResult(RESULT_OK);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list and delete requests tagged with this activity, so their callbacks do
        // not touch a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        if (deletePopUp != null) {
            deletePopUp.dismiss();
            deletePopUp = null;
        }

    }

    @Override
    public void onRefresh(int state) {
        // The list is created on the first refresh and reused afterwards.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Example: with page at 2, state 2 asks for page 3 and state 1 goes back to page 1; any
        // other state keeps the page unchanged.
        if (state == 1) {
            page = 1;
        } else if (state == 2) {
            page++;
        }
        initData(state);
    }

    class ProjectViewHolder extends BaseViewHolder {

        private TextView tvName;

        public ProjectViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);

        }

        @Override
        public void onBindViewHolder(int position) {
            // Position indexes dataList directly, so the adapter must be notified after every
            // change to the list.
            ProjectSwotAnalysisListBean.Item item = dataList.get(position);
            if (item != null) {
                if (!StringUtils.isNullOrEmpty(item.getEvent_desc())) {
                    tvName.setText(item.getEvent_desc());
                } else {
                    tvName.setText("");
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // Only items with a positive id open the edit screen, and the item itself travels as a
            // Serializable extra.
            if (dataList.get(position).getId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("SwotAnalysisListBean", (Serializable) dataList.get(position));
                ISkipActivityUtil.startIntentForResult(TenderingPlanSwotAnalysisListActivity.this, TenderingPlanSwotAnalysisListActivity.this, EditTenderingPlanSwotAnalysisActivity.class, bundle, 3100);
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            // The popup captures this row's id and position at the moment of the press.
            deletePopUp = new DeletePopUp(TenderingPlanSwotAnalysisListActivity.this, dataList.get(position).getId(), position);
            deletePopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
            deletePopUp.mPopupWindow.setOutsideTouchable(false);
            // Dims the window while the popup is up; the dismiss listener restores full opacity
            // whichever button closes it.
            backgroundAlpha(0.6f);
            deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            return super.onItemLongClick(view, position);
        }
    }


    /**
     * Confirmation popup for deleting one entry: id is the server id and position is the row index
     * in dataList.
     */
    public class DeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id;
        private int position;

        public DeletePopUp(Activity activity, int id, int position) {
            super(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;
            this.id = id;
            this.position = position;

        }

        /**
         * No tap-to-dismiss view, show animation or animated view is supplied.
         */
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
            // Reuses the shared confirm layout and only changes its message.
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = view.findViewById(R.id.btCancal);
            Button btSure = view.findViewById(R.id.btSure);
            TextView tvName = view.findViewById(R.id.tvPop);
            tvName.setText("确认要删除?");

            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes right away, and the delete result arrives later in the
                    // request callback.
                    detletSwotAnalysis(id, position);
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }

        /**
         * 删除SWOT分析条目
         */
        public void detletSwotAnalysis(final int id, final int index) {
            // Tagged with the activity, so onDestroy cancels this request too.
            PostRequest baseBeanPostRequest = OkGo.post(Api.getUrlStrategyTenderingPlanAnalysisDelete() + "/" + id)
                    .tag(TenderingPlanSwotAnalysisListActivity.this)
                    .headers(Api.OkGoHead());
            baseBeanPostRequest.execute(new DialogCallback<BaseBean<OperateBean>>(TenderingPlanSwotAnalysisListActivity.this) {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // A CustomExcepiton carries the server's own message, which is shown; any
                    // other failure is reported as a network problem.
                    if (e instanceof CustomExcepiton) {
                        CustomExcepiton exception = (CustomExcepiton) e;
                        int code = exception.code;
                        String msg = exception.msg;
                        ToastUtils.getInstance().showToast(msg);
                    } else {
                        ToastUtils.getInstance().showToast(TenderingPlanSwotAnalysisListActivity.this.getString(R.string.text_no_network));
                    }
                }

                @Override
                public void onSuccess(BaseBean<OperateBean> saleDetailBaseBean, Call call, Response response) {
                    if (saleDetailBaseBean != null) {
                        if (saleDetailBaseBean.data != null) {
                            boolean success = saleDetailBaseBean.data.isSuccess();
                            if (success) {
                                // position and index hold the same row. Deleting row 0 reloads
                                // page 1 from the server. Any other row is removed locally:
                                // deleting row 3 drops dataList[3] and moves later rows up.
                                if (position == 0) {
                                    page = 1;
                                    recycler.setRefreshing();
                                } else {
                                    dataList.remove(index);
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                // If the server reports isSuccess false, a generic error is shown
                                // and the list is left as it is.
                                ToastUtils.getInstance().showToast(TenderingPlanSwotAnalysisListActivity.this.getString(R.string.text_msg_error));
                            }
                        }
                    }
                }
            });

        }
    }
}
