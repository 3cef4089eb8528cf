/*
 * Shows the process steps of one tendering plan as a pull-to-refresh timeline, and lets the user
 * change the plan's appointment date and edit or delete process items. The plan ids come from the
 * launching intent and are used to build every request URL. Each refresh recreates nothing but
 * reuses the shared processes list: initData fetches the steps, replaces the list contents in
 * onAfter and notifies the adapter, which binds rows straight from that list. Deletes, date
 * updates, and the create and edit screens started with request code 2200 all lead back to a list
 * reload or a local text update.
 */
package com.torralin.zixun.ui.strategynew.plan.process;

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
 * 招标计划 流程列表
 */
public class TenderingPlanProcessActivity extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener, View.OnClickListener {

    private PullRecycler recycler;
    private BaseListAdapter adapter;

    private ProcessDeletePopUp processDeletePopUp;
    private TimePickerView processSignTime;
    protected ArrayList<ProcurementProcessBean> processes;

    private int dg_centrally_id;
    private int dg_centrally_tendering_plan_id;
    private LinearLayout llNoNetWork;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list, delete and time-update requests are tagged with this activity, so all are
        // cancelled here.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Builds a new formatter on each call and keeps only the date part: a four-digit year,
     * two-digit month and two-digit day joined by hyphens. The time of day is dropped, which
     * matches the date-only picker below.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Fetches the whole process list for the current plan in one GET, with a cache key unique to
     * the plan id. Results are handled in onAfter, not onSuccess, so that success and failure
     * share one path that ends the refresh animation.
     */
    private void initData(final int mode) {
        //noinspection unchecked
        GetRequest request = OkGo
                .get(Api.getUrlStrategyTenderingPlanProcessIndex() + "/" + dg_centrally_tendering_plan_id)//
                .tag(this)//
                .headers(Api.OkGoHead())
                .cacheKey(TenderingPlanProcessActivity.class.getSimpleName() + "/" + dg_centrally_tendering_plan_id);
        // onSuccess is left empty on purpose; the list is filled in onAfter, which gets the same
        // bean and also sees a non-null exception on failure.
        request.execute(new DialogCallback<BaseBean<ArrayList<ProcurementProcessBean>>>(this) {
            @Override
            public void onSuccess(BaseBean<ArrayList<ProcurementProcessBean>> baseBean, Call call, Response response) {
            }

            @Override
            public void onAfter(@Nullable BaseBean<ArrayList<ProcurementProcessBean>> beanBaseBean, @Nullable Exception e) {
                super.onAfter(beanBaseBean, e);
                // On failure, rows already on screen are kept and only a toast is shown; with no
                // rows yet, the list is swapped for the no-network panel.
                if (e != null){
                    if (processes != null && processes.size() > 0) {
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                    } else {
                        recycler.setVisibility(View.GONE);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        // The retry listener is set again on every such failure, replacing the
                        // earlier one, and reloads in mode 0 without a pull gesture.
                        llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                initData(0);
                            }
                        });
                    }
                }else {
                    recycler.setVisibility(View.VISIBLE);
                    llNoNetWork.setVisibility(View.GONE);
                    if (mode == 1)
                        processes.clear();
                    // The list is always emptied before filling, so a refresh replaces the rows
                    // instead of appending to them.
                    processes.clear();
                    if (beanBaseBean != null && beanBaseBean.data != null && beanBaseBean.data.size() != 0) {
                        recycler.getAdapter().removeEmptyView();
                        // Load-more is switched off in both branches because the endpoint returns
                        // every step at once.
                        recycler.enableLoadMore(false);
                        processes.addAll(beanBaseBean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        recycler.enableLoadMore(false);
                        // After the clear above the list is empty, so a null or empty response
                        // shows the empty-project view.
                        if (processes != null && processes.size() == 0) {
                            View empty = LayoutInflater.from(TenderingPlanProcessActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                            recycler.getAdapter().setEmptyView(empty);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Runs for success and failure alike, so the refresh spinner always stops.
                recycler.onRefreshCompleted();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                recycler.onRefreshCompleted();
            }
        });
    }

    /*** 设置背景透明度 */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole window: 0.6 dims the screen while the delete popup is open,
        // and 1 restores it on dismiss.
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /*** 删除采招流程 */
    public void detletProcess(int id) {
        //noinspection unchecked
        PostRequest request = OkGo
                .post(Api.getUrlStrategyTenderingPlanProcessDelete() + "/" + id)//
                .tag(this)
                .headers(Api.OkGoHead());
        // On a successful delete the recycler's refresh reloads the full list from the server. A
        // response with no body or data does nothing at all.
        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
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
                // A CustomExcepiton carries a message from the server, which is shown as is; any
                // other exception is reported as a network problem.
                if (e instanceof CustomExcepiton){
                    CustomExcepiton customEx = (CustomExcepiton) e;
                    int code = customEx.code;
                    String msg = customEx.msg;
                    ToastUtils.getInstance().showToast(msg);
                }else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    /*** 滚轮选择器 */
    private void initTimePicker(final TextView timeView) {
        // A new picker is built and shown on every call; the chosen date goes straight to editTime
        // together with the row's time view.
        processSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                editTime(timeView, getTime(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).build();
        processSignTime.show();
    }

    /*** 修改签到时间 */
    public void editTime(TextView timeView, String time) {
        // Final copies so the anonymous callback below can use them once the response arrives.
        final TextView textView = timeView;
        final String timeStr = time;
        //noinspection unchecked
        PostRequest request = OkGo
                .post(Api.getUrlStrategyTenderingPlanProcessTimeUpdate() + "/" + dg_centrally_tendering_plan_id)//
                .tag(this)
                .headers(Api.OkGoHead())
                .params("appointment_at", time);
        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> operateBeanBaseBean, Call call, Response response) {
                if (operateBeanBaseBean != null && operateBeanBaseBean.data != null) {
                    if (operateBeanBaseBean.data.isSuccess()) {
                        // Only this row's text is updated on success; the list is not reloaded.
                        textView.setText(timeStr);
                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Same error handling as the delete callback: server message if present, otherwise
                // the network toast.
                if (e instanceof CustomExcepiton){
                    CustomExcepiton customEx = (CustomExcepiton) e;
                    int code = customEx.code;
                    String msg = customEx.msg;
                    ToastUtils.getInstance().showToast(msg);
                }else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_procurement_process2, R.string.title_strategy_manager_process_index, MODE_BACK);
        // The inherited close button is reused to open the create screen. It passes both ids under
        // the keys this activity reads and uses request code 2200, so a successful create triggers
        // a reload.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("key_id", dg_centrally_id);
                b.putInt("key_index", dg_centrally_tendering_plan_id);
                ISkipActivityUtil.startIntentForResult(TenderingPlanProcessActivity.this, TenderingPlanProcessActivity.this, CreateTenderingPlanProcessActivity.class, b, 2200);
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both ids default to 0 when the extras are missing, and they are appended to the request
        // URLs as they are.
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_tendering_plan_id = getIntent().getIntExtra("key_index", 0);

        // The recycler must already be set here, so this relies on initView having run first.
        adapter = new ListAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(new MyLinearLayoutManager(this));
        recycler.setAdapter(adapter);

        // Only starts loading when there is no list yet; the data itself is fetched through
        // onRefresh.
        if (processes == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        llNoNetWork = findViewById(R.id.llNoNetWork);
        recycler = (PullRecycler) findViewById(R.id.pullRecycler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the create and edit screens use request code 2200, so either one returning
        // RESULT_OK reloads the list.
        if (requestCode == 2200 && resultCode == Activity.RESULT_OK) {
            recycler.onRefresh();
        }
    }

    @Override
    public void onRefresh(int action) {
        // The list is created once and kept, because the adapter reads this same field on every
        // bind.
        if (processes == null) {
            processes = new ArrayList<>();
        }
        // The action value is ignored: each pull reloads the whole list in mode 0.
        initData(0);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Has no data of its own: its count and rows come from the activity's processes field, and the
     * count is 0 while that is still null.
     */
    public class ListAdapter extends BaseListAdapter {

        @Override
        protected int getDataCount() {
            return processes != null ? processes.size() : 0;
        }

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent but not attached, so the recycler can attach it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procurment_process, parent, false);
            return new ProcurementProcessViewHolder(view);
        }
    }

    /**
     * Draws one timeline step: a time, an icon chosen by type, connector lines, and child rows
     * built by hand for each item.
     */
    class ProcurementProcessViewHolder extends BaseViewHolder {

        private TextView
                tvProcessTime;
        private ImageView ivProcessIcon;
        private LinearLayout llProcessChild;
        private TextView tvHead;
        private TextView tvEnd;

        public ProcurementProcessViewHolder(View itemView) {
            super(itemView);
            tvProcessTime = itemView.findViewById(R.id.tvProcessTime);
            ivProcessIcon = itemView.findViewById(R.id.ivProcessIcon);
            llProcessChild = itemView.findViewById(R.id.llProcessChild);
            tvHead = itemView.findViewById(R.id.tvHead);
            tvEnd = itemView.findViewById(R.id.tvEnd);
        }

        @Override
        public void onItemClick(View v, int position) {

        }

        @Override
        public void onBindViewHolder(final int position) {
            // Null steps are skipped entirely, leaving whatever the reused view showed before.
            final ProcurementProcessBean process = processes.get(position);
            if (process != null) {
                tvProcessTime.setText(!StringUtils.isNullOrEmpty(process.getTime()) ? process.getTime() : "");
                // Connector lines depend on position. With 3 steps, row 0 hides its head line
                // (INVISIBLE keeps its space), row 1 shows both, and row 2 drops its end line.
                // With a single step, row 0 takes the first branch, so its end line still shows.
                if (position == 0) {
                    tvHead.setVisibility(View.INVISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                } else if (position == processes.size() - 1) {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.GONE);
                } else {
                    tvHead.setVisibility(View.VISIBLE);
                    tvEnd.setVisibility(View.VISIBLE);
                }
                // Type 1 gets the head icon and type 3 the body icon. Type 2 uses the none icon
                // when items is null and the body icon otherwise. Any other type leaves the icon
                // unchanged.
                if (process.getType() == 1) {
                    ivProcessIcon.setImageResource(R.drawable.ic_process_head);
                } else if (process.getType() == 2) {
                    ivProcessIcon.setImageResource(process.getItems() == null ? R.drawable.ic_process_none : R.drawable.ic_process_body);
                } else if (process.getType() == 3) {
                    ivProcessIcon.setImageResource(R.drawable.ic_process_body);
                }

                // Holders are reused, so old child rows must be removed first or they would pile
                // up on each bind.
                llProcessChild.removeAllViews();
                if (process.getItems() != null && process.getItems().size() > 0) {
                    // Head steps list only item names; the child icon is hidden and these rows
                    // have no click handling.
                    if (process.getType() == 1) {
                        for (int i = 0; i < process.getItems().size(); i++) {
                            View view = LayoutInflater.from(TenderingPlanProcessActivity.this).inflate(R.layout.item_process_child_head_or_none, null);
                            TextView tvProcessChildName = view.findViewById(R.id.tvProcessChildName);
                            ImageView ivProcessChildIcon = view.findViewById(R.id.ivProcessChildIcon);
                            ivProcessChildIcon.setVisibility(View.GONE);
                            tvProcessChildName.setText(process.getItems().get(i).getName());
                            llProcessChild.addView(view);
                        }
                    } else {
                        for (int i = 0; i < process.getItems().size(); i++) {
                            View view = LayoutInflater.from(TenderingPlanProcessActivity.this).inflate(R.layout.item_procurment_process_child, null);
                            TextView tvProcessChildName = view.findViewById(R.id.tvProcessChildName);
                            TextView tvProcessChildContent = view.findViewById(R.id.tvProcessChildContent);
                            RelativeLayout rlProcessChild = view.findViewById(R.id.rlProcessChild);
                            // Each child shows the item name and event name behind fixed Chinese
                            // label prefixes.
                            tvProcessChildName.setText("名称：" + process.getItems().get(i).getName());
                            tvProcessChildContent.setText("事件：" + process.getItems().get(i).getEvent_name());
                            // Copied to a final local so the click listeners below each keep their
                            // own item id.
                            final int id = process.getItems().get(i).getId();
                            // A type 3 item tap opens the date picker, which writes into this
                            // row's time view. Every other type gets a long-press handler and an
                            // edit tap that opens the edit screen with the item id.
                            if (process.getType() == 3) {
                                rlProcessChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        initTimePicker(tvProcessTime);
                                    }
                                });
                            } else {
                                rlProcessChild.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        // Only type 2 items can be deleted; for other types the
                                        // long press is still consumed but does nothing.
                                        if (process.getType() == 2) {
                                            processDeletePopUp = new ProcessDeletePopUp(TenderingPlanProcessActivity.this, id);
                                            // The popup is centered over the recycler, and the
                                            // window behind it is dimmed right after.
                                            processDeletePopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
                                            processDeletePopUp.mPopupWindow.setOutsideTouchable(false);
                                            backgroundAlpha(0.6f);
                                            // Dismissing the popup in any way, including after a
                                            // confirmed delete, restores full window alpha.
                                            processDeletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    backgroundAlpha(1f);
                                                }
                                            });
                                        }
                                        // Returning true consumes the long press, so the tap
                                        // listener does not also fire and open the edit screen.
                                        return true;
                                    }
                                });
                                rlProcessChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle b = new Bundle();
                                        b.putInt("key_id", dg_centrally_id);
                                        b.putInt("key_case_id", id);
                                        b.putInt("key_index", dg_centrally_tendering_plan_id);
                                        ISkipActivityUtil.startIntentForResult(TenderingPlanProcessActivity.this, TenderingPlanProcessActivity.this, EditTenderingPlanProcessActivity.class, b, 2200);
                                    }
                                });
                            }
                            llProcessChild.addView(view);
                        }
                    }
                } else {
                    // A type 2 step with no items shows one grey row with the step's own name, in
                    // the color_686868 color.
                    if (process.getType() == 2) {
                        View view = LayoutInflater.from(TenderingPlanProcessActivity.this).inflate(R.layout.item_process_child_head_or_none, null);
                        TextView tvProcessChildName = view.findViewById(R.id.tvProcessChildName);
                        tvProcessChildName.setTextColor(getResources().getColor(R.color.color_686868));
                        tvProcessChildName.setText(process.getName());
                        llProcessChild.addView(view);
                    }
                }
            }
        }

    }

    /**
     * Confirmation popup that holds the id of the item to delete until the user confirms or
     * cancels.
     */
    public class ProcessDeletePopUp extends BasePopupWindow {

        private Activity mActivity;
        private int id = 0;

        public ProcessDeletePopUp(Activity activity, int id) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.id = id;
        }

        @Override
        protected View getClickToDismissView() {
            // No dismiss view, no show animation and no animated view, so the popup appears
            // without effects; closing is left to its two buttons.
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        /** 弹出层做动画播放的View */
        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            //初始化弹窗界面
            View popupView = this.getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) popupView.findViewById(R.id.btCancal);
            Button btSure = (Button) popupView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) popupView.findViewById(R.id.tvPop);
            // The prompt asks the user to confirm deleting the tendering process.
            tvPop.setText("确认要删除该招标流程?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete request is sent before the popup closes, and it runs on its own
                    // afterwards; the list reloads from its success callback.
                    detletProcess(id);
                    mPopupWindow.dismiss();
                }
            });
            return popupView;
        }

    }
}
