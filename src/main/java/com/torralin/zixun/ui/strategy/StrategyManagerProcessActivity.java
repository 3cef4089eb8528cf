/*
 * Shows the process timeline of one project, picked by the key_id extra, as a pull-to-refresh
 * list, and lets the user open the create and edit screens, delete entries and re-date the
 * project. A refresh from PullRecycler calls onRefresh, which makes sure the shared processes list
 * exists and then runs initData. The initData callback replaces the list contents, switches
 * between the list, the no-network panel and an empty view, and ends the refresh indicator.
 * ProcurementProcessViewHolder builds each row from processes and wires its child rows to the edit
 * screen, the delete popup or the date picker, depending on the entry type. A create or edit
 * result under request code 2200, or a confirmed delete, triggers a full reload, while a date
 * change only rewrites the row's time label.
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
 * @description: <p> 战略管理采购流程
 */
public class StrategyManagerProcessActivity extends BaseActivity implements PullRecycler.OnRecyclerRefreshListener, View.OnClickListener {

    /**
     * List widget whose refresh callbacks come back to this activity through onRefresh.
     */
    private PullRecycler recycler;
    /**
     * Backing list shared by the adapter and the view holders; it stays null until the first
     * onRefresh creates it, and the load callback then clears and refills this same instance.
     */
    protected ArrayList<ProcurementProcessBean> processes;
    private BaseListAdapter adapter;
    /**
     * Replaced by a new popup on each long press of a type-2 child row.
     */
    private ProcessDeletePopUp processDeletePopUp;

