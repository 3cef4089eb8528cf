/*
 * Shows the targets of one tendering plan as a list, along with a time-axis list, and lets the
 * user add, open, delete and reorder them. The plan id read from the launching intent drives two
 * GET requests: initData loads the targets and, when there are any, calls initTimeAxis to load the
 * time axis. Both requests update their views in onAfter, clearing and refilling the shared lists
 * in place so the adapters that hold them only need to be notified. Adding opens a create screen
 * for a result, and a RESULT_OK reloads everything; deleting goes through a confirmation popup and
 * also ends in a reload. All requests are tagged with the activity so onDestroy can cancel them.
 */
package com.torralin.zixun.ui.strategynew.plan.aim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.adapter.ProjectTargetAdapter;
import com.torralin.zixun.adapter.StrategyTargetListAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.model.ProjectTargetBean;
import com.torralin.zixun.model.ProjectTargetTimeAxisBean;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.pull.layoutmanager.MyLinearLayoutManager;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 招标计划目标列表
 */
public class TenderingPlanTargetSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Panel shown instead of the scroll view when a load fails without a server message; its
     * refresh view retries the load that failed.
     */
    private LinearLayout llNoNetWork;
    private ListViewForScrollView lvProjectTarget;
    /**
     * Created on the first non-empty load and bound to mTargetList; later loads only notify it, so
     * mTargetList must be changed in place and never reassigned.
     */
    private ProjectTargetAdapter adapter;
    /**
     * Targets from the index request; the positions passed to the item-click and long-click
     * listeners index into this list.
     */
    private List<ProjectTargetBean.ProjectTarget> mTargetList;
    /**
     * A new popup is made on each long press and holds the id and position of the pressed target.
     */
    private DeletePopUp deletePopUp;
    /**
     * Created on the first non-empty time-axis load over mTargetTimeList, with the same in-place
     * rule as adapter.
     */
    private StrategyTargetListAdapter listAdapter;
    private RecyclerView rvList;
    private TextView tvTimeSort;
    private ImageView ivSort;
    /**
     * Read from the "key_id" extra, 0 when absent, and only passed on to the create screen.
     */
    private int dg_centrally_id;
    /**
     * Read from the "key_index" extra, 0 when absent; appended to both request URLs and cache keys
     * and passed to the create screen.
     */
    private int dg_centrally_tendering_plan_id;

    /**
     * Time-axis entries from initTimeAxis; the sort controls reorder this list in place.
     */
    private List<ProjectTargetTimeAxisBean> mTargetTimeList;

    /**
     * Reads both ids before calling initData so the first request already carries the plan id; the
     * lists are created here because the callbacks and listeners only clear and refill them.
     */
    @Override
    protected void initData2(Bundle b) {
        dg_centrally_id = getIntent().getIntExtra("key_id", 0);
        dg_centrally_tendering_plan_id = getIntent().getIntExtra("key_index", 0);
        mTargetList = new ArrayList<>();
        mTargetTimeList = new ArrayList<>();
        initData();
    }

    /**
     * 改变屏幕背景亮度
     *
     * @param bgAlpha 透明度
     */

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: the long-press handler passes 0.6 to dim it
        // while the delete popup is open, and the popup's dismiss listener passes 1.0 to restore
        // it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Confirmation popup for deleting one target; id is the server id sent in the delete URL, and
     * position is the index in mTargetList that is removed on success.
     */
    public class DeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id, position;

        public DeletePopUp(Activity activity, int id, int position) {
            // Sized to wrap its content; the long-press handler shows it centered rather than
            // anchored to a row.
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.id = id;
            this.position = position;
        }

        /**
         * All three hooks return null, so the popup supplies no show animation, no
         * click-to-dismiss view and no animated view.
         */
        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        public View getPopupView() {
            // Reuses a generic two-button layout and replaces its message with the delete prompt.
            View view = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = view.findViewById(R.id.btCancal);
            Button btSure = view.findViewById(R.id.btSure);
            TextView tvTips = view.findViewById(R.id.tvPop);
            tvTips.setText("确认要删除该目标?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request is started before the popup is dismissed; it runs on its
                    // own, so the dismiss does not wait for the server.
                    TenderingPlanTargetSettingActivity.this.detletProcess(id, position);
                    mPopupWindow.dismiss();
                }
            });
            return view;
        }
    }

    /**
     * Posts to the delete endpoint with the target id as the last path segment. On success the row
     * at position is removed locally, and then initData reloads from the server, which also
     * refreshes the time axis or shows the empty panel once the last target is gone. Example: with
     * three targets, confirming on position 1 removes the middle row and leaves two until the
     * reload replaces the list.
     */
    public void detletProcess(int id, final int position) {
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTenderingPlanAimDetete()+"/"+id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {


                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // A null bean or null data is ignored silently; only a returned result
                        // whose isSuccess is false shows the generic error toast.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                mTargetList.remove(position);
                                adapter.notifyDataSetChanged();
                                initData();
                            } else {
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Server-side errors arrive as CustomExcepiton with a message to show; any
                        // other exception is reported as a network failure.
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
    protected void initLayout() {
        // The base class's close button is turned into the add button by making it visible and
        // giving it the add icon.
        setContentView(R.layout.activity_project_target_setting, R.string.title_project_target_setting, MODE_BACK);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_toolbar_add);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", dg_centrally_id);
                bundle.putInt("key_index", dg_centrally_tendering_plan_id);
                // Request code 2300 is matched in onActivityResult, so a successful create reloads
                // the list.
                ISkipActivityUtil.startIntentForResult(TenderingPlanTargetSettingActivity.this, TenderingPlanTargetSettingActivity.this,
                        CreateTenderingPlanTargetActivity.class, bundle, 2300);
            }
        });
    }


    @Override
    protected void initView() {
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        lvProjectTarget = findViewById(R.id.lvProjectTarget);
        rvList = findViewById(R.id.rvList);
        tvTimeSort = findViewById(R.id.tvTimeSort);
        ivSort = findViewById(R.id.iv1);

        // The text and the arrow both reverse the time-axis order through onClick.
        tvTimeSort.setOnClickListener(this);
        ivSort.setOnClickListener(this);

        // The time-axis list scrolls vertically; its adapter is attached later, in initTimeAxis.
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    /**
     * Loads the targets of the plan. onSuccess is left empty, and the views are updated in
     * onAfter, which receives the bean or the exception and acts only on a bean with code 200 and
     * non-null data.
     */
    public void initData() {
        OkGo.<BaseBean<ProjectTargetBean>>get(Api.getUrlStrategyTenderingPlanAimIndex() + "/" + dg_centrally_tendering_plan_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TenderingPlanTargetSettingActivity.class.getSimpleName() + "_" + dg_centrally_tendering_plan_id)
                .execute(new DialogCallback<BaseBean<ProjectTargetBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ProjectTargetBean> bean, Call call, Response response) {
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
                            // For a failure without a server message, the content is swapped for
                            // the no-network panel, and its refresh view is bound to re-run this
                            // whole load.
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initData();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // A non-200 code or missing data leaves the views as they are, apart from
                        // what onError already changed.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            // The time axis is fetched only when there is at least one target.
                            // With an empty result the empty panel is shown and both lists
                            // are cleared.
                            if (bean.data.getItems() != null && bean.data.getItems().size() > 0) {
                                findViewById(R.id.llEmpty).setVisibility(View.GONE);
                                initTimeAxis();
                                // The list is cleared and refilled rather than replaced, because
                                // the adapter holds this same list object.
                                mTargetList.clear();
                                mTargetList.addAll(bean.data.getItems());
                                if (adapter == null) {
                                    adapter = new ProjectTargetAdapter(TenderingPlanTargetSettingActivity.this, mTargetList);
                                    lvProjectTarget.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // The listeners are set again on each non-empty load, and each set
                                // replaces the previous one. Both read mTargetList at tap time, so
                                // positions match the current rows.
                                lvProjectTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Bundle bundle = new Bundle();
                                        // Opens the detail screen with only the target's id; it is
                                        // not started for a result, so coming back from it does
                                        // not reload.
                                        bundle.putInt("key_id", mTargetList.get(position).getId());
                                        ISkipActivityUtil.startIntent(TenderingPlanTargetSettingActivity.this, TenderingPlanTargetSettingDetailActivity.class, bundle);
                                    }
                                });
                                lvProjectTarget.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                        deletePopUp = new DeletePopUp(TenderingPlanTargetSettingActivity.this, mTargetList.get(position).getId(), position);
                                        // Gravity.CENTER with zero offsets places the popup in the
                                        // middle of the window; rvList only serves as the parent
                                        // view for showAtLocation.
                                        deletePopUp.mPopupWindow.showAtLocation(rvList, Gravity.CENTER, 0, 0);
                                        deletePopUp.mPopupWindow.setOutsideTouchable(false);
                                        // Dims the window while the popup is open; the dismiss
                                        // listener set just below restores full opacity.
                                        backgroundAlpha(0.6f);
                                        deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                backgroundAlpha(1.0f);
                                            }
                                        });
                                        // Returning true consumes the long press, so the item
                                        // click does not also fire.
                                        return true;
                                    }
                                });
                            } else {
                                // On an empty result both lists are emptied, so rows left from an
                                // earlier load, such as after the last target is deleted,
                                // disappear; the adapters may not exist yet, hence the null
                                // checks.
                                mTargetList.clear();
                                if (adapter != null) adapter.notifyDataSetChanged();
                                mTargetTimeList.clear();
                                if (listAdapter != null) listAdapter.notifyDataSetChanged();
                                findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
                                ((TextView)findViewById(R.id.tvAdd)).setText("添加实施计划");
                                // The empty panel's add button opens the same create screen with
                                // the same ids and request code as the toolbar button.
                                findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_id", dg_centrally_id);
                                        bundle.putInt("key_index", dg_centrally_tendering_plan_id);
                                        ISkipActivityUtil.startIntentForResult(TenderingPlanTargetSettingActivity.this, TenderingPlanTargetSettingActivity.this,
                                                CreateTenderingPlanTargetActivity.class, bundle, 2300);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Loads the time axis for the plan; it is called from initData after a non-empty target load
     * and from its own refresh view. onSuccess is empty, and the list is filled in onAfter.
     */
    public void initTimeAxis() {
        // This request is tagged with the activity so cancelTag in onDestroy stops it. The cache
        // key includes the plan id, so each plan's time axis is cached separately.
        OkGo.<BaseBean<ArrayList<ProjectTargetTimeAxisBean>>>get(Api.getUrlStrategyTenderingPlanAimList() + "/" + dg_centrally_tendering_plan_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(TenderingPlanTargetSettingActivity.class.getSimpleName() + "/" + dg_centrally_tendering_plan_id)
                .execute(new DialogCallback<BaseBean<ArrayList<ProjectTargetTimeAxisBean>>>(TenderingPlanTargetSettingActivity.this) {
                    @Override
                    public void onSuccess(BaseBean<ArrayList<ProjectTargetTimeAxisBean>> bean, Call call, Response response) {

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
                            // A network failure here shows the same panel as initData, but its
                            // refresh view is rebound to retry only the time axis.
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initTimeAxis();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<ProjectTargetTimeAxisBean>> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // The no-network panel is hidden, and the content shown, only when the request
                        // did not fail. When the bean is null or empty, the adapter and its list are
                        // left untouched.
                        if (e == null) {
                            llNoNetWork.setVisibility(View.GONE);
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                        }
                        if (bean != null && bean.data != null && bean.data.size() > 0) {

                            // Replacing the contents in place restores the server order, undoing
                            // any reversal made by the sort controls.
                            mTargetTimeList.clear();
                            mTargetTimeList.addAll(bean.data);
                            if (listAdapter == null) {
                                listAdapter = new StrategyTargetListAdapter(TenderingPlanTargetSettingActivity.this, TenderingPlanTargetSettingActivity.this, mTargetTimeList);
                                rvList.setAdapter(listAdapter);
                            } else {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for either request code 2300, used by the create screen, or 2700 reloads
        // through initData, which also refreshes the time axis; any other code or a cancelled
        // result changes nothing.
        if (requestCode == 2300
                && resultCode == RESULT_OK) {
            initData();
        }

        if (requestCode == 2700 && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTimeSort:
            case R.id.iv1: {
                // Reverses the time-axis list in place, so each tap flips the order: [A, B, C]
                // becomes [C, B, A], and a second tap restores [A, B, C]. The target list is not
                // reordered.
                Collections.reverse(mTargetTimeList);
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, including the index, time-axis and
        // delete requests, so none is left running once the activity is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
