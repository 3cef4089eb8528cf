/*
 * Shows one project's strategy targets as a list, plus a time-axis list, both loaded from the
 * server for the project id passed in the launching intent. Start-up runs initData2, which reads
 * the id, creates both backing lists and calls initData; when that returns at least one target,
 * initTimeAxis is fetched too. The two lists are owned by the activity and handed to adapters that
 * are created once; later loads refill the same lists in place and only notify the adapters.
 * Creating a target (request code 2300) or deleting one through the long-press popup both end in a
 * fresh initData.
 */
package com.torralin.zixun.ui.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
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
 * 项目-目标设定
 */
public class StrategyTargetSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list of ProjectTargetAdapter; it is cleared and refilled rather than replaced, so
     * the adapter keeps pointing at the current data.
     */
    private List<ProjectTargetBean.ProjectTarget> mTargetList;
    private ProjectTargetAdapter adapter;
    /**
     * Project whose targets are shown, taken from the "key_id" extra; it is 0 when the extra is
     * absent and is appended to every request URL.
     */
    private int project_id;
    private ListViewForScrollView lvProjectTarget;
    private TextView tvTimeSort;
    /**
     * Backing list of StrategyTargetListAdapter; onClick reverses it in place and initTimeAxis
     * refills it.
     */
    private List<ProjectTargetTimeAxisBean> mTargetTimeList;
    private RecyclerView rvList;
    private ImageView iv1;
    private StrategyTargetListAdapter listAdapter;
    /**
     * Holds the most recently opened delete confirmation; each long press replaces it with a new
     * popup.
     */
    private DeletePopUp deletePopUp;
    private LinearLayout llNoNetWork;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The lists must exist before initData runs, because its callbacks clear and fill them.
        project_id = getIntent().getIntExtra("key_id", 0);
        mTargetList = new ArrayList<>();
        mTargetTimeList = new ArrayList<>();
        initData();
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Deletes the target with this server id, then drops row position from mTargetList at once and
     * reloads the full list; position is the row index captured at long-press time.
     */
    public void detletProcess(final int id, final int position) {
        OkGo.<BaseBean<OperateBean>>post(Api.getUrlStrategyTargetSettingDelete() + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                        // A null bean or null data leaves the list untouched and shows no message.
                        if (bean != null && bean.data != null) {
                            if (bean.data.isSuccess()) {
                                // The local removal gives instant feedback; the initData that
                                // follows replaces the whole list with the server's version
                                // anyway.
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
                        // A CustomExcepiton carries a server message that is shown as is; any
                        // other failure is reported as a lack of network.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String errMsg = exception.msg;
                            ToastUtils.getInstance().showToast(errMsg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                });
    }

    @Override
    protected void initLayout() {
        // The toolbar close button is reused as an add button, with an add icon.
        setContentView(R.layout.activity_project_target_setting, R.string.title_project_target_setting, MODE_BACK);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_toolbar_add);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", project_id);
                // Request code 2300 is what onActivityResult checks to reload after a target is
                // created.
                ISkipActivityUtil.startIntentForResult(StrategyTargetSettingActivity.this, StrategyTargetSettingActivity.this, CreateStrategyTargetActivity.class, bundle, 2300);
            }
        });
    }

    @Override
    protected void initView() {
        llNoNetWork = findViewById(R.id.llNoNetWork);
        lvProjectTarget = findViewById(R.id.lvProjectTarget);
        rvList = findViewById(R.id.rvList);
        tvTimeSort = findViewById(R.id.tvTimeSort);
        iv1 = findViewById(R.id.iv1);
        tvTimeSort.setOnClickListener(this);
        iv1.setOnClickListener(this);
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    }

    public void initData() {
        // The cache key joins the class name and project id with "_", so project 5 uses
        // "StrategyTargetSettingActivity_5".
        OkGo.<BaseBean<ProjectTargetBean>>get(Api.getUrlStrategyTargetSettingIndex() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyTargetSettingActivity.class.getSimpleName() + "_" + project_id)
                .execute(new DialogCallback<BaseBean<ProjectTargetBean>>(this) {
                    // Left empty on purpose: all handling is in onAfter, which receives the bean
                    // or the exception once the request has finished.
                    @Override
                    public void onSuccess(BaseBean<ProjectTargetBean> bean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetBean> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // The result is used only when the body reports code 200 with data;
                        // otherwise the screen stays as it was.
                        if (bean != null && bean.code == 200 && bean.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            if (bean.data.getItems() != null && bean.data.getItems().size() > 0) {
                                findViewById(R.id.llEmpty).setVisibility(View.GONE);
                                // The time axis is fetched only when at least one target exists.
                                // With no targets, the axis is cleared below.
                                initTimeAxis();
                                mTargetList.clear();
                                mTargetList.addAll(bean.data.getItems());
                                // The adapter is built on the first successful load; later loads
                                // only notify it, because mTargetList was refilled in place.
                                if (adapter == null) {
                                    adapter = new ProjectTargetAdapter(StrategyTargetSettingActivity.this, mTargetList);
                                    lvProjectTarget.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Listeners are set again on every load; they read mTargetList by
                                // position, so they always see the current contents.
                                lvProjectTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_id", mTargetList.get(position).getId());
                                        ISkipActivityUtil.startIntent(StrategyTargetSettingActivity.this, StrategyTargetSettingDetailActivity.class, bundle);
                                    }
                                });
                                lvProjectTarget.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The popup captures both the server id for the request
                                        // and the row index for the local removal.
                                        deletePopUp = new DeletePopUp(StrategyTargetSettingActivity.this, mTargetList.get(position).getId(), position);
                                        deletePopUp.mPopupWindow.showAtLocation(rvList, Gravity.CENTER, 0, 0);
                                        deletePopUp.mPopupWindow.setOutsideTouchable(false);
                                        backgroundAlpha(0.6f);
                                        deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                backgroundAlpha(1f);
                                            }
                                        });
                                        // Returning true consumes the long press, so the item
                                        // click that opens the detail screen does not also fire.
                                        return true;
                                    }
                                });
                            } else {
                                // With no targets, both lists are emptied, so a time axis from an
                                // earlier load does not stay on screen.
                                mTargetList.clear();
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                mTargetTimeList.clear();
                                if (listAdapter != null) {
                                    listAdapter.notifyDataSetChanged();
                                }
                                findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tvAdd)).setText("添加实施计划");
                                // The empty-state add button opens the same create screen with
                                // code 2300 as the toolbar button does.
                                findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_id", project_id);
                                        ISkipActivityUtil.startIntentForResult(StrategyTargetSettingActivity.this, StrategyTargetSettingActivity.this, CreateStrategyTargetActivity.class, bundle, 2300);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A server-side error only shows a toast and keeps the current content
                        // visible.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String errMsg = exception.msg;
                            ToastUtils.getInstance().showToast(errMsg);
                        } else {
                            // Any other failure swaps the content for the no-network panel, and
                            // its refresh button retries the target load.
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

                });
    }

    /**
     * Loads the time-axis entries for the project and shows them in rvList.
     */
    public void initTimeAxis() {
        OkGo.<BaseBean<ArrayList<ProjectTargetTimeAxisBean>>>get(Api.getUrlStrategyTargetSettingTimeProcess() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(StrategyTargetSettingActivity.class.getSimpleName() + "/" + project_id)
                .execute(new DialogCallback<BaseBean<ArrayList<ProjectTargetTimeAxisBean>>>(this) {
                    @Override
                    public void onSuccess(BaseBean<ArrayList<ProjectTargetTimeAxisBean>> arrayListBaseBean, Call call, Response response) {
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<ProjectTargetTimeAxisBean>> bean, @Nullable Exception e) {
                        super.onAfter(bean, e);
                        // Any request that ends without an exception brings the content back, even
                        // if its data is empty.
                        if (e == null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                        }
                        // An empty or missing list leaves the previous entries in place; only a
                        // non-empty response replaces them.
                        if (bean != null && bean.data != null && bean.data.size() > 0) {
                            mTargetTimeList.clear();
                            mTargetTimeList.addAll(bean.data);
                            // Same pattern as the target adapter: create it once, and after that
                            // only notify it of in-place changes.
                            if (listAdapter == null) {
                                listAdapter = new StrategyTargetListAdapter(StrategyTargetSettingActivity.this, StrategyTargetSettingActivity.this, mTargetTimeList);
                                rvList.setAdapter(listAdapter);
                            } else {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton exception = (CustomExcepiton) e;
                            int code = exception.code;
                            String errMsg = exception.msg;
                            ToastUtils.getInstance().showToast(errMsg);
                        } else {
                            // On a network-type failure the refresh button retries only the time
                            // axis, not the target list.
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

                });
    }

    // 重新加载数据列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The target list is reloaded only when the launched screen reports RESULT_OK, for request
        // code 2300 or 2700; a cancelled screen changes nothing.
        if (requestCode == 2300 && resultCode == RESULT_OK) {
            initData();
        }
        if (requestCode == 2700 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Tapping the sort label or its icon flips the order of the time axis.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv1 || i == R.id.tvTimeSort) {
            // Reversal is in place and toggles on each tap: [A, B, C] becomes [C, B, A] and then
            // goes back again; the next initTimeAxis load restores the server's order.
            Collections.reverse(mTargetTimeList);
            // The adapter is null until the first time-axis load, so a tap before that only
            // reorders the list.
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Inner, non-static class, so its confirm button can call detletProcess on the enclosing
     * activity.
     */
    public class DeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id;
        private int position;

        /**
         * Sized to wrap its content; the popup keeps the target id and row index until the user
         * confirms.
         */
        public DeletePopUp(Activity activity, int id, int position) {
            super(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
            this.id = id;
            this.position = position;
        }

        @Override
        public View getPopupView() {
            // Reuses the pop_sale_detail layout and replaces its prompt text with a
            // target-deletion question.
            View popView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = popView.findViewById(R.id.btCancal);
            Button btSure = popView.findViewById(R.id.btSure);
            TextView tvPop = popView.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除该目标?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing triggers the OnDismissListener set at long-press time, which
                    // restores the window's alpha.
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request starts before the popup closes; its result arrives later
                    // through detletProcess's callback.
                    detletProcess(id, position);
                    mPopupWindow.dismiss();
                }
            });
            return popView;
        }

        @Override
        public View getAnimaView() {
            return null;
        }

        @Override
        protected Animation initShowAnimation() {
            return null;
        }

        @Override
        protected View getClickToDismissView() {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity: initData, initTimeAxis and the delete.
        OkGo.getInstance().cancelTag(this);
    }
}
