/*
 * Shows the organisation as an expandable tree so the user can pick one auditor. It fetches
 * departments and their users in one request, then flattens the nested departments into a flat
 * node list. Department nodes get negated ids, and user nodes point at those negated ids as their
 * parents. A tap on a user leaf returns that user's id and name to the caller as the activity
 * result and closes the screen. The pending request is cancelled when the activity is destroyed.
 */
package com.torralin.zixun.ui.strategy;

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

public class StrategySelectAuditorActivity extends BaseActivity implements View.OnClickListener {

    private ListViewForScrollView treeLv;
    /**
     * Flat node list that the tree adapter builds its hierarchy from, using each node's id and
     * parent id; it only grows, filled by onAfter and getNode.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    private MyTreeListViewAdapter2<MyNodeBean> adapter;
    private boolean isHide = true;
    /**
     * userId and name hold the tapped user until they are put into the result intent.
     */
    private int userId;
    private int id;
    private String name;
    private ProgressBar progressBar;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_index", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_distribution_sales_clues, R.string.title_project_select_auditor, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = findViewById(R.id.tree_lv);
        progressBar = findViewById(R.id.progressBar);
    }

    // Departments are added with negated ids and a non-empty head url; their users become child nodes
    public void getNode(List<DistributionSaleLeadsBean.Nodes> nodes) {
        // Recurses depth first, so each department comes before its own users and then before its
        // sub-departments. Negating ids keeps a department and a user with the same positive id
        // from colliding: department 5 with parent 2 becomes node -5 under -2, and its user 7
        // becomes node 7 under -5.
        for (int i = 0; i < nodes.size(); i++) {
            mDatas.add(new MyNodeBean(-nodes.get(i).getId(), -nodes.get(i).getParent_id(), nodes.get(i).getName(), "88888"));
            for (int j = 0; j < nodes.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(nodes.get(i).getUsers().get(j).getId(), -nodes.get(i).getId(), nodes.get(i).getUsers().get(j).getName(), ""));
            }
            if (nodes.get(i).getNodes() != null) {
                getNode(nodes.get(i).getNodes());
            }
        }
    }

    public void initData() {
        // The tag lets onDestroy cancel this request, and the cache key is the class's simple
        // name.
        OkGo.<BaseBean<DistriubtionSaleCluesBean>>get(Api.getUrlStrategySchedulePlanUpdateUser())//
                .tag(this)//
                .headers(Api.OkGoHead())//
                .cacheKey(StrategySelectAuditorActivity.class.getSimpleName())//
                .execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {

                    @Override
                    public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> body, @Nullable Exception e) {
                        super.onAfter(body, e);
                        //写在这个里面  意味着一定访问结束了
                        if (body != null && body.data != null && body.code == 200) {
                            progressBar.setVisibility(View.GONE);
                            for (int i = 0; i < body.data.getDepart_users().size(); i++) {
                                DistributionSaleLeadsBean dslb = body.data.getDepart_users().get(i);
                                // Top-level departments use the same mapping as getNode, with
                                // negated ids and a non-empty head url. Only their nested children
                                // go through the recursion.
                                mDatas.add(new MyNodeBean(-dslb.getId(), -dslb.getParent_id(), dslb.getName(), "3323"));
                                for (int j = 0; j < dslb.getUsers().size(); j++) {
                                    mDatas.add(new MyNodeBean(dslb.getUsers().get(j).getId(), -dslb.getId(), dslb.getUsers().get(j).getName(), ""));
                                }
                                if (dslb.getNodes() != null) {
                                    getNode(dslb.getNodes());
                                }
                            }

                            try {
                                // The adapter constructor can throw the two reflective exceptions
                                // caught below. If it does on the first load, adapter is still
                                // null when it is set on the list.
                                adapter = new MyTreeListViewAdapter2<>(treeLv, StrategySelectAuditorActivity.this, mDatas, 0, isHide);
                                adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                    @Override
                                    public void onClick(Node node, int position) {
                                        // Only leaves with an empty head url act on a tap. These
                                        // are user nodes, because departments always carry a
                                        // non-empty head url. A department with no users and no
                                        // sub-departments is also a leaf, but tapping it is
                                        // ignored.
                                        if (node.isLeaf()) {
                                            if (StringUtils.isNullOrEmpty(node.getHeadUrl())) {
                                                userId = node.getId();
                                                name = node.getName();
                                                node.setSelect(true);
                                                adapter.notifyDataSetChanged();

                                                // Clears every other selected node so that at most
                                                // one user stays marked. The tapped node is kept
                                                // because its id matches.
                                                for (Node selectedNode : adapter.getSelectedNodes()) {
                                                    if (node.getId() != selectedNode.getId()) {
                                                        selectedNode.setSelect(false);
                                                    }
                                                }

                                                Intent intent = new Intent();
                                                intent.putExtra("auditorId", userId);
                                                intent.putExtra("auditorName", name);
                                                // The result has to be set before finish() so that
                                                // the caller receives auditorId and auditorName with
                                                // RESULT_OK.
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCheckChange(Node node, int position, List<Node> selectedNodes) {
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

                    // Left empty because all response handling happens in onAfter, which runs once
                    // the request has ended.
                    @Override
                    public void onSuccess(BaseBean<DistriubtionSaleCluesBean> body, Call call, Response response) {
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Hides the spinner on failure. Only a CustomExcepiton produces a toast
                        // with its server message; other exceptions are left to the superclass
                        // handler.
                        progressBar.setVisibility(View.GONE);
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton excepiton = (CustomExcepiton) e;
                            int code = excepiton.code;
                            String msg = excepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged in initData, so its callbacks don't touch the views or the
        // adapter after the activity is gone.
        OkGo.getInstance().cancelTag(this);
    }


}
