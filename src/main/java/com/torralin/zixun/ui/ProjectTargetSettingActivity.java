/*
 * Shows a project's implementation plans, using the project id passed in the starting intent. It
 * first loads the plan list, and only when that list is non-empty it also loads a timeline. Each
 * result fills a list that the activity keeps and refills in place, and each list backs its own
 * adapter. Both add buttons open the creation screen for a result, and an OK result reloads
 * everything. A long press asks for confirmation in a popup that dims the window, then posts a
 * delete. Network failures replace the content with a retry panel, while server-reported errors
 * are shown as toasts.
 */
package com.torralin.zixun.ui;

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
import com.torralin.zixun.adapter.ProjectTargetListAdapter;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 项目进度- 实施计划
 */

public class ProjectTargetSettingActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView lvProjectTarget;
    private LinearLayout llNoNetWork;
    private RecyclerView rvList;
    /**
     * Read once from the "key_id" extra and appended to every request URL. It defaults to 0 when
     * the extra is absent.
     */
    private int project_id;
    private TextView tvTimeSort;
    /**
     * Created on the first non-empty load and refreshed on later loads. It is also refreshed after
     * a delete, which needs it to already exist.
     */
    private ProjectTargetAdapter adapter;
    /**
     * Backs listAdapter. Sort clicks reverse it in place, so the displayed order flips on every
     * tap.
     */
    private List<ProjectTargetTimeAxisBean> mTargetTimeList;
    private ProjectTargetListAdapter listAdapter;
    private ImageView iv1;
    /**
     * Backs adapter, and item click positions index straight into it. It is cleared and refilled
     * rather than reassigned, so the adapter keeps seeing the same list object.
     */
    private List<ProjectTargetBean.ProjectTarget> mTargetList;


    @Override
    protected void initLayout() {
        // closeButton comes from BaseActivity. Here it is repurposed as an add button with its own
        // icon and click handler.
        setContentView(R.layout.activity_project_target_setting, R.string.title_project_target_setting, MODE_BACK);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageResource(R.drawable.ic_toolbar_add);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putInt("key_id", project_id);
                // The result comes back through onActivityResult with this request code.
                ISkipActivityUtil.startIntentForResult(ProjectTargetSettingActivity.this, ProjectTargetSettingActivity.this, CreateProjectTargetActivity.class, mBundle, ConstantValues.REQUEST_CODE_PROJECT_TARGET_CREATE);
            }
        });
    }

    @Override
    protected void initView() {
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        lvProjectTarget = (ListViewForScrollView) findViewById(R.id.lvProjectTarget);
        rvList = (RecyclerView) findViewById(R.id.rvList);
        tvTimeSort = (TextView) findViewById(R.id.tvTimeSort);
        iv1 = (ImageView) findViewById(R.id.iv1);
        tvTimeSort.setOnClickListener(this);
        iv1.setOnClickListener(this);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        // The orientation is set on the same manager instance already attached, so it still
        // applies to rvList.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        project_id = getIntent().getIntExtra("key_id", 0);
        // Both lists must exist before initData runs, because its callbacks clear and fill them
        // instead of creating them.
        mTargetList = new ArrayList<>();
        mTargetTimeList = new ArrayList<>();
        initData();
    }


    /**
     * Loads the plan list for project_id. The outcome is handled in onAfter, which receives a null
     * response when the request fails, and in onError. The onSuccess override is left empty.
     */
    public void initData() {
        ((GetRequest) OkGo.get(Api.getUrlProjectTargetSettingIndex() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead()).cacheKey(ProjectTargetSettingActivity.class.getSimpleName() + "_" + project_id))
                .execute(new DialogCallback<BaseBean<ProjectTargetBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectTargetBean> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                        // Only a code-200 reply with data counts as loaded. Any other reply with
                        // an exception is handled by onError instead.
                        if (response != null && response.code == 200 && response.data != null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.GONE);
                            if (response.data.getItems() != null && response.data.getItems().size() > 0) {
                                findViewById(R.id.llEmpty).setVisibility(View.GONE);
                                // The timeline is requested only when plans exist, so an empty
                                // project never fetches it.
                                initTimeAxis();
                                mTargetList.clear();
                                mTargetList.addAll(response.data.getItems());
                                if (adapter == null) {
                                    adapter = new ProjectTargetAdapter(ProjectTargetSettingActivity.this, mTargetList);
                                    lvProjectTarget.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                // Listeners are registered again on every successful load, and
                                // each new one replaces the previous one.
                                lvProjectTarget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putInt("key_id", mTargetList.get(position).getId());
                                        ISkipActivityUtil.startIntent(ProjectTargetSettingActivity.this, ProjectTargetSettingDetailActivity.class, mBundle);
                                    }
                                });
                                lvProjectTarget.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                                        // The popup is given the target id for the request and the
                                        // position for removing the row locally.
                                        deletePopUp = new DeletePopUp(ProjectTargetSettingActivity.this,
                                                mTargetList.get(position).getId(), position);
                                        // rvList only supplies the window to attach to;
                                        // Gravity.CENTER places the popup in the middle of that
                                        // window.
                                        deletePopUp.mPopupWindow.showAtLocation(rvList, Gravity.CENTER, 0, 0);
                                        deletePopUp.mPopupWindow.setOutsideTouchable(false);
                                        // The window is dimmed to 0.6 while the popup is open. The
                                        // dismiss listener below restores it to 1.
                                        backgroundAlpha(0.6f);
                                        deletePopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                backgroundAlpha(1f);
                                            }
                                        });
                                        // Returning true consumes the long press, so the item
                                        // click does not also fire.
                                        return true;
                                    }
                                });
                            } else {
                                // With no items, the empty panel becomes the add entry point. It
                                // launches the same creation screen as the toolbar button.
                                findViewById(R.id.llEmpty).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tvAdd)).setText("添加实施计划");
                                findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putInt("key_id", project_id);
                                        ISkipActivityUtil.startIntentForResult(ProjectTargetSettingActivity.this, ProjectTargetSettingActivity.this, CreateProjectTargetActivity.class, mBundle, ConstantValues.REQUEST_CODE_PROJECT_TARGET_CREATE);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectTargetBean> response, Call call, Response response1) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                            // A CustomExcepiton carries a message from the server, which is
                            // toasted while the current content stays visible. Any other exception
                            // is treated as no network.
                            if (e instanceof CustomExcepiton) {
                                CustomExcepiton ce = (CustomExcepiton) e;
                                int code = ce.code;
                                String msg = ce.msg;
                                ToastUtils.getInstance().showToast(msg);
                            } else {
                                findViewById(R.id.scrollView).setVisibility(View.GONE);
                                findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                                // The retry button is shared with initTimeAxis, and whichever
                                // callback set it last decides what a tap reloads.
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
     * Loads the timeline entries for project_id into mTargetTimeList. Its cache key uses "/" where
     * initData uses "_". For project 7, that gives "ProjectTargetSettingActivity/7" versus
     * "ProjectTargetSettingActivity_7", so the two responses are cached under different keys.
     */
    public void initTimeAxis() {
        ((GetRequest) OkGo.get(Api.getUrlProjectTargetSettingTimeProcess() + "/" + project_id)
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(ProjectTargetSettingActivity.class.getSimpleName() + "/" + project_id))
                .execute(new DialogCallback<BaseBean<ArrayList<ProjectTargetTimeAxisBean>>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<ArrayList<ProjectTargetTimeAxisBean>> response, @Nullable Exception e) {
                        super.onAfter(response, e);
                        // Any load without an exception brings the content back, even if the retry
                        // panel was shown earlier.
                        if (e == null) {
                            findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                        }
                        // A missing or empty timeline leaves the previous entries and adapter
                        // untouched.
                        if (response != null && response.data != null && response.data.size() > 0) {
                            mTargetTimeList.clear();
                            mTargetTimeList.addAll(response.data);
                            if (listAdapter == null) {
                                // The activity is passed twice, once as a context and once as the
                                // activity argument the adapter requires.
                                listAdapter = new ProjectTargetListAdapter(ProjectTargetSettingActivity.this, ProjectTargetSettingActivity.this, mTargetTimeList);
                                rvList.setAdapter(listAdapter);
                            } else {
                                listAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ArrayList<ProjectTargetTimeAxisBean>> response, Call call, Response response1) {
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            findViewById(R.id.scrollView).setVisibility(View.GONE);
                            findViewById(R.id.llNoNetWork).setVisibility(View.VISIBLE);
                            findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A retry from here reloads only the timeline, not the plan
                                    // list.
                                    initTimeAxis();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK reloads the plan list, which then reloads the
        // timeline. A cancelled result changes nothing.
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_TARGET_CREATE && resultCode == Activity.RESULT_OK) {
            initData();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_PROJECT_SCHEDULE_PLAN_DETAIL && resultCode == Activity.RESULT_OK) {
            initData();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTimeSort:
            case R.id.iv1:
                // Reversal works on the already loaded data without a new request. For example,
                // [A, B, C] becomes [C, B, A], and a second tap gives back [A, B, C].
                Collections.reverse(mTargetTimeList);
                // A tap before the first timeline load reverses an empty list, and there is no
                // adapter yet to notify.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only requests tagged with this activity are cancelled: the plan list, time-axis and
        // delete requests.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * A confirmation popup for deleting one plan. It holds the plan id and its row position, both
     * fixed when the long press happened.
     */
    public class DeletePopUp extends BasePopupWindow {
        private Activity mActivity;
        private int id;
        private int position;

        public DeletePopUp(Activity mActivity, int id, int position) {
            super(mActivity, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            this.mActivity = mActivity;
            this.id = id;
            this.position = position;
        }

        @Override
        protected View getClickToDismissView() {
            // Returns null, so no view is supplied for click-to-dismiss. The Cancel button
            // dismisses the popup instead.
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
            // Inflates a confirm layout and replaces its text with the delete question.
            View mView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) mView.findViewById(R.id.btCancal);
            Button btSure = (Button) mView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) mView.findViewById(R.id.tvPop);
            tvPop.setText("确认要删除该目标?");
            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup closes right after the request is sent. The list changes only
                    // later, in detletProcess's onSuccess.
                    detletProcess(id, position);
                    mPopupWindow.dismiss();
                }
            });
            return mView;
        }
    }

    /**
     * Holds the most recent popup; each long press replaces it with a new one.
     */
    private DeletePopUp deletePopUp;

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. 1f is fully opaque and 0.6f makes it 40%
        // transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Posts a delete for targetId. On success it removes the row at position locally instead of
     * reloading the whole list. It is tagged with this activity, so leaving the screen cancels it.
     */
    public void detletProcess(final int targetId, final int position) {
        ((PostRequest) OkGo.post(Api.getUrlProjectTargetSettingDetlet() + "/" + targetId)
                .tag(this)
                .headers(Api.OkGoHead()))
                .execute(new DialogCallback<BaseBean<OperateBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<OperateBean> response, Call call, Response response1) {

                        if (response != null && response.data != null) {
                            if (response.data.isSuccess()) {
                                // With three rows, deleting position 2 leaves two rows. Deleting
                                // the last remaining row leaves zero, which triggers the reload
                                // below.
                                mTargetList.remove(position);
                                adapter.notifyDataSetChanged();
                                if (mTargetList.size() == 0) {
                                    // The reload brings up the empty panel with its add button,
                                    // because the server then reports no items.
                                    initData();
                                }
                            } else {
                                // The server answered but reported failure, so the list is left
                                // unchanged and a generic error is shown.
                                ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));

                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ce = (CustomExcepiton) e;
                            int code = ce.code;
                            String msg = ce.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            // Unlike the loading requests, a network failure here only shows a
                            // toast and keeps the current list on screen.
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }
                });
    }

}
