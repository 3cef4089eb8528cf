/*
 * Shows the customer-news entries for one record id, taken from the launching intent, as a
 * pull-to-refresh list in which each row holds a time and a set of obstacle/solution child rows. A
 * refresh creates the shared list on first use and calls initData. Its callback replaces the list
 * contents, switches between the list, the empty view and the no-network panel, and shows the add
 * button according to the store permission. Tapping a child row opens its detail screen, and
 * long-pressing it opens a dimming confirmation popup that posts a delete. A successful delete, or
 * an OK result from the add or detail screen, triggers another refresh.
 */
package com.torralin.zixun.ui.strategynew.customernews;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.CustomerNewsBean;
import com.torralin.zixun.model.CustomerNewsChildBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class CustomerNewsActivity extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener, View.OnClickListener {
    /**
     * Created on the first refresh rather than at construction, so null means no load has started
     * yet; the adapter and every holder read from this one list.
     */
    protected ArrayList<CustomerNewsChildBean> customerNewsList;
    private BaseListAdapter adapter;
    private LinearLayout llNoNetWork;
    /**
     * Holds the most recent delete popup; each long press replaces it with a new one.
     */
    private ProcessDeletePopUp processDeletePopUp;
    /**
     * Record id from the intent's key_id extra, sent as the query parameter and forwarded to the
     * add screen.
     */
    private int dg_centrally_id;
    private PullRecycler recycler;


    /**
     * Loads the news for dg_centrally_id and rebuilds the list from the response; page is compared
     * only against 1, and the callers in this class pass 0.
     */
    private void initData(final int page) {
        // The cache key differs per record, e.g. id 7 gives CustomerNewsActivity/7, so cached
        // responses for different records stay apart.
        GetRequest customerNewsIndex = OkGo.get(Api.getUrlStrategyCustomerNewsIndex())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("dg_centrally_id", dg_centrally_id)
                .cacheKey(CustomerNewsActivity.class.getSimpleName() + "/" + this.dg_centrally_id);
        customerNewsIndex.execute(new DialogCallback<BaseBean<CustomerNewsBean>>(this) {
            @Override
            public void onSuccess(BaseBean<CustomerNewsBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<CustomerNewsBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // On failure, entries already on screen are kept and only a toast appears; with
                // nothing loaded, the list is replaced by the no-network panel, whose retry link
                // reloads.
                if (e != null) {
                    if (customerNewsList != null && customerNewsList.size() > 0) {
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
                } else {
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    if (page == 1) {
                        customerNewsList.clear();
                    }
                    // The list is cleared on every successful response whatever the page, so each
                    // load replaces the contents instead of appending to them.
                    customerNewsList.clear();

                    if (bean != null && bean.data != null && bean.data.getClient_news().size() != 0) {
                        // A non-empty result removes any empty view left by an earlier empty load;
                        // load-more is switched off in both branches, so all entries come from
                        // this single request.
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(false);
                        customerNewsList.addAll(bean.data.getClient_news());
                        adapter.notifyDataSetChanged();
                    } else {
                        recycler.enableLoadMore(false);
                        if (customerNewsList != null && customerNewsList.size() == 0) {
                            // Reached only with an empty list, since it was just cleared and
                            // nothing was added; the layout is inflated against the recycler
                            // without being attached to it.
                            View emptyView = LayoutInflater.from(CustomerNewsActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            recycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // When the response has no permissions, the add button keeps its current
                    // visibility, which starts as visible from initLayout.
                    if (bean != null && bean.data != null && bean.data.getPermissions() != null) {
                        if (bean.data.getPermissions().isStore()) {
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            closeButton.setVisibility(View.GONE);
                        }
                    }
                }
                // Stops the refresh indicator on the success and failure paths alike.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Stops the refresh indicator on the error path as well.
                recycler.onRefreshCompleted();
            }
        });

    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Defaults to 0 when the extra is missing.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        adapter = new ListAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(new MyLinearLayoutManager(this));
        recycler.setAdapter(adapter);
        // The list is created only in onRefresh, so a null list means this is the first setup, and
        // an initial refresh is started.
        if (customerNewsList == null) {
            recycler.setRefreshing();
        }
    }


    @Override
    public void backgroundAlpha(float f) {
        // Changes the alpha of the whole window: 0.6 while the delete popup shows, and 1 to
        // restore it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }


    /**
     * 删除客户要闻
     */
    public void detletProcess(final int i) {
        // The id is appended as a path segment, e.g. id 42 gives the delete URL followed by /42.
        String url = Api.getUrlStrategyCustomerNewsDelete() + "/" + i;

        // Tagged with this activity, so cancelTag in onDestroy cancels it.
        PostRequest customerNewsDelete = OkGo.post(url).tag(this).headers(Api.OkGoHead());

        customerNewsDelete.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                // A null body or null data ends without any message; only a false success flag
                // shows the error toast.
                if (bean != null && bean.data != null) {
                    if (bean.data.isSuccess()) {
                        // Triggers the recycler's refresh so that the list reloads without the
                        // deleted entry.
                        recycler.onRefresh();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a message to show; any other exception is reported as
                // a network failure.
                if (e instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) e).code;
                    String msg = ((CustomExcepiton) e).msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_customer_news, R.string.title_strategy_customer_news, MODE_BACK);
        // The add button starts out visible; a later load hides it when the store permission is
        // false.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                // The detail screen uses the same request code 2200, so an OK result from either
                // screen refreshes the list in onActivityResult.
                ISkipActivityUtil.startIntentForResult(CustomerNewsActivity.this, CustomerNewsActivity.this, CreateCustomerNewsActivity.class, bundle, 2200);
            }
        });


    }

    @Override
    protected void initView() {
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        recycler = (PullRecycler) findViewById(R.id.pullRecycler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen sets RESULT_OK after a successful edit, so returning from an edit also
        // reloads the list.
        if (requestCode == 2200 && resultCode == Activity.RESULT_OK) {
            recycler.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list GET and any pending delete POST, since both use this activity as their
        // tag.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int refreshType) {
        // Creates the list on the first refresh only; later refreshes reuse it, and initData
        // clears it before refilling.
        if (customerNewsList == null) {
            customerNewsList = new ArrayList<>();
        }
        initData(0);
    }

    /**
     * Reads the activity's shared list directly, so it keeps no data of its own and shows changes
     * after notifyDataSetChanged.
     */
    public class ListAdapter extends BaseListAdapter {
        protected BaseViewHolder createProcessViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procurment_process, parent, false);
            return new ProcurementProcessViewHolder(itemView);
        }


        @Override
        protected int getDataCount() {
            // Returns 0 until the first refresh creates the list, so the adapter can be attached
            // in initData2 before any data exists.
            return customerNewsList != null ? customerNewsList.size() : 0;
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return createProcessViewHolder(parent, viewType);
        }
    }

    /**
     * Binds one time group: its time text plus one inflated child row for each obstacle/solution
     * item.
     */
    class ProcurementProcessViewHolder extends BaseViewHolder {
        private TextView tvProcessTime;
        private ImageView ivProcessIcon;
        private LinearLayout llProcessChild;
        private TextView tvHead;
        private TextView tvEnd;

        public ProcurementProcessViewHolder(View itemView) {
            super(itemView);
            tvProcessTime = (TextView) itemView.findViewById(R.id.tvProcessTime);
            ivProcessIcon = (ImageView) itemView.findViewById(R.id.ivProcessIcon);
            llProcessChild = (LinearLayout) itemView.findViewById(R.id.llProcessChild);
            tvHead = (TextView) itemView.findViewById(R.id.tvHead);
            tvEnd = (TextView) itemView.findViewById(R.id.tvEnd);
        }

        @Override
        public void onBindViewHolder(int position) {
            final CustomerNewsChildBean customerNewsChildBean = customerNewsList.get(position);
            if (customerNewsChildBean != null) {
                // Connector visibility depends on position. With 3 entries, row 0 hides the head
                // (INVISIBLE keeps its space), row 1 shows both, and row 2 removes the end (GONE).
                // A single entry takes the first branch and keeps its end.
                if (position == 0) {
                    tvHead.setVisibility(View.INVISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);


                } else if (position == (customerNewsList.size() - 1)) {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.GONE);

                } else {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);

                }

                tvProcessTime.setText(customerNewsChildBean.getTime());
                // Holders are recycled, so child rows from the previous binding are removed before
                // the new ones are added.
                llProcessChild.removeAllViews();
                if (customerNewsChildBean.getItems() != null && customerNewsChildBean.getItems().size() > 0) {
                    for (int i = 0; i < customerNewsChildBean.getItems().size(); i++) {
                        View processChild = LayoutInflater.from(CustomerNewsActivity.this).inflate(R.layout.item_customer_news_child, null);
                        TextView tvProcessChildContent = (TextView) processChild.findViewById(R.id.tvProcessChildContent);
                        TextView tvProcessChildContent1 = (TextView) processChild.findViewById(R.id.tvProcessChildContent1);
                        RelativeLayout rlProcessChild = (RelativeLayout) processChild.findViewById(R.id.rlProcessChild);
                        tvProcessChildContent.setText("障碍：" + customerNewsChildBean.getItems().get(i).getObstacle());
                        tvProcessChildContent1.setText("方案：" + customerNewsChildBean.getItems().get(i).getSolution());

                        // Captured as final so that both listeners below use this child's id.
                        final int itemId = customerNewsChildBean.getItems().get(i).getId();

                        rlProcessChild.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Creates a new popup for each long press, bound to this child's
                                // id, which it passes to detletProcess on confirm.
                                processDeletePopUp = new ProcessDeletePopUp(CustomerNewsActivity.this, itemId);
                                processDeletePopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
                                processDeletePopUp.mPopupWindow.setOutsideTouchable(false);

                                // Dims the window while the popup shows; the dismiss listener
                                // restores full opacity.
                                backgroundAlpha(0.6f);

                                processDeletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        backgroundAlpha(1f);
                                    }
                                });
                                // Returning true consumes the long press, so the click listener
                                // does not also open the detail screen.
                                return true;
                            }
                        });

                        rlProcessChild.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_id", itemId);
                                // Uses the same request code as the add screen, so an OK result
                                // from here refreshes the list.
                                ISkipActivityUtil.startIntentForResult(CustomerNewsActivity.this,CustomerNewsActivity.this, CustomerNewsDetailActivity.class, bundle,2200);
                            }
                        });
                        llProcessChild.addView(processChild);
                    }
                }
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Confirmation popup for deleting one child item; it stores the item's id and calls back into
     * the enclosing activity.
     */
    public class ProcessDeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id;

        public ProcessDeletePopUp(Activity context, int i) {
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = context;
            id = i;
        }

        /**
         * Gives the anonymous button listeners in getPopupView a handle on the enclosing activity.
         */
        final CustomerNewsActivity getOuterActivity() {
            return CustomerNewsActivity.this;
        }

        /**
         * Supplies no dismiss-on-click view, no show animation and no animated view, so only the
         * two buttons close the popup.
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
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) view.findViewById(R.id.btCancal);
            Button btSure = (Button) view.findViewById(R.id.btSure);
            TextView tvPopContent = (TextView) view.findViewById(R.id.tvPop);
            tvPopContent.setText("确认要删除该客户要闻?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the delete for the stored id, then closes the popup.
                    getOuterActivity().detletProcess(id);
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }
    }


}
