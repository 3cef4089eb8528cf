/*
 * Loads the department and user tree from the server and lets the user pick one user, then returns
 * that choice to the caller. initData fetches the data once from initData2. It flattens each
 * department and its nested sub-departments, through the recursive getNode, into mDatas as
 * parent-linked nodes and hands that list to the tree adapter. Clicking a leaf node stores its id
 * and name, makes it the only selected node, and finishes with RESULT_OK carrying auditorId and
 * auditorName.
 */
package com.torralin.zixun.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.DistriubtionSaleCluesBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter2;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectAuditorActivity extends BaseActivity implements View.OnClickListener {

    private MyTreeListViewAdapter2<MyNodeBean> adapter;
    private ListViewForScrollView treeLv;
    private ProgressBar progressBar;
    /**
     * Flat node list built from the response, where each entry names its parent by id; it is only
     * ever appended to.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    private boolean isHide = true;  //隐藏勾选框
    /**
     * userId and name hold the picked user until they are put into the result intent.
     */
    private int id, userId;
    private String name;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        // The id arrives under the "key_index" extra and defaults to 0; the fetch starts right
        // after it is read.
        id = getIntent().getIntExtra("key_index", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_distribution_sales_clues, R.string.title_project_select_auditor, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Flattens sub-departments depth-first by recursion: each department is added with its id and
     * parent id negated, then its users with the negated department id as parent, then its own
     * children. For example, department 5 under department 2 becomes node -5 with parent -2, and
     * its user 17 becomes node 17 with parent -5.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> list) {
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(new MyNodeBean(-list.get(i).getId(), -list.get(i).getParent_id(), list.get(i).getName(), "88888"));
            for (int j = 0; j < list.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(list.get(i).getUsers().get(j).getId(),
                        -list.get(i).getId(), list.get(i).getUsers().get(j).getName(), ""));
            }
            if (list.get(i).getNodes() != null) {
                getNode(list.get(i).getNodes());
            }
        }
    }

    public void initData() {
        // Tagged with this activity so onDestroy can cancel it.
        OkGo.get(Api.getUrlProjectSchedulePlanUpdateUser())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(SelectAuditorActivity.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

                    @Override
                    public void onSuccess(BaseBean<DistriubtionSaleCluesBean> baseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The progress bar is hidden on any error, but a toast with the server's
                        // msg appears only for a CustomExcepiton.
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> distriubtionSaleCluesBean, @Nullable Exception e) {
                        super.onAfter(distriubtionSaleCluesBean, e);
                        // Only a response that has data and code 200 builds the tree.
                        if (distriubtionSaleCluesBean != null && distriubtionSaleCluesBean.data != null && distriubtionSaleCluesBean.code == 200) {
                            progressBar.setVisibility(View.GONE);
                            // 整合数据结构
                            for (int i = 0; i < distriubtionSaleCluesBean.data.getDepart_users().size(); i++) {
                                DistributionSaleLeadsBean bean = distriubtionSaleCluesBean.data.getDepart_users().get(i);
                                // Top-level departments use the same negated-id scheme as getNode,
                                // so each user and sub-department links to the node of the
                                // department that holds it.
                                mDatas.add(new MyNodeBean(-bean.getId(), -bean.getParent_id(), bean.getName(), "3323"));
                                for (int j = 0; j < bean.getUsers().size(); j++) {
                                    mDatas.add(new MyNodeBean(bean.getUsers().get(j).getId(), -bean.getId(), bean.getUsers().get(j).getName(), ""));
                                }
                                if (bean.getNodes() != null) {
                                    getNode(bean.getNodes());
                                }
                            }
                            try {
                                // The adapter is built from the finished flat list, so every node
                                // must already be in mDatas at this point.
                                adapter = new MyTreeListViewAdapter2<MyNodeBean>(treeLv, SelectAuditorActivity.this,
                                        mDatas, 0, isHide);
                                adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                    @Override
                                    public void onCheckChange(Node node, int position, List<Node> selectedNodes) {
                                    }

                                    @Override
                                    public void onClick(Node node, int position) {
                                        // Clicks on non-leaf nodes do nothing here.
                                        if (node.isLeaf()) {
                                            if (!StringUtils.isNullOrEmpty(node.getHeadUrl())) {
                                                return;
                                            }
                                            userId = node.getId();
                                            name = node.getName();
                                            // The clicked node is marked before the others are
                                            // cleared, so getSelectedNodes includes it, the loop
                                            // skips it by id, and exactly one node stays selected.
                                            node.setSelect(true);
                                            adapter.notifyDataSetChanged();
                                            List<Node> selectedNodes = adapter.getSelectedNodes();
                                            for (Node node1 : selectedNodes) {
                                                if (node.getId() != node1.getId())
                                                    node1.setSelect(false);
                                            }
                                            // The caller receives the user under auditorId and
                                            // auditorName with RESULT_OK, and this screen closes.
                                            Intent intent = new Intent();
                                            intent.putExtra("auditorId", userId);
                                            intent.putExtra("auditorName", name);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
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
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tree request if it is still running when the screen closes.
        OkGo.getInstance().cancelTag(this);
    }
}
