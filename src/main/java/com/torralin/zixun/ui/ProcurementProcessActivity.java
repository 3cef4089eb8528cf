/*
 * Shows one project's procurement process as a vertical timeline loaded from the server, and lets
 * the user add steps, edit or delete them, and change a step's date. initData2 reads the project
 * id, attaches ListAdapter to the PullRecycler and registers the activity as its refresh listener;
 * onRefresh creates processList if needed and calls initData, whose onAfter fills processList or
 * shows the empty or no-network view. ProcurementProcessViewHolder binds each bean, building child
 * rows per item and wiring taps to the edit screen, the date picker, or the delete popup.
 * Successful deletes and results from the create and edit screens reload the whole list through
 * recycler.onRefresh. Every request is tagged with the activity so onDestroy can cancel it.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProcurementProcessBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pickerview.builder.TimePickerBuilder;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectChangeListener;
import com.torralin.zixun.widgets.pickerview.listener.OnTimeSelectListener;
import com.torralin.zixun.widgets.pickerview.view.TimePickerView;
import com.torralin.zixun.widgets.pull.BaseListAdapter;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.torralin.zixun.widgets.pull.PullRecycler;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the PullRecycler's refresh listener, so pull-to-refresh and the explicit
 * recycler.onRefresh calls all end in onRefresh.
 */
public class ProcurementProcessActivity extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener, View.OnClickListener {
    /**
     * Null until the first onRefresh. It is shared by the adapter count, the view holder and the
     * load callback, and getDataCount treats null as zero rows.
     */
    protected ArrayList<ProcurementProcessBean> processList;
    /**
     * Read from the "key_id" extra, with 0 as the default. It is used in the list URL, the cache
     * key and the edit-time URL, and passed on to the create and edit screens.
     */
    private int project_id;
    private LinearLayout llNoNetWork;
    private PullRecycler recycler;
    private BaseListAdapter adapter;
    /**
     * Holds the most recent picker, because initTimePicker builds a new one on every call.
     */
    private TimePickerView processSignTime;
    /**
     * Replaced with a new popup on each long-press of a type 2 child row.
     */
    private ProcessDeletePopUp processDeletePopUp;

