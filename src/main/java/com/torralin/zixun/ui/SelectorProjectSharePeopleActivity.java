/*
 * Shows departments and their users as a tree so one user can be picked to receive a share of a
 * project. initData2 reads the project id ("key_id") and the share-type ids ("idList") from the
 * intent, then initData fetches the partner list. In onAfter it flattens departments and users
 * into mDatas and builds the tree adapter. Tapping a user leaf stores userId and name, marks it as
 * the only selected node and opens a confirmation popup. Confirming calls Share, which posts
 * project, user and type ids, then returns RESULT_OK and finishes on success.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.DistriubtionSaleCluesBean;
import com.torralin.zixun.model.OperateBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter2;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectorProjectSharePeopleActivity extends BaseActivity implements View.OnClickListener {
    private MyTreeListViewAdapter2<MyNodeBean> adapter;
    //标识是否是隐藏节点，false不隐藏，true隐藏
    private boolean isHide = true;
    /**
     * Flat node list for the tree; each node's parent link is its second constructor argument.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private ListViewForScrollView treeLv;
    /**
     * Confirmation popup for the tapped user; a new one is created on each tap and dismissed in
     * onDestroy if still showing.
     */
    private SaleDetailPopUp saleDetailPopUp;
    private ProgressBar progressBar;

    private int id;
    /**
     * Id of the tapped user leaf, sent as to_uid.
     */
    private int userId;
    /**
     * Replaced in initData2 by the intent's "idList" extra, which is null when that extra is
     * absent; sent as project_share_types[].
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Tapped user's name, shown in the confirmation text.
     */
    private String name;

    /**
     * Posts to the store endpoint with "/0" appended, sending project_id and to_uid as body params
     * and each idList entry under the URL key project_share_types[].
     */
    public void Share() {
        PostRequest baseBeanGetRequest = OkGo.post(Api.getUrlProjectManagerShareStore() + "/0")
                .tag(this).headers(Api.OkGoHead());
        baseBeanGetRequest.params("project_id", id)
                .params("to_uid", userId)
                .addUrlParams("project_share_types[]", idList);
        baseBeanGetRequest.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> response, Call call, Response response2) {

                if (response != null) {
                    if (response.data != null) {
                        if (response.data.isSuccess()) {
                            ToastUtils.getInstance().showToast("分享成功");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                        }
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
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

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_id", 0);
        // Share types arrive already chosen from the calling screen; this screen only picks the
        // user.
        idList = getIntent().getStringArrayListExtra("idList");
        initData();
    }

    @Override
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole window: 0.6 while the popup is open, 1.0 once it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_distribution_sales_clues, R.string.title_project_share_selector_people, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Adds the same node pattern as onAfter for nested departments: department first, then its
     * users, then its subdepartments, depth first.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> nodesList) {
        for (int i = 0; i < nodesList.size(); i++) {
            // Department ids and parent ids are negated so they cannot clash with user ids, e.g.
            // department 4 becomes node -4 and a parent_id of 0 stays 0.
            mDatas.add(new MyNodeBean(-nodesList.get(i).getId(), -nodesList.get(i).getParent_id(), nodesList.get(i).getName(), "88888"));
            for (int j = 0; j < nodesList.get(i).getUsers().size(); j++) {
                // Users take their department's negated id as parent, e.g. a user under department
                // 4 gets parent -4.
                mDatas.add(new MyNodeBean(nodesList.get(i).getUsers().get(j).getId(), -nodesList.get(i).getId(), nodesList.get(i).getUsers().get(j).getName(), ""));
            }

            if (nodesList.get(i).getNodes() != null) {
                getNode(nodesList.get(i).getNodes());
            }
        }

    }

    public void initData() {
        GetRequest baseBeanGetRequest = OkGo.get(Api.getUrlProjectEditPartnerList())
                .tag(this).headers(Api.OkGoHead()).cacheKey(SelectorProjectSharePeopleActivity.class.getSimpleName());
        baseBeanGetRequest.execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {
            // Left empty; the tree is built in onAfter from the bean passed there.
            @Override
            public void onSuccess(BaseBean<DistriubtionSaleCluesBean> response, Call call, Response response2) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> o, @Nullable Exception e) {
                super.onAfter(o, e);
                // The tree is built only when the response has data and code 200; otherwise
                // nothing is added and the progress bar is not hidden here.
                if (o != null && o.data != null && o.code == 200) {
                    progressBar.setVisibility(View.GONE);
                    for (int i = 0; i < o.data.getDepart_users().size(); i++) {
                        DistributionSaleLeadsBean distributionSaleLeadsBean = o.data.getDepart_users().get(i);
                        // A top-level department node, built with the same negated ids and
                        // non-empty head URL marker that getNode uses.
                        mDatas.add(new MyNodeBean(-distributionSaleLeadsBean.getId(), -distributionSaleLeadsBean.getParent_id(), distributionSaleLeadsBean.getName(), "3323"));
                        for (int j = 0; j < distributionSaleLeadsBean.getUsers().size(); j++) {
                            mDatas.add(new MyNodeBean(distributionSaleLeadsBean.getUsers().get(j).getId(), -distributionSaleLeadsBean.getId(), distributionSaleLeadsBean.getUsers().get(j).getName(), ""));
                        }

                        if (distributionSaleLeadsBean.getNodes() != null) {
                            getNode(distributionSaleLeadsBean.getNodes());
                        }

                    }

                    // The adapter constructor declares reflection exceptions; they are only
                    // printed, and setAdapter below still runs.
                    try {
                        adapter = new MyTreeListViewAdapter2<MyNodeBean>(treeLv, SelectorProjectSharePeopleActivity.this,
                                mDatas, 0, isHide);


                        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

                            @Override
                            public void onClick(Node node, int position) {
                                // Only leaf taps are handled; tapping a department that has
                                // children does nothing here.
                                if (node.isLeaf()) {
                                    // Departments carry a non-empty head URL and users an empty
                                    // one, so a department with no children, which is also a leaf,
                                    // is ignored here.
                                    if (!StringUtils.isNullOrEmpty(node.getHeadUrl())) {
                                        return;
                                    }
                                    userId = node.getId();
                                    name = node.getName();
                                    node.setSelect(true);
                                    adapter.notifyDataSetChanged();
                                    // Clears every other selected node, so at most one user stays
                                    // selected at a time.
                                    for (Node node1 : adapter.getSelectedNodes()) {
                                        if (node.getId() != node1.getId()) {
                                            node1.setSelect(false);
                                        }
                                    }
                                    saleDetailPopUp = new SaleDetailPopUp(SelectorProjectSharePeopleActivity.this);
                                    saleDetailPopUp.mPopupWindow.showAtLocation(treeLv, Gravity.CENTER, 0, 0);
                                    saleDetailPopUp.mPopupWindow.setOutsideTouchable(false);
                                    // Dimmed until the dismiss listener below restores full
                                    // opacity.
                                    backgroundAlpha(0.6f);
                                    saleDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            backgroundAlpha(1.0f);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCheckChange(Node node, int position, List<Node> selectedData) {
                            }
                        });
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    }
                    treeLv.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The progress bar is hidden on any error, but only a CustomExcepiton produces a
                // toast.
                progressBar.setVisibility(View.GONE);
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton customExcepiton = (CustomExcepiton) e;
                    int errorCode = customExcepiton.code;
                    String errorMsg = customExcepiton.msg;
                    ToastUtils.getInstance().showToast(errorMsg);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }

    }


    /**
     * Confirmation popup whose dismiss view and animations are all null; its buttons either close
     * it or close it and send the share.
     */
    public class SaleDetailPopUp extends BasePopupWindow {

        private Activity mActivity;


        public SaleDetailPopUp(Activity activity) {
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mActivity = activity;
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
            View popupView = getPopupViewById(R.layout.pop_sale_detail);

            final Button btCancel = (Button) popupView.findViewById(R.id.btCancal);
            final Button btSure = (Button) popupView.findViewById(R.id.btSure);
            final TextView tvPop = (TextView) popupView.findViewById(R.id.tvPop);

            // Wraps the tapped user's name in curly quotes inside the prompt.
            tvPop.setText("请确认是否分享给 \u201C" + name + "\u201D");

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses through the outer saleDetailPopUp field, which is the instance
                    // shown by the last tap.
                    saleDetailPopUp.dismiss();
                }
            });

            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first fires the dismiss listener, so the window brightness is
                    // restored before the request starts.
                    dismiss();
                    Share();
                }
            });
            return popupView;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // Closes a still-open popup so it is not left attached to a destroyed window.
        if (saleDetailPopUp != null) {
            if (saleDetailPopUp.mPopupWindow.isShowing()) {
                saleDetailPopUp.dismiss();
            }
            saleDetailPopUp = null;
        }
    }
}
