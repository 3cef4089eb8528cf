/*
 * Loads a department and user tree from the server, flattens it into one list of tree nodes for a
 * tree list view, and lets the user pick a single user to receive the sales lead whose id arrives
 * in the intent. The load's onAfter callback builds the node list and the adapter. A leaf click
 * stores the chosen user's id and name in fields, marks it as the only selected node and opens a
 * confirmation popup. Confirming calls DistributionSale, which posts the assignment and, on
 * success, returns RESULT_OK and finishes.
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
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Departments and users share one id space in the tree: department ids are stored negated, and
 * users and sub-departments point at their parent by that negated id.
 */
public class DistributionSalesCluesActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView treeLv;
    /**
     * Flat list of every department and user entry. It is filled in depth-first order and handed
     * whole to the adapter.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter2<MyNodeBean> adapter;
    private SaleDetailPopUp saleDetailPopUp;
    /**
     * Id and display name of the user picked in the tree. They are set on each user click and read
     * later by the popup text and by the assignment request.
     */
    private int userId;
    private String name;
    /**
     * Lead id from the intent extra "key_id", appended to the assignment URL as the last path
     * segment.
     */
    private int id;
    /**
     * From "key_index". A value of 1 selects the to-users endpoint, and any other value selects
     * the city-assign endpoint.
     */
    private int index;
    private ProgressBar progressBar;


    /**
     * Posts the assignment of lead id to userId, so it must run after a user click has set userId.
     * For example, with index 1 and id 42 it posts assign_user_id to the to-users URL followed by
     * "/42".
     */
    public void DistributionSale() {
        String url;
        if (index == 1) {
            url = Api.getUrlHomeSaleleadsToUsers();
        } else {
            url = Api.getUrlHomeSaleleadsCityAssign();
        }

        PostRequest request = OkGo.post(url + "/" + id)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("assign_user_id", userId);


        request.execute(new DialogCallback<BaseBean<OperateBean>>(this) {
            @Override
            public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                // A missing body or data ends the call silently: no toast is shown and the
                // activity stays open.
                if (null == bean || null == bean.data) return;
                if (bean.data.isSuccess()) {
                    ToastUtils.getInstance().showToast("分配成功");
                    // The result is set before finish so the calling screen receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_msg_error));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
                // A CustomExcepiton carries a server message to show; any other failure is
                // reported as having no network.
                if (exception instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) exception).code;
                    String msg = ((CustomExcepiton) exception).msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }
        });
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // Both extras default to 0 when absent.
        id = getIntent().getIntExtra("key_id", 0);
        index = getIntent().getIntExtra("key_index", 0);
        initData();
    }

    /**
     * Passed unchanged to the adapter constructor and never reassigned here.
     */
    private boolean isHide = true;

    @Override
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_distribution_sales_clues, R.string.sale_detail_button, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Recursively flattens sub-departments. Each department is added first, then its users, then
     * its own sub-departments. For example, department 5 under department 1 with user 9 yields the
     * entry (-5, -1) followed by (9, -5). Recursion stops where getNodes() is null.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            // The fourth argument is a non-empty string for department entries and empty for user
            // entries; the click handler tells the two apart by a non-empty head URL.
            mDatas.add(new MyNodeBean(-nodes.get(i).getId(), -nodes.get(i).getParent_id(), nodes.get(i).getName(), "88888"));
            for (int j = 0; j < nodes.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(
                        nodes.get(i).getUsers().get(j).getId(),
                        -nodes.get(i).getId(),
                        nodes.get(i).getUsers().get(j).getName(),
                        ""));
            }
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }

    }

    public void initData() {
        GetRequest request = OkGo.get(Api.getUrlHomeSaleleadsAssignUsers())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(DistributionSalesCluesActivity.class.getSimpleName());
        // onSuccess is left empty. The tree is built in onAfter, which receives the parsed bean,
        // or null, after the request ends.
        request.execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

            @Override
            public void onSuccess(BaseBean<DistriubtionSaleCluesBean> bean, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> bean, @Nullable Exception e) {
                super.onAfter(bean, e);
                // The tree is built only when the body has data and code 200. Otherwise nothing is
                // added and the list stays empty.
                if (null != bean && null != bean.data && bean.code == 200) {
                    progressBar.setVisibility(View.GONE);
                    for (int i = 0; i < bean.data.getDepart_users().size(); i++) {
                        DistributionSaleLeadsBean level_1 = bean.data.getDepart_users().get(i);

                        // Top-level departments are built the same way as in getNode. A parent id
                        // of 0 stays 0 after negation.
                        mDatas.add(new MyNodeBean(-level_1.getId(), -level_1.getParent_id(), level_1.getName(), "3323"));
                        for (int j = 0; j < level_1.getUsers().size(); j++) {
                            mDatas.add(new MyNodeBean(
                                    level_1.getUsers().get(j).getId(),
                                    -level_1.getId(),
                                    level_1.getUsers().get(j).getName(),
                                    ""));
                        }
                        if (level_1.getNodes() != null) {
                            getNode(level_1.getNodes());
                        }
                    }
                    // The adapter constructor declares these two checked exceptions. If one is
                    // thrown, the adapter is not assigned here and is still set on the list below.
                    try {
                        adapter = new MyTreeListViewAdapter2<>(treeLv, DistributionSalesCluesActivity.this, mDatas, 0, isHide);
                        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                            @Override
                            public void onClick(Node node, int position) {
                                // Only leaf nodes react to clicks. A department with no users or
                                // children is also a leaf, which is why the head URL check
                                // follows.
                                if (node.isLeaf()) {


                                    // A non-empty head URL means a department entry, so no
                                    // assignment is offered for it.
                                    if (!StringUtils.isNullOrEmpty(node.getHeadUrl())) return;


                                    // Assigned before the popup is created, so the popup's text
                                    // and the later request use this user.
                                    userId = node.getId();
                                    name = node.getName();

                                    node.setSelect(true);
                                    adapter.notifyDataSetChanged();

                                    // Clears every other selected node, so at most the clicked
                                    // user remains selected.
                                    Iterator<Node> selectedNodes = adapter.getSelectedNodes().iterator();
                                    Node selectedNode;
                                    while (selectedNodes.hasNext()) {
                                        selectedNode = selectedNodes.next();
                                        if (node.getId() != selectedNode.getId()) {
                                            selectedNode.setSelect(false);
                                        }
                                    }

                                    // A new popup is created on every user click, and the field
                                    // keeps only the latest one for cancel and onDestroy.
                                    saleDetailPopUp = new SaleDetailPopUp(DistributionSalesCluesActivity.this);
                                    saleDetailPopUp.mPopupWindow.showAtLocation(treeLv, Gravity.CENTER, 0, 0);
                                    saleDetailPopUp.mPopupWindow.setOutsideTouchable(false);
                                    backgroundAlpha(0.6f);
                                    // Restores full window brightness however the popup closes,
                                    // whether by cancel, by confirm or by any other dismissal.
                                    saleDetailPopUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            backgroundAlpha(1);
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onCheckChange(Node mCurrenNode, int position, List<Node> selectedSet) {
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
            public void onError(Call call, Response response, Exception exception) {
                super.onError(call, response, exception);
                // The progress bar is hidden on any error, but a toast appears only for a
                // CustomExcepiton.
                progressBar.setVisibility(View.GONE);
                if (exception instanceof CustomExcepiton) {
                    int code = ((CustomExcepiton) exception).code;
                    String msg = ((CustomExcepiton) exception).msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }
        });
    }

    /**
     * 确认分配销售线索的PopupWindow
     */
    public class SaleDetailPopUp extends BasePopupWindow {
        private Activity mActivity;

        public SaleDetailPopUp(Activity activity) {
            // Sized to wrap its content in both directions.
            super(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.mActivity = activity;

        }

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
            // Inflates the confirmation layout. The message includes the current name field, so a
            // user must be picked first.
            View popupView = getPopupViewById(R.layout.pop_sale_detail);
            Button btCancal = (Button) popupView.findViewById(R.id.btCancal);
            Button btSure = (Button) popupView.findViewById(R.id.btSure);
            TextView tvPop = (TextView) popupView.findViewById(R.id.tvPop);

            tvPop.setText("请确认是否将“销售线索”分配给 " + "“" + name + "”");

            btCancal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses through the outer field, which holds the most recently created
                    // popup, the one that is showing.
                    saleDetailPopUp.dismiss();
                }
            });
            btSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is dismissed first, which restores the window alpha through its
                    // dismiss listener, and then the assignment request is sent.
                    dismiss();
                    DistributionSale();

                }
            });
            return popupView;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight request tagged with this activity, both the tree load and the
        // assignment post, so their callbacks do not run against a destroyed activity.
        OkGo.getInstance().cancelTag(this);

        // Dismisses a popup that may still be showing, so its window does not outlive the
        // activity.
        if (saleDetailPopUp != null) {
            saleDetailPopUp.dismiss();
            saleDetailPopUp = null;
        }
    }
}