    /**
     * Produces a four-digit year, two-digit month and two-digit day joined by hyphens. Any time of
     * day in the Date is dropped, which matches the date-only picker.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Loads the full process list for project_id and handles both outcomes in onAfter. The cache
     * key joins the class's simple name with the id, so each project gets its own cache entry.
     */
    private void initData(final int action) {
        GetRequest request = OkGo.get(Api.getUrlProjectProcurementProcessIndex() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(ProcurementProcessActivity.class.getSimpleName() + "/" + project_id);
        request.execute(new DialogCallback<BaseBean<ArrayList<ProcurementProcessBean>>>(this) {
            @Override
            public void onSuccess(BaseBean<ArrayList<ProcurementProcessBean>> arrayListBaseBean, Call call, Response response) {

            }

            // Runs after both success and failure. A null e is treated as success and a non-null e
            // as failure, so all view switching happens here rather than in onSuccess.
            @Override
            public void onAfter(@Nullable BaseBean<ArrayList<ProcurementProcessBean>> baseBean, @Nullable Exception e) {
                super.onAfter(baseBean, e);
                // On failure, rows already on screen are kept and only a toast appears. With no
                // rows, the list is hidden and the no-network layout is shown instead.
                if (e != null) {
                    if (processList != null && processList.size() > 0) {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        // The listener is set again on each failure. A view keeps only one click
                        // listener, so repeated failures do not stack reloads.
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData(0);
                            }
                        });
                    }
                } else {
                    // Success restores the list, in case a earlier failure had swapped in the
                    // no-network layout.
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    if (action == 1) {
                        processList.clear();
                    }
                    // Emptying the list before adding means a reload replaces the earlier rows
                    // instead of appending duplicates.
                    processList.clear();
                    // Load-more is turned off in both branches because the request sends no page
                    // parameter and gets the whole process in one response.
                    if (baseBean != null && baseBean.data != null && baseBean.data.size() != 0) {
                        // Removes an empty view that an earlier empty response may have installed.
                        recycler.getAdapter().removeEmptyView();
                        recycler.enableLoadMore(false);
                        processList.addAll(baseBean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        recycler.enableLoadMore(false);
                        if (processList != null && processList.size() == 0) {
                            // An empty or missing data list installs the empty-project layout as
                            // the adapter's empty view.
                            View emptyView = LayoutInflater.from(ProcurementProcessActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            recycler.getAdapter().setEmptyView(emptyView);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs after both branches, so the refresh indicator stops whatever the outcome.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                recycler.onRefreshCompleted();
            }
        });
    }

    /**
     * Builds and shows a new date picker on each call. A chosen date is formatted by getTime and
     * sent through editTime, which writes it into tvProcessTime only after the server confirms.
     */
    private void initTimePicker(final TextView tvProcessTime) {
        processSignTime = new TimePickerBuilder(ProcurementProcessActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                editTime(tvProcessTime,getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        processSignTime.show();
    }

    /**
     * Dereferences recycler, so initView must already have found it.
     */
    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id", 0);
        adapter = new ListAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(new MyLinearLayoutManager(this));
        recycler.setAdapter(adapter);
        // A null list means nothing has loaded yet. Refresh is started only then, not when
        // processList already exists.
        if (processList == null) {
            recycler.setRefreshing();
        }
    }

    /**
     * Dims or restores the whole window by setting its alpha: 0.6 while the delete popup is open,
     * and 1 when it is dismissed.
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Posts a delete for the child item id that the popup passes in. A confirmed success reloads
     * the whole list through recycler.onRefresh. A response whose success flag is false shows a
     * generic error toast. A null body or null data shows nothing.
     */
    public void detletProcess(int id) {
        PostRequest request = OkGo.post(Api.getUrlProjectProcurementProcessDetete() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead());
        request.execute(new DialogCallback<BaseBean<OperateBean>>(ProcurementProcessActivity.this) {

            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                    if (operateBeanBaseBean.data.isSuccess()) {
                        recycler.onRefresh();
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a server message, which is shown as the toast. Any
                // other exception is reported as a network problem.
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

    /**
     * Besides setting the layout, title and back mode, the close button is reused to open the
     * create screen. Its result comes back through onActivityResult under
     * REQUEST_CODE_PROJECT_PROCESS.
     */
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_procurement_process2, R.string.title_project_procurement_process, MODE_BACK);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                // The create screen receives the project id under the same "key_id" key this
                // activity reads.
                ISkipActivityUtil.startIntentForResult(ProcurementProcessActivity.this, ProcurementProcessActivity.this, CreateProcurementProcessActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_PROCESS);
            }
        });
    }

    /**
     * Posts the picked date as appointment_at to the edit-time URL keyed by project_id. The label
     * text changes only on a confirmed success, so an unsaved date is never shown.
     */
    public void editTime(final TextView tvView, final String time) {
        PostRequest request = OkGo.post(Api.getUrlProjectProcurementProcessEditTime() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("appointment_at", time);
        request.execute(new DialogCallback<BaseBean<OperateBean>>(ProcurementProcessActivity.this) {

            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                    if (operateBeanBaseBean.data.isSuccess()) {
                        // The text is set on the TextView captured when the picker opened, which
                        // is the time label of the row that was tapped.
                        tvView.setText(time);
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity: the list load, delete and time edit.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Must run before initData2, which uses recycler, and before any load, whose callbacks use
     * both views.
     */
    @Override
    protected void initView() {
        llNoNetWork = findViewById(R.id.llNoNetWork);
        recycler = findViewById(R.id.pullRecycler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The create and edit screens share this request code, so a RESULT_OK from either reloads
        // the list. A cancelled screen leaves it unchanged.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_PROCESS && resultCode == RESULT_OK) {
            recycler.onRefresh();
        }
    }

    @Override
    public void onRefresh(int action) {
        // The list is created lazily, so the adapter and the load callback always have one to fill
        // after the first refresh.
        if (processList == null) {
            processList = new ArrayList<>();
        }
        initData(0);
    }

    /**
     * Every row uses the same item layout, and the row count comes from processList, with null
     * counting as zero.
     */
    public class ListAdapter extends BaseListAdapter {

        @Override
        protected int getDataCount() {
            return processList != null ? processList.size() : 0;
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        protected BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procurment_process, parent, false);
            return new ProcurementProcessViewHolder(itemView);
        }

    }

    /**
     * Draws one timeline step: its time, its stage icon, the connector lines above and below
     * (tvHead and tvEnd) and a container of child rows.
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
        public void onItemClick(View view, int position) {

        }

        /**
         * Connector lines depend on position. With three rows, row 0 hides the head line and keeps
         * the end line, row 1 shows both, and row 2 shows the head line and removes the end line.
         * With a single row, the position 0 branch wins, so its end line stays visible.
         */
        @Override
        public void onBindViewHolder(final int position) {
            final ProcurementProcessBean bean = processList.get(position);
            if (bean != null) {

                tvProcessTime.setText(!StringUtils.isNullOrEmpty(bean.getTime()) ? bean.getTime() : "");
                if (position == 0) {
                    // INVISIBLE keeps the head line's space, so the first row stays aligned with
                    // the others. GONE on the last row's end line collapses it.
                    tvHead.setVisibility(View.INVISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                } else if (position == processList.size() - 1) {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.GONE);
                } else {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                }
                // Type 1 gets the head icon and type 3 the body icon. Type 2 gets the "none" icon
                // only when items is null, so an empty but non-null list still gets the body icon.
                if ((bean.getType() == 1)) {
                    ivProcessIcon.setImageResource(R.drawable.ic_process_head);
                } else if ((bean.getType() == 2)) {
                    if (bean.getItems() == null) {
                        ivProcessIcon.setImageResource(R.drawable.ic_process_none);
                    } else {
                        ivProcessIcon.setImageResource(R.drawable.ic_process_body);
                    }
                } else if ((bean.getType() == 3)) {
                    ivProcessIcon.setImageResource(R.drawable.ic_process_body);
                }
                // Holders are recycled, so child rows from the previously bound bean must be
                // cleared before new ones are added.
                llProcessChild.removeAllViews();
                if (bean.getItems() != null && bean.getItems().size() > 0) {

                    // Type 1 child rows show only the item name, with the child icon hidden and no
                    // click handlers.
                    if (bean.getType() == 1) {
                        for (int j = 0; j < bean.getItems().size(); j++) {
                            View processChildView = LayoutInflater.from(ProcurementProcessActivity.this).inflate(R.layout.item_process_child_head_or_none, null);
                            TextView tvProcessChildContent = processChildView.findViewById(R.id.tvProcessChildName);
                            ImageView ivProcessChildIcon = processChildView.findViewById(R.id.ivProcessChildIcon);
                            ivProcessChildIcon.setVisibility(View.GONE);
                            tvProcessChildContent.setText(bean.getItems().get(j).getName());
                            llProcessChild.addView(processChildView);
                        }
                    } else {
                        for (int j = 0; j < bean.getItems().size(); j++) {
                            View processChildView = LayoutInflater.from(ProcurementProcessActivity.this).inflate(R.layout.item_procurment_process_child, null);
                            TextView tvProcessChildName = processChildView.findViewById(R.id.tvProcessChildName);
                            TextView tvProcessChildContent = processChildView.findViewById(R.id.tvProcessChildContent);
                            RelativeLayout rlProcessChild = processChildView.findViewById(R.id.rlProcessChild);
                            // Other types show the item name and event name with fixed labels, and
                            // the row is tappable.
                            tvProcessChildName.setText("名称：" + bean.getItems().get(j).getName());//名称：
                            tvProcessChildContent.setText("事件：" + bean.getItems().get(j).getEvent_name());//事件：
                            // Copied into a final local so the listeners below capture this item's
                            // id rather than the loop index.
                            final int id = bean.getItems().get(j).getId();
                            if (bean.getType() == 3) {//类型3：点击修改时间；其他：点击编辑，类型2长按删除
                                rlProcessChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The picker writes into this row's own time label, not
                                        // into the child row that was tapped.
                                        initTimePicker(tvProcessTime);
                                    }
                                });
                            } else {
                                // Returning true consumes the long press for every type except 3,
                                // so a long press never also counts as a click. Only type 2 opens
                                // the delete popup.
                                rlProcessChild.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        if (bean.getType() == 2) {
                                            processDeletePopUp = new ProcessDeletePopUp(ProcurementProcessActivity.this, id);
                                            // The popup is centred over the list. The dimmed
                                            // background is undone by the dismiss listener
                                            // registered just below.
                                            processDeletePopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
                                            processDeletePopUp.mPopupWindow.setOutsideTouchable(false);
                                            backgroundAlpha(0.6f);
                                            processDeletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    backgroundAlpha(1f);
                                                }
                                            });
                                        }
                                        return true;
                                    }
                                });
                                // Opens the edit screen with the project id and this item's id
                                // under "key_case_id". A RESULT_OK reloads the list through
                                // onActivityResult.
                                rlProcessChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_id", project_id);
                                        bundle.putInt("key_case_id", id);
                                        ISkipActivityUtil.startIntentForResult(ProcurementProcessActivity.this, ProcurementProcessActivity.this, EditProcurementProcessActivity.class, bundle, ConstantValues.REQUEST_CODE_PROJECT_PROCESS);
                                    }
                                });
                            }
                            llProcessChild.addView(processChildView);
                        }
                    }

                } else {
                    // Applies when items is null or empty. A type 2 step then gets one grey
                    // placeholder row with the step's own name, and types 1 and 3 get no child
                    // rows.
                    if (bean.getType() == 2) {//空数据
                        View processChildView = LayoutInflater.from(ProcurementProcessActivity.this).inflate(R.layout.item_process_child_head_or_none, null);
                        TextView tvProcessChildContent = processChildView.findViewById(R.id.tvProcessChildName);
                        tvProcessChildContent.setTextColor(getResources().getColor(R.color.color_686868));
                        tvProcessChildContent.setText(bean.getName());
                        llProcessChild.addView(processChildView);
                    }
                }
            }
        }

    }

    /**
     * Confirmation popup tied to one child item id. Confirming issues the delete through the
     * enclosing activity and then closes the popup; cancelling only closes it.
     */
    public class ProcessDeletePopUp extends BasePopupWindow {

        private Activity mActivity;
        private int id;//采购流程ID

        public ProcessDeletePopUp(Activity activity, int id) {
            super(activity, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.id = id;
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

            // Reuses the pop_sale_detail layout and replaces its message with a delete
            // confirmation.
            View popView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = popView.findViewById(R.id.btCancal);
            Button btSure = popView.findViewById(R.id.btSure);
            TextView tvPop = popView.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除该采购流程?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is sent before the popup closes. The list is refreshed
                    // later, from the request's success callback.
                    getOuterActivity().detletProcess(id);
                    mPopupWindow.dismiss();
                }
            });
            return popView;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        /**
         * Returns the enclosing instance. As an inner class, the popup is always bound to the
         * activity that created it.
         */
        final ProcurementProcessActivity getOuterActivity() {
            return ProcurementProcessActivity.this;
        }
    }

}