    /**
     * Built anew each time a type-3 child row is tapped.
     */
    private TimePickerView processSignTime;
    private LinearLayout llNoNetWork;
    /**
     * Read from the key_id extra in initData2, and 0 when the extra is absent; appended to the
     * list and edit-time URLs and passed on to the create and edit screens.
     */
    private int project_id;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_procurement_process2, R.string.title_strategy_manager_process_index, MODE_BACK);
        // The close button opens the create screen for this project; request code 2200 is what
        // onActivityResult checks before reloading the list.
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                ISkipActivityUtil.startIntentForResult(StrategyManagerProcessActivity.this, StrategyManagerProcessActivity.this, CreateStrategyManagerProcessActivity.class, bundle, 2200);
            }
        });
    }

    @Override
    protected void initView() {
        llNoNetWork = findViewById(R.id.llNoNetWork);
        recycler = findViewById(R.id.pullRecycler);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        // The project id is read before the list is wired up, because the first refresh builds its
        // request URL from it.
        Intent intent = getIntent();
        project_id = intent.getIntExtra("key_id", 0);

        adapter = new ListAdapter();
        recycler.setOnRefreshListener(this);
        recycler.setLayoutManager(new MyLinearLayoutManager(StrategyManagerProcessActivity.this));
        recycler.setAdapter(adapter);
        // The first refresh is started only while processes is null, that is, before any load has
        // run.
        if (processes == null) {
            recycler.setRefreshing();
        }
    }

    /**
     * Fetches the project's process entries with a GET to the index URL plus "/" and project_id.
     * The request is tagged with this activity, so onDestroy can cancel it, and its cache key
     * includes the project id, so each project has its own cached response. All handling is in
     * onAfter, which is given either data or an exception.
     */
    private void initData(int loadType) {
        ((GetRequest) OkGo.<BaseBean<ArrayList<ProcurementProcessBean>>>get(Api.getUrlStrategyManagerProcessIndex()
                + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyManagerProcessActivity.class.getSimpleName() + "/" + project_id))
                .execute(new DialogCallback<BaseBean<ArrayList<ProcurementProcessBean>>>(this) {
                    // Left empty; the response is consumed in onAfter instead.
                    @Override
                    public void onSuccess(BaseBean<ArrayList<ProcurementProcessBean>> data, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<ProcurementProcessBean>> data, @Nullable Exception e) {
                        super.onAfter(data, e);
                        // On failure, rows already shown are kept and only a toast appears. With
                        // nothing loaded, the list is hidden behind the no-network panel, whose
                        // refresh text runs the load again.
                        if (e != null) {
                            if (processes != null && processes.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));

                            } else {
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retries through initData directly; the panel stays
                                        // visible until a later success hides it.
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // Success hides the no-network panel and replaces the list contents,
                            // so a reload never appends to earlier rows.
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            if (loadType == 1) {
                                processes.clear();
                            }
                            processes.clear();
                            // Non-empty data removes any empty view left from an earlier empty
                            // result, keeps load-more off because all entries come in one
                            // response, and refills the list.
                            if (data != null && data.data != null && data.data.size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(false);
                                processes.addAll(data.data);
                                adapter.notifyDataSetChanged();

                            } else {
                                // Null or empty data: the list was just cleared, so the empty
                                // layout is installed as the adapter's empty view.
                                recycler.enableLoadMore(false);
                                if (processes != null && processes.size() == 0) {
                                    View emptyView = LayoutInflater.from(StrategyManagerProcessActivity.this).inflate(R.layout.layout_empty_project, recycler, false);
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Ends the pull indicator whatever the outcome of the request.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Also ends the refresh indicator on the error path.
                        recycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    public void onRefresh(int page) {
        if (processes == null) processes = new ArrayList<>();
        initData(0);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Binds one process entry: a time label, a type icon, the timeline connectors above and below
     * the icon, and a container of child rows.
     */
    class ProcurementProcessViewHolder extends BaseViewHolder {

        private TextView tvProcessTime;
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
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads from the shared processes list, so positions match the adapter's getDataCount.
            final ProcurementProcessBean processBean = processes.get(position);
            if (processBean != null) {
                // A missing time shows as empty text.
                tvProcessTime.setText(StringUtils.isNullOrEmpty(processBean.getTime()) ? "" : processBean.getTime());
                // The first row hides the upper connector (INVISIBLE keeps its space) and the last
                // row removes the lower one. With a single row, position 0 matches first, so that
                // row keeps its lower connector.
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

                // Type 1 is a heading. Type 2 is a normal step whose icon switches to the "none"
                // image when its items are null. Type 3 is a step whose children open the date
                // picker.
                if (processBean.getType() == 1) {//标题类型
                    ivProcessIcon.setImageResource(R.drawable.ic_process_head);
                } else if (processBean.getType() == 2) {//普通类型
                    ivProcessIcon.setImageResource(processBean.getItems() == null ? R.drawable.ic_process_none : R.drawable.ic_process_body);
                } else if (processBean.getType() == 3) {//点击子项可修改日期
                    ivProcessIcon.setImageResource(R.drawable.ic_process_body);
                }

                // Holders are recycled, so old child views are removed first; without this,
                // children from an earlier bind would pile up under the new ones.
                llProcessChild.removeAllViews();
                if (processBean.getItems() != null && processBean.getItems().size() > 0) {//子项
                    // Heading children show only their names, with the child icon hidden and no
                    // click handling.
                    if (processBean.getType() == 1) {
                        for (int i = 0; i < processBean.getItems().size(); i++) {
                            View viewChild = LayoutInflater.from(StrategyManagerProcessActivity.this)
                                    .inflate(R.layout.item_process_child_head_or_none, null);
                            TextView tvProcessChildName = viewChild.findViewById(R.id.tvProcessChildName);
                            ImageView ivProcessChildIcon = viewChild.findViewById(R.id.ivProcessChildIcon);
                            ivProcessChildIcon.setVisibility(View.GONE);

                            tvProcessChildName.setText(processBean.getItems().get(i).getName());
                            llProcessChild.addView(viewChild);
                        }
                    } else {
                        // Type 2 and type 3 children show a name and an event line, prefixed with
                        // the labels set here.
                        for (int i = 0; i < processBean.getItems().size(); i++) {
                            View viewChild = LayoutInflater.from(StrategyManagerProcessActivity.this)
                                    .inflate(R.layout.item_procurment_process_child, null);
                            TextView tvProcessChildName = viewChild.findViewById(R.id.tvProcessChildName);
                            TextView tvProcessChildContent = viewChild.findViewById(R.id.tvProcessChildContent);
                            RelativeLayout rlProcessChild = viewChild.findViewById(R.id.rlProcessChild);
                            tvProcessChildName.setText("名称：" + processBean.getItems().get(i).getName());
                            tvProcessChildContent.setText("事件：" + processBean.getItems().get(i).getEvent_name());

                            // The child's id is captured as final for the listeners below; it goes
                            // to the edit screen and to the delete request.
                            final int itemId = processBean.getItems().get(i).getId();

                            // Type-3 children only open the date picker, and the chosen date is
                            // written into this holder's time label.
                            if (processBean.getType() == 3) {
                                rlProcessChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initTimePicker(tvProcessTime);
                                    }
                                });
                            } else {

                                // A long press opens the delete confirmation only for type 2. It
                                // returns true for any type, which consumes the press so the tap
                                // listener below does not also fire.
                                rlProcessChild.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        if (processBean.getType() == 2) {
                                            processDeletePopUp = new ProcessDeletePopUp(StrategyManagerProcessActivity.this, itemId);
                                            // The popup is shown centred over the list, and the
                                            // window behind it is dimmed to alpha 0.6 until the
                                            // dismiss listener restores it to 1.0.
                                            processDeletePopUp.mPopupWindow.showAtLocation(recycler, Gravity.CENTER, 0, 0);
                                            processDeletePopUp.mPopupWindow.setOutsideTouchable(false);
                                            backgroundAlpha(0.6f);
                                            processDeletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    backgroundAlpha(1.0f);
                                                }
                                            });
                                        }
                                        return true;
                                    }
                                });
                                // A plain tap opens the edit screen for this child within the same
                                // project, under request code 2200, so a saved edit reloads the
                                // list.
                                rlProcessChild.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_id", project_id);
                                        bundle.putInt("key_case_id", itemId);
                                        ISkipActivityUtil.startIntentForResult(StrategyManagerProcessActivity.this, StrategyManagerProcessActivity.this, EditStrategyManagerProcessActivity.class, bundle, 2200);
                                    }
                                });
                            }
                            llProcessChild.addView(viewChild);
                        }

                    }

                } else if (processBean.getType() == 2) {
                    View viewChild = LayoutInflater.from(StrategyManagerProcessActivity.this)
                            .inflate(R.layout.item_process_child_head_or_none, null);
                    TextView tvProcessChildName = viewChild.findViewById(R.id.tvProcessChildName);
                    tvProcessChildName.setTextColor(getResources().getColor(R.color.color_686868));

                    tvProcessChildName.setText(processBean.getName());
                    llProcessChild.addView(viewChild);
                }

            }

        }
    }


    /**
     * Takes its row count from processes; every row uses the same item layout and holder, whatever
     * the viewType.
     */
    public class ListAdapter extends BaseListAdapter {

        @Override
        protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        protected BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_procurment_process, parent, false);
            return new ProcurementProcessViewHolder(view);
        }

        @Override
        protected int getDataCount() {
            // Returns 0 before the first refresh creates the list.
            return processes != null ? processes.size() : 0;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2200 is shared by the create and edit screens; only an OK result triggers
        // the recycler's refresh.
        if (requestCode == 2200 && resultCode == RESULT_OK) {//创建或编辑流程后返回
            recycler.onRefresh();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests that were tagged with this activity, so their callbacks do not
        // update views after it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Formats only the date part, as four-digit year, two-digit month and two-digit day joined by
     * hyphens, which is the value editTime sends.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Builds and shows a picker with only the year, month and day columns enabled (the first three
     * of the six flags). A selection is formatted and posted; on success it is written into the
     * given row's time label.
     */
    private void initTimePicker(final TextView tvProcessTime) {
        processSignTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                editTime(tvProcessTime, getTime(date));
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
        processSignTime.show();
    }

    /**
     * Posts the date as appointment_at to the project's edit-time URL. The label changes only when
     * the server reports success; otherwise a generic error toast appears.
     */
    public void editTime(final TextView tvProcessTime, final String time) {
        String url = Api.getUrlStrategyManagerProcessEditTime() + "/" + project_id;
        ((PostRequest) OkGo.<BaseBean<OperateBean>>post(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("appointment_at", time)).execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> data, Call call, Response response) {
                // A null body or null data leaves the label unchanged, with no message.
                if (data != null && data.data != null) {
                    OperateBean operateBean = data.data;
                    if (operateBean.isSuccess()) {
                        tvProcessTime.setText(time);

                    } else {
                        ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Server-side errors arrive as CustomExcepiton and show their own message; any
                // other exception shows the no-network toast.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int errorCode = customExcepiton.code;
                    String errorMsg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(errorMsg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }


    /**
     * 设置窗口背景透明度
     */
    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; it is used to dim the screen while the
        // delete popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * 删除 流程
     **/
    public void detletProcess(final int id) {
        // Sends the child's id in the URL path of a POST with no body parameters.
        String url = Api.getUrlStrategyManagerProcessDelete() + "/" + id;
        ((PostRequest) OkGo.<BaseBean<OperateBean>>post(url)
                .tag(this)
                .headers(Api.OkGoHead()))
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> data, Call call, Response response) {
                        // A null body or null data ends silently. On reported success the list
                        // reloads, so the deleted entry disappears only after the server confirms
                        // it.
                        if (data != null && data.data != null) {
                            OperateBean operateBean = data.data;
                            if (operateBean.isSuccess()) {
                                recycler.onRefresh();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Error handling matches editTime: the server's own message for
                        // CustomExcepiton, otherwise the no-network toast.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int errorCode = customExcepiton.code;
                            String errorMsg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(errorMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }


    /**
     * Confirmation popup for deleting one process child; it holds the child id so the confirm
     * button can send the delete.
     */
    public class ProcessDeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id;

        public ProcessDeletePopUp(Activity context, int id) {
            // The popup sizes itself to its content in both directions.
            super(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = context;
            this.id = id;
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

        /**
         * Inflates the confirm layout and sets the question text. Cancel only dismisses the popup.
         * Confirm sends the delete and dismisses the popup without waiting for the reply, so the
         * outcome shows up later as a reload or a toast.
         */
        @Override
        public View getPopupView() {
            View popView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = popView.findViewById(R.id.btCancal);
            Button btSure = popView.findViewById(R.id.btSure);
            TextView tvPop = popView.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除该招标流程?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detletProcess(id);
                    mPopupWindow.dismiss();
                }
            });
            return popView;
        }
    }
}
