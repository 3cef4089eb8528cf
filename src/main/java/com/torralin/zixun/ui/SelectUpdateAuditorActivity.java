/*
 * Loads a tree of departments and their users from the server and lets the user pick one user as
 * auditor. The response is flattened into mDatas, with each department followed by its users and
 * then its sub-departments, and that list feeds a MyTreeListViewAdapter2. Tapping a user leaf
 * records its id and name and keeps it as the only selected node. The confirm button returns that
 * choice, cancel returns empty values, and requests tagged with this activity are cancelled in
 * onDestroy.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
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
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectUpdateAuditorActivity extends BaseActivity implements View.OnClickListener {

    private int id;

    //The Tree
    private List<MyNodeBean> mDatas = new ArrayList<>();
    /**
     * Created only after a successful load, so it stays null until the response arrives.
     */
    private MyTreeListViewAdapter2<MyNodeBean> adapter;

    private ListViewForScrollView treeLv;
    private Button btnSaleLeads;
    private Button btnCancel;
    private ProgressBar progressBar;
    /**
     * Id of the picked user; it stays 0 until a leaf is tapped, and confirm acts only on a value
     * above 0.
     */
    private int userId;
    private boolean isHide = true;
    private String name;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        id = getIntent().getIntExtra("key_index", 0);
        initData();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.selector_update_auditor_activity, R.string.title_project_select_update_auditor, MODE_BACK);
    }

    @Override
    protected void initView() {
        treeLv = (ListViewForScrollView) findViewById(R.id.tree_lv);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btnSaleLeads = (Button) findViewById(R.id.btnSaleLeads);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        btnSaleLeads.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Recursive flattening of nested departments: department ids and parent ids are negated so
     * they cannot collide with user ids, and each user points to its department's negated id. For
     * example, department 5 under parent 2 becomes node -5 with parent -2, and user 17 in it
     * becomes node 17 with parent -5. Department entries get a non-empty fourth argument and users
     * an empty one.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> data) {
        for (int i = 0; i < data.size(); i++) {
            mDatas.add(new MyNodeBean(-data.get(i).getId(), -data.get(i).getParent_id(), data.get(i).getName(),
                    "88888"));
            for (int j = 0; j < data.get(i).getUsers().size(); j++) {
                mDatas.add(new MyNodeBean(data.get(i).getUsers().get(j).getId(), -data.get(i).getId(), data.get(i)
                        .getUsers().get(j).getName(), ""));
            }
            if (data.get(i).getNodes() != null) {
                getNode(data.get(i).getNodes());
            }
        }
    }

    public void initData() {
        GetRequest request = (GetRequest) OkGo.get(Api.getUrlProjectSchedulePlanUpdateUser())
                .tag(this).headers(Api.OkGoHead()).cacheKey(SelectUpdateAuditorActivity.class.getSimpleName());
        // The tree is built in onAfter rather than onSuccess; onAfter receives the parsed data or
        // null.
        request.execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(this) {
            @Override
            public void onSuccess(BaseBean<DistriubtionSaleCluesBean> data, Call call, Response response) {

            }

            @Override
            public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> data, @Nullable Exception e) {
                super.onAfter(data, e);
                // Stops on a null body, null data or any code other than 200, so in that case no
                // nodes are added and no adapter is set.
                if (data == null || data.data == null || data.code != 200)
                    return;
                progressBar.setVisibility(View.GONE);
                // Top-level departments are flattened with the same id scheme as getNode, which
                // then handles their nested departments.
                for (int i = 0; i < data.data.getDepart_users().size(); i++) {
                    DistributionSaleLeadsBean model = data.data.getDepart_users().get(i);
                    // department nodes use negated ids, user nodes keep their own ids
                    mDatas.add(new MyNodeBean(-model.getId(), -model.getParent_id(), model.getName(), "3323"));
                    for (int j = 0; j < model.getUsers().size(); j++) {
                        mDatas.add(new MyNodeBean(model.getUsers().get(j).getId(), -model.getId(), model.getUsers()
                                .get(j).getName(), ""));
                    }
                    if (model.getNodes() != null) {
                        getNode(model.getNodes());
                    }

                }
                // The adapter constructor declares these two exceptions; if one is thrown, adapter
                // keeps its previous value and that value is passed to setAdapter below.
                try {
                    adapter = new MyTreeListViewAdapter2<MyNodeBean>(treeLv, SelectUpdateAuditorActivity.this, mDatas,
                            0, isHide);
                    adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                        @Override
                        public void onCheckChange(Node node, int position, List<Node> selectedNodes) {

                        }

                        @Override
                        public void onClick(Node node, int position) {
                            // Only leaves can be picked, and a leaf with a non-empty head URL is
                            // ignored.
                            if (node.isLeaf()) {
                                if (!StringUtils.isNullOrEmpty(node.getHeadUrl())) {
                                    return;
                                }
                                userId = node.getId();
                                name = node.getName();
                                node.setSelect(true);
                                adapter.notifyDataSetChanged();// 刷新视图
                                // Every other selected node is cleared, so at most one node stays
                                // selected after each tap.
                                List<Node> needRemoveNodes = adapter.getSelectedNodes();
                                for (Node selectedNode : needRemoveNodes) {
                                    if (node.getId() != selectedNode.getId()) {
                                        selectedNode.setSelect(false);
                                    }
                                }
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

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                progressBar.setVisibility(View.GONE);
                // Only CustomExcepiton errors show a message; other failures just hide the
                // progress bar.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton ce = (CustomExcepiton) e;
                    int code = ce.code;
                    String msg = ce.msg;
                    ToastUtils.getInstance().showToast(msg);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnSaleLeads:
                // Nothing happens until a user has been picked, because userId starts at 0.
                if (userId > 0) {
                    intent = new Intent();
                    intent.putExtra("auditorId", userId);
                    intent.putExtra("auditorName", name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btnCancel:
                // Cancel also reports RESULT_OK, but with empty strings under the same keys where
                // confirm puts an int id and a name.
                intent = new Intent();
                intent.putExtra("auditorId", "");
                intent.putExtra("auditorName", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this activity so their callbacks do not update
        // views after it is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
